/*
 * Presenter contract for choosing a box in a cabinet: init takes the cabinet and an OCR flag, and
 * requestBoxInfo identifies the cabinet by an int id next to the chosen box and its column.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;

public interface PickBoxPresenter extends IMvpPresenter<PickBoxView> {

    void init(Cabinet cabinet, boolean showOCR);

    Cabinet getCabinet();

    DeliveryTask getTask();

    void getBoxList();


    boolean isInBookingWhiteList();

    void requestBoxInfo(GridBean box, BoxColumnData boxColumn, int cabinetId);

    void requestWhiteListInfo();

    void updateTask(DeliveryTask task);

    void sendSyncBox();


    boolean isInWhiteList();
}
