/*
 * Contract for the single-delivery confirm presenter: init stores a task, cabinet and box detail,
 * and the getters return them.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.CabinetDetail;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public interface SingleDeliveryConfirmPresenter extends IMvpPresenter<SingleDeliveryConfirmView> {

    DeliveryTask getTask();
    CabinetDetail getDetail();
    Cabinet getCabinet();
    void init(DeliveryTask task, Cabinet cabinet, CabinetDetail detail);
}
