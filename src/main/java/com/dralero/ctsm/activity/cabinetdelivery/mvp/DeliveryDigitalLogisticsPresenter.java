/*
 * Contract for the logistics detail screen: init supplies the record id that requestDetail later
 * loads.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;

public interface DeliveryDigitalLogisticsPresenter extends IMvpPresenter<DeliveryDigitalLogisticsView> {

    void init(String id);

    void requestDetail();

}
