/*
 * Holds the full detail of one package opened from the recent-locker list: identifiers and courier
 * company, customer contact, timestamps, status codes for pickup, messaging and shelving, photo
 * addresses and site names. It is a plain get/set holder. Its status codes come in mixed types:
 * some primitive ints, some boxed Integers that may be null, and some strings. Each must be read
 * in its own type, and no method checks that a value falls in the ranges the field comments list.
 */
package com.dralero.ctsm.bean;

/**
 * 点击近期投柜进入快递详情实体
 */

public class StoreExpressDetail {



    /**
     *  快递主键
     */
    private String expressId;

    /**
     *  快递单号
     */
    private String expressCode;


    /**
     * 公司id   01-中通
     */
    private String expressCompanyId;

    /**
     * 快递公司名称
     */
    private String companyName;

    /**
     * 快递公司图标地址
     */
    private String companyImg;

    /**
     *  下游客户清晰
     */
    private String customerPhone;

    /**
     * 客户地址
     */
    private String customerAddress;


    /**
     * 上游入库时间
     */
    private String receiveTime;

    /**
     * 快递状态
     */
    private int expressStatus;

    /**
     *  实际取件完成时间
     */
    private String qsTime;

    /**
     * 取件码
     */
    private String pickupCode;

    /**
     * 短码字符串
     */
    private String discernCode;

    /**
     * 签收照片地址(签收证明)
     */
    private String signProofPhoto;

    /**
     * 签收照片地址(客户面部)
     */
    private String signFacePhoto;

    /**
     *是否超期
     */
    private Integer expressIsOver;

    /**
     *超期天数
     */
    private Integer expressOverDay;

    /**
     *  要件状态 null-无要件   1-待发   2-已发
     */
    private Integer deliveryStatus;

    /**
     * 消息发送状态：0-不需发送，  1-需要发送， 2-已发送， -1-发送失败
     */
    private Integer msgSendStatus;

    /**
     * 微信模板消息发送状态  0-未发送  1-需发送  2-发送成功 -1-发送失败
     */
    private String wechatSendStatus;

    /**
     * 发送通道：0-运营通道，1-自建通道
     */
    private Integer sendChannel;

    /**
     * 最近一次成功发送时间
     */
    private String recentlySendTime;

    /**
     * 库位编码
     */
    private String libraryCode;

    /**
     * 取件类型:  0-取件 1-退回
     */
    private int pickupType;

    /**
     * 入库方式 0：扫码入库；1：进件复核入库；2：条形码入库;
     * 		 3：二维码入库；4：RFID入库；
     */
    private Integer checkinType;

    /**
     * 标签码
     */
    private String tagCode;

    /**
     * 快递员姓名
     */
    private String courierName;

    /**
     * 是否已上架 0-否，1-是',
     */
    private Integer upFrameStatus;

    /**
     *  上游公件标识。0-否，1-是
     */
    private Integer expressType;

    /**
     *  退件时间
     */
    private String backTime;

    /**
     *  揽件上传标记
     */
    private String expressUpload;

    /**
     *  渠道反馈内容
     */
    private String channelResult;

    /**
     *  快递入站时间
     */
    private String inStoreTime;

    /**
     * Stored as given alongside siteName and proxySiteName; no code here combines the three.
     */
    private String agentSiteAddress;

    /**
     * 代理点名字
     */
    private String siteName;

    /**
     * 代理点对接代理点名字
     */
    private String proxySiteName;

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    /**
     * expressCompanyId is text, so a code like "01" must be compared as a string, since parsing it
     * to an int would lose the leading zero.
     */
    public String getExpressCompanyId() {
        return expressCompanyId;
    }

    public void setExpressCompanyId(String expressCompanyId) {
        this.expressCompanyId = expressCompanyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyImg() {
        return companyImg;
    }

    public void setCompanyImg(String companyImg) {
        this.companyImg = companyImg;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * expressStatus is a primitive int, so a detail built without it reads 0 rather than null.
     * That cannot be told apart from a real status 0.
     */
    public int getExpressStatus() {
        return expressStatus;
    }

    public void setExpressStatus(int expressStatus) {
        this.expressStatus = expressStatus;
    }

    public String getQsTime() {
        return qsTime;
    }

    public void setQsTime(String qsTime) {
        this.qsTime = qsTime;
    }

    /**
     * pickupCode and discernCode are separate strings; nothing here derives the short code from
     * the pickup code.
     */
    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public String getDiscernCode() {
        return discernCode;
    }

    public void setDiscernCode(String discernCode) {
        this.discernCode = discernCode;
    }

    /**
     * Both photo fields hold addresses as text, and loading the image is left to callers.
     */
    public String getSignProofPhoto() {
        return signProofPhoto;
    }

    public void setSignProofPhoto(String signProofPhoto) {
        this.signProofPhoto = signProofPhoto;
    }

    public String getSignFacePhoto() {
        return signFacePhoto;
    }

    public void setSignFacePhoto(String signFacePhoto) {
        this.signFacePhoto = signFacePhoto;
    }

    /**
     * expressIsOver and expressOverDay are boxed, so either may be null. Check before unboxing,
     * e.g. treat a null overdue-day count as 0 before showing it.
     */
    public Integer getExpressIsOver() {
        return expressIsOver;
    }

    public void setExpressIsOver(Integer expressIsOver) {
        this.expressIsOver = expressIsOver;
    }

    public Integer getExpressOverDay() {
        return expressOverDay;
    }

    public void setExpressOverDay(Integer expressOverDay) {
        this.expressOverDay = expressOverDay;
    }

    /**
     * deliveryStatus uses null itself as a value: null means no important item, 1 waiting to send
     * and 2 sent. So null must be kept distinct and never defaulted to 0.
     */
    public Integer getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(Integer deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * msgSendStatus is an Integer, while wechatSendStatus below is a String using similar codes. A
     * failed send is therefore -1 here but "-1" there, and each must be compared in its own type.
     */
    public Integer getMsgSendStatus() {
        return msgSendStatus;
    }

    public void setMsgSendStatus(Integer msgSendStatus) {
        this.msgSendStatus = msgSendStatus;
    }

    public String getWechatSendStatus() {
        return wechatSendStatus;
    }

    public void setWechatSendStatus(String wechatSendStatus) {
        this.wechatSendStatus = wechatSendStatus;
    }

    /**
     * sendChannel may be null when unset, which is distinct from 0, the operations channel in the
     * field comment.
     */
    public Integer getSendChannel() {
        return sendChannel;
    }

    public void setSendChannel(Integer sendChannel) {
        this.sendChannel = sendChannel;
    }

    /**
     * Kept as unparsed text like every time field here, so sorting or comparing times needs
     * parsing first. Plain string order matches time order only if every value uses the same
     * fixed-width format.
     */
    public String getRecentlySendTime() {
        return recentlySendTime;
    }

    public void setRecentlySendTime(String recentlySendTime) {
        this.recentlySendTime = recentlySendTime;
    }

    public String getLibraryCode() {
        return libraryCode;
    }

    public void setLibraryCode(String libraryCode) {
        this.libraryCode = libraryCode;
    }

    /**
     * pickupType is a primitive int, so an unset value reads 0, which the field comment maps to
     * pickup rather than return.
     */
    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    /**
     * checkinType is boxed and covers codes 0 to 4 per its field comment. An unset value is null,
     * not 0 (scan check-in).
     */
    public Integer getCheckinType() {
        return checkinType;
    }

    public void setCheckinType(Integer checkinType) {
        this.checkinType = checkinType;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getCourierName() {
        return courierName;
    }

    public void setCourierName(String courierName) {
        this.courierName = courierName;
    }

    /**
     * upFrameStatus and expressType are boxed 0/1 flags, and unboxing an unset one throws. Compare
     * them with Integer.valueOf(1).equals(...) or check for null first.
     */
    public Integer getUpFrameStatus() {
        return upFrameStatus;
    }

    public void setUpFrameStatus(Integer upFrameStatus) {
        this.upFrameStatus = upFrameStatus;
    }

    public Integer getExpressType() {
        return expressType;
    }

    public void setExpressType(Integer expressType) {
        this.expressType = expressType;
    }

    public String getBackTime() {
        return backTime;
    }

    public void setBackTime(String backTime) {
        this.backTime = backTime;
    }

    public String getExpressUpload() {
        return expressUpload;
    }

    public void setExpressUpload(String expressUpload) {
        this.expressUpload = expressUpload;
    }

    public String getChannelResult() {
        return channelResult;
    }

    public void setChannelResult(String channelResult) {
        this.channelResult = channelResult;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }


    public String getAgentSiteAddress() {
        return agentSiteAddress;
    }

    public void setAgentSiteAddress(String agentSiteAddress) {
        this.agentSiteAddress = agentSiteAddress;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    /**
     * siteName and proxySiteName are independent fields; setting one never changes the other.
     */
    public String getProxySiteName() {
        return proxySiteName;
    }

    public void setProxySiteName(String proxySiteName) {
        this.proxySiteName = proxySiteName;
    }
}
