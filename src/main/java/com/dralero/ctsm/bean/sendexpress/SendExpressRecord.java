/*
 * Holds one sent-parcel record as five string fields with getters only. Nothing in the class
 * assigns them, so a caller must fill them some other way, such as reflective JSON mapping.
 */
package com.dralero.ctsm.bean.sendexpress;

/**
 * <p>寄件记录</p>
 */
public class SendExpressRecord {

    private String expressId;
    private String expressCode;
    private String sendExpressUserName;
    private String sendExpressUserPhone;
    /**
     * The send time is kept as the raw string and is never parsed here.
     */
    private String sendTime;

    public String getExpressId() {
        return expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public String getSendExpressUserName() {
        return sendExpressUserName;
    }

    public String getSendExpressUserPhone() {
        return sendExpressUserPhone;
    }

    public String getSendTime() {
        return sendTime;
    }
}
