/*
 * Returns ExpressCompanyV2 entries in infoItems on an ErrorResult response; the list is null when
 * absent.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.quick.ExpressCompanyV2;

import java.util.List;

/**
 * 功能作用：获取快递公司列表结果
 */

public class GetExpressCompanyResult extends ErrorResult {
    private List<ExpressCompanyV2> infoItems;

    public List<ExpressCompanyV2> getInfoItems() {
        return infoItems;
    }

    public void setInfoItems(List<ExpressCompanyV2> infoItems) {
        this.infoItems = infoItems;
    }
}
