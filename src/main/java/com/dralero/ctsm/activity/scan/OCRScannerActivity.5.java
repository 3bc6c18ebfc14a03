package com.dralero.ctsm.activity.scan;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ShowImagesActivity;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.view.ModifyPhoneDialog;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bluetooth.BluetoothChatService;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.NoClickDouble;
import com.dralero.ctsm.util.PriceUtils;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter> implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener, TaskListLiteAdapter.OperationCallback, BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {

    private ImageView mIvEditByHand;
    private View mLyBoxTypes;
    private View mBtnContinue;
    private ImageView mIvExpressCompany;
    private View mBtnPickBox;
    private View mBtnSendScan;
    private View mRlTop;
    private ModifyPhoneDialog modifyBatchPhone;
    private View mLyBottomButton;
    private LinearLayout mLyInput;
    private View mMask;

    private ClearEditText mEtBuildingNum;
    private EditText mEtExpressCode;
    private Phone7to11EditText mEtPhone;
    private ClearEditText mEtRoomNum;

    private CameraProxy mCameraProxy;
    private boolean canUseScanMobileMode;
    private boolean keyboardVisible;

    private TextView mTvPickBoxMethod;
    private View lyMedium;
    private View lyBig;
    private TextView mTvSwitch;
    private ImageView mIvSwitch;
    private TextView mTvBigCount;
    private TextView mTvMediumCount;
    private TextView mTvSmallCount;
    private RoundedImageView mIvPreview;
    private TextView mTvBigCountLb;
    private TextView mTvMediumCountLb;
    private TextView mTvSmallCountLb;
    private View lySmall;

    private View lyTiny;
    private TextView mTvTinyCountLb;
    private TextView mTvTinyCount;
    private View lySquare;
    private TextView mTvSquareCountLb;
    private TextView mTvSquareCount;
    private Button btn_clear;

    /**
     * -1 matches no case in the tv_bt switch, so that button does nothing until btState is set.
     */
    private int btState = -1;

    private List<CourierCustomer> mCourierCustomerList;
    private BluetoothChatService mChatService;
    private BluetoothDevice mBlueToothDevice;
    private SearchPhoneCenter searchPhoneCenter = new SearchPhoneCenter();

    private void updatePickMethodUI() {
        // A batch task shows only the send button. The box-type row, pick and continue buttons are
        // hidden whatever the pick method is.
        if (presenter.getBatchTask() != null) {
            mLyBoxTypes.setVisibility(View.GONE);
            mBtnPickBox.setVisibility(View.GONE);
            mBtnSendScan.setVisibility(View.VISIBLE);
            mBtnContinue.setVisibility(View.GONE);
        } else {
            mBtnSendScan.setVisibility(View.GONE);

            mBtnContinue.setVisibility(View.GONE);

            // Pick methods other than 0 and 1 leave the label and the box-type row unchanged. Only
            // the send and continue buttons are hidden.
            int method = presenter.getPickBoxMethod();
            switch (method) {
                case 0:
                    mTvPickBoxMethod.setText("按格口类型选柜");
                    // On a gun machine with the keyboard showing, the box-type row is left as it
                    // is rather than shown. updateTopViewHeight restores it when the keyboard
                    // closes.
                    if (!(CTSMApplication.getInstance().isGunMachine() && keyboardVisible)) {
                        mLyBoxTypes.setVisibility(View.VISIBLE);
                    }
                    mBtnPickBox.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mTvPickBoxMethod.setText("按格口图选柜");
                    if (!(CTSMApplication.getInstance().isGunMachine() && keyboardVisible)) {
                        mLyBoxTypes.setVisibility(View.VISIBLE);
                    }
                    mBtnPickBox.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    private void updateSwitchUI() {
        if (!presenter.isAutoCompany()) {
            mIvSwitch.setImageResource(R.mipmap.ic_switch_off);
            mTvSwitch.setText("固定品牌");
        } else {
            mIvSwitch.setImageResource(R.mipmap.ic_switch_on);
            mTvSwitch.setText("自动品牌");
        }

    }

    /**
     * 更新 TopView 高度
     */
    private void updateTopViewHeight() {
        // Only gun machines outside a batch task resize the top area. Everywhere else the layout
        // stays fixed while the keyboard toggles.
        if (!CTSMApplication.getInstance().isGunMachine()) {
            return;
        }
        if (presenter.getBatchTask() != null) {
            return;
        }

        if (keyboardVisible) {
            mLyBoxTypes.setVisibility(View.GONE);
            mRlTop.setVisibility(View.GONE);
            this.setUpDownTaskVisible(false);
        } else {
            mLyBoxTypes.setVisibility(View.VISIBLE);
            mRlTop.setVisibility(View.VISIBLE);
            this.setUpDownTaskVisible(true);
        }
    }

    @Override
    public void executeOnLoadBoxList() {
        updateBoxButtons();

    }

    private void updateBoxButtons() {
        mTvBigCountLb.setText("大(" + presenter.getBigCount() + ")");
        mTvMediumCountLb.setText("中(" + presenter.getMediumCount() + ")");
        mTvSmallCountLb.setText("小(" + presenter.getSmallCount() + ")");
        mTvTinyCountLb.setText("微(" + presenter.getTinyCount() + ")");
        mTvSquareCountLb.setText("方(" + presenter.getSquareCount() + ")");

        mTvBigCount.setText("¥" + PriceUtils.getFormatPrice(presenter.getBigPrice()) + "/个");
        mTvMediumCount.setText("¥" + PriceUtils.getFormatPrice(presenter.getMediumPrice()) + "/个");
        mTvSmallCount.setText("¥" + PriceUtils.getFormatPrice(presenter.getSmallPrice()) + "/个");
        mTvTinyCount.setText("¥" + PriceUtils.getFormatPrice(presenter.getTinyPrice()) + "/个");
        mTvSquareCount.setText("¥" + PriceUtils.getFormatPrice(presenter.getSquarePrice()) + "/个");


        // A count of 0 only swaps the background. The view stays clickable, and its click still
        // goes through the loading, error and input checks in onClick.
        lyBig.setBackgroundResource(presenter.getBigCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        lyMedium.setBackgroundResource(presenter.getMediumCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);


        lySmall.setBackgroundResource(presenter.getSmallCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        lyTiny.setBackgroundResource(presenter.getTinyCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        lySquare.setBackgroundResource(presenter.getSquareCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        // Grey when no empty boxes remain in total. The button still opens the picker after the
        // same checks.
        mBtnPickBox.setBackgroundResource(presenter.getTotalEmptyCount() > 0 ? R.drawable.btn_bg_item_bottom_solid_maincolor : R.drawable.btn_bg_item_bottom_solid_graycolor);
        mBtnSendScan.setBackgroundResource(R.drawable.btn_bg_item_bottom_solid_maincolor);


        // The test is >= 0, so a type with zero boxes stays visible with the disabled background.
        // Only a negative count removes it from the row and from the margin list below.
        lyBig.setVisibility(presenter.getBigCount() >= 0 ? View.VISIBLE : View.GONE);
        lyMedium.setVisibility(presenter.getMediumCount() >= 0 ? View.VISIBLE : View.GONE);
        lySmall.setVisibility(presenter.getSmallCount() >= 0 ? View.VISIBLE : View.GONE);
        lyTiny.setVisibility(presenter.getTinyCount() >= 0 ? View.VISIBLE : View.GONE);
        lySquare.setVisibility(presenter.getSquareCount() >= 0 ? View.VISIBLE : View.GONE);

        List<View> views = new ArrayList<>();
        // Defaults to true, giving the LTR order that runs from tiny to big.
        boolean isLeftPick = ShareManager.getBooleanValue(this, "key_layout_dir", true);
        if (isLeftPick) {
            mLyBoxTypes.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            mLyBottomButton.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

            if (lyTiny.getVisibility() == View.VISIBLE) {
                views.add(lyTiny);
            }

            if (lySquare.getVisibility() == View.VISIBLE) {
                views.add(lySquare);
            }

            if (lySmall.getVisibility() == View.VISIBLE) {
                views.add(lySmall);

            }

            if (lyMedium.getVisibility() == View.VISIBLE) {
                views.add(lyMedium);

            }


            if (lyBig.getVisibility() == View.VISIBLE) {
                views.add(lyBig);
            }

        } else {
            mLyBoxTypes.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            mLyBottomButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            if (lyBig.getVisibility() == View.VISIBLE) {
                views.add(lyBig);
            }

            if (lyMedium.getVisibility() == View.VISIBLE) {
                views.add(lyMedium);

            }

            if (lySmall.getVisibility() == View.VISIBLE) {
                views.add(lySmall);

            }

            if (lySquare.getVisibility() == View.VISIBLE) {
                views.add(lySquare);
            }

            if (lyTiny.getVisibility() == View.VISIBLE) {

                views.add(lyTiny);
            }
        }


        if (views.size() > 0) {

            // Clears the right margin of whichever view was added last. The list is filled in
            // reverse order when the row is RTL, so its final entry changes with direction.
            // Margins of the other views are not touched here, so a view that was last on an
            // earlier call keeps a zero margin.
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) views.get(views.size() - 1).getLayoutParams();
            l.rightMargin = 0;
            views.get(views.size() - 1).setLayoutParams(l);
        }
    }

    @Override
    public void executeOnLoadBoxListError(ErrorResult e) {
        showToast(e.getMsg());

    }

    @Override
    public void executeOnPickBoxSuccess(DeliverInputs deliverInputs) {


        handleCompleteDeliveryTask(deliverInputs);
    }

    /**
     * Starts at 0, so the first pick or send tap always passes the 500 ms check.
     */
    private long lastPickBoxTime;
    private int mLastBoxPagerIndex = 0;

    @Override
    public void onClick(View v) {

        if (NoClickDouble.isFastDoubleClick()) {
            return;
        }
        Bitmap bitmap;
        RoundedDrawable roundedDrawable;
        switch (v.getId()) {
            case R.id.btn_cancel:

                // With the keyboard up, the first cancel only hides it and drops focus, keeping
                // what was typed. A second cancel clears every field and the chosen express
                // company.
                if (keyboardVisible) {
                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        KeyBoardUtils.hideKeyboard(currentFocus, OCRScannerActivity.this);
                    }
                    mEtPhone.clearFocus();
                    mEtExpressCode.clearFocus();
                } else {
                    mEtRoomNum.setText("");
                    mEtBuildingNum.setText("");
                    mEtExpressCode.setText("");
                    mEtPhone.setText("", 0);
                    mIvExpressCompany.setImageBitmap(null);
                    presenter.setExpressCompany(null);

                    View currentFocus = getCurrentFocus();
                    if (currentFocus != null) {
                        KeyBoardUtils.hideKeyboard(currentFocus, OCRScannerActivity.this);
                    }
                    mMask.setVisibility(View.GONE);
                    mEtPhone.clearFocus();
                    mEtExpressCode.clearFocus();
                }
                break;
            case R.id.btn_clear:
                clearInputData();
                break;
            case R.id.iv_edit:
                // Runs only while the input row is hidden. Both fields are emptied before it
                // appears, so manual entry always starts blank.
                if (mLyInput.getVisibility() != View.VISIBLE) {
                    mIvEditByHand.setVisibility(View.GONE);
                    mEtExpressCode.setText("");
                    mEtPhone.setText("", 0);
                    mLyInput.setVisibility(View.VISIBLE);
                    autoFocusExpressCodeOrPhone();
                    // Focus is requested now and again 500 ms later, after the input row has just
                    // been made visible.
                    mUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoFocusExpressCodeOrPhone();
                        }
                    }, 500);
                }
                break;


            case R.id.iv_del_express_code:
                mEtExpressCode.setText("");
                mEtExpressCode.setSelection(0);
                break;

            case R.id.ly_pick_box_method:
                handlePickBoxMethod();
                break;


            case R.id.tv_bt:
                switch (btState) {
                    case 0:


                        showToast("连接柜机蓝牙中");

                        ShareManager.setBooleanValue(OCRScannerActivity.this, "bluetooth_delivery", true);
                        checkAndConnectBT();


                        break;
                    case 1:
                        // state 2: the cabinet connection is still being set up
                        if (mChatService != null && mChatService.getState() == 2) {
                            showToast("正在连接柜机蓝牙请稍候..");
                            return;
                        }
                        showToast("正在连接柜机蓝牙,请稍候");
                        tryStartBluetoothService();
                        startScanBlueToothDevice();
                        break;
                    case 2:
                        // The target device is cleared before scanning and the service stop, so a
                        // later connect starts from a fresh scan.
                        mBlueToothDevice = null;
                        stopScanBlueToothDevice();
                        stopBTConnectService();
                        break;
                }

                break;
            case R.id.ly_big:

                // Checks run in a fixed order: box list still loading, then load failed (which
                // starts a reload), then input validation. Only after all three does the box of
                // this view's type code get picked.
                if (presenter.isNeedTipLoadingBoxList()) {
                    showToast("正在获取格口信息请稍候");
                    return;
                }
                if (presenter.isLoadingBoxListError()) {
                    showToast("获取格口信息失败，请稍候");
                    presenter.loadBoxList();
                    return;
                }
                if (!checkOtherInput()) {
                    return;
                }
                presenter.pickEmptyBoxByType(2);

                break;

            case R.id.ly_medium:
                if (presenter.isNeedTipLoadingBoxList()) {
                    showToast("正在获取格口信息请稍候");
                    return;
                }
                if (presenter.isLoadingBoxListError()) {
                    showToast("获取格口信息失败，请稍候");
                    presenter.loadBoxList();
                    return;
                }
                if (!checkOtherInput()) {
                    return;
                }

                presenter.pickEmptyBoxByType(1);

                break;

            case R.id.ly_small:
                if (presenter.isNeedTipLoadingBoxList()) {
                    showToast("正在获取格口信息请稍候");
                    return;
                }
                if (presenter.isLoadingBoxListError()) {
                    showToast("获取格口信息失败，请稍候");
                    presenter.loadBoxList();
                    return;
                }
                if (!checkOtherInput()) {
                    return;
                }

                presenter.pickEmptyBoxByType(0);

                break;
            case R.id.ly_tiny:
                if (presenter.isNeedTipLoadingBoxList()) {
                    showToast("正在获取格口信息请稍候");
                    return;
                }
                if (presenter.isLoadingBoxListError()) {
                    showToast("获取格口信息失败，请稍候");
                    presenter.loadBoxList();
                    return;
                }
                if (!checkOtherInput()) {
                    return;
                }

                presenter.pickEmptyBoxByType(3);

                break;
            case R.id.ly_square:
                if (presenter.isNeedTipLoadingBoxList()) {
                    showToast("正在获取格口信息请稍候");
                    return;
                }
                if (presenter.isLoadingBoxListError()) {
                    showToast("获取格口信息失败，请稍候");
                    presenter.loadBoxList();
                    return;
                }
                if (!checkOtherInput()) {
                    return;
                }

                presenter.pickEmptyBoxByType(5);

                break;
            case R.id.btn_continue:
                presenter.continueStartBatch();
                break;
            case R.id.btn_pick_box:

                // lastPickBoxTime is shared with handleSendScan, so a tap on either button within
                // 500 ms of the other is dropped. This check runs in addition to the NoClickDouble
                // guard at the top of onClick.
                if (System.currentTimeMillis() - lastPickBoxTime < 500) {
                    return;
                }
                lastPickBoxTime = System.currentTimeMillis();

                if (presenter.isNeedTipLoadingBoxList()) {
                    showToast("正在获取格口信息请稍候");
                    return;
                }
                if (presenter.isLoadingBoxListError()) {
                    showToast("获取格口信息失败，请稍候");
                    presenter.loadBoxList();
                    return;
                }
                if (!checkOtherInput()) {
                    return;
                }

                // 选柜
                PickBoxActivity.goPickBox(this, presenter.getCabinet(), presenter.isInBookingWhiteList(), presenter.getTotalEmptyCount(), mLastBoxPagerIndex,
                        3);
                break;
            case R.id.btn_create_order:
                handleCompleteDeliveryTask(new DeliverInputs());
                break;
            case R.id.iv_light:


                mCameraProxy.toggleFlash();
                updateFlashUI();
                break;
            case R.id.ly_ocr:

                // toggles the stored scanning mode between 2 and 1
                int scanType = ShareManager.getInt(this, "scanning _mode_v2", 2);
                // Any stored value other than 2 becomes 2, and 2 becomes 1. For example, 0 becomes
                // 2 and 2 becomes 1, so after the first press the mode can only be 1 or 2.
                scanType = scanType != 2 ? 2 : 1;
                ShareManager.setInt(this, "scanning _mode_v2", scanType);


                // Re-reads the value just written. Modes 0 and 1 enable phone-number scanning, so
                // after the toggle 1 enables it and 2 disables it and clears the earlier search
                // result.
                int mode = ShareManager.getInt(this, "scanning _mode_v2", 2);
                canUseScanMobileMode = mode == 0 || mode == 1;
                if (!canUseScanMobileMode) {
                    searchPhoneCenter.clearResultA();
                }
                updateOCRUI();

                showToast(canUseScanMobileMode ? "已开启OCR图像识别,请扫描后确认手机号是否无误" : "已关闭OCR图像识别");

                break;

            case R.id.ly_preview:

                // The cast requires the preview's drawable to be a RoundedDrawable or null. A null
                // drawable or a recycled bitmap opens nothing.
                roundedDrawable = (RoundedDrawable) mIvPreview.getDrawable();
                if (roundedDrawable != null) {
                    bitmap = roundedDrawable.getSourceBitmap();
                } else {
                    bitmap = null;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    ShowImagesActivity.showImage(this, bitmap, 6);
                }
                break;

            case R.id.iv_switch:
            case R.id.tv_switch:

                // Turning automatic brand detection off also opens the company picker. Turning it
                // on only updates the switch.
                if (presenter.isAutoCompany()) {
                    presenter.setAutoCompany(false);
                    updateSwitchUI();
                    showPickExpressCompany(true);
                } else {
                    presenter.setAutoCompany(true);
                    updateSwitchUI();
                }

                break;
            case R.id.ly_express_company:
                showPickExpressCompany(false);
                break;

            case R.id.tv_modify_phone:
                handleModifyPhone();
                break;

            case R.id.btn_send_scan:
                handleSendScan();
                break;
            case R.id.tv_cancel_list:
                DeliveryTaskListActivity.goTaskList(this);
                break;

        }


    }

    private void handleModifyPhone() {
        // Phone editing needs both a batch task and express info waiting to close. Otherwise the
        // tap is ignored.
        if (presenter.getBatchTask() == null) {
            return;
        }

        if (presenter.getWaitCloseExpressInfo() == null) {
            return;
        }

        // An open dialog is dismissed before a new one replaces the field, so only one is ever
        // shown.
        if (modifyBatchPhone != null && modifyBatchPhone.isShowing()) {
            modifyBatchPhone.dismiss();
        }

        ModifyPhoneDialog.OnModifyPhoneDelegate onModifyPhoneDelegate = new ModifyPhoneDialog.OnModifyPhoneDelegate() {
            @Override
            public void onEditPhone(String phone) {
                // Dismisses through the field, which at this point still holds the dialog created
                // below unless a newer one has replaced it.
                modifyBatchPhone.dismiss();
                presenter.modifyBatchPhone(phone);
            }

            @Override
            public void onDeletePhoneMatch(CourierCustomer phoneMatch) {
                handleDeleteLikePhone(phoneMatch.getCustomerPhone());
            }
        };

        modifyBatchPhone = new ModifyPhoneDialog(this, mCourierCustomerList, onModifyPhoneDelegate);
        modifyBatchPhone.show();
    }

    private void handleSendScan() {
        // Shares the 500 ms window with btn_pick_box, then validates input before completing the
        // task with empty DeliverInputs.
        if (System.currentTimeMillis() - lastPickBoxTime < 500) {
            return;
        }
        lastPickBoxTime = System.currentTimeMillis();
        if (!checkOtherInput()) {
            return;
        }
        handleCompleteDeliveryTask(new DeliverInputs());
    }

}
