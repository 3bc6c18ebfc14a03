/*
 * Scans a cabinet code and returns it to the caller under "result" with RESULT_OK, using either
 * the camera or a hardware scanner. The mode comes from the application's isGunMachine flag, read
 * afresh on every isMachineGun call. It picks the layout, whether a ZBar view is built, and which
 * lifecycle calls run. In camera mode the view starts in onResume, stops in onPause and has its
 * flash closed in onStop. In scanner mode a ScannerReceiverUtil callback is registered in
 * onCreate, then resumed and paused with the activity. Both sources end the same way: set the
 * result and finish.
 */
package com.dralero.ctsm.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.scanner.ScannerReceiverUtil;
import com.dralero.ctsm.util.StatusBarUtil;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

/**
 * @描述: 扫描柜码Activity，支持相机扫码和扫码枪
 */
public class ScanQRCode4CheckActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView mScannerView;
    private PermissionsRequester basePermissionsRequester;//基本权限处理
    private PermissionsRequester cameraPermissionsRequester;//相机权限处理

    /**
     * 启动扫码页面
     */
    public static void goScan(Activity activity, int requestCode){
        // The caller receives the scanned text in onActivityResult under the given request code.
        Intent intent = new Intent(activity, ScanQRCode4CheckActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     *启动扫码页面
     */
    public static void goScanWithFragment(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), ScanQRCode4CheckActivity.class);
        // Starting from the fragment routes the result to the fragment's onActivityResult rather
        // than only its activity's.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Both layouts must hold iv_light and the header views looked up below, while
        // content_frame is needed only in camera mode.
        setContentView(isMachineGun()?R.layout.activity_qrcode_scanner_for_check_machinegun:R.layout.activity_qrcode_scanner_for_check);
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title),true);
        }

        initTitleBar();
        initCamera();

        //闪光灯

        findViewById(R.id.iv_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In scanner mode the flash button does nothing.
                if (isMachineGun()){
                    return;
                }

                // mScannerView stays null in scanner mode, so this check also covers a mode change
                // after onCreate.
                if (mScannerView != null){
                    mScannerView.toggleFlash();
                }
            }
        });

        requestBasePermission();//权限处理

        //接收扫描枪数据
        if (isMachineGun()){
        // Decoded text from the hardware scanner arrives here; aimIdBytes is ignored and data is
        // returned as is.
        ScannerReceiverUtil.getInstance().initScannerReceiver(this,new ScannerReceiverUtil.ReceiveCallback() {
            @Override
            public void onReceive(byte[] aimIdBytes, String data) {
                Intent intent = new Intent();
                intent.putExtra("result", data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onReceiveHttp(byte[] aimIdBytes, String data) {
                // The HTTP variant is returned exactly like a plain code.
                Intent intent = new Intent();
                intent.putExtra("result", data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The torch is switched off each time the screen leaves view, so it is not left lit in the
        // background.
        if( !isMachineGun() && mScannerView != null){
            mScannerView.closeFlash();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // onScannerPause is called again here after onPause has already called it on the way out.
        if (isMachineGun()){
            ScannerReceiverUtil.getInstance().onScannerPause(this);
        }
    }

    /**
     * 是否是扫码枪
     */
    private boolean isMachineGun(){
        // Read on every call rather than cached, so each check follows the current application
        // flag.
        return CTSMApplication.getInstance().isGunMachine();
    }

    /**
     * 初始化头部
     */
    private void initTitleBar() {
        TextView tvHead = (TextView) findViewById(R.id.common_header_title);
        tvHead.setText("扫描柜码");

        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScanQRCode4CheckActivity.this.finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Camera mode registers the handler before startCamera; scanner mode resumes the receiver
        // instead.
        if(!isMachineGun() && mScannerView != null){
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }

        if (isMachineGun()){
            ScannerReceiverUtil.getInstance().onScannerResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!isMachineGun() && mScannerView != null){
            mScannerView.stopCamera();
        }

        if (isMachineGun()){
            ScannerReceiverUtil.getInstance().onScannerPause(this);
        }
    }

    public void initCamera(){
        // In scanner mode no ZBar view is built, and mScannerView stays null.
        if (!isMachineGun()){
            if(mScannerView == null){
                ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
                mScannerView = new ZBarScannerView(this);
                mScannerView.setViewFinderViewTop(false);
                contentFrame.addView(mScannerView);
            }
        }

    }


    @Override
    public void handleResult(Result rawResult) {
        // A camera decode ends the same way as a hardware read: the text goes under "result" and
        // the screen closes.
        Intent intent = new Intent();
        intent.putExtra("result", rawResult.getContents());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 基本权限,精简处理
     */
    private void requestBasePermission() {
        // The requester is created once; requestPermission runs on each call.
        if (basePermissionsRequester == null) {
            basePermissionsRequester = new PermissionsRequester(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE"},
                    "由于腾云管家无法获得手机信息和存储空间权限，不能正常运行，请开启权限再使用腾云管家",PermissionsConstants.RC_BASE_PERMISSION_SETTING,
                    new PermissionCallbacks(){
                        @Override
                        public void onPermissionsGranted() {
                            afterBasePermissionsGranted();
                        }

                        @Override
                        public void onPermissionsDialogCancel() {
                            /*在dialog上点取消,退到桌面*/
                            Intent home = new Intent(Intent.ACTION_MAIN);
                            // The launcher comes to the front; this activity is not finished.
                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            home.addCategory(Intent.CATEGORY_HOME);
                            startActivity(home);
                        }

                        @Override
                        public void onPermissionsDenied() {

                        }
                    }
            );
        }
        basePermissionsRequester.requestPermission();
    }

    /**
     * 基本权限得到授权之后
     */
    protected void afterBasePermissionsGranted() {
        // The camera permission is requested only after the base grant, in both modes.
        requestCameraPermission();//请求相机权限
    }

    /**
     * 相机权限
     */
    private void requestCameraPermission() {
        if (cameraPermissionsRequester== null) {
            cameraPermissionsRequester = new PermissionsRequester(this, new String[]{"android.permission.CAMERA"},
                    "由于腾云管家无法获得相机权限，不能正常扫码，请开启权限再使用扫码功能",PermissionsConstants.RC_CAMERA_PERMISSION_SETTING,
                    new PermissionCallbacks(){
                        @Override
                        public void onPermissionsGranted() { }

                        // Cancelling only closes the settings dialog; the screen stays open.
                        @Override
                        public void onPermissionsDialogCancel() {
                            /*在dialog上点取消，不能扫码*/
                            cameraPermissionsRequester.dismissPermissionsSettingDialog();
                        }

                        @Override
                        public void onPermissionsDenied() { }
                    }
            );
        }
        cameraPermissionsRequester.requestPermission();
    }
}
