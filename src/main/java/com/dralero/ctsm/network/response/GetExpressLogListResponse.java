/*
 * Response body that carries a list of express log entries on top of the fields inherited from
 * ErrorResult. The list stays null until it is set.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.cabinetdelivery.ExpressLog;

import java.util.List;

public class GetExpressLogListResponse extends ErrorResult {

    private List<ExpressLog> infoItems;

    public List<ExpressLog> getInfoItems() {
        return infoItems;
    }

    public void setInfoItems(List<ExpressLog> infoItems) {
        this.infoItems = infoItems;
    }
}
