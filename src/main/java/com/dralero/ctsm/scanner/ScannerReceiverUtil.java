/*
 * Sets up barcode scanning for one of four device kinds and passes results to a ReceiveCallback.
 * The kind is chosen from the CTSMApplication flags, checked in the same order in every method, so
 * the first flag that is true wins. Call initScannerReceiver first, because it builds the scanner
 * object or the receiver and its filter. onScannerResume then attaches or registers them,
 * onScannerPause detaches them, and onDestroy closes the device scanner and drops the singleton.
 * Barcodes that pass the content filter go to onReceive, and strings starting with "http" go to
 * onReceiveHttp; registTag and barcodeStr hold state between those calls and the broadcasts.
 */
package com.dralero.ctsm.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.XLogger;
import com.seuic.scankey.IKeyEventCallback;
import com.seuic.scankey.ScanKeyService;
import com.seuic.scanner.DecodeInfo;
import com.seuic.scanner.DecodeInfoCallBack;
import com.seuic.scanner.Scanner;
import com.seuic.scanner.ScannerFactory;
import com.seuic.scanner.StatusCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据设备类型初始化扫码模块，并管理扫码结果的接收与回调
 */
public class ScannerReceiverUtil implements DecodeInfoCallBack {

    /**
     * Created lazily by getInstance and set to null by onDestroy, so the next getInstance returns
     * a fresh object with no scanner or receivers, and initScannerReceiver must run again.
     */
    public static ScannerReceiverUtil instance;

    private ReceiveCallback receiveCallback;

    private ScannerServiceReceiver scannerServiceReceiver;

    private ScanManager mScanManager;

    private static final String ACTION_DECODE = "android.intent.ACTION_DECODE_DATA";

    /**
     * Rebuilt on every decode broadcast in the YouBoXun branch and read by that branch's log line.
     */
    private String scanResult;

    private Scanner scanner ;
    private IKeyEventCallback mCallback;

    private ScanKeyService mScanKeyService;

    /**
     * Shared by the three broadcast branches. It is set before registerReceiver is tried, even if
     * that call then throws. Pause unregisters only while it is true, so a pause with no prior
     * resume skips unregisterReceiver.
     */
    private boolean registTag = false;
    private static final int MSG_SHOW_SCAN_RESULT = 1;
    private static final int MSG_SHOW_SCAN_IMAGE = 2;

    private BroadcastReceiver mReceiver;

    private BroadcastReceiver deWoScannerReceiver;
    private IntentFilter deWoFilter;

    private IntentFilter filter;

    /**
     * Inbound action carrying the image bytes. It is answered after ACTION_DECODE_IMAGE_REQUEST is
     * broadcast from the decode handler.
     */
    private static final String ACTION_CAPTURE_IMAGE = "scanner_capture_image_result";
    private static final String ACTION_DECODE_IMAGE_REQUEST = "action.scanner_capture_image";

    /**
     * Intent extra keys read from the YouBoXun decode and image broadcasts.
     */
    private final static String DECODE_CAPTURE_IMAGE_KEY = "bitmapBytes";
    private final static String BARCODE_LENGTH_TAG = "length";
    private final static String BARCODE_STRING_TAG = "barcode_string";
    private final static String BARCODE_TYPE_TAG = "barcodeType";
    private final static String DECODE_DATA_TAG = "barcode";

    /**
     * Barcode string taken from the latest decode broadcast and paired with the image broadcast
     * that follows it. It is not cleared after use, so a later image reuses it.
     */
    private String barcodeStr;
    private static final String TAG = "Scanner";


    private IntentFilter intentFilter;





    public void setReceiveCallback(ReceiveCallback receiveCallback) {
        this.receiveCallback = receiveCallback;
    }


    /**
     * Returns the shared instance, creating it on the first call or after onDestroy has cleared
     * it.
     */
    public static ScannerReceiverUtil getInstance(){
        if (instance == null){
            instance = new ScannerReceiverUtil();
        }
        return instance;
    }

    /**
     * Stores the callback, then prepares the objects for the first matching device kind. If no
     * flag is true, only the callback is stored. Nothing is registered here, so results arrive
     * only after onScannerResume.
     */
    public void initScannerReceiver(Context context,ReceiveCallback receiveCallback) {
        this.receiveCallback = receiveCallback;
        if (CTSMApplication.getInstance().isDongJiGun()) {
            mScanKeyService = ScanKeyService.getInstance();
            scanner = ScannerFactory.getScanner(context);
            // The status callback only logs; decoded data arrives through onDecodeComplete once
            // onScannerResume attaches this object.
            scanner.setStatusCallBack(new StatusCallBack() {
                @Override
                public void onStatusCallBack(int status,int state) {
                    Logger.e(TAG, "onStatusCallBack:" + status + "/" + state);
                }
            });
            scanner.open();

        } else if (CTSMApplication.getInstance().isDeWoGun()) {
            deWoFilter = new IntentFilter();
            // Both actions go to the same DeWoScannerReceiver, which reads only the "barcode"
            // extra.
            deWoFilter.addAction("android.scanservice.action.UPLOAD_BARCODE_DATA");
            deWoFilter.addAction("android.intent.action.EM_SCANRESULT");
            deWoScannerReceiver = new DeWoScannerReceiver();
        }else if(CTSMApplication.getInstance().isYiGeGun()){

            // The extras pass the image action and the "jpegData" key that ScannerServiceReceiver
            // later reads from broadcasts with that same action.
            Intent openIntent = new Intent(ScannerConstant.YIGE_RECEIVER_IMG_BROADCAST_ACTION);
            openIntent.putExtra("action_barcode_broadcast", ScannerConstant.YIGE_RECEIVER_IMG_BROADCAST_ACTION);
            openIntent.putExtra("key_barcode_broadcast", "jpegData");
            context.sendBroadcast(openIntent);

            // The filter holds only the YIGE image action, so through this registration
            // ScannerServiceReceiver sees only its image branch.
            intentFilter = new IntentFilter(ScannerConstant.YIGE_RECEIVER_IMG_BROADCAST_ACTION);

            scannerServiceReceiver = new ScannerServiceReceiver();

        } else if(CTSMApplication.getInstance().isYouBoXunGun()){
            mScanManager = new ScanManager();
            mScanManager.switchOutputMode(0);
            filter = new IntentFilter();
            // 扫码结果广播action与图片采集广播action的参数id
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // Falls back to ACTION_DECODE when the device returns no array, a null entry or an
            // empty string. For example, a null value_buf gives the filter
            // "android.intent.ACTION_DECODE_DATA".
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(ACTION_DECODE);
            }
            // The image action is always listed, whichever decode action was chosen, because the
            // image request sent below is answered with it.
            filter.addAction(ACTION_CAPTURE_IMAGE);
            mReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    XLogger.error(TAG , "onReceive , action:" + action);
                    if (ACTION_CAPTURE_IMAGE.equals(action)){
                        byte[] imageData = intent.getByteArrayExtra(DECODE_CAPTURE_IMAGE_KEY);
                        if (imageData != null && imageData.length > 0){
                            XLogger.error(TAG , "收到扫码图片:" + imageData.length);
                            // The image is delivered only once an earlier decode broadcast has
                            // left a non-empty barcodeStr; otherwise it is logged and dropped.
                            if(receiveCallback != null && !TextUtils.isEmpty(barcodeStr)) {
                                receiveCallback.onReceive(imageData, barcodeStr);
                            }
                        } else{
                            XLogger.error(TAG , "onReceive , ignore imagedata:" + imageData);
                        }
                    } else{
                        byte[] barcode = intent.getByteArrayExtra(DECODE_DATA_TAG);
                        // A missing length defaults to 0 and a missing type to 0.
                        int barcodeLen = intent.getIntExtra(BARCODE_LENGTH_TAG, 0);
                        byte barcodeType = intent.getByteExtra(BARCODE_TYPE_TAG, (byte) 0);
                        // Rejects a length outside 0..barcode.length, which would make the String
                        // constructor below throw. For example, a 5-byte array with length 7 is
                        // ignored.
                        if (barcode == null || barcodeLen < 0 || barcodeLen > barcode.length) {
                            XLogger.error(TAG , "onReceive , ignore barcode, length:" + barcodeLen);
                            return;
                        }
                        // Stored before the image request is sent, so the image broadcast that
                        // answers it can be paired with this barcode.
                        barcodeStr = intent.getStringExtra(BARCODE_STRING_TAG);
                        Intent i = new Intent();

                        i.setAction(ACTION_DECODE_IMAGE_REQUEST);

                        context.sendBroadcast(i);

                        // Decodes only the first barcodeLen bytes with the platform default
                        // charset, but the hex dump below covers the whole array.
                        scanResult = new String(barcode, 0, barcodeLen);
                        scanResult = " length：" + barcodeLen + "\n"
                                + "barcode：" + scanResult + "\n" + "bytesToHexString："
                                + bytesToHexString(barcode);
                        scanResult = scanResult + "\n" + "barcodeStr:" + barcodeStr;

                        XLogger.error(TAG , "barcode type:" + barcodeType + " / " + scanResult);
                        if(receiveCallback != null) {
                            TextUtils.isEmpty(barcodeStr);
                        }
                    }
                }
            };

        }


    }

    /**
     * Called by the Scanner once onScannerResume has set this object as its decode callback. It
     * applies no content filter and attaches the scanner's last image when a scanner exists,
     * otherwise null.
     */
    @Override
    public void onDecodeComplete(DecodeInfo info) {
        Logger.e("Scanner", "扫码内容：" + info.barcode);
        if (receiveCallback != null){
            if (scanner != null){
                receiveCallback.onReceive(scanner.getLastImage(),info.barcode);
            }else {
                receiveCallback.onReceive(null,info.barcode);
            }
        }
    }


    /**
     * True only if the whole string is ASCII letters, digits or hyphens; an empty string fails
     * because "+" needs at least one character. For example, "AB-12" gives true and "A_1" gives
     * false.
     */
    public static boolean isFixPhone(String phone){
        String reg = "^[a-z0-9A-Z-]+$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * True if the result contains any of the characters [ ] < >, for example "<abc>".
     */
    private boolean isScanTagCode(String result){
        if (result.contains("[") || result.contains("]") || result.contains("<") || result.contains(">")){
            return true;
        }
        return false;
    }

    /**
     * 在onResume时调用，用于开启监听
     */
    public void onScannerResume(Context context) {
        if (CTSMApplication.getInstance().isDongJiGun()) {
            if (scanner != null) {
                scanner.setDecodeInfoCallBack(ScannerReceiverUtil.this);
            }
            if (mScanKeyService != null) {
                // Built once and reused, so pause and destroy unregister the same object that
                // resume registered.
                if (mCallback == null) {
                    mCallback = new IKeyEventCallback.Stub() {
                        @Override
                        public void onKeyUp(int paramInt) throws RemoteException {
                            Logger.e(TAG, "抬起按键:" + paramInt);
                            if (scanner != null) {
                                // 松开按钮 释放扫描
                                scanner.stopScan();
                            }
                        }

                        @Override
                        public void onKeyDown(int paramInt) throws RemoteException {
                            Logger.e(TAG, "按下按键:" + paramInt);
                            if (scanner != null) {
                                // 按住按钮扫描
                                scanner.startScan();
                            }
                        }
                    };
                }
                // The key codes are passed as one comma-separated string.
                mScanKeyService.registerCallback(mCallback, "248,249,250");
            }
        } else if (CTSMApplication.getInstance().isDeWoGun()) {
            if (deWoScannerReceiver != null && context != null) {
                registTag = true;
                try {
                    context.registerReceiver(deWoScannerReceiver, deWoFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(CTSMApplication.getInstance().isYiGeGun()){
            if (scannerServiceReceiver != null && context != null) {
                registTag = true;
                try {
                    context.registerReceiver(scannerServiceReceiver, intentFilter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if(CTSMApplication.getInstance().isYouBoXunGun()){
            if (mReceiver != null && context != null) {
                registTag = true;
                try {
                    context.registerReceiver(mReceiver, filter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 在onPause时就行，用于取消监听
     */
    public void  onScannerPause(Context context){
        if (CTSMApplication.getInstance().isDongJiGun()) {
            if (scanner != null) {
                scanner.setDecodeInfoCallBack(null);
            }
            if (mScanKeyService != null) {
                mScanKeyService.unregisterCallback(mCallback);
            }
        } else if (CTSMApplication.getInstance().isDeWoGun()) {
            if (deWoScannerReceiver != null && context != null && registTag) {
                registTag = false;
                try {
                    context.unregisterReceiver(deWoScannerReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (CTSMApplication.getInstance().isYiGeGun()) {
            if (scannerServiceReceiver != null && context != null && registTag) {
                registTag = false;
                try {
                    context.unregisterReceiver(scannerServiceReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (CTSMApplication.getInstance().isYouBoXunGun()) {
            if (mReceiver != null && context != null && registTag) {
                registTag = false;
                try {
                    context.unregisterReceiver(mReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * onDestroy时调用，释放设备资源
     */
    public void onDestroy() {
        instance = null;
        if (scanner != null) {
            scanner.close();
            scanner.setDecodeInfoCallBack(null);
            scanner = null;
        }
        if (mScanKeyService != null) {
            mScanKeyService.unregisterCallback(mCallback);
        }
        scanner = null;
        mScanKeyService = null;
        mScanManager = null;
    }

    /**
     * onReceive gets barcodes that pass the content filter, with image bytes that may be null.
     * onReceiveHttp gets strings starting with "http".
     */
    public interface ReceiveCallback {
        void onReceive(byte[] imageData, String code);
        void onReceiveHttp(byte[] imageData, String code);
    }

    /**
     * For RECEIVER_BROADCAST_ACTION it only reads and logs "scannerdata". For the two image
     * actions it reads the JPEG bytes and the barcode, then routes them.
     */
    public class ScannerServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive","---------------------接收到广播-------------");
            String action = intent.getAction();
            String data = "";
            if (ScannerConstant.RECEIVER_BROADCAST_ACTION.equals(action)) {
                data = intent.getStringExtra("scannerdata");
                Log.e("onReceive", "-------------------data=" + data);
            }else if (ScannerConstant.RECEIVER_IMG_BROADCAST_ACTION.equals(action)
                    || ScannerConstant.YIGE_RECEIVER_IMG_BROADCAST_ACTION.equals(action)){
                byte[] image = intent.getByteArrayExtra("jpegData");
                data = intent.getStringExtra("barcode");
                Log.e("onReceive", "-------------------barcode=" + data);
                // A broadcast without a barcode extra is dropped before any routing.
                if (data == null) {
                    return;
                }
                // URLs are routed before the content filter, so they never reach onReceive.
                if (data.startsWith("http")){
                    if(receiveCallback != null){
                        receiveCallback.onReceiveHttp(image,data);
                    }
                    return;
                }
                // Drops a non-empty code that has no tag character and is either 8 characters or
                // shorter, or contains characters outside letters, digits and hyphen. For example,
                // "12345678" and "AB_123456" are dropped, while "123456789" and "[x]" pass. An
                // empty string also passes.
                if ((!TextUtils.isEmpty(data) && data.startsWith("http"))
                        ||(!TextUtils.isEmpty(data)&& data.length() <= 8 && !isScanTagCode(data))
                        ||(!TextUtils.isEmpty(data) && !isFixPhone(data) && !isScanTagCode(data))){
                    return;
                }
                if(receiveCallback != null){
                    receiveCallback.onReceive(image,data);
                }
            }
        }
    }

    /**
     * Applies the same routing and filter as ScannerServiceReceiver, but with no image and with
     * null or empty barcodes dropped up front.
     */
    public class DeWoScannerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("onReceive","扫码接收到广播：" + intent.getAction());
            String data = intent.getStringExtra("barcode");
            if (!TextUtils.isEmpty(data)) {
                if (data.startsWith("http")) {
                    if (receiveCallback != null) {
                        receiveCallback.onReceiveHttp(null, data);
                    }
                    return;
                }
                if ((!TextUtils.isEmpty(data) && data.startsWith("http"))
                        || (!TextUtils.isEmpty(data) && data.length() <= 8 && !isScanTagCode(data))
                        || (!TextUtils.isEmpty(data) && !isFixPhone(data) && !isScanTagCode(data))) {
                    return;
                }
                if (receiveCallback != null) {
                    receiveCallback.onReceive(null, data);
                }
            }
        }
    }

    /**
     * Returns null for a null or empty array. Each byte is masked to 0..255 and written as two
     * lowercase hex digits, with a leading zero when needed. For example, {0x0A, -1} gives "0aff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}
