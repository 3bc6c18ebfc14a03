/*
 * One row of the send-order list, with read-only getters for the order id, carrier, state code and
 * the sender's and receiver's name and city.
 */
package com.dralero.ctsm.bean.cabinetdelivery;

/**
 * 寄件订单列表项
 */
public class DeliveryLogisticsOrder {
    /**
     * A String, unlike the long comId, so compare ids with equals.
     */
    private String id;
    private long comId;
    private String comName;
    /**
     * A raw int state code with no mapping in this class.
     */
    private int expressState;
    private String senderName;
    private String senderCity;
    private String senderPhone;
    private String receiverName;
    private String receiverCity;

    public String getId() {
        return id;
    }

    public long getComId() {
        return comId;
    }

    public String getComName() {
        return comName;
    }

    public int getExpressState() {
        return expressState;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderCity() {
        return senderCity;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverCity() {
        return receiverCity;
    }
}
