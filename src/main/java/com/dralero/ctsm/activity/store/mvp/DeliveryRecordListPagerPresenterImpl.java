/*
 * Implements the pager presenter: requestCount runs an action only while a view is attached, and
 * the class holds its own CabinetRepo instance.
 */
package com.dralero.ctsm.activity.store.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;

public class DeliveryRecordListPagerPresenterImpl extends BaseMvpPresenter<DeliveryRecordListPagerView>
        implements DeliveryRecordListPagerPresenter {

    CabinetRepo repo = new CabinetRepoImpl();

    @Override
    public void requestCount() {
        ifViewAttached(new ViewAction<DeliveryRecordListPagerView>() {
            @Override
            public void run(DeliveryRecordListPagerView view) {

            }
        });
    }
}
