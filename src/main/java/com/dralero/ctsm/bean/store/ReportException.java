/*
 * Mutable holder for one item's properties, with the same field names in the same order as
 * NotifyException. Its private fields are read back unchanged by getters and overwritten without
 * checks by setters. It does not share all of that class's types: qsTime, expressUpload,
 * expressPushStage, channelResult, qsTimeDay and userName are Strings here, qsTimeDayCount is an
 * int, and msgSendStatus and msgSendTime are Object. Code that copies values between the two
 * classes therefore has to convert field by field. No method depends on another, so setters may be
 * called in any order.
 */
package com.dralero.ctsm.bean.store;

/**
 * No constructor is declared, so Java supplies a no-argument one; every String and Object field
 * starts as null, and specialExpressType, inStoreTimeDayCount and qsTimeDayCount start at 0.
 */
public class ReportException {
    private String expressId;
    private String siteId;
    private String siteName;
    private String expressCompanyImg;
    private String expressCompanyName;
    private String expressCode;
    private String expressStatus;
    private String upFrameStatus;
    private String customerPhone;
    /**
     * phoneCount and phoneName are Object, so callers must check the runtime type before casting.
     */
    private Object phoneCount;
    private Object phoneName;
    private String inStoreTime;
    private String qsTime;
    private Object tjTime;
    private String randomCode;
    private String discernCode;
    private String smsSendType;
    /**
     * msgSendStatus and msgSendTime are Object in this class: a String, a number or null all fit,
     * and callers must test the type before use.
     */
    private Object msgSendStatus;
    private Object msgSendTime;
    private String wechatSendStatus;
    private String wechatSendTime;
    /**
     * expressUpload is a String here, but an Object in NotifyException and an int in
     * DistributeExpress.
     */
    private String expressUpload;
    private String expressPushStage;
    private String specialExpress;
    private int specialExpressType;
    private String channelResult;
    /**
     * overDay text needs parsing before arithmetic, and Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String overDay;
    private String inStoreTimeDay;
    private int inStoreTimeDayCount;
    private String qsTimeDay;
    /**
     * qsTimeDayCount is an int here, so an unset value reads as 0 rather than null, which is what
     * it reads as in NotifyException.
     */
    private int qsTimeDayCount;
    /**
     * tjTimeDay and tjTimeDayCount stay Object in both exception classes, so they come back
     * untyped from either one.
     */
    private Object tjTimeDay;
    private Object tjTimeDayCount;
    private String msgNoticeResult;
    private String userName;

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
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

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(String expressStatus) {
        this.expressStatus = expressStatus;
    }

    public String getUpFrameStatus() {
        return upFrameStatus;
    }

    public void setUpFrameStatus(String upFrameStatus) {
        this.upFrameStatus = upFrameStatus;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public Object getPhoneCount() {
        return phoneCount;
    }

    public void setPhoneCount(Object phoneCount) {
        this.phoneCount = phoneCount;
    }

    public Object getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(Object phoneName) {
        this.phoneName = phoneName;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public String getQsTime() {
        return qsTime;
    }

    public void setQsTime(String qsTime) {
        this.qsTime = qsTime;
    }

    public Object getTjTime() {
        return tjTime;
    }

    public void setTjTime(Object tjTime) {
        this.tjTime = tjTime;
    }

    public String getRandomCode() {
        return randomCode;
    }

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public String getDiscernCode() {
        return discernCode;
    }

    public void setDiscernCode(String discernCode) {
        this.discernCode = discernCode;
    }

    public String getSmsSendType() {
        return smsSendType;
    }

    public void setSmsSendType(String smsSendType) {
        this.smsSendType = smsSendType;
    }

    public Object getMsgSendStatus() {
        // Returns whatever object was last set, with no conversion; null until setMsgSendStatus is
        // called.
        return msgSendStatus;
    }

    public void setMsgSendStatus(Object msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public Object getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(Object msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public String getWechatSendStatus() {
        return wechatSendStatus;
    }

    public void setWechatSendStatus(String wechatSendStatus) {
        this.wechatSendStatus = wechatSendStatus;
    }

    public String getWechatSendTime() {
        return wechatSendTime;
    }

    public void setWechatSendTime(String wechatSendTime) {
        this.wechatSendTime = wechatSendTime;
    }

    public String getExpressUpload() {
        return expressUpload;
    }

    public void setExpressUpload(String expressUpload) {
        this.expressUpload = expressUpload;
    }

    public String getExpressPushStage() {
        return expressPushStage;
    }

    public void setExpressPushStage(String expressPushStage) {
        this.expressPushStage = expressPushStage;
    }

    public String getSpecialExpress() {
        return specialExpress;
    }

    public void setSpecialExpress(String specialExpress) {
        // Stores the String as given; specialExpressType is not updated to match.
        this.specialExpress = specialExpress;
    }

    public int getSpecialExpressType() {
        return specialExpressType;
    }

    public void setSpecialExpressType(int specialExpressType) {
        this.specialExpressType = specialExpressType;
    }

    public String getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(String channelResult) {
        this.channelResult = channelResult;
    }

    public String getOverDay() {
        return overDay;
    }

    public void setOverDay(String overDay) {
        this.overDay = overDay;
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

    public String getQsTimeDay() {
        return qsTimeDay;
    }

    public void setQsTimeDay(String qsTimeDay) {
        this.qsTimeDay = qsTimeDay;
    }

    public int getQsTimeDayCount() {
        // Returns 0 for a field that was never set and for an explicit 0 alike.
        return qsTimeDayCount;
    }

    public void setQsTimeDayCount(int qsTimeDayCount) {
        this.qsTimeDayCount = qsTimeDayCount;
    }

    public Object getTjTimeDay() {
        return tjTimeDay;
    }

    public void setTjTimeDay(Object tjTimeDay) {
        this.tjTimeDay = tjTimeDay;
    }

    public Object getTjTimeDayCount() {
        return tjTimeDayCount;
    }

    public void setTjTimeDayCount(Object tjTimeDayCount) {
        this.tjTimeDayCount = tjTimeDayCount;
    }

    public String getMsgNoticeResult() {
        return msgNoticeResult;
    }

    public void setMsgNoticeResult(String msgNoticeResult) {
        this.msgNoticeResult = msgNoticeResult;
    }

    public String getUserName() {
        // Returns the stored reference, which is null until setUserName is called.
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
