/*
 * Presenter contract for the delivery record pager, which can request a count.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryRecordListPagerPresenter extends IMvpPresenter<DeliveryRecordListPagerView> {
    void requestCount();
}
