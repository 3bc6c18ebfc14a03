/*
 * Represents one row of a parcel list, covering site, tracking number, status, intake and refusal
 * times, icon, batch, refusal reason, site id and type, as public string fields with getters and
 * setters. A row can be filled field by field after the empty constructor, or all at once through
 * the ten-argument one. It is Serializable but declares no serialVersionUID, so the runtime
 * derives one from the class structure, and any member change can stop previously serialized rows
 * from reading back.
 */
package com.dralero.ctsm.dbBean;

import java.io.Serializable;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 list的对象
 */
public class ExpressListItemBean implements Serializable {

    public String siteName;
    public String expressNum;
    public String expressStatus;
    public String expressInTime;
    public String expressRefuseTime;
    public String expressIcon;
    public String batchId;
    public String refuseReason;
    public String siteId;
    public String expressType;

    /**
     * Leaves every field null; set each one before the row is shown.
     */
    public ExpressListItemBean(){

    }

    /**
     * All ten parameters are Strings, so passing them in the wrong order still compiles. The order
     * is site name, number, status, in time, refuse time, icon, batch, refuse reason, site id,
     * type; for example, ("A", "B", ...) makes siteName "A" and expressNum "B".
     */
    public ExpressListItemBean(String _siteName, String expressNum, String expressStatus, String expressInTime,String expressRefuseTime, String expressIcon, String batchId, String _refuseReason, String _siteId,String _expressType){
        this.siteName = _siteName;
        this.expressNum = expressNum;
        this.expressStatus = expressStatus;
        this.expressInTime = expressInTime;
        this.expressRefuseTime = expressRefuseTime;
        this.expressIcon = expressIcon;
        this.batchId = batchId;
        this.refuseReason = _refuseReason;
        this.siteId = _siteId;
        this.expressType = _expressType;
    }


    public String getRefuseReason() {
        return refuseReason;
    }

    public void setRefuseReason(String refuseReason) {
        this.refuseReason = refuseReason;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public String getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(String expressStatus) {
        this.expressStatus = expressStatus;
    }

    public String getExpressInTime() {
        return expressInTime;
    }

    public void setExpressInTime(String expressInTime) {
        this.expressInTime = expressInTime;
    }

    public String getExpressRefuseTime() {
        return expressRefuseTime;
    }

    public void setExpressRefuseTime(String expressRefuseTime) {
        this.expressRefuseTime = expressRefuseTime;
    }

    public String getExpressIcon() {
        return expressIcon;
    }

    public void setExpressIcon(String expressIcon) {
        this.expressIcon = expressIcon;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }
}
