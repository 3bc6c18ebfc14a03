/*
 * Carries a parcel's ids, phone, receiver time, batch and type as public string fields that start
 * empty, with key constants. Most keys add an "express_" prefix, but TAG_EXPRESS_TYPE is the bare
 * field name "expressType".
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 待寄件带拼装快递对象
 */
public class ExpressModelNew {
    public String expressId = "";
    public String internalExpressId = "";
    public String phone = "";
    public String receiverTime = "";
    public String batchId = "";
    public String expressType = "";

    public static final String TAG_EXPRESS_ID="express_id";
    public static final String TAG_INTERNAL_EXPRESS_ID="internal_express_id";
    public static final String TAG_PHONE="express_phone";
    public static final String TAG_RECEIVER_TIME="express_receivertime";
    public static final String TAG_BATCH_ID="express_batchId";
    public static final String TAG_EXPRESS_TYPE="expressType";
}
