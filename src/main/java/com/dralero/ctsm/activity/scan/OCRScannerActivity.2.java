package com.dralero.ctsm.activity.scan;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.st_ocr.PredictorFactory;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenterImpl;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.ocr.RecognizeFactory;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bluetooth.BluetoothChatService;
import com.dralero.ctsm.scanner.ScannerReceiverUtil;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StatusBarUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.view.CustomDialog;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.dralero.ctsm.websocket.WSHelper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter>
        implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener, TaskListLiteAdapter.OperationCallback, BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {

    private static final String TAG = OCRScannerActivity.class.getSimpleName();

    private Phone7to11EditText mEtPhone;

    private EditText mEtExpressCode;

    private BluetoothChatService mChatService;

    private BluetoothDevice mBlueToothDevice;

    private SingBroadcastReceiver mReceiver;

    private boolean canUseScanMobileMode;

    private BluetoothListenerReceiver bluetoothListenerReceiver;

    private View lyBatchDelivery;

    private ExecutorService ocrEs = Executors.newSingleThreadExecutor();
    private CustomDialog finishBatchDialog;

    public static void goOCRDelivery(Activity activity, Cabinet cabinet, DeliveryTask task, GridBean gridBean, BoxColumnData column, boolean isWhiteList, int requestCode) {
        Intent intent = new Intent(activity, OCRScannerActivity.class);
        intent.putExtra("key_cabinet", cabinet);
        intent.putExtra("key_column", column);
        intent.putExtra("key_task", task);
        intent.putExtra("key_white_list", isWhiteList);
        // The cast selects the Parcelable overload of putExtra.
        intent.putExtra("key_selected_box", (Parcelable) gridBean);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Batch entry: carries a batch task instead of a task, grid and column.
     */
    public static void goOCRDelivery(Activity activity, Cabinet cabinet, BatchTask batchTask, boolean isWhiteList, int requestCode) {
        Intent intent = new Intent(activity, OCRScannerActivity.class);
        intent.putExtra("key_cabinet", cabinet);
        intent.putExtra("key_batch_task", batchTask);
        intent.putExtra("key_white_list", isWhiteList);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Cabinet-only entry: no task or batch extras are set.
     */
    public static void goOCRDelivery(Activity activity, Cabinet cabinet, int requestCode) {
        Intent intent = new Intent(activity, OCRScannerActivity.class);
        intent.putExtra("key_cabinet", cabinet);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getContentViewResource() {
        // Gun machines get their own layout. Views looked up later may be absent from one of the
        // two layouts.
        return CTSMApplication.getInstance().isGunMachine() ? R.layout.activity_ocr_scanner_for_machinegun : R.layout.activity_ocr_scanner;
    }

    @Override
    protected OCRScannerPresenter createPresenter() {
        return new OCRScannerPresenterImpl();
    }

    /**
     * In batch mode, back asks for confirmation and leaves ending the batch to
     * presenter.finishBatch(true). Otherwise it behaves as normal.
     */
    @Override
    public void onBackPressed() {
        if (presenter.getBatchTask() != null) {
            // Any earlier confirmation is closed first, so repeated back presses do not stack
            // dialogs.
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

    /**
     * Does nothing when no dialog was created or it is already closed.
     */
    private void hideFinishBatchDialog() {
        if (finishBatchDialog != null && finishBatchDialog.isShowing()) {
            finishBatchDialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getContentViewResource());
        // Orientation is left unlocked on API 26 only. Every other level is forced to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Context.getColor(int) exists from API 23, hence the guard and @TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title), true);
        }
        CTSMApplication.getInstance().setScreenHeight(getWindowManager().getDefaultDisplay().getHeight());
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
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
            ScannerReceiverUtil.getInstance().initScannerReceiver(this, new ScannerReceiverUtil.ReceiveCallback() {
                @Override
                public void onReceive(final byte[] img, final String code) {
                    // In batch mode, scans are dropped while the batch delivery panel is visible.
                    if (presenter.getBatchTask() != null && lyBatchDelivery.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    // Decoding and OCR run on the single-thread executor, off the UI thread. Scans
                    // are processed one at a time, in arrival order.
                    ocrEs.submit(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(code)) {
                                // A scan can reach handleRegResult up to three times: first with
                                // the code alone, then with the decoded bitmap, then with a phone
                                // number found by OCR. Each step runs only if the previous one
                                // produced something.
                                handleRegResult(null, null, code, false);
                                if (img != null && img.length > 0) {
                                    Bitmap bitmap = null;
                                    bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                                    if (bitmap != null) {
                                        handleRegResult(null, null, code, true, bitmap);
                                        Log.e(TAG, "h:" + bitmap.getHeight() + "/" + bitmap.getWidth());
                                        // OCR runs only when canUseScanMobileMode is set.
                                        // Otherwise only the code and the image are reported.
                                        if (canUseScanMobileMode) {
                                            // look for a phone number in the OCR output of the scanned image
                                            PredictorFactory.getInstance().getPredictor().setInputImage(bitmap);
                                            boolean run = PredictorFactory.getInstance().getPredictor().runModel();
                                            String result = PredictorFactory.getInstance().getPredictor().outputResult();
                                            Log.e(TAG, "ORC识别结果:" + run + " / "+  result);
                                            if (run && !TextUtils.isEmpty(result)) {
                                                // The OCR output is split on commas and tested in
                                                // order. For "a,b,c", the first of a, b, c that
                                                // passes isPhoneLegal is reported, and the rest are
                                                // ignored.
                                                String[] strings = result.split(",");

                                                int size = strings.length;
                                                for (int i = 0; i < size; i++) {
                                                    String s = strings[i];
                                                    if (StringUtil.isPhoneLegal(s)) {
                                                        handleRegResult(null, s, code, true, bitmap);
                                                        // Returning here skips the code log below, so that
                                                        // log appears only when no phone number was found.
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


        if (CTSMApplication.getInstance().isDeWoGun()) {
            ImageView ivScan = findViewById(R.id.iv_scan);
            // The scan image may not exist in the inflated layout. Its parent is assumed to be a
            // LinearLayout.
            if (ivScan != null) {
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) ivScan.getLayoutParams();
                linearLayoutParams.height = dp2px(80);
                ivScan.setLayoutParams(linearLayoutParams);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering is guarded, so destroy does not fail if registration never happened.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mEtExpressCode.removeTextChangedListener(mExpressCodeWatcher);
        // Pending UI messages are cleared before the handler is dropped, so none runs after
        // destroy.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler = null;
        mChatServiceHandler.removeCallbacksAndMessages(null);
        // The last express code and phone number are written to ShareManager on every destroy.
        ShareManager.setLastOCRInputExpressCode(mEtExpressCode.getText().toString());
        ShareManager.setLastOCRInputPhone(mEtPhone.getText());
        mBlueToothDevice = null;
        stopBTConnectService();
        stopScanBlueToothDevice();
        // Receivers are nulled after unregistering, so they are never unregistered twice.
        if (null != bluetoothListenerReceiver) {
            unregisterReceiver(bluetoothListenerReceiver);
            bluetoothListenerReceiver = null;
        }
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        presenter.release();
        System.gc();
        RecognizeFactory.getInstance().release();
        if (CTSMApplication.getInstance().isGunMachine()) {
            ScannerReceiverUtil.getInstance().onScannerPause(this);
        }
    }

    private void stopBTConnectService() {
        // Nulling mChatService makes a repeat call a no-op. The service is stopped before it is
        // detached from WSHelper.
        if (null != mChatService) {
            Logger.e(TAG, "stopBTConnectService");
            mChatService.stop(false);
            WSHelper.instance().unregisterChatService(mChatService);
            mChatService = null;
        }
    }


}
