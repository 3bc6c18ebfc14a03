/*
 * Runs a portrait camera scanner that decodes barcodes and QR codes with a ZBar ImageScanner and
 * returns the decoded text. Each preview frame is scanned as a grayscale image. On a hit, the
 * preview stops and the symbol text is posted to mHandler on the main thread. If the intent's
 * "type" extra is "01", mHandler returns the text under "result" with RESULT_OK and finishes.
 * Autofocus repeats every second while previewing is true. The camera is released in onStop and
 * finish, and reopened in onResume; the shared flags previewing and barcodeScanned track this
 * cycle.
 */
package com.dralero.ctsm.zbar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.util.ToastTool;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 扫码功能
 */
public class CameraScannerActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {

    private static final float BEEP_VOLUME = 0.10f;
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    /**
     * Message code that marks a decoded result in mHandler.
     */
    private int SUCCESS = 1;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    TextView scanText;
    ImageScanner scanner;
    private boolean barcodeScanned = false;
    private boolean previewing = true;
    String type = "";

    static {
        // Loads the native iconv library once, when the class is initialized, before any
        // ImageScanner is created.
        System.loadLibrary("iconv");
    }

    /**
     * Created with no looper argument during activity construction, so it runs on the main thread.
     * That lets previewCb hand results across to the UI safely.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SUCCESS) {
                playBeepSound();
                String code = msg.obj.toString();
                // Comparing from the literal makes a null type fall through. In that case the code
                // is dropped and scanning stays stopped.
                if ("01".equals(type)) {
                    Intent intent = new Intent();
                    intent.putExtra("result", code);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }

        }
    };

    public void initCode() {
        setTitle("二维码/条码");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initComponent() {
        initCode();
        moveAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();
        scanner = new ImageScanner();
        // A density of 3 makes ZBar scan every third column and row, which trades some accuracy
        // for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);


        scanText = (TextView) findViewById(R.id.scanText);
        mPreview = (CameraPreview) findViewById(R.id.preview);
        try {
            // The catch shows a toast, for example when getCameraInstance returned null because
            // access was refused.
            mPreview.initCameraPreview(mCamera, previewCb, autoFocusCB);
        } catch (Exception e) {
            ToastTool.showToastShort(this, "请允许访问摄像头");
        }
    }

    //检查相机权限
    private boolean checkWriteExternalPermission() {

        String permission = "android.permission.CAMERA";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Does something only after a previous hit. previewCb cleared the callback and stopped the
     * preview, so both are restored here.
     */
    public void startScan() {
        if (barcodeScanned) {


            barcodeScanned = false;
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            mCamera.autoFocus(autoFocusCB);
        }
    }

    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The line moves from -0.5 to +0.5 of the parent's height over 2000 ms, then reverses,
     * repeating without end.
     */
    public void moveAnimation() {
        View mQrLineView = findViewById(R.id.layout_move_back);
        TranslateAnimation ta = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, -0.5f,
                Animation.RELATIVE_TO_PARENT, 0.5f);
        ta.setDuration(2000);
        ta.setRepeatCount(Animation.INFINITE);
        ta.setRepeatMode(Animation.REVERSE);
        mQrLineView.startAnimation(ta);
    }

    /**
     * Releasing here as well as in onStop frees the camera as soon as a result or the back key
     * ends the screen.
     */
    public void finish() {
        super.finish();
        releaseCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Frees the camera while the screen is hidden. onResume reopens it, and the preview starts
        // again when the surface comes back.
        autoFocusHandler.removeCallbacks(doAutoFocus);
        releaseCamera();
    }

    /**
     * Returns null instead of throwing when the camera cannot be opened, for example when it is
     * busy or permission is denied.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * The preview callback is cleared before release so no further frame reaches previewCb. The
     * nested null check repeats the outer one.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            previewing = false;
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        }

    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the player to the start so the same sound can play again.
            mediaPlayer.seekTo(0);
        }
    };

    private void playBeepSound() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * type is read from the intent field that getContentViewResource filled in.
     */
    protected void onResume() {
        super.onResume();
        if (intent != null) {
            type = intent.getStringExtra("type");
        }
        if (autoFocusHandler == null) {
            autoFocusHandler = new Handler();
        }
        // Set only when onStop had released the camera. In that case the preview is rebound to the
        // new camera and barcodeScanned is reset, so the startScan call below does nothing.
        boolean reopened = false;
        if (mCamera == null) {
            mCamera = getCameraInstance();
            reopened = true;
        }
        if (scanner == null) {
            scanner = new ImageScanner();
        }
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        if (scanText == null) {
            scanText = (TextView) findViewById(R.id.scanText);
        }
        if (mPreview == null) {
            mPreview = (CameraPreview) findViewById(R.id.preview);
        }
        if (reopened) {
            barcodeScanned = false;
            previewing = true;
            try {
                mPreview.initCameraPreview(mCamera, previewCb, autoFocusCB);
            } catch (Exception e) {
                ToastTool.showToastShort(this, "请允许访问摄像头");
            }
        }

        startScan();
    }

    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer = null;
    }

    public void onClick(View v) {

        super.onClick(v);
        v.getId();
    }

    /**
     * Back finishes the activity and consumes the key. Other keys return false without calling
     * super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void setListener() {

    }

    @Override
    public int getContentViewResource() {
        // Stores the launching intent for onResume and reads "type" before the layout is supplied.
        intent = getIntent();
        if (type != null) {
            type = intent.getStringExtra("type");
        }
        return R.layout.activity_camera_scanner;
    }

    @Override
    public void doSuccess(BaseResponse obj) {

    }


    @Override
    public void doNet() {

    }

    Intent intent = null;


    @Override
    public void doError(BaseResponse obj) {

    }

    /**
     * Re-checks previewing so that the autofocus loop stops after a hit or a release.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // Y800 is 8-bit grayscale. In the default NV21 preview format the first width×height
            // bytes are the luminance plane, which is all the scanner reads.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            int result = scanner.scanImage(barcode);
            // scanImage returns the number of symbols found, so 0 means nothing was decoded in
            // this frame.
            if (result != 0) {
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                SymbolSet syms = scanner.getResults();
                // Each symbol posts its own message. With two symbols in one frame, the handler
                // finishes on the first and never uses the second.
                for (Symbol sym : syms) {
                    Log.i("1111111", "result " + sym.getData());
                    barcodeScanned = true;
                    Message msg = new Message();
                    msg.what = SUCCESS;
                    msg.obj = sym.getData().toString();
                    mHandler.sendMessage(msg);
                }
            }

        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // The success flag is ignored. Another focus pass is scheduled 1000 ms later either way,
        // which gives a repeating focus cycle.
        public void onAutoFocus(boolean success, Camera camera) {
                autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };


}
