/*
 * Keeps the four values passed to init and returns them unchanged from the getters; getBoxColumn
 * returns the BoxColumnData stored in the field named detail.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public class OCRDeliveryTaskDetailPresenterImpl extends BaseMvpPresenter<OCRDeliveryTaskDetailView> implements OCRDeliveryTaskDetailPresenter {
    private DeliveryTask task;
    private BoxColumnData detail;
    private Cabinet cabinet;

    private GridBean selectedBox;

    /**
     * Arguments arrive in the order task, cabinet, box, column and are stored as references
     * without null checks, so each getter returns null before init runs.
     */
    @Override
    public void init(DeliveryTask task, Cabinet cabinet, GridBean box, BoxColumnData boxColumn) {
        this.task = task;
        this.cabinet = cabinet;
        this.detail = boxColumn;
        selectedBox = box;
    }

    @Override
    public DeliveryTask getTask() {
        return task;
    }

    @Override
    public BoxColumnData getBoxColumn() {
        return detail;
    }

    @Override
    public Cabinet getCabinet() {
        return cabinet;
    }

    @Override
    public GridBean getSelectedBox() {
        return selectedBox;
    }
}
