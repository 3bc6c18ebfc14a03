/*
 * Gives the detail of one send order through read-only getters. It extends ErrorResult and adds
 * the cabinet, carrier, price, state codes, sender and receiver cities, and a list of tracking
 * records.
 */
package com.dralero.ctsm.bean.cabinetdelivery;

import com.dralero.ctsm.network.response.ErrorResult;

import java.util.List;

/**
 * 寄件订单详情
 */
public class DeliveryLogisticsDetail extends ErrorResult {
    private String cabinetName;
    private long comId;
    private String comName;
    private int expressPrice;
    private int expressState;
    private int payState;
    private String senderName;
    private String senderCity;
    private String receiverName;
    private String receiverCity;
    /**
     * May be null if no records were supplied, so check it before iterating.
     */
    private List<Flow> flows;

    public String getCabinetName() {
        return cabinetName;
    }

    public long getComId() {
        return comId;
    }

    public String getComName() {
        return comName;
    }

    public int getExpressPrice() {
        return expressPrice;
    }

    public int getExpressState() {
        return expressState;
    }

    public int getPayState() {
        return payState;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderCity() {
        return senderCity;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public List<Flow> getFlows() {
        return flows;
    }

    /**
     * 物流记录，createDate 为秒
     */
    public static class Flow {
        private String content;
        /**
         * Seconds, as in the parent comment. Multiply by 1000L before building a Date.
         */
        private long createDate;

        public String getContent() {
            return content;
        }

        public long getCreateDate() {
            return createDate;
        }
    }
}
