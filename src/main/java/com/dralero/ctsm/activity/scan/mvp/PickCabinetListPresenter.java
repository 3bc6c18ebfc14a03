/*
 * Contract for the cabinet-picking screen's presenter: loading recent and nearby cabinets,
 * checking a scanned cabinet by id and code or by one QR string, and fetching cabinet info and
 * overdue orders before delivery.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.Cabinet;

public interface PickCabinetListPresenter extends IMvpPresenter<PickCabinetListView> {

    void getRecentCabinetList(double lng, double lat);

    void getNearbyCabinetList(double lng, double lat, int pageNumber, int pageSize, String cabinetName);

    void requestCabinetInfo(int cabinetId);

    void requestCheckCabinetByCode(int cabinetId, String cabinetCode);

    void requestCheckCabinetByCode(String cabinetQrCode);

    boolean isLoadingNearby();

    void requestOverdueOrders(Cabinet cabinet);
}
