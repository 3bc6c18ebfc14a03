/*
 * Holds three delivery-record counters from an ErrorResult response.
 */
package com.dralero.ctsm.network.response;

/**
 * 功能作用：获取投递记录数量
 */

public class GetDeliveryRecordCountResponse extends ErrorResult {
    /**
     * These are plain ints, so a counter the response omits reads 0.
     */
    private int intoCount;
    private int getOutCount;
    private int overdueCount;

    public int getIntoCount() {
        return intoCount;
    }

    public void setIntoCount(int intoCount) {
        this.intoCount = intoCount;
    }

    public int getGetOutCount() {
        return getOutCount;
    }

    public void setGetOutCount(int getOutCount) {
        this.getOutCount = getOutCount;
    }

    public int getOverdueCount() {
        return overdueCount;
    }

    public void setOverdueCount(int overdueCount) {
        this.overdueCount = overdueCount;
    }
}
