/*
 * Stores the delivery task, cabinet and cabinet detail passed to init and hands them back
 * unchanged through the three getters.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.CabinetDetail;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public class DeliveryTaskDetailPresenterImpl extends BaseMvpPresenter<DeliveryTaskDetailView> implements DeliveryTaskDetailPresenter {
    private DeliveryTask task;
    private CabinetDetail detail;
    private Cabinet cabinet;

    /**
     * Keeps the references as given, with no copying or null checks, so every getter returns null
     * until init has run.
     */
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
