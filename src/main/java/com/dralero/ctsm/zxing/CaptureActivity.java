/*
 * Runs a camera barcode scanner whose screen and setup depend on the "type" intent extra: "0" and
 * "2" get their own layouts and read courier and company extras, while any other value uses a
 * third layout. Only initCode registers this activity as the surface callback. Once the surface
 * exists, initCamera opens the camera driver and creates a CaptureActivityHandler, which it passes
 * this activity. A decoded result reaches handleDecode, which beeps or vibrates and, for type "1",
 * returns the text to the caller. onPause stops the handler and closes the driver, and the back
 * key can route to HomeActivity when cursor rows exist.
 */
package com.dralero.ctsm.zxing;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.HomeActivity;
import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.zxing.camera.CameraManager;
import com.dralero.ctsm.zxing.decoding.CaptureActivityHandler;
import com.dralero.ctsm.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
        NetWorkListener, View.OnClickListener {
    /**
     * Vibration length in milliseconds, used by playBeepSoundAndVibrate.
     */
    private static final long VIBRATE_DURATION = 200L;
    public static final String QR_RESULT = "RESULT";

    private static String TYPE_KUWEI_APPLY = "1";
    private static String TYPE_KUWEI_RELEASE = "0";
    /**
     * Request code checked in onActivityResult to refresh expressCousorback.
     */
    public static int TYPE_TUIJIAN_REQ_CODE = 101;
    CameraManager cameraManager;
    /**
     * Stays null until initCamera opens the camera successfully, and is set back to null in
     * onPause so the next initCamera builds a fresh one.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Makes sure initCamera runs once per surface lifetime: set in surfaceCreated, cleared in
     * surfaceDestroyed.
     */
    private boolean hasSurface;
    /**
     * Passed unchanged to the CaptureActivityHandler constructor, together with characterSet.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private MediaPlayer mediaPlayer;
    List<String> listinfo = new ArrayList<String>();
    private ListView listview_express;
    TextView top_tv_submit;
    EditText et_express_code, et_buildding_num, et_room_num, et_user_telphone;
    ImageView img_del_code, img_del_phone;
    TextView tv_kuwei, tv_num;
    ImageView top_iv_back;
    ListView listview_contact;
    private String bithId = "";

    private String kuweiInfo = "";
    private boolean playBeep;
    private boolean vibrate;
    private int count = 0;
    private String siteId = "";
    private String userId = "";
    /**
     * Reset to 1 each time initExpressData runs.
     */
    int mInternalExpressIdSuffix = 1;

    String couriorPhone = "";
    String couriorId = "";
    String couriorName = "";
    String companyId = "";
    String companyName = "";
    String expressType = "";
    String expressReceivedType = "";
    String type = "";
    int kuwei_type = -1;
    Dialog mInputFeeDialog = null;
    Dialog mInputIsRepeat = null;
    Dialog mInputBackExpressDialog = null;
    Cursor expressCousor, expressCousorback;
    private SurfaceView surfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewResource() {
        // Reads the "type" extra here and stores it in the field; initComponent relies on this
        // having already run, because type is assigned nowhere else. The extra must be present,
        // since equals is called on it directly. Example: "2" gives the back layout, while "1" or
        // any unknown value gives the courier layout.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        expressReceivedType = intent.getStringExtra("expressReceivedType");
        if (type.equals("0")) {
            return R.layout.activity_capture_express_in;
        } else if (type.equals("2")) {
            return R.layout.activity_capture_express_back;
        } else {
            return R.layout.activity_capture_express_courior;
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initComponent() {
        getIntent();
        // Type "1" takes the plain scanning path; any value other than "0", "1" or "2" initialises
        // nothing here.
        if (type.equals("0")) {
            initExpressData();
        } else if (type.equals("1")) {
            initCode();
        } else if (type.equals("2")) {
            initBackExpressData();
        }
    }

    public void initCode() {
        setTitle("二维码/条码");
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
        // Keeps the screen on while the preview is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hasSurface = false;
        // Registering the callback is what later triggers surfaceCreated, and from there
        // initCamera.
        surfaceView.getHolder().addCallback(this);
    }

    public void initBackExpressData() {
        setTitle("退件");
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        tv_num = (TextView) findViewById(R.id.tv_num);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        tv_num = (TextView) findViewById(R.id.tv_num);
        top_tv_submit = (TextView) findViewById(R.id.top_tv_submit);
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_tv_submit.setOnClickListener(this);
        top_iv_back.setOnClickListener(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
        listview_express = (ListView) findViewById(R.id.listview_express);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hasSurface = false;

        // Each extra is null when the caller does not supply it.
        Intent intent = getIntent();
        couriorPhone = intent.getStringExtra("couriorPhone");
        couriorId = intent.getStringExtra("couriorId");
        couriorName = intent.getStringExtra("couriorName");
        companyId = intent.getStringExtra("companyId");
    }

    public void initExpressData() {
        setTitle("快递接收");
        surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
        tv_num = (TextView) findViewById(R.id.tv_num);
        top_tv_submit = (TextView) findViewById(R.id.top_tv_submit);
        top_iv_back = (ImageView) findViewById(R.id.top_iv_back);
        top_tv_submit.setOnClickListener(this);
        top_iv_back.setOnClickListener(this);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinderview);
        listview_express = (ListView) findViewById(R.id.listview_express);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hasSurface = false;
        // Starts the suffix over for each new receiving session.
        mInternalExpressIdSuffix = 1;

        Intent intent = getIntent();
        couriorPhone = intent.getStringExtra("couriorPhone");
        couriorId = intent.getStringExtra("couriorId");
        couriorName = intent.getStringExtra("couriorName");
        companyId = intent.getStringExtra("companyId");
        companyName = intent.getStringExtra("companyName");
        bithId = intent.getStringExtra("bithId");

    }


    @Override
    public void onBackPressed() {
        // The default back behaviour runs first; HomeActivity is then started in addition when
        // rows exist.
        super.onBackPressed();
        // For type "0", a missing expressCousor counts as no scanned rows. Any scanned rows lead
        // to HomeActivity.
        if ("0".equals(type)) {
            int count = expressCousor == null ? 0 : expressCousor.getCount();
            if (count > 0) {
                Intent itIntent = new Intent(this, HomeActivity.class);
                startActivity(itIntent);
                finish();
            }
        }
        // The back cursor is requeried before counting, so rows added since its last query are
        // included; a null cursor counts as zero.
        if ("2".equals(type)) {
            int count = 0;
            if (expressCousorback != null) {
                expressCousorback.requery();
                count = expressCousorback.getCount();
            }
            if (count > 0) {
                Intent itIntent = new Intent(this, HomeActivity.class);
                startActivity(itIntent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void doGetBithId() {
    }

    public void doGetKuWeiInfo(String type, String siteIdValue, String kuweiInfo) {
    }

    public void showInputDialgForBack() {
    }

    void showInputFeeDialog(String kuwei,
                            String expressIdValue, String type) {
    }

    public void doUploadExpress() {

    }

    @Override
    public void doNet() {
    }

    @Override
    public void doSuccess(BaseResponse lBaseResponse) {
    }

    @Override
    public void doError(BaseResponse lBaseResponse) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * On IOException or RuntimeException the method returns without creating a handler, so no
     * decoding starts and getHandler keeps returning null.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            cameraManager.openDriver(surfaceHolder);
        } catch (IOException e) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Reuses an existing handler, so a surface recreated without an onPause in between does
        // not get a second one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Stops a repeat callback from opening the driver twice while the surface is still alive.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    /**
     * These getters hand shared state to the classes that receive this activity, such as the
     * handler built in initCamera.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Entry point for a decoded barcode: feedback first, then the result is acted on according to
     * type.
     */
    public void handleDecode(Result rawResult, Bitmap barcode) {
        playBeepSoundAndVibrate();
        showResult(rawResult, barcode);
    }

    public void showRepeatDialog(final String expressId) {
    }

    private void showResult(Result rawResult, Bitmap barcode) {
        String code = rawResult.getText();
        // Only type "1" answers the caller; other types do nothing here. Example: decoding "ABC"
        // puts "ABC" under the "result" extra, sets RESULT_OK and closes the activity.
        if ("1".equals(type)) {
            Intent intent = new Intent();
            intent.putExtra("result", code);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the back cursor whenever the request with code 101 returns, whatever the
        // result code is.
        if (requestCode == TYPE_TUIJIAN_REQ_CODE) {
            expressCousorback.requery();
            expressCousorback.getCount();
        }

    }

    /**
     * Does nothing when no handler exists, for example after onPause or after the camera failed to
     * open.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // message 8 tells the decode handler to restart the preview
            handler.sendEmptyMessageDelayed(8, delayMS);
        }

    }

    private void initBeepSound() {
        // Builds the player only once, and only when the beep is enabled.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
                // The asset is read through its descriptor's start offset and length, so only the
                // bytes of qrbeep.ogg are played.
                AssetFileDescriptor file = getAssets().openFd("qrbeep.ogg");
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load leaves mediaPlayer null, so playBeepSoundAndVibrate then skips the
                // sound but can still vibrate.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Defaults to true, so the back, focus and camera keys count as handled and are not passed
        // to super.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With scanned rows, type "0" sets RESULT_CANCELED, finishes, then opens HomeActivity;
            // with none, it only cancels and finishes.
            if ("0".equals(type)) {
                int count = expressCousor == null ? 0 : expressCousor.getCount();
                if (count > 0) {
                    Intent itIntent = new Intent(this, HomeActivity.class);
                    setResult(RESULT_CANCELED);
                    finish();
                    startActivity(itIntent);
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
            // Type "2" refreshes its cursor first; with rows it opens HomeActivity without setting
            // a result.
            if ("2".equals(type)) {
                int count = 0;
                if (expressCousorback != null) {
                    expressCousorback.requery();
                    count = expressCousorback.getCount();
                }
                if (count > 0) {
                    Intent itIntent = new Intent(this, HomeActivity.class);
                    startActivity(itIntent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            } else {
                // Every type except "2" reaches this branch, so the activity ends with
                // RESULT_CANCELED; for type "1" this is the only back handling.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else if (keyCode != KeyEvent.KEYCODE_FOCUS
                && keyCode != KeyEvent.KEYCODE_CAMERA) {
            // All keys other than back, focus and camera get default handling.
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
