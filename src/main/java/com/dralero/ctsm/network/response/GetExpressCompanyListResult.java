/*
 * Returns ExpressCompany entries on an ErrorResult response; the list is null until set, so
 * callers must check it before iterating.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.ExpressCompany;

import java.util.List;

/**
 * 功能作用：获取快递公司列表
 */
public class GetExpressCompanyListResult extends ErrorResult {
    private List<ExpressCompany> expressCompanyItems;

    public List<ExpressCompany> getExpressCompanyItems() {
        return expressCompanyItems;
    }

    public void setExpressCompanyItems(List<ExpressCompany> expressCompanyItems) {
        this.expressCompanyItems = expressCompanyItems;
    }
}
