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

public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter>
    implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener,
        TaskListLiteAdapter.OperationCallback,
        BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {

  private static final String TAG = OCRScannerActivity.class.getSimpleName();
  private static final int REQUEST_CODE_DETAIL = 0x2;
  private static final int REQUEST_CODE_PICK_BOX = 0x3;
  private static final int REQUEST_CODE_ENABLE_BT = 0x4;
  private static final int REQUEST_CODE_LOCATION_PERMISSION = 0x5;
  private static final int KEY_IMG_REQUEST_CODE = 6;

  private static final int MSG_CHECK_SCAN = 100;


  private static final String KEY_COLUMN = "key_column";
  private static final String KEY_CABINET = "key_cabinet";
  private static final String KEY_SELECTED_BOX = "key_selected_box";
  private static final String KEY_BATCH_TASK = "key_batch_task";
  private static final String KEY_IN_WHITELIST = "key_white_list";
  private static final String KEY_TASK = "key_task";

  static {
    // Loaded once when the class is initialised. If the library is missing, the class fails to
    // load and the activity cannot start.
    System.loadLibrary("iconv");
  }

  protected PermissionsRequester basePermissionsRequester;
  protected PermissionsRequester cameraPermissionsRequester;

  private TextView mTvFocusWarning;
  private TextView mTvPreviewWarning;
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

  private SingBroadcastReceiver mReceiver;
  private BluetoothListenerReceiver bluetoothListenerReceiver;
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
  private boolean keyboardVisible;

  private ClearEditText mEtRoomNum;
  private ClearEditText mEtBuildingNum;
  private EditText mEtExpressCode;
  private Phone7to11EditText mEtPhone;
  private List<CourierCustomer> mCourierCustomerList;

  private CameraTextureView mPreview = null;
  private long mStartGetPhoneTime;
  private boolean initShowTask;

  private CancelFastDeliverDialog cancelFastDeliverDialog;

  private FastDeliverExpressListAdapter mFastDeliverAdapter;

  private boolean mInitResume;

  private SelectPhonePopWindow selectPhonePopWindow;

  private String lastHighLightExpressCode;
  private String lastSetPhone;
  private CameraProxy mCameraProxy;
  private long getPhoneTimeUsed;
  private long usedGetCompanyTime;
  private long startMsgTypeTime;
  private long msgTypeTimeUsed;
  private long regTimeUsed;
  private TextView mTvPickBoxMethod;
  private BluetoothAdapter bluetoothAdapter;
  private TextView mTvBT;
  private boolean mScanningDevice;
  private BluetoothDevice mBlueToothDevice;
  private BluetoothChatService mChatService;
  private TextView mTvDebugTip;
  private Bitmap expressCodeBitmap = null;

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
   * Main-thread watchdog that shows the focus and preview warnings when either callback has gone
   * quiet.
   */
  private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == MSG_CHECK_SCAN) {
        // A zero timestamp means no focus has been recorded yet, so the warning stays hidden.
        // Otherwise it shows once the last focus is more than 10 000 ms old.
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
        // The check re-posts itself every 5 s until the message is removed. A stall therefore
        // shows its warning between about 10 and 15 s after the last event.
        sendEmptyMessageDelayed(MSG_CHECK_SCAN, 5000);
      }

    }
  };

  /**
   * Reacts to messages from the Bluetooth chat service on the main thread. Codes 6 and 7 both drop
   * the device and stop the service and the device scan.
   */
  private Handler mChatServiceHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          if (mChatService != null) {
            if (mChatService.getState() == 1) {
              // In state 1 the result of the enable-Bluetooth tip is passed on to the device
              // request. In state 0 only the tip runs.
              requestBluetoothDevice(shouldTipEnableBluetooth());
            } else if (mChatService.getState() == 0) {
              shouldTipEnableBluetooth();
            }
          }
          break;
        case 5:
          showToast("" + msg.obj);
          break;
        case 6:
          mBlueToothDevice = null;
          stopBTConnectService();
          stopScanBlueToothDevice();
          showToast("无法通过蓝牙连接到柜机" + (mScanningDevice ? ",异常:扫描中" : ""));
          break;
        case 7:
          showToast("蓝牙连接已断开");
          mBlueToothDevice = null;
          stopBTConnectService();
          stopScanBlueToothDevice();
          break;
        default:
          break;
      }

      // Runs after every message, including unhandled codes, so the icon always reflects the
      // latest state.
      updateBTIcon();
    }

  };
  private int mLastBoxPagerIndex = 0;


  private CommonAlertDialog deleteLocalPhoneDialog;

  /**
   * OCR work runs on one background thread, one task at a time in submission order.
   */
  private ExecutorService ocrEs = Executors.newSingleThreadExecutor();


  private final TextWatcher mPhoneWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // Local suggestions are built only for 3 to 10 typed characters. Eleven characters is a full
      // number and is handled by detectUserType below.
      if (s != null && s.length() >= 3 && s.length() < 11) {
        List<CourierCustomer> mergeList = new ArrayList<>();
        // Matching needs both a loaded customer list and the "key_match_local" preference. Without
        // them mergeList stays empty and the list is hidden.
        if (mCourierCustomerList != null && ShareManager.getBooleanValue(CTSMApplication.getInstance(), "key_match_local", false)) {
          for (CourierCustomer customer : mCourierCustomerList) {
            // Masked numbers containing "*" are never suggested.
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
          // Keeps at most the first 10 matches, in customer-list order.
          if (mergeList.size() > 0 && mergeList.size() > 10) {
            mergeList = mergeList.subList(0, 10);
          }
        }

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
        // Reads the field's full text rather than s. Suggestions are cleared only when that text
        // is empty, shorter than 3, or 11 characters or longer.
        String phone = mEtPhone.getText();
        if (TextUtils.isEmpty(phone) || phone.length() < 3 || phone.length() >= 11) {
          mAdapter.clear();
          mAdapter.notifyDataSetChanged();
          mRvPhone.setVisibility(View.GONE);
        }
      }

      // These run after every change, whichever branch was taken above.
      checkFinderMode();
      highLightEnd();


      detectUserType(mEtPhone.getText(), false);


    }

    @Override
    public void afterTextChanged(Editable s) {


    }
  };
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
      // Only narrows the current suggestions to those that still fit the fixed start and end plus
      // the typed middle. It never adds new ones, and an empty middle clears them.
      if (TextUtils.isEmpty(s)) {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
      } else {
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

  private TextWatcher mExpressCodeWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    private CharSequence lastSetExpressNo;
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The delete icon is shown only while there is an express number to delete.
      ivDelExpressCode.setVisibility(!TextUtils.isEmpty(s)?View.VISIBLE:View.GONE);
      Log.e(TAG, "单号变化:"+s);
      if (!TextUtils.isEmpty(s)){
        Log.e(TAG, "请求运单信息:"+s);
      }

      checkFinderMode();
      // Re-highlights only when the text differs from the last highlighted code, so an unchanged
      // value is not processed again.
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
  private int btState = -1;


  /**
   * Once started, reloads the box list every 2 s until its messages are removed. The no-argument
   * Handler uses the looper of the thread that creates the activity.
   */
  private Handler testHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ((OCRScannerPresenter) presenter).loadBoxList();
      sendEmptyMessageDelayed(0, 2000);
    }
  };


  private SearchPhoneCenter searchPhoneCenter = new SearchPhoneCenter();

  private UserRepo mUserRepo = new UserRepoImpl();

  /**
   * Focuses only after the preview has been laid out (width > 0) and a barcode or OCR scan is
   * needed. The outcome is kept in focusResult.
   */
  private Runnable mFocusRunner = new Runnable() {
    @Override
    public void run() {
      if (mPreview != null && mPreview.getWidth() > 0 && mCameraProxy != null
          && (isNeedScanCode() || isNeedScanOCR())) {
        focusResult = mCameraProxy.focusOnPoint(mPreview.getWidth() / 2, mPreview.getWidth() / 2,
            mPreview.getWidth(), mPreview.getHeight());
      }
    }
  };


  /**
   * Returns true only for a non-OCR, 11-character number without "*" that is not in the customer
   * list, when the field asks for the new-user prompt. It returns true even if the popup is
   * skipped because the activity is not visible. Any open popup is always dismissed first.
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

    if (mCourierCustomerList != null) {
      for (CourierCustomer customer : mCourierCustomerList) {
        if (customer.getCustomerPhone() != null && customer.getCustomerPhone().equals(phone)) {
          realResult = true;
          break;
        }
      }
    }

    if (!isOCR) {
      Log.e(TAG, "陌生人:" + phone);
      // Type 0 when the number is in the courier's customer list, otherwise 1.
      mEtPhone.showUserType(realResult ? 0 : 1);
      if (!realResult && mEtPhone.isNeedShowNewUser()) {
        if (isVisible()) {
          List<String> list = new ArrayList<>();
          list.add(phone);
          Log.e(TAG, "展示 新用户对话框");
          selectPhonePopWindow = new SelectPhonePopWindow(this, list, null);
          selectPhonePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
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
              // Choosing manual input empties the phone field before dismissing the popup.
              mEtPhone.setText("", 0);
              if (selectPhonePopWindow != null) {
                selectPhonePopWindow.dismiss();
              }
            }
          });
        }
        return true;
      }
    }

    return false;
  }
  private UserRepo userRepo = new UserRepoImpl();

  /**
   * Re-applies an 11-character phone to the field once per distinct value.
   */
  private void highLightEnd(){
    String phone = mEtPhone.getText();
    if ((lastSetPhone == null || !lastSetPhone.equals(phone)) && !TextUtils.isEmpty(phone) && phone.length() == 11) {
      Log.d("PhoneText", "highLightPhone:" + phone);
      // Recorded before setText, because setText fires the phone watchers, which call this method
      // again. The second call then sees an equal value and stops.
      lastSetPhone = phone;
      mEtPhone.setText(phone, 0);
    }
  }




}
