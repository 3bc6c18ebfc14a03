/*
 * Presenter contract that requests the details of one express record by its id.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DistributeExpressDetailPresenter extends IMvpPresenter<DistributeExpressDetailView> {
    void requestExpressDetail(String expressId);
}
