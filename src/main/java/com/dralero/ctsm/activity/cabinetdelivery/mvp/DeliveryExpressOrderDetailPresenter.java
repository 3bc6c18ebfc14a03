/*
 * Presenter contract for an order detail screen: init stores the order id that loadDetail then
 * fetches.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryExpressOrderDetailPresenter extends IMvpPresenter<DeliveryExpressOrderDetailView> {

    void loadDetail();

    void init(String expressId);
}
