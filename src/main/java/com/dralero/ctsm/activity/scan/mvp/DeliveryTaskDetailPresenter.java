/*
 * Presenter contract for a delivery task detail screen: init supplies the task, cabinet and
 * cabinet detail, which the three getters then return.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.CabinetDetail;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public interface DeliveryTaskDetailPresenter extends IMvpPresenter<DeliveryTaskDetailView> {
    void init(DeliveryTask task, Cabinet cabinet, CabinetDetail detail);

    DeliveryTask getTask();

    CabinetDetail getDetail();

    Cabinet getCabinet();
}
