/*
 * An ORMLite row logging one pick-up code resend for a courier and an express. The three data
 * fields have only setters, and the database generates id on insert.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 取件码重发记录
 */
public class ResendPickCodeRecord {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String courierId;
    @DatabaseField
    private String expressId;
    /**
     * A long that defaults to 0 until setResendTime is called.
     */
    @DatabaseField
    private long resendTime;

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public void setResendTime(long resendTime) {
        this.resendTime = resendTime;
    }
}
