/*
 * Requests a set of runtime permissions through RxPermissions for an activity or fragment and
 * reports the outcome through PermissionCallbacks. A constructor records the host, the
 * permissions, the explanation text and a request code, and requestPermission then asks for all
 * the permissions at once. When every permission is granted the callbacks receive
 * onPermissionsGranted. Otherwise they receive onPermissionsDenied, and a settings dialog, built
 * once and reused, explains the need and can open the app's system details page. The stored host
 * decides whether that page is started for a result under the request code or started plainly.
 */
package com.dralero.ctsm.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;

import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionsRequester {
    /**
     * Activity used to build RxPermissions and the dialog and to read the package name; it stays
     * null when a fragment's activity is not a FragmentActivity.
     */
    private FragmentActivity mContext;//请求权限的activity
    /**
     * Host that receives the settings page result through startForResult; it is null only for the
     * constructor without a request code, which makes the confirm button use startForNoResult
     * instead.
     */
    private Object mActivityOrFragment;
    private String[] permissions;//请求的权限
    private PermissionCallbacks permissionCallbacks;
    /**
     * Overall grant state of the current request: requestPermission resets it to true and any
     * false emission sets it to false, where it stays until the next call.
     */
    private boolean flag = true;
    private String mMsg;//关于权限的描述信息
    private int mRequestCode;//请求码
    //权限设置dialog
    private CommonAlertDialog permissionsSettingDialog;

    /**
     * 请求权限
     *
     * @param fragment     fragment对象
     * @param permissions  权限数组
     * @param msg          关于权限的描述信息
     * @param requestCode    请求码，用于跳转设置页面
     * @param callbacks    权限请求回调
     */
    public PermissionsRequester(Fragment fragment, String[] permissions, String msg, int requestCode, PermissionCallbacks callbacks) {
        // The framework fragment is kept as the result host; mContext is set only when its
        // activity is a FragmentActivity, because RxPermissions and the dialog are built from it.
        mActivityOrFragment = fragment;
        if (fragment.getActivity() instanceof FragmentActivity) {
            mContext = (FragmentActivity) fragment.getActivity();
        }
        this.permissions = permissions;
        mMsg = msg;
        mRequestCode = requestCode;
        permissionCallbacks = callbacks;
    }

    public PermissionsRequester(android.support.v4.app.Fragment fragment, String[] permissions, String msg, int requestCode, PermissionCallbacks callbacks) {
        // A support fragment's getActivity already returns a FragmentActivity, so this check only
        // filters out a null activity on a detached fragment.
        mActivityOrFragment = fragment;
        if (fragment.getActivity() instanceof FragmentActivity) {
            mContext = fragment.getActivity();
        }
        this.permissions = permissions;
        mMsg = msg;
        mRequestCode = requestCode;
        permissionCallbacks = callbacks;
    }

    /**
     * 请求权限
     *
     * @param activity        上下文对象
     * @param permissions     权限数组
     * @param permissionsMsg  关于权限的描述信息
     * @param requestCode     请求码，用于跳转设置页面
     * @param permissionCallbacks   权限请求回调
     */
    public PermissionsRequester(FragmentActivity activity, String[] permissions, String permissionsMsg, int requestCode, PermissionCallbacks permissionCallbacks) {
        mActivityOrFragment = activity;
        mContext = activity;
        this.permissions = permissions;
        mMsg = permissionsMsg;
        mRequestCode = requestCode;
        this.permissionCallbacks = permissionCallbacks;
    }

    /**
     * 请求权限
     *
     * @param context         上下文对象
     * @param permissions     权限数组
     * @param permissionsMsg  关于权限的描述信息
     * @param permissionCallbacks   权限请求回调
     */
    public PermissionsRequester(FragmentActivity context, String[] permissions, String permissionsMsg, PermissionCallbacks permissionCallbacks) {
        // No result host is stored and the request code is 0, so the settings page is opened with
        // startActivity and no result comes back.
        this.mActivityOrFragment = null;
        if (context instanceof FragmentActivity) {
            this.mContext = context;
        }
        this.permissions = permissions;
        mMsg = permissionsMsg;
        mRequestCode = 0;
        this.permissionCallbacks = permissionCallbacks;
    }

    /**
     * 权限请求
     */
    public synchronized void requestPermission() {
        // Cleared on every call so that a denial from an earlier request does not make this one
        // look denied.
        flag = true;
        // While the settings dialog is on screen a new request is skipped, so the user has to
        // leave the dialog first.
        if (permissionsSettingDialog == null || !permissionsSettingDialog.isShowing()) {
            RxPermissions rxPermissions = null;
            // An activity is preferred; a support fragment is used only when no activity was
            // captured.
            if (mContext != null) {
                rxPermissions = new RxPermissions(mContext);
            } else if (mActivityOrFragment instanceof android.support.v4.app.Fragment) {
                rxPermissions = new RxPermissions((android.support.v4.app.Fragment)mActivityOrFragment);
            }
            // RxPermissions.request emits a single Boolean that is true only when every listed
            // permission is granted.
            rxPermissions.request(permissions)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) throws Exception {
                            if (!granted) {
                                flag = false;
                            }
                            if (flag) {
                                if (permissionsSettingDialog != null && permissionsSettingDialog.isShowing()) {
                                    permissionsSettingDialog.dismiss();
                                }
                                if (permissionCallbacks != null) {
                                    // Posting through a new Handler runs the callback on the
                                    // calling thread's looper after this emission has been
                                    // handled, not inside it.
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            permissionCallbacks.onPermissionsGranted();
                                        }
                                    });
                                }
                            } else {
                                if (permissionCallbacks != null) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            permissionCallbacks.onPermissionsDenied();
                                        }
                                    });
                                }
                                // The dialog's show call runs right away, while
                                // onPermissionsDenied above is only posted, so the dialog is shown
                                // before that callback runs.
                                showPermissionsSettingDialog();
                            }
                        }
                    });
        }
    }

    /**
     * 权限设置对话框
     */
    private void showPermissionsSettingDialog() {
        // The dialog is built on the first denial only and then reused; its message is read from
        // mMsg at that moment.
        if (permissionsSettingDialog == null) {
            permissionsSettingDialog = new CommonAlertDialog(mContext);
            permissionsSettingDialog.setCancelable(false);
            permissionsSettingDialog.setMessage(mMsg, Gravity.LEFT);
            permissionsSettingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (permissionCallbacks != null) {
                        permissionCallbacks.onPermissionsDialogCancel();
                    }
                }
            });
            permissionsSettingDialog.setBtnConfirmTitle("去设置", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface dialog) {
                    // Opens this app's system details page; the data URI has the form
                    // package:<package name>.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
                    // With a host, the page is started for a result under mRequestCode so the host
                    // can recheck permissions in its result handler; without a host it is started
                    // plainly.
                    if (mActivityOrFragment != null) {
                        startForResult(mActivityOrFragment, intent, mRequestCode);
                    } else {
                        startForNoResult(mContext, intent);
                    }
                    // Dismissed after launching so it is not still showing when the user returns,
                    // which would make requestPermission skip the next request.
                    permissionsSettingDialog.dismiss();
                }
            });
            // The cancel button reports onPermissionsDialogCancel, the same callback as the cancel
            // listener above.
            permissionsSettingDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface dialog) {
                    if (permissionCallbacks != null) {
                        permissionCallbacks.onPermissionsDialogCancel();
                    }
                }
            });
        }
        // Keeps a second denial from calling show on a dialog that is already visible.
        if (!permissionsSettingDialog.isShowing()) {
            permissionsSettingDialog.show();
        }
    }

    /**
     * 移除权限设置对话框
     */
    public void dismissPermissionsSettingDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (permissionsSettingDialog != null && permissionsSettingDialog.isShowing()) {
            permissionsSettingDialog.dismiss();
        }
    }

    /**
     * 有返回值的跳转方式
     */
    private void startForResult(Object object, Intent intent, int requestCode) {
        // Checks Activity first, then the support Fragment, then the framework Fragment; an object
        // of any other type starts nothing.
        if (object instanceof Activity){
            ((Activity)object).startActivityForResult(intent, requestCode);
        }
        else if (object instanceof android.support.v4.app.Fragment){
            ((android.support.v4.app.Fragment)object).startActivityForResult(intent, requestCode);
        }
        else if (object instanceof Fragment){
            ((Fragment)object).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 无返回值的跳转方式
     */
    private void startForNoResult(Context context, Intent intent) {
            // Used only when no host was stored, so the result of the settings page is not
            // delivered anywhere.
            context.startActivity(intent);
    }
}
