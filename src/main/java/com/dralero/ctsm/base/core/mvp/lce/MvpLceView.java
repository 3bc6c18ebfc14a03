/*
 * View contract for screens that switch between loading, error, empty and content states, and that
 * also offer toasts, blocking wait dialogs and a network connectivity check.
 */
package com.dralero.ctsm.base.core.mvp.lce;

import com.dralero.ctsm.base.core.mvp.IMvpView;

/**
 * <p>
 * Description:关于加载错误的视图接口
 */

public interface MvpLceView extends IMvpView{
    void showLoading(boolean isPullToRefresh);

    void showLoading();

    void hideLoading();


    void showError(int status, String errorMsg);

    void showEmpty(int status, String msg);
    void showToast(String message);

    void showToast(int resourceId);

    void showShortToast(String message);
    void showWaitDialog(String msg, boolean cancelable);

    void showWaitDialog(String msg);

    void showWaitDialog(int resId, boolean cancelable);

    void showWaitDialog(int resId);

    void showWaitDialog();

    void hideWaitDialog();


    boolean isNetworkConnected();
}
