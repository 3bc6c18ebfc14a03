/*
 * Abstract base for a portrait, screen-on scanning screen where a courier collects parcel records
 * into a batch and then delivers that batch to a site. onCreate calls initCamera, then
 * initComponent (reads the batch, site and fee data from the launching Intent and builds sound,
 * title bar, subclass view and adapter), then doNet (builds the manual-entry dialog, asks the
 * server for the site's daily count and fee notice, and loads existing parcels), then setListener,
 * then the permission requests. mRefuseExpressList is the one list shared by reference with the
 * adapter and the entry and modify dialogs, so their edits show up here and are followed by
 * notifyDataSetChanged. Immediate delivery runs getSiteFee, the confirm dialog, checkAccount,
 * getBatchNum, addExpressList and doExpressResult, which ends in finishLater or cancelBatch;
 * finish() hands the list back to the caller unless the upload was handled.
 */
package com.dralero.ctsm.zbar;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressZitiNew;
import com.dralero.ctsm.activity.HomeActivity;
import com.dralero.ctsm.adapter.RefuseExpressAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.ActivityInterface;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.ExpressResult;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponse;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.RefuseExpressList;
import com.dralero.ctsm.bean.SiteAdjustInfo;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.dao.SiteAdjustInfoDao;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.CommonLoadingDialog;
import com.dralero.ctsm.dialog.CommonTipDialog;
import com.dralero.ctsm.dialog.ExpressFailDialog;
import com.dralero.ctsm.dialog.MoneyNotEnoughDialog;
import com.dralero.ctsm.dialog.SiteFeeAdjustInfoDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StatusBarUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.inter.ExpressInterUtil;
import com.dralero.ctsm.view.AInputExpressDialog;
import com.dralero.ctsm.view.InputExpressDialog;
import com.dralero.ctsm.view.InputFastExpressDialog;
import com.dralero.ctsm.view.ModifyExpressDialog;
import com.dralero.ctsm.view.ModifyFastExpressDialog;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类的作用是：投递界面扫描抽象
 */
@Deprecated
public abstract class DeliverBaseScanActivity extends AppCompatActivity implements ActivityInterface {

    /**
     * Read from the "checkinType" extra with default 1; the value 2 selects the fast entry and
     * modify dialogs and an upload that sends only parcel codes.
     */
    protected int mCheckinType;

    /**
     * Never reassigned, only cleared and refilled, because the adapter and dialogs hold this same
     * reference; replacing it would leave them showing a stale list.
     */
    protected List<RefuseExpress> mRefuseExpressList = new ArrayList<>();
    /**
     * Filled in initComponent from MemoryStorage for the batch's site and read only by isBlack.
     */
    protected List<SiteBlack> mSiteBlackList;

    protected ListView mListView;
    protected CommonAlertDialog blackPhoneNumDialog;
    /**
     * Taken from the "refuseBatch" extra; its site id goes into every request, and refreshBottom
     * keeps its express count equal to the list size.
     */
    protected RefuseBatch mRefuseBatch;
    protected RefuseExpressAdapter mAdapter;

    /**
     * Fee text from the "mSiteFee" extra, replaced by the result of getSiteFee;
     * StringUtil.getDelivedMoney combines it with the parcel count for the bottom bar and the
     * confirm dialog.
     */
    protected String mSiteFee = "";
    /**
     * When both old site id and old sequence are non-null, cancelBatch cancels that pair instead
     * of the current batch's site and sequence.
     */
    protected String mOldSiteId;
    protected String mOldExpressSeq;
    /**
     * Set by every edit callback; finish returns it with result 7777, and it survives recreation
     * through the saved instance state.
     */
    protected boolean mIsChange = false;

    /**
     * Created in doNet as the fast or normal variant depending on mCheckinType; scanning is paused
     * while it shows and resumed by its dismiss listener.
     */
    protected AInputExpressDialog inputExpressDialog;
    protected ShowExpressDeliverDialog expressDeliverDialog;
    protected SiteFeeAdjustInfoDialog siteFeeAdjustInfoDialog;


    protected View tvWaitDeliverd;
    protected View tvNowDeliverd;
    protected TextView tv_num;
    protected TextView tv_money;
    protected ImageView img_express_light_on_off;
    protected boolean isflashOpening;

    protected SoundPool sp;//管理声音资源
    protected Map<Integer, Integer> mapSRC;//id|声音
    /**
     * Captured by play before it forces maximum volume, so doOnStop can put the user's level back.
     */
    protected int currentVolume = 0;// 记录当前系统音乐的音量
    protected AudioManager audioMgr = null;// Audio管理器，用了控制音量
    /**
     * Guards the capture above so that a second play call does not record the already-raised
     * maximum as the original level.
     */
    protected boolean isSetCurrentVolume = false; // 由于有多出调用播放会使得音量被多次更改, 用来判断是否已经改过


    protected CommonLoadingDialog mLoadingDialog;
    protected PermissionsRequester cameraPermissionsRequester;//请求相机权限
    protected PermissionsRequester basePermissionsRequester;//请求基础权限，READ_PHONE_STATE WRITE_EXTERNAL_STORAGE权限

    /**
     * Becomes true once the upload result is handled, so finish stops replacing the RESULT_OK set
     * there with the unconfirmed-list result.
     */
    protected boolean isResultOk = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole scanning session.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getContentViewResource());
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title), true);
        }

        // Order matters: initComponent must run before doNet and setListener, because both read
        // mRefuseBatch, mAdapter and views that it creates.
        initCamera();
        initComponent();
        doNet();
        setListener();

        // Asked after the UI exists; granting it leads to the camera permission request through
        // afterBasePermissionsGranted.
        requestBasePermission();
    }

    protected abstract void initCamera();

    protected abstract void stopScanCode();

    protected abstract void reScanCode();

    protected abstract void initView();

    protected abstract void switchFlashMode();

    @Override
    public void doNet() {
        // Both branches give the dialog the shared batch and list; after an entry the list view
        // and bottom bar are refreshed and the change flag is set, and on dismiss the subclass
        // resumes scanning.
        if (mCheckinType == 2) {
            inputExpressDialog = new InputFastExpressDialog(this, mRefuseBatch, mRefuseExpressList , new AInputExpressDialog.EditSend() {
                @Override
                public void sendEdit() {
                    mAdapter.notifyDataSetChanged();
                    refreshBottom();
                    mIsChange = true;
                }
            });
            inputExpressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reScanCode();
                }
            });
        } else {
            inputExpressDialog = new InputExpressDialog(this, mRefuseBatch, mRefuseExpressList, new AInputExpressDialog.EditSend() {
                @Override
                public void sendEdit() {
                    mAdapter.notifyDataSetChanged();
                    refreshBottom();
                    mIsChange = true;
                }
            });
            inputExpressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    reScanCode();
                }
            });
        }
        // 用于标记从首页过来是否需要获取站点当天能否领取的包裹数量
        if (getIntent().getIntExtra("isLimitExpressCount", 1) == 1) {//1，获取，0，不获取
            // 获取当日最多能领取包裹数量
            getSiteExpressCount();
        }
        // 获取系统设置的最新站点费用通知
        getSiteAdjustInfo();

        // Loads existing parcels last; it needs mAdapter, which initComponent has already built.
        doGetMoneyResult();
    }

    /**
     *初始化标题栏
     */
    protected void initTitleBar() {
        // Wires the shared header: back closes the screen through finish, and the right-hand
        // button opens manual entry.
        TextView tvTitle = (TextView) this.findViewById(R.id.common_header_title);
        tvTitle.setText("扫描面单");
        this.findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeliverBaseScanActivity.this.finish();
            }
        });

        TextView tvRightTitle = (TextView) this.findViewById(R.id.tv_right);
        tvRightTitle.setText("手动输入");

        this.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DeliverBaseScanActivity.this, "zitijian_btn_shoudongshuru");

                // The dialog opens with an empty code and the camera is stopped so scans do not
                // arrive while the user types; its dismiss listener restarts scanning.
                inputExpressDialog.show("");
                stopScanCode();
                inputExpressDialog.showEt_express_code();

            }
        });
    }


    /**
     * Unless the upload was handled, returns the current list to the caller under
     * "refuseExpressList" so work in progress is not lost.
     */
    @Override
    public void finish() {
        //添加标记，只有在未确认提交的情况下才做下面的处理
        if (!isResultOk) {
            Intent intent = new Intent();
            RefuseExpressList refuseExpressList = new RefuseExpressList();
            refuseExpressList.setRefuseExpressList(mRefuseExpressList);
            intent.putExtra("refuseExpressList", refuseExpressList);
            // Batches with any status other than 6 return result 7777 plus the change flag; status
            // 6 returns 6666 only when the batch is new, and otherwise sets no result here.
            if (mRefuseBatch.getDeliveryStatus() != 6) {
                intent.putExtra("isChange", mIsChange);
                setResult(7777, intent);
            } else {
                if (mRefuseBatch.isNew()) {
                    this.setResult(6666, intent);
                }
            }
        }
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 brings the code field back on the entry dialog; returning from the camera
        // permission settings screen asks for the permission again.
        if (requestCode == 101) {
            inputExpressDialog.showEt_express_code();
        }
        if (requestCode == PermissionsConstants.RC_CAMERA_PERMISSION_SETTING) {
            requestCameraPermission();
        }
    }

    //跳转到首页
    protected void goToExpressZitiNewAcitivy() {
        // HomeActivity is started first and ExpressZitiNew second so the latter ends up on top,
        // and it gets the check-in type; finish then closes this screen and still returns the list
        // because isResultOk is false.
        Intent intent = new Intent(this, HomeActivity.class);
        Intent newIntent = new Intent(this, ExpressZitiNew.class);
        newIntent.putExtra("checkinType", mCheckinType);
        startActivity(intent);
        startActivity(newIntent);
        finish();
    }

    /**
     * 展开提交计费的框框
     */
    protected void showExpressDeliverDialog() {
        // A new confirm dialog is built only when none is showing, so repeated taps do not stack
        // dialogs.
        if (null == expressDeliverDialog || !expressDeliverDialog.isShowing()) {
            expressDeliverDialog = new ShowExpressDeliverDialog(this);

            // Shows the site and the total computed from the current fee and parcel count; only a
            // commit from the dialog continues to the balance check.
            expressDeliverDialog.showData(mRefuseBatch.getSiteId(), mRefuseBatch.getSiteName(),
                    StringUtil.getDelivedMoney(mSiteFee, mRefuseExpressList.size()));
            expressDeliverDialog.setEditSend(new ShowExpressDeliverDialog.EditSend() {
                @Override
                public void sendEdit(String mSiteId, String mSiteName, boolean isCommit) {
                    if (isCommit) {
                        checkAccount();
                    }
                }
            });

            // BadTokenException, thrown when the window is already gone, is swallowed so a late
            // show cannot crash the screen.
            try {
                expressDeliverDialog.show();
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }

    /**
     * 刷新底部栏
     */
    protected void refreshBottom() {
        // Keeps the batch's express count equal to the list size before the bottom bar is redrawn.
        mRefuseBatch.setExpressCount(mRefuseExpressList.size());
        tv_num.setText(mRefuseExpressList.size() + "");
        // Reuses the formatted total and strips its leading label and trailing currency unit so
        // the bottom bar shows only the amount.
        String money = StringUtil.getDelivedMoney(mSiteFee, mRefuseExpressList.size()).replace("共计", "").replace("元", "");
        tv_money.setText(money);
    }

    protected void getLocalExpress(String num) {//获取本地面单数据

        // Appends the parcels MemoryStorage holds under this sequence number without clearing the
        // list first; when none are stored the list stays as it was but the bar is still
        // refreshed.
        if (MemoryStorage.getInstance().getRefuseExpressList(num) != null) {
            mRefuseExpressList.addAll(MemoryStorage.getInstance().getRefuseExpressList(num));
        }

        mAdapter.notifyDataSetChanged();
        refreshBottom();
    }

    /**
     * 处理费用计算结果，再做重新确定的处理
     */
    protected void doGetMoneyResult() {
        // Status 6 with a new batch loads parcels from the Intent, status 6 with an existing batch
        // loads them from MemoryStorage by sequence number, and every other status loads them from
        // the Intent.
        if (mRefuseBatch.getDeliveryStatus() == 6) {
            showContent();
            if (mRefuseBatch.isNew()) {//从首页过来的
                getIntentRefuseExpress();
            } else {//从扫描过来的
                getLocalExpress(mRefuseBatch.getExpressSeq());
            }
        } else {
            getIntentRefuseExpress();
        }
    }
    /**
     * 返回从上个activity传过来的面单，再做重新确定的处理
     */
    protected void getIntentRefuseExpress() {
        // 从上个页面获取快件的信息（有可能返回的 null）
        RefuseExpressList refList = (RefuseExpressList) getIntent().getSerializableExtra("refuseExpressList");
        // A missing extra or a count of zero leaves the list unchanged and skips the refresh.
        if (refList != null) {
            if (refList.getExpressCount() != 0) {
                // 返回的快件信息改为当前的批次号
                List<RefuseExpress> temp = refList.getRefuseExpressList();
                // Each incoming parcel gets the current batch's sequence number, so items carried
                // over from another screen belong to this batch before they are merged in.
                for (RefuseExpress refuseExpress : temp) {
                    refuseExpress.setExpressSeq(mRefuseBatch.getExpressSeq());
                }
                mRefuseExpressList.addAll(temp);
                mAdapter.notifyDataSetChanged();
                refreshBottom();
            }
        }
    }

    //计算站点投递费用
    protected void getSiteFee() {
        ExpressInterUtil expressInterUtil = new ExpressInterUtil();
        expressInterUtil.setExpressGetFee(new ExpressInterUtil.ExpressGetFee() {

            @Override
            public void doSuccess(boolean isSuccess, String mes, String mSiteFee) {
                // The callback dismisses the loading dialog shown below; on success it keeps the
                // new fee and opens the confirm dialog, otherwise it shows the server message.
                showContent();
                if (isSuccess) {
                    DeliverBaseScanActivity.this.mSiteFee = mSiteFee;
                    showExpressDeliverDialog();
                } else {
                    ToastTool.showToastShort(DeliverBaseScanActivity.this, mes);
                }
                // Runs on both outcomes so the bottom total uses whichever fee is now current.
                refreshBottom();
            }
        });
        // Shown just before the request because every callback path calls showContent.
        showLoading();
        expressInterUtil.getSiteFee(mRefuseBatch.getSiteId(), "1", mCheckinType);
    }

    /**
     * 获取当日最多能领取包裹数量
     */
    private void getSiteExpressCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("siteId", mRefuseBatch.getSiteId());
        RequestClient<Integer> client = new RequestClient<Integer>(this);
        Type type = new TypeToken<Integer>() {
        }.getType();
        client.postRequest(AppInterface.expressGetSiteExpressCount(), type,
                params, new PostCallBack<Integer>() {
                    @Override
                    public void onResponse(Integer response) {
                        // A value of -1 passes with no message, 0 opens a tip dialog, and a
                        // positive value such as 5 shows a toast saying 5 more parcels can be
                        // received today.
                        if (response != null) {
                            final int responseNum = response;
                            if (responseNum != -1) {
                                if (responseNum == 0) {
                                    CommonTipDialog dialog = new CommonTipDialog(DeliverBaseScanActivity.this, getString(R.string.site_no_express_count));
                                    dialog.show();
                                } else {
                                    ToastTool.showToastShort(DeliverBaseScanActivity.this, "此站点今日还可再收" + responseNum + "件");
                                }
                            }
                            // The raw value, -1 included, is handed to the entry dialog; a null
                            // response or a failed request also hands over -1.
                            if (inputExpressDialog != null) {
                                inputExpressDialog.setSiteExpressCount(response);
                            }
                        } else {
                            if (inputExpressDialog != null) {
                                inputExpressDialog.setSiteExpressCount(-1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody body) {
                        if (inputExpressDialog != null) {
                            inputExpressDialog.setSiteExpressCount(-1);
                        }
                    }
                });
    }

    /**
     * 获取系统设置的最新站点费用通知
     */
    protected void getSiteAdjustInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("siteId", mRefuseBatch.getSiteId());
        RequestClient<SiteAdjustInfo> client = new RequestClient<SiteAdjustInfo>(this);
        Type type = SiteAdjustInfo.class;
        client.postRequest(AppInterface.expressGetSiteAdjustInfoUrl(), type,
                params, new PostCallBack<SiteAdjustInfo>() {
                    @Override
                    public void onResponse(SiteAdjustInfo response) {
                        showContent();
                        // A missing response or an empty adjust time means there is no notice to
                        // show.
                        if (response == null || TextUtils.isEmpty(response.getAdjustTime())) {
                            return;
                        }
                        SiteAdjustInfoDao dao = new SiteAdjustInfoDao(DeliverBaseScanActivity.this);
                        SiteAdjustInfo info = dao.findBySiteId(mRefuseBatch.getSiteId());
                        // 新获取的最新站点费用通知，如果和数据库中保存的时间相同，则不显示
                        if (info == null || !response.getAdjustTime().equals(info.getAdjustTime())) {
                            showSiteFeeAdjustDialog(response, mRefuseBatch.getSiteName());
                            response.setSiteId(mRefuseBatch.getSiteId());
                            dao.saveOrUpdate(response);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody body) {
                        showContent();
                        ToastTool.showToastShort(DeliverBaseScanActivity.this, body.getMsg());
                    }
                });
    }

    /**
     * 站点费用通知
     */
    protected void showSiteFeeAdjustDialog(SiteAdjustInfo adjustInfo, String siteName) {
        // A single dialog instance is reused, and its data is replaced on every call.
        if (null == siteFeeAdjustInfoDialog) {
            siteFeeAdjustInfoDialog = new SiteFeeAdjustInfoDialog(this);
        }
        siteFeeAdjustInfoDialog.setData(adjustInfo, siteName);

        siteFeeAdjustInfoDialog.show();
    }

    /**
     * 对账
     */
    protected void checkAccount() {
        // The loading dialog stays up when the check passes, because getBatchNum shows it again
        // and the chain continues.
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", mRefuseBatch.getSiteId());
        params.put("expressCount", mRefuseExpressList.size());
        params.put("expressType", 1);
        params.put("checkinType", mCheckinType);
        RequestClient<Integer> client = new RequestClient<>(this);
        Type type = Integer.class;
        client.postRequest(AppInterface.expressCheckAccountUrl(), type, params, new PostCallBack<Integer>() {
            @Override
            public void onResponse(Integer response) {
                // Only a response of exactly 1 moves on to getting a batch number; null or any
                // other value hides the loader and opens MoneyNotEnoughDialog.
                if (response != null && response == 1) {
                    getBatchNum();
                } else {
                    showContent();

                    MoneyNotEnoughDialog moneyNotEnoughDialog = new MoneyNotEnoughDialog(DeliverBaseScanActivity.this);
                    moneyNotEnoughDialog.show();
                }
            }

            @Override
            public void onFailure(ResponseBody body) {
                showContent();
                ToastTool.showToastShort(DeliverBaseScanActivity.this, body.getMsg());
            }
        });
    }

    /**
     * 获取批次号
     */
    protected void getBatchNum() {
        ExpressInterUtil expressInterUtil = new ExpressInterUtil();
        expressInterUtil.setExpressGeBatchNum(new ExpressInterUtil.ExpressGeBatchNum() {

            @Override
            public void doSuccess(boolean isSuccess, String mes, String serialNoNew) {
                showContent();
                // The new serial number from the server becomes the batch under which all parcels
                // are uploaded.
                if (isSuccess) {
                    addExpressList(serialNoNew);
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), mes);
                }
            }
        });
        showLoading();
        expressInterUtil.getBatchNum(mRefuseBatch.getSiteId());
    }

    /**
     * 取消批次
     */
    protected void cancelBatch(final boolean isClose) {
        ExpressInterUtil expressInterUtil = new ExpressInterUtil();
        expressInterUtil
                .setExpressCancelBatch(new ExpressInterUtil.ExpressCancelBatch() {

                    @Override
                    public void doSuccess(boolean isSuccess, String mes) {
                        // Success and failure both close the screen, and failure also shows the
                        // message; isClose picks the delayed finishLater over an immediate finish.
                        if (isSuccess) {
                            if (isClose) {
                                finishLater();
                            } else {
                                finish();
                            }
                        } else {
                            ToastTool.showToastShort(CTSMApplication.getInstance(), mes);
                            if (isClose) {
                                finishLater();
                            } else {
                                finish();
                            }
                        }
                    }
                });

        // Cancels the old site and sequence passed in by the caller when both are present,
        // otherwise the current batch.
        if (mOldSiteId != null && mOldExpressSeq != null) {
            expressInterUtil.cancelBatch(mOldSiteId, mOldExpressSeq);
        } else {
            expressInterUtil.cancelBatch(mRefuseBatch.getSiteId(), mRefuseBatch.getExpressSeq());
        }
    }

    /**
     * 处理上传面单的结果
     */
    protected void doExpressResult(final List<ExpressResult> list){
        final List<ExpressResult> failedList = new ArrayList<>();
        for (ExpressResult expressResult : list) {
            // A result code of 1 marks a parcel as failed; for example 10 results with 2 failures
            // lead to a toast reporting 8 delivered.
            if (expressResult.getResultCode() == 1) {
                failedList.add(expressResult);
            }
        }
        // With failures, the same closing steps wait until the failure dialog confirms; without
        // failures they run at once.
        if (failedList.size() > 0) {
            ExpressFailDialog expressFailDialog = new ExpressFailDialog(this, failedList);
            expressFailDialog.setEditSend(new ExpressFailDialog.EditSend() {
                @Override
                public void sendEdit() {
                    showDeliverResult(failedList.size());
                    // RESULT_OK is set and isResultOk raised so the later finish does not replace
                    // this result with the unconfirmed list.
                    setResult(RESULT_OK);
                    isResultOk = true;

                    // Status 6 batches only close after a delay; any other status first cancels a
                    // batch through cancelBatch(true), which then closes the screen the same way.
                    if (mRefuseBatch.getDeliveryStatus() == 6) {
                        finishLater();
                    } else {
                        cancelBatch(true);
                    }
                }
            });
            expressFailDialog.show();
        } else {
            showDeliverResult(failedList.size());
            setResult(RESULT_OK);
            isResultOk = true;

            if (mRefuseBatch.getDeliveryStatus() == 6) {
                finishLater();
            } else {
                cancelBatch(true);
            }
        }
    }

    /**
     * 添加面单到服务器
     *
     * @param serialNoNew 批次
     */
    protected void addExpressList(String serialNoNew) {
        ExpressInterUtil expressInterUtil = new ExpressInterUtil();
        expressInterUtil.setExpressAddExpressList(new ExpressInterUtil.ExpressAddExpressList() {
            @Override
            public void doSuccess(boolean isSuccess, String mes, final List<ExpressResult> list) {
                showContent();
                if (isSuccess) {
                    doExpressResult(list);
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), mes);
                }
            }
        });
        showLoading();
        // Check-in type 2 uploads only the parcel codes, in list order; the other types upload the
        // full parcel objects.
        if (mCheckinType == 2) {
            List<String> codes = new ArrayList<>();
            for (RefuseExpress express : mRefuseExpressList) {
                codes.add(express.getExpressCode());
            }
            expressInterUtil.fastAddExpressList(
                    mRefuseBatch.getSiteId(), serialNoNew, "1", codes
            );
        } else {
            expressInterUtil.addExpressList(
                    mRefuseBatch.getSiteId(), serialNoNew, "1", mRefuseExpressList
            );
        }
    }

    protected void showDeliverResult(int failNum) {
        // Delivered count is list size minus failures, so no toast appears when every parcel
        // failed.
        int count = mRefuseExpressList.size() - failNum;
        if (count > 0) {
            ToastTool.showToastLong(this, "已向" + mRefuseBatch.getSiteName() + "投递" + (mRefuseExpressList.size() - failNum) + "件，等待店主确认中……");
        }
    }

    /**
     * 初始化声音
     */
    protected void initSoundPool() {
        // One stream at a time on the music stream; key 1 maps to the sound id SoundPool returns
        // for R.raw.msg.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mapSRC = new HashMap<>();
        mapSRC.put(1, sp.load(this, R.raw.msg, 0));
    }

    /**
     * 播放声音
     *
     * @param sound 编号
     * @param loop  循环次数，0 is play once, -1 is loop forever
     */
    protected void play(int sound, int loop) {
        // The sound argument must be a key put into mapSRC by initSoundPool, which here is only 1.
        if (audioMgr == null) {
            audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        float maxVolumn = audioMgr
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (!isSetCurrentVolume) {
            currentVolume = audioMgr
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            isSetCurrentVolume = true;
        }
        // Forces the music stream to its maximum on every call; the level before the first call is
        // the one doOnStop restores.
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) maxVolumn, 0);
        sp.play(mapSRC.get(sound), 1, 1, 0, loop, 0);
    }

    /**
     * 显示弹出框，提示用户禁止接件
     *
     * @param phone 电话
     */
    protected void showIsBlackDialog(String phone) {
        // Guarded like the confirm dialog so a second blacklist hit does not stack another alert.
        if (null == blackPhoneNumDialog || !blackPhoneNumDialog.isShowing()) {
            blackPhoneNumDialog = new CommonAlertDialog(this);
            blackPhoneNumDialog.setMessage("该站点拒绝接收" + phone + "用户快件", Gravity.LEFT);
            blackPhoneNumDialog.setBtnConfirmTitle("我知道了", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface dialog) {
                    blackPhoneNumDialog.dismiss();
                }
            });
            blackPhoneNumDialog.show();
        }
    }

    protected void finishLater() {
        try {
            // A full-screen, focusable popup over an empty view blocks touches for 800 ms, then is
            // dismissed and the screen finishes; BadTokenException is ignored at both steps.
            final View view = new View(this);
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, -1, -1);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.dismiss();
                    } catch (WindowManager.BadTokenException ignored) {
                    }
                    DeliverBaseScanActivity.this.finish();
                }
            }, 800);
        } catch (WindowManager.BadTokenException ignored) {
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saves the change flag and the list so they survive the activity being recreated.
        outState.putSerializable("isChange", mIsChange);

        RefuseExpressList refuseExpressList = new RefuseExpressList();
        refuseExpressList.setRefuseExpressList(mRefuseExpressList);
        outState.putSerializable("refuseExpressList", refuseExpressList);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsChange = savedInstanceState.getBoolean("isChange");
        RefuseExpressList refuseExpressList = (RefuseExpressList) savedInstanceState.getSerializable("refuseExpressList");
        // Restores only a non-empty saved list, and clears first because onCreate has already
        // loaded parcels from the Intent, which would otherwise be listed twice.
        if (refuseExpressList != null && refuseExpressList.getExpressCount() > 0) {
            mRefuseExpressList.clear();
            mRefuseExpressList.addAll(refuseExpressList.getRefuseExpressList());
            mAdapter.notifyDataSetChanged();
            refreshBottom();
        }
    }

     /* ==================================================================
             * ===                 权限                                       ===
             * =================================================================== */

    /**
     * 请求相机权限
     */
    protected void requestCameraPermission() {
        // Created once and reused; its settings request code matches the one onActivityResult
        // checks, so coming back from settings asks again, and cancelling only closes the settings
        // dialog.
        if (cameraPermissionsRequester == null) {
            cameraPermissionsRequester = new PermissionsRequester(this, new String[]{Manifest.permission.CAMERA},
                    "由于腾云管家无法获得相机权限，不能正常扫码，请开启权限再使用扫码功能", PermissionsConstants.RC_CAMERA_PERMISSION_SETTING, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {

                }

                @Override
                public void onPermissionsDialogCancel() {
                    cameraPermissionsRequester.dismissPermissionsSettingDialog();
                }

                @Override
                public void onPermissionsDenied() {

                }
            });
        }
        cameraPermissionsRequester.requestPermission();
    }

    /**
     * 请求基础权限，READ_PHONE_STATE WRITE_EXTERNAL_STORAGE权限
     */
    protected void requestBasePermission() {
        // Created once and reused; a grant moves on to the camera permission.
        if (basePermissionsRequester == null) {
            basePermissionsRequester = new PermissionsRequester(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    "由于腾云管家无法获得手机信息和存储空间权限，不能正常运行，请开启权限再使用腾云管家", PermissionsConstants.RC_BASE_PERMISSION_SETTING,
                    new PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted() {
                            afterBasePermissionsGranted();
                        }

                        @Override
                        public void onPermissionsDialogCancel() {
                            // Cancelling the settings prompt sends the user to the home screen
                            // instead of leaving this screen running without the permissions.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);

                        }

                        @Override
                        public void onPermissionsDenied() {

                        }
                    });
        }
        basePermissionsRequester.requestPermission();
    }

    /**
     * 获得基础权限后，继续操作，判断是否有相机权限
     */
    protected void afterBasePermissionsGranted() {
        requestCameraPermission();
    }

    /**
     * Builds the dialog lazily as non-cancelable so the user cannot dismiss it during a request;
     * any exception while showing it is only printed.
     */
    private void showLoading() {
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new CommonLoadingDialog(this);
                mLoadingDialog.setCancelable(false);
            }
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showContent() {
        try {
            // Dismisses only a dialog that is showing, so it is harmless to call from every
            // callback, even when nothing was shown.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                try {
                    mLoadingDialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A parcel is blocked only when an entry matches both the customer phone and the current
     * batch's site id.
     */
    protected boolean isBlack(String userPhone) {
        for (SiteBlack siteBlack : mSiteBlackList) {
            if (siteBlack.getUserPhone().equals(userPhone) && siteBlack.getSiteId().equals(mRefuseBatch.getSiteId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Puts back the volume saved by play, and only if play changed it; subclasses are expected to
     * call this themselves.
     */
    protected void doOnStop() {
        if (audioMgr == null) {
            audioMgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        }
        if (isSetCurrentVolume) {
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,
                    currentVolume, 0);
        }
    }


    @Override
    public void setListener() {
        tvWaitDeliverd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(DeliverBaseScanActivity.this, "zitijian_btn_shaohou");

                // An empty list only shows a toast; status 6 batches are written to MemoryStorage
                // first, and a new one is marked not new and leads to the home and pickup screens,
                // while other statuses just finish and hand the list back.
                if (mRefuseExpressList.size() > 0) {
                    if (mRefuseBatch.getDeliveryStatus() == 6) {
                        if (mRefuseBatch.isNew()) {//从首页过来的
                            mRefuseBatch.setNew(false);
                            MemoryStorage.getInstance().setRefuseExpress(mRefuseExpressList);
                            MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
                            goToExpressZitiNewAcitivy();
                        } else {
                            MemoryStorage.getInstance().setRefuseExpress(mRefuseExpressList);
                            MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    ToastTool.showToastShort(DeliverBaseScanActivity.this, "请先录入面单");
                }
            }
        });
        tvNowDeliverd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DeliverBaseScanActivity.this, "zitijian_btn_lijitoudi");

                if (mRefuseExpressList.size() > 0) {

                    // The first blacklisted customer phone found stops delivery and opens the
                    // alert, so no fee request is sent.
                    for (RefuseExpress refuseExpress : mRefuseExpressList) {
                        if (isBlack(refuseExpress.getCustomerPhone())) {
                            showIsBlackDialog(refuseExpress.getCustomerPhone());
                            return;
                        }
                    }


                    // Starts the delivery chain; the loading dialog stays up until the fee answer
                    // arrives.
                    getSiteFee();
                } else {
                    ToastTool.showToastShort(DeliverBaseScanActivity.this, "请先录入面单");
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row opens a modify dialog for that parcel that edits it in the shared
                // list; these callbacks refresh the list and set the change flag but do not redraw
                // the bottom bar.
                final RefuseExpress refuseExpress = mRefuseExpressList.get(position);

                if (mCheckinType == 2) {
                    new ModifyFastExpressDialog(DeliverBaseScanActivity.this, refuseExpress, mRefuseBatch, mRefuseExpressList, new ModifyFastExpressDialog.EditSend() {
                        @Override
                        public void sendEdit() {
                            mAdapter.notifyDataSetChanged();
                            mIsChange = true;
                        }
                    })
                            .show();
                } else if (mCheckinType == 2) {
                    new ModifyFastExpressDialog(DeliverBaseScanActivity.this, refuseExpress, mRefuseBatch, mRefuseExpressList, new ModifyFastExpressDialog.EditSend() {
                        @Override
                        public void sendEdit() {
                            mAdapter.notifyDataSetChanged();
                            mIsChange = true;
                        }
                    })
                            .show();
                } else {
                    // The normal modify dialog gets no-op wait hooks and a null company list.
                    new ModifyExpressDialog(DeliverBaseScanActivity.this, refuseExpress, mRefuseBatch, mRefuseExpressList, null, new ModifyExpressDialog.EditSend() {
                        @Override
                        public void sendEdit() {
                            mAdapter.notifyDataSetChanged();
                            mIsChange = true;
                        }

                        @Override
                        public void showActWaitDialog() {

                        }

                        @Override
                        public void hideActWaitDialog() {

                        }

                        @Override
                        public void requestExpressCompany() {

                        }

                        @Override
                        public List<ExpressCompany> getExpressCompanyList() {
                            return null;
                        }


                    })
                            .show();
                }
            }
        });


        img_express_light_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks that the device has a camera flash before asking the subclass to toggle
                // it.
                if (!getApplicationContext().getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    ToastTool.showToastShort(CTSMApplication.getInstance(),"手机不支持闪光灯!");
                    return;
                }

                switchFlashMode();
            }

        });
    }

    /**
     * 初始化面单展示的adapater
     */
    protected void initAdapter() {
        mAdapter = new RefuseExpressAdapter(this, mRefuseExpressList, mCheckinType, new RefuseExpressAdapter.EditSend() {

            @Override
            public void sendEdit(RefuseExpress refuseExpress) {
                //若有删除,根据结果判断是否是从本地过来,若是则进行更新或者删除
                mRefuseBatch.setExpressCount(mRefuseExpressList.size());
                // For a stored batch (status 6 and not new), a removal updates MemoryStorage: it
                // saves the batch while parcels remain and deletes it when the list becomes empty.
                if (mRefuseBatch.getDeliveryStatus() == 6 && !mRefuseBatch.isNew()) {
                    if (mRefuseExpressList.size() != 0) {
                        MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
                    } else {
                        MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
                    }
                }

                refreshBottom();
                mIsChange = true;
            }

        });
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initComponent() {
        // Reads the launch extras; "mSiteFee", "oldSiteId" and "oldExpressSeq" are null when the
        // caller does not pass them.
        mCheckinType = getIntent().getIntExtra("checkinType", 1);
        mRefuseBatch = (RefuseBatch) getIntent().getSerializableExtra("refuseBatch");
        mSiteFee = getIntent().getStringExtra("mSiteFee");
        mOldSiteId = getIntent().getStringExtra("oldSiteId");
        mOldExpressSeq = getIntent().getStringExtra("oldExpressSeq");



        // Needs mRefuseBatch from the line above, so the batch must be read first.
        mSiteBlackList = MemoryStorage.getInstance().getSiteBlack(mRefuseBatch.getSiteId());

        // initAdapter runs last because it needs mListView from the subclass's initView and the
        // check-in type read above.
        this.initSoundPool();
        initTitleBar();
        initView();
        initAdapter();


    }

    @Override
    protected void onDestroy() {
        // Frees the loaded sound when the screen is destroyed.
        if (sp != null) {
            sp.release();
        }
        super.onDestroy();

    }

    /**
     * 根据快递单号，获取寄件人手机
     * @param expressCode 快递单号
     */
    protected void getCustomerPhoneByCode(final  String expressCode){
        // An empty code sends no request and leaves the progress bar hidden.
        if (TextUtils.isEmpty(expressCode)) {
            return;
        }

        //显示进度条
        if (inputExpressDialog != null) {
            // The phone progress bar is hidden again on every response and on failure.
            inputExpressDialog.showPhoneProcessBar(true);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", mRefuseBatch.getSiteId());
        params.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        params.put("expressCompanyId", CTSMApplication.getInstance().getCourierInfo().getExpressCompanyId());
        params.put("expressCode", expressCode);
        params.put("autoIdentifyExpressCompany", "0");//是否启用自动识别快递公司,1,启用,0 禁用

        RequestClient<GetCustomerPhoneByCodeResponse> client = new RequestClient<>(this);
        Type type = GetCustomerPhoneByCodeResponse.class;
        client.postRequest(AppInterface.expressGetCustomerPhoneByCode(), type, params,
                new PostCallBack<GetCustomerPhoneByCodeResponse>() {
                    @Override
                    public void onResponse(GetCustomerPhoneByCodeResponse response) {
                        if (inputExpressDialog != null) {
                            //去掉进度条
                            inputExpressDialog.showPhoneProcessBar(false);
                        }
                        // A missing response or an empty phone leaves the dialog as it is.
                        if (response == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(response.getCustomerPhone())) {
                            return;
                        }
                        // Fills the phone only if the dialog is still showing the same code and
                        // its phone field is empty, so a late answer for an earlier scan, or a
                        // phone the user already typed, is not overwritten.
                        if (inputExpressDialog != null
                                && inputExpressDialog.isShowing()
                                && expressCode.equals(inputExpressDialog.getExpressCode())
                                && TextUtils.isEmpty(inputExpressDialog.getCustomerPhone())
                                ) {
                            inputExpressDialog.setCustomerPhone(response.getCustomerPhone(), response.getMsgSendType());

                            // 返回多个手机号时交给弹框供选择
                            if(response.getPhoneList()!=null){
                                //这里只提供数据
                                if(inputExpressDialog != null){
                                    // Hands the returned phone list to the dialog so the user can
                                    // pick one when there are several.
                                    inputExpressDialog.set7to11PhoneList(response.getPhoneList());
                                }
                            }

                        }
                    }

                    @Override
                    public void onFailure(ResponseBody body) {
                        if (inputExpressDialog != null) {
                            //去掉进度条
                            inputExpressDialog.showPhoneProcessBar(false);
                        }
                    }
                });
    }
}
