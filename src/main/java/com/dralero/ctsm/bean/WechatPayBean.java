/*
 * Holds the order parameters needed to start a WeChat Pay request. All seven fields are read-only
 * Strings with getters only.
 */
package com.dralero.ctsm.bean;

/**
 * 微信支付下单参数
 */
public class WechatPayBean {

    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * The field and its getter keep the packege spelling, so property-name mapping must use it.
     */
    private String packege;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackege() {
        return packege;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
