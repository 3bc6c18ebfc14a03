/*
 * Requests provinces, or the cities or areas under a parent id, for an AreaPickView.
 */
package com.dralero.ctsm.activity.area.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

/**
 * 描述：获取地址的Presenter
 */

public interface AreaPickPresenter extends IMvpPresenter<AreaPickView> {
    void requestProvince();

    void requestCity(int pid);

    void requestArea(int pid);
}
