/*
 * Drives a label-scanning screen that adds parcels to a delivery batch. Preview frames go to up to
 * two recognizers, and an accepted tracking code goes into the input view, where it starts company
 * and phone lookups. Phone candidates from local recognition (A), the phone lookup (B) and the
 * message-type or company lookup (C) are merged by checkPhoneAndInput once B and C have reported.
 * Parcels live in mRefuseExpressList, which the adapter, input view and edit dialogs share; they
 * leave through finish()'s result, through MemoryStorage, or through the upload chain from
 * checkAccount to doExpressResult. initComponent must run before doNet and setListener, and
 * recognition runs only between onResume and onPause.
 */
package com.dralero.ctsm.zbar;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressWaitDeliverNewVersion;
import com.dralero.ctsm.activity.ExpressZitiNew;
import com.dralero.ctsm.activity.HomeActivity;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickSimpleOldExpressCompanyDialog;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.ocr.ORCDetector;
import com.dralero.ctsm.activity.scan.ocr.Param;
import com.dralero.ctsm.activity.scan.ocr.RecognizeFactory;
import com.dralero.ctsm.activity.scan.view.CameraTextureView;
import com.dralero.ctsm.activity.scan.view.FinderView;
import com.dralero.ctsm.activity.scan.view.FinderViewV2;
import com.dralero.ctsm.adapter.RefuseExpressAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.ActivityInterface;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.ComRegex;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.ExpressResult;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import com.dralero.ctsm.bean.LocalOCRResult;
import com.dralero.ctsm.bean.MsgType;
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
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetComByExpressCodeResponse;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.service.SyncCustomerServiceV3;
import com.dralero.ctsm.util.CompanyRegUtil;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StatusBarUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.UMEvent;
import com.dralero.ctsm.util.VoiceHelper;
import com.dralero.ctsm.util.inter.ExpressInterUtil;
import com.dralero.ctsm.view.AInputExpressView;
import com.dralero.ctsm.view.InputExpressView;
import com.dralero.ctsm.view.InputFastExpressView;
import com.dralero.ctsm.view.ModifyExpressDialog;
import com.dralero.ctsm.view.ModifyFastExpressDialog;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.dralero.ctsm.zbar.mvp.DeliveryScan4OCRPresenter;
import com.dralero.ctsm.zbar.mvp.DeliveryScan4OCRPresenterImpl;
import com.dralero.ctsm.zbar.mvp.DeliveryScan4OCRView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives every camera preview frame through onPreviewFrame, because initView registers this
 * object as the camera proxy's preview callback; presenter answers come back through the
 * DeliveryScan4OCRView methods further down.
 */
public class DeliverBaseScan4OCRActivity extends BaseActivity<DeliveryScan4OCRView, DeliveryScan4OCRPresenter> implements DeliveryScan4OCRView, ActivityInterface, Camera.PreviewCallback {
    private static final String TAG = "DeliveryORC";
    private TextView tvCabinet;

    /**
     * Flash toggle icon plus the bottom-bar count and money labels; refreshBottom rewrites both
     * labels from the list size and the site fee.
     */
    protected ImageView img_express_light_on_off;
    protected TextView tv_num;
    protected TextView tv_money;

    protected ListView mListView;
    /**
     * The one list of entered parcels. The adapter, the input view and the edit dialogs are all
     * handed this same instance, and the code here only clears or appends to it, never reassigns
     * it, so their references stay valid after a restore.
     */
    protected List<RefuseExpress> mRefuseExpressList = new ArrayList<>();
    protected RefuseExpressAdapter mAdapter;
    protected List<SiteBlack> mSiteBlackList;
    /**
     * Fee text fed to StringUtil.getDelivedMoney for the totals; it starts as the intent extra and
     * is replaced by the value getSiteFee returns on success.
     */
    protected String mSiteFee = "";
    /**
     * Kept so showExpressDeliverDialog can tell whether a confirm dialog is already showing before
     * building another one.
     */
    protected ShowExpressDeliverDialog expressDeliverDialog;
    protected SiteFeeAdjustInfoDialog siteFeeAdjustInfoDialog;
    /**
     * Entry view for the current parcel, created once in doNet and added to mInputContainer; most
     * scan, lookup and merge steps read the current code from it and write the chosen phone into
     * it.
     */
    protected AInputExpressView inputExpressDialog;
    /**
     * Read from the intent with a default of 1; the value 2 selects the fast variants:
     * InputFastExpressView, ModifyFastExpressDialog, the direct save in handleRegResult and an
     * upload that sends only tracking codes.
     */
    protected int mCheckinType;
    /**
     * Batch from the intent. Its site id keys every request here, and its delivery status (6 or
     * not) together with its new flag decide between MemoryStorage and returning the list through
     * the activity result.
     */
    protected RefuseBatch mRefuseBatch;
    /**
     * Set whenever the list is edited through the input view, the adapter or an edit dialog;
     * finish() reports it to the caller and onSaveInstanceState keeps it across recreation.
     */
    protected boolean mIsChange = false;

     /**
      * Built in initSoundPool with room for one stream and released in onDestroy.
      */
     protected SoundPool sp;//声明一个SoundPool
     /**
      * Maps the key passed to play() to the SoundPool load id; initSoundPool registers only key 1.
      */
     protected Map<Integer, Integer> mapSRC;//存放声音
     /**
      * Music-stream volume captured by the first play() call, before play raises the stream to
      * maximum; doOnStop writes it back only when isSetCurrentVolume shows it was captured.
      */
     protected int currentVolume = 0;
     protected AudioManager audioMgr = null;//声音管理器
     protected boolean isSetCurrentVolume = false;//是否已经设置当前音量
     /**
      * Set once a batch upload has been handled; finish() then skips building its own result, so
      * the RESULT_OK set in doExpressResult is what the caller receives.
      */
     protected boolean isResultOk = false;
    /**
     * A single loading dialog shared by the fee, account, batch-number, upload and adjustment
     * requests; each request's callback hides it.
     */
    protected CommonLoadingDialog mLoadingDialog;
    /*旧站点id,旧批次seq*/
    protected String mOldSiteId;
    protected String mOldExpressSeq;
    /**
     * Built on first request and reused, like cameraPermissionsRequester, so repeated requests
     * share one requester and its settings prompt.
     */
    protected PermissionsRequester basePermissionsRequester;
    /**
     * Kept so showIsBlackDialog opens at most one blacklist notice at a time.
     */
    protected CommonAlertDialog blackPhoneNumDialog;
    private TextView tvRight;
    protected PermissionsRequester cameraPermissionsRequester;
    private View dotGreen;
    private View dotRed;
    private View dotYellow;
    private TextView errorTip;
    private TextView mTvGetCodeMode;
    private View mLySwitch;   //切换布局
    private ImageView mIvSwitch; //切换图标
    private TextView mTvSwitch; //切换文字
    /**
     * mFinderView supplies the screen size and mFinderView2 the scan rectangle for each frame;
     * checkFinderMode switches the mode of mFinderView2 only.
     */
    private CameraTextureView mPreview;
    private LinearLayout mInputContainer;
    private TextView mTvDebugTip;
    private CameraProxy mCameraProxy;
    private FinderView mFinderView;
    private FinderViewV2 mFinderView2;

    /**
     * Message codes for mRegHandler: each show code makes a dot or the tip text visible and
     * schedules its matching hide code 500 ms later.
     */
    private static final int MSG_SHOW_RED = 1;
    private static final int MSG_SHOW_YELLOW = 2;
    private static final int MSG_SHOW_GREEN = 3;
    private static final int MSG_HIDE_RED = 4;
    private static final int MSG_HIDE_YELLOW = 5;
    private static final int MSG_HIDE_GREEN = 6;
    private static final int MSG_SHOW_TEXT = 7;
    private static final int MSG_HIDE_TEXT = 8;

    /**
     * Flashes the recognition indicator dots. Each show case removes any pending hide before
     * scheduling a new one, so repeated shows extend visibility. Example: green shown at 0 ms and
     * again at 300 ms hides at 800 ms, not 500 ms. It is created with the looper of the thread
     * that constructs the activity, the main thread.
     */
    private Handler mRegHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_RED:
                    dotRed.setVisibility(View.VISIBLE);
                    removeMessages(MSG_HIDE_RED);
                    sendEmptyMessageDelayed(MSG_HIDE_RED, 500);
                    break;
                case MSG_SHOW_YELLOW:
                    dotYellow.setVisibility(View.VISIBLE);
                    removeMessages(MSG_HIDE_YELLOW);
                    sendEmptyMessageDelayed(MSG_HIDE_YELLOW, 500);
                    break;
                case MSG_SHOW_GREEN:
                    dotGreen.setVisibility(View.VISIBLE);
                    removeMessages(MSG_HIDE_GREEN);
                    sendEmptyMessageDelayed(MSG_HIDE_GREEN, 500);
                    break;
                case MSG_HIDE_RED:
                    dotRed.setVisibility(View.INVISIBLE);
                    break;
                case MSG_HIDE_YELLOW:
                    dotYellow.setVisibility(View.INVISIBLE);
                    break;
                case MSG_HIDE_GREEN:
                    dotGreen.setVisibility(View.INVISIBLE);
                    break;
                case MSG_SHOW_TEXT:
                    errorTip.setText("" + msg.obj);
                    removeMessages(MSG_HIDE_TEXT);
                    sendEmptyMessageDelayed(MSG_HIDE_TEXT, 500);
                    break;
                case MSG_HIDE_TEXT:
                    errorTip.setText("");
                    break;
            }
        }
    };
    /**
     * Timestamps that throttle the yellow and red indicator flashes in onPreviewFrame to at most
     * one flash per second each.
     */
    private long lastShowOldRegTime;
    private long lastShowRegTime;
    private long lastShowTextTime;
    /**
     * Recognition gate: true from onResume, false from onPause. onPreviewFrame and the regOld
     * callback both check it, so frames or results that arrive after a pause are dropped.
     */
    private boolean shouldReg;
    /**
     * Start time of the current phone lookup; executeOnLoadPhoneByExpressCode subtracts it to get
     * getPhoneTimeUsed for the debug text.
     */
    private long mStartGetPhoneTime;
    private boolean isLoadingCustomerInfo = false;
    private UserRepo userRepo = new UserRepoImpl();
    /**
     * Last time onPreviewFrame posted mFocusRunner; refocusing waits more than 1000 ms between
     * posts.
     */
    private long lastFocusTime;
    /**
     * Focuses on the centre of the preview, passing the view size so the proxy can map the point.
     * The width check skips the call until the view has a laid-out size.
     */
    private Runnable mFocusRunner = new Runnable() {
        @Override
        public void run() {
            if (mPreview != null && mPreview.getWidth() > 0) {
                mCameraProxy.focusOnPoint(
                        mPreview.getWidth() / 2,
                        mPreview.getHeight() / 2,
                        mPreview.getWidth(),
                        mPreview.getHeight());
            }
        }
    };
    /**
     * Main-thread queue used to run focus requests and to apply recognition results to the input
     * view; onDestroy clears it.
     */
    private Handler mUIHandler = new Handler();
    /**
     * Candidate B: phone returned by the lookup for the current code, kept only when it has no
     * mask characters. isPhoneResultB marks that the lookup has answered, with success or error.
     */
    private GetCustomerPhoneByCodeResponseV2.Data mPhoneResultB;
    private boolean isPhoneResultB = false;
    /**
     * Candidate A: phone read from the label by the recognizers, paired with the code that was in
     * the field at that moment.
     */
    private LocalOCRResult mPhoneResultA;
    private boolean isPhoneResultA = false;
    /**
     * Candidate C: result of the message-type request or the indirect info from the company
     * lookup; isPhoneResultC marks that one of them has reported. The B and C flags are reset only
     * by the clear button, so after the first answers they stay true for later codes.
     */
    private MsgType mPhoneResultC;
    private boolean isPhoneResultC = false;
    private long getPhoneTimeUsed;
    private long msgTypeTimeUsed;
    private long startMsgTypeTime;
    /**
     * Updated by the keyboard visibility listener; checkFinderMode gives it priority over every
     * other finder choice.
     */
    private boolean keyboardVisible;
    private long usedGetCompanyTime;
    /**
     * Recomputed in every onResume from a stored setting: 0 or 1 enables it, and any other value
     * disables it, including the default 2 used when nothing is stored. It turns on the phone
     * detector in onPreviewFrame and the phone finder mode.
     */
    private boolean canUseScanMobileMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // 保持屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);

        // The portrait lock is skipped only on API level 26; every other level gets it.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title), true);
        }
        // 注册平台透传消息订阅
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        // Closing the gate before stopping the preview makes any recognizer callback still in
        // flight return without touching the input view.
        super.onPause();
        shouldReg = false;
        mCameraProxy.stopPreview();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is released on every stop; onResume restarts only the preview, and only when
        // the texture view's surface is available.
        mCameraProxy.releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the setting here lets a change made on another screen take effect on return.
        // Example: a stored 1 gives true; no stored value gives 2 and false.
        int scanCodeSetting = ShareManager.getInt(this, "scanning _mode_v2", 2);
        canUseScanMobileMode = scanCodeSetting == 0 || scanCodeSetting == 1;
        // Without camera permission no preview starts; the permission grant callback only makes
        // the view visible.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (mPreview.isAvailable() && mPreview.getSurfaceTexture() != null) {
                mCameraProxy.startPreview(mPreview.getSurfaceTexture());
            }
        }
        shouldReg = true;
    }

    /**
     * The presenter performs the network requests and answers through the DeliveryScan4OCRView
     * callbacks in this class.
     */
    @Override
    protected DeliveryScan4OCRPresenter createPresenter() {
        return new DeliveryScan4OCRPresenterImpl();
    }

    /**
     * 初始化
     */
    @Override
    protected void initViews() {
        // Order matters. initComponent reads mRefuseBatch and mCheckinType from the intent, which
        // doNet needs. doNet creates inputExpressDialog, whose code field setListener then uses.
        // The base permission grant chains into the camera permission request.
        initCamera();
        initComponent();
        doNet();
        setListener();
        requestBasePermission();
        updateSwitchUI();
        // A company already held by the presenter is pushed into the freshly created input view.
        ExpressCompany defaultExpressCompany = presenter.getExpressCompany();
        if (defaultExpressCompany != null && inputExpressDialog != null) {
            inputExpressDialog.setExpressCompany(defaultExpressCompany);
        }
        // Starts customer sync for this site; its progress events come back through onEvent, which
        // refreshes the input view's customer list once isFinish is set.
        SyncCustomerServiceV3.start(this, String.valueOf(mRefuseBatch.getSiteId()));
    }

    @Override
    public void doNet() {
        // Builds the input view once; the null checks keep repeated calls from adding a second
        // view to the container. Type 2 gets the fast view, whose callback neither opens the
        // company picker nor clears candidates.
        if (mCheckinType == 2) {
            if (inputExpressDialog == null) {
                inputExpressDialog = new InputFastExpressView(this, mRefuseBatch, mRefuseExpressList, new AInputExpressView.EditSend() {
                    @Override
                    public void sendEdit() {
                        mAdapter.notifyDataSetChanged();
                        refreshBottom();
                        mIsChange = true;
                    }

                    @Override
                    public void onPickCompany() {

                    }

                    @Override
                    public void onExpressCodeChanged(String code) {
                        checkFinderMode();
                    }

                    @Override
                    public boolean isBlack(String customerPhone) {
                        return DeliverBaseScan4OCRActivity.this.isBlack(customerPhone);
                    }

                    @Override
                    public void checkExpress() {
                        checkExpressCode(false);
                    }
                });
                // The view is added at full width and wrap-content height, so the container grows
                // with it.
                mInputContainer.addView(inputExpressDialog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            if (inputExpressDialog == null) {
                inputExpressDialog = new InputExpressView(this, mRefuseBatch, mRefuseExpressList, new AInputExpressView.EditSend() {
                    @Override
                    public void sendEdit() {
                        mAdapter.notifyDataSetChanged();
                        refreshBottom();
                        mIsChange = true;
                    }

                    @Override
                    public void onPickCompany() {
                        showPickExpressCompany(false);
                    }

                    @Override
                    public void onExpressCodeChanged(String code) {
                        checkFinderMode();
                        // An emptied code field drops all three candidates; checkPhoneAndInput
                        // then runs so stale debug lines vanish, though it returns early while the
                        // phone field still holds text.
                        if(TextUtils.isEmpty(code)){
                            mPhoneResultA = null;
                            mPhoneResultB = null;
                            mPhoneResultC = null;
                            checkPhoneAndInput();
                        }
                    }

                    @Override
                    public boolean isBlack(String customerPhone) {
                        return DeliverBaseScan4OCRActivity.this.isBlack(customerPhone);
                    }

                    @Override
                    public void checkExpress() {
                        checkExpressCode(false);
                    }
                });
                mInputContainer.addView(inputExpressDialog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        // The quota query runs when the extra is 1 or absent, since 1 is the default; any other
        // value skips it.
        if (getIntent().getIntExtra("isLimitExpressCount", 1) == 1) {
            getSiteExpressCount();
        }

        // These requests start together and answer independently through their own callbacks, in
        // no fixed order.
        getSiteAdjustInfo();
        doGetMoneyResult();

        // The presenter loads the company list and the site notice settings; the list arrives in
        // executeOnLoadExpressCompany.
        presenter.requestCompany();
        presenter.requestSiteNoticeConfig(mRefuseBatch.getSiteId());
    }

    /**
     * A special parcel goes through specialDialog. Anything else, including a null response, is
     * saved at once, and the chosen company is cleared so the next code starts without one. The
     * activity closes when the check came from the back-press save option.
     */
    @Override
    public void executeOnCheckExpressCodeSuccess(CheckSpecialExpressCodeResponse response, String expressCode, boolean forFinish) {
        if (response != null && response.getData() != null && response.getData().isSpecialExpress()) {
            specialDialog(response.getData().getSpecialExpressDesc(), response.getData().isConfirmInStore(), forFinish);
        } else {
            inputExpressDialog.saveData();
            presenter.setExpressCompany(null);
            saveTempData();
            if (forFinish) {
                finish();
            }
        }
    }

    /**
     * Only a parcel that may be confirmed into store gets a cancel button and a confirm that saves
     * it. For a forbidden parcel the confirm just closes the dialog and nothing is saved, so a
     * back-press save does not finish either.
     */
    private void specialDialog(String companyStr, boolean isConfirmInStore, boolean forFinish) {
        CommonAlertDialog mSpecialDialog = new CommonAlertDialog(this);
        mSpecialDialog.setTitle("提示");
        String msg;
        if (isConfirmInStore) {
            mSpecialDialog.setBtnCancelTitle("取消");
            msg = "该快递为" + companyStr + "请及时确认，是否入库?";
        } else {
            msg = "该快递为" + companyStr + "禁止入库";
        }
        mSpecialDialog.setMessage(msg, Gravity.CENTER);
        mSpecialDialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View v, DialogInterface mDialog) {
                mDialog.dismiss();
                if (isConfirmInStore) {
                    inputExpressDialog.saveData();
                    presenter.setExpressCompany(null);
                    saveTempData();
                    if (forFinish) {
                        finish();
                    }
                }
            }
        });
        mSpecialDialog.show();
    }

    /**
     * Company id goes out as "0" when none is chosen; forFinish travels through the presenter back
     * to executeOnCheckExpressCodeSuccess so the save can end in finish().
     */
    private void checkExpressCode(boolean forFinish) {
        presenter.requestCheckSpecialExpressCode(inputExpressDialog.getExpressCode(), presenter.getExpressCompany() == null ? "0" : presenter.getExpressCompany().getExpressCompanyId() + "", mRefuseBatch.getSiteId(), CTSMApplication.getInstance().getCourierInfo().getPhone(), 0, forFinish);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_delivery_scan_4_ocr;
    }

    /**
     * initView runs after this in initComponent and sets the same title view and back button
     * again, so the back button ends up calling onBackPressed rather than finish().
     */
    protected void initTitleBar() {
        TextView tv_title = findViewById(R.id.common_header_title);
        tv_title.setText("扫描面单");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvRight = findViewById(R.id.tv_right);
        tvRight.setText("完成");
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand button stores or returns the list through handleWait with isZiti
                // false and isWait true.
                handleWait(false, true);
            }
        });
        // Manual entry: opens the input view empty, pauses scanning through the stopScanCode hook
        // and focuses the code field.
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DeliverBaseScan4OCRActivity.this, "zitijian_btn_shoudongshuru");
                inputExpressDialog.show("", "", -1, 0);
                stopScanCode();
                inputExpressDialog.showEt_express_code();
            }
        });
    }


    @Override
    public void finish() {
        // Unless an upload already set RESULT_OK, the list is handed back. A batch whose delivery
        // status is not 6 returns 7777 with isChange; a status-6 batch still marked new returns
        // 6666; a stored status-6 batch sets no result here.
        if (!isResultOk) {
            Intent intent = new Intent();
            RefuseExpressList refuseExpressListA = new RefuseExpressList();
            refuseExpressListA.setRefuseExpressList(mRefuseExpressList);
            intent.putExtra("refuseExpressList", refuseExpressListA);
            if (mRefuseBatch.getDeliveryStatus() != 6) {
                intent.putExtra("isChange", mIsChange);
                setResult(7777, intent);
            } else if (mRefuseBatch.isNew()) {
                setResult(6666, intent);
            }
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 101 refocuses the code field. Returning from the camera permission settings
            // screen asks again, and a grant then shows the preview.
            case 101:
                inputExpressDialog.showEt_express_code();
                break;
            case PermissionsConstants.RC_CAMERA_PERMISSION_SETTING:
                requestCameraPermission();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage event) {
        int what = event.what;
        Bundle bundle = event.obj;
        switch (what) {
            // Reloads this site's blacklist from MemoryStorage, so isBlack sees changes made while
            // the screen is open.
            case EventBusMessage.EVENTBUS_MSG_SYNC_BALCK_LIST_DONE:                // 通知扫描页面刷新黑名单
                Log.i(TAG, "黑名单变更事件") ;
                mSiteBlackList = MemoryStorage.getInstance().getSiteBlack(mRefuseBatch.getSiteId());
                break;
            case EventBusMessage.EVENTBUS_MSG_SYNC_SITE_COUTOMER_ADDRESS_PROGRESS:      // 刷新客户列表
                // A progress event without the isFinish key counts as finished, because the
                // default passed to getBoolean is true.
                if (bundle.getBoolean("isFinish", true)) {
                    inputExpressDialog.setCourierCustomerList();
                }
                break;
        }
    }

    /**
     * Starts the home screen and then ExpressZitiNew, so the latter sits on top of it, and closes
     * this screen.
     */
    protected void goToExpressZitiNewAcitivy() {
        Intent main = new Intent(this, HomeActivity.class);
        Intent express = new Intent(this, ExpressZitiNew.class);
        express.putExtra("checkinType", mCheckinType);
        startActivity(main);
        startActivity(express);
        finish();
    }


    /**
     * 显示投递确认框
     */
    protected void showExpressDeliverDialog() {
        // A new dialog is built only when none is showing, so repeated taps don't stack dialogs.
        // Confirming with messaging on starts the upload chain: checkAccount, getBatchNum,
        // addExpressList, doExpressResult.
        if (expressDeliverDialog == null || !expressDeliverDialog.isShowing()) {
            expressDeliverDialog = new ShowExpressDeliverDialog(this);
            expressDeliverDialog.showData(mRefuseBatch.getSiteId(), mRefuseBatch.getSiteName(), StringUtil.getDelivedMoney(mSiteFee, mRefuseExpressList.size()));
            expressDeliverDialog.setEditSend(new ShowExpressDeliverDialog.EditSend() {
                @Override
                public void sendEdit(String mobile, String date, boolean isSendMsg) {
                    if (isSendMsg) {
                        checkAccount();
                    }
                }
            });
            // BadTokenException is swallowed so a dialog requested after the window has gone does
            // not crash the screen.
            try {
                expressDeliverDialog.show();
            } catch (WindowManager.BadTokenException e) {
            }
        }
    }


    /**
     * Keeps the batch count, the count label, the money label and the done button in step with the
     * list size. Example: 3 parcels show "完成(3)" and none shows "完成". The money text has every
     * "共计" and "元" removed, so "共计6元" becomes "6".
     */
    protected void refreshBottom() {
        mRefuseBatch.setExpressCount(mRefuseExpressList.size());
        tv_num.setText(mRefuseExpressList.size() + "");
        String tm = StringUtil.getDelivedMoney(mSiteFee, mRefuseExpressList.size());
        tm = tm.replace("共计", "");
        tm = tm.replace("元", "");
        tv_money.setText(tm);
        tvRight.setText(mRefuseExpressList.size() > 0 ? String.format("完成(%d)", mRefuseExpressList.size()) : "完成");

    }

    /**
     * Appends the stored parcels for this sequence rather than replacing the list; a sequence with
     * nothing stored just refreshes the views.
     */
    protected void getLocalExpress(String expressSeq) {

        if (MemoryStorage.getInstance().getRefuseExpressList(expressSeq) != null) {
            mRefuseExpressList.addAll(MemoryStorage.getInstance().getRefuseExpressList(expressSeq));
        }
        mAdapter.notifyDataSetChanged();
        refreshBottom();
    }

    protected void doGetMoneyResult() {
        // Status 6 loads from the intent for a new batch or from MemoryStorage for an existing
        // one; every other status takes the intent list.
        if (mRefuseBatch.getDeliveryStatus() == 6) {
            hideLoadingDialog();
            if (mRefuseBatch.isNew()) {
                getIntentRefuseExpress();
            } else {
                getLocalExpress(mRefuseBatch.getExpressSeq());
            }
        } else {
            getIntentRefuseExpress();
        }
    }

    protected void getIntentRefuseExpress() {
        // Items from the intent are re-tagged with this batch's sequence before being added; a
        // missing wrapper, or one that reports a zero count, adds nothing.
        RefuseExpressList mRefuseExpressListA = (RefuseExpressList) getIntent().getSerializableExtra("refuseExpressList");
        if (mRefuseExpressListA != null && mRefuseExpressListA.getExpressCount() != 0) {
            List<RefuseExpress> list = mRefuseExpressListA.getRefuseExpressList();
            for (RefuseExpress mExpress : list) {
                mExpress.setExpressSeq(mRefuseBatch.getExpressSeq());
            }
            mRefuseExpressList.addAll(list);
            mAdapter.notifyDataSetChanged();
            refreshBottom();
        }
    }

    /**
     * The loading dialog stays up until the fee request answers. On success the fee is stored and
     * the confirm dialog opens with the new total; on failure the message is toasted. The totals
     * are refreshed in both cases.
     */
    protected void getSiteFee() {

        ExpressInterUtil mExpressInterUtil = new ExpressInterUtil();
        mExpressInterUtil.setExpressGetFee(new ExpressInterUtil.ExpressGetFee() {
            @Override
            public void doSuccess(boolean result, String msg, String siteFee) {
                hideLoadingDialog();
                if (result) {
                    mSiteFee = siteFee;
                    showExpressDeliverDialog();
                } else {
                    ToastTool.showToastShort(DeliverBaseScan4OCRActivity.this, msg);
                }
                refreshBottom();
            }
        });

        showLoadingDialog();
        mExpressInterUtil.getSiteFee(mRefuseBatch.getSiteId(), "1", mCheckinType);
    }


    /**
     * 获取站点当天还可以接收多少快递量
     */
    private void getSiteExpressCount() {
        // Shows the site's remaining intake for today: 0 opens a tip dialog, a positive count is
        // toasted and -1 shows nothing. The count goes to the input view, which also gets -1 when
        // the count is null or the request fails.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("siteId", mRefuseBatch.getSiteId());
        // The anonymous TypeToken subclass carries the Integer type to the parser.
        new RequestClient<Integer>(this).postRequest(AppInterface.expressGetSiteExpressCount(), new TypeToken<Integer>() {
        }.getType(), requestParams, new PostCallBack<Integer>() {
            @Override
            public void onResponse(Integer count) {
                if (count != null) {
                    if (count != -1) {
                        if (count == 0) {
                            new CommonTipDialog(DeliverBaseScan4OCRActivity.this, getString(R.string.site_no_express_count)).show();
                        } else {
                            ToastTool.showToastShort(DeliverBaseScan4OCRActivity.this, "此站点今日还可再收" + count + "件");
                        }
                    }

                    if (inputExpressDialog != null) {
                        inputExpressDialog.setSiteExpressCount(count);
                    }
                } else if (inputExpressDialog != null) {
                    inputExpressDialog.setSiteExpressCount(-1);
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
     * 获取站点调价信息
     */
    protected void getSiteAdjustInfo() {
        // The fee adjustment dialog appears only when the server's adjustTime differs from the one
        // stored for this site, and the new record is then saved, so each adjustment shows once.
        // Example: stored "T1" and received "T1" shows nothing; received "T2" shows it and
        // overwrites.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("siteId", mRefuseBatch.getSiteId());
        new RequestClient<SiteAdjustInfo>(this).postRequest(AppInterface.expressGetSiteAdjustInfoUrl(), SiteAdjustInfo.class, requestParams, new PostCallBack<SiteAdjustInfo>() {
            @Override
            public void onResponse(SiteAdjustInfo siteAdjustInfo) {
                hideLoadingDialog();
                if (siteAdjustInfo != null && !TextUtils.isEmpty(siteAdjustInfo.getAdjustTime())) {
                    SiteAdjustInfoDao dao = new SiteAdjustInfoDao(DeliverBaseScan4OCRActivity.this);
                    SiteAdjustInfo before = dao.findBySiteId(mRefuseBatch.getSiteId());
                    if (before == null || !siteAdjustInfo.getAdjustTime().equals(before.getAdjustTime())) {
                        showSiteFeeAdjustDialog(siteAdjustInfo, mRefuseBatch.getSiteName());
                        siteAdjustInfo.setSiteId(mRefuseBatch.getSiteId());
                        dao.saveOrUpdate(siteAdjustInfo);
                    }
                }
            }

            @Override
            public void onFailure(ResponseBody body) {
                hideLoadingDialog();
                ToastTool.showToastShort(DeliverBaseScan4OCRActivity.this, body.getMsg());
            }
        });
    }

    /**
     * 站点调价
     */
    protected void showSiteFeeAdjustDialog(SiteAdjustInfo siteAdjustInfo, String siteName) {
        // Reuses one dialog instance and replaces its data on each call.
        if (siteFeeAdjustInfoDialog == null) {
            siteFeeAdjustInfoDialog = new SiteFeeAdjustInfoDialog(this);
        }
        siteFeeAdjustInfoDialog.setData(siteAdjustInfo, siteName);
        siteFeeAdjustInfoDialog.show();
    }


    /**
     * 点收校验账户
     */
    protected void checkAccount() {
        // Checks the account for the whole list. A response of exactly 1 keeps the loading dialog
        // up and moves on to getBatchNum; null or any other value closes it and shows
        // MoneyNotEnoughDialog.
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", mRefuseBatch.getSiteId());
        params.put("expressCount", mRefuseExpressList.size());
        // The fixed expressType 1 matches the "1" passed to getSiteFee, getBatchNum's upload and
        // addExpressList.
        params.put("expressType", 1);
        params.put("checkinType", mCheckinType);
        new RequestClient<Integer>(this).postRequest(AppInterface.expressCheckAccountUrl(), Integer.class, params, new PostCallBack<Integer>() {
            @Override
            public void onResponse(Integer bool) {

                if (bool != null && bool == 1) {
                    getBatchNum();
                } else {
                    hideLoadingDialog();
                    new MoneyNotEnoughDialog(DeliverBaseScan4OCRActivity.this).show();
                }
            }

            @Override
            public void onFailure(ResponseBody body) {
                hideLoadingDialog();
                ToastTool.showToastShort(DeliverBaseScan4OCRActivity.this, body.getMsg());
            }
        });

    }


    /**
     * 生成批次号
     */
    protected void getBatchNum() {
        // Gets a new batch number for the site. On success that number goes to addExpressList; on
        // failure the message is toasted and the chain stops there.
        ExpressInterUtil mExpressInterUtil = new ExpressInterUtil();
        mExpressInterUtil.setExpressGeBatchNum(new ExpressInterUtil.ExpressGeBatchNum() {
            @Override
            public void doSuccess(boolean result, String msg, String batchNum) {
                hideLoadingDialog();
                if (result) {
                    addExpressList(batchNum);
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), msg);
                }
            }
        });

        showLoadingDialog();
        mExpressInterUtil.getBatchNum(mRefuseBatch.getSiteId());
    }

    /**
     * 取消批次
     */
    protected void cancelBatch(boolean isReSetResult) {
        // Both outcomes close the screen: isReSetResult true uses the 800 ms finishLater, false
        // finishes at once, and a failure also toasts the message.
        ExpressInterUtil mExpressInterUtil = new ExpressInterUtil();
        mExpressInterUtil.setExpressCancelBatch(new ExpressInterUtil.ExpressCancelBatch() {
            @Override
            public void doSuccess(boolean result, String msg) {
                if (result) {
                    if (isReSetResult) {
                        finishLater();
                    } else {
                        finish();
                    }
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), msg);

                    if (isReSetResult) {
                        finishLater();
                    } else {
                        finish();
                    }
                }
            }
        });
        // The old site and sequence from the intent take precedence only when both are non-null.
        if (mOldSiteId != null && mOldExpressSeq != null) {
            mExpressInterUtil.cancelBatch(mOldSiteId, mOldExpressSeq);
        } else {
            mExpressInterUtil.cancelBatch(mRefuseBatch.getSiteId(), mRefuseBatch.getExpressSeq());
        }
    }

    /**
     * 处理批量入库结果
     */
    protected void doExpressResult(final List<ExpressResult> resultList) {
        // An entry with result code 1 counts as failed. With failures the closing steps wait until
        // the failure dialog reports back; without any they run at once. Status-6 batches close
        // after a delay, while others cancel their batch first, which also ends in finishLater.
        final List<ExpressResult> failedList = new ArrayList<>();
        for (ExpressResult expressResult : resultList) {
            if (expressResult.getResultCode() == 1) {
                failedList.add(expressResult);
            }
        }
        if (failedList.size() > 0) {
            ExpressFailDialog mDialog = new ExpressFailDialog(DeliverBaseScan4OCRActivity.this, failedList);
            mDialog.setEditSend(new ExpressFailDialog.EditSend() {
                @Override
                public void sendEdit() {
                    showDeliverResult(failedList.size());
                    DeliverBaseScan4OCRActivity.this.setResult(RESULT_OK);
                    isResultOk = true;
                    if (mRefuseBatch.getDeliveryStatus() == 6) {
                        finishLater();
                    } else {
                        cancelBatch(true);
                    }
                }
            });
            mDialog.show();

        } else {
            showDeliverResult(failedList.size());
            DeliverBaseScan4OCRActivity.this.setResult(RESULT_OK);
            isResultOk = true;
            if (mRefuseBatch.getDeliveryStatus() == 6) {
                finishLater();
            } else {
                cancelBatch(true);
            }
        }
    }

    /**
     * 添加快递
     */
    protected void addExpressList(String batchNum) {
        ExpressInterUtil mExpressInterUtil = new ExpressInterUtil();
        mExpressInterUtil.setExpressAddExpressList(new ExpressInterUtil.ExpressAddExpressList() {
            @Override
            public void doSuccess(boolean result, String msg, List<ExpressResult> resultList) {
                hideLoadingDialog();
                if (result) {
                    doExpressResult(resultList);
                } else {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), msg);
                }
            }
        });

        showLoadingDialog();
        // Type 2 uploads only the tracking codes; other types send the full parcel objects.
        if (mCheckinType == 2) {
            List<String> codeList = new ArrayList<>();
            for (RefuseExpress mRefuseExpress : mRefuseExpressList) {
                codeList.add(mRefuseExpress.getExpressCode());
            }
            mExpressInterUtil.fastAddExpressList(mRefuseBatch.getSiteId(), batchNum, "1", codeList);
        } else {
            mExpressInterUtil.addExpressList(mRefuseBatch.getSiteId(), batchNum, "1", mRefuseExpressList);
        }
    }

    /**
     * 显示点收结果
     *
     * @param succeedNum 失败件数
     */
    protected void showDeliverResult(int succeedNum) {
        // The argument is the number of failed parcels, so the toast reports the rest. Example: 10
        // parcels with 2 failed reports 8; if all 10 failed no toast appears.
        int index = mRefuseExpressList.size() - succeedNum;
        if (index > 0) {
            ToastTool.showToastLong(DeliverBaseScan4OCRActivity.this, "已向" + mRefuseBatch.getSiteName() + "投递" + (mRefuseExpressList.size() - succeedNum) + "件，等待店主确认中……");
        }
    }

    protected void initSoundPool() {
        // Allows one stream at a time; key 1 is the only sound registered, mapped to the load id
        // SoundPool returns.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mapSRC = new HashMap<>();
        mapSRC.put(1, sp.load(this, R.raw.msg, 0));
    }

    /**
     * 播放
     *
     * @param sound 编号
     * @param loop  播放次数
     */
    protected void play(int sound, int loop) {
        // The first call records the user's music volume. Every call then raises the stream to its
        // maximum before playing, and doOnStop can restore the recorded level.
        if (audioMgr == null) {
            audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (!isSetCurrentVolume) {
            currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
            isSetCurrentVolume = true;
        }
        audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        // In SoundPool.play the loop argument is a repeat count: 0 plays once and -1 repeats until
        // stopped.
        sp.play(mapSRC.get(sound), 1, 1, 0, loop, 0);
    }

    protected void showIsBlackDialog(String customerPhone) {
        // Shows at most one blacklist dialog; a call while it is showing does nothing.
        if (blackPhoneNumDialog == null || !blackPhoneNumDialog.isShowing()) {
            blackPhoneNumDialog = new CommonAlertDialog(this);
            blackPhoneNumDialog.setMessage("该站点拒绝接收" + customerPhone + "用户快件", Gravity.LEFT);
            blackPhoneNumDialog.setBtnConfirmTitle("我知道了",new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface mDialog) {
                    blackPhoneNumDialog.dismiss();
                }
            });
            blackPhoneNumDialog.show();
        }
    }

    /**
     * 做点延时操作后再finish 可以让展示结果友好一点
     */
    protected void finishLater() {
        // A full-screen focusable popup over an empty view stays up for 800 ms, so touches don't
        // reach the screen while the result toast is read; then the activity finishes. Window
        // token errors are swallowed.
        try {
            View view = new View(DeliverBaseScan4OCRActivity.this);
            final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, -1, -1);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        popupWindow.dismiss();
                    } catch (WindowManager.BadTokenException e) {
                    }
                    DeliverBaseScan4OCRActivity.this.finish();
                }
            }, 800);
        } catch (WindowManager.BadTokenException e) {
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the list and the change flag so onRestoreInstanceState can rebuild them after the
        // activity is recreated.
        outState.putSerializable("isChange", mIsChange);
        RefuseExpressList mExpressList = new RefuseExpressList();
        mExpressList.setRefuseExpressList(mRefuseExpressList);
        outState.putSerializable("refuseExpressList", mExpressList);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIsChange = savedInstanceState.getBoolean("isChange");
        RefuseExpressList mExpressList = (RefuseExpressList) savedInstanceState.getSerializable("refuseExpressList");
        // Only a non-empty saved list replaces the contents, and it does so through clear and
        // addAll, which keeps the shared list instance.
        if (mExpressList != null && mExpressList.getExpressCount() > 0) {
            mRefuseExpressList.clear();
            mRefuseExpressList.addAll(mExpressList.getRefuseExpressList());
            mAdapter.notifyDataSetChanged();
            refreshBottom();
        }
    }

    protected void requestCameraPermission() {
        // A grant only shows the preview; the preview itself starts in onResume. Cancelling the
        // settings prompt closes that dialog, and a denial does nothing here.
        if (cameraPermissionsRequester == null) {
            cameraPermissionsRequester = new PermissionsRequester(this,
                    new String[]{Manifest.permission.CAMERA},
                    "由于腾云管家无法获得相机权限，不能正常扫码，请开启权限再使用扫码功能",
                    PermissionsConstants.RC_CAMERA_PERMISSION_SETTING, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    if (ContextCompat.checkSelfPermission(DeliverBaseScan4OCRActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        mPreview.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPermissionsDenied() {

                }

                @Override
                public void onPermissionsDialogCancel() {
                    cameraPermissionsRequester.dismissPermissionsSettingDialog();
                }
            });
        }
        cameraPermissionsRequester.requestPermission();
    }

    protected void requestBasePermission() {
        // Storage and phone-state permissions are requested first; their grant calls
        // afterBasePermissionsGranted, which asks for the camera, so the camera prompt follows the
        // base grant. Cancelling the settings prompt sends the user to the home screen.
        if (basePermissionsRequester == null) {
            basePermissionsRequester = new PermissionsRequester(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                    "由于腾云管家无法获得手机信息和存储空间权限，不能正常运行，请开启权限再使用腾云管家",
                    PermissionsConstants.RC_BASE_PERMISSION_SETTING, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    afterBasePermissionsGranted();
                }

                @Override
                public void onPermissionsDenied() {

                }

                @Override
                public void onPermissionsDialogCancel() {
                    // 权限管理页面禁用后不允许再使用
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    // NEW_TASK is set because the home screen is started as a separate task.
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }
            });
        }
        basePermissionsRequester.requestPermission();
    }

    @Override
    protected void afterBasePermissionsGranted() {
        requestCameraPermission();
    }

    /**
     * 打开等待框
     */
    private void showLoadingDialog() {
        // One non-cancelable dialog is reused by every request; errors while showing it are
        // printed instead of thrown.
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

    /**
     * 隐藏等待框
     */
    private void hideLoadingDialog() {
        // Dismiss errors raised when the activity is no longer in front are swallowed, and
        // anything else is printed.
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                try {
                    mLoadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // activity不在栈顶时访问Windows Token错误
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否在黑名单
     *
     * @param customerPhone 手机号码
     * @return 是否在当前站点的黑名单中
     */
    protected boolean isBlack(String customerPhone) {
        // A phone counts as blacklisted only when an entry matches both the phone and this batch's
        // site id; the list comes from initComponent and is refreshed by the blacklist event.
        for (SiteBlack bk : mSiteBlackList) {
            if (bk.getUserPhone().equals(customerPhone) && bk.getSiteId().equals(mRefuseBatch.getSiteId())) {
                return true;
            }
        }
        return false;
    }

    protected void doOnStop() {
        // Restores the music volume only when play() recorded it first.
        if (audioMgr == null) {
            audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (isSetCurrentVolume) {
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);//恢复原先的系统音量
        }
    }


    @Override
    public void setListener() {
        mLySwitch = findViewById(R.id.ly_switch);
        mIvSwitch = findViewById(R.id.iv_switch);
        mTvSwitch = findViewById(R.id.tv_switch);

        // Icon and text toggle auto company the same way. Going from auto to fixed opens the
        // company picker; going back to auto only updates the switch.
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAuto = presenter.isAutoCompany();
                if (isAuto) {
                    presenter.setAutoCompany(false);
                    updateSwitchUI();
                    showPickExpressCompany(true);
                } else {
                    presenter.setAutoCompany(true);
                    updateSwitchUI();
                }
            }
        });
        mTvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAuto = presenter.isAutoCompany();
                if (isAuto) {
                    presenter.setAutoCompany(false);
                    updateSwitchUI();
                    showPickExpressCompany(true);
                } else {
                    presenter.setAutoCompany(true);
                    updateSwitchUI();
                }
            }
        });

        // Tapping a parcel opens its edit dialog by check-in type; an edit notifies the adapter
        // and marks the list changed, but does not call refreshBottom.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RefuseExpress mExpress = mRefuseExpressList.get(position);
                if (mCheckinType == 2) {
                    ModifyFastExpressDialog dialog = new ModifyFastExpressDialog(DeliverBaseScan4OCRActivity.this, mExpress, mRefuseBatch, mRefuseExpressList, new ModifyFastExpressDialog.EditSend() {
                        @Override
                        public void sendEdit() {
                            mAdapter.notifyDataSetChanged();
                            mIsChange = true;
                        }
                    });
                    dialog.show();
                } else if (mCheckinType == 2) {
                    ModifyFastExpressDialog dialog = new ModifyFastExpressDialog(DeliverBaseScan4OCRActivity.this, mExpress, mRefuseBatch, mRefuseExpressList, new ModifyFastExpressDialog.EditSend() {
                        @Override
                        public void sendEdit() {
                            mAdapter.notifyDataSetChanged();
                            mIsChange = true;
                        }
                    });
                    dialog.show();
                } else {
                    // The full edit dialog receives the presenter's company list and can ask the
                    // presenter to reload it.
                    ModifyExpressDialog dialog = new ModifyExpressDialog(DeliverBaseScan4OCRActivity.this, mExpress, mRefuseBatch, mRefuseExpressList, presenter.getExpressCompanyList(), new ModifyExpressDialog.EditSend() {
                        @Override
                        public void sendEdit() {
                            mAdapter.notifyDataSetChanged();
                            mIsChange = true;
                        }

                        @Override
                        public void requestExpressCompany() {
                            presenter.requestCompany();
                        }

                        @Override
                        public List<ExpressCompany> getExpressCompanyList() {
                            return presenter.getExpressCompanyList();
                        }

                        @Override
                        public void showActWaitDialog() {
                        }

                        @Override
                        public void hideActWaitDialog() {
                        }
                    });
                    dialog.show();
                }
            }
        });

        // 闪光灯开关
        img_express_light_on_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Devices without a camera flash get a toast, and the flash state is left alone.
                if (!getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    ToastTool.showToastShort(CTSMApplication.getInstance(), "手机不支持闪光灯!");
                    return;
                }
                switchFlashMode();
            }
        });

        // When the code field loses focus with text in it, the company and phone lookups start for
        // that code, the same as after a scan.
        inputExpressDialog.getEtExpressCode().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(inputExpressDialog.getExpressCode())) {
                        getExpressInfoAndPhone(inputExpressDialog.getExpressCode());
                    }
                }
            }
        });
    }

    private void updateSwitchUI() {
        // Icon and label reflect the presenter's auto company flag; every place here that changes
        // the flag calls this afterwards.
        boolean option = presenter.isAutoCompany();
        if (!option) {
            mIvSwitch.setImageResource(R.mipmap.ic_switch_off);
            mTvSwitch.setText("固定品牌");
        } else {
            mIvSwitch.setImageResource(R.mipmap.ic_switch_on);
            mTvSwitch.setText("自动品牌");
        }
    }

    private void saveTempData() {
        // An empty list is never stored, and only status-6 batches are stored. Clearing the new
        // flag means a later finish() sets no 6666 result.
        if (mRefuseExpressList.size() <= 0) {
            return;
        }
        if (mRefuseBatch.getDeliveryStatus() == 6) {
            if (mRefuseBatch.isNew()) {
                mRefuseBatch.setNew(false);
                MemoryStorage.getInstance().setRefuseExpress(mRefuseExpressList);
                MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
            } else {
                MemoryStorage.getInstance().setRefuseExpress(mRefuseExpressList);
                MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
            }
        }
    }

    /**
     * With parcels and status 6, the list and batch are stored and the new flag is cleared. For
     * the done button (isZiti false, isWait true) the waiting screen opens with the batch and
     * RESULT_OK with from_scan is set; because the batch is no longer new, finish() adds no result
     * of its own. Any other status just finishes, returning 7777. An empty list only gets a toast.
     */
    private void handleWait(boolean isZiti, boolean isWait) {
        MobclickAgent.onEvent(this, "zitijian_btn_shaohou");
        if (mRefuseExpressList.size() > 0) {
            if (mRefuseBatch.getDeliveryStatus() == 6) {
                if (mRefuseBatch.isNew()) {
                    mRefuseBatch.setNew(false);
                    MemoryStorage.getInstance().setRefuseExpress(mRefuseExpressList);
                    MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
                    if (isZiti) {
                        goToExpressZitiNewAcitivy();
                    }
                } else {
                    MemoryStorage.getInstance().setRefuseExpress(mRefuseExpressList);
                    MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, mCheckinType);
                    if (isZiti) {
                        finish();
                    }
                }
                if (!isZiti && isWait) {
                    Intent intent = new Intent(this, ExpressWaitDeliverNewVersion.class);
                    intent.putExtra("refuseBatch", mRefuseBatch);
                    intent.putExtra("checkinType", mCheckinType);
                    startActivity(intent);

                    Intent result = new Intent();
                    result.putExtra("from_scan", true);
                    setResult(RESULT_OK, result);

                    finish();
                }
            } else {
                finish();
            }
        } else {
            ToastTool.showToastShort(this, "请先录入面单");
        }
    }

    /**
     * Stops at the first parcel whose phone is blacklisted and shows that phone; otherwise fetches
     * the fee, whose success opens the delivery confirm dialog.
     */
    private void handleDone() {
        MobclickAgent.onEvent(this, "zitijian_btn_lijitoudi");
        if (mRefuseExpressList.size() > 0) {
            for (RefuseExpress mExpress : mRefuseExpressList) {
                if (isBlack(mExpress.getCustomerPhone())) {
                    showIsBlackDialog(mExpress.getCustomerPhone());
                    return;
                }
            }
            getSiteFee();
        } else {
            ToastTool.showToastShort(this, "请先录入面单");
        }
    }

    @Override
    public void onBackPressed() {
        // The save prompt appears only when a company is chosen and the input view reports unsaved
        // input. "Exit" finishes without saving. "Save and exit" runs the special-parcel check
        // with forFinish true, so closing happens in executeOnCheckExpressCodeSuccess or in the
        // special dialog's confirm.
        if (presenter.getExpressCompany() != null && inputExpressDialog != null && inputExpressDialog.isNeedShowSaveTipOnBack()) {
            CommonAlertDialog dialog = new CommonAlertDialog(DeliverBaseScan4OCRActivity.this);
            dialog.setTitle("温馨提示");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("即将退出该页面，是否保存数据？", Gravity.CENTER);
            dialog.setBtnCancelTitle("退出", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface mDialog) {
                    mDialog.dismiss();
                    DeliverBaseScan4OCRActivity.this.finish();
                }
            });
            dialog.setBtnConfirmTitle("保存并退出", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface mDialog) {
                    mDialog.dismiss();
                    checkExpressCode(true);
                }
            });
            dialog.show();

        } else {
            super.onBackPressed();
        }
    }



    protected void initView() {
        mTvDebugTip = findViewById(R.id.tv_debug_tip);
        dotGreen = findViewById(R.id.dot_green);
        dotRed = findViewById(R.id.dot_red);
        dotYellow = findViewById(R.id.dot_yellow);
        errorTip = findViewById(R.id.tv_error_tip);
        tvCabinet = findViewById(R.id.tv_cabinet);

        StringBuffer tvCabinetSB = new StringBuffer();

        // Header text is the courier's name line, when courier info exists, followed by the site
        // name.
        CourierInfo cInfo = CTSMApplication.getInstance().getCourierInfo();
        if (cInfo != null) {
            tvCabinetSB.append(cInfo.getRealName());
            tvCabinetSB.append(" 正在录入\n");
        }
        tvCabinetSB.append(mRefuseBatch.getSiteName());
        tvCabinet.setText(tvCabinetSB.toString());

        TextView tvTitle = findViewById(R.id.common_header_title);
        tvTitle.setText("面单扫描");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //点击确定
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A company must be chosen and must not be the one named "其他"; handleOk then
                // decides whether the special-parcel check runs. The keyboard is hidden afterwards
                // unless the company check returned early.
                if(inputExpressDialog != null){
                    if (presenter.getExpressCompany() == null || "其他".equals(presenter.getExpressCompany().getCompanyName())) {
                        ToastTool.showToastShort(DeliverBaseScan4OCRActivity.this, "请选择快递公司");
                        return;
                    }
                    boolean canCheckExpress = inputExpressDialog.handleOk();
                    if(canCheckExpress){
                        checkExpressCode(false);
                    }
                }

                if (getCurrentFocus() != null) {
                    KeyBoardUtils.hideKeyboard(getCurrentFocus(), DeliverBaseScan4OCRActivity.this);
                }

            }
        });

        findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing also resets the B and C answered flags, so the next merge waits again
                // for both lookups.
                if (inputExpressDialog != null) {
                    inputExpressDialog.handleClear();
                }
                isPhoneResultA = false;
                isPhoneResultB = false;
                isPhoneResultC = false;
                mPhoneResultA = null;
                mPhoneResultB = null;
                mPhoneResultC = null;
            }
        });

        img_express_light_on_off = findViewById(R.id.img_express_light_on_off);

        tv_num = findViewById(R.id.tv_num);
        tv_money = findViewById(R.id.tv_money);

        mListView = findViewById(R.id.listview_express);
        updateTopViewHeight();
        mFinderView = findViewById(R.id.finder_view) ;
        mFinderView2 = findViewById(R.id.finder_view_v2) ;
        mPreview = findViewById(R.id.camera_view);
        // The camera proxy comes from the texture view, and this activity becomes its preview
        // callback, which feeds onPreviewFrame.
        mCameraProxy = mPreview.getCameraProxy();
        mCameraProxy.setPreviewCallback(this);
        // The preview is shown only with camera permission; otherwise the permission grant
        // callback shows it later.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mPreview.setVisibility(View.VISIBLE);
        }

        mInputContainer = findViewById(R.id.input_container);
        mTvGetCodeMode = findViewById(R.id.tv_get_code_mode);
        mTvGetCodeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Keyboard changes run the layout hook and move the finder to the simple mode while
        // typing.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                keyboardVisible = isOpen;
                updateTopViewHeight();
                checkFinderMode();
            }
        });
    }

    private void checkFinderMode() {
        // Priority: an open keyboard gives the simple finder; otherwise a code in the field with
        // phone mode on gives the phone finder; otherwise the code finder. Example: keyboard
        // closed and an empty field gives bigScanCode.
        if (keyboardVisible) {
            mFinderView2.simpleMode();
        } else if (!TextUtils.isEmpty(inputExpressDialog.getExpressCode()) && canUseScanMobileMode) {
            mFinderView2.bigScanPhone();
        } else {
            mFinderView2.bigScanCode();
        }
    }

    protected void initAdapter() {
        // Delete callback: the adapter removes the item and the batch count follows. A stored
        // status-6 batch is rewritten in MemoryStorage, or deleted from it when the last item
        // went.
        mAdapter = new RefuseExpressAdapter(this, mRefuseExpressList, mCheckinType, new RefuseExpressAdapter.EditSend() {
            @Override
            public void sendEdit(RefuseExpress mExpress) {
                mAdapter.removeExpressItem(mExpress);
                mRefuseBatch.setExpressCount(mRefuseExpressList.size());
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
        // Intent values come first because initView and initAdapter read mRefuseBatch and
        // mCheckinType; initAdapter follows initView because it needs mListView.
        mCheckinType = getIntent().getIntExtra("checkinType", 1);
        mRefuseBatch = (RefuseBatch) getIntent().getSerializableExtra("refuseBatch");
        mSiteFee = getIntent().getStringExtra("mSiteFee");
        mOldSiteId = getIntent().getStringExtra("oldSiteId");
        mOldExpressSeq = getIntent().getStringExtra("oldExpressSeq");
        mSiteBlackList = MemoryStorage.getInstance().getSiteBlack(mRefuseBatch.getSiteId());
        initSoundPool();
        initTitleBar();
        initView();
        initAdapter();
    }

    @Override
    protected void onDestroy() {
        // 反注册平台透传消息的订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (sp != null) {
            sp.release();
        }
        mUIHandler.removeCallbacksAndMessages(null);
        mRegHandler.removeCallbacksAndMessages(null);
        RecognizeFactory.getInstance().release();
        System.gc();
        super.onDestroy();
    }


    // 初始化摄像头
    protected void initCamera() {

    }


    /**
     * Toggles the flash in the proxy, then redraws the icon from the mode the proxy reports.
     */
    protected void switchFlashMode() {
        mCameraProxy.toggleFlash();
        updateFlashUI();
    }

    private void updateFlashUI() {
        // Mode 1 shows the on icon; 0 and every other value show the off icon.
        int mode = mCameraProxy.getFlash();
        switch (mode) {
            case 0:
                img_express_light_on_off.setImageResource(R.mipmap.icon_flashlight_off);
                break;
            case 1:
                img_express_light_on_off.setImageResource(R.mipmap.icon_flashlight_on);
                break;
            default:
                img_express_light_on_off.setImageResource(R.mipmap.icon_flashlight_off);
                break;
        }
    }

    /**
     * Empty hook, protected like stopScanCode; handleRegResult calls it one second after a fast
     * save, so a subclass can restart scanning here.
     */
    protected void reScanCode() {

    }

    protected void stopScanCode() {

    }

    /**
     * Marks the phone lookup as answered even on failure, so it does not hold back the merge; no
     * merge runs from here.
     */
    @Override
    public void executeOnLoadPhoneByExpressCodeError(ErrorResult error) {
        isLoadingCustomerInfo = false;
        if (inputExpressDialog != null) {
            inputExpressDialog.showPhoneProcessBar(false);
        }
        isPhoneResultB = true;
    }

    /**
     * A failed message-type request still counts as answered for C.
     */
    @Override
    public void onMsgSendError() {
        isPhoneResultC = true;
    }

    @Override
    public void executeOnLoadPhoneByExpressCode(String expressCode, GetCustomerPhoneByCodeResponseV2.Data customerPhone) {
        isLoadingCustomerInfo = false;
        if (inputExpressDialog != null) {
            inputExpressDialog.showPhoneProcessBar(false);
        }
        isPhoneResultB = true;

        // A response is kept only for the code still in the field, with a non-empty phone
        // containing no "*" or "-". Stale codes and masked phones leave B empty; for example,
        // "138****1234" is dropped. The merge runs either way.
        if (customerPhone != null &&
                expressCode != null &&
                expressCode.equals(inputExpressDialog.getExpressCode()) &&
                !TextUtils.isEmpty(customerPhone.getCustomerPhone()) &&
                !"***".equals(customerPhone.getCustomerPhone()) &&
                !customerPhone.getCustomerPhone().contains("*") &&
                !customerPhone.getCustomerPhone().contains("-")) {
            customerPhone.setExpressCode(expressCode);
            mPhoneResultB = customerPhone;
            getPhoneTimeUsed = Math.abs(System.currentTimeMillis() - mStartGetPhoneTime);
            checkPhoneAndInput();
            UMEvent.onEventYunDuanShuju(this);
            isLoadingCustomerInfo = false;
            if (inputExpressDialog != null) {
                inputExpressDialog.showPhoneProcessBar(false);
            }
        } else {
            mPhoneResultB = null;
            checkPhoneAndInput();
        }

    }

    protected void getCustomerPhoneByCodeNet(final String expressCode) {
        // Empty codes are ignored. B is cleared before the request, so an answer for an earlier
        // code can't be merged while this one is pending.
        if (TextUtils.isEmpty(expressCode)) {
            return;
        }

        // 从接口获取手机号
        if (inputExpressDialog != null) {
            inputExpressDialog.showPhoneProcessBar(true);
            inputExpressDialog.clearRecommendPhoneList();
        }
        mPhoneResultB = null;
        mStartGetPhoneTime = System.currentTimeMillis();
        presenter.requestPhoneByExpressCode(mRefuseBatch.getSiteId(), expressCode);
    }

    /**
     * The id must match a company in the presenter's loaded list; an empty id, no list or no match
     * leaves everything unchanged. The voice prompt plays only when the company differs from the
     * current one or none is chosen. Example: current id "5" and new "5" sets it silently.
     */
    private void handleSetCompany(String expressCompanyId) {
        ExpressCompany c = null;
        if (!TextUtils.isEmpty(expressCompanyId)) {
            final List<ExpressCompany> mData = presenter.getExpressCompanyList();
            if (mData != null && mData.size() > 0) {
                for (ExpressCompany item : mData) {
                    if (expressCompanyId.equals(item.getExpressCompanyId())) {
                        c = item;
                        break;
                    }
                }
            }
        }
        if (c == null) {
            return;
        }
        ExpressCompany curCompany = presenter.getExpressCompany();
        boolean compareSameCompany = false;
        if (curCompany != null) {
            if (curCompany.getExpressCompanyId().equals(c.getExpressCompanyId())) {
                // 快递公司一样
                compareSameCompany = true;
            } else {
                compareSameCompany = false;
            }
        }
        if (!compareSameCompany) {
            VoiceHelper.playCompanyWithId(c.getExpressCompanyId());
        }
        presenter.setExpressCompany(c);
        if (inputExpressDialog != null) {
            inputExpressDialog.setExpressCompany(c);
        }
        updateSwitchUI();
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        try {
            Log.i(TAG, "onPreviewFrame:" + shouldReg);
            if (!shouldReg) {
                return;
            }
            // More than once per second, a centre focus is posted to the main thread and the green
            // dot flashes.
            if (System.currentTimeMillis() - lastFocusTime > 1000) {
                mUIHandler.post(mFocusRunner);
                lastFocusTime = System.currentTimeMillis();
                mRegHandler.sendEmptyMessage(MSG_SHOW_GREEN);
            }
            // The recognizers get the preview size, the frame, the finder's display rectangle and
            // the screen size, plus the rotation from the proxy.
            Camera.Size previewSize = camera.getParameters().getPreviewSize();
            Param p = new Param(
                    previewSize.width,
                    previewSize.height,
                    data,
                    mFinderView2.getDisplayRectF(),
                    mFinderView.getScreenSize());
            p.setRotation(mCameraProxy.calculateCameraPreviewOrientation(this));
            // setSource gets its own copy of the frame, so later writes to data don't reach the
            // copy.
            p.setSource(Arrays.copyOf(data, data.length));

            // regOld runs on every frame that passes the gate. Its results are dropped if the gate
            // has closed meanwhile, and its errors flash the yellow dot at most once per second.
            RecognizeFactory.getInstance().regOld(p, new RecognizeFactory.IRecognizeCallback() {
                @Override
                public void onRecognize(Param p, String phone, String code) {
                    if (!shouldReg) {
                        return;
                    }
                    handleRegResult(phone, code);
                }

                @Override
                public void onRecognizeError(int errorCode) {
                    if (System.currentTimeMillis() - lastShowOldRegTime > 1000) {
                        lastShowOldRegTime = System.currentTimeMillis();
                        mRegHandler.sendEmptyMessage(MSG_SHOW_YELLOW);
                    }
                }
            });
            // The phone detector runs only in phone mode; each result flashes the red dot at most
            // once per second and goes through handleRegResult.
            if (canUseScanMobileMode) {
                ORCDetector.INSTANCE.detect(p, new Function3<Param, String, String, Unit>() {
                    @Override
                    public Unit invoke(Param p, String mobile, String scan) {
                        if (System.currentTimeMillis() - lastShowRegTime > 1000) {
                            lastShowRegTime = System.currentTimeMillis();
                            mRegHandler.sendEmptyMessage(MSG_SHOW_RED);
                        }
                        handleRegResult(mobile, scan);
                        return null;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void handleRegResult(final String mobile, final String scanResult) {
        String resultScanResult = null;
        // A code is accepted only with 8 or more characters, all letters, digits or hyphens.
        // Examples: "AB12345678" passes, "1234567" is too short and "AB 12345678" fails on the
        // space. Nothing happens when neither a code nor a phone survives.
        if (!TextUtils.isEmpty(scanResult) && scanResult.length() >= 8) {
            boolean isScanCode = Pattern.matches("^[a-zA-Z0-9\\-]+$", scanResult);
            if (isScanCode) {
                resultScanResult = scanResult;
            }
        }
        if (TextUtils.isEmpty(resultScanResult) && TextUtils.isEmpty(mobile)) {
            return;
        }
        if (mUIHandler == null) {
            return;
        }
        final String expressNo = resultScanResult;
        mUIHandler.post(new Runnable() {
            public void run() {
                Log.e("OCRScan", "-->" + mobile + "/" + expressNo);
                // Fast check-in lets the input view refuse input first, then saves the code as a
                // parcel straight away, beeps, pauses scanning and calls reScanCode one second
                // later.
                if (mCheckinType == 2) {
                    if (!inputExpressDialog.canInputCodeAndPhone()) {
                        return;
                    }
                    VoiceHelper.playScanBeep();
                    stopScanCode();
                    inputExpressDialog.saveFastExpress(expressNo);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            reScanCode();
                        }
                    }, 1000);
                } else {
                    if (!inputExpressDialog.canInputCodeAndPhone()) {
                        return;
                    }

                    // Normal check-in: the input view decides whether to take the code. If it
                    // reports emptySetCode and the field now has a code, the lookups start. A
                    // recognized phone becomes candidate A for whatever code is in the field, and
                    // the merge runs.
                    AInputExpressView.ShowResult result = inputExpressDialog.trySetExpressNo(expressNo);
                    String curExpressCode = inputExpressDialog.getExpressCode();
                    if (result.emptySetCode && !TextUtils.isEmpty(curExpressCode)) {
                        getExpressInfoAndPhone(curExpressCode);
                    }
                    if (!TextUtils.isEmpty(inputExpressDialog.getExpressCode()) && !TextUtils.isEmpty(mobile)) {
                        mPhoneResultA = new LocalOCRResult();
                        mPhoneResultA.setExpressCode(inputExpressDialog.getExpressCode());
                        mPhoneResultA.setPhone(mobile);

                        checkPhoneAndInput();
                        UMEvent.onEventTuXiangShiBie(DeliverBaseScan4OCRActivity.this);
                    }
                    // The beep plays only when the input view allows it; without phone mode,
                    // focusPhoneIfNeed lets the input view move focus to the phone field.
                    if (result.canPlay) {
                        VoiceHelper.playScanBeep();
                        if (!canUseScanMobileMode) {
                            inputExpressDialog.focusPhoneIfNeed();
                        }
                    }

                    stopScanCode();
                }
            }
        });
    }

    private void getExpressInfoAndPhone(final String curExpressCode) {
        // A local pattern match sets the company directly and asks the presenter for the message
        // type, which comes back in executeOnLoadMsgType as C. Without a match the server company
        // lookup runs, and it can also produce C. The phone lookup for B runs in both cases.
        final ComRegex mComRegex = CompanyRegUtil.getCompanyIdReg(curExpressCode);
        if (mComRegex != null && mComRegex.getSiteComId() != null) {
            handleSetCompany(mComRegex.getSiteComId());
            // The company id here is read after handleSetCompany, so it is the newly matched
            // company when the list had it.
            presenter.requestMsgType(mRefuseBatch.getSiteId(), 1, inputExpressDialog.getExpressCode(), presenter.getExpressCompany() == null ? "0" : presenter.getExpressCompany().getExpressCompanyId() + "", false);
        } else {
            getComByExpressCodeNet(curExpressCode);
        }
        getCustomerPhoneByCodeNet(curExpressCode);
    }

    private void getComByExpressCodeNet(final String expressCode) {

        long sTime = System.currentTimeMillis();
        userRepo.getComByExpressCode(expressCode, mRefuseBatch.getSiteId(), new BaseCallback<GetComByExpressCodeResponse>() {
            @Override
            protected void onSuccess(GetComByExpressCodeResponse response) {
                // Answers are ignored when the screen is finishing or destroyed, on failure, and
                // when the field no longer holds this code; those early returns leave the C flag
                // unchanged.
                boolean isActDestroyed = DeliverBaseScan4OCRActivity.this.isDestroyed() || DeliverBaseScan4OCRActivity.this.isFinishing();
                if (isActDestroyed) {
                    return;
                }
                if (response == null || !response.isSuccess()) {
                    return;
                }
                if (response.getData() == null
                        || response.getData().getCompany() == null
                        || !expressCode.equals(inputExpressDialog.getExpressCode())) {
                    return;
                }
                handleSetCompany(response.getData().getCompany().getExpressCompanyId());
                GetComByExpressCodeResponse.DataBean.IndirectInfoBean indirectInfo
                        = response.getData().getIndirectInfo();
                // Indirect info with a non-zero message type becomes C; zero or missing info
                // clears C. Either way C is marked answered and the merge runs.
                if (indirectInfo != null && indirectInfo.getMsgType() != 0) {
                    mPhoneResultC = new MsgType();
                    mPhoneResultC.setCustomerPhone(indirectInfo.getCustomerPhone());
                    mPhoneResultC.setExpressCode(expressCode);
                    mPhoneResultC.setMsgType(indirectInfo.getMsgType());
                } else {
                    mPhoneResultC = null;
                }
                isPhoneResultC = true;
                checkPhoneAndInput();
                usedGetCompanyTime = System.currentTimeMillis() - sTime;

                startMsgTypeTime = System.currentTimeMillis();
            }

            @Override
            protected void onError(ErrorResult error) {
                // A failed lookup still marks C answered.
                isPhoneResultC = true;
            }
        });
    }

    private void tryGetPhoneByExpressCompany() {
        if (!TextUtils.isEmpty(inputExpressDialog.getExpressCode())) {
            getComByExpressCodeNet(inputExpressDialog.getExpressCode());
            getCustomerPhoneByCodeNet(inputExpressDialog.getExpressCode());
        }
    }

    /**
     * 快递公司选择弹框
     */
    private void showPickExpressCompany(final boolean isAutoCompany) {
        // The picker opens only after the company list has loaded; the current company's id is
        // passed along as the selection.
        if (presenter.isLoadingExpressCompany()) {
            showToast("正在获取快递公司, 请稍后...");
            return;
        }
        ExpressCompany mExpressCompany = presenter.getExpressCompany();
        showExpressDialog(presenter.getExpressCompanyList(), mExpressCompany != null ? mExpressCompany.getExpressCompanyId() : null, isAutoCompany);
    }

    /**
     * 显示快递公司选择弹框
     */
    private void showExpressDialog(List<ExpressCompany> companyList, String curExpressCompanyId, final boolean isAutoCompany) {
        if (presenter.isLoadingExpressCompany()) {
            showToast("正在获取快递公司，请稍后...");
            return;
        }
        // An empty or missing list triggers a reload and a toast instead of the picker, and the
        // keyboard is hidden before the picker opens. Picking sets the company in the presenter
        // and the input view; when opened from the switch, auto mode is also turned off.
        if (companyList != null && companyList.size() > 0) {
            View v = this.getCurrentFocus();
            if (v != null) {
                KeyBoardUtils.hideKeyboard(v, DeliverBaseScan4OCRActivity.this);
            }
            PickSimpleOldExpressCompanyDialog dialog =
                    new PickSimpleOldExpressCompanyDialog(this,
                            presenter.getExpressCompany(),
                            companyList,
                            false, new PickSimpleOldExpressCompanyDialog.OnPickExpressDelegate() {
                        @Override
                        public void onPickExpress(ExpressCompany company) {
                            presenter.setExpressCompany(company);
                            if (inputExpressDialog != null) {
                                inputExpressDialog.setExpressCompany(company);
                            }

                            if (isAutoCompany) {
                                presenter.setAutoCompany(false);
                                updateSwitchUI();
                            }
                        }
                    });
            dialog.show();
        } else {
            presenter.requestCompany();
            showToast("正在获取快递公司，请稍后...");
        }
    }

    /*主动获取公司列表后*/
    @Override
    public void executeOnLoadExpressCompany(List<ExpressCompany> companyList) {
        // Only reapplies the presenter's chosen company to a visible input view; the list itself
        // stays with the presenter.
        if (inputExpressDialog != null && inputExpressDialog.getVisibility() == View.VISIBLE) {
            if (presenter.getExpressCompany() != null)
                inputExpressDialog.setExpressCompany(presenter.getExpressCompany());
        }
    }

    @Override
    public void executeOnLoadMsgType(MsgType result, boolean isNetError) {
        // The result, possibly null, replaces C and marks C answered before the merge.
        this.isPhoneResultC = true;
        this.mPhoneResultC = result;
        checkPhoneAndInput();

        UMEvent.onEventYinSiDaiFa(this);
    }

    private void checkPhoneAndInput() {

        // Debug text collects the SMS setting and each candidate. An already filled phone field
        // stops the merge before anything is written, so this method never overwrites a phone and
        // the debug text keeps its previous value.
        StringBuffer sb = new StringBuffer();
        sb.append("短信代发：" + (presenter.isNeedSMSUndertake() ? "开" : "关"));
        sb.append("\n");
        if (!TextUtils.isEmpty(inputExpressDialog.getEtPhone().getText())) {
            return;
        }


        // A for the current code short-circuits: a plain phone accepted by detectUserType is
        // written at once, without waiting for B or C. An 11-character phone containing "****"
        // goes to setLocalPhoneData only when isHasLocalPhone finds it. A for another code is
        // dropped.
        if (mPhoneResultA != null) {
            if (mPhoneResultA.getExpressCode() != null && mPhoneResultA.getExpressCode().equals(inputExpressDialog.getExpressCode())) {
                if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.getPhone().contains("****") && inputExpressDialog.detectUserType(true)) {
                    Log.i("DeliveryORC", "checkPhoneAndInput: ");
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                    inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                    return;
                } else if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && mPhoneResultA.getPhone().length() == 11 && mPhoneResultA.getPhone().contains("****")) {
                    if (inputExpressDialog.getEtPhone().isHasLocalPhone(mPhoneResultA.getPhone())) {
                        Log.i("DeliveryORC", "checkPhoneAndInput: ");
                        inputExpressDialog.getEtPhone().setLocalPhoneData(mPhoneResultA.getPhone(), 0, true, false);
                    }
                }
            } else {
                mPhoneResultA = null;
            }
        }

        // B and C for another code are dropped here; matching ones add a debug line.
        if (mPhoneResultB != null) {
            if (mPhoneResultB.getExpressCode() != null && mPhoneResultB.getExpressCode().equals(inputExpressDialog.getExpressCode())) {
                sb.append("B结果:" + mPhoneResultB.getCustomerPhone() + "：" + mPhoneResultB.getExpressCode());
                sb.append("耗时:" + getPhoneTimeUsed + "ms");
                sb.append("\n");
            } else {
                mPhoneResultB = null;
            }
        }


        if (mPhoneResultC != null) {
            if (mPhoneResultC.getExpressCode() != null && mPhoneResultC.getExpressCode().equals(inputExpressDialog.getExpressCode())) {
                sb.append("C结果:" + mPhoneResultC.getCustomerPhone() + " / " + mPhoneResultC.getMsgType() + "：" + mPhoneResultC.getExpressCode());
                sb.append("耗时:" + msgTypeTimeUsed + "ms");
                sb.append("\n");
            } else {
                mPhoneResultC = null;
            }
        }

        // Nothing is chosen until both the B and C flags are set.
        if (isPhoneResultB && isPhoneResultC) {
            // With SMS undertaking on, the first chain fills the field when the current code has a
            // candidate from a single source; the chain starting at the plain-B check then runs as
            // well and can overwrite that choice.
            if (presenter.isNeedSMSUndertake()) {
                if (mPhoneResultA != null && mPhoneResultA.getExpressCode() != null && mPhoneResultA.getExpressCode().equals(inputExpressDialog.getExpressCode())
                        && (mPhoneResultB == null || !mPhoneResultB.getExpressCode().equals(mPhoneResultA.getExpressCode()))
                        && (mPhoneResultC == null || !mPhoneResultC.getExpressCode().equals(mPhoneResultA.getExpressCode()))) {
                    if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                        // A single A is written as plain text with message type 0 and the OCR
                        // icon.
                        inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                        inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                        sb.append("只有A，取A:" + mPhoneResultA.getPhone());
                    }
                } else if (mPhoneResultB != null && mPhoneResultB.getExpressCode() != null
                        && mPhoneResultB.getExpressCode().equals(inputExpressDialog.getExpressCode())
                        && (mPhoneResultA == null || !mPhoneResultA.getExpressCode().equals(mPhoneResultB.getExpressCode()))
                        && (mPhoneResultC == null || !mPhoneResultC.getCustomerPhone().equals(mPhoneResultB.getExpressCode()))) {
                    // A single B is written with message type 0 and the remote icon.
                    inputExpressDialog.getEtPhone().setText(mPhoneResultB.getCustomerPhone(), 0);
                    inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_REMOTE, true);
                    sb.append("只有B，取B:" + mPhoneResultB.getCustomerPhone());
                } else if (mPhoneResultC != null && mPhoneResultC.getExpressCode() != null
                        && mPhoneResultC.getExpressCode().equals(inputExpressDialog.getExpressCode())) {
                    if ((mPhoneResultA == null || !mPhoneResultA.getExpressCode().equals(mPhoneResultC.getExpressCode())) && (mPhoneResultB == null || !mPhoneResultB.getCustomerPhone().equals(mPhoneResultC.getExpressCode()))) {
                        if (!TextUtils.isEmpty(mPhoneResultC.getCustomerPhone())) {
                            // A single C is written with its own message type and no icon.
                            inputExpressDialog.getEtPhone().setText(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                            sb.append("只有C，取C:" + mPhoneResultC.getCustomerPhone());
                        }
                    }
                }


                // A plain B always wins here; otherwise candidates that share a code are compared
                // pairwise.
                if (mPhoneResultB != null && !TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) && !mPhoneResultB.isPrivacyNumber()) {
                    inputExpressDialog.getEtPhone().setText(mPhoneResultB.getCustomerPhone(), 0);
                    inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_REMOTE, true);
                    sb.append("B是明文，取B:" + mPhoneResultB.getCustomerPhone());
                } else if (mPhoneResultA != null && mPhoneResultB != null && mPhoneResultA.getExpressCode().equals(mPhoneResultB.getExpressCode())) {
                    // All three share a code and C has a phone: the masked-match rules below
                    // choose between A and C, with C as the fallback. Without a C phone, the plain
                    // one of B and A is written, A last.
                    if (mPhoneResultC != null && mPhoneResultC.getExpressCode().equals(mPhoneResultA.getExpressCode())) {
                        if (!TextUtils.isEmpty(mPhoneResultC.getCustomerPhone())) {
                            // Phones shorter than 8 characters do not match here. For 11-digit
                            // numbers, substring(0, 3) compares the first
                            // three digits and substring(8) compares the last three. For example,
                            // 13800001234 agrees with 138****1234 on "138" and "234". A C phone
                            // that starts with "*" is compared on the tail only.
                            if (!mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 8 && mPhoneResultC.getCustomerPhone().length() >= 8 && mPhoneResultA.getPhone().substring(0, 3).equals(mPhoneResultC.getCustomerPhone().substring(0, 3)) && mPhoneResultA.getPhone().substring(8).equals(mPhoneResultC.getCustomerPhone().substring(8))) {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                                inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                                sb.append("ABC，A是明文。匹配前3后4 取A:" + mPhoneResultA.getPhone());
                            } else if (mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 8 && mPhoneResultC.getCustomerPhone().length() >= 8 && mPhoneResultA.getPhone().substring(8).equals(mPhoneResultC.getCustomerPhone().substring(8))) {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                                inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                                sb.append("ABC，A是明文。匹配后4 取A:" + mPhoneResultA.getPhone());
                            } else {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                                sb.append("ABC, 取C:" + mPhoneResultC.getCustomerPhone());
                            }
                        } else {
                            if (!TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) && !mPhoneResultB.isPrivacyNumber()) {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultB.getCustomerPhone(), 0);
                                inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_REMOTE, true);
                                sb.append("AB, B明文 取B:" + mPhoneResultB.getCustomerPhone());
                            }
                            if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                                inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                                sb.append("AB, A明文 取A:" + mPhoneResultA.getPhone());
                            }
                        }
                    } else if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                        inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                        inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                        sb.append("只有AB，A是明文。取A:" + mPhoneResultA.getPhone());
                    }
                } else if (mPhoneResultA != null && mPhoneResultC != null && mPhoneResultA.getExpressCode().equals(mPhoneResultC.getExpressCode())) {
                    if (mPhoneResultB == null || !mPhoneResultB.getExpressCode().equals(mPhoneResultC.getExpressCode())) {
                        if (mPhoneResultC != null && !TextUtils.isEmpty(mPhoneResultC.getCustomerPhone())) {
                            if (!mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 7 && mPhoneResultC.getCustomerPhone().length() >= 7 && mPhoneResultA.getPhone().substring(0, 3).equals(mPhoneResultC.getCustomerPhone().substring(0, 3)) && mPhoneResultA.getPhone().substring(7).equals(mPhoneResultC.getCustomerPhone().substring(7))) {
                                // After a match, a plain A is written; a masked A gives way to C,
                                // through local data when the phone field already knows C's phone.
                                if (!mPhoneResultA.getPhone().contains("*")) {
                                    inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                                    inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                                } else {
                                    if (inputExpressDialog.getEtPhone().isHasLocalPhone(mPhoneResultC.getCustomerPhone())) {
                                        inputExpressDialog.getEtPhone().setLocalPhoneData(mPhoneResultC.getCustomerPhone(), 0, false, false);
                                    } else {
                                        inputExpressDialog.getEtPhone().setText(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                                    }
                                }
                                sb.append("AC，A是明文。匹配前3后4 取A:" + mPhoneResultA.getPhone());
                            } else if (mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 7 && mPhoneResultC.getCustomerPhone().length() >= 7 && mPhoneResultA.getPhone().substring(7).equals(mPhoneResultC.getCustomerPhone().substring(7)) && !mPhoneResultA.getPhone().contains("*")) {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                                inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                                sb.append("AC，A是明文。匹配后4 取A:" + mPhoneResultA.getPhone());
                            } else if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.getPhone().contains("*") && mPhoneResultC.getCustomerPhone().equals("***********")) {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                                inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                                sb.append("AC，A是明文。C为代发，并且全是* 取A:" + mPhoneResultA.getPhone());
                            } else {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                                sb.append("AC, 取C:" + mPhoneResultC.getCustomerPhone());
                            }
                        } else if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                            inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                            inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                            sb.append("AC, C没有值， 取A:" + mPhoneResultA.getPhone());
                        }
                    }
                } else if (mPhoneResultB != null && mPhoneResultC != null && mPhoneResultB.getExpressCode().equals(mPhoneResultC.getExpressCode())) {
                    if (mPhoneResultA == null || !mPhoneResultA.getExpressCode().equals(mPhoneResultB.getExpressCode())) {
                        if (!TextUtils.isEmpty(mPhoneResultC.getCustomerPhone()) && mPhoneResultC.isPrivacyNumber()) {
                            inputExpressDialog.getEtPhone().setText(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                            sb.append("BC, C带*， 取C:" + mPhoneResultC.getCustomerPhone());
                        }
                    }
                }
            } else {
                if (mPhoneResultB != null && !TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) && !mPhoneResultB.isPrivacyNumber()) {
                    inputExpressDialog.getEtPhone().setText(mPhoneResultB.getCustomerPhone(), 0);
                    inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_REMOTE, true);
                } else {
                    if (mPhoneResultA != null && mPhoneResultC != null && mPhoneResultA.getExpressCode().equals(mPhoneResultC.getExpressCode())) {
                        if (!mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 7 && mPhoneResultC.getCustomerPhone().length() >= 7 && mPhoneResultA.getPhone().substring(0, 3).equals(mPhoneResultC.getCustomerPhone().substring(0, 3)) && mPhoneResultA.getPhone().substring(7).equals(mPhoneResultC.getCustomerPhone().substring(7))) {
                            if (!mPhoneResultA.isPrivacyNumber()) {
                                inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                                inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                            } else {
                                inputExpressDialog.getEtPhone().setLocalPhoneData(mPhoneResultC.getCustomerPhone(), 0, false, false);
                            }
                            sb.append("AC，A是明文。匹配前3后4 取A:" + mPhoneResultA.getPhone());
                        } else if (mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 7 && mPhoneResultC.getCustomerPhone().length() >= 7 && mPhoneResultA.getPhone().substring(7).equals(mPhoneResultC.getCustomerPhone().substring(7)) && !mPhoneResultA.getPhone().contains("*")) {
                            inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                            inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                            sb.append("AC，A是明文。匹配后4 取A:" + mPhoneResultA.getPhone());
                        } else if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.getPhone().contains("*") && mPhoneResultC.getCustomerPhone().equals("***********")) {
                            inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                            inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                            sb.append("AC，A是明文。C为代发，并且全是* 取A:" + mPhoneResultA.getPhone());
                        } else {
                            inputExpressDialog.getEtPhone().setLocalPhoneData(mPhoneResultC.getCustomerPhone(), 0, true, false);
                        }
                    } else if (mPhoneResultA != null && !TextUtils.isEmpty(mPhoneResultA.getPhone())) {
                        if (!mPhoneResultA.isPrivacyNumber()) {
                            inputExpressDialog.getEtPhone().setText(mPhoneResultA.getPhone(), 0);
                            inputExpressDialog.getEtPhone().showImageType(Phone7to11EditText.TYPE_OCR, true);
                        } else {
                            inputExpressDialog.getEtPhone().setLocalPhoneData(mPhoneResultA.getPhone(), 0, true, false);
                        }
                    } else if (mPhoneResultC != null && !TextUtils.isEmpty(mPhoneResultC.getCustomerPhone())) {
                        inputExpressDialog.getEtPhone().setLocalPhoneData(mPhoneResultC.getCustomerPhone(), 0, true, false);
                    } else if (mPhoneResultB != null) {
                        inputExpressDialog.getEtPhone().setLocalPhoneData(mPhoneResultB.getCustomerPhone(), 0, true, false);
                    }
                }
            }
        }
        mTvDebugTip.setText(sb);
    }

    /**
     * Older merge. Unlike checkPhoneAndInput, it does not stop on a filled phone field, does not
     * drop candidates for other codes and does not wait for the B and C flags; it writes through
     * setCustomerPhoneV.
     */
    @Deprecated
    private void checkPhoneAndInput2() {
        StringBuffer sb = new StringBuffer();
        sb.append("短信代发：" + (presenter.isNeedSMSUndertake() ? "开" : "关"));
        sb.append("\n");
        if (mPhoneResultA != null) {
            sb.append("A结果:" + mPhoneResultA.getPhone() + "：" + mPhoneResultA.getExpressCode());
            sb.append("\n");
        }
        if (mPhoneResultB != null) {
            sb.append("B结果:" + mPhoneResultB.getCustomerPhone() + "：" + mPhoneResultB.getExpressCode());
            sb.append("耗时:" + getPhoneTimeUsed + "ms");
            sb.append("\n");
        }
        if (mPhoneResultC != null) {
            sb.append("C结果:" + mPhoneResultC.getCustomerPhone() + " / " + mPhoneResultC.getMsgType() + "：" + mPhoneResultC.getExpressCode());
            sb.append("耗时:" + msgTypeTimeUsed + "ms");
            sb.append("\n");
        }

        if (presenter.isNeedSMSUndertake()) {
            if (mPhoneResultA != null
                    && (mPhoneResultB == null || !mPhoneResultB.getExpressCode().equals(mPhoneResultA.getExpressCode()))
                    && (mPhoneResultC == null || !mPhoneResultC.getExpressCode().equals(mPhoneResultA.getExpressCode()))) {
                if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                    sb.append("只有A，取A:" + mPhoneResultA.getPhone());
                }
            } else if (mPhoneResultB != null
                    && (mPhoneResultA == null || !mPhoneResultA.getExpressCode().equals(mPhoneResultB.getExpressCode()))
                    && (mPhoneResultC == null || !mPhoneResultC.getCustomerPhone().equals(mPhoneResultB.getExpressCode()))) {
                if (!mPhoneResultB.getCustomerPhone().contains("*")) {
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultB.getCustomerPhone(), 0);
                }
                sb.append("只有B，取B:" + mPhoneResultB.getCustomerPhone());
            } else if (mPhoneResultC != null) {
                if ((mPhoneResultA == null || !mPhoneResultA.getExpressCode().equals(mPhoneResultC.getExpressCode())) && (mPhoneResultB == null || !mPhoneResultB.getCustomerPhone().equals(mPhoneResultC.getExpressCode()))) {
                    if (!TextUtils.isEmpty(mPhoneResultC.getCustomerPhone())) {
                        inputExpressDialog.setCustomerPhoneV(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                        sb.append("只有C，取C:" + mPhoneResultC.getCustomerPhone());
                    }
                }
            }


            if (mPhoneResultB != null && !TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) && !mPhoneResultB.isPrivacyNumber()) {
                inputExpressDialog.setCustomerPhoneV(mPhoneResultB.getCustomerPhone(), 0);
                sb.append("B是明文，取B:" + mPhoneResultB.getCustomerPhone());
            } else if (mPhoneResultA != null && mPhoneResultB != null && mPhoneResultA.getExpressCode().equals(mPhoneResultB.getExpressCode())) {
                if (mPhoneResultC != null && mPhoneResultC.getExpressCode().equals(mPhoneResultA.getExpressCode())) {
                    if (!TextUtils.isEmpty(mPhoneResultC.getCustomerPhone())) {
                        if (!mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 8 && mPhoneResultC.getCustomerPhone().length() >= 8 && mPhoneResultA.getPhone().substring(0, 3).equals(mPhoneResultC.getCustomerPhone().substring(0, 3)) && mPhoneResultA.getPhone().substring(8).equals(mPhoneResultC.getCustomerPhone().substring(8))) {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                            sb.append("ABC，A是明文。匹配前3后4 取A:" + mPhoneResultA.getPhone());
                        } else if (mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 8 && mPhoneResultC.getCustomerPhone().length() >= 8 && mPhoneResultA.getPhone().substring(8).equals(mPhoneResultC.getCustomerPhone().substring(8))) {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                            sb.append("ABC，A是明文。匹配后4 取A:" + mPhoneResultA.getPhone());
                        } else {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                            sb.append("ABC, 取C:" + mPhoneResultC.getCustomerPhone());
                        }
                    } else {
                        if (!TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) && !mPhoneResultB.isPrivacyNumber()) {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultB.getCustomerPhone(), 0);
                            sb.append("AB, B明文 取B:" + mPhoneResultB.getCustomerPhone());
                        }
                        if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                            sb.append("AB, A明文 取A:" + mPhoneResultA.getPhone());
                        }
                    }
                } else if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                    sb.append("只有AB，A是明文。取A:" + mPhoneResultA.getPhone());
                }
            } else if (mPhoneResultA != null && mPhoneResultC != null && mPhoneResultA.getExpressCode().equals(mPhoneResultC.getExpressCode())) {
                if (mPhoneResultB == null || !mPhoneResultB.getExpressCode().equals(mPhoneResultC.getExpressCode())) {
                    if (mPhoneResultC != null && !TextUtils.isEmpty(mPhoneResultC.getCustomerPhone())) {
                        // Here the A and C match compares from index 8, the last three digits of
                        // an 11-digit number, while checkPhoneAndInput uses index 7 for the same
                        // pair.
                        if (!mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 8 && mPhoneResultC.getCustomerPhone().length() >= 8 && mPhoneResultA.getPhone().substring(0, 3).equals(mPhoneResultC.getCustomerPhone().substring(0, 3)) && mPhoneResultA.getPhone().substring(8).equals(mPhoneResultC.getCustomerPhone().substring(8))) {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                            sb.append("AC，A是明文。匹配前3后4 取A:" + mPhoneResultA.getPhone());
                        } else if (mPhoneResultC.getCustomerPhone().startsWith("*") && mPhoneResultA.getPhone().length() >= 8 && mPhoneResultC.getCustomerPhone().length() >= 8 && mPhoneResultA.getPhone().substring(8).equals(mPhoneResultC.getCustomerPhone().substring(8))) {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                            sb.append("AC，A是明文。匹配后4 取A:" + mPhoneResultA.getPhone());
                        } else {
                            inputExpressDialog.setCustomerPhoneV(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                            sb.append("AC, 取C:" + mPhoneResultC.getCustomerPhone());
                        }
                    } else if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                        inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                        sb.append("AC, C没有值， 取A:" + mPhoneResultA.getPhone());
                    }
                }
            } else if (mPhoneResultB != null && mPhoneResultC != null && mPhoneResultB.getExpressCode().equals(mPhoneResultC.getExpressCode())) {
                if (mPhoneResultA == null || !mPhoneResultA.getExpressCode().equals(mPhoneResultB.getExpressCode())) {
                    if (!TextUtils.isEmpty(mPhoneResultC.getCustomerPhone()) && mPhoneResultC.isPrivacyNumber()) {
                        inputExpressDialog.setCustomerPhoneV(mPhoneResultC.getCustomerPhone(), mPhoneResultC.getMsgType());
                        sb.append("BC, C带*， 取C:" + mPhoneResultC.getCustomerPhone());
                    }
                }
            }


        } else {
            // With SMS undertaking off: when A and B share a code, a plain B is written, and a
            // plain A only when B is empty or masked. Otherwise each plain one is written in turn,
            // B last, so B wins when both are plain.
            if (mPhoneResultA != null && mPhoneResultB != null && mPhoneResultA.getExpressCode().equals(mPhoneResultB.getExpressCode())) {
                if (!TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) && !mPhoneResultB.isPrivacyNumber()) {
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultB.getCustomerPhone(), 0);
                    sb.append("AB, B明文， 取B:" + mPhoneResultB.getCustomerPhone());
                }
                if (!TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber() && (TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) || mPhoneResultB.isPrivacyNumber())) {
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                    sb.append("AB,A明文 B带* 或B是空， 取A:" + mPhoneResultA.getPhone());
                }

            } else {
                if (mPhoneResultA != null && !TextUtils.isEmpty(mPhoneResultA.getPhone()) && !mPhoneResultA.isPrivacyNumber()) {
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultA.getPhone(), 0);
                    sb.append("A明文， 取A:" + mPhoneResultA.getPhone());
                }
                if (mPhoneResultB != null && !TextUtils.isEmpty(mPhoneResultB.getCustomerPhone()) && !mPhoneResultB.isPrivacyNumber()) {
                    inputExpressDialog.setCustomerPhoneV(mPhoneResultB.getCustomerPhone(), 0);
                    sb.append("B明文， 取B:" + mPhoneResultB.getCustomerPhone());
                }
            }
        }
        mTvDebugTip.setText(sb);
    }

    /**
     * 获取公司列表
     */
    private void loadCompanyList() {

        // No request is made without courier info, or with a missing or non-positive area id.
        // Example: area id 0 returns at once.
        CourierInfo cInfo = CTSMApplication.getInstance().getCourierInfo();
        if (cInfo == null || cInfo.getAreaId() == null || cInfo.getAreaId() <= 0) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("areaId", cInfo.getAreaId());
        RequestClient<List<ExpressCompany>> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.registGetExpressCompanyListUrl(), new TypeToken<List<ExpressCompany>>() {
        }.getType(), params, new PostCallBack<List<ExpressCompany>>() {
            @Override
            public void onResponse(List<ExpressCompany> data) {

            }

            @Override
            public void onFailure(ResponseBody body) {
            }
        });
    }

    /**
     * Empty here; initView and every keyboard visibility change call it, so any body given to it
     * runs at both points.
     */
    private void updateTopViewHeight() {
    }

}
