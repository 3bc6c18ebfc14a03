/*
 * Callbacks the delivery-center presenter uses to hand results to the screen: count data, the
 * cabinet checked by scan, a cabinet cleared for delivery, and the overdue count that holds
 * delivery back.
 */
package com.dralero.ctsm.activity.cabinetdelivery.mvp;

import com.dralero.ctsm.base.core.mvp.lce.MvpLceView;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.network.response.GetCabinetHomeCountResponse;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;

public interface CabinetDeliveryCenterView extends MvpLceView {

    void executeOnLoadCounts(GetDeliveryRecordCountResponse data);

    void executeOnLoadExceptionCounts(GetCabinetHomeCountResponse data);

    void executeGoDeliveryByScan(GetCabinetInfoByCodeResponse data, boolean batchDelivery);

    void executeGoDelivery(Cabinet cabinet, boolean batchDelivery);
    void executeOverdueShowDialog(int overdueCount);
}
