/*
 * Courier profile that CTSMApplication keeps as JSON: setCourierInfo writes it to storage and
 * onCreate reads it back, so every field here persists across restarts. Several fields are boxed
 * Integers that can be null. The flags isAreaSendExpress, isSendExpress and isSpbAuth are ints
 * that default to 0. Only some of the fields have setters.
 */
package com.dralero.ctsm.bean;

/**
 * 快递员信息（快递管家 home/getCourierInfo）
 */
public class CourierInfo {
    private String courierId;
    private String phone;
    private String realName;
    private String headImg;
    private String companyName;
    private String expressCompanyId;
    private String expressBranch;
    /**
     * areaId is boxed, so unboxing it into an int when it is null throws; check for null first.
     */
    private Integer areaId;
    /**
     * userStatus is also boxed and may be null when the profile lacks it.
     */
    private Integer userStatus;
    private Integer remainingDay;
    /**
     * isOpenDelivery is a string, unlike the int flags below, so it must be compared as text.
     */
    private String isOpenDelivery;
    private String closeDeliveryRemark;
    private int isAreaSendExpress;
    private int isSendExpress;
    private int isSpbAuth;
    private String newSendTime;
    private String userRuleUrl;
    private String userScore;

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getExpressBranch() {
        return expressBranch;
    }

    public void setExpressBranch(String expressBranch) {
        this.expressBranch = expressBranch;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public Integer getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(Integer userStatus) {
        this.userStatus = userStatus;
    }

    public void setRemainingDay(Integer remainingDay) {
        this.remainingDay = remainingDay;
    }

    public String getIsOpenDelivery() {
        return isOpenDelivery;
    }

    public void setIsOpenDelivery(String isOpenDelivery) {
        this.isOpenDelivery = isOpenDelivery;
    }

    public String getCloseDeliveryRemark() {
        return closeDeliveryRemark;
    }

    public void setCloseDeliveryRemark(String closeDeliveryRemark) {
        this.closeDeliveryRemark = closeDeliveryRemark;
    }

    public int getIsAreaSendExpress() {
        return isAreaSendExpress;
    }

    public int getIsSendExpress() {
        return isSendExpress;
    }

    public int getIsSpbAuth() {
        return isSpbAuth;
    }

    public String getNewSendTime() {
        return newSendTime;
    }

    public String getUserRuleUrl() {
        return userRuleUrl;
    }

    public String getUserScore() {
        return userScore;
    }
}
