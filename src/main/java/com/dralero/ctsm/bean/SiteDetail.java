/*
 * A read-mostly description of one site: its location, opening hours and fees. Only the two fee
 * fields have setters, so code can replace the received fee text while the rest stays as
 * delivered.
 */
package com.dralero.ctsm.bean;

/**
 * 服务器返回的一个小站（代理点）：位置、营业时间和收费；smExpressStauts为1时另收上门件费用
 */
public class SiteDetail {
    private String siteId;
    private String siteName;
    private String siteAddress;
    /**
     * Both coordinates are Strings. Code that needs a number must parse them and handle null or
     * malformed text.
     */
    private String siteLatitude;// 纬度
    private String siteLongitude;// 经度
    private String siteOpenTime;
    private String siteCloseTime;
    /**
     * Fees are Strings, so they display as received with no rounding here.
     */
    private String expressFee;// 自提件费用
    private String deliverFee;// 上门件费用
    /**
     * An int that defaults to 0 when absent; this class keeps the field name with its spelling as
     * it stands.
     */
    private int smExpressStauts;

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public String getSiteLatitude() {
        return siteLatitude;
    }

    public String getSiteLongitude() {
        return siteLongitude;
    }

    public String getSiteOpenTime() {
        return siteOpenTime;
    }

    public String getSiteCloseTime() {
        return siteCloseTime;
    }

    public String getExpressFee() {
        return expressFee;
    }

    public void setExpressFee(String expressFee) {
        this.expressFee = expressFee;
    }

    public String getDeliverFee() {
        return deliverFee;
    }

    public void setDeliverFee(String deliverFee) {
        this.deliverFee = deliverFee;
    }

    public int getSmExpressStauts() {
        return smExpressStauts;
    }
}
