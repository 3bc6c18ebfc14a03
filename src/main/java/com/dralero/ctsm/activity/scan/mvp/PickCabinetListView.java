/*
 * Callbacks the cabinet-picking presenter drives: recent and nearby list results with the paging
 * arguments echoed back, nearby-load errors, navigation to delivery after a scan or an overdue
 * check, the overdue-count dialog, and fetched cabinet info.
 */
package com.dralero.ctsm.activity.scan.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;

import java.util.List;

public interface PickCabinetListView extends MvpLceView {


    void executeOnLoadRecentCabinetList(List<Cabinet> cabinetsRecent);

    void executeOnLoadNearbyCabinetList(int pageNum, int pageSize, String cabinetName, List<Cabinet> cabinetItems);

    void executeOnLoadNearbyError(int pageNum, ErrorResult error);

    void executeOnLoadRecentlyError();

    void executeGoDeliveryByScan(GetCabinetInfoByCodeResponse cabinetInfo);

    void executeOverdueShowDialog(int count);

    void executeGoDelivery(Cabinet cabinet);

    void onGetCabinetInfo(Cabinet data);
}
