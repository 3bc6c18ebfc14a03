/*
 * A generic base fragment for MVP screens. It inflates the layout from getLayoutResId when that id
 * is positive, finds an optional lce_view once the view exists, and then calls initViews. Loading,
 * empty and error states go only to that lce view and do nothing without it. Wait dialogs go to
 * the host BaseActivity's shared dialog when the host is one. Otherwise the fragment keeps its own
 * WaitingDialog, shown at once while resumed or deferred to onResume through mPendingShowDialog.
 */
package com.dralero.ctsm.base.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.base.core.mvp.MvpFragment;
import com.dralero.ctsm.base.core.mvp.lce.ILceView;
import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.util.map.ToastUtil;
import com.dralero.ctsm.view.WaitingDialog;

/**
 * <p>Fragment统一处理基类<br>
 */
public abstract class BaseFragment<V extends MvpLceView, P extends IMvpPresenter<V>>
        extends MvpFragment<V, P> implements MvpLceView {
    /**
     * Set in onAttach only when the context is an Activity.
     */
    protected Activity mActivity;
    /**
     * True between onResume and onPause; decides whether the fragment's own dialog is shown now or
     * deferred.
     */
    private boolean mVisible;
    /**
     * Used only when the host is not a BaseActivity, and reset to null by hideWaitDialog.
     */
    private WaitingDialog mWaitDialog;
    private boolean mPendingShowDialog;
    private ILceView mLceView;
    /**
     * 获取布局资源文件ID
     *
     * @return 布局资源ID，不大于0时不加载布局
     */
    public abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        // A zero or negative id falls through to the default Fragment view, which is null.
        if (layoutId > 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Searches this fragment's own view; null when the layout has no lce_view.
        mLceView = (ILceView) view.findViewById(R.id.lce_view);
        initViews(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    protected void initViews(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        mVisible = true;
        // Shows a dialog requested while paused, at most once, then clears the flag.
        if (mPendingShowDialog) {
            if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
            mPendingShowDialog = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVisible = false;
    }


    @Override
    public void showToast(int id) {
        showToast(getString(id));
    }

    @Override
    public void showToast(String message) {
        ToastUtil.show(getActivity(), message);
    }

    @Override
    public void showShortToast(String message) {
        ToastUtil.shortShow(getActivity(), message);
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
        // The cancelable flag is not used, because loading here is only shown inline.
        if (mLceView != null) {
            mLceView.showLoading();
        }
    }

    @Override
    public void showLoading() {
        if (mLceView != null) {
            mLceView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (mLceView != null) {
            mLceView.hideLoading();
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
        FragmentActivity activity = getActivity();
        // Delegating means the activity and all its fragments share one dialog, so the message and
        // cancel flag given here replace the activity's.
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).showWaitDialog(message, cancelable);
        } else {
            // The first call creates the dialog; later calls reuse it with the new message and
            // cancel flag.
            if (mWaitDialog == null) {
                mWaitDialog = createWaitDialog(message, cancelable);
            } else {
                mWaitDialog.setMessage(message);
                mWaitDialog.setCancelable(cancelable);
            }
            if (mWaitDialog != null) {
                // 页面可见时直接显示，否则等到onResume时再显示
                if (mVisible) {
                    if (!mWaitDialog.isShowing()) {
                        mWaitDialog.show();
                    }
                } else {
                    // For example, a call made while the fragment is paused only sets this flag,
                    // and onResume shows the dialog.
                    mPendingShowDialog = true;
                }
            }
        }
    }

    /**
     * 创建进度对话框
     *
     * @param message    显示消息
     * @param cancelable 设置是否可取消
     * @return 对话框实例
     */
    private WaitingDialog createWaitDialog(String message, boolean cancelable) {
        return new WaitingDialog(getActivity(), message, cancelable);
    }

    @Override
    public void hideWaitDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideWaitDialog();
        } else {
            // The dialog is dismissed and dropped, so the next show builds a new one.
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
            }
        }
    }

    @Override
    public boolean isNetworkConnected() {
        // Reads the system service through the host activity.
        ConnectivityManager manager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }
}
