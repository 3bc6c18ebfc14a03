package com.dralero.ctsm.activity.scan;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickBoxMethodDialog;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.view.WaitWSMessageDialog;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.MsgType;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.CheckAccountBalanceResponse;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.scanner.ScannerReceiverUtil;
import com.dralero.ctsm.service.UploadInStorePhotoHelper;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.UMEvent;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.dralero.ctsm.view.PickExpressCompanyDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import java.util.List;

public class OCRScannerActivity extends BaseActivity<OCRScannerView,OCRScannerPresenter>
		implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener, TaskListLiteAdapter.OperationCallback, BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback{
	private static final String TAG = OCRScannerActivity.class.getSimpleName();

	private EditText mEtExpressCode;
	private Phone7to11EditText mEtPhone;

	private CameraProxy mCameraProxy;
	private ImageView mIvLight;
	private ImageView mIvOCR;
	private ImageView mIvExpressCompany;
	private RoundedImageView mIvPreview;
	private ImageView mIvPreview2;
	private LinearLayout mLyPreview;

	private List<CourierCustomer> mCourierCustomerList;

	private FastDeliverExpressListAdapter mFastDeliverAdapter;

	private Bitmap expressCodeBitmap = null;
	private long startMsgTypeTime;
	private long msgTypeTimeUsed;
	private UserRepo mUserRepo = new UserRepoImpl();

	private SearchPhoneCenter searchPhoneCenter = new SearchPhoneCenter();

	private boolean focusResult = false;
	private long lastFocusTime = 0L;
	private long lastPreviewTime = 0L;

	/**
	 * Resets the inputs, previews, the captured bitmap and the presenter's company. mIvPreview2 is
	 * the only view checked for null.
	 */
	private void clearInputData(){
		searchPhoneCenter.clear();
		mEtExpressCode.setText("");
		mEtPhone.clear();
		mEtPhone.setText("",0);
		mIvExpressCompany.setImageBitmap(null);
		presenter.setExpressCompany(null);
		mIvPreview.setImageBitmap(null);
		if (mIvPreview2 != null){
			mIvPreview2.setImageBitmap(null);
			mIvPreview2.setVisibility(View.GONE);
		}
		expressCodeBitmap = null;
		mLyPreview.setVisibility(View.GONE);
	}

    private void handlePickBoxMethod() {
	    PickBoxMethodDialog dlg = new PickBoxMethodDialog(this, presenter.getPickBoxMethod(), new PickBoxMethodDialog.OnPickMethodDelegate() {
            @Override
            public void onPickExpress(int method) {
                ((OCRScannerPresenter)presenter).setPickBoxMethod(method);
                updatePickMethodUI();
            }
        });
	    dlg.show();
    }

    private void updateOCRUI() {
        // The preference key contains a space ("scanning _mode_v2"), and reads and writes must
        // match it exactly. The default 2 shows the switch as off; any other stored value shows it
        // as on.
        if (ShareManager.getInt(this, "scanning _mode_v2", 2) != 2) {
            mIvOCR.setImageResource(R.mipmap.ic_switch_on);
        }
        else {
            mIvOCR.setImageResource(R.mipmap.ic_switch_off);
        }
    }

	private void updateFlashUI() {
		// Only flash mode 1 shows the open icon; every other value shows closed.
		switch(mCameraProxy.getFlash()) {
			case 0:
				mIvLight.setImageResource(R.drawable.ic_img_flash_close);
				break;
			case 1:
				mIvLight.setImageResource(R.drawable.ic_img_flash_open);
				break;
			default:
				mIvLight.setImageResource(R.drawable.ic_img_flash_close);
				break;
		}
	}

	/**
	 * Checks in order: a non-empty trimmed code, its format, no single quote, a chosen company,
	 * then the phone. On the first failure it shows a toast and usually moves focus.
	 */
	private boolean checkOtherInput(){
		String expressCode = mEtExpressCode.getText().toString().trim();
		if(expressCode.length()==0){
			ToastTool.showToastShort(this, "快件单号不能为空");
			mEtExpressCode.requestFocus();
			return false;
		}
		if(!StringUtil.isCorrectExpressCode(expressCode)){
			ToastTool.showToastShort(this, "运单号包含非法字符请修改");
			mEtExpressCode.requestFocus();
			return false;
		}
		if (expressCode.contains("'")) {
			ToastTool.showToastShort(this, "运单号包含非法字符请修改");
			mEtExpressCode.requestFocus();
			return false;
		}

		ExpressCompanyV2 company = presenter.getExpressCompany();
		if(company != null){
			presenter.getTask().setExpress(company);
			String phone = mEtPhone.getText().toString();
			if(phone.length()==0){
				ToastTool.showToastShort(this, "手机号码不能为空");
				mEtPhone.focus();
				return false;
			}
			// Only message type 0 requires exactly 11 digits. Other types accept any non-empty
			// text.
			if (mEtPhone.getMsgSendType() == 0) {
				if (phone.length() != 11) {
					ToastTool.showToastShort(this, "手机号码不正确");
					mEtPhone.focus();
					return false;
				}
				if (!StringUtil.isNumeric(phone)) {
					ToastTool.showToastShort(this, "手机号码不正确");
					mEtPhone.focus();
					return false;
				}
			}
			return true;
		} else {
			ToastTool.showToastShort(this, "请选择快递品牌");
			return false;
		}
	}

	/**
	 * Stricter than checkOtherInput: the code is not trimmed, isPhoneLegal is added, and the code
	 * format is checked after the phone. On success it starts the chain of express check, optional
	 * dialog, account check and delivery.
	 */
	private void handleCompleteDeliveryTask(DeliverInputs inputs) {
		String expressCode = mEtExpressCode.getText().toString();
		if(expressCode.length()==0){
			ToastTool.showToastShort(this, "快件单号不能为空");
			return;
		}
		if (expressCode.contains("'")) {
			ToastTool.showToastShort(this, "运单号包含非法字符请修改");
			return;
		}

		ExpressCompanyV2 company = presenter.getExpressCompany();
		if(company != null){
			if(presenter.getTask() != null) {
				presenter.getTask().setExpress(company);
			}
			String phone = mEtPhone.getText().toString();
			if(phone.length()==0){
				ToastTool.showToastShort(this, "手机号码不能为空");
				return;
			}
			if (mEtPhone.getMsgSendType() == 0) {
				if (phone.length() != 11) {
					ToastTool.showToastShort(this, "手机号码不正确");
					return;
				}
				if (!StringUtil.isNumeric(phone)) {
					ToastTool.showToastShort(this, "手机号码不正确");
					return;
				}
				if (!StringUtil.isPhoneLegal(phone)) {
					ToastTool.showToastShort(this, "手机号码不正确");
					return;
				}
			}
			if(!StringUtil.isCorrectExpressCode(expressCode)){
				ToastTool.showToastShort(this, "运单号包含非法字符请修改");
				return;
			}
			inputs.setMsgType(mEtPhone.getMsgSendType());
			inputs.setPhone(phone);
			inputs.setExpressCode(expressCode);
			startCheckExpressNo(inputs);

		} else {
			showShortToast("请选择快递品牌");
		}
    }



	@Override
	public void executeOnLoadMsgType(String phone, MsgType msgType) {
		// The lookup result is cached first so checkPhoneAndInput can use it.
		searchPhoneCenter.loadedCResult(phone, msgType);
		// Elapsed milliseconds since the lookup started; abs keeps it non-negative if the system
		// clock moved backwards.
		msgTypeTimeUsed = Math.abs(System.currentTimeMillis() - startMsgTypeTime);
		checkPhoneAndInput();
		UMEvent.onEventYinSiDaiFa(this);
	}

	private void startCheckExpressNo(final DeliverInputs inputs){
		presenter.checkExpressNoV2(inputs);
	}

	@Override
	public void executeOnCheckExpressCodeSuccess(CheckSpecialExpressCodeResponse response,final DeliverInputs inputs) {
		// A null response or null data is treated as an ordinary express and continues to the
		// account check.
		if (response != null && response.getData() != null) {
			// A special express takes precedence. A merchant intercept applies only when both
			// merchant flags are true, and any other result goes straight to the account check.
			if(response.getData().isSpecialExpress()){
				String specialExpressDesc = response.getData().getSpecialExpressDesc();
				boolean isConfirm = response.getData().isConfirmInStore();
				specialDialog(specialExpressDesc,isConfirm,inputs);
			} else if (response.getData().isMerchantConfirmInStore() && response.getData().isMerchantSpecialExpress()){
				interceptDialog(inputs);
			} else {
				checkAccount(inputs);
			}
		} else {
			checkAccount(inputs);
		}
	}

	private void interceptDialog(final DeliverInputs inputs){
		CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
		commonAlertDialog.setTitle("提示");
		commonAlertDialog.setBtnCancelTitle("取消");
		commonAlertDialog.setMessage("该快件为商家设置的拦截件，请及时确认，是否入库？", Gravity.CENTER);
		commonAlertDialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {
			@Override
			public void onClick(View view, DialogInterface dialog) {
				dialog.dismiss();
				checkAccount(inputs);
			}
		});
		commonAlertDialog.show();
	}

	/**
	 * When isConfirm is false, no cancel button is set and confirming only dismisses, so the
	 * delivery stops there.
	 */
	private void specialDialog(String specialExpressDesc, final boolean isConfirm,final DeliverInputs inputs){
		CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
		commonAlertDialog.setTitle("提示");
		String message;
		if(isConfirm){
			commonAlertDialog.setBtnCancelTitle("取消");
			message = "该快递为"+specialExpressDesc+"请及时确认，是否入库?";
		}else{
			message = "该快递为"+specialExpressDesc+"禁止入库";
		}
		commonAlertDialog.setMessage(message, Gravity.CENTER);
		commonAlertDialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {
			@Override
			public void onClick(View view, DialogInterface dialog) {
				dialog.dismiss();
				if(isConfirm){
					checkAccount(inputs);
				}
			}
		});
		commonAlertDialog.show();
	}

	/**
	 * Records start and end times on the task only when one exists. On error only a toast is
	 * shown, and the entered code and phone stay on screen for a retry.
	 */
	private void checkAccount(final DeliverInputs inputs){
		DeliveryTask task = presenter.getTask();
		if (task != null) {
			task.getTimes().setStartCheckAccountTime(System.currentTimeMillis());
		}
		showWaitDialog();
		// A batch task sends its total box price as a string; otherwise the price of the current
		// task's box is sent.
		mUserRepo.getAccountInfo(CTSMApplication.getInstance().getCapitalAccountId()
				, presenter.getCabinet().getCabinetId()
				, presenter.getBatchTask() != null ? presenter.getBatchTask().getTotalBoxPrice() + "" : presenter.getBoxPrice(presenter.getTask().getBox())
				, inputs.getPhone()
				, new BaseCallback<CheckAccountBalanceResponse>() {
					@Override
					protected void onSuccess(CheckAccountBalanceResponse response) {
						DeliveryTask task = presenter.getTask();
						if (task != null) {
							task.getTimes().setEndCheckAccountTime(System.currentTimeMillis());
						}
						hideWaitDialog();
						// The photo is queued before the delivery starts, and only when a bitmap
						// was captured.
						saveImgInfo(inputs.getExpressCode(), presenter.getTask().getExpress().getComId());
						startDelivery(inputs);
					}

					@Override
					protected void onError(ErrorResult errorResult) {
						Logger.e(TAG,"error:"+errorResult.getMsg());
						hideWaitDialog();
						showToast(errorResult.getMsg());
					}
				});
	}

	private void saveImgInfo(String expressId, long companyId) {
		if (expressCodeBitmap == null) {
			return;
		}
		UploadInStorePhotoHelper.INSTANCE.saveUploadInfo(expressId, companyId, expressCodeBitmap);
	}

	/**
	 * Exactly one route runs. A batch task goes to sendBatchScan, fast-deliver mode goes to
	 * requestFastDelivery, and otherwise the websocket wait dialog opens. With no batch, no fast
	 * deliver and a null task, nothing is sent.
	 */
	private void startDelivery(DeliverInputs inputs) {
    	if (presenter.getTask() != null) {
    		presenter.getTask().setMsgType(inputs.getMsgType());
		}
        Cabinet cabinet = presenter.getCabinet();
        // A customer record is stored in memory only when isMsgSend is false for the chosen type.
        if (!Phone7to11EditText.isMsgSend(inputs.getMsgType())) {
			MemoryStorage.getInstance().setCourierCustomer(new CourierCustomer(inputs.getPhone(), "", "" + cabinet.getCabinetId()));
        }
        if(mCourierCustomerList!=null) {
            mCourierCustomerList.clear();
			mCourierCustomerList.addAll(MemoryStorage.getInstance().getCourierCustomer("" + cabinet.getCabinetId(), CTSMApplication.getInstance().getCourierId()));
        }
		// Remembers the last company per courier under the key "<courierId>_express_id".
		ShareManager.setLong(CTSMApplication.getInstance(), CTSMApplication.getInstance().getCourierId() + "_express_id", presenter.getTask().getExpress().getComId());
        if(presenter.getTask()!=null){
            presenter.getTask().setDeliveryCode(mEtExpressCode.getText().toString());
			presenter.getTask().setPhoneNum(mEtPhone.getText().toLowerCase());
			presenter.getTask().setStatus(1);
			presenter.updateLastPickBox();
        }
        RecentCabinetHelper.INSTANCE.updateCabinet(presenter.getCabinet());

        DeliveryTask task = presenter.getTask();
        if(presenter.getBatchTask() != null){
            presenter.sendBatchScan(mEtExpressCode.getText().toString(), mEtPhone.getText().toLowerCase(), inputs.getMsgType());

        } else if (presenter.isSupportFastDeliver()) {
            // A waybill already in the fast-deliver list only shows a toast, and no second request
            // is made.
            if (mFastDeliverAdapter != null && mFastDeliverAdapter.hasDelivery(inputs)) {
                ToastTool.showToastShort(this, "运单:" + inputs.getExpressCode() + "已投递请确认.");
                return;
            }
            presenter.requestFastDelivery(inputs);

        }
        else if(task != null) {
			// The dialog receives a new DeliveryTask built from the current task, not the
			// presenter's task object itself.
			DeliveryTask t = new DeliveryTask(task);
			WaitWSMessageDialog dlg = new WaitWSMessageDialog(OCRScannerActivity.this, t, presenter.getCabinet(), presenter.getSelectedBox(), presenter.getBoxColumn(),presenter.isInBookingWhiteList(), new WaitWSMessageDialog.IWSCallback() {
                @Override
                public void onReceiveConfirmOrder() {
                    // 投递完成后清空输入
                    presenter.clearForFinishDelivery();

                    // Unlike clearInputData, this keeps searchPhoneCenter and the presenter's
                    // company, but also wipes the saved last OCR code and phone.
                    mEtExpressCode.setText("");
					mEtPhone.setText("",0);
					mIvExpressCompany.setImageBitmap(null);
					mIvPreview.setImageBitmap(null);
					if (mIvPreview2 != null){
						mIvPreview2.setImageBitmap(null);
						mIvPreview2.setVisibility(View.GONE);
					}
					expressCodeBitmap = null;
					mLyPreview.setVisibility(View.GONE);
                    ShareManager.setLastOCRInputExpressCode("");
                    ShareManager.setLastOCRInputPhone("");
                    reloadTaskList();
                }

                @Override
                public boolean preferUseBluetooth() {
                    if(CTSMApplication.getInstance().canUseBluetooth(presenter.getCabinet())){
                        return true;
                    }else{
                        return false;
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling reloads the box list.
                    presenter.loadBoxList();
                }

                @Override
                public GridBean onBoxChangedByBoxType(DeliveryTask task, int oldBoxType, int newBoxType) {
                    return presenter.updateTaskBoxByType(task, oldBoxType, newBoxType);
                }
            });
            dlg.show();
        }
    }

	private void showPickExpressCompany(boolean isAutoGenerated) {
		if(presenter.isLoadingExpressCompany()){
			showToast("正在获取快递公司, 请稍候...");
			return;
		}

		// Id 0 is passed when no company is selected yet.
		showExpressDialog(((OCRScannerPresenter)presenter).getExpressCompanyList(), presenter.getExpressCompany() != null ? presenter.getExpressCompany().getComId() : 0, isAutoGenerated);
	}

	private void showExpressDialog(List<ExpressCompanyV2> list, long selectedCompanyId, final boolean isAutoGenerated) {
		if(presenter.isLoadingExpressCompany()){
			showToast("正在获取快递公司，请稍候...");
			return;
		}
		View view = getCurrentFocus();
		if (view != null) {
			KeyBoardUtils.hideKeyboard(view, this);
		}
		mEtExpressCode.clearFocus();
		mEtPhone.clearFocus();

		PickExpressCompanyDialog dlg = new PickExpressCompanyDialog(this, list, selectedCompanyId, false, new PickExpressCompanyDialog.OnPickExpressDelegate() {
			@Override
			public void onPickExpress(ExpressCompanyV2 company) {
				presenter.getTask().setExpress(company);
				presenter.setExpressCompany(company);
				displayExpressCompany(company);
				// Picking by hand after an automatic choice turns auto-company mode off.
				if (isAutoGenerated) {
					presenter.setAutoCompany(false);
					updateSwitchUI();
				}
			}
		});
		dlg.show();
	}

    @Override
    public void onPause() {
        super.onPause();
        // Gun machines scan through the scanner receiver, so the camera preview is stopped only on
        // other devices.
        if (CTSMApplication.getInstance().isGunMachine()) {
			ScannerReceiverUtil.getInstance().onScannerPause(this);
		} else {
			mCameraProxy.stopPreview();
		}
		// Clearing the timing and focus state and the pending message 100 makes the next resume
		// start from scratch.
		lastPreviewTime = 0;
		lastFocusTime = 0;
		focusResult = false;
		mUIHandler.removeMessages(100);

		presenter.onPause();
    }

    @Override
    protected void onStop() {
	    super.onStop();
		// The camera is released on every stop, on gun machines too.
		mCameraProxy.releaseCamera();
    }

}
