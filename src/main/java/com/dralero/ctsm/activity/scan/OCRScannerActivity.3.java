package com.dralero.ctsm.activity.scan;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.LikePhoneListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.view.CameraTextureView;
import com.dralero.ctsm.activity.scan.view.FinderView;
import com.dralero.ctsm.activity.scan.view.FinderViewV2;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.LikePhone;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.service.SyncCustomerServiceV3;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.makeramen.roundedimageview.RoundedImageView;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Scanning screen for delivering parcels into a cabinet. It collects express code, phone and box,
 * drives the camera preview and OCR finder, and shows progress for single and batch tasks. The
 * presenter owns the task state, and this class mirrors it into views.
 */
public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter> implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener, TaskListLiteAdapter.OperationCallback, BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {

    /**
     * 快递公司图标
     */
    private ImageView mIvExpressCompany;

    /**
     * 取消格口信息列表
     */
    private TextView mTvCancelList;

    private ProgressBar mPbLoadingCode;

    private EditText mEtExpressCode;
    private View ivDelExpressCode;
    private Phone7to11EditText mEtPhone;
    private ClearEditText mEtBuildingNum;
    private ClearEditText mEtRoomNum;
    private TextView mTvBox;


    private CameraTextureView mPreview = null;

    /**
     * 手势对焦和图像识别的取景器
     */
    private FinderView mFinderView;

    private FinderViewV2 mFinderView2;


    private View mMask;



    private CameraProxy mCameraProxy;


    private ImageView mIvLight;
    private View mRlTop;

    private ImageView mIvOCR;
    private ImageView mIvEditByHand;
    private RelativeLayout mRlWrapView;
    private LinearLayout mLyInput;
    private Button btn_clear;

    private TextView mTvBT;

    private boolean keyboardVisible;

    private TextView mTvCabinet;
    private TextView mTvBatchCabinetName;
    private TextView mTvOpenBoxCount;
    private TextView mTvBatchExpressNo;
    private TextView mTvBatchPhone;

    private TextView mTvWSInfo;
    private RoundedImageView mIvPreview;
    private ImageView mIvPreview2;
    private LinearLayout mLyPreview;
    private TextView mTvPreviewWarning;
    private TextView mTvFocusWarning;

    private TextView mTvLastTask;

    private View mLySwitch;
    private ImageView mIvSwitch;
    private TextView mTvSwitch;
    private View mBtnContinue;

    /**
     * 底部按钮容器区域
     */
    private View mLyBottomButton;

    private View mBtnPickBox;
    private TextView mTvPickBoxMethod;
    private View mBtnSendScan;

    private View mLyBoxTypes;

    private View lyBig;
    private View lyMedium;
    private View lySmall;
    private View lyTiny;
    private View lySquare;

    private TextView mTvBigCount;
    private TextView mTvMediumCount;
    private TextView mTvSmallCount;
    private TextView mTvTinyCount;
    private TextView mTvSquareCount;

    private TextView mTvBigCountLb;
    private TextView mTvMediumCountLb;
    private TextView mTvSmallCountLb;
    private TextView mTvTinyCountLb;
    private TextView mTvSquareCountLb;

    private ImageView mIvBatchExpressCompany;

    private View lyNormalDelivery;
    private View lyBatchDelivery;

    private TextView mTvDebugTip;



    private RecyclerView mRvPhone;
    private LikePhoneListAdapter mAdapter;

    @Override
    protected void initViews() {
        // Must run first. Everything below reads presenter.getCabinet() and presenter.getTask(),
        // and the cabinet is dereferenced with no null check on the next line and again when the
        // cabinet name is set. A missing "key_cabinet" extra therefore only works if init supplies
        // a cabinet.
        presenter.init(
                (Cabinet) getIntent().getParcelableExtra("key_cabinet"),
                (DeliveryTask) getIntent().getParcelableExtra("key_task"),
                (BatchTask) getIntent().getParcelableExtra("key_batch_task"),
                (GridBean) getIntent().getParcelableExtra("key_selected_box"),
                (BoxColumnData) getIntent().getParcelableExtra("key_column"),
                getIntent().getBooleanExtra("key_white_list", false));
        SyncCustomerServiceV3.start(this,String.valueOf(presenter.getCabinet().getCabinetId()));
        View ivBack = findViewById(R.id.iv_back);
        // findViewById returns null when the layout has no such view, so this listener is attached
        // only when the view exists.
        if (ivBack != null) {
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        lyBatchDelivery = findViewById(R.id.ly_batch_delivery);
        lyNormalDelivery = findViewById(R.id.ly_normal_delivery);
        mTvDebugTip = findViewById(R.id.tv_debug_tip);
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
        // Only a courier whose phone equals this exact literal sees the debug tip. A null courier
        // info keeps it hidden.
        if (courierInfo != null && "13000000000".equals(courierInfo.getPhone())) {
            if (mTvDebugTip != null) {
                mTvDebugTip.setVisibility(View.VISIBLE);
            }
        }
        mTvCabinet = findViewById(R.id.tv_cabinet);
        mTvOpenBoxCount = findViewById(R.id.tv_open_box_count);
        mTvBatchCabinetName = findViewById(R.id.tv_batch_cabinet);
        mTvOpenBoxCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.sendGetBatchInfo();
            }
        });


        mTvWSInfo = findViewById(R.id.tv_ws_info);
        mTvPreviewWarning = findViewById(R.id.tv_preview);
        mTvFocusWarning = findViewById(R.id.tv_focus);

        mLySwitch = findViewById(R.id.ly_switch);
        mIvSwitch = findViewById(R.id.iv_switch);
        mTvSwitch = findViewById(R.id.tv_switch);
        mIvSwitch.setOnClickListener(this);
        mTvSwitch.setOnClickListener(this);

        findViewById(R.id.tv_modify_phone).setOnClickListener(this);

        findViewById(R.id.ly_pick_box_method).setOnClickListener(this);
        mTvPickBoxMethod = findViewById(R.id.tv_pick_box_method);

        mBtnPickBox = findViewById(R.id.btn_pick_box);
        mBtnPickBox.setOnClickListener(this);
        mBtnSendScan = findViewById(R.id.btn_send_scan);
        mBtnSendScan.setOnClickListener(this);
        mBtnContinue = findViewById(R.id.btn_continue);
        mBtnContinue.setOnClickListener(this);

        mLyBoxTypes = findViewById(R.id.ly_pick_types);
        mLyBottomButton = findViewById(R.id.ly_bottom_buttons);
        mRlTop = findViewById(R.id.rl_top);

        lyBig = findViewById(R.id.ly_big);
        lyBig.setOnClickListener(this);
        lyMedium = findViewById(R.id.ly_medium);
        lyMedium.setOnClickListener(this);
        lySmall = findViewById(R.id.ly_small);
        lySmall.setOnClickListener(this);
        lyTiny = findViewById(R.id.ly_tiny);
        lyTiny.setOnClickListener(this);
        lySquare = findViewById(R.id.ly_square);
        lySquare.setOnClickListener(this);

        mTvCancelList = findViewById(R.id.tv_cancel_list);
        mTvCancelList.setOnClickListener(this);
        mTvLastTask = findViewById(R.id.tv_last_task);

        mTvBigCount = findViewById(R.id.tv_big_count);
        mTvMediumCount = findViewById(R.id.tv_medium_count);
        mTvSmallCount = findViewById(R.id.tv_small_count);
        mTvTinyCount = findViewById(R.id.tv_tiny_count);
        mTvSquareCount = findViewById(R.id.tv_square_count);

        mTvBigCountLb = findViewById(R.id.tv_big_count_lb);
        mTvMediumCountLb = findViewById(R.id.tv_medium_count_lb);
        mTvSmallCountLb = findViewById(R.id.tv_small_count_lb);
        mTvTinyCountLb = findViewById(R.id.tv_tiny_count_lb);
        mTvSquareCountLb = findViewById(R.id.tv_square_count_lb);



        mMask = findViewById(R.id.rl_mask);
        mRlWrapView = findViewById(R.id.rl_wrap_content);
        mLyInput = findViewById(R.id.ly_input);











        ivDelExpressCode = findViewById(R.id.iv_del_express_code);
        ivDelExpressCode.setOnClickListener(this);

        mEtExpressCode = findViewById(R.id.et_express_code);
        mEtExpressCode.addTextChangedListener(mExpressCodeWatcher);
        mEtExpressCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ivDelExpressCode.setVisibility(TextUtils.isEmpty(mEtExpressCode.getText()) ? View.GONE : View.VISIBLE);
            }
        });


        mEtPhone = findViewById(R.id.et_user_telphone);
        mEtPhone.setFocusWhenClear(false);
        // The phone field takes two watchers, one general and one for the 7-to-11 digit handling.
        mEtPhone.addTextChangedListener(mPhoneWatcher, mPhoneWatcher7To11);


        mTvBox = findViewById(R.id.tv_box);

        mEtBuildingNum = findViewById(R.id.et_buildding_num);
        mEtRoomNum = findViewById(R.id.et_room_num);
        mIvExpressCompany = findViewById(R.id.iv_express_company);
        mPbLoadingCode = findViewById(R.id.pb_loading);



        mIvBatchExpressCompany = findViewById(R.id.iv_batch_express_company);
        mTvBatchExpressNo = findViewById(R.id.tv_batch_express_no);
        mTvBatchPhone = findViewById(R.id.tv_batch_phone);


        mRvPhone = findViewById(R.id.rv_phone);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvPhone.setLayoutManager(layoutManager);
        // Picking a suggestion fills the phone, moves the cursor to the end, then empties and
        // hides the list so it does not cover the form.
        mAdapter = new LikePhoneListAdapter(new LikePhoneListAdapter.OnPhoneItemClick() {
            @Override
            public void onPhoneSelected(LikePhone phone) {
                mEtPhone.setText(phone.getDisplayPhone(), 0);
                mEtPhone.setSelectionEnd();
                mAdapter.clear();
                mRvPhone.setVisibility(View.GONE);
            }

            @Override
            public void onDeletePhoneLike(LikePhone phone) {
                // Deletion goes by the real phone, not the displayed one.
                handleDeleteLikePhone(phone.getRealPhone());
            }
        });
        mRvPhone.setAdapter(mAdapter);






        findViewById(R.id.ly_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickExpressCompany(false);
            }
        });


        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_create_order).setOnClickListener(this);

        mIvEditByHand = findViewById(R.id.iv_edit);
        mIvEditByHand.setOnClickListener(this);
        mIvLight = findViewById(R.id.iv_light);

        mIvLight.setOnClickListener(this);
        mIvOCR = findViewById(R.id.iv_ocr);
        findViewById(R.id.ly_ocr).setOnClickListener(this);

        mTvBT = findViewById(R.id.tv_bt);
        // The Bluetooth entry is shown only when the presenter reports support for it.
        boolean isSupportBT = presenter.isSupportBluetoothDelivery();
        mTvBT.setVisibility(isSupportBT ? View.VISIBLE : View.GONE);
        mTvBT.setOnClickListener(this);

        View ivOCROcrInfo = findViewById(R.id.iv_ocr_info);
        // Same null guard as the back button, because the info icon is optional in the layout.
        if (ivOCROcrInfo != null)
            ivOCROcrInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("OCR图像识别有助于更好的获取快递面单上的手机号码，请扫描后确认手机号是否无误");
                }
            });

        mFinderView = findViewById(R.id.finder_view);
        mFinderView2 = findViewById(R.id.finder_view_v2);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);


        mIvPreview = findViewById(R.id.iv_preview);
        mIvPreview2 = findViewById(R.id.iv_preview2);
        mLyPreview = findViewById(R.id.ly_preview);
        mLyPreview.setOnClickListener(this);
        mPreview = findViewById(R.id.camera_view);

        mFinderView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing before posting keeps at most one pending focus run, however fast the
                // finder is tapped.
                mUIHandler.removeCallbacks(mFocusRunner);
                mUIHandler.post(mFocusRunner);
            }
        });

        mCameraProxy = mPreview.getCameraProxy();

        /**
         * 手持机用扫码枪，没有摄像头
         */
        if (CTSMApplication.getInstance().isGunMachine()) {
            mPreview.setVisibility(View.GONE);
        } else {
            mCameraProxy.setPreviewCallback(this);
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // The preview is made visible here only if camera permission is already granted. When
            // it is not, the view keeps its layout visibility while permissions are requested
            // further down.
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                mPreview.setVisibility(View.VISIBLE);
            }
        }


        presenter.requestCompany();
        updateFlashUI();
        updateOCRUI();
        updateSwitchUI();

        // The presenter's current company is shown first. A task with its own express company
        // replaces it below.
        ExpressCompanyV2 expressCompany = presenter.getExpressCompany();
        if (expressCompany != null) {
            displayExpressCompany(expressCompany);
        }

        /**
         * 恢复最近一次输入的快递单号
         */
        mEtExpressCode.setText(ShareManager.getLastOCRInputExpressCode());
        /**
         * 恢复最近一次输入的手机号码
         */
        mEtPhone.setText(ShareManager.getLastOCRInputPhone(), 0);

        DeliveryTask task = presenter.getTask();
        if (task != null) {
            if (task.getBox() != null) {
                // The box is shown as "column,row", for example "3,5".
                mTvBox.setText(task.getBox().getColumnNo() + "," + task.getBox().getRowNo());
            }

            if (task.getExpress() != null) {
                displayExpressCompany(task.getExpress());
            }

            if (!TextUtils.isEmpty(task.getDeliveryCode()))
                mEtExpressCode.setText(task.getDeliveryCode());

            if (!TextUtils.isEmpty(task.getPhoneNum()))
                mEtPhone.setText(task.getPhoneNum(), 0);

        }
        // These refreshes run after the task values are applied, so they reflect the restored
        // state.
        updatePickMethodUI();
        updateBoxButtons();

        mTvCabinet.setText(presenter.getCabinet().getCabinetName());

        updateOpenBoxCount();

        requestBasePermission();


        // Keyboard changes resize the top area and re-pick the finder mode. On a gun machine, an
        // opening keyboard also hides the up and down task lists.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardVisible = isOpen;
                updateTopViewHeight();
                checkFinderMode();
                if (isOpen && CTSMApplication.getInstance().isGunMachine()) {
                    setUpDownTaskVisible(false);
                }
            }
        });

        updateBTIcon();

        initTaskViews();


        // When the field loses focus with non-empty text, the typed code is used to look up
        // express info and phone.
        mEtExpressCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(mEtExpressCode.getText().toString())){
                    getExpressInfoAndPhone(mEtExpressCode.getText().toString());
                }
            }
        });

        updateTopViewHeight();
        // Runs last, after every view and listener above is in place.
        presenter.playBatchColumn();
    }

    /**
     * Shows batch progress, for example "已开格口:3/10", plus the cabinet and column range. With no
     * batch task, the batch labels and the continue button are all hidden.
     */
    private void updateOpenBoxCount(){
        BatchTask batchTask = presenter.getBatchTask();
        if (batchTask != null){
            int openCount = batchTask.getOpenBoxCount();
            mTvOpenBoxCount.setText("已开格口:" + openCount + "/" + batchTask.getBoxCount());

            // Columns are stored zero-based and shown one-based. An end column of 0 means no end
            // column, so ec stays 0. Example: start 2, end 3 gives "3列 、4列". Start 2, end 2 gives
            // "3列 " because sc equals ec. Start 0, end 0 gives "1列 ".
            int sc = batchTask.getStartColumn() + 1;
            int ec = 0;
            if (batchTask.getEndColumn() > 0){
                ec = batchTask.getEndColumn() + 1;
            }

            // The box-number range is used only when the cabinet's show flag is 1 and both box
            // numbers are non-empty. Otherwise the text falls back to the column form.
            if (presenter.getCabinet().getBoxShowFlag() == 1 && !TextUtils.isEmpty(batchTask.getStartBoxNo()) && !TextUtils.isEmpty(batchTask.getEndBoxNo())){
                // The target cabinet index is also zero-based, so 0 is shown as "1号柜".
                mTvBatchCabinetName.setText((batchTask.getTargetCabinet() + 1) + "号柜\n" + batchTask.getStartBoxNo() + "至" + batchTask.getEndBoxNo() + "号已开格口");
            }else{
                mTvBatchCabinetName.setText((batchTask.getTargetCabinet() + 1) + "号柜，" +
                        sc + "列 " + ((sc != ec) ? (batchTask.getEndColumn() > 0 ? "、" + ec + "列" : "") : ""));
            }

            mTvBatchCabinetName.setVisibility(View.VISIBLE);
            mTvOpenBoxCount.setVisibility(View.VISIBLE);
            // Continue is offered only while no box of the batch has been opened yet.
            mBtnContinue.setVisibility(openCount > 0 ? View.GONE : View.VISIBLE);
        }else {
            mTvBatchCabinetName.setVisibility(View.GONE);
            mTvOpenBoxCount.setVisibility(View.GONE);
            mBtnContinue.setVisibility(View.GONE);
        }
    }

    /**
     * An empty logo URL is passed as an empty string. The image gets 20dp rounded corners with the
     * company placeholder.
     */
    private void displayExpressCompany(ExpressCompanyV2 expressCompany){
        Glide.with(this)
                .load(!TextUtils.isEmpty(expressCompany.getComLogoUrl()) ? expressCompany.getComLogoUrl() : "")
                .apply(new RequestOptions()
                        .transform(new RoundedCorners(dp2px(20)))
                .placeholder(R.drawable.express_company))
                .into(mIvExpressCompany);
    }

    /**
     * Converts dp to pixels with the screen density and truncates. For example, 20dp at density
     * 2.0 gives 40px, and at density 1.5 gives 30px.
     */
    private int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


}
