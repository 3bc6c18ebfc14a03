package com.dralero.ctsm.activity.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.dralero.ctsm.activity.ShowImagesActivity;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.LikePhoneListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.view.CameraTextureView;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.LikePhone;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.dialog.SelectPhonePopWindow;
import com.dralero.ctsm.event.EventDeliveryTaskChanged;
import com.dralero.ctsm.event.EventOCRToast;
import com.dralero.ctsm.event.EventWSChanged;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;
import com.dralero.ctsm.service.UploadInStorePhotoHelper;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.VoiceHelper;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.dralero.ctsm.websocket.WSHelper;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;
import com.dralero.ctsm.websocket.message.DataTransferMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Screen for scanning an express code and entering a phone. It acts as the view for
 * OCRScannerPresenter, receives camera preview frames, and handles callbacks from the three
 * task-list adapters.
 */
public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter>
        implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener,
                   TaskListLiteAdapter.OperationCallback,
                   BatchTaskListLiteAdapter.BatchOperationCallback,
                   FastDeliverExpressListAdapter.FastDeliverOperationCallback {

    private final static String TAG = OCRScannerActivity.class.getSimpleName();

    private CameraProxy mCameraProxy;

    private EditText mEtExpressCode;
    private Phone7to11EditText mEtPhone;
    private RecyclerView mRvPhone;
    private TextView mTvCancelList;
    private ProgressBar mPbLoadingCode;

    private TextView mTvWSInfo;

    private CameraTextureView mPreview = null;
    private Bitmap expressCodeBitmap = null;

    /**
     * Box-picker page from the last pick, passed back when a box is reopened.
     */
    private int mLastBoxPagerIndex = 0;
    private RoundedImageView mIvPreview;

    private LikePhoneListAdapter mAdapter;
    private SelectPhonePopWindow selectPhonePopWindow;

    /**
     * Last code passed to setEndHighLightExpressCode, set whether or not anything was highlighted.
     */
    private String lastHighLightExpressCode;

    private List<CourierCustomer> mCourierCustomerList;


    @Deprecated
    private GetPhoneByBarCodeResult.DataBean mCodeData;

    @Deprecated
    @Override
    public void executeOnLoadInfo(String taskCode, GetPhoneByBarCodeResult result) {
        String currentExpress = mEtExpressCode.getText().toString();
        // Results arrive asynchronously. A result for a code the user has since replaced is
        // dropped, so a slow reply cannot fill the phone for a different parcel.
        if (!taskCode.equals(currentExpress)) {
            Log.e(TAG, "非当前单号结果。忽略:" + taskCode + "/" + currentExpress);
            return;
        }
        if (result.getCode() == 0) {
            if (result.getData() != null) {
                GetPhoneByBarCodeResult.DataBean data = result.getData();
                mCodeData = result.getData();
                // A phone the user has already typed is never overwritten by the lookup.
                if (TextUtils.isEmpty(mEtPhone.getText())) {
                    if (!TextUtils.isEmpty(data.getCustomerPhone())) {
                        List<LikePhone> datas = new ArrayList<>();
                        String matchWord;
                        // A masked phone containing "****" makes that mask the match word.
                        // Candidates then show only their middle four digits.
                        if (data.getCustomerPhone().contains("****")) {
                            matchWord = "****";

                        } else {
                            matchWord = data.getCustomerPhone();
                        }
                        List<String> phoneList = data.getPhoneList();
                        boolean match = false;
                        if (phoneList != null && phoneList.size() > 0) {
                            for (String s : phoneList) {
                                LikePhone item = new LikePhone();
                                item.setMatchWord(matchWord);
                                item.setMatchLocal(false);
                                if ("****".equals(matchWord)) {
                                    if (s.length() == 11) {
                                        String realPhoneGet = s;
                                        // For 13812345678, substring(3, 7) gives 1234, the digits
                                        // hidden by the mask.
                                        String displayPhoneGet = realPhoneGet.substring(3, 7);
                                        item.setDisplayPhone(displayPhoneGet);
                                        item.setRealPhone(realPhoneGet);
                                    }
                                } else {
                                    item.setDisplayPhone(s);
                                    item.setRealPhone(s);
                                }
                                datas.add(item);
                            }
                        } else {
                            // Local customers are consulted only when the server sent no phone
                            // list and the "key_match_local" setting is on. That setting is off by
                            // default.
                            if (mCourierCustomerList != null && mCourierCustomerList.size() > 0) {
                                if (ShareManager.getBooleanValue(CTSMApplication.getInstance(), "key_match_local", false)) {
                                    List<String> localDatas = data.getPhoneList();
                                    if (localDatas == null) {
                                        localDatas = new ArrayList<>();
                                    }
                                    for (CourierCustomer customer : mCourierCustomerList) {
                                        if (!TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().length() == 11) {
                                            if (!customer.getCustomerPhone().contains("*")) {
                                                String realPhone = customer.getCustomerPhone();
                                                if ("****".equals(matchWord)) {
                                                    String pre3 = realPhone.substring(0, 3);
                                                    String pos4 = realPhone.substring(7);
                                                    if (realPhone.startsWith(pre3) && realPhone.endsWith(pos4)) {
                                                        localDatas.add(realPhone);
                                                    }
                                                } else {
                                                    if (realPhone.equals(data.getCustomerPhone())) {
                                                        localDatas.add(realPhone);
                                                    }
                                                }
                                                if (localDatas != null && localDatas.size() > 0) {
                                                    for (String s : localDatas) {
                                                        LikePhone item = new LikePhone();
                                                        item.setMatchWord(matchWord);
                                                        item.setMatchLocal(true);
                                                        if ("****".equals(matchWord)) {
                                                            if (s.length() == 11) {
                                                                String realPhoneGet = s;
                                                                String displayPhoneGet = realPhoneGet.substring(3, 7);
                                                                item.setDisplayPhone(displayPhoneGet);
                                                                item.setRealPhone(realPhoneGet);
                                                            }
                                                        } else {
                                                            item.setDisplayPhone(s);
                                                            item.setRealPhone(s);
                                                        }
                                                        datas.add(item);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Set whenever the server list was null or empty, even if no local
                            // candidate was added.
                            match = true;
                        }

                        boolean isAutoFinish = false;
                        if (datas.size() > 0) {
                            // Auto-finish needs exactly one candidate with an 11-digit real phone.
                            // Two or more candidates leave the choice to the list.
                            if (datas.size() == 1 && datas.get(0).getRealPhone().length() == 11) {
                                isAutoFinish = true;
                            }
                            mAdapter.setData(datas, matchWord, match);
                            mAdapter.notifyDataSetChanged();
                            mRvPhone.setVisibility(View.VISIBLE);
                        } else {
                            isAutoFinish = false;
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                            mRvPhone.setVisibility(View.GONE);
                        }

                        String subEnd = "";
                        // a single full match fills in the masked middle digits
                        if (isAutoFinish && !TextUtils.isEmpty(data.getCustomerPhone()) && data.getCustomerPhone().contains("****")) {
                            subEnd = datas.get(0).getRealPhone().substring(3, 7);
                        }

                        // An open phone picker belongs to the previous lookup, so it is closed
                        // before the field is rewritten.
                        if (null != selectPhonePopWindow) {
                            selectPhonePopWindow.dismiss();
                            selectPhonePopWindow = null;
                        }

                        mEtPhone.setText(data.getCustomerPhone(), subEnd, 0);
                        mEtPhone.showImageType(1, false);
                        // The second argument is true only for a complete, unmasked 11-digit
                        // phone.
                        VoiceHelper.playPhoneNumberWithBeep(true, !TextUtils.isEmpty(data.getCustomerPhone()) && !data.getCustomerPhone().contains("*") && data.getCustomerPhone().length() == 11, data.getCustomerPhone());
                    } else {
                        // With no customer phone, the candidate list is cleared and hidden.
                        mAdapter.clear();
                        mAdapter.notifyDataSetChanged();
                        mRvPhone.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void hideLoadingInfo() {
        mPbLoadingCode.setVisibility(View.GONE);
    }

    /**
     * Focus goes to the express code while it is empty. Otherwise it goes to the phone, with the
     * cursor at the end.
     */
    private void autoFocusExpressCodeOrPhone() {
        if (TextUtils.isEmpty(mEtExpressCode.getText())) {
            mEtExpressCode.requestFocus();
            mEtExpressCode.setSelection(mEtExpressCode.getText().toString().length());
            KeyBoardUtils.showKeyboard(mEtExpressCode, OCRScannerActivity.this);
        } else {
            mEtPhone.setSelectionEnd();
            mEtPhone.requestFocus();
            mEtPhone.showSoftKeyboard();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 returns from a prompt to turn on Bluetooth. Scanning resumes only if the user
        // accepted.
        if (requestCode == 4) {
            if (resultCode == RESULT_OK) {
                requestPermissionAndScan();
            } else {
                showToast("未打开蓝牙，无法使用蓝牙投递");
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    DeliveryTask result = data.getParcelableExtra("key_data");
                    if (result == null) {
                        return;
                    }
                    // On finish, both the inputs and the persisted last inputs are cleared so the
                    // next parcel starts empty.
                    if (result.isFinish()) {
                        // 已经放入
                        presenter.clearForFinishDelivery();
                        mEtExpressCode.setText("");
                        mEtPhone.setText("", 0);
                        ShareManager.setLastOCRInputExpressCode("");
                        ShareManager.setLastOCRInputPhone("");
                    } else if (result.isReopen()) {
                        // 重新开柜，重新选择格口
                        presenter.clearForReopen();
                        // Reopen goes back to the box picker under request 3, at the page last
                        // used.
                        PickBoxActivity.goPickBox(this, presenter.getCabinet(), presenter.isInBookingWhiteList(), presenter.getTotalEmptyCount(), mLastBoxPagerIndex, 3);
                    } else if (result.isCancel()) {
                        // 取消投递
                        presenter.clearForCancel();
                    }
                }
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                GridBean grid = data.getParcelableExtra("key_result_box");
                presenter.setBoxInfos(
                        grid,
                        data.getParcelableExtra("key_result_box_column"),
                        data.getBooleanExtra("KEY_RESULT_WHITE_LIST", false),
                        data.getParcelableExtra("key_result_box_info"));
                // Remembered so that a reopen shows the same picker page. It defaults to 0 if
                // absent.
                mLastBoxPagerIndex = data.getIntExtra("key_result_index", 0);
                DeliverInputs inputs = new DeliverInputs();
                inputs.setSelectedBox(grid);
                // Only the chosen box goes into the inputs. The presenter received the full box
                // details just above.
                handleCompleteDeliveryTask(inputs);
            }
        } else if (requestCode == 6) {//查看扫描到的图片
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                if (ShowImagesActivity.transData == null) {
                    return;
                }
                // Only the first image passed back is used, and it replaces the stored
                // express-code bitmap.
                mIvPreview.setImageBitmap(ShowImagesActivity.transData.get(0).bitmap);
                expressCodeBitmap = ShowImagesActivity.transData.get(0).bitmap;
                // The preview restarts only when the texture view is available and has a surface.
                if (mPreview.isAvailable()) {
                    if (mPreview.getSurfaceTexture() != null) {
                        mCameraProxy.startPreview(mPreview.getSurfaceTexture());
                    }
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveWSMessage(BaseResponseMessage eventBusMessage) {
        // Only cmd "1" is acted on, and it triggers a box sync.
        if (("1").equals(eventBusMessage.getCmd())) {
            presenter.sendSyncBox();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveWSMessage(EventDeliveryTaskChanged e) {
        Logger.e(TAG, "Task改变了");
        updateDeliveryList();
        presenter.loadBoxList();
        reloadTaskList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveWSChanged(EventWSChanged e) {
        Logger.e(TAG, "WS改变了");
        updateWSInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusMessage eventBusMessage) {
        switch (eventBusMessage.what) {
            case 1019:
                // A missing "isFinish" counts as finished, so the local customer list is
                // refreshed.
                boolean isFinish = eventBusMessage.obj.getBoolean("isFinish", true);
                if(isFinish){
                    // Local customers are looked up by the cabinet id as a string plus the courier
                    // id. The phone field gets the same list.
                    mCourierCustomerList = MemoryStorage.getInstance().getCourierCustomer(presenter.getCabinet().getCabinetId() + "", CTSMApplication.getInstance().getCourierId());
                    mEtPhone.setLocalCustomerList(mCourierCustomerList);
                }
                break;
            case 1020:
                String task = eventBusMessage.obj.getString("task");
                // The payload is a JSON WrapDeliveryTask. Its delivery code and express order id
                // mark the photo for upload.
                WrapDeliveryTask wrapDeliveryTask = new Gson().fromJson(task, WrapDeliveryTask.class);
                UploadInStorePhotoHelper.INSTANCE.updateToUpload(wrapDeliveryTask.getTask().getDeliveryCode(),
                        wrapDeliveryTask.getTask().getExpressOrderId());
                break;

            default:
                // 不做处理
                break;
        }
    }

    private void updateWSInfo() {
        // When disconnected, the error message is shown in red.
        if (!WSHelper.instance().isConnected()) {
            mTvWSInfo.setText("WS未连接:" + WSHelper.instance().getErrorMsg());
            mTvWSInfo.setTextColor(getResources().getColor(com.dralero.ctsm.R.color.red));
            mTvWSInfo.setVisibility(View.VISIBLE);
        } else {
            // Hidden only while both the failed and sending ping counts are at most 1. For
            // example, 2 failed and 0 sending shows "WS不稳定2/0" in yellow.
            if (WSHelper.instance().getFailedPingCount() <= 1 && WSHelper.instance().getSendingPingCount() <= 1) {
                mTvWSInfo.setVisibility(View.GONE);
            } else {
                mTvWSInfo.setText("WS不稳定" + WSHelper.instance().getFailedPingCount() + "/" + WSHelper.instance().getSendingPingCount());
                mTvWSInfo.setTextColor(getResources().getColor(com.dralero.ctsm.R.color.yellow));
                mTvWSInfo.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateDeliveryList() {
        int cancelableSize = DeliveryHelper.getInstance().getCancelableSize();

        // For example, 3 cancelable tasks gives "取消投递(3)", and zero drops the count.
        mTvCancelList.setText(cancelableSize > 0 ? String.format("取消投递(%d)", cancelableSize) : "取消投递");

        mTvCancelList.setVisibility(View.GONE);
        // The task list is reloaded only when there is last-task info.
        if (!TextUtils.isEmpty(DeliveryHelper.getInstance().getLastTaskInfo())) {
            reloadTaskList();
        }
    }

    /**
     * Rewrites the passed EditText (the parameter, not the field of the same name) with four
     * characters in bold red. For codes ending in one to three dash-and-digits groups, the
     * highlighted run is the last four characters of the leading part. Otherwise it is the last
     * four characters of the whole code. Codes of four characters or fewer are set without
     * styling.
     */
    private void setEndHighLightExpressCode(String expressCode, EditText mEtExpressCode, boolean deleteMothed) {
        // The cursor is read before setText moves it, and it is restored at the end.
        int iend = mEtExpressCode.getSelectionEnd();
        if (expressCode.length() > 4) {
            if (expressCode.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+[-][\\d]+$") || expressCode.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+[-]$")) {

                // Dropping three trailing groups leaves the leading alphanumeric part. For
                // "SF12345678-1-2-3" that is SF12345678 (length 10), so startCode is 6 and 5678 is
                // highlighted. The "X-1-2-" form also reduces to X, because the first cut removes
                // only the final dash.
                String footCode = expressCode.substring(0, expressCode.lastIndexOf("-"));
                String footCode2 = footCode.substring(0, footCode.lastIndexOf("-"));
                String footCode3 = footCode2.substring(0, footCode2.lastIndexOf("-"));
                Log.i("Code", "截取后的字符串:" + footCode3);
                // A leading part of four characters or fewer gets no highlight.
                if (footCode3.length() > 4) {
                    lastHighLightExpressCode = expressCode;
                    int startCode = footCode3.length() - 4;
                    SpannableStringBuilder ss = new SpannableStringBuilder(expressCode);
                    //对目标字符串中的字符进行着色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.dralero.ctsm.R.color.red));
                    ss.setSpan(foregroundColorSpan, startCode, startCode + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), startCode, startCode + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEtExpressCode.setText(ss);
                } else {
                    lastHighLightExpressCode = expressCode;
                    mEtExpressCode.setText(expressCode);
                }
            } else if (expressCode.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+$")) {

                String footCode = expressCode.substring(0, expressCode.lastIndexOf("-"));
                String footCode2 = footCode.substring(0, footCode.lastIndexOf("-"));
                Log.i("Code", "截取后的字符串:" + footCode2);
                if (footCode2.length() > 4) {
                    lastHighLightExpressCode = expressCode;
                    int startCode = footCode2.length() - 4;
                    SpannableStringBuilder ss = new SpannableStringBuilder(expressCode);
                    //对目标字符串中的字符进行着色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.dralero.ctsm.R.color.red));
                    ss.setSpan(foregroundColorSpan, startCode, startCode + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), startCode, startCode + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEtExpressCode.setText(ss);
                } else {
                    lastHighLightExpressCode = expressCode;
                    mEtExpressCode.setText(expressCode);
                }
            } else if (expressCode.matches("^[A-Za-z0-9]+[-][\\d]+$")) {

                String footCode = expressCode.substring(0, expressCode.lastIndexOf("-"));
                Log.i("Code", "截取后的字符串:" + footCode);
                if (footCode.length() > 4) {
                    lastHighLightExpressCode = expressCode;
                    int startCode = footCode.length() - 4;
                    SpannableStringBuilder ss = new SpannableStringBuilder(expressCode);
                    //对目标字符串中的字符进行着色
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.dralero.ctsm.R.color.red));
                    ss.setSpan(foregroundColorSpan, startCode, startCode + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), startCode, startCode + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEtExpressCode.setText(ss);
                } else {
                    lastHighLightExpressCode = expressCode;
                    mEtExpressCode.setText(expressCode);
                }
            } else {
                // With a length over 4, this takes the last four characters. They are highlighted
                // only if all four are letters or digits.
                if (expressCode.substring(expressCode.length() - 4).matches("^[A-Za-z0-9]{4,}$")) {
                    lastHighLightExpressCode = expressCode;
                    //对目标字符串中的字符进行着色
                    SpannableStringBuilder ss = new SpannableStringBuilder(expressCode);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(com.dralero.ctsm.R.color.red));
                    ss.setSpan(foregroundColorSpan, expressCode.length() - 4, expressCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), expressCode.length() - 4, expressCode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEtExpressCode.setText(ss);
                    mEtExpressCode.setSelection(iend);
                } else {
                    lastHighLightExpressCode = expressCode;
                    mEtExpressCode.setText(expressCode);
                }
            }
        } else {
            lastHighLightExpressCode = expressCode;
            mEtExpressCode.setText(expressCode);
        }
        mEtExpressCode.setSelection(iend);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDataTransfer(DataTransferMessage dataTransferMessage) {
        // Any parse or handler exception is printed and swallowed, so one bad message does not
        // break this main-thread subscriber.
        try {
            JSONObject jsonObject = new JSONObject(dataTransferMessage.getData());
            // A missing code reads as 0, which no case handles, so the message is ignored.
            int code = jsonObject.optInt("code");
            int cabid = jsonObject.optInt("cabinetId");
            switch (code) {
                case 102:
                    Log.i(TAG, "收到柜机格口状态:" + cabid + "/" + code);
                    String statusList = jsonObject.optString("data");
                    List<List<Integer>> listBoxes1 = new Gson().fromJson(statusList, new TypeToken<List<List<Integer>>>() {
                    }.getType());
                    // A null or empty status list leaves both the presenter and SyncBoxManager
                    // unchanged.
                    if (listBoxes1 != null && !listBoxes1.isEmpty()) {
                        presenter.updateBoxStatusFromCabinet(listBoxes1, false);
                        SyncBoxManager.getInstance().updateBoxInfo(presenter.getCabinet().getCabinetId(), listBoxes1);
                    }
                    break;
                // Code 300 is recognised but has no action here.
                case 300:
                    break;
                case 301:
                    // 箱门已经打开
                    presenter.handleBatchBoxOpened(jsonObject);
                    break;
                case 302:
                    // 箱门已经关闭
                    presenter.handleBatchBoxClosed(jsonObject);
                    break;
                case 303:
                    // 开始扫描
                    presenter.handleBatchScan(jsonObject);
                    break;
                case 304:
                    // 扫描结果，绑定单号
                    presenter.handleBatchBind(jsonObject);
                    break;
                case 305:
                    // 取消投递该格口
                    presenter.handleBatchCancel(jsonObject);
                    break;
                case 307:
                    // 确认投递
                    presenter.handleBatchConfirm(jsonObject);
                    break;
                case 310:
                    // 投递完毕
                    presenter.handleBatchDone(jsonObject);
                    break;
                case 320:
                    presenter.handleContinueBatch(jsonObject);
                    break;
                case 311:
                    presenter.handleBatchInfo(jsonObject);
                    break;
                case 312:
                    // 心跳包
                    presenter.handleBatchHeart(jsonObject);
                    break;
                case 330:
                    // 修改手机号
                    presenter.handleBatchModifyPhone(jsonObject);
                    break;
                case 350:
                    presenter.handleBatchExpressInfo(jsonObject);
                    break;
                case 370:
                    presenter.handleBatchOpenEmptyBox(jsonObject);
                    break;
                case 800:
                    // 开启快件投递
                    presenter.handleStartFastDelivery(jsonObject);
                    break;
                case 801:
                    // 取消快件投递
                    presenter.handleCancelFastDelivery(jsonObject);
                    break;
                case 802:
                    presenter.handleReopenFastDelivery(jsonObject);
                    break;
                case 803:
                    presenter.handleSetExceptionFastDelivery(jsonObject);
                    break;
                case 804:
                    presenter.handleConfirmFastDelivery(jsonObject);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDataTransfer(EventOCRToast event) {
        showToast(event.getMessage());
    }
}
