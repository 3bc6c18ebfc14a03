/*
 * Declares what the delivery-center screen can request: delivery record and exception counts, a
 * cabinet check by scanned code with or without an id, and an overdue check before delivery.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;

public interface CabinetDeliveryCenterPresenter extends IMvpPresenter<CabinetDeliveryCenterView> {

    void loadCounts();

    void loadExceptionCounts();

    void requestCheckCabinetByCode(int cabinetId, String code,boolean batchDelivery);

    void requestCheckCabinetByCode(String code,boolean batchDelivery);
    void requestOverdueOrders(Cabinet data, boolean batchDelivery);

}
