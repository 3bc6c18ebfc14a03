/*
 * Stores per-express resend state as an ORMLite row keyed by expressId, with a success count and
 * two time values held as Strings.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class ExpressResendBean implements Serializable {

    /**
     * id = true makes expressId the primary key, so saving a second bean with the same expressId
     * targets the same row.
     */
    @DatabaseField(id = true)
    private String expressId;

    /**
     * Starts at 0 for a new instance.
     */
    @DatabaseField
    private int sendSuccessCount;
    @DatabaseField
    private String countdownTime;
    @DatabaseField
    private String sendDate;

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public int getSendSuccessCount() {
        return sendSuccessCount;
    }

    public void setSendSuccessCount(int sendSuccessCount) {
        this.sendSuccessCount = sendSuccessCount;
    }

    public String getCountdownTime() {
        return countdownTime;
    }

    public void setCountdownTime(String countdownTime) {
        this.countdownTime = countdownTime;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }
}
