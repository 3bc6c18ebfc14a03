/*
 * Holds three order counters from an ErrorResult response as ints.
 */
package com.dralero.ctsm.network.response;

public class GetDeliveryLogisticsOrderCountResponse extends ErrorResult {

    /**
     * Each counter reads 0 when the response omits it, so a missing value is indistinguishable
     * from a real zero.
     */
    private int waitLanShouCount;
    private int completedCount;
    private int waitDeliverCount;

    public int getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    public int getWaitDeliverCount() {
        return waitDeliverCount;
    }

    public void setWaitDeliverCount(int waitDeliverCount) {
        this.waitDeliverCount = waitDeliverCount;
    }

    public int getWaitLanShouCount() {
        return waitLanShouCount;
    }

    public void setWaitLanShouCount(int waitLanShouCount) {
        this.waitLanShouCount = waitLanShouCount;
    }
}
