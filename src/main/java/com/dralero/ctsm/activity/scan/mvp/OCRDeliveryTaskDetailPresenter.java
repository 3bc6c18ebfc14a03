/*
 * Presenter contract for the OCR delivery task detail screen: init supplies the task, cabinet,
 * chosen grid box and box column data, which the four getters return.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public interface OCRDeliveryTaskDetailPresenter extends IMvpPresenter<OCRDeliveryTaskDetailView> {
    void init(DeliveryTask task, Cabinet cabinet, GridBean gridBean, BoxColumnData list);

    DeliveryTask getTask();

    BoxColumnData getBoxColumn();

    Cabinet getCabinet();

    GridBean getSelectedBox();

}
