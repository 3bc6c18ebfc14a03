/*
 * A generic base activity for MVP screens that drive one layout. In onCreate it stores the screen
 * height, sets up swipe-back, tints the status bar on API 23 and later, and passes the launch
 * intent to initIntent. It then inflates the subclass layout, looks up an optional lce_view, calls
 * initViews and requests the storage and phone-state permissions. Loading, empty and error states
 * go to that lce view when the layout has one. Without it, loading falls back to a single
 * CommonLoadingDialog, which the wait-dialog methods share and onDestroy dismisses. Coming back
 * from the permission settings screen repeats the permission request.
 */
package com.dralero.ctsm.base.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.base.core.mvp.MvpActivity;
import com.dralero.ctsm.base.core.mvp.lce.ILceView;
import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.dialog.CommonLoadingDialog;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.util.StatusBarUtil;
import com.dralero.ctsm.util.map.ToastUtil;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public abstract class BaseActivity<V extends MvpLceView, P extends IMvpPresenter<V>>
        extends MvpActivity<V, P> implements MvpLceView, SwipeBackActivityBase {
    /**
     * True between onResume and onPause, and read through isVisible().
     */
    private boolean mVisible;
    /**
     * When set, the next onResume shows the loading dialog if it exists and is hidden, then clears
     * the flag.
     */
    private boolean mPendingShowDialog;
    private SwipeBackActivityHelper mHelper;
    private PermissionsRequester basePermissionsRequester;
    /**
     * Created lazily by the first showLoading or showWaitDialog call and then reused. The loading
     * and wait methods all share this one instance.
     */
    protected CommonLoadingDialog mLoadingDialog;
    /**
     * Null when the layout has no R.id.lce_view; every LCE method checks for null before using it.
     */
    private ILceView mLceView;

    /**
     * Layout id for setContentView, which runs after initIntent and before initViews.
     */
    protected abstract int getContentViewResource();

    /**
     * 初始化控件事件等
     */
    protected abstract void initViews();

    /**
     * 初始化页面信息
     */
    protected void initIntent(Intent intent) {
    }

    protected boolean isVisible() {
        return mVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVisible = true;
        // Applies a show that was deferred while the activity was not in the foreground, at most
        // once per pending flag.
        if (mPendingShowDialog) {
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
            mPendingShowDialog = false;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that is still showing before super.onDestroy tears down the window it is
        // attached to.
        hideWaitDialog();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets a reused activity handle the new intent. getIntent() still returns the old one
        // because setIntent is not called here.
        initIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取屏幕的高度
        CTSMApplication.getInstance().setScreenHeight(this.getWindowManager().getDefaultDisplay().getHeight());
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
        // Context.getColor(int) exists only from API 23, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0改变状态栏字体颜色
            StatusBarUtil.setWindowStatusBarColor(this,
                    this.getColor(R.color.activity_title), true);
        }
        // Runs before setContentView, so subclasses can read extras here but cannot find views
        // yet.
        initIntent(getIntent());
        setContentView(getContentViewResource());

        // The lookup and cast must follow setContentView; a layout without lce_view leaves this
        // null.
        mLceView = (ILceView) findViewById(R.id.lce_view);
        // Runs after the layout and mLceView exist, so subclasses can look up their views.
        initViews();
        //查看基础权限，关键是存储权限
        requestBasePermission();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public void showToast(int id) {
        showToast(getString(id));
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(this, message);
    }

    @Override
    public void showShortToast(String message) {
        ToastUtil.shortShow(this, message);
    }

    @Override
    public void showEmpty(int emptyType, String message) {
        if (mLceView != null) {
            mLceView.showEmpty(emptyType, message);
        }
    }

    @Override
    public void showError(int code, String errorMessage) {
        if (mLceView != null) {
            mLceView.showError(code, errorMessage);
        }
    }

    @Override
    public void showLoading(boolean cancelable) {
        // Always uses the dialog, even when an lce view exists, and resets the cancelable flag and
        // title on every call. Any exception from creating or showing the dialog is printed and
        // swallowed.
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new CommonLoadingDialog(this);
                mLoadingDialog.setCancelable(cancelable);
            }
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setPressTitle("加载中...");
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading() {
        // An inline lce view takes priority. Otherwise a non-cancelable dialog is created on first
        // use, and an existing dialog keeps whatever title and cancelable flag it had.
        if (mLceView != null) {
            mLceView.showLoading();
        } else {
            try {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new CommonLoadingDialog(this);
                    mLoadingDialog.setCancelable(false);
                }
                mLoadingDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks only the dialog; loading shown in the lce view does not count.
     */
    protected boolean isLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void hideLoading() {
        // Mirrors showLoading(). When an lce view exists the dialog is not touched, so a dialog
        // opened by showLoading(boolean) or showWaitDialog needs hideWaitDialog.
        if (mLceView != null) {
            mLceView.hideLoading();
        } else {
            try {
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    try {
                        mLoadingDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // 对话框所在窗口已不存在时忽略
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showWaitDialog(int resId) {
        showWaitDialog(getString(resId));
    }

    @Override
    public void showWaitDialog(String message) {
        showWaitDialog(message, false);
    }

    @Override
    public void showWaitDialog(int resId, boolean cancelable) {
        showWaitDialog(getString(resId), cancelable);
    }

    @Override
    public void showWaitDialog() {
        showWaitDialog("请稍后...", false);
    }

    @Override
    public void showWaitDialog(String message, boolean cancelable) {
        // Every showWaitDialog overload ends here. The shared dialog gets the new message and
        // cancelable flag each time before it is shown.
        try {
            if (mLoadingDialog == null) {
                mLoadingDialog = new CommonLoadingDialog(this);
                mLoadingDialog.setCancelable(cancelable);
            }
            mLoadingDialog.setCancelable(cancelable);
            mLoadingDialog.setPressTitle(message);
            mLoadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideWaitDialog() {
        // Dismisses only a showing dialog and keeps the instance for reuse. An
        // IllegalArgumentException from dismiss, raised when the window is already gone, is
        // ignored.
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                try {
                    mLoadingDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // 对话框所在窗口已不存在时忽略
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no active network, which yields false.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the activity underneath shows while this one
        // slides away.
        Utils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    /**
     * 请求基础权限（存储和手机状态）
     */
    private void requestBasePermission() {
        // Built once and reused, so the call from onActivityResult re-checks with the same
        // callbacks.
        if (basePermissionsRequester == null) {
            basePermissionsRequester = new PermissionsRequester(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_PHONE_STATE},
                    "由于腾云管家无法获得手机信息和存储空间权限，不能正常运行，请开启权限再使用腾云管家", PermissionsConstants.RC_BASE_PERMISSION_SETTING,
                    new PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted() {
                            // Subclasses receive this through the afterBasePermissionsGranted
                            // hook.
                            afterBasePermissionsGranted();
                        }

                        @Override
                        public void onPermissionsDenied() {
                        }

                        @Override
                        public void onPermissionsDialogCancel() {
                            // 取消时回到桌面
                            final Intent intent = new Intent(Intent.ACTION_MAIN);
                            // Starting the home-category launcher moves the app to the background
                            // without finishing this activity; NEW_TASK lets the launcher start in
                            // its own task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            startActivity(intent);
                        }
                    });
        }
        // Runs on every call, both from onCreate and after returning from settings.
        basePermissionsRequester.requestPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user may have granted the permissions on the settings screen, so the check runs
        // again and can reach afterBasePermissionsGranted.
        if (requestCode == PermissionsConstants.RC_BASE_PERMISSION_SETTING) {
            requestBasePermission();
        }
    }

    /**
     * permission被授权后调用
     */
    protected void afterBasePermissionsGranted() {
    }
}
