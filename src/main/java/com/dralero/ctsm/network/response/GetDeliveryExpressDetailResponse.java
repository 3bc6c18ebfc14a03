/*
 * Wraps one DeliveryExpressDetail as the data of an ErrorResult response; it is null when absent.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.cabinetdelivery.DeliveryExpressDetail;

public class GetDeliveryExpressDetailResponse extends ErrorResult {

    private DeliveryExpressDetail data;

    public DeliveryExpressDetail getData() {
        return data;
    }

    public void setData(DeliveryExpressDetail data) {
        this.data = data;
    }
}
