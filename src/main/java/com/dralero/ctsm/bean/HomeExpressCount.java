/*
 * Holds the main page's six package counts as plain get/set pairs with no logic: self pickup,
 * shelved, overdue, awaiting return, received/sent important items and fast pickup.
 */
package com.dralero.ctsm.bean;

/**
 * 主页面快递数量
 */
public class HomeExpressCount {

    /**
     * 自提数量
     */
    private Integer selfCount;
    /**
     * 上框数量
     */
    private Integer upCount;
    /**
     * 超期数量
     */
    private Integer overCount;
    /**
     * 待退回数量
     */
    private Integer waitCount;

    /**
     * 收发要件数量
     */
    private Integer receivedSendCount;

    /**
     * 快速取件数量
     */
    private Integer fastCount;

    /**
     * Every count is a boxed Integer with no default, so a getter returns null for any count never
     * set. Check for null before unboxing, e.g. treat null as 0 before adding counts together.
     */
    public Integer getSelfCount() {
        return selfCount;
    }

    public void setSelfCount(Integer selfCount) {
        this.selfCount = selfCount;
    }

    public Integer getUpCount() {
        return upCount;
    }

    public void setUpCount(Integer upCount) {
        this.upCount = upCount;
    }

    public Integer getOverCount() {
        return overCount;
    }

    public void setOverCount(Integer overCount) {
        this.overCount = overCount;
    }

    public Integer getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(Integer waitCount) {
        this.waitCount = waitCount;
    }

    public Integer getReceivedSendCount() {
        return receivedSendCount;
    }

    public void setReceivedSendCount(Integer receivedSendCount) {
        this.receivedSendCount = receivedSendCount;
    }

    public Integer getFastCount() {
        return fastCount;
    }

    public void setFastCount(Integer fastCount) {
        this.fastCount = fastCount;
    }
}
