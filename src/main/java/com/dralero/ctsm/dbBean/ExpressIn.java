/*
 * Describes a parcel waiting to be sent, with its courier, receiver, batch, site, status and
 * price, as public string fields plus key constants whose values equal the field names. Being
 * Serializable, an instance can be written out with Java serialization and read back while the
 * class stays compatible.
 */
package com.dralero.ctsm.dbBean;

import java.io.Serializable;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 待寄件带拼装快递对象
 */
public class ExpressIn implements Serializable{
    /**
     * Fixed so that instances serialized earlier still read back after compatible edits; change it
     * only to break that compatibility on purpose.
     */
    private static final long serialVersionUID = -5053412967314724078L;

    public String compnayName = "";
    public String expressId = "";
    public String expressInnerId = "";
    public String courierId = "";
    public String courierName = "";
    public String courierPhone = "";
    public String expressType = "";
    public String bitchId = "";
    public String receiverPhone = "";
    public String receiverAddress = "";
    public String receiverTime = "";
    public String mobileBitchId = "";
    public String siteName = "";
    public String status = "";
    public String siteId = "";
    /**
     * companyId alone has no initializer and starts as null, while every other field starts as an
     * empty string.
     */
    public String companyId;
    /**
     * failInfo is the only field without a key constant.
     */
    public String failInfo = "";//上传失败情况
    public String money = ""; //价格

    public static final String TAG_COMPNAYNAME = "compnayName";
    public static final String TAG_EXPRESSID = "expressId";
    public static final String TAG_EXPRESSINNERID = "expressInnerId";
    public static final String TAG_COURIERID = "courierId";
    public static final String TAG_COURIERNAME = "courierName";
    public static final String TAG_COURIERPHONE = "courierPhone";
    public static final String TAG_EXPRESSTYPE = "expressType";
    public static final String TAG_BITCHID = "bitchId";
    public static final String TAG_RECEIVERPHONE = "receiverPhone";
    public static final String TAG_RECEIVERADDRESS = "receiverAddress";
    public static final String TAG_RECEIVERTIME = "receiverTime";
    public static final String TAG_MOBILEBITCHID = "mobileBitchId";
    public static final String TAG_SITENAME = "siteName";
    public static final String TAG_STATUS = "status";
    public static final String TAG_SITEID = "siteId";
    public static final String TAG_COMPANYID = "companyId";
    public static final String TAG_MONEY = "money";
}
