/*
 * Holds the full detail of one express record as plain fields with getters and setters, with no
 * parceling or persistence of its own. Status and upload codes are nullable Integer, while
 * guardModel, upFrameStatus and smsSendType are primitive ints that default to 0. getCustomerTag
 * derives a label from smsSendType by the same rule as Express. Company fields are named companyId
 * and companyName here rather than expressCompanyId and expressCompanyName, so copying values
 * between the two classes needs an explicit mapping, and updateTime, libraryCode and the photo and
 * upload fields have no counterpart in Express.
 */
package com.dralero.ctsm.bean;

/**
 * 查询单个快递详情的bean信息
 *
 */
public class ExpressDetail {
    /**
     * Time values are kept as Strings with no parsing, so their format is whatever the setter
     * received.
     */
    private String updateTime;
    private String siteName;
    private String expressCode;
    private String customerPhone;
    /**
     * contactPhone is held separately from customerPhone; nothing here derives one from the other.
     */
    private String contactPhone;
    private String libraryCode;
    private String customerAddress;
    /**
     * These Integer codes stay null when never set; unboxing one into an int without a null check
     * throws NullPointerException.
     */
    private Integer expressType;
    private Integer expressStatus;
    private Integer pickupType;
    private String createTime;
    private String qsTime;
    private Integer msgSendStatus;
    private String msgSendTime;
    private Integer expressIsOver;
    /**
     * inUpload, outUpload and tjUpload are nullable Integer codes with no logic attached in this
     * class.
     */
    private Integer inUpload;
    private Integer outUpload;
    private Integer tjUpload;
    private Integer expressOverTime;
    private Integer checkinType;
    /**
     * These three ints default to 0, so an unset smsSendType makes getCustomerTag return an empty
     * string.
     */
    private int guardModel;
    private int upFrameStatus;
    private int smsSendType;
    private String companyId;
    private String companyName;
    /**
     * Photo addresses are stored as given; nothing here checks their form.
     */
    private String inPhotoUrl;
    private String outPhotoUrl;
    /**
     * siteId is a String identifier held alongside the display value siteName.
     */
    private String siteId;

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getLibraryCode() {
        return libraryCode;
    }

    public void setLibraryCode(String libraryCode) {
        this.libraryCode = libraryCode;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public Integer getExpressType() {
        return expressType;
    }

    public void setExpressType(Integer expressType) {
        this.expressType = expressType;
    }

    public Integer getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(Integer expressStatus) {
        this.expressStatus = expressStatus;
    }

    public Integer getPickupType() {
        return pickupType;
    }

    public void setPickupType(Integer pickupType) {
        this.pickupType = pickupType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getQsTime() {
        return qsTime;
    }

    public void setQsTime(String qsTime) {
        this.qsTime = qsTime;
    }

    public Integer getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(Integer msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public String getMsgSendTime() {
        return msgSendTime;
    }

    public void setMsgSendTime(String msgSendTime) {
        this.msgSendTime = msgSendTime;
    }

    public Integer getExpressIsOver() {
        return expressIsOver;
    }

    public void setExpressIsOver(Integer expressIsOver) {
        this.expressIsOver = expressIsOver;
    }

    public Integer getExpressOverTime() {
        return expressOverTime;
    }

    public void setExpressOverTime(Integer expressOverTime) {
        this.expressOverTime = expressOverTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(Integer checkinType) {
        this.checkinType = checkinType;
    }

    public int getUpFrameStatus() {
        return upFrameStatus;
    }

    public void setUpFrameStatus(int upFrameStatus) {
        this.upFrameStatus = upFrameStatus;
    }

    public int getSmsSendType() {
        return smsSendType;
    }

    public void setSmsSendType(int smsSendType) {
        this.smsSendType = smsSendType;
    }


    /**
     * 获取客户取件标签
     * @return 标签字符串
     */
    public String getCustomerTag() {
        // Same rule as Express.getCustomerTag: any nonzero smsSendType, e.g. 1 or -1, returns the
        // tag and 0 returns an empty string, so a change to the rule belongs in both classes.
        if (smsSendType != 0) {
            return "(短信代发)";
        }
        return "";
    }

    public int getGuardModel() {
        return guardModel;
    }

    public void setGuardModel(int guardModel) {
        this.guardModel = guardModel;
    }

    /**
     * Returns the boxed value, which is null when the code was never set.
     */
    public Integer getOutUpload() {
        return outUpload;
    }

    public void setOutUpload(Integer outUpload) {
        this.outUpload = outUpload;
    }

    public Integer getInUpload() {
        return inUpload;
    }

    public void setInUpload(Integer inUpload) {
        this.inUpload = inUpload;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public Integer getTjUpload() {
        return tjUpload;
    }

    public void setTjUpload(Integer tjUpload) {
        this.tjUpload = tjUpload;
    }

    public String getInPhotoUrl() {
        return inPhotoUrl;
    }

    public void setInPhotoUrl(String inPhotoUrl) {
        this.inPhotoUrl = inPhotoUrl;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getOutPhotoUrl() {
        return outPhotoUrl;
    }

    public void setOutPhotoUrl(String outPhotoUrl) {
        this.outPhotoUrl = outPhotoUrl;
    }
}
