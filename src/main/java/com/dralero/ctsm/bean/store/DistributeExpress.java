/*
 * Holds one distribution row as a mutable set of properties. Each private field has a public
 * getter that returns it unchanged and a setter that overwrites it without any check, so an
 * instance is filled one field at a time after default construction. Time-like values are kept as
 * raw strings and status-like values as plain ints, so any parsing or interpretation happens in
 * the code that reads them. No method touches more than one field, so calls may come in any order
 * and no state is shared between instances.
 */
package com.dralero.ctsm.bean.store;

/**
 * Only Java's implicit no-argument constructor exists, so a fresh instance has null in every
 * String field and 0 in every int field until a setter runs.
 */
public class DistributeExpress {
    private String channelResult;
    private String customerPhone;
    private String discernCode;
    private String expressCode;
    private String expressCompanyImg;
    private String expressCompanyName;
    private String expressId;
    /**
     * Kept as an int here, while NotifyException and ReportException keep expressStatus as a
     * String, so moving a value between these classes needs an explicit conversion.
     */
    private int expressStatus;
    private int expressUpload;
    /**
     * Times are stored and returned as unparsed strings; the setters enforce no format, and null
     * is accepted and kept.
     */
    private String inStoreTime;
    private String inStoreTimeDay;
    /**
     * This count sits beside the inStoreTimeDay string, but nothing here keeps the two consistent:
     * setting one leaves the other untouched.
     */
    private int inStoreTimeDayCount;
    private int msgSendStatus;
    private String msgSendTime;
    /**
     * Because int has no null, an overDay that was never set reads as 0, the same as one
     * explicitly set to 0.
     */
    private int overDay;
    private String qsTime;
    private String qsTimeDay;
    private int qsTimeDayCount;
    private String randomCode;
    private String siteName;
    private int specialExpress;
    private String tjTime;
    /**
     * upFrameStatus and wechatSendStatus are ints here but Strings in both exception classes.
     */
    private int upFrameStatus;
    private int wechatSendStatus;
    private String wechatSendTime;

    public String getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(String channelResult) {
        this.channelResult = channelResult;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getDiscernCode() {
        return discernCode;
    }

    public void setDiscernCode(String discernCode) {
        this.discernCode = discernCode;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressCompanyImg() {
        return expressCompanyImg;
    }

    public void setExpressCompanyImg(String expressCompanyImg) {
        this.expressCompanyImg = expressCompanyImg;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public int getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(int expressStatus) {
        this.expressStatus = expressStatus;
    }

    public int getExpressUpload() {
        return expressUpload;
    }

    /**
     * Stores the int as given; there is no range check, so negative or unexpected codes are kept
     * as they are.
     */
    public void setExpressUpload(int expressUpload) {
        this.expressUpload = expressUpload;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public String getInStoreTimeDay() {
        return inStoreTimeDay;
    }

    public void setInStoreTimeDay(String inStoreTimeDay) {
        this.inStoreTimeDay = inStoreTimeDay;
    }

    public int getInStoreTimeDayCount() {
        return inStoreTimeDayCount;
    }

    public void setInStoreTimeDayCount(int inStoreTimeDayCount) {
        this.inStoreTimeDayCount = inStoreTimeDayCount;
    }

    public int getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(int msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public String getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(String msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public int getOverDay() {
        return overDay;
    }

    public void setOverDay(int overDay) {
        this.overDay = overDay;
    }

    public String getQsTime() {
        return qsTime;
    }

    public void setQsTime(String qsTime) {
        this.qsTime = qsTime;
    }

    public String getQsTimeDay() {
        return qsTimeDay;
    }

    public void setQsTimeDay(String qsTimeDay) {
        this.qsTimeDay = qsTimeDay;
    }

    public int getQsTimeDayCount() {
        return qsTimeDayCount;
    }

    public void setQsTimeDayCount(int qsTimeDayCount) {
        this.qsTimeDayCount = qsTimeDayCount;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public int getSpecialExpress() {
        return specialExpress;
    }

    public void setSpecialExpress(int specialExpress) {
        this.specialExpress = specialExpress;
    }

    public String getTjTime() {
        return tjTime;
    }

    public void setTjTime(String tjTime) {
        this.tjTime = tjTime;
    }

    public int getUpFrameStatus() {
        return upFrameStatus;
    }

    public void setUpFrameStatus(int upFrameStatus) {
        this.upFrameStatus = upFrameStatus;
    }

    public int getWechatSendStatus() {
        return wechatSendStatus;
    }

    public void setWechatSendStatus(int wechatSendStatus) {
        this.wechatSendStatus = wechatSendStatus;
    }

    public String getWechatSendTime() {
        return wechatSendTime;
    }

    /**
     * Stores the given reference directly; a later call replaces it and a null argument clears it.
     */
    public void setWechatSendTime(String wechatSendTime) {
        this.wechatSendTime = wechatSendTime;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
