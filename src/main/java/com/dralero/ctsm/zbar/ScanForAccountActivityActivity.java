/*
 * Scans an activity QR code, asks the server which account activity it belongs to, and opens the
 * payment entry screen with the reply. The camera lifecycle and the two-stage permission chain
 * (base permissions, then camera) work as on the other scan screens. The view is added in
 * onCreate, and the camera runs between onResume and onPause. A decoded result goes to
 * getQRActivity, which shows a blocking loading dialog and posts the courier id with the raw code.
 * The callbacks hide the dialog and either move on or show the server message. Each path that
 * completes normally ends in finish(), so one scan serves one launch.
 */
package com.dralero.ctsm.zbar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.AccountActivityInfo;
import com.dralero.ctsm.dialog.CommonLoadingDialog;
import com.dralero.ctsm.dialog.CommonTipDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.util.StatusBarUtil;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class ScanForAccountActivityActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    private ZBarScannerView mScannerView;
    private PermissionsRequester basePermissionsRequester;//基本权限处理
    private PermissionsRequester cameraPermissionsRequester;//相机权限处理
    /**
     * Created lazily by showLoading and reused for every request.
     */
    private CommonLoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_camera_scanner);
        // getColor(int) needs API 23; older devices skip the status bar tint.
        if (Build.VERSION.SDK_INT >= 23) {
            StatusBarUtil.setWindowStatusBarColor(this, getColor(R.color.activity_title),true);
        }

        initTitleBar();
        initCamera();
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
        if(mScannerView == null){
            ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
            mScannerView = new ZBarScannerView(this);
            mScannerView.setViewFinderViewTop(false);
            contentFrame.addView(mScannerView);
        }
    }


    @Override
    public void handleResult(Result rawResult) {
        // Nothing here resumes scanning; the screen waits for the request and then closes.
        getQRActivity(rawResult.getContents());
    }
    
    /**
     * 基本权限,精简处理
     */
    private void requestBasePermission() {
        // The requester is built on the first call and reused; requestPermission runs each time.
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
        // The camera permission is asked for only after the base grant callback fires.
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
                        // Granting needs no step here; the camera is opened in onResume.
                        @Override
                        public void onPermissionsGranted() { }

                        // Cancelling closes only the settings dialog, and the screen stays open.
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

    /**
     * 根据二维码内容获取活动信息，成功后进入活动页面
     * @param qrContent 二维码扫描原始内容
     */

    private void getQRActivity(final String qrContent){
        // The loading dialog is shown before the request and hidden first thing in both callbacks.
        showLoading();
        Map<String,Object> parmaMap = new HashMap<>();
        // The courier id comes from the application singleton and is sent together with the raw
        // scanned text, unparsed.
        parmaMap.put("courierId", CTSMApplication.getInstance().getCourierId());
        parmaMap.put("qrContent", qrContent);

        // The reply is mapped to AccountActivityInfo and handed to onResponse.
        new RequestClient<AccountActivityInfo>(this).postRequest(AppInterface.payGetQRActivity(),
                AccountActivityInfo.class, parmaMap, new PostCallBack<AccountActivityInfo>() {
                    @Override
                    public void onResponse(AccountActivityInfo accountActivityInfo) {
                        showContent();
                        // A null reply opens nothing but still reaches finish(), so the screen
                        // closes without a message.
                        if (accountActivityInfo != null) {
                            Intent intent = new Intent(ScanForAccountActivityActivity.this, WXPayEntryActivity.class);
                            intent.putExtra("activityName",accountActivityInfo.getActivityName());
                            intent.putExtra("activityDetails",accountActivityInfo.getActivityDetails());
                            // qrContent is forwarded unchanged alongside the activity name and
                            // details.
                            intent.putExtra("qrContent",qrContent);
                            startActivity(intent);
                        }
                        // finish() runs after startActivity, so the payment screen takes this
                        // screen's place.
                        finish();
                    }

                    @Override
                    public void onFailure(final ResponseBody responseBody) {
                        showContent();
                        try{
                            // The dialog text comes from responseBody.getMsg(), and the dismiss
                            // listener closes the screen once the user dismisses the tip.
                            CommonTipDialog commonTipDialog = new CommonTipDialog(ScanForAccountActivityActivity.this, responseBody.getMsg());
                            commonTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    finish();
                                }
                            });
                            commonTipDialog.show();

                        }catch (Exception e){
                            // If building or showing the tip throws, the trace is printed and the
                            // activity stays open with no dismiss listener to finish it.
                            e.printStackTrace();
                        }

                    }
                });
    }
    private void showLoading(){
        if (mLoadingDialog == null) {
            mLoadingDialog = new CommonLoadingDialog(this);
            // Not cancelable, so Back does not hide it while the request runs.
            mLoadingDialog.setCancelable(false);
            Window dialogWindow = mLoadingDialog.getWindow();
            if (dialogWindow != null) {
                // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
                dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
        }
        // Later calls show the same instance again.
        mLoadingDialog.show();
    }

    private void showContent(){
        // A call made before any showLoading does nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

}
