/*
 * Plain mutable holder of one item's properties. Every field is private and has a getter that
 * returns it unchanged and a setter that overwrites it without any check, so an instance is filled
 * field by field after default construction. Several fields are typed Object rather than String or
 * int, so whatever is stored there comes back with no static type, and readers must test and cast
 * it themselves. No method touches more than one field, so there is no required call order and no
 * shared state.
 */
package com.dralero.ctsm.bean.store;

/**
 * 催领异常件
 */
public class NotifyException {
    /**
     * Only the implicit no-argument constructor exists, so all String and Object fields begin as
     * null and the two int fields begin as 0.
     */
    private String expressId;
    private String siteId;
    private String siteName;
    private String expressCompanyImg;
    private String expressCompanyName;
    private String expressCode;
    /**
     * This is a String here, unlike the int expressStatus in DistributeExpress, so comparisons
     * must use string equality such as equals, not == on numbers.
     */
    private String expressStatus;
    private String upFrameStatus;
    private String customerPhone;
    /**
     * Because the type is Object, a number, a string or null can all be stored; callers of
     * getPhoneCount must check the runtime type before using the value.
     */
    private Object phoneCount;
    private Object phoneName;
    private String inStoreTime;
    /**
     * qsTime and tjTime are Object here while inStoreTime is a String; ReportException types
     * qsTime as a String, so the two classes do not share one shape for these fields.
     */
    private Object qsTime;
    private Object tjTime;
    private String randomCode;
    private String discernCode;
    private String smsSendType;
    /**
     * msgSendStatus is a String in this class, an Object in ReportException and an int in
     * DistributeExpress.
     */
    private String msgSendStatus;
    private String msgSendTime;
    private String wechatSendStatus;
    private String wechatSendTime;
    private Object expressUpload;
    private Object expressPushStage;
    /**
     * specialExpress is a String, while specialExpressType beside it is an int that defaults to 0;
     * nothing here keeps the two in step.
     */
    private String specialExpress;
    private int specialExpressType;
    private Object channelResult;
    /**
     * overDay is a String here but an int in DistributeExpress and DistributeRecord, so numeric
     * use needs parsing, and Integer.parseInt throws NumberFormatException on null or non-digit
     * text.
     */
    private String overDay;
    private String inStoreTimeDay;
    /**
     * This is the only int count in the day/count group; qsTimeDayCount and tjTimeDayCount are
     * Object and start as null instead of 0.
     */
    private int inStoreTimeDayCount;
    private Object qsTimeDay;
    private Object qsTimeDayCount;
    private Object tjTimeDay;
    private Object tjTimeDayCount;
    private String msgNoticeResult;
    /**
     * userName is an Object here but a String in ReportException.
     */
    private Object userName;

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

    /**
     * Returns the stored Object as is; a caller expecting a number must cast or convert it, and a
     * cast to the wrong type throws ClassCastException.
     */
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

    public Object getQsTime() {
        return qsTime;
    }

    public void setQsTime(Object qsTime) {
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

    public String getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(String msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public String getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(String msgSendTime) {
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

    public Object getExpressUpload() {
        return expressUpload;
    }

    public void setExpressUpload(Object expressUpload) {
        this.expressUpload = expressUpload;
    }

    public Object getExpressPushStage() {
        return expressPushStage;
    }

    public void setExpressPushStage(Object expressPushStage) {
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

    public Object getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(Object channelResult) {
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
        // Returns 0 both when the count was never set and when 0 was set, since an int cannot be
        // null.
        return inStoreTimeDayCount;
    }

    public void setInStoreTimeDayCount(int inStoreTimeDayCount) {
        this.inStoreTimeDayCount = inStoreTimeDayCount;
    }

    public Object getQsTimeDay() {
        return qsTimeDay;
    }

    public void setQsTimeDay(Object qsTimeDay) {
        this.qsTimeDay = qsTimeDay;
    }

    public Object getQsTimeDayCount() {
        // May return null, an Integer or any other object, depending on what setQsTimeDayCount
        // last received.
        return qsTimeDayCount;
    }

    public void setQsTimeDayCount(Object qsTimeDayCount) {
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

    public Object getUserName() {
        return userName;
    }

    public void setUserName(Object userName) {
        this.userName = userName;
    }
}
