/*
 * Presenter contract for a delivery record list that is set up with a tab index.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryRecordListPresenter extends IMvpPresenter<DeliveryRecordListView> {
    void init(int index);
}
