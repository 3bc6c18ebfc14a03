/*
 * Plain holder for the prepay information string and order id returned for a CCB payment; it does
 * not implement Parcelable, so it cannot travel in a Bundle as one.
 */
package com.dralero.ctsm.bean.pay;

/**
 * ccb 返回支付参数
 */

public class CCBPayBean {

    private String prepayInfo;

    private String orderId;


    public String getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(String prepayInfo) {
        this.prepayInfo = prepayInfo;
    }


    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


}
