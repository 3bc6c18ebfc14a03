/*
 * Runs the courier's scan-and-deliver screen for one cabinet. Camera preview frames, or the
 * handheld scanner's broadcasts on gun machines, are recognized into a waybill code and sometimes
 * a phone number. These fill the two input fields and start lookups of the express company and the
 * recipient phone. A chain of checks then ends in a delivery request. The presenter holds the
 * cabinet, the current DeliveryTask, an optional BatchTask and fast-delivery state, and the
 * activity picks batch, fast or normal delivery from that state. Phone candidates from several
 * sources meet in SearchPhoneCenter and reach the field through checkPhoneAndInput. Cabinet
 * messages arrive through EventBus and go to the presenter, and an optional Bluetooth link to the
 * cabinet runs through BluetoothChatService.
 */
package com.dralero.ctsm.activity.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.LikePhoneListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.view.BatchCabinetBoxInfoDialog;
import com.dralero.ctsm.activity.scan.view.BatchCancelDialog;
import com.dralero.ctsm.activity.scan.view.BatchCountDownFinishDialog;
import com.dralero.ctsm.activity.scan.view.BatchErrorBoxDialog;
import com.dralero.ctsm.activity.scan.view.BatchInfoDialog;
import com.dralero.ctsm.activity.scan.view.CameraTextureView;
import com.dralero.ctsm.activity.scan.view.CancelFastDeliverDialog;
import com.dralero.ctsm.activity.scan.view.FinderView;
import com.dralero.ctsm.activity.scan.view.FinderViewV2;
import com.dralero.ctsm.activity.scan.view.ModifyPhoneDialog;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.LikePhone;
import com.dralero.ctsm.bluetooth.BluetoothChatService;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.SelectPhonePopWindow;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.CustomDialog;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;
import android.view.WindowManager;
import com.android.st_ocr.PredictorFactory;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenterImpl;
import com.dralero.ctsm.activity.scan.ocr.RecognizeFactory;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.scanner.ScannerReceiverUtil;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.StatusBarUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.websocket.WSHelper;
import org.greenrobot.eventbus.EventBus;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.service.SyncCustomerServiceV3;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.util.MemoryStorage;
import java.util.Iterator;
import java.util.Set;
import com.dralero.ctsm.activity.ShowImagesActivity;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.NoClickDouble;
import com.dralero.ctsm.util.PriceUtils;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickBoxMethodDialog;
import com.dralero.ctsm.activity.scan.view.WaitWSMessageDialog;
import com.dralero.ctsm.bean.MsgType;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.CheckAccountBalanceResponse;
import com.dralero.ctsm.network.response.CheckSpecialExpressCodeResponse;
import com.dralero.ctsm.service.UploadInStorePhotoHelper;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.UMEvent;
import com.dralero.ctsm.view.PickExpressCompanyDialog;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.widget.Toast;
import com.dralero.ctsm.activity.scan.ocr.ORCDetector;
import com.dralero.ctsm.activity.scan.ocr.Param;
import com.dralero.ctsm.bean.ComRegex;
import com.dralero.ctsm.network.response.GetComByExpressCodeResponse;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.util.BitmapsUtil;
import com.dralero.ctsm.util.CompanyRegUtil;
import com.dralero.ctsm.util.VoiceHelper;
import java.util.Arrays;
import java.util.regex.Pattern;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import android.view.LayoutInflater;
import com.dralero.ctsm.bean.GetCustomerPhoneByCodeResponseV2;
import android.graphics.Typeface;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.event.EventDeliveryTaskChanged;
import com.dralero.ctsm.event.EventOCRToast;
import com.dralero.ctsm.event.EventWSChanged;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;
import com.dralero.ctsm.websocket.message.DataTransferMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import android.content.BroadcastReceiver;
import java.util.Collections;
import java.util.Comparator;
import kotlin.jvm.functions.Function2;

/**
 * Acts as the presenter's view and also as the operation callback for all three task-list
 * adapters. Only one of those adapters is created, so only the callbacks of the active mode fire.
 * The activity is also the camera preview callback and the click listener for most buttons, which
 * onClick dispatches by view id.
 */
public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter>
    implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener,
        TaskListLiteAdapter.OperationCallback,
        BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {

  private static final String TAG = OCRScannerActivity.class.getSimpleName();
  /**
   * Request codes for startActivityForResult and requestPermissions; onActivityResult and
   * onRequestPermissionsResult branch on them, so each value must stay distinct.
   */
  private static final int REQUEST_CODE_DETAIL = 0x2;
  private static final int REQUEST_CODE_PICK_BOX = 0x3;
  private static final int REQUEST_CODE_ENABLE_BT = 0x4;
  private static final int REQUEST_CODE_LOCATION_PERMISSION = 0x5;
  private static final int KEY_IMG_REQUEST_CODE = 6;

  /**
   * Message id of the self-rescheduling watchdog in mUIHandler that shows stall warnings for the
   * camera preview and autofocus.
   */
  private static final int MSG_CHECK_SCAN = 100;


  private static final String KEY_COLUMN = "key_column";
  private static final String KEY_CABINET = "key_cabinet";
  private static final String KEY_SELECTED_BOX = "key_selected_box";
  private static final String KEY_BATCH_TASK = "key_batch_task";
  private static final String KEY_IN_WHITELIST = "key_white_list";
  private static final String KEY_TASK = "key_task";

  static {
    // Runs once when the class is initialized, before any instance exists; if the native library
    // cannot be loaded, class initialization fails with UnsatisfiedLinkError.
    System.loadLibrary("iconv");
  }

  /**
   * Both requesters are created lazily on first request and then reused, so their callbacks
   * capture this activity instance.
   */
  protected PermissionsRequester basePermissionsRequester;
  protected PermissionsRequester cameraPermissionsRequester;

  private TextView mTvFocusWarning;
  private TextView mTvPreviewWarning;
  /**
   * Millisecond timestamps of the last focus request and the last preview frame. A value of 0
   * means "not started" and suppresses the stall warnings; onPause resets both to 0.
   */
  private long lastFocusTime = 0;
  private long lastPreviewTime = 0;
  private boolean focusResult = false;


  private TextView mTvOpenBoxCount;
  private TextView mTvLastTask;
  private TextView mTvBox;
  private TextView mTvWSInfo;
  private TextView mTvCabinet;
  private View mLyBoxTypes;
  private View lyTiny;
  private TextView mTvTinyCount;
  private View lySmall;
  private TextView mTvSmallCountLb;
  private TextView mTvSmallCount;
  private View lyMedium;
  private TextView mTvMediumCountLb;
  private TextView mTvMediumCount;
  private View lySquare;
  private TextView mTvSquareCountLb;
  private TextView mTvSquareCount;
  private View lyBig;
  private TextView mTvBigCountLb;
  private TextView mTvBigCount;
  private TextView mTvTinyCountLb;

  /**
   * Registered once by checkAndConnectBT and unregistered in onDestroy; the null checks there keep
   * a never-registered receiver from being unregistered.
   */
  private SingBroadcastReceiver mReceiver;
  private BluetoothListenerReceiver bluetoothListenerReceiver;
  /**
   * True when the stored scanning mode is 0 or 1. It enables phone OCR on preview frames and
   * scanner images, and it decides whether OCR phone results are accepted. It is recomputed in
   * onResume and whenever the OCR switch is tapped.
   */
  private boolean canUseScanMobileMode;
  private TaskListLiteAdapter mTaskAdapter;
  private BatchTaskListLiteAdapter mBatchTaskAdapter;
  private RecyclerView mRvTaskList;
  private CustomDialog finishBatchDialog;
  private BatchCabinetBoxInfoDialog otherBatchBoxDialog;
  private RelativeLayout mRlWrapView;
  private BatchErrorBoxDialog errorBoxDialog;
  private CustomDialog timeOutFinishDialog;
  private BatchCancelDialog batchCancelDialog;
  private BatchCountDownFinishDialog mCountDownFinishDialog;
  private CustomDialog noBoxContinueDialog;
  private CustomDialog mContinueDialog;
  private BatchInfoDialog batchInfoDialog;

  private View lyBatchDelivery;
  private View lyNormalDelivery;
  private TextView tvEmptyTask;
  /**
   * Read from preferences on every resume and handed to SearchPhoneCenter.checkAndInputPhone,
   * which uses it when choosing among phone sources.
   */
  private boolean mOCRFirst;
  private View mLySwitch;
  private TextView mTvSwitch;
  private ImageView mIvSwitch;

  private TextView mTvBatchExpressNo;
  private TextView mTvBatchPhone;
  private TextView mTvBatchCabinetName;
  private ImageView mIvBatchExpressCompany;

  private RecyclerView mRvPhone;
  private LikePhoneListAdapter mAdapter;

  private ModifyPhoneDialog modifyBatchPhone;

  private ImageView ivUpDown;

  private TextView tvUpDown;
  private View ivDelExpressCode;

  private View mRlTop;
  /**
   * Set by the keyboard visibility listener. While true, recognition results are dropped in
   * handleRegResult, the finder shrinks to simple mode and outside taps hide the keyboard.
   */
  private boolean keyboardVisible;

  private ClearEditText mEtRoomNum;
  private ClearEditText mEtBuildingNum;
  private EditText mEtExpressCode;
  private Phone7to11EditText mEtPhone;
  /**
   * Local customer list for this cabinet, loaded when the customer sync event reports it has
   * finished. It stays null until then, and every reader checks for null. It feeds prefix
   * suggestions, old/new user detection and wrong-number deletion.
   */
  private List<CourierCustomer> mCourierCustomerList;

  private CameraTextureView mPreview = null;
  private long mStartGetPhoneTime;
  /**
   * Makes the task list expand only on the first resume; later resumes keep whatever state the
   * user chose.
   */
  private boolean initShowTask;

  private CancelFastDeliverDialog cancelFastDeliverDialog;

  private FastDeliverExpressListAdapter mFastDeliverAdapter;

  /**
   * Limits the "reopen and resend" handling in onResume to the first resume after creation.
   */
  private boolean mInitResume;

  private SelectPhonePopWindow selectPhonePopWindow;

  /**
   * Last text that setEndHighLightExpressCode styled. The express-code watcher compares against it
   * so that re-setting the same text does not start another highlight pass.
   */
  private String lastHighLightExpressCode;
  /**
   * Last 11-digit phone re-set by highLightEnd; it stops the phone watcher from re-setting the
   * same value on every change it triggers itself.
   */
  private String lastSetPhone;
  private CameraProxy mCameraProxy;
  /**
   * Elapsed-time measurements in milliseconds for the phone lookup, company lookup, message-type
   * query and recognition; they are recorded for diagnostics only.
   */
  private long getPhoneTimeUsed;
  private long usedGetCompanyTime;
  private long startMsgTypeTime;
  private long msgTypeTimeUsed;
  private long regTimeUsed;
  private TextView mTvPickBoxMethod;
  private BluetoothAdapter bluetoothAdapter;
  private TextView mTvBT;
  /**
   * True while a Bluetooth discovery is thought to be running. It is set on start and by the
   * discovery-started broadcast, cleared on stop or finish, and mentioned in the connect-failure
   * toast.
   */
  private boolean mScanningDevice;
  /**
   * The cabinet's Bluetooth device once its address has matched. null means "not found yet", which
   * lets discovery and the found-device handler try again; it is cleared on every disconnect path.
   */
  private BluetoothDevice mBlueToothDevice;
  private BluetoothChatService mChatService;
  private TextView mTvDebugTip;
  /**
   * Image of the waybill taken with the current code. It is saved for upload when the account
   * check succeeds and cleared whenever the inputs are reset or a new code scan is needed.
   */
  private Bitmap expressCodeBitmap = null;

  /**
   * Shared 500 ms debounce for the pick-box button and handleSendScan, on top of the general
   * NoClickDouble check.
   */
  private long lastPickBoxTime;

  private View mBtnSendScan;
  private View mBtnContinue;
  private View mBtnPickBox;
  private View mLyBottomButton;
  private Button btn_clear;
  private TextView mTvCancelList;
  private LinearLayout mLyInput;
  private LinearLayout mLyPreview;
  private RoundedImageView mIvPreview;
  private ImageView mIvPreview2;
  private ImageView mIvEditByHand;
  private ImageView mIvExpressCompany;
  private ImageView mIvLight;
  private ImageView mIvOCR;
  private View mMask;
  private ProgressBar mPbLoadingCode;
  private FinderView mFinderView;
  private FinderViewV2 mFinderView2;

  /**
   * Main-looper handler for UI work posted from recognition threads. onDestroy sets it to null, so
   * code that posts later checks for null first.
   */
  private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Example: a frame last seen 12 s ago gives 12000 > 10000 and shows the preview warning.
      // Because the check repeats every 5 s, a stall is reported between 10 and 15 s after the
      // last frame or focus call.
      if (msg.what == MSG_CHECK_SCAN) {
        if (lastFocusTime > 0 && System.currentTimeMillis() - lastFocusTime > 10 * 1000) {
          if (mTvFocusWarning != null) {
            mTvFocusWarning.setVisibility(View.VISIBLE);
          }
        } else {
          if (mTvFocusWarning != null) {
            mTvFocusWarning.setVisibility(View.GONE);
          }
        }
        if (lastPreviewTime > 0 && System.currentTimeMillis() - lastPreviewTime > 10 * 1000) {
          if (mTvPreviewWarning != null) {
            mTvPreviewWarning.setVisibility(View.VISIBLE);
          }
        } else {
          if (mTvPreviewWarning != null) {
            mTvPreviewWarning.setVisibility(View.GONE);
          }
        }
        // Reschedules itself. onPause removes the pending message and onResume sends a fresh one,
        // so the chain runs only while the activity is resumed.
        sendEmptyMessageDelayed(MSG_CHECK_SCAN, 5000);
      }

    }
  };

  /**
   * Receives BluetoothChatService events on the main thread. Whatever the message, the icon state
   * is refreshed afterwards.
   */
  private Handler mChatServiceHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // With service state 1 the device lookup runs again, and the toast flag comes from the
        // preference. With state 0 only the preference is read, so nothing else happens.
        case 1:
          if (mChatService != null) {
            if (mChatService.getState() == 1) {
              requestBluetoothDevice(shouldTipEnableBluetooth());
            } else if (mChatService.getState() == 0) {
              shouldTipEnableBluetooth();
            }
          }
          break;
        case 5:
          showToast("" + msg.obj);
          break;
        // Connection failure: the device is forgotten, the service stopped and discovery
        // cancelled, so a later checkAndConnectBT starts clean. The toast adds a note when a scan
        // was still marked as running.
        case 6:
          mBlueToothDevice = null;
          stopBTConnectService();
          stopScanBlueToothDevice();
          showToast("无法通过蓝牙连接到柜机" + (mScanningDevice ? ",异常:扫描中" : ""));
          break;
        // Lost connection: cleared the same way as a failed connect so that reconnection starts
        // from scratch.
        case 7:
          showToast("蓝牙连接已断开");
          mBlueToothDevice = null;
          stopBTConnectService();
          stopScanBlueToothDevice();
          break;
        default:
          break;
      }

      // updateBTIcon hides the Bluetooth label, so after every message the label stays hidden.
      updateBTIcon();
    }

  };
  /**
   * Pager page last shown in PickBoxActivity. It is passed back in and updated from its result so
   * that the picker reopens on the same page.
   */
  private int mLastBoxPagerIndex = 0;


  private CommonAlertDialog deleteLocalPhoneDialog;

  /**
   * Single worker thread for scanner images. Each scan is decoded and run through the OCR
   * predictor in arrival order, off the main thread. shutdownNow in onDestroy interrupts the
   * running job and discards queued ones.
   */
  private ExecutorService ocrEs = Executors.newSingleThreadExecutor();


  /**
   * First of two watchers on the phone field. It builds local suggestions from
   * mCourierCustomerList and re-runs the finder, highlight and new-user checks on every change.
   */
  private final TextWatcher mPhoneWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Suggestions are offered only for 3 to 10 characters. Example: "1381" matches customers
      // whose phone starts with 1381 or, because the length is exactly 4, ends with it. Masked
      // numbers containing "*" are skipped, and the whole search runs only when the
      // key_match_local preference is on.
      if (s != null && s.length() >= 3 && s.length() < 11) {
        List<CourierCustomer> mergeList = new ArrayList<>();
        if (mCourierCustomerList != null && ShareManager.getBooleanValue(CTSMApplication.getInstance(), "key_match_local", false)) {
          for (CourierCustomer customer : mCourierCustomerList) {
            if (!TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().contains("*")) {
              continue;
            }
            if (!TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().startsWith(s.toString())) {
              mergeList.add(customer);
            } else if (s.length() == 4) {
              if (!TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().endsWith(s.toString())) {
                mergeList.add(customer);
              }
            }

          }
          // Keeps at most the first 10 matches, in list order.
          if (mergeList.size() > 0 && mergeList.size() > 10) {
            mergeList = mergeList.subList(0, 10);
          }
        }

        // When the preference is off or nothing matched, mergeList is empty and the list is
        // hidden.
        if (mergeList != null && mergeList.size() > 0) {
          String matchWord = s.toString().trim();
          List<LikePhone> list = new ArrayList<>();
          for (CourierCustomer courierCustomer : mergeList) {
            LikePhone phone = new LikePhone();
            phone.setMatchLocal(true);
            phone.setDisplayPhone(courierCustomer.getCustomerPhone());
            phone.setRealPhone(courierCustomer.getCustomerPhone());
            phone.setMatchWord(matchWord);
            list.add(phone);
          }
          mAdapter.setData(list, matchWord, true);
          mAdapter.notifyDataSetChanged();
          mRvPhone.setVisibility(View.VISIBLE);
        } else {
          mRvPhone.setVisibility(View.GONE);
        }
      } else {
        // Out of range: the field's full text is read again, and the suggestions are cleared only
        // if that text is also outside 3 to 10 characters.
        String phone = mEtPhone.getText();
        if (TextUtils.isEmpty(phone) || phone.length() < 3 || phone.length() >= 11) {
          mAdapter.clear();
          mAdapter.notifyDataSetChanged();
          mRvPhone.setVisibility(View.GONE);
        }
      }

      // Any phone edit can change which scan is needed, so the finder and camera preview are
      // re-evaluated. The full number is re-highlighted and the old/new user badge is refreshed.
      checkFinderMode();
      highLightEnd();


      detectUserType(mEtPhone.getText(), false);


    }

    @Override
    public void afterTextChanged(Editable s) {


    }
  };
  /**
   * Second phone watcher. It narrows the current suggestion list to the candidates that still fit
   * the edited text, and it clears the list when the field is emptied.
   */
  private final TextWatcher mPhoneWatcher7To11 = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      highLightEnd();
    }

    @Override
    public void afterTextChanged(Editable s) {
      if (TextUtils.isEmpty(s)) {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
      } else {
        // A candidate survives when its real phone starts with mEtPhone.getStart() followed by the
        // edited text and ends with mEtPhone.getEnd().
        List<LikePhone> dataList = mAdapter.getData();
        List<LikePhone> realList = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
          for (LikePhone likePhone : dataList) {
            if (likePhone.getRealPhone() != null &&
                    likePhone.getRealPhone().startsWith(mEtPhone.getStart() + s) &&
                    likePhone.getRealPhone().endsWith(mEtPhone.getEnd())) {
              realList.add(likePhone);
            }
          }
          mAdapter.updateData(realList);
        }
      }
      checkFinderMode();
    }
  };

  @Deprecated
  private GetPhoneByBarCodeResult.DataBean mCodeData;

  /**
   * Keeps the delete icon and finder mode in step with the express-code field and restyles new
   * codes through setEndHighLightExpressCode.
   */
  private TextWatcher mExpressCodeWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    private CharSequence lastSetExpressNo;
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The delete icon is shown only while the code field has text.
      ivDelExpressCode.setVisibility(!TextUtils.isEmpty(s)?View.VISIBLE:View.GONE);
      Log.e(TAG, "单号变化:"+s);
      if (!TextUtils.isEmpty(s)){
        Log.e(TAG, "请求运单信息:"+s);
      }

      checkFinderMode();
      // Only text that differs from the last highlighted value is restyled.
      // setEndHighLightExpressCode stores its input in lastHighLightExpressCode, so the same text
      // is not processed twice.
      if (lastHighLightExpressCode == null || !lastHighLightExpressCode.equals(s.toString())) {
        // detach while re-highlighting so the change does not re-enter this watcher
        mEtExpressCode.removeTextChangedListener(this);
        setEndHighLightExpressCode(s.toString(), mEtExpressCode, true);
        mEtExpressCode.addTextChangedListener(this);
      }

    }

    @Override
    public void afterTextChanged(Editable s) {


    }
  };
  /**
   * Selects the tv_bt click action in onClick; starts at -1, which matches none of the handled
   * cases 0, 1 and 2.
   */
  private int btState = -1;


  /**
   * Handler created with the looper of the thread that builds the activity. Once a tap on
   * R.id.hand sends the first message, it reloads the box list every 2 s until onDestroy removes
   * its messages.
   */
  private Handler testHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      presenter.loadBoxList();
      sendEmptyMessageDelayed(0, 2000);
    }
  };


  /**
   * Collects phone candidates per express code and decides which one fills the field. Its A, B and
   * C results are fed from OCR (handleRegResult), the server phone lookup
   * (executeOnLoadPhoneByExpressCode) and the company or message-type queries respectively.
   */
  private SearchPhoneCenter searchPhoneCenter = new SearchPhoneCenter();

  /**
   * Repository used for the account balance check; the second instance, userRepo, serves the
   * company lookup by express code.
   */
  private UserRepo mUserRepo = new UserRepoImpl();

  /**
   * Autofocus on the preview centre. It runs only while the preview has a size and either scan is
   * still needed. It is posted from onPreviewFrame at most every 2 s and on every tap on the
   * finder.
   */
  private Runnable mFocusRunner = new Runnable() {
    @Override
    public void run() {
      if (mPreview != null && mPreview.getWidth() > 0 && mCameraProxy != null
          && (isNeedScanCode() || isNeedScanOCR())) {
        focusResult = mCameraProxy.focusOnPoint(mPreview.getWidth() / 2, mPreview.getHeight() / 2,
            mPreview.getWidth(), mPreview.getHeight());
      }
    }
  };


  /**
   * Classifies an 11-digit, unmasked phone as old (found in mCourierCustomerList) or new. Any open
   * new-user popup is dismissed first in every case. It returns true only for a manually entered
   * new number that the field says should be announced; the popup is shown only while the activity
   * is visible. Example: "138****1111" contains "*" and returns false at once.
   */
  private boolean detectUserType(String phone,boolean isOCR) {


    if (TextUtils.isEmpty(phone) || phone.length() != 11 || phone.contains("*")) {
      if (selectPhonePopWindow != null) {
        selectPhonePopWindow.dismiss();
        selectPhonePopWindow = null;
      }
      return false;
    }

    if (selectPhonePopWindow != null) {
      selectPhonePopWindow.dismiss();
      selectPhonePopWindow = null;
    }

    boolean realResult = false;

    // Exact string match against the cached customers. A null list makes every number new.
    if (mCourierCustomerList != null) {
      for (CourierCustomer customer : mCourierCustomerList) {
        if (customer.getCustomerPhone() != null && customer.getCustomerPhone().equals(phone)) {
          realResult = true;
          break;
        }
      }
    }

    // Numbers that came from OCR are only checked; the badge is not changed, no popup appears and
    // the result is false.
    if (!isOCR) {
      Log.e(TAG, "陌生人:" + phone);
      // An old user when the number is in the courier's customer list, otherwise a new one.
      mEtPhone.showUserType(realResult ? Phone7to11EditText.TYPE_USER_OLD : Phone7to11EditText.TYPE_USER_NEW);
      if (!realResult && mEtPhone.isNeedShowNewUser()) {
        if (isVisible()) {
          List<String> list = new ArrayList<>();
          list.add(phone);
          Log.e(TAG, "展示 新用户对话框");
          selectPhonePopWindow = new SelectPhonePopWindow(this, list, null);
          selectPhonePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
          // Selecting the listed number writes it back to the field; choosing to enter it manually
          // clears the field instead.
          selectPhonePopWindow.setiPhoneSelectCallBack(new SelectPhonePopWindow.IPhoneSelectCallBack() {
            @Override
            public void onPhoneSelect(String phone) {
              mEtPhone.setText(phone, 0);
              if (selectPhonePopWindow != null) {
                selectPhonePopWindow.dismiss();
              }
            }

            @Override
            public void onInput() {
              mEtPhone.setText("", 0);
              if (selectPhonePopWindow != null) {
                selectPhonePopWindow.dismiss();
              }
            }
          });
        }
        // True is returned even when the popup was skipped because the activity was not visible.
        return true;
      }
    }

    return false;
  }
  /**
   * Second repository instance, used only by getComByExpressCodeNet.
   */
  private UserRepo userRepo = new UserRepoImpl();

  /**
   * Re-sets a complete 11-digit phone through setText(phone, 0) once per distinct value. Without
   * the lastSetPhone guard, the text change this causes would call highLightEnd again and repeat
   * forever.
   */
  private void highLightEnd(){
    String phone = mEtPhone.getText();
    if ((lastSetPhone == null || !lastSetPhone.equals(phone)) && !TextUtils.isEmpty(phone) && phone.length() == 11) {
      Log.d("PhoneText", "highLightPhone:" + phone);
      lastSetPhone = phone;
      mEtPhone.setText(phone, 0);
    }
  }

    /**
     * Launches normal delivery with a task, a preselected box and its column. initViews reads the
     * same extra keys back into presenter.init.
     */
    public static void goOCRDelivery(Activity activity, Cabinet cabinet, DeliveryTask task, GridBean gridBean, BoxColumnData column, boolean isWhiteList, int requestCode) {
        Intent intent = new Intent(activity, OCRScannerActivity.class);
        intent.putExtra("key_cabinet", cabinet);
        intent.putExtra("key_column", column);
        intent.putExtra("key_task", task);
        intent.putExtra("key_white_list", isWhiteList);
        intent.putExtra("key_selected_box", (Parcelable) gridBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches blind batch delivery. The presence of the BatchTask extra switches the screen into
     * batch mode everywhere the presenter's batch task is checked.
     */
    public static void goOCRDelivery(Activity activity, Cabinet cabinet, BatchTask batchTask, boolean isWhiteList, int requestCode) {
        Intent intent = new Intent(activity, OCRScannerActivity.class);
        intent.putExtra("key_cabinet", cabinet);
        intent.putExtra("key_batch_task", batchTask);
        intent.putExtra("key_white_list", isWhiteList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches with only a cabinet, so task, batch, box and column extras are absent and the
     * white-list flag defaults to false.
     */
    public static void goOCRDelivery(Activity activity, Cabinet cabinet, int requestCode) {
        Intent intent = new Intent(activity, OCRScannerActivity.class);
        intent.putExtra("key_cabinet", cabinet);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getContentViewResource() {
        // Gun machines get a layout without the camera viewfinder; the rest of the code still
        // null-checks views that only one layout provides, such as iv_back and mIvPreview2.
        return CTSMApplication.getInstance().isGunMachine() ? R.layout.activity_ocr_scanner_for_machinegun : R.layout.activity_ocr_scanner;
    }

    @Override
    protected OCRScannerPresenter createPresenter() {
        return new OCRScannerPresenterImpl();
    }

    @Override
    public void onBackPressed() {
        // In batch mode Back asks for confirmation and ends the batch through
        // presenter.finishBatch(true) instead of leaving directly.
        if (presenter.getBatchTask() != null) {
            hideFinishBatchDialog();
            finishBatchDialog = new CustomDialog.Builder(this).setMessage("确定要结束盲投吗？").setNegative(R.string.cancel, null).setPositive("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    presenter.finishBatch(true);
                }
            }).create();
            finishBatchDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    private void hideFinishBatchDialog() {
        if (finishBatchDialog != null && finishBatchDialog.isShowing()) {
            finishBatchDialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, so the window setup has to
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getContentViewResource());
        // Portrait is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title), true);
        }
        // The screen height is saved in the application object before super.onCreate continues
        // with setup.
        CTSMApplication.getInstance().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Registers the @Subscribe methods below; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        Log.i(TAG, "PRODUCT:" + Build.PRODUCT + " MODEL:" + Build.MODEL);
        if (CTSMApplication.getInstance().isGunMachine()) {
            TextView title = findViewById(R.id.common_header_title);
            title.setText(presenter.getBatchTask() != null ? "选柜盲投" : "选柜投递");
            findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            // Scanner path on gun machines. The code is applied first on its own, then again with
            // the decoded image attached, and, when phone OCR is enabled, a third time with a
            // phone found in the image.
            ScannerReceiverUtil.getInstance().initScannerReceiver(this, new ScannerReceiverUtil.ReceiveCallback() {
                @Override
                public void onReceive(final byte[] img, final String code) {
                    // Scans are ignored while the batch panel for a waiting parcel is on screen,
                    // matching the check in onPreviewFrame.
                    if (presenter.getBatchTask() != null && lyBatchDelivery.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    ocrEs.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(code)) {
                                // First pass with no image: the code field is filled and the
                                // lookups start without waiting for decoding.
                                handleRegResult(null, null, code, false);
                                if (img != null && img.length > 0) {
                                    Bitmap bitmap = null;
                                    bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                                    if (bitmap != null) {
                                        // Second pass with the bitmap: handleRegResult stores it
                                        // as the waybill image because the code now equals the
                                        // field text.
                                        handleRegResult(null, null, code, true, bitmap);
                                        Log.e(TAG, "h:" + bitmap.getHeight() + "/" + bitmap.getWidth());
                                        if (canUseScanMobileMode) {
                                            // look for a phone number in the OCR output of the scanned image
                                            PredictorFactory.getInstance().getPredictor().setInputImage(bitmap);
                                            boolean run = PredictorFactory.getInstance().getPredictor().runModel();
                                            String result = PredictorFactory.getInstance().getPredictor().outputResult();
                                            Log.e(TAG, "ORC识别结果:" + run + " / "+  result);
                                            if (run && !TextUtils.isEmpty(result)) {
                                                // The predictor output is treated as comma-separated
                                                // tokens, and the first token that passes
                                                // isPhoneLegal is used. Example: "x,13800000000,y"
                                                // uses the middle token and stops.
                                                String[] strings = result.split(",");

                                                int size = strings.length;
                                                for (int i = 0; i < size; i++) {
                                                    String s = strings[i];
                                                    if (StringUtil.isPhoneLegal(s)) {
                                                        handleRegResult(null, s, code, true, bitmap);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                Log.i(TAG, "code:" + code);
                            }
                        }
                    });
                }

                @Override
                public void onReceiveHttp(byte[] img, String s) {

                }
            });
        }


        // Devices flagged by isDeWoGun get an 80dp-tall scan icon.
        if (CTSMApplication.getInstance().isDeWoGun()) {
            ImageView ivScan = findViewById(R.id.iv_scan);
            if (ivScan != null) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) ivScan.getLayoutParams();
                linearLayoutParams.height = dp2px(80);
                ivScan.setLayoutParams(linearLayoutParams);
            }
        }


    }

    @Override
    protected void onDestroy() {
        // Cleanup after the base class. All handlers drop pending work so that no callback touches
        // released views.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mEtExpressCode.removeTextChangedListener(mExpressCodeWatcher);
        mUIHandler.removeCallbacksAndMessages(null);
        // Setting the handler to null makes late results from recognition threads stop at the null
        // check in handleRegResult.
        mUIHandler = null;
        mChatServiceHandler.removeCallbacksAndMessages(null);
        testHandler.removeCallbacksAndMessages(null);
        // Interrupts any running scanner OCR job and discards queued ones.
        ocrEs.shutdownNow();
        // Saves the unfinished inputs; initViews restores them on the next launch.
        ShareManager.setLastOCRInputExpressCode(mEtExpressCode.getText().toString());
        ShareManager.setLastOCRInputPhone(mEtPhone.getText());
        mBlueToothDevice = null;
        stopBTConnectService();
        stopScanBlueToothDevice();
        if (null != bluetoothListenerReceiver) {
            unregisterReceiver(bluetoothListenerReceiver);
            bluetoothListenerReceiver = null;
        }
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        presenter.release();
        // The recognizer is released after the presenter. On gun machines the scanner receiver is
        // paused as well, as in onPause.
        System.gc();
        RecognizeFactory.getInstance().release();
        if (CTSMApplication.getInstance().isGunMachine()) {
            ScannerReceiverUtil.getInstance().onScannerPause(this);
        }
    }

    /**
     * Stops the service, unregisters it from WSHelper and drops the reference, so
     * tryStartBluetoothService creates a new one next time.
     */
    private void stopBTConnectService() {
        if (null != mChatService) {
            Logger.e(TAG, "stopBTConnectService");
            mChatService.stop(false);
            WSHelper.instance().unregisterChatService(mChatService);
            mChatService = null;
        }
    }

    @Override
    protected void initViews() {
        // The presenter has to be initialized from the launch extras first, because almost every
        // step below reads its cabinet, task or batch task.
        presenter.init(
                (Cabinet) getIntent().getParcelableExtra("key_cabinet"),
                (DeliveryTask) getIntent().getParcelableExtra("key_task"),
                (BatchTask) getIntent().getParcelableExtra("key_batch_task"),
                (GridBean) getIntent().getParcelableExtra("key_selected_box"),
                (BoxColumnData) getIntent().getParcelableExtra("key_column"),
                getIntent().getBooleanExtra("key_white_list", false));
        // Starts syncing this cabinet's customers. The finished-sync event handled in
        // onEventMainThread later fills mCourierCustomerList.
        SyncCustomerServiceV3.start(this,String.valueOf(presenter.getCabinet().getCabinetId()));
        View ivBack = findViewById(R.id.iv_back);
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
        // The debug tip view appears only when the logged-in courier's phone equals this fixed
        // value.
        if (courierInfo != null && "13000000000".equals(courierInfo.getPhone())) {
            if (mTvDebugTip != null) {
                mTvDebugTip.setVisibility(View.VISIBLE);
            }
        }
        mTvCabinet = findViewById(R.id.tv_cabinet);
        mTvOpenBoxCount = findViewById(R.id.tv_open_box_count);
        mTvBatchCabinetName = findViewById(R.id.tv_batch_cabinet);
        // Tapping the open-box count requests the batch info, whose reply opens BatchInfoDialog
        // through executeOnGetBatchTaskInfo.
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
        // Visibility depends on cabinet support here, but updateBTIcon, which runs later in this
        // method, hides the label.
        boolean isSupportBT = presenter.isSupportBluetoothDelivery();
        mTvBT.setVisibility(isSupportBT ? View.VISIBLE : View.GONE);
        mTvBT.setOnClickListener(this);
        // 开启蓝牙投递且柜机有蓝牙地址时连接柜机蓝牙
        checkAndConnectBT();

        View ivOCROcrInfo = findViewById(R.id.iv_ocr_info);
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

        // A tap on the finder cancels any queued focus run and focuses once immediately.
        mFinderView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            // Frames reach onPreviewFrame only on devices with a camera view.
            mCameraProxy.setPreviewCallback(this);
            // Without camera permission the preview stays hidden until the camera permission
            // callback reveals it.
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                mPreview.setVisibility(View.VISIBLE);
            }
        }


        // The company list loads asynchronously; executeOnLoadExpressCompany refreshes the logo
        // when it arrives.
        presenter.requestCompany();
        updateFlashUI();
        updateOCRUI();
        updateSwitchUI();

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

        // Task values are set after the restored inputs, so a relaunched task overrides the last
        // saved entry.
        DeliveryTask task = presenter.getTask();
        if (task != null) {
            if (task.getBox() != null) {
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
        // The pick-method controls, box counts and open-box count need the presenter state
        // initialized above.
        updatePickMethodUI();
        updateBoxButtons();

        mTvCabinet.setText(presenter.getCabinet().getCabinetName());

        updateOpenBoxCount();

        // Base permissions are requested first; their grant chains into the camera request through
        // afterBasePermissionsGranted.
        requestBasePermission();


        // Keyboard changes resize the top area on gun machines and switch the finder mode. On gun
        // machines an opening keyboard also collapses the task list.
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


        // This listener replaces the one set earlier on the same field. When the field loses focus
        // with a non-empty code, the company and phone lookups start for the typed code.
        mEtExpressCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !TextUtils.isEmpty(mEtExpressCode.getText().toString())){
                    getExpressInfoAndPhone(mEtExpressCode.getText().toString());
                }
            }
        });

        // Called last so that the keyboard state and the task views already exist when the top
        // area is sized.
        updateTopViewHeight();
        presenter.playBatchColumn();
    }

    /**
     * Shows batch progress. Example: startColumn 0 and endColumn 2 give sc 1 and ec 3, shown as
     * "1列 、3列". An endColumn of 0 shows only the start column. The cabinet index is shown
     * one-based.
     */
    private void updateOpenBoxCount(){
        BatchTask batchTask = presenter.getBatchTask();
        if (batchTask != null){
            int openCount = batchTask.getOpenBoxCount();
            mTvOpenBoxCount.setText("已开格口:" + openCount + "/" + batchTask.getBoxCount());

            int sc = batchTask.getStartColumn() + 1;
            int ec = 0;
            if (batchTask.getEndColumn() > 0){
                ec = batchTask.getEndColumn() + 1;
            }

            // When the cabinet shows box numbers (flag 1) and both range ends are known, the
            // numbered range is shown instead of columns.
            if (presenter.getCabinet().getBoxShowFlag() == 1 && !TextUtils.isEmpty(batchTask.getStartBoxNo()) && !TextUtils.isEmpty(batchTask.getEndBoxNo())){
                mTvBatchCabinetName.setText((batchTask.getTargetCabinet() + 1) + "号柜\n" + batchTask.getStartBoxNo() + "至" + batchTask.getEndBoxNo() + "号已开格口");
            }else{
                mTvBatchCabinetName.setText((batchTask.getTargetCabinet() + 1) + "号柜，" +
                        sc + "列 " + ((sc != ec) ? (batchTask.getEndColumn() > 0 ? "、" + ec + "列" : "") : ""));
            }

            mTvBatchCabinetName.setVisibility(View.VISIBLE);
            mTvOpenBoxCount.setVisibility(View.VISIBLE);
            // Continue stays available only until the first box of the batch has opened.
            mBtnContinue.setVisibility(openCount > 0 ? View.GONE : View.VISIBLE);
        }else {
            mTvBatchCabinetName.setVisibility(View.GONE);
            mTvOpenBoxCount.setVisibility(View.GONE);
            mBtnContinue.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the company logo with 20dp rounded corners; the placeholder stands in while the image
     * loads.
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
     * Converts dp to pixels with the display density. Example: 20dp at density 2.0 gives 40 px,
     * truncated to int.
     */
    private int dp2px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Creates exactly one adapter, in the same priority order that reloadTaskList and
     * setUpDownTaskVisible use: batch, then fast delivery, then normal tasks.
     */
    private void initTaskViews(){
        findViewById(R.id.ly_up_down).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpDownTaskVisible(!(mRvTaskList.getVisibility()== View.VISIBLE));
            }
        });
        tvEmptyTask = findViewById(R.id.tv_empty_task);
        ivUpDown = findViewById(R.id.iv_up_down);
        tvUpDown = findViewById(R.id.tv_up_down);
        mRvTaskList = (RecyclerView) findViewById( R.id.rv_task );

        if (presenter.getBatchTask() != null){
            mBatchTaskAdapter = new BatchTaskListLiteAdapter( this );
            mRvTaskList.setAdapter( mBatchTaskAdapter );

        } else if (presenter.isSupportFastDeliver()){
            mFastDeliverAdapter = new FastDeliverExpressListAdapter(this);
            mRvTaskList.setAdapter(mFastDeliverAdapter);
        } else {
            mTaskAdapter = new TaskListLiteAdapter( this );
            mRvTaskList.setAdapter( mTaskAdapter );
        }

        // Starts expanded; onResume repeats this once through initShowTask.
        setUpDownTaskVisible(true);
    }

    private void setUpDownTaskVisible(boolean isUp) {
        // Calls that arrive before initTaskViews has found the views return here.
        if(ivUpDown==null){
            return;
        }
        if (!isUp){
            ivUpDown.setImageResource( R.mipmap.icon_up );
            tvUpDown.setText("展开");
            mRvTaskList.setVisibility( View.GONE );
            tvEmptyTask.setVisibility( View.GONE );
        } else {
            ivUpDown.setImageResource( R.mipmap.icon_down );
            tvUpDown.setText("收起");
            mRvTaskList.setVisibility( View.VISIBLE );
            if (presenter.getBatchTask() != null){
                tvEmptyTask.setVisibility(mBatchTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvTaskList.getLayoutParams();
                // Expanded height: 84dp for zero or one item, 168dp for two or more.
                lp.height = dp2px(mBatchTaskAdapter.getItemCount() < 2 ? 84 : 168);
                mRvTaskList.setLayoutParams( lp );
            } else if (presenter.isSupportFastDeliver()){
                tvEmptyTask.setVisibility(mFastDeliverAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvTaskList.getLayoutParams();
                lp.height = dp2px(mFastDeliverAdapter.getItemCount() < 2 ? 84 : 168);
                mRvTaskList.setLayoutParams( lp );
            } else {
                tvEmptyTask.setVisibility(mTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvTaskList.getLayoutParams();
                lp.height = dp2px(mTaskAdapter.getItemCount() < 2 ? 84 : 168);
                mRvTaskList.setLayoutParams( lp );
            }
        }
    }

    //柜机支持蓝牙投递时建立蓝牙连接并注册蓝牙广播
    private void checkAndConnectBT(){
        // Bluetooth delivery needs both cabinet support and the stored bluetooth_delivery
        // preference. The receivers are registered only the first time this runs.
        if (presenter.isSupportBluetoothDelivery()) {
            if (shouldTipEnableBluetooth()){
                Log.d(TAG, "柜机支持蓝牙投递:" + presenter.getCabinet().getBluetoothMac());
                // shouldTipEnableBluetooth is already true at this point, so the "not supported"
                // toast can appear.
                requestBluetoothDevice(shouldTipEnableBluetooth());

                if (bluetoothListenerReceiver == null){
                    bluetoothListenerReceiver = new BluetoothListenerReceiver();
                    IntentFilter intent = new IntentFilter();
                    intent.addAction( BluetoothAdapter.ACTION_STATE_CHANGED);
                    registerReceiver(bluetoothListenerReceiver, intent);
                }
                //注册搜索蓝牙广播
                if (mReceiver == null) {
                    mReceiver = new SingBroadcastReceiver();
                    IntentFilter intent = new IntentFilter( BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    intent.addAction( BluetoothAdapter.ACTION_DISCOVERY_STARTED );
                    intent.addAction( BluetoothDevice.ACTION_FOUND);
                    registerReceiver(mReceiver, intent);
                }


            }

        }
    }

    //隐藏蓝牙图标
    private void updateBTIcon(){
        // Runs after every Bluetooth message and state change. It hides the label and rebinds the
        // R.id.hand click that starts the repeating box-list reload.
        mTvBT.setVisibility( View.GONE );
        findViewById( R.id.hand).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testHandler.sendEmptyMessage( 0 );
            }
        } );
    }

    /**
     * 启动蓝牙投递
     */
    private void tryStartBluetoothService() {
        // Creates the service once and reuses it; it is started only from state 0, so calling this
        // again while it is active only registers it with WSHelper again.
        if (mChatService == null) {
            mChatService = new BluetoothChatService(this,CTSMApplication.getInstance().getBoxCourierId(), mChatServiceHandler);
        }

        if (mChatService.getState() == 0) {
            Log.d(TAG, "开始监听蓝牙连接");
            mChatService.start();
        }

        WSHelper.instance().registerChatService( mChatService );
    }

    //是否需要蓝牙投递
    private boolean shouldTipEnableBluetooth(){
        // Reads the bluetooth_delivery preference, which both turns the feature on and controls
        // the toasts.
        return  ShareManager.getBooleanValue( this,"bluetooth_delivery", false);
    }

    /**
     * 获取蓝牙设备是否被允许
     */
    private void requestBluetoothDevice(boolean shouldTip) {
        // Three outcomes: no adapter (toast when asked for), adapter off (system enable request
        // answered in onActivityResult), or adapter on (permissions, then scan).
        final BluetoothManager ma = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = ma.getAdapter();
        if (bluetoothAdapter == null) {
            if (shouldTip){
                showToast( "当前设备不支持蓝牙!" );
            }
        } else if (!bluetoothAdapter.isEnabled()) {

            //系统开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_CODE_ENABLE_BT);

        } else {
            requestPermissionAndScan();
        }
    }

    private void requestPermissionAndScan() {
        // From API 23 both location permissions must be granted before scanning; otherwise the
        // result goes to onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //未获得定位权限时先申请
            String permission =  Manifest.permission.ACCESS_COARSE_LOCATION;
            String permissiona =  Manifest.permission.ACCESS_FINE_LOCATION;

            if (checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED  || checkSelfPermission( permissiona ) != PackageManager.PERMISSION_GRANTED ){
                requestPermissions( new String[]{permission, permissiona } , REQUEST_CODE_LOCATION_PERMISSION );
            } else {
                tryStartBluetoothService();
                startScanBlueToothDevice();
            }
        }else {
            tryStartBluetoothService();
            startScanBlueToothDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION){
            // Any denied entry stops the scan with a toast. An empty result array runs no loop,
            // leaves ok true and starts the scan.
            boolean ok = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED){
                    showToast("无法获取定位权限");
                    ok = false;
                    break;
                }
            }
            if (ok){
                tryStartBluetoothService();
                startScanBlueToothDevice();
            }
        }

    }

    @Override
    public void cancelBatchTask(BatchExpressInfo info) {
        if(batchCancelDialog!=null && batchCancelDialog.isShowing()){
            batchCancelDialog.dismiss();
        }
        // Routes by the parcel's status: waiting-for-bind with type 1 picks a box through the
        // error-box flow, cancelled or delivered parcels only show a toast, and anything else is
        // cancelled directly.
        batchCancelDialog = new BatchCancelDialog(this, info, new BatchCancelDialog.ICancelBatchCallback() {
            @Override
            public void onCancelExpressInfo(BatchExpressInfo expressInfo, int type) {
                if (expressInfo.getStatus() == BatchExpressInfo.STATUS_WAIT_BIND && type == 1){
                    presenter.getCabinetBoxListForOpenErrorBox( expressInfo, true);
                } else if (expressInfo.getStatus() == BatchExpressInfo.STATUS_CANCELED){
                    showToast("该投递已取消");
                } else if (expressInfo.getStatus() == BatchExpressInfo.STATUS_DELIVERY){
                    showToast("该件已投递无法取消，请进行撤件操作.");
                } else {
                    presenter.cancelBatchExpress(expressInfo, false, 0, 0);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        batchCancelDialog.show();
    }

    @Override
    public void onCountDownFinishBatch(BatchExpressInfo batchExpress) {
        // The countdown expiring confirms the parcel through the presenter.
        presenter.confirmBatchExpress(batchExpress);
    }

    @Override
    public void onOpenErrorBox(BatchExpressInfo batchExpress) {
        presenter.getCabinetBoxListForOpenErrorBox( batchExpress, false);
    }

    @Override
    public void showPickBatchErrorBox(BatchExpressInfo batchExpress,List<BoxColumnData> data,boolean isOkBtn) {
        if(errorBoxDialog!=null && errorBoxDialog.isShowing()){
            errorBoxDialog.dismiss();
        }
        errorBoxDialog = new BatchErrorBoxDialog(this, presenter.getBatchTask(), batchExpress, data, new BatchErrorBoxDialog.IBatchErrorBoxCallback() {
            @Override
            public void onOpenBox( BatchExpressInfo expressInfo, GridBean bean, boolean byBtn, boolean isOkBtn) {
                // The dialog's OK path cancels the parcel into the chosen box; otherwise the
                // chosen box is opened as an error box.
                if (isOkBtn){
                    presenter.cancelBatchExpress(expressInfo,byBtn,  bean.getBoxIndex(), bean.getGridIndex());
                } else {
                    presenter.openErrorBox(expressInfo, bean.getBoxIndex(), bean.getGridIndex(), byBtn);
                }
            }

            @Override
            public void onCancel() {

            }
        },
                presenter.getCabinet().getBoxShowFlag(),
        isOkBtn);
        errorBoxDialog.show();
    }

    @Override
    public void executeOnFastDeliverExpressChanged() {
        reloadTaskList();
    }

    /**
     * Same reset as a confirmed normal delivery: presenter task, fields, image and saved inputs,
     * so the next launch does not restore this parcel.
     */
    @Override
    public void executeOnFastDeliverSuccess(FastDeliverExpress deliverExpress) {
        // 清理
        presenter.clearForFinishDelivery();
        mEtExpressCode.setText("");
        mEtPhone.setText("",0);
        mIvExpressCompany.setImageBitmap( null );
        mIvPreview.setImageBitmap(null);
        if (mIvPreview2!=null) {
            mIvPreview2.setImageBitmap(null);
            mIvPreview2.setVisibility(View.GONE);
        }
        expressCodeBitmap = null;
        mLyPreview.setVisibility( View.GONE );
        ShareManager.setLastOCRInputExpressCode("");
        ShareManager.setLastOCRInputPhone("");

        reloadTaskList();
    }

    @Override
    public void onCountDownConfirmFastDeliver(FastDeliverExpress deliverExpress) {
        presenter.confirmFastDelivery(deliverExpress);
    }

    @Override
    public void onReOpenBoxFastDeliver(FastDeliverExpress deliverExpress) {
        presenter.reopenFastDeliverExpress(deliverExpress);
    }

    /**
     * Choice 1 marks the parcel as an exception and choice 2 cancels it; other values do nothing.
     */
    @Override
    public void cancelFastDeliver(FastDeliverExpress deliverExpress) {
        if(cancelFastDeliverDialog!=null && cancelFastDeliverDialog.isShowing()){
            cancelFastDeliverDialog.dismiss();
        }
        cancelFastDeliverDialog = new CancelFastDeliverDialog(this, deliverExpress, new CancelFastDeliverDialog.ICancelFastDeliverCallback() {
            @Override
            public void onCancelFastDeliver(FastDeliverExpress deliverExpress,int val) {
                if (val == 1){
                    presenter.setExceptionFastDeliverExpress(deliverExpress);
                } else if (val == 2){
                    presenter.cancelFastDeliverExpress(deliverExpress);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        cancelFastDeliverDialog.show();
    }

    @Override
    public void onSetExceptionFastDeliver(FastDeliverExpress deliverExpress) {
        presenter.setExceptionFastDeliverExpress(deliverExpress);
    }

    /**
     * Tries bonded devices first and connects at once on a MAC match. Discovery starts only when
     * nothing matched. bluetoothAdapter and mChatService must already be set, which
     * requestBluetoothDevice and tryStartBluetoothService do before any call here.
     */
    private void startScanBlueToothDevice() {
        mScanningDevice = true;
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {

                // Skipped once a device is held, so at most one device is connected.
                if (mBlueToothDevice == null && device.getAddress().equals(presenter.getCabinet().getBluetoothMac())) {
                    Log.e(TAG, "找到绑定的蓝牙设备:准备连接:" + device.getAddress() );
                    stopScanBlueToothDevice();
                    mBlueToothDevice = device;
                    mChatService.connect(mBlueToothDevice, true);
                    break;
                }
            }
        }

        // Discovery results arrive in SingBroadcastReceiver, which connects on the same MAC match.
        if (mBlueToothDevice == null) {
            Log.e(TAG, "没有找到绑定的蓝牙设备，开始搜索蓝牙" );
            if (bluetoothAdapter != null){
                bluetoothAdapter.startDiscovery();
            }
        } else {
            mScanningDevice = false;
        }
    }

    /**
     * Safe to call with no adapter; it only clears the flag then.
     */
    private void stopScanBlueToothDevice() {
        mScanningDevice = false;
        if (bluetoothAdapter != null){
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * The finder size follows the input state: simple while typing, phone-scan size once a code
     * exists, and code-scan size otherwise.
     */
    private void checkFinderMode(){
        //键盘显示的时候把取景框调小
        if (keyboardVisible) {
            mFinderView2.simpleMode();
        } else if (!TextUtils.isEmpty(mEtExpressCode.getText().toString().trim())){
            mFinderView2.bigScanPhone();
        } else {
            mFinderView2.bigScanCode();
        }

        // The preview runs only while a code or a phone still needs scanning. Example: once both
        // fields are filled, the preview stops until one is cleared.
        if (isNeedScanCode() || isNeedScanOCR()){
            if (mPreview.isAvailable() && mPreview.getSurfaceTexture() != null) {
                mCameraProxy.startPreview(mPreview.getSurfaceTexture());
            }
        } else {
            mCameraProxy.stopPreview();
        }

        // An empty code field means any earlier waybill image belongs to no code, so it is
        // discarded.
        if (isNeedScanCode()  ){
            mLyPreview.setVisibility( View.GONE );
            mIvPreview.setImageBitmap( null);
            if(mIvPreview2!=null){
                mIvPreview2.setImageBitmap(null);
                mIvPreview2.setVisibility(View.GONE);
            }
            expressCodeBitmap = null;
        }
    }


    /**
     * Asks before removing a suggested phone from every local place it is kept: the cached list,
     * the suggestion adapter, an open modify-phone dialog and MemoryStorage.
     */
    private void handleDeleteLikePhone(final String phone) {
        if(deleteLocalPhoneDialog!=null && deleteLocalPhoneDialog.isShowing()){
            deleteLocalPhoneDialog.dismiss();
        }
        deleteLocalPhoneDialog = new CommonAlertDialog(this);
        deleteLocalPhoneDialog.setTitle("错号删除");
        SpannableStringBuilder spanBuild = new SpannableStringBuilder("是否删除" + phone + "的本地数据？");
        // The span starts at 4, after "是否删除", and covers exactly the phone text, whatever its
        // length.
        spanBuild.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
                4, 4 + String.valueOf(phone).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteLocalPhoneDialog.setMessage(spanBuild,Gravity.CENTER);
        deleteLocalPhoneDialog.setBtnCancelTitle("否");
        deleteLocalPhoneDialog.setBtnConfirmTitle("是", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
                if (mCourierCustomerList != null) {
                    // The loop removes the first matching customer and stops right away;
                    // continuing a for-each over a list after removing from it would throw
                    // ConcurrentModificationException.
                    for (CourierCustomer customer:mCourierCustomerList) {
                        if (customer.getCustomerPhone().equals(phone)) {
                            mCourierCustomerList.remove(customer);
                            break;
                        }
                    }
                }
                mAdapter.remove(phone);
                mAdapter.notifyDataSetChanged();
                if (modifyBatchPhone != null && modifyBatchPhone.isShowing()) {
                    modifyBatchPhone.updateMatchList(mCourierCustomerList);
                }
                // MemoryStorage is given a customer that has only the phone set.
                CourierCustomer customer = new CourierCustomer();
                customer.setCustomerPhone(phone);
                MemoryStorage.getInstance().removeCourierCustomer(presenter.getCabinet().getCabinetId()+ "", customer);
            }
        });
        deleteLocalPhoneDialog.show();
    }

    private void updatePickMethodUI() {
        // Batch mode shows only the send-scan button; the box type tiles and the pick button
        // belong to normal delivery.
        if (presenter.getBatchTask() != null) {
            mLyBoxTypes.setVisibility(View.GONE);
            mBtnPickBox.setVisibility(View.GONE);
            mBtnSendScan.setVisibility(View.VISIBLE);
            mBtnContinue.setVisibility(View.GONE);
        } else {
            mBtnSendScan.setVisibility(View.GONE);

            mBtnContinue.setVisibility(View.GONE);

            int method = presenter.getPickBoxMethod();
            switch (method) {
                case OCRScannerPresenter.PICK_BY_TYPE:
                    mTvPickBoxMethod.setText("按格口类型选柜");
                    // On gun machines the box type tiles stay hidden while the keyboard is open to
                    // save height.
                    if (!(CTSMApplication.getInstance().isGunMachine() && keyboardVisible)) {
                        mLyBoxTypes.setVisibility(View.VISIBLE);
                    }
                    mBtnPickBox.setVisibility(View.VISIBLE);
                    break;
                case OCRScannerPresenter.PICK_BY_HAND:
                    mTvPickBoxMethod.setText("按格口图选柜");
                    if (!(CTSMApplication.getInstance().isGunMachine() && keyboardVisible)) {
                        mLyBoxTypes.setVisibility(View.VISIBLE);
                    }
                    mBtnPickBox.setVisibility(View.VISIBLE);
                    break;
            }

        }
    }

    /**
     * The switch label follows the presenter's auto-company flag.
     */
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
        if (!CTSMApplication.getInstance().isGunMachine()) {
            return;
        }
        // Applies only to gun machines outside batch mode; the top area and box tiles hide while
        // typing and return when the keyboard closes.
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

    /**
     * Refreshes the per-size labels, prices and backgrounds from the presenter's counts. A count
     * of 0 leaves a tile visible with the disabled background.
     */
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


        lyBig.setBackgroundResource(presenter.getBigCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        lyMedium.setBackgroundResource(presenter.getMediumCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);


        lySmall.setBackgroundResource(presenter.getSmallCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        lyTiny.setBackgroundResource(presenter.getTinyCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        lySquare.setBackgroundResource(presenter.getSquareCount() > 0 ? R.drawable.box_type_medium_normal_bg : R.drawable.box_type_disable_bg);

        // The pick button turns grey when no empty box remains, but it stays clickable.
        mBtnPickBox.setBackgroundResource(presenter.getTotalEmptyCount() > 0 ? R.drawable.btn_bg_item_bottom_solid_maincolor : R.drawable.btn_bg_item_bottom_solid_graycolor);
        mBtnSendScan.setBackgroundResource(R.drawable.btn_bg_item_bottom_solid_maincolor);


        // The >= 0 test hides a size only when its count is negative.
        lyBig.setVisibility(presenter.getBigCount() >= 0 ? View.VISIBLE : View.GONE);
        lyMedium.setVisibility(presenter.getMediumCount() >= 0 ? View.VISIBLE : View.GONE);
        lySmall.setVisibility(presenter.getSmallCount() >= 0 ? View.VISIBLE : View.GONE);
        lyTiny.setVisibility(presenter.getTinyCount() >= 0 ? View.VISIBLE : View.GONE);
        lySquare.setVisibility(presenter.getSquareCount() >= 0 ? View.VISIBLE : View.GONE);

        List<View> views = new ArrayList<>();
        // The key_layout_dir preference (default true) sets both the reading direction and the
        // tile order.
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


        // The last tile in list order loses its right margin; when no tile is visible nothing
        // changes.
        if (views.size() > 0) {

            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) views.get(views.size() - 1).getLayoutParams();
            l.rightMargin = 0;
            views.get(views.size() - 1).setLayoutParams(l);
        }
    }

    @Override
    public void executeOnLoadBoxListError(ErrorResult e) {
        showToast(e.getMsg());

    }

    /**
     * A picked box continues through the same validation and delivery chain as the create-order
     * button.
     */
    @Override
    public void executeOnPickBoxSuccess(DeliverInputs deliverInputs) {


        handleCompleteDeliveryTask(deliverInputs);
    }

    @Override
    public void onClick(View v) {

        // A rapid repeat tap is dropped before any branch runs.
        if (NoClickDouble.isFastDoubleClick()) {
            return;
        }
        Bitmap bitmap;
        RoundedDrawable roundedDrawable;
        switch (v.getId()) {
            case R.id.btn_cancel:

                // With the keyboard open, Cancel only closes it; otherwise it clears both fields,
                // the room and building inputs and the chosen company.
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
                // Switching to manual entry clears both fields, then focuses once now and once
                // after 500 ms, in case the first attempt comes before the layout is ready.
                if (mLyInput.getVisibility() != View.VISIBLE) {
                    mIvEditByHand.setVisibility(View.GONE);
                    mEtExpressCode.setText("");
                    mEtPhone.setText("", 0);
                    mLyInput.setVisibility(View.VISIBLE);
                    autoFocusExpressCodeOrPhone();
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
                // State 0 turns the feature on and connects; state 1 retries unless a connection
                // is already in progress; state 2 disconnects.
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
                        mBlueToothDevice = null;
                        stopScanBlueToothDevice();
                        stopBTConnectService();
                        break;
                }

                break;
            case R.id.ly_big:

                // Every box-size button runs the same three guards in this order: the list is
                // still loading, the load failed (a reload is started), and the inputs are
                // invalid.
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
                // Each tile passes its own type value to the presenter: big 2, medium 1, small 0,
                // tiny 3, square 5.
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

                // Extra 500 ms debounce shared with handleSendScan through lastPickBoxTime.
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
                        REQUEST_CODE_PICK_BOX);
                break;
            // Starts delivery without a chosen box; handleCompleteDeliveryTask does the checks.
            case R.id.btn_create_order:
                handleCompleteDeliveryTask(new DeliverInputs());
                break;
            case R.id.iv_light:


                // The icon is refreshed from the proxy's new flash state.
                mCameraProxy.toggleFlash();
                updateFlashUI();
                break;
            case R.id.ly_ocr:

                // toggles the stored scanning mode between 2 and 1
                int scanType = ShareManager.getInt(this, "scanning _mode_v2", 2);
                // Example: stored 2 becomes 1, and stored 0 or 1 becomes 2. Tapping from mode 0
                // therefore turns OCR off.
                scanType = scanType != 2 ? 2 : 1;
                ShareManager.setInt(this, "scanning _mode_v2", scanType);


                int mode = ShareManager.getInt(this, "scanning _mode_v2", 2);
                // The mode is re-read from storage. Turning OCR off also drops any collected OCR
                // phone result.
                canUseScanMobileMode = mode == 0 || mode == 1;
                if (!canUseScanMobileMode) {
                    searchPhoneCenter.clearResultA();
                }
                updateOCRUI();

                showToast(canUseScanMobileMode ? "已开启OCR图像识别,请扫描后确认手机号是否无误" : "已关闭OCR图像识别");

                break;

            case R.id.ly_preview:

                // The preview view holds a RoundedDrawable; its source bitmap opens full screen,
                // and a possibly edited image comes back under KEY_IMG_REQUEST_CODE.
                roundedDrawable = (RoundedDrawable) mIvPreview.getDrawable();
                if (roundedDrawable != null) {
                    bitmap = roundedDrawable.getSourceBitmap();
                } else {
                    bitmap = null;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    ShowImagesActivity.showImage(this, bitmap, KEY_IMG_REQUEST_CODE);
                }
                break;

            case R.id.iv_switch:
            case R.id.tv_switch:

                // Turning auto-company off opens the picker at once. Picking there passes true and
                // keeps the switch off.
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
            // The cancel-list entry opens the delivery task list.
            case R.id.tv_cancel_list:
                DeliveryTaskListActivity.goTaskList(this);
                break;

        }


    }

    private void handleModifyPhone() {
        // Applies only in batch mode while a parcel is waiting to close; otherwise the tap does
        // nothing.
        if (presenter.getBatchTask() == null) {
            return;
        }

        if (presenter.getWaitCloseExpressInfo() == null) {
            return;
        }

        if (modifyBatchPhone != null && modifyBatchPhone.isShowing()) {
            modifyBatchPhone.dismiss();
        }

        // A confirmed edit closes the dialog before the presenter sends the new phone, and
        // deleting a suggestion reuses the wrong-number flow.
        ModifyPhoneDialog.OnModifyPhoneDelegate onModifyPhoneDelegate = new ModifyPhoneDialog.OnModifyPhoneDelegate() {
            @Override
            public void onEditPhone(String phone) {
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
        // Entry point for batch scans, both from the button and from checkPhoneAndInput. It shares
        // the 500 ms debounce with the pick-box button.
        if (System.currentTimeMillis() - lastPickBoxTime < 500) {
            return;
        }
        lastPickBoxTime = System.currentTimeMillis();
        if (!checkOtherInput()) {
            return;
        }
        handleCompleteDeliveryTask(new DeliverInputs());
    }

	private void clearInputData(){
		// The phone search state is cleared first, so results that arrive for the old code are not
		// written into the emptied fields.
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
	    // The chosen method is stored in the presenter and the button set is redrawn at once.
	    PickBoxMethodDialog dlg = new PickBoxMethodDialog(this, presenter.getPickBoxMethod(), new PickBoxMethodDialog.OnPickMethodDelegate() {
            @Override
            public void onPickExpress(int method) {
                presenter.setPickBoxMethod(method);
                updatePickMethodUI();
            }
        });
	    dlg.show();
    }

    private void updateOCRUI() {
        // Any stored mode other than 2, including 0, shows the OCR switch as on.
        if (ShareManager.getInt(this, "scanning _mode_v2", 2) != 2) {
            mIvOCR.setImageResource(R.mipmap.ic_switch_on);
        }
        else {
            mIvOCR.setImageResource(R.mipmap.ic_switch_off);
        }
    }

	private void updateFlashUI() {
		// Flash state 1 shows the open icon; every other value shows the closed one.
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
	 * Pre-check for box picking and batch sending. The code must be non-empty, accepted by
	 * isCorrectExpressCode and free of apostrophes. A company must be chosen. The phone must be
	 * non-empty and, for message send type 0, 11 numeric characters. Example: "12345" with type 0
	 * fails the length test.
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
			// Copies the chosen company into the task as a side effect; presenter.getTask() is
			// dereferenced without a null check here.
			presenter.getTask().setExpress(company);
			String phone = mEtPhone.getText().toString();
			if(phone.length()==0){
				ToastTool.showToastShort(this, "手机号码不能为空");
				mEtPhone.focus();
				return false;
			}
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
	 * Last gate before sending. It repeats the code and phone checks of checkOtherInput and adds
	 * isPhoneLegal for send type 0. The inputs then go to checkExpressNoV2, whose answer arrives
	 * in executeOnCheckExpressCodeSuccess, then any dialog, checkAccount and finally
	 * startDelivery.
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

		// Without a company nothing is sent and a toast asks for a brand.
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
			// Send type 0 requires a complete, plain 11-digit number; other types accept any
			// non-empty text.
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
			// The msg type, phone and code travel in the inputs so that later steps do not re-read
			// the fields.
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
		// Records the message-type (C) result, then lets checkPhoneAndInput try to fill the phone.
		searchPhoneCenter.loadedCResult(phone, msgType);
		msgTypeTimeUsed = Math.abs(System.currentTimeMillis() - startMsgTypeTime);
		checkPhoneAndInput();
		UMEvent.onEventYinSiDaiFa(this);
	}

	private void startCheckExpressNo(final DeliverInputs inputs){
		presenter.checkExpressNoV2(inputs);
	}

	@Override
	public void executeOnCheckExpressCodeSuccess(CheckSpecialExpressCodeResponse response,final DeliverInputs inputs) {
		// A special parcel gets a warning dialog; a merchant-flagged parcel that needs
		// confirmation gets the intercept dialog; everything else, including a missing response,
		// goes straight to the account check.
		if (response != null && response.getData() != null) {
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

	/**
	 * Continuing only after confirmation; cancelling ends the delivery attempt here.
	 */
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

	private void specialDialog(String specialExpressDesc, final boolean isConfirm,final DeliverInputs inputs){
		CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this);
		commonAlertDialog.setTitle("提示");
		String message;
		// When confirming is allowed the dialog offers Cancel and Confirm continues. When it is
		// not, the only button closes the dialog and the parcel goes no further.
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
	 * Checks the courier's balance for this delivery and records start and end times on the task
	 * when one exists. Success saves the waybill image and calls startDelivery; an error shows the
	 * server message and stops.
	 */
	private void checkAccount(final DeliverInputs inputs){
		DeliveryTask task = presenter.getTask();
		if (task != null) {
			task.getTimes().setStartCheckAccountTime(System.currentTimeMillis());
		}
		showWaitDialog();
		// The amount sent is the batch's total box price in batch mode and otherwise the price of
		// the task's box.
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
						// The image is saved for upload keyed by express code and company id
						// before the delivery itself is sent.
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

	/**
	 * Does nothing without a captured waybill image.
	 */
	private void saveImgInfo(String expressId, long companyId) {
		if (expressCodeBitmap == null) {
			return;
		}
		UploadInStorePhotoHelper.INSTANCE.saveUploadInfo(expressId, companyId, expressCodeBitmap);
	}

	private void startDelivery(DeliverInputs inputs) {
    	if (presenter.getTask() != null) {
    		presenter.getTask().setMsgType(inputs.getMsgType());
		}
        Cabinet cabinet = presenter.getCabinet();
        // Numbers not handled as a message-send type are remembered locally for this cabinet, and
        // the cached list is then rebuilt from storage so that suggestions include the new number.
        if (!Phone7to11EditText.isMsgSend(inputs.getMsgType())) {
			MemoryStorage.getInstance().setCourierCustomer(new CourierCustomer(inputs.getPhone(), "", "" + cabinet.getCabinetId()));
        }
        if(mCourierCustomerList!=null) {
            mCourierCustomerList.clear();
			mCourierCustomerList.addAll(MemoryStorage.getInstance().getCourierCustomer("" + cabinet.getCabinetId(), CTSMApplication.getInstance().getCourierId()));
        }
		// Remembers the company per courier id for later sessions.
		ShareManager.setLong(CTSMApplication.getInstance(), CTSMApplication.getInstance().getCourierId() + "_express_id", presenter.getTask().getExpress().getComId());
        if(presenter.getTask()!=null){
            presenter.getTask().setDeliveryCode(mEtExpressCode.getText().toString());
			presenter.getTask().setPhoneNum(mEtPhone.getText().toLowerCase());
			presenter.getTask().setStatus(DeliveryTask.STATUS_SYNCING);
			presenter.updateLastPickBox();
        }
        // Marks the cabinet as recently used before the mode-specific send.
        RecentCabinetHelper.INSTANCE.updateCabinet(presenter.getCabinet());

        DeliveryTask task = presenter.getTask();
        // The three modes send differently: batch sends a scan record, fast delivery requests a
        // delivery unless the same waybill is already listed, and normal delivery waits for the
        // cabinet in WaitWSMessageDialog.
        if(presenter.getBatchTask() != null){
            presenter.sendBatchScan(mEtExpressCode.getText().toString(), mEtPhone.getText().toLowerCase(), inputs.getMsgType());

        } else if (presenter.isSupportFastDeliver()) {
            if (mFastDeliverAdapter != null && mFastDeliverAdapter.hasDelivery(inputs)) {
                ToastTool.showToastShort(this, "运单:" + inputs.getExpressCode() + "已投递请确认.");
                return;
            }
            presenter.requestFastDelivery(inputs);

        }
        else if(task != null) {
			DeliveryTask t = new DeliveryTask(task);
			// The dialog drives the cabinet exchange and reports back through the callbacks below.
			WaitWSMessageDialog dlg = new WaitWSMessageDialog(OCRScannerActivity.this, t, presenter.getCabinet(), presenter.getSelectedBox(), presenter.getBoxColumn(),presenter.isInBookingWhiteList(), new WaitWSMessageDialog.IWSCallback() {
                @Override
                public void onReceiveConfirmOrder() {
                    // 投递完成后清空输入
                    presenter.clearForFinishDelivery();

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

                // Bluetooth is preferred only when the application reports it usable for this
                // cabinet.
                @Override
                public boolean preferUseBluetooth() {
                    if(CTSMApplication.getInstance().canUseBluetooth(presenter.getCabinet())){
                        return true;
                    }else{
                        return false;
                    }
                }

                // A cancelled wait reloads the box list, since the box picked for this attempt
                // stays free.
                @Override
                public void onCancel() {
                    presenter.loadBoxList();
                }

                // Lets the dialog swap the task's box to another size through the presenter, which
                // returns the new box.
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

		// The current company's id marks the selection; 0 is passed when none is chosen.
		showExpressDialog(presenter.getExpressCompanyList(), presenter.getExpressCompany() != null ? presenter.getExpressCompany().getComId() : 0, isAutoGenerated);
	}

	private void showExpressDialog(List<ExpressCompanyV2> list, long selectedCompanyId, final boolean isAutoGenerated) {
		if(presenter.isLoadingExpressCompany()){
			showToast("正在获取快递公司，请稍候...");
			return;
		}
		// Closes the keyboard and drops focus so the dialog is not covered and no field keeps
		// typing.
		View view = getCurrentFocus();
		if (view != null) {
			KeyBoardUtils.hideKeyboard(view, this);
		}
		mEtExpressCode.clearFocus();
		mEtPhone.clearFocus();

		PickExpressCompanyDialog dlg = new PickExpressCompanyDialog(this, list, selectedCompanyId, false, new PickExpressCompanyDialog.OnPickExpressDelegate() {
			@Override
			public void onPickExpress(ExpressCompanyV2 company) {
				// The choice goes to the task, the presenter and the logo together. When the
				// picker opened from the auto switch, auto-company is turned off.
				presenter.getTask().setExpress(company);
				presenter.setExpressCompany(company);
				displayExpressCompany(company);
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
        // Gun machines pause the scanner receiver; camera devices stop the preview.
        if (CTSMApplication.getInstance().isGunMachine()) {
			ScannerReceiverUtil.getInstance().onScannerPause(this);
		} else {
			mCameraProxy.stopPreview();
		}
		// Resetting the timestamps to 0 keeps stall warnings from firing on the next resume before
		// new frames arrive.
		lastPreviewTime = 0;
		lastFocusTime = 0;
		focusResult = false;
		mUIHandler.removeMessages(MSG_CHECK_SCAN);

		presenter.onPause();
    }

    @Override
    protected void onStop() {
	    super.onStop();
		// The camera is released whenever the activity is no longer visible; onResume starts the
		// preview again through the proxy.
		mCameraProxy.releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mode and OCR preference are re-read on each resume because settings may have changed
        // elsewhere.
        mOCRFirst = ShareManager.getBooleanValue(this, "key_ocr_first_v2", false);
        int scanMode = ShareManager.getInt(this, "scanning _mode_v2", 2);
        canUseScanMobileMode = scanMode == 0 || scanMode == 1;
        updateOCRUI();
        if (CTSMApplication.getInstance().isGunMachine()) {
            ScannerReceiverUtil.getInstance().onScannerResume(this);
        } else {
            // The preview restarts only with camera permission, a ready surface and a pending
            // scan.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && mPreview.isAvailable() && mPreview.getSurfaceTexture() != null && (isNeedScanCode() || isNeedScanOCR())) {
                mCameraProxy.startPreview(mPreview.getSurfaceTexture());
            }
        }
        if (!mInitResume) {
            mInitResume = true;
            DeliveryTask deliveryTask = presenter.getTask();
            //开柜重投直接发送订单
            if (!presenter.isSupportFastDeliver() && deliveryTask != null && !TextUtils.isEmpty(deliveryTask.getDeliveryCode()) && !TextUtils.isEmpty(deliveryTask.getPhoneNum())) {
                // A task launched for reopening is reset to its initial state (flags cleared, fee
                // 0, order ids removed), shows the input panel and is sent again immediately with
                // its existing code and phone.
                if (deliveryTask.isReopen()) {
                    ToastTool.showToast(this, "开柜重投直接发送订单", Toast.LENGTH_SHORT);
                    deliveryTask.setReopen(false);
                    deliveryTask.setFinish(false);
                    deliveryTask.setCanceled(false);
                    deliveryTask.setIgnore(false);
                    deliveryTask.setFee(0);
                    deliveryTask.setStatus(DeliveryTask.STATUS_INIT);
                    deliveryTask.setExpressOrderDs(null);
                    deliveryTask.setExpressOrderId(null);
                    deliveryTask.setBusinessNo(null);
                    mIvEditByHand.setVisibility(View.GONE);
                    mLyInput.setVisibility(View.VISIBLE);
                    handleCompleteDeliveryTask(new DeliverInputs());
                }
            }
        }
        // Restarts the stall watchdog that onPause stopped.
        mUIHandler.sendEmptyMessage(MSG_CHECK_SCAN);
        presenter.loadBoxList();
        updateDeliveryList();
        if (!initShowTask) {
            initShowTask = true;
            setUpDownTaskVisible(true);
        }
        updateWSInfo();
        // The WebSocket connection is requested on each resume, and the WS warning text is
        // refreshed just before.
        WSHelper.instance().connect(false);
        updateOpenBoxCount();
        reloadTaskList();
        presenter.onResume();
    }

    protected void requestCameraPermission() {
        if (cameraPermissionsRequester == null) {
            cameraPermissionsRequester = new PermissionsRequester(this, new String[]{Manifest.permission.CAMERA}, "由于腾云管家无法获得相机权限，不能正常扫码，请开启权限再使用扫码功能", PermissionsConstants.RC_CAMERA_PERMISSION_SETTING, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    // Granting camera permission shows the preview only on camera devices.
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
            basePermissionsRequester = new PermissionsRequester(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, "由于腾云管家无法获得手机信息和存储空间权限，不能正常运行，请开启权限再使用腾云管家", PermissionsConstants.RC_BASE_PERMISSION_SETTING, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    afterBasePermissionsGranted();
                }

                @Override
                public void onPermissionsDialogCancel() {
                    // Refusing base permissions sends the user to the home screen.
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
        // Base permissions come first, then the camera request.
        requestCameraPermission();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On any touch-down while the keyboard is open, the keyboard hides unless the touch lands
        // inside one of the two input fields. The event is passed on in every case.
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
        // No focused view means there is nothing to hide for.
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
            // Bounds are strict, so a touch exactly on an edge counts as outside and hides the
            // keyboard.
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，不隐藏键盘
                return false;
            }
        }
        return true;
    }

    /**
     * Per-frame recognition. It refreshes the watchdog time, triggers focus at most every 2 s,
     * builds a Param from the frame and finder rectangle, and starts code recognition while the
     * code is empty and phone OCR while OCR is enabled.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        try {
            // Frames are ignored while a batch parcel waits to close, matching the scanner path.
            if (presenter.getBatchTask() != null && lyBatchDelivery.getVisibility() == View.VISIBLE) {
                return;
            }
            lastPreviewTime = System.currentTimeMillis();
            // Example: frames every 50 ms run focus about once per 40 frames.
            if (System.currentTimeMillis() - lastFocusTime >= 2000) {
                mUIHandler.removeCallbacks(mFocusRunner);
                mUIHandler.post(mFocusRunner);
                lastFocusTime = System.currentTimeMillis();
            }
            final Camera.Size size = camera.getParameters().getPreviewSize();
            Param param = new Param(size.width, size.height, data, mFinderView2.getDisplayRectF(), mFinderView.getScreenSize());
            int orientation = mCameraProxy.calculateCameraPreviewOrientation(this);
            param.setRotation(orientation);
            // The source is set to a copy of the frame array made with Arrays.copyOf.
            param.setSource(Arrays.copyOf(data, data.length));
            final long start = System.currentTimeMillis();
            // Results arrive through callbacks and go to handleRegResult, which moves the UI work
            // to the main thread.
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
            // The phone OCR result passes false as the image flag, so it never replaces the
            // waybill image.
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
     * Phone OCR is wanted only when OCR is on, a code is present and the phone is still empty.
     */
    private boolean isNeedScanOCR() {
        return canUseScanMobileMode && mEtPhone != null && mEtExpressCode != null
                && !TextUtils.isEmpty(mEtExpressCode.getText().toString().trim())
                && TextUtils.isEmpty(mEtPhone.getText().trim());
    }

    /**
     * Code scanning is wanted only while the code field is empty after trimming.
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
     * Central sink for recognition results from the camera, the scanner and OCR. The code is
     * validated here, then all UI changes are posted to the main thread, where the field states
     * decide what is applied.
     */
    private void handleRegResult(final Param param, final String mobile, String expressCode, final boolean isExpressBitmap, final Bitmap sourceBitmap) {
        // A code is kept only with at least 8 characters of letters, digits or hyphens. Example:
        // "SF1234" (6) is dropped, "AB-12345" is kept.
        if (!TextUtils.isEmpty(expressCode) && expressCode.length() >= 8 && Pattern.matches("^[a-zA-Z0-9\\-]+$", expressCode)) {
            //仅接受由字母、数字和连字符组成的结果
        } else {
            expressCode = null;
        }
        if (TextUtils.isEmpty(expressCode) && TextUtils.isEmpty(mobile)) {
            return;
        }
        // After onDestroy the handler is null and the result is dropped.
        if (mUIHandler == null) {
            return;
        }
        final String expressNo = expressCode;
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results are ignored while the user types, so a scan cannot overwrite manual
                // input.
                if (keyboardVisible) {
                    return;
                }
                if (mLyInput == null) {
                    return;
                }
                boolean withExpressCode = false;
                boolean playTTs = false;
                if (TextUtils.isEmpty(mEtExpressCode.getText()) && !TextUtils.isEmpty(expressNo)) {
                    //仅未手动输入才去识别快递单号
                    withExpressCode = true;
                    SpannableStringBuilder style = new SpannableStringBuilder(expressNo);
                    // The last four characters are shown red and bold. Example: "AB-12345" styles
                    // positions 4 to 8, that is "2345".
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
                // An OCR phone is accepted only with a code in the field and OCR enabled, and it
                // is stored against that code.
                if (!TextUtils.isEmpty(mEtExpressCode.getText()) && !TextUtils.isEmpty(mobile) && canUseScanMobileMode) {
                    searchPhoneCenter.loadedAResult(mEtExpressCode.getText().toString(), mobile);
                    checkPhoneAndInput();
                    UMEvent.onEventTuXiangShiBie(OCRScannerActivity.this);
                }
                // A newly filled code starts the company and phone lookups.
                if (withExpressCode && !TextUtils.isEmpty(expressNo)) {
                    getExpressInfoAndPhone(expressNo);
                }
                if (isExpressBitmap) {
                    // The image is kept when it produced the newly filled code or one equal to the
                    // field. A Param is converted to a bitmap; otherwise the scanner bitmap is
                    // used if it is not recycled.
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
                // With OCR off, the phone field takes focus so the number can be typed.
                if (withExpressCode && !canUseScanMobileMode) {
                    mEtPhone.focus();
                }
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
        // The company is matched from local regexes first. On a hit it is applied at once, and the
        // message-type query starts when SMS undertake is on. On a miss, the network lookup runs
        // and also records the C result.
        if (rs != null && rs.getCabinetComId() != null) {
            Logger.e(TAG, "已有快递公司，获取代发手机号" + ":" + expressNo);
            handleSetCompany(rs.getCabinetComId());
            if (presenter.isNeedSMSUndertake()) {
                searchPhoneCenter.startLoadCResult(expressNo);
                presenter.requestMsgType(1, expressNo, presenter.getExpressCompany() == null ? "0" : "" + presenter.getExpressCompany().getComId());
            }
        } else {
            Logger.e(TAG, "没有快递公司，先获取快递公司" + ":" + expressNo);
            getComByExpressCodeNet(expressNo);
        }
        // The plaintext phone lookup by code starts whichever way the company was found.
        getCustomerPhoneByCode(expressNo);
    }

    private void getComByExpressCodeNet(final String expressNo) {
        Log.e(TAG, "本地未匹配快递公司开始远程匹配" + ":" + expressNo);
        final long sTime = System.currentTimeMillis();
        searchPhoneCenter.startLoadCResult(expressNo);
        userRepo.getComByExpressCode(expressNo, presenter.getCabinet().getCabinetId() + "", new BaseCallback<GetComByExpressCodeResponse>() {
            @Override
            protected void onSuccess(GetComByExpressCodeResponse result) {
                // A reply arriving after the screen closed is ignored.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                // The answer counts only while the same code is still in the field; a changed code
                // records an empty C result instead.
                if (result != null && result.isSuccess() && result.getData() != null && result.getData().getCompany() != null && expressNo != null && expressNo.equals(mEtExpressCode.getText().toString())) {
                    Logger.e(TAG, "运单:" + expressNo + ",获取到快递公司:" + result.getData().getCompany().getCompanyName() + " / 耗时:" + (System.currentTimeMillis() - sTime));
                    handleSetCompany(result.getData().getCompany().getBoxId());
                    //判断同时请求了代发
                    GetComByExpressCodeResponse.DataBean.IndirectInfoBean indirectInfo = result.getData().getIndirectInfo();
                    // A non-zero message type returned with the company is recorded as the C
                    // result directly, so no separate query is needed.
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
                    usedGetCompanyTime = System.currentTimeMillis() - sTime;
                    startMsgTypeTime = System.currentTimeMillis();
                } else {
                    searchPhoneCenter.loadedCResult(expressNo, null);
                    checkPhoneAndInput();
                }
            }

            @Override
            protected void onError(ErrorResult error) {
                // A failed lookup records an empty C result but does not try to fill the phone.
                searchPhoneCenter.loadedCResult(expressNo, null);
            }
        });
    }

    @Override
    public void executeOnLoadPhoneByExpressCodeError(String expressNo, ErrorResult error, long sTime) {
        // The failed lookup clears the spinner and records an empty B result.
        Logger.e(TAG, "运单:" + expressNo + ",查询明文手机号失败:" + expressNo + "耗时:" + (sTime));
        hideLoadingInfo();
        searchPhoneCenter.loadedBResult(expressNo, null);
    }

    @Override
    public void onMsgSendError(String expressCode) {
        // A failed message-type query records an empty C result for that code.
        searchPhoneCenter.loadedCResult(expressCode, null);
    }

    @Override
    public void updateOpenBoxCount(int openBox) {
        updateOpenBoxCount();
    }

    @Override
    public void updateBatchTaskList() {
        reloadTaskList();
    } //其它快递柜-盲投更多格口列表





    @Override
    public void updateWaitCloseExpressInfo() {
        BatchExpressInfo info = presenter.getWaitCloseExpressInfo();
        if (info != null){
            // While a batch parcel waits, the normal panel turns INVISIBLE, keeping its space, and
            // the batch panel shows the parcel's company, code and phone.
            lyNormalDelivery.setVisibility(View.INVISIBLE);
            lyBatchDelivery.setVisibility(View.VISIBLE);

            ExpressCompanyV2 companyV2 = presenter.getExpressCompanyById(info.getComId());
            Log.e(TAG, "updateWaitCloseExpressInfo:"+info.getComId()+" / "+companyV2);
            if (companyV2 != null){
                Glide.with(OCRScannerActivity.this)
                        .load(!TextUtils.isEmpty(companyV2.getComLogoUrl()) ? companyV2.getComLogoUrl() : "")
                        .apply(new RequestOptions()
                                .transform(new RoundedCorners(dp2px(20)))
                                .placeholder(R.drawable.express_company))
                        .into(mIvBatchExpressCompany);
            }else{
                mIvBatchExpressCompany.setImageBitmap(null);
            }

            mTvBatchExpressNo.setText(info.getExpressNo());
            mTvBatchPhone.setText(info.getPhone());
        }else{
            lyNormalDelivery.setVisibility(View.VISIBLE);
            lyBatchDelivery.setVisibility(View.GONE);
            if (modifyBatchPhone != null && modifyBatchPhone.isShowing()){
                modifyBatchPhone.dismiss();
            }
        }
    }

    @Override
    public void resetInputWhenBatchScanSuccess() {
        presenter.clearForFinishDelivery();

        // 成功清空页面数据
        mEtExpressCode.setText("");
        mEtPhone.setText("", 0);
        mIvExpressCompany.setImageBitmap(null);

        mIvPreview.setImageBitmap(null);
        expressCodeBitmap = null;

        mLyPreview.setVisibility(View.GONE);

        ShareManager.setLastOCRInputExpressCode("");
        ShareManager.setLastOCRInputPhone("");
    }

    @Override
    public void showContinueStartBatch() {
        if (mContinueDialog != null && mContinueDialog.isShowing()) {
            mContinueDialog.dismiss();
        }

        // Custom content with its own close icon; the dialog cannot be dismissed by Back or
        // outside taps.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_continue_batch, null);
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContinueDialog != null && mContinueDialog.isShowing()) {
                    mContinueDialog.dismiss();
                }
            }
        });
        mContinueDialog = new CustomDialog.Builder(this).setCancelable(false).setCancelTouchOutside(false)
                .setContentView(contentView).setNegative("结束投递", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.finishBatch(true);
                    }
                }).setPositive("继续投递", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.continueStartBatch();
                    }
                }).create();
        mContinueDialog.show();
    }

    @Override
    public void executeOnGetBatchTaskInfo(BatchTask task, List<BoxColumnData> emptyBoxList) {
        if (batchInfoDialog != null && batchInfoDialog.isShowing()){
            batchInfoDialog.dismiss();
        }

        // Each dialog action maps to a presenter request; the refresh action asks for new batch
        // info.
        batchInfoDialog = new BatchInfoDialog(this, task, emptyBoxList, new BatchInfoDialog.IBatchInfoCallback() {
            @Override
            public void onOpenBox(GridBean gridBean) {
                presenter.openBatchBox(gridBean);
            }

            @Override
            public void onOpenAllEmptyBox() {
                presenter.openBatchAllBox();
            }

            @Override
            public void onRefreshTask() {
                presenter.sendGetBatchInfo();
            }

            @Override
            public void onOpenOther() {
                presenter.getCabinetBoxList();
            }

            @Override
            public void onCancel() {

            }
        }, presenter.getCabinet().getBoxShowFlag());
        batchInfoDialog.show();
    }

    @Override
    public void showBatchBoxListDialog(List<BoxColumnData> voList) {
        handleOpenOtherBatchBox(voList);
    }

    private void handleOpenOtherBatchBox(List<BoxColumnData> grids){
        if (otherBatchBoxDialog != null && otherBatchBoxDialog.isShowing()){
            otherBatchBoxDialog.dismiss();
        }

        otherBatchBoxDialog = new BatchCabinetBoxInfoDialog(this, presenter.getBatchTask(), grids, new BatchCabinetBoxInfoDialog.IBatchInfoCallback() {


            @Override
            public void onOpenBox(GridBean gridBean) {
                presenter.openEmptyBox(gridBean);
            }


            @Override
            public void onCancel() {

            }
        }, presenter.getCabinet().getBoxShowFlag());
        otherBatchBoxDialog.show();
    }


    @Override
    public void updateTaskInfoDialog(BatchTask task) {
        if (batchInfoDialog!= null && batchInfoDialog.isShowing()){
            batchInfoDialog.updateTask(task);
        }
    }

    @Override
    public void executeOnFinishBatchTimeout() {
        if (timeOutFinishDialog != null && timeOutFinishDialog.isShowing()){
            timeOutFinishDialog.dismiss();
        }

        // Confirming forces the batch closed without waiting for the cabinet (finishBatch(false))
        // and leaves the screen.
        timeOutFinishDialog = new CustomDialog.Builder(this)
                .setMessage("柜机响应结束盲投超时，是否确认立即结束盲投？")
                .setNegative(R.string.cancel, null)
                .setPositive("立即结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.finishBatch(false);
                        finish();
                    }
                }).create();
        timeOutFinishDialog.show();
    }

    @Override
    public void executeStartCountDownFinishBatch() {
        // Any finish confirmation or earlier countdown is closed before a new countdown starts.
        hideFinishBatchDialog();
        hideCountDownFinishBatchDialog();

        mCountDownFinishDialog = new BatchCountDownFinishDialog(this, new BatchCountDownFinishDialog.OnCountDownDelegate() {
            @Override
            public void onFinish() {
                presenter.finishBatch(true);
            }

            @Override
            public void onContinue() {
                presenter.resetCountDownFinish();
            }
        });

        mCountDownFinishDialog.show();
    }

    @Override
    public void hideCountDownFinishBatchDialog() {
        if (mCountDownFinishDialog != null && mCountDownFinishDialog.isShowing()){
            mCountDownFinishDialog.dismiss();
        }
    }

    @Override
    public void executeNoBoxToContinue() {
        if (noBoxContinueDialog != null && noBoxContinueDialog.isShowing()){
            noBoxContinueDialog.dismiss();
        }
        // Has no cancel path; the only button ends the batch.
        noBoxContinueDialog = new CustomDialog.Builder(this)
                .setMessage("没有可用格口无法继续投递，结束盲投.")
                .setCancelable(false)
                .setCancelTouchOutside(false)
                .setNegative("", null)
                .setPositive("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        presenter.finishBatch(true);
                    }
                }).create();
        noBoxContinueDialog.show();
    }

    /**
     * Closes every batch dialog, plays the finish voice and leaves the screen.
     */
    @Override
    public void executeOnBatchDone() {
        hideFinishBatchDialog();
        hideCountDownFinishBatchDialog();

        if (noBoxContinueDialog != null && noBoxContinueDialog.isShowing()){
            noBoxContinueDialog.dismiss();
        }
        if (timeOutFinishDialog != null && timeOutFinishDialog.isShowing()){
            timeOutFinishDialog.dismiss();
        }
        if (batchInfoDialog != null && batchInfoDialog.isShowing()){
            batchInfoDialog.dismiss();
        }
        if (otherBatchBoxDialog != null && otherBatchBoxDialog.isShowing()){
            otherBatchBoxDialog.dismiss();
        }
        if (deleteLocalPhoneDialog != null && deleteLocalPhoneDialog.isShowing()){
            deleteLocalPhoneDialog.dismiss();
        }

        presenter.playFinishBatchVoice();
        finish();
    }

    //---------盲投end--------------------------

    //====================以下统一为 极速投递 的数据处理======================================

    private List<LikePhone> matchLocal(String scanedPhone) {
        List<LikePhone> result = new ArrayList<>();

        if (mCourierCustomerList != null && mCourierCustomerList.size() > 0) {

            for (CourierCustomer courierCustomer : mCourierCustomerList) {
                String phone = courierCustomer.getCustomerPhone();
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                if (phone.length() != 11) {
                    continue;
                }
                String left = phone.substring(0, 3);
                String right = phone.substring(7);
                if (phone.startsWith(left) && phone.endsWith(right)) {
                    LikePhone likePhone = new LikePhone();
                    likePhone.setMatchWord(scanedPhone);
                    likePhone.setMatchLocal(false);
                    if (phone.length() == 11) {
                        likePhone.setDisplayPhone(phone.substring(3, 7));
                        likePhone.setRealPhone(phone);
                    }
                    result.add(likePhone);
                }
            }

        }
        return result;
    }


    /**
     * 设置APP选择的快递公司
     */
    private void handleSetCompany(String skipExpress) {
        // The value "999" is ignored and the current company stays.
        if ("999".equals(skipExpress)) {
            return;
        }
        ExpressCompanyV2 originCompany = presenter.getExpressCompany();
        ExpressCompanyV2 newCompany = null;
        // The id is parsed and enriched with name and logo from the loaded list. It is stored even
        // when not found in the list, in which case newCompany stays null. A non-numeric id throws
        // NumberFormatException and leaves the company unchanged.
        if (!TextUtils.isEmpty(skipExpress)) {
            try {
                ExpressCompanyV2 tempCompany = new ExpressCompanyV2();
                tempCompany.setComId(Long.parseLong(skipExpress));

                if (presenter.getExpressCompanyList() != null) {
                    for (ExpressCompanyV2 companyV2: presenter.getExpressCompanyList()) {
                        if(companyV2.getComId()==tempCompany.getComId()){
                            tempCompany.setComName(companyV2.getComName());
                            tempCompany.setComLogoUrl(companyV2.getComLogoUrl());
                            newCompany = tempCompany;
                        }
                    }
                }

                presenter.setExpressCompany(tempCompany);
                presenter.getTask().setExpress(tempCompany);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // A task without a company takes the presenter's current one.
        if (presenter.getTask().getExpress() == null && presenter.getExpressCompany() != null) {
            presenter.getTask().setExpress(presenter.getExpressCompany());
        }

        if (presenter.getTask().getExpress() != null) {
            displayExpressCompany(presenter.getTask().getExpress());
        }

        // The company is announced when none was chosen before, or when a listed company replaces
        // one with another id. Example: previous id 5, new listed id 7 plays the voice.
        boolean needVoiceTip = false;
        if (originCompany == null) {
            needVoiceTip = true;
        } else {
            if (newCompany != null && originCompany.getComId()!=newCompany.getComId()) {
                needVoiceTip = true;
            }
        }
        if (needVoiceTip && presenter.getTask().getExpress() != null) {
            VoiceHelper.playCompanyWithId(presenter.getTask().getExpress().getComId() + "");
        }

        updateSwitchUI();
    }

    @Override
    public void executeOnLoadExpressCompany(List<ExpressCompanyV2> data, int total) {
        // The list has loaded; while the input panel is visible, the logo of the presenter's
        // company is refreshed.
        if (isVisible()) {
            presenter.getExpressCompany();
        }
        // 输入布局可见时刷新界面上的快递公司
        if(mLyInput.getVisibility()==View.VISIBLE){ // input布局可见
            if (presenter.getExpressCompany() != null) {
                displayExpressCompany(presenter.getExpressCompany());
            }
        }
    }

    // -------------极速投递方法整理--------------

    /**
     * 根据快递单号查询手机号码
     */
    protected void getCustomerPhoneByCode(String barCodeDecoded) {
        if (TextUtils.isEmpty(barCodeDecoded)) {
            return;
        }
        // Marks the B lookup as started for this code and times it; the reply arrives in
        // executeOnLoadPhoneByExpressCode or its error twin.
        showLoadingInfo();
        searchPhoneCenter.startLoadBResult(barCodeDecoded);
        mStartGetPhoneTime = System.currentTimeMillis();
        Logger.e(TAG, "根据运单查询明文手机号:" + barCodeDecoded);
        presenter.requestPhoneByExpressCode(presenter.getCabinet().getCabinetId(), barCodeDecoded);
    }



    /**
     * 获取手机号结果
     *
     * @param runCodeDecoded 运单号
     * @param data           运单信息
     * @param timeUsed       耗时
     */
    @Override
    public void executeOnLoadPhoneByExpressCode(final String runCodeDecoded, GetCustomerPhoneByCodeResponseV2.Data data, final long timeUsed) {
        // The reply is used only for the code still in the field and only when the phone is
        // plaintext: "***", any "*" or any "-" rejects it. Example: "138****1111" records an empty
        // B result.
        hideLoadingInfo();
        final String inputCode = mEtExpressCode.getText().toString();
        if (data != null && runCodeDecoded != null && runCodeDecoded.equals(inputCode)
                && !TextUtils.isEmpty(data.getCustomerPhone()) && !"***".equals(data.getCustomerPhone())
                && !data.getCustomerPhone().contains("*") && !data.getCustomerPhone().contains("-")) {
            Logger.e(TAG, "运单:" + runCodeDecoded + ",查询明文手机号成功:" + data.getCustomerPhone() + "耗时:" + timeUsed);
            // The code is stamped onto the data before SearchPhoneCenter stores it.
            data.setExpressCode(runCodeDecoded);
            searchPhoneCenter.loadedBResult(runCodeDecoded, data);
            getPhoneTimeUsed = Math.abs(System.currentTimeMillis() - mStartGetPhoneTime);

            checkPhoneAndInput();
            UMEvent.onEventYunDuanShuju(this);
        } else {
            Logger.e(TAG, "运单:" + runCodeDecoded + ",没有查询到明文手机号:" + runCodeDecoded + "耗时:" + timeUsed);
            searchPhoneCenter.loadedBResult(runCodeDecoded,null);
            checkPhoneAndInput();
        }
    }


    /**
     * The spinner shows only in auto-company mode.
     */
    @Override
    public void showLoadingInfo(){
        if(presenter.isAutoCompany()){
            mPbLoadingCode.setVisibility(View.VISIBLE);
        }
    }

    @Deprecated
    @Override
    public void executeOnLoadInfo(String taskCode, GetPhoneByBarCodeResult result) {
        // Replies for a code no longer in the field are ignored.
        String currentExpress = mEtExpressCode.getText().toString();
        if (!taskCode.equals(currentExpress)) {
            Log.e(TAG, "非当前单号结果。忽略:" + taskCode + "/" + currentExpress);
            return;
        }
        if (result.getCode() == 0) {
            if (result.getData() != null) {
                GetPhoneByBarCodeResult.DataBean data = result.getData();
                mCodeData = result.getData();
                if (TextUtils.isEmpty(mEtPhone.getText())) {
                    if (!TextUtils.isEmpty(data.getCustomerPhone())) {
                        List<LikePhone> datas = new ArrayList<>();
                        String matchWord;
                        // A phone containing "****" is treated as masked: suggestions then show
                        // only the middle four digits of each candidate.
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
                                                    String maskedPhone = data.getCustomerPhone();
                                                    // The masked phone is split around "****". Example:
                                                    // "138****1111" gives prefix "138" and suffix
                                                    // "1111", and local numbers with both ends matching
                                                    // are offered.
                                                    String pre3 = maskedPhone.substring(0, maskedPhone.indexOf("****"));
                                                    String pos4 = maskedPhone.substring(maskedPhone.indexOf("****") + 4);
                                                    if (realPhone.startsWith(pre3) && realPhone.endsWith(pos4)) {
                                                        localDatas.add(realPhone);
                                                    }
                                                } else {
                                                    if (realPhone.equals(data.getCustomerPhone())) {
                                                        localDatas.add(realPhone);
                                                    }
                                                }
                                            }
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
                            match = true;
                        }

                        boolean isAutoFinish = false;
                        if (datas.size() > 0) {
                            // A single 11-digit candidate counts as a complete match.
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

                        // For a masked phone with a complete match, the missing digits are the
                        // candidate's characters 3 to 7.
                        String subEnd = "";
                        // a single full match fills in the masked middle digits
                        if (isAutoFinish && !TextUtils.isEmpty(data.getCustomerPhone()) && data.getCustomerPhone().contains("****")) {
                            subEnd = datas.get(0).getRealPhone().substring(3, 7);
                        }

                        if (null != selectPhonePopWindow) {
                            selectPhonePopWindow.dismiss();
                            selectPhonePopWindow = null;
                        }

                        // The field receives the masked text plus the completed middle part, with
                        // the remote badge. The voice plays the number, with a flag for whether it
                        // is a full unmasked 11-digit number.
                        mEtPhone.setText(data.getCustomerPhone(), subEnd, 0);
                        mEtPhone.showImageType(Phone7to11EditText.TYPE_REMOTE, false);
                        VoiceHelper.playPhoneNumberWithBeep(true, !TextUtils.isEmpty(data.getCustomerPhone()) && !data.getCustomerPhone().contains("*") && data.getCustomerPhone().length() == 11, data.getCustomerPhone());
                    } else {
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
     * Focuses the code field while it is empty, otherwise the phone field, and opens the keyboard
     * on it.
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
        // After the system enable dialog, a grant continues with permissions and scanning.
        if (requestCode == REQUEST_CODE_ENABLE_BT) {
            if (resultCode == RESULT_OK) {
                requestPermissionAndScan();
            } else {
                showToast("未打开蓝牙，无法使用蓝牙投递");
            }
        } else if (requestCode == REQUEST_CODE_DETAIL) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    DeliveryTask result = data.getParcelableExtra("key_data");
                    if (result == null) {
                        return;
                    }
                    // A finished task resets the inputs. A reopened one goes back to box picking.
                    // A cancelled one clears the presenter state.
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
                        PickBoxActivity.goPickBox(this, presenter.getCabinet(), presenter.isInBookingWhiteList(), presenter.getTotalEmptyCount(), mLastBoxPagerIndex, REQUEST_CODE_PICK_BOX);
                    } else if (result.isCancel()) {
                        // 取消投递
                        presenter.clearForCancel();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_PICK_BOX) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The picked box, column, white-list flag and box info go to the presenter, and
                // the pager page is remembered.
                GridBean grid = data.getParcelableExtra("key_result_box");
                presenter.setBoxInfos(
                        grid,
                        data.getParcelableExtra("key_result_box_column"),
                        data.getBooleanExtra("KEY_RESULT_WHITE_LIST", false),
                        data.getParcelableExtra("key_result_box_info"));
                mLastBoxPagerIndex = data.getIntExtra("key_result_index", 0);
                DeliverInputs inputs = new DeliverInputs();
                inputs.setSelectedBox(grid);
                // The chosen box is attached to the inputs and the delivery chain runs again.
                handleCompleteDeliveryTask(inputs);
            }
        } else if (requestCode == KEY_IMG_REQUEST_CODE) {//查看扫描到的图片
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The image viewer returns its bitmap through the static transData; it replaces
                // the preview and the image to upload, and the camera preview restarts.
                if (ShowImagesActivity.transData == null) {
                    return;
                }
                mIvPreview.setImageBitmap(ShowImagesActivity.transData.get(0).bitmap);
                expressCodeBitmap = ShowImagesActivity.transData.get(0).bitmap;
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
        // Command "1" asks the presenter to sync box states.
        if (("1").equals(eventBusMessage.getCmd())) {
            presenter.sendSyncBox();
        }
    }

    /**
     * Task changes refresh the cancel count, box list and task list together.
     */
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
            case EventBusMessage.EVENTBUS_MSG_SYNC_SITE_COUTOMER_ADDRESS_PROGRESS:
                // When the customer sync reports it is done, the local list is reloaded and handed
                // to the phone field for matching.
                boolean isFinish = eventBusMessage.obj.getBoolean("isFinish", true);
                if(isFinish){
                    mCourierCustomerList = MemoryStorage.getInstance().getCourierCustomer(presenter.getCabinet().getCabinetId() + "", CTSMApplication.getInstance().getCourierId());
                    mEtPhone.setLocalCustomerList(mCourierCustomerList);
                }
                break;
            // An upload event maps the finished task's express code to its order id so that the
            // saved photo can be uploaded.
            case EventBusMessage.EVENTBUS_MSG_UPLOAD_FILE:
                String task = eventBusMessage.obj.getString("task");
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
        if (!WSHelper.instance().isConnected()) {
            mTvWSInfo.setText("WS未连接:" + WSHelper.instance().getErrorMsg());
            mTvWSInfo.setTextColor(getResources().getColor(com.dralero.ctsm.R.color.red));
            mTvWSInfo.setVisibility(View.VISIBLE);
        } else {
            // One failed and one pending ping are tolerated. Example: 2 failed and 1 pending show
            // "WS不稳定2/1" in yellow.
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

        // The label includes the cancelable count, but the view is hidden right after.
        mTvCancelList.setText(cancelableSize > 0 ? String.format("取消投递(%d)", cancelableSize) : "取消投递");

        mTvCancelList.setVisibility(View.GONE);
        // The task list reloads only when there is last-task info.
        if (!TextUtils.isEmpty(DeliveryHelper.getInstance().getLastTaskInfo())) {
            reloadTaskList();
        }
    }

    /**
     * Highlights four characters of the code. For hyphenated codes they are the last four before
     * the first suffix group; for plain codes they are the last four, when those are letters or
     * digits. Example: "ABC123456-1-2-3" strips three groups to "ABC123456" and highlights "3456".
     * The caret position taken before the text changes is restored at the end.
     */
    private void setEndHighLightExpressCode(String expressCode, EditText mEtExpressCode, boolean deleteMothed) {
        int iend = mEtExpressCode.getSelectionEnd();
        if (expressCode.length() > 4) {
            // Also accepts a trailing hyphen, so "ABC123456-1-2-" strips to the same base while
            // the user is still typing.
            if (expressCode.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+[-][\\d]+$") || expressCode.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+[-]$")) {

                String footCode = expressCode.substring(0, expressCode.lastIndexOf("-"));
                String footCode2 = footCode.substring(0, footCode.lastIndexOf("-"));
                String footCode3 = footCode2.substring(0, footCode2.lastIndexOf("-"));
                Log.i("Code", "截取后的字符串:" + footCode3);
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

                // Two-group form: "ABC123456-1-2" strips to "ABC123456".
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

                // One-group form: "ABC123456-1" strips to "ABC123456".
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
                // A base of four characters or fewer is set back without styling in each hyphen
                // branch; here a plain code whose last four are alphanumeric, such as
                // "1234567890", highlights "7890".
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
        // The same text length means the earlier caret position stays valid after setText.
        mEtExpressCode.setSelection(iend);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDataTransfer(DataTransferMessage dataTransferMessage) {
        try {
            // Cabinet payloads are JSON objects. The code field picks the handler, unknown codes
            // are ignored and parse errors are caught and printed.
            JSONObject jsonObject = new JSONObject(dataTransferMessage.getData());
            int code = jsonObject.optInt("code");
            int cabid = jsonObject.optInt("cabinetId");
            switch (code) {
                case 102:
                    Log.i(TAG, "收到柜机格口状态:" + cabid + "/" + code);
                    String statusList = jsonObject.optString("data");
                    // Code 102 carries box states as a list of integer lists; a non-empty list
                    // updates the presenter and the shared SyncBoxManager.
                    List<List<Integer>> listBoxes1 = new Gson().fromJson(statusList, new TypeToken<List<List<Integer>>>() {
                    }.getType());
                    if (listBoxes1 != null && !listBoxes1.isEmpty()) {
                        presenter.updateBoxStatusFromCabinet(listBoxes1, false);
                        SyncBoxManager.getInstance().updateBoxInfo(presenter.getCabinet().getCabinetId(), listBoxes1);
                    }
                    break;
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

    /**
     * Shows toast text sent through EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDataTransfer(EventOCRToast event) {
        showToast(event.getMessage());
    }

    /**
     * 检查并且填充手机号
     */
    private void checkPhoneAndInput() {

        // The debug tip starts with the SMS-undertake state.
        StringBuffer phoneTipInfo = new StringBuffer();
        String smsTip = "短信代发：" + (presenter.isNeedSMSUndertake() ? "开" : "关");
        phoneTipInfo.append(smsTip + "\n");

        // A phone already in the field is kept; nothing is overwritten, and the tip is not updated
        // in this case.
        if (!TextUtils.isEmpty(mEtPhone.getText())) {
            return;
        }

        /**
         * 填充手机号前先把新用户对话框关闭
         */
        if (selectPhonePopWindow != null) {
            selectPhonePopWindow.dismiss();
            selectPhonePopWindow = null;
            Log.e(TAG, "dismiss 新用户对话框");
        }
        // SearchPhoneCenter writes the best candidate for the current code into the field and
        // reports the source back through detectUserType.
        String tip = searchPhoneCenter.checkAndInputPhone(mEtPhone, mEtExpressCode.getText().toString(), mOCRFirst, presenter.isNeedSMSUndertake(), new Function2<String, Boolean, Boolean>() {
            @Override
            public Boolean invoke(String phone, Boolean fromOCR) {
                return detectUserType(phone, fromOCR);
            }
        });
        boolean isNewUser = detectUserType(mEtPhone.getText(), false);

        phoneTipInfo.append(tip);
        mTvDebugTip.setText(phoneTipInfo);
        // In batch mode, a known number with a full code, at least 11 characters and a chosen
        // company is sent automatically.
        if ((presenter.getBatchTask() != null) && (!isNewUser)) {

            /**
             * 当手机号长度>=11位时可以上传
             * 判断单号和手机号的长度是否足够可以发送扫描记录
             */

            String deliveryCode = mEtExpressCode.getText().toString().trim();
            String phoneNum = mEtPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(deliveryCode) && !TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 11 && presenter.getExpressCompany() != null) {
                handleSendScan();
            }
        }

    }


    /**
     * 确认后取消未完成的投递
     */
    @Override
    public void cancelTask(final WrapDeliveryTask wrapDeliveryTask) {
        if (wrapDeliveryTask.getTask() == null
                || wrapDeliveryTask.getTask().isFinish()
                || wrapDeliveryTask.getTask().isCancel()) {
            return;
        }
        // Confirmation before cancelling an unfinished delivery; tasks already finished or
        // cancelled return earlier without a dialog.
        new CustomDialog.Builder(this)
                .setMessage("当前投递还未完成，确定要取消投递？")
                .setNegative(R.string.cancel, null)
                .setPositive("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The state is checked again after confirmation because it may have
                        // changed while the dialog was open.
                        if (wrapDeliveryTask.getTask().isCancel()) {
                            showToast("该投递已取消");
                            return;
                        }

                        if (wrapDeliveryTask.getTask().isFinish()) {
                            showToast("该件已投递，无法取消");
                            return;
                        }

                        // For status 1, operations 0 to 3 stop here with a toast; no cancel is sent
                        // while a cancel or a confirmation is pending.
                        if (wrapDeliveryTask.getTask().getStatus() == DeliveryTask.STATUS_SYNCING) {
                            int operation = wrapDeliveryTask.getTask().getOperation();
                            if (operation == 0 || operation == 1) {
                                showToast("正在取消投递,请稍候");
                                return;
                            } else {
                                if ((operation == 2)
                                        || (operation == 3)) {
                                    showToast("正在确认递,请稍候");
                                    return;
                                }
                            }
                        }

                        DeliveryHelper.getInstance().sendCancelMessage(wrapDeliveryTask);

                        //投递取消时,把缓存的照片删掉
                        UploadInStorePhotoHelper.INSTANCE.remove(wrapDeliveryTask.getTask().getDeliveryCode());
                    }
                }).show();
    }


    /**
     * Rebuilds the active adapter from the presenter or DeliveryHelper. Batch and fast-delivery
     * lists are sorted newest first. Example: times 100, 300, 200 become 300, 200, 100.
     */
    private void reloadTaskList() {
        if (presenter.getBatchTask() != null) {
            mBatchTaskAdapter.setNewData(new ArrayList<BatchExpressInfo>());
            List<BatchExpressInfo> infos = presenter.getBatchTask().getExpressInfoList();
            //按扫描时间倒序
            Collections.sort(infos, new Comparator<BatchExpressInfo>() {
                @Override
                public int compare(BatchExpressInfo first, BatchExpressInfo second) {
                    if (first.getScanTime() < second.getScanTime()) {
                        return 1;
                    } else if (first.getScanTime() > second.getScanTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            // Collections.sort sorts in place, so the presenter's own list keeps this order.
            mBatchTaskAdapter.addData(0, infos);
            mBatchTaskAdapter.notifyDataSetChanged();
            tvEmptyTask.setVisibility(mBatchTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            setUpDownTaskVisible((mRvTaskList.getVisibility() == View.VISIBLE));
        } else {

            // 如果支持快投，展示快投快递
            if (presenter.isSupportFastDeliver()) {
                mFastDeliverAdapter.setNewData(new ArrayList<FastDeliverExpress>());
                List<FastDeliverExpress> infos = presenter.getFastDeliverExpressList();
                Collections.sort(infos, new Comparator<FastDeliverExpress>() {
                    @Override
                    public int compare(FastDeliverExpress first, FastDeliverExpress second) {
                        if (first.getResponseTime() < second.getResponseTime()) {
                            return 1;
                        } else if (first.getResponseTime() > second.getResponseTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                mFastDeliverAdapter.addData(0, infos);
                mFastDeliverAdapter.notifyDataSetChanged();
                tvEmptyTask.setVisibility(mFastDeliverAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                setUpDownTaskVisible((mRvTaskList.getVisibility() == View.VISIBLE));
            } else {
                // Normal tasks are shown in the order DeliveryHelper returns them.
                mTaskAdapter.setNewData(new ArrayList<WrapDeliveryTask>());
                mTaskAdapter.addData(0, DeliveryHelper.getInstance().getWraps());
                mTaskAdapter.notifyDataSetChanged();
                tvEmptyTask.setVisibility(mTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                setUpDownTaskVisible((mRvTaskList.getVisibility() == View.VISIBLE));
            }
        }
    }

    @Override
    public void onCountDownFinish(final WrapDeliveryTask wrapDeliveryTask) {

        // A cancelled or finished task only shows a toast.
        if (wrapDeliveryTask.getTask().isCancel()) {
            showToast("该投递已取消");
            return;
        }

        if (wrapDeliveryTask.getTask().isFinish()) {
            showToast("该件已投递，无法取消");
            return;
        }

        // While syncing, operations 0 or 1 stop with a toast; any other case reaches
        // sendAutoConfirmMessage.
        if (wrapDeliveryTask.getTask().getStatus() == DeliveryTask.STATUS_SYNCING) {
            int operation = wrapDeliveryTask.getTask().getOperation();
            if (operation == 0 || operation == 1) {
                showToast("正在取消投递,请稍候");
                return;
            } else {
                if ((operation == 2)
                        || (operation == 3)) {
                    showToast("正在确认递,请稍候");
                }
            }
        }

        DeliveryHelper.getInstance().sendAutoConfirmMessage(wrapDeliveryTask);
    }

    @Override
    public void onReOpenBox(WrapDeliveryTask wrapDeliveryTask) {
        // Reopening is delegated to DeliveryHelper.
        DeliveryHelper.getInstance().sendReOpenMessage(wrapDeliveryTask);
    }

    @Override
    public void onReOpenBoxBatch(BatchExpressInfo batchExpressInfo) {

    }

    @Override
    public void startLoadBoxList() {
    }


    /**
     * Handles discovery broadcasts: a found device with the cabinet's MAC stops discovery and
     * connects. A discovery that ends without a match calls checkAndConnectBT again, which repeats
     * the search.
     */
    class SingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //如果检测到蓝牙设备，
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceInfo = device.getName() + " - " + device.getAddress();
                Log.e(TAG, "找到蓝牙设备:" + deviceInfo);
                if (presenter.isSupportBluetoothDelivery()) {
                    //目前只连接一个设备
                    if (mBlueToothDevice == null) {
                        if (device != null && device.getAddress().equals(presenter.getCabinet().getBluetoothMac())) {
                            Log.e(TAG, "搜索到蓝牙设备:准备连接:" + device.getAddress());
                            stopScanBlueToothDevice();
                            //找到合适的蓝牙,连接
                            mBlueToothDevice = device;
                            // The connect call is made only when the service reports state 1;
                            // otherwise the device is kept but not connected here.
                            if (mChatService != null && mChatService.getState() == 1) {
                                mChatService.connect(mBlueToothDevice, true);
                            }
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //如果扫描结束
                Log.e(TAG, "蓝牙搜索结束");
                if (mBlueToothDevice == null) {
                    //蓝牙搜索结束,没有搜到设备
                    checkAndConnectBT();
                }
                // Cleared after the restart decision, so a restarted discovery's start broadcast
                // sets it again.
                mScanningDevice = false;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //开始搜索
                Log.e(TAG, "蓝牙搜索开始");
                mScanningDevice = true;
            }

        }
    }


    /**
     * Follows the adapter's power state: turning on resumes permissions and scanning, and turning
     * off drops the device and service.
     */
    class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        //蓝牙已打开
                        case BluetoothAdapter.STATE_ON:
                            requestPermissionAndScan();
                            break;
                        // The off toast appears only when Bluetooth delivery is enabled.
                        case BluetoothAdapter.STATE_OFF:
                            if (shouldTipEnableBluetooth()) {
                                //蓝牙已关闭
                                showToast("蓝牙已关闭，无法使用蓝牙投递");
                            }
                            mBlueToothDevice = null;
                            stopBTConnectService();
                            break;
                        default:
                            break;
                    }
                    updateBTIcon();
                    break;
            }


        }
    }




}
