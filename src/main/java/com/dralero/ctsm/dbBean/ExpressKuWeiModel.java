/*
 * Records where one parcel sits, with its storage slot, site, company, courier, receiver and
 * intake time, as public string fields with getters, setters and key constants whose values equal
 * the field names. Every field starts as null.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 快递当前所在的部分信息
 */
public class ExpressKuWeiModel {
    public String expressId; //快递id
    public String companyId; //快递公司id
    public String kuwei; //快递在哪个库位里面
    public String courierId; //快递员id
    public String siteId; //当前快递投递的运营点
    public String receiverId; //快递投递人的id
    /**
     * inDate is plain text with no format enforced here, so sorting by it as a string is only
     * correct if every writer uses one fixed-width format.
     */
    public String inDate; //快递入库时间

    /**
     * The _ID suffix on these constant names is not part of the values; TAG_KUWEI_ID is "kuwei"
     * and TAG_INDATE_ID is "inDate", so choose a key by its value.
     */
    public static final String TAG_EXPRESS_ID = "expressId";
    public static final String TAG_COMPANY_ID = "companyId";
    public static final String TAG_INDATE_ID = "inDate";
    public static final String TAG_COURIERID_ID = "courierId";
    public static final String TAG_RECEIVERID_ID = "receiverId";
    public static final String TAG_KUWEI_ID = "kuwei";
    public static final String TAG_SITEID_ID = "siteId";

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getKuwei() {
        return kuwei;
    }

    public void setKuwei(String kuwei) {
        this.kuwei = kuwei;
    }

    public String getInDate() {
        return inDate;
    }

    public void setInDate(String inDate) {
        this.inDate = inDate;
    }

    public String getCourierId() {
        return courierId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }
}
