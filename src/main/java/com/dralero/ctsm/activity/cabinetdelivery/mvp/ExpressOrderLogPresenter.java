/*
 * Presenter contract that takes an express order id and loads that order's logs.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface ExpressOrderLogPresenter extends IMvpPresenter<ExpressOrderLogView> {

    void init(String expressOrderId);

    void loadLogs();
}
