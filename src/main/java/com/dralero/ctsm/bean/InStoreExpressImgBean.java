/*
 * Persists one waybill photo from cabinet store-in as an ORMLite row until it is uploaded. The
 * database assigns id on insert, and every other column is set through plain setters. state starts
 * at 0 and is set to 1 once an order number is linked; only a row in state 1 is ready to report.
 * createTime and lastUploadTime are plain longs stored next to that state.
 */
package com.dralero.ctsm.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 入柜快递面单照片，待上传
 */
public class InStoreExpressImgBean {
    /**
     * Has no getter or setter, so callers cannot read the row key through this class. ORMLite
     * creates instances through the implicit no-arg constructor, so any constructor added later
     * must keep one.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String expressCode;
    @DatabaseField
    private String expressId;
    @DatabaseField
    private String expressCompanyId;
    @DatabaseField
    private String expressImagePath;
    @DatabaseField
    private String url;
    @DatabaseField
    private String courierId;
    @DatabaseField
    private long createTime;
    /**
     * 0：初始，1：已关联订单号，可上报
     */
    @DatabaseField
    private int state;
    /**
     * A long that defaults to 0, which a reader cannot tell apart from a stored 0.
     */
    @DatabaseField
    private long lastUploadTime;

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getExpressImagePath() {
        return expressImagePath;
    }

    public void setExpressImagePath(String expressImagePath) {
        this.expressImagePath = expressImagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getLastUploadTime() {
        return lastUploadTime;
    }

    public void setLastUploadTime(long lastUploadTime) {
        this.lastUploadTime = lastUploadTime;
    }
}
