/*
 * Holds the pending-delivery parcel list with a separate total field; total is not computed from
 * the list, so callers should not assume the two agree.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.store.DistributeExpress;

import java.util.List;

/**
 * 驿站待配送快件列表
 */
public class GetDistributeExpressListResponse extends ErrorResult {
    private int total;
    private List<DistributeExpress> siteExpressFilterList;

    public int getTotal() {
        return total;
    }

    public List<DistributeExpress> getSiteExpressFilterList() {
        return siteExpressFilterList;
    }
}
