package com.dralero.ctsm.base.core.mvp.lce;

/**
 * <p>
 * Description: 作为lce view的接口定义
 */

public interface ILceView {
    /** 显示数据正在加载 */
    void showLoading();

    /** 隐藏加载视图 */
    void hideLoading();
    /** 显示数据加载错误 */
    void showError(int status, String errorMsg);

    /**
     * 显示数据为空的页面
     */
    void showEmpty(int status, String msg);

}
