/*
 * A read-only electronic waybill for a send order. It extends ErrorResult, so it also carries
 * whatever that base holds. It has the carrier, sender and receiver details, and it stores money
 * as int cents and time as long seconds.
 */
package com.dralero.ctsm.bean.cabinetdelivery;

import com.dralero.ctsm.network.response.ErrorResult;

/**
 * 寄件电子面单，金额单位分，createDate 为秒
 */
public class DeliveryDigitalLogistics extends ErrorResult {
    private long comId;
    private String comName;
    private String expressId;
    /**
     * Seconds, while java.util.Date takes milliseconds, so multiply by 1000L first; for example,
     * 1000 becomes 1000000.
     */
    private long createDate;
    /**
     * An int in cents, so divide by 100 for display; for example, 1250 shows as 12.50.
     */
    private int expressFee;
    private int expressPrice;
    private int expressWeight;
    private int goodsType;
    /**
     * insuranceFlag, payType and goodsType are raw int codes with no mapping in this class.
     */
    private int insuranceFlag;
    private int payType;
    private String memberPhone;
    private String senderName;
    private String senderPhone;
    private String senderProvince;
    private String senderAddress;
    private String receiverName;
    private String receiverPhone;
    private String receiverProvince;
    /**
     * Sender and receiver addresses are split into a province field and a remaining address field,
     * so a full address joins the two.
     */
    private String receiverAddress;

    public long getComId() {
        return comId;
    }

    public String getComName() {
        return comName;
    }

    public String getExpressId() {
        return expressId;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getExpressFee() {
        return expressFee;
    }

    public int getExpressPrice() {
        return expressPrice;
    }

    public int getExpressWeight() {
        return expressWeight;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public int getInsuranceFlag() {
        return insuranceFlag;
    }

    public int getPayType() {
        return payType;
    }

    public String getMemberPhone() {
        return memberPhone;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public String getSenderProvince() {
        return senderProvince;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public String getReceiverProvince() {
        return receiverProvince;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }
}
