/*
 * Runs a one-shot camera scan, returns the decoded text to the caller as the "result" extra with
 * RESULT_OK, and closes. onCreate adds the scanner view and starts a two-stage permission chain.
 * Storage and phone-state permissions come first, and the camera permission is requested only once
 * those are granted. The camera is opened in onResume and released in onPause, and this activity
 * is registered as the result handler on each resume.
 */
package com.dralero.ctsm.zbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.util.StatusBarUtil;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScanCourierPhoneActivity3 extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView mScannerView;
    private PermissionsRequester basePermissionsRequester;//基本权限处理
    private PermissionsRequester cameraPermissionsRequester;//相机权限处理

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_camera_scanner);
        // Context.getColor(int) exists only from API 23, so older devices keep the default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title),true);
        }

        initTitleBar();
        initCamera();
        // The permission chain starts after the scanner view is in place; the camera itself is
        // opened later, in onResume.
        requestBasePermission();//权限处理
    }

    /**
     * 初始化头部
     */
    private void initTitleBar() {
        TextView tvHead = (TextView) findViewById(R.id.common_header_title);
        tvHead.setText("二维码/条码");

        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mScannerView != null){
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mScannerView != null){
            mScannerView.stopCamera();
        }
    }

    public void initCamera(){
        // The view is built once; later calls leave the existing view in the frame.
        if(mScannerView == null){
            ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
            mScannerView = new ZBarScannerView(this);
            mScannerView.setViewFinderViewTop(false);
            contentFrame.addView(mScannerView);
        }
    }


    @Override
    public void handleResult(Result rawResult) {
        // The first decoded value ends the screen: it is returned under "result" and finish()
        // closes the activity, so the caller reads it in onActivityResult.
        Intent intent = new Intent();
        intent.putExtra("result", rawResult.getContents());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 基本权限,精简处理
     */
    private void requestBasePermission() {
        // The requester is created on the first call and reused, but requestPermission runs on
        // every call.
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
                            // The home intent brings the launcher to the front; this activity is
                            // not finished and stays in its task.
                            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            home.addCategory(Intent.CATEGORY_HOME);
                            startActivity(home);
                        }

                        // A denial triggers no action here.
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
        // The camera request is reached only through the base grant callback, so cancelling the
        // base dialog never leads to a camera request.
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
                        // A camera grant needs no extra step here.
                        @Override
                        public void onPermissionsGranted() { }

                        // Cancelling only closes the settings dialog; the screen stays open
                        // without the camera permission.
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
