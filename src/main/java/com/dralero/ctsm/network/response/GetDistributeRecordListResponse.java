/*
 * Returns waiting distribution records together with a server-side total.
 */
package com.dralero.ctsm.network.response;

import com.dralero.ctsm.bean.store.DistributeRecord;

import java.util.List;

public class GetDistributeRecordListResponse extends ErrorResult {
    /**
     * Set separately from the list, so it can differ from waitDistributionSeqs.size(), for example
     * a total of 40 when this page holds 10.
     */
    private int total;
    private List<DistributeRecord> waitDistributionSeqs;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DistributeRecord> getWaitDistributionSeqs() {
        return waitDistributionSeqs;
    }

    public void setWaitDistributionSeqs(List<DistributeRecord> waitDistributionSeqs) {
        this.waitDistributionSeqs = waitDistributionSeqs;
    }
}
