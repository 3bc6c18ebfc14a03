/*
 * Read-only pair of integers for a courier's store settings. Both stay 0 unless filled from
 * outside, since no method here sets them.
 */
package com.dralero.ctsm.bean.store;

/**
 * 驿站业务里的快递员设置与待配送数
 */
public class CourierInfo {
    private int autoSendDistributionMsg;
    private int waitDistributionSeq;

    public int getAutoSendDistributionMsg() {
        return autoSendDistributionMsg;
    }

    public int getWaitDistributionSeq() {
        return waitDistributionSeq;
    }
}
