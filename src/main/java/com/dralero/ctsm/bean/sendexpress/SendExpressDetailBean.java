package com.dralero.ctsm.bean.sendexpress;

/**
 * <p>寄件详情</p>
 */
public class SendExpressDetailBean {

    /**
     * 投递点名称
     */
    private String siteName;
    /**
     * 投递点联系电话
     */
    private String contactPhone;
    /**
     * 取件码
     */
    private String expressCode;
    /**
     * 寄件人
     */
    private String sendExpressUserName;
    /**
     * 寄件人联系电话
     */
    private String sendExpressUserPhone;
    /**
     * 快递物品名称
     */
    private String expressGoodsName;
    /**
     * 寄件状态
     */
    private String expressStatus;
    /**
     * 收件人省份
     */
    private String toProvinceName;
    /**
     * 收件人城市
     */
    private String toCityName;
    /**
     * 收件人地址
     */
    private String toAddress;
    /**
     * 寄件时间
     */
    private String sendTime;

    /**
     * 获取 siteName
     *
     * @return 返回 siteName
     */
    public String getSiteName() {
        // Plain data holder with no Parcelable support, unlike the other detail beans here. To
        // pass it between components, convert it or send its fields one by one.
        return siteName;
    }

    /**
     * 设置 siteName
     *
     * @param siteName siteName
     */
    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * 获取 contactPhone
     *
     * @return 返回 contactPhone
     */
    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * 设置 contactPhone
     *
     * @param contactPhone contactPhone
     */
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    /**
     * 获取 expressCode
     *
     * @return 返回 expressCode
     */
    public String getExpressCode() {
        return expressCode;
    }

    /**
     * 设置 expressCode
     *
     * @param expressCode expressCode
     */
    public void setExpressCode(String expressCode) {
        // Setters in this class accept null and store any string unchanged.
        this.expressCode = expressCode;
    }

    /**
     * 获取 sendExpressUserName
     *
     * @return 返回 sendExpressUserName
     */
    public String getSendExpressUserName() {
        return sendExpressUserName;
    }

    /**
     * 设置 sendExpressUserName
     *
     * @param sendExpressUserName sendExpressUserName
     */
    public void setSendExpressUserName(String sendExpressUserName) {
        this.sendExpressUserName = sendExpressUserName;
    }

    /**
     * 获取 sendExpressUserPhone
     *
     * @return 返回 sendExpressUserPhone
     */
    public String getSendExpressUserPhone() {
        return sendExpressUserPhone;
    }

    /**
     * 设置 sendExpressUserPhone
     *
     * @param sendExpressUserPhone sendExpressUserPhone
     */
    public void setSendExpressUserPhone(String sendExpressUserPhone) {
        this.sendExpressUserPhone = sendExpressUserPhone;
    }

    /**
     * 获取 expressGoodsName
     *
     * @return 返回 expressGoodsName
     */
    public String getExpressGoodsName() {
        return expressGoodsName;
    }

    /**
     * 设置 expressGoodsName
     *
     * @param expressGoodsName expressGoodsName
     */
    public void setExpressGoodsName(String expressGoodsName) {
        this.expressGoodsName = expressGoodsName;
    }

    /**
     * 获取 expressStatus
     *
     * @return 返回 expressStatus
     */
    public String getExpressStatus() {
        // expressStatus is text, not an int code as batchStatus is in SendExpressBatch, so compare
        // it as a string.
        return expressStatus;
    }

    /**
     * 设置 expressStatus
     *
     * @param expressStatus expressStatus
     */
    public void setExpressStatus(String expressStatus) {
        this.expressStatus = expressStatus;
    }

    /**
     * 获取 toProvinceName
     *
     * @return 返回 toProvinceName
     */
    public String getToProvinceName() {
        // Province, city and address are kept apart. Nothing here joins them, unlike
        // getToFullAddress in SendExpressBatchInfoBean.
        return toProvinceName;
    }

    /**
     * 设置 toProvinceName
     *
     * @param toProvinceName toProvinceName
     */
    public void setToProvinceName(String toProvinceName) {
        this.toProvinceName = toProvinceName;
    }

    /**
     * 获取 toCityName
     *
     * @return 返回 toCityName
     */
    public String getToCityName() {
        return toCityName;
    }

    /**
     * 设置 toCityName
     *
     * @param toCityName toCityName
     */
    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    /**
     * 获取 toAddress
     *
     * @return 返回 toAddress
     */
    public String getToAddress() {
        return toAddress;
    }

    /**
     * 设置 toAddress
     *
     * @param toAddress toAddress
     */
    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    /**
     * 获取 sendTime
     *
     * @return 返回 sendTime
     */
    public String getSendTime() {
        // sendTime is stored as given, with no parsing or format check.
        return sendTime;
    }

    /**
     * 设置 sendTime
     *
     * @param sendTime sendTime
     */
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
