/*
 * Keeps the delivery task, cabinet and cabinet detail given to init and returns them unchanged to
 * the confirm view. It makes no requests of its own.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.CabinetDetail;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public class SingleDeliveryConfirmPresenterImpl extends BaseMvpPresenter<SingleDeliveryConfirmView> implements SingleDeliveryConfirmPresenter {

    private DeliveryTask task;
    private CabinetDetail detail;
    private Cabinet cabinet;

    @Override
    public void init(DeliveryTask task, Cabinet cabinet, CabinetDetail detail) {
        this.task = task;
        this.cabinet = cabinet;
        this.detail = detail;
    }

    @Override
    public DeliveryTask getTask() {
        return task;
    }

    @Override
    public CabinetDetail getDetail() {
        return detail;
    }

    @Override
    public Cabinet getCabinet() {
        return cabinet;
    }
}
