package com.dralero.ctsm.activity.scan;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.ocr.ORCDetector;
import com.dralero.ctsm.activity.scan.ocr.Param;
import com.dralero.ctsm.activity.scan.ocr.RecognizeFactory;
import com.dralero.ctsm.activity.scan.view.CameraTextureView;
import com.dralero.ctsm.activity.scan.view.FinderView;
import com.dralero.ctsm.activity.scan.view.FinderViewV2;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.ComRegex;
import com.dralero.ctsm.bean.MsgType;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetComByExpressCodeResponse;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.scanner.ScannerReceiverUtil;
import com.dralero.ctsm.util.BitmapsUtil;
import com.dralero.ctsm.util.CompanyRegUtil;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.UMEvent;
import com.dralero.ctsm.util.VoiceHelper;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.dralero.ctsm.websocket.WSHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import java.util.Arrays;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter> implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener, TaskListLiteAdapter.OperationCallback, BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {
    private static final String TAG = OCRScannerActivity.class.getSimpleName();
    protected PermissionsRequester basePermissionsRequester;
    protected PermissionsRequester cameraPermissionsRequester;
    private boolean canUseScanMobileMode;
    private boolean initShowTask;
    private boolean keyboardVisible;
    private View lyBatchDelivery;
    private CameraProxy mCameraProxy;
    private EditText mEtExpressCode;
    private Phone7to11EditText mEtPhone;
    private FinderView mFinderView;
    private FinderViewV2 mFinderView2;
    private boolean mInitResume;
    private ImageView mIvEditByHand;
    private RoundedImageView mIvPreview;
    private ImageView mIvPreview2;
    private LinearLayout mLyInput;
    private LinearLayout mLyPreview;
    private boolean mOCRFirst;
    private long regTimeUsed;
    private long startMsgTypeTime;
    private long usedGetCompanyTime;
    private CameraTextureView mPreview = null;
    private Bitmap expressCodeBitmap = null;
    private SearchPhoneCenter searchPhoneCenter = new SearchPhoneCenter();
    private long lastFocusTime = 0;
    private long lastPreviewTime = 0;
    private UserRepo userRepo = new UserRepoImpl();

    @Override
    public void onResume() {
        super.onResume();
        // Settings are read again on every resume so that changes made elsewhere apply. Modes 0
        // and 1 enable phone scanning; the default 2 does not.
        mOCRFirst = ShareManager.getBooleanValue(this, "key_ocr_first_v2", false);
        int scanMode = ShareManager.getInt(this, "scanning _mode_v2", 2);
        canUseScanMobileMode = scanMode == 0 || scanMode == 1;
        updateOCRUI();
        // Gun machines use the hardware scanner receiver instead of the camera preview.
        if (CTSMApplication.getInstance().isGunMachine()) {
            ScannerReceiverUtil.getInstance().onScannerResume(this);
        } else {
            // The preview starts only with camera permission, a ready texture, and something still
            // left to scan.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && mPreview.isAvailable() && mPreview.getSurfaceTexture() != null && (isNeedScanCode() || isNeedScanOCR())) {
                mCameraProxy.startPreview(mPreview.getSurfaceTexture());
            }
        }
        // This block runs once per activity instance, on the first resume only.
        if (!mInitResume) {
            mInitResume = true;
            DeliveryTask deliveryTask = presenter.getTask();
            //开柜重投直接发送订单
            if (!presenter.isSupportFastDeliver() && deliveryTask != null && !TextUtils.isEmpty(deliveryTask.getDeliveryCode()) && !TextUtils.isEmpty(deliveryTask.getPhoneNum())) {
                // A reopened task is reset to a fresh unpaid, unfinished state and submitted
                // straight away. Clearing the reopen flag keeps it from being resent.
                if (deliveryTask.isReopen()) {
                    ToastTool.showToast(this, "开柜重投直接发送订单", Toast.LENGTH_SHORT);
                    deliveryTask.setReopen(false);
                    deliveryTask.setFinish(false);
                    deliveryTask.setCanceled(false);
                    deliveryTask.setIgnore(false);
                    deliveryTask.setFee(0);
                    deliveryTask.setStatus(0);
                    deliveryTask.setExpressOrderDs(null);
                    deliveryTask.setExpressOrderId(null);
                    deliveryTask.setBusinessNo(null);
                    mIvEditByHand.setVisibility(View.GONE);
                    mLyInput.setVisibility(View.VISIBLE);
                    handleCompleteDeliveryTask(new DeliverInputs());
                }
            }
        }
        mUIHandler.sendEmptyMessage(100);
        presenter.loadBoxList();
        updateDeliveryList();
        // The task list is shown expanded only on the first resume.
        if (!initShowTask) {
            initShowTask = true;
            setUpDownTaskVisible(true);
        }
        updateWSInfo();
        WSHelper.instance().connect(false);
        updateOpenBoxCount();
        reloadTaskList();
        presenter.onResume();
    }

    protected void requestCameraPermission() {
        if (cameraPermissionsRequester == null) {
            cameraPermissionsRequester = new PermissionsRequester(this, new String[]{Manifest.permission.CAMERA}, "由于腾云管家无法获得相机权限，不能正常扫码，请开启权限再使用扫码功能", 262, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    // The permission is checked again before the preview is shown. Gun machines
                    // never show the camera preview.
                    if (!CTSMApplication.getInstance().isGunMachine() && ContextCompat.checkSelfPermission(OCRScannerActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        mPreview.setVisibility(View.VISIBLE);
                    }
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

    protected void requestBasePermission() {
        if (basePermissionsRequester == null) {
            basePermissionsRequester = new PermissionsRequester(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, "由于腾云管家无法获得手机信息和存储空间权限，不能正常运行，请开启权限再使用腾云管家", 261, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    afterBasePermissionsGranted();
                }

                @Override
                public void onPermissionsDialogCancel() {
                    // Cancelling the base permission dialog sends the user to the home screen,
                    // because the app cannot run without these permissions.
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

    @Override
    protected void afterBasePermissionsGranted() {
        // Camera permission is requested only after the base permissions have been granted.
        requestCameraPermission();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The check runs only on ACTION_DOWN, so the keyboard is hidden once per tap outside the
        // inputs.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isSoftShowing()) {
                if (isShouldHideInput(v, ev)) {
                    KeyBoardUtils.hideKeyboard(v, this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isSoftShowing() {
        return keyboardVisible;
    }

    /**
     * 通过坐标定位到edittext位置判断是否要隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v == null) {
            return false;
        }
        View[] views = {mEtPhone, mEtExpressCode};
        for (View view : views) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Comparisons are strict, so a touch exactly on an edge counts as outside the box.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，不隐藏键盘
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        try {
            // No frames are recognised while the batch delivery panel is visible for a batch task.
            if (presenter.getBatchTask() != null && lyBatchDelivery.getVisibility() == View.VISIBLE) {
                return;
            }
            lastPreviewTime = System.currentTimeMillis();
            // Focus is re-triggered at most once every 2000 ms. Removing the pending runnable
            // first keeps only one queued.
            if (System.currentTimeMillis() - lastFocusTime >= 2000) {
                mUIHandler.removeCallbacks(mFocusRunner);
                mUIHandler.post(mFocusRunner);
                lastFocusTime = System.currentTimeMillis();
            }
            final Camera.Size size = camera.getParameters().getPreviewSize();
            Param param = new Param(size.width, size.height, data, mFinderView2.getDisplayRectF(), mFinderView.getScreenSize());
            int orientation = mCameraProxy.calculateCameraPreviewOrientation(this);
            param.setRotation(orientation);
            // Param gets its own copy of the frame bytes instead of holding on to the preview
            // buffer.
            param.setSource(Arrays.copyOf(data, data.length));
            final long start = System.currentTimeMillis();
            // Both detectors can run on the same frame. Only the code detector's result is flagged
            // as coming from the express label image.
            if (isNeedScanCode()) {
                Log.i(TAG, "detect old code");
                RecognizeFactory.getInstance().regOld(param, new RecognizeFactory.IRecognizeCallback() {
                    @Override
                    public void onRecognize(Param param, String mobile, String expressCode) {
                        OCRScannerActivity.this.regTimeUsed = Math.abs(System.currentTimeMillis() - start);
                        handleRegResult(param, mobile, expressCode, true);
                    }

                    @Override
                    public void onRecognizeError(int errorCode) {

                    }
                });
            }
            if (canUseScanMobileMode) {
                Log.i(TAG, "detect phone");
                ORCDetector.INSTANCE.detect(param, new Function3<Param, String, String, Unit>() {
                    @Override
                    public Unit invoke(Param param, String mobile, String expressCode) {
                        regTimeUsed = Math.abs(System.currentTimeMillis() - start);
                        handleRegResult(param, mobile, expressCode, false);
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is true when an express number is filled in but the phone is still empty, and phone
     * scanning is enabled.
     */
    private boolean isNeedScanOCR() {
        return canUseScanMobileMode && mEtPhone != null && mEtExpressCode != null
                && !TextUtils.isEmpty(mEtExpressCode.getText().toString().trim())
                && TextUtils.isEmpty(mEtPhone.getText().trim());
    }

    /**
     * This is false until the express field is bound, and true while it holds only whitespace or
     * nothing.
     */
    private boolean isNeedScanCode() {
        if (mEtExpressCode != null) {
            return TextUtils.isEmpty(mEtExpressCode.getText().toString().trim());
        }
        return false;
    }

    private void handleRegResult(Param param, String mobile, String expressCode, boolean fromExpressBitmap) {
        handleRegResult(param, mobile, expressCode, fromExpressBitmap, null);
    }

    /**
     * Results arriving with neither a valid express number nor a phone number are ignored before
     * anything is posted.
     */
    private void handleRegResult(final Param param, final String mobile, String expressCode, final boolean isExpressBitmap, final Bitmap sourceBitmap) {
        // A recognised code is kept only if it has at least 8 characters made of letters, digits
        // and hyphens; otherwise it is dropped and the frame can still count through the phone
        // number alone.
        if (!TextUtils.isEmpty(expressCode) && expressCode.length() >= 8 && Pattern.matches("^[a-zA-Z0-9\\-]+$", expressCode)) {
            //仅接受由字母、数字和连字符组成的结果
        } else {
            expressCode = null;
        }
        if (TextUtils.isEmpty(expressCode) && TextUtils.isEmpty(mobile)) {
            return;
        }
        if (mUIHandler == null) {
            return;
        }
        final String expressNo = expressCode;
        // All view changes are done in this posted runnable rather than in the recognizer
        // callback.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // While the soft keyboard is open, scan results are discarded so they cannot
                // overwrite what the user is typing.
                if (keyboardVisible) {
                    return;
                }
                if (mLyInput == null) {
                    return;
                }
                boolean withExpressCode = false;
                boolean playTTs = false;
                // A scanned express number is written only into an empty field, so a number typed
                // by hand always wins.
                if (TextUtils.isEmpty(mEtExpressCode.getText()) && !TextUtils.isEmpty(expressNo)) {
                    //仅未手动输入才去识别快递单号
                    withExpressCode = true;
                    SpannableStringBuilder style = new SpannableStringBuilder(expressNo);
                    // The length check above guarantees at least 8 characters, so the start index
                    // is never negative. For "SF1234567890" the last four characters, "7890", are
                    // shown in red and bold.
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), expressNo.length() - 4, expressNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), expressNo.length() - 4, expressNo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mEtExpressCode.setText(style);
                    //光标移到，输入完成的最后一位（否则会在第一位，体验很差）
                    if (mEtExpressCode.isFocused()) {
                        mEtExpressCode.setSelection(mEtExpressCode.getText().length());
                    }
                    //播报手机号，打完运单自动播报手机号
                    playTTs = true;
                } else {
                    if (expressNo != null && expressNo.equals(mEtExpressCode.getText().toString())) {
                        //运单一致不播报
                    } else {
                        //快递单和已经录入的不一致
                    }
                }
                // A scanned phone number is passed on only when an express number is present and
                // phone scanning is enabled by the scan mode.
                if (!TextUtils.isEmpty(mEtExpressCode.getText()) && !TextUtils.isEmpty(mobile) && canUseScanMobileMode) {
                    searchPhoneCenter.loadedAResult(mEtExpressCode.getText().toString(), mobile);
                    checkPhoneAndInput();
                    UMEvent.onEventTuXiangShiBie(OCRScannerActivity.this);
                }
                if (withExpressCode && !TextUtils.isEmpty(expressNo)) {
                    getExpressInfoAndPhone(expressNo);
                }
                if (isExpressBitmap) {
                    // The preview image is refreshed only when this frame's code is the one now in
                    // the field. The frame's own bytes are preferred over sourceBitmap.
                    if (withExpressCode || (expressNo != null && expressNo.equals(mEtExpressCode.getText().toString()))) {
                        if (param != null) {
                            expressCodeBitmap = BitmapsUtil.byteToBitmap(param);
                        } else if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            expressCodeBitmap = sourceBitmap;
                        }
                        if (expressCodeBitmap != null && !expressCodeBitmap.isRecycled()) {
                            mIvPreview.setImageBitmap(expressCodeBitmap);
                            mIvPreview.setTag(expressNo);
                            if (mIvPreview2 != null) {
                                mIvPreview2.setImageBitmap(expressCodeBitmap);
                                mIvPreview2.setTag(expressNo);
                                mIvPreview2.setVisibility(View.VISIBLE);
                            }
                            mLyPreview.setVisibility(View.VISIBLE);
                        } else {
                            expressCodeBitmap = null;
                            mLyPreview.setVisibility(View.GONE);
                        }
                    }
                }
                // Without phone scanning the phone has to be typed, so focus moves to the phone
                // field once the express number is filled.
                if (withExpressCode && !canUseScanMobileMode) {
                    mEtPhone.focus();
                }
                // The phone number is announced only when this result also filled in the express
                // number.
                if (playTTs) {
                    //直接播收件手机，自动扫码后播报手机号
                    VoiceHelper.playPhoneNumberWithBeep(playTTs, false, mobile);
                }
                mLyInput.setVisibility(View.VISIBLE);
                mIvEditByHand.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取手机号
     */
    private void getExpressInfoAndPhone(final String expressNo) {
        Logger.e(TAG, "getExpressInfoAndPhone:" + expressNo);
        //先获取快递公司
        final ComRegex rs = CompanyRegUtil.getCompanyIdReg(expressNo);
        if (rs != null && rs.getCabinetComId() != null) {
            Logger.e(TAG, "已有快递公司，获取代发手机号" + ":" + expressNo);
            handleSetCompany(rs.getCabinetComId());
            if (presenter.isNeedSMSUndertake()) {
                searchPhoneCenter.startLoadCResult(expressNo);
                // "0" is sent as the company id when no express company has been chosen yet.
                presenter.requestMsgType(1, expressNo, presenter.getExpressCompany() == null ? "0" : "" + presenter.getExpressCompany().getComId());
            }
        } else {
            Logger.e(TAG, "没有快递公司，先获取快递公司" + ":" + expressNo);
            getComByExpressCodeNet(expressNo);
        }
        // The customer phone lookup runs whether or not the company was found locally.
        getCustomerPhoneByCode(expressNo);
    }

    private void getComByExpressCodeNet(final String expressNo) {
        Log.e(TAG, "本地未匹配快递公司开始远程匹配" + ":" + expressNo);
        final long sTime = System.currentTimeMillis();
        // The C lookup is marked as started before the request, so its result can later be matched
        // to this express number.
        searchPhoneCenter.startLoadCResult(expressNo);
        userRepo.getComByExpressCode(expressNo, presenter.getCabinet().getCabinetId() + "", new BaseCallback<GetComByExpressCodeResponse>() {
            @Override
            protected void onSuccess(GetComByExpressCodeResponse result) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // The response is applied only if the field still holds the same express number. A
                // late reply for an earlier number is reported as an empty C result instead.
                if (result != null && result.isSuccess() && result.getData() != null && result.getData().getCompany() != null && expressNo != null && expressNo.equals(mEtExpressCode.getText().toString())) {
                    Logger.e(TAG, "运单:" + expressNo + ",获取到快递公司:" + result.getData().getCompany().getCompanyName() + " / 耗时:" + (System.currentTimeMillis() - sTime));
                    handleSetCompany(result.getData().getCompany().getBoxId());
                    //判断同时请求了代发
                    GetComByExpressCodeResponse.DataBean.IndirectInfoBean indirectInfo = result.getData().getIndirectInfo();
                    if (indirectInfo != null && indirectInfo.getMsgType() != 0) {
                        Logger.e(TAG, "查询快递公司，同时返回了代发信息:" + indirectInfo.getMsgType() + "/" + indirectInfo.getCustomerPhone());
                        MsgType type = new MsgType();
                        type.setCustomerPhone(indirectInfo.getCustomerPhone());
                        type.setExpressCode(expressNo);
                        type.setMsgType(indirectInfo.getMsgType());
                        searchPhoneCenter.loadedCResult(expressNo, type);
                    } else {
                        searchPhoneCenter.loadedCResult(expressNo, null);
                    }
                    checkPhoneAndInput();
                    // The company lookup time is recorded, and the message type timer starts from
                    // here.
                    usedGetCompanyTime = System.currentTimeMillis() - sTime;
                    startMsgTypeTime = System.currentTimeMillis();
                } else {
                    searchPhoneCenter.loadedCResult(expressNo, null);
                    checkPhoneAndInput();
                }
            }

            @Override
            protected void onError(ErrorResult error) {
                searchPhoneCenter.loadedCResult(expressNo, null);
            }
        });
    }

    @Override
    public void executeOnLoadPhoneByExpressCodeError(String expressNo, ErrorResult error, long sTime) {
        Logger.e(TAG, "运单:" + expressNo + ",查询明文手机号失败:" + expressNo + "耗时:" + (sTime));
        hideLoadingInfo();
        // A failed phone lookup is reported to searchPhoneCenter as an empty B result.
        searchPhoneCenter.loadedBResult(expressNo, null);
    }

    @Override
    public void onMsgSendError(String expressCode) {
        // A failed message send is reported as an empty C result for that express code.
        searchPhoneCenter.loadedCResult(expressCode, null);
    }

    @Override
    public void updateOpenBoxCount(int openBox) {
        updateOpenBoxCount();
    }

    @Override
    public void updateBatchTaskList() {
        reloadTaskList();
    }

}
