/*
 * Holds the full local record of one parcel as thirty-four string fields plus an isChecked flag.
 * The strings cover ids, company, courier, batch, receiver, fees, intake and release times and
 * operators, site, status code and text, flags, verify code, storage slot and delivery data. Every
 * string starts as an empty string rather than null, and each of the thirty-five fields has
 * exactly one key constant.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 快递数据Bean类
 */
public class ExpressModel {
    public String expressId = ""; // 快递Id
    public String internalExpressId = ""; //内部编号
    public String expressType = "";  //快递类型
    public String expressCompanyId = ""; //快递公司的Id
    public String courierId = ""; //快递员Id
    public String batchId = ""; //派件批次id
    public String receiverPhoneNumber = ""; //收件人手机号
    public String postage_fee = ""; //快递邮费----从后台获取来
    public String total_fee = ""; //其他的费用
    public String stationReceiverId = ""; //站长Id
    public String stationReceiveTime = ""; //站长入库扫描时间
    public String rukuTime = ""; //快递入库时间---从后台获取来
    public String rukuOperatorId = ""; //快递入库操作员Id---从后台获取来
    public String chukuTime = ""; //快递出库时间
    public String chukuOperatorId = ""; //快递出库操作员Id
    public String yongJin = ""; //入库佣金 ---从后台获取来
    /**
     * ExpressUtils.isExpressChecked returns false only for "0003"; on a fresh model this field is
     * "", which is not "0003", so it yields true without a NullPointerException.
     */
    public String statusCode = ""; //状态码
    public String stationOperatorName = ""; //站长操作员名
    public String uploadTime = ""; //快递上传时间
    public String siteId = ""; // 运营点Id
    public String product_fee = ""; // 代收货款费用
    /**
     * Flags such as is_dirty and server_have_this_express start empty, which is neither "0" nor
     * "1", so a fresh model is in neither state until one is set.
     */
    public String is_dirty = ""; // 快递是否是脏数据 1.是  0.不是
    public String server_have_this_express = "";//后台是否包含这个快递单 0=正常 ，1=后台找不到
    public String verifyCode = ""; //快递验证码
    public String notifyMessageStatus = ""; //短信通知是否发送 0 未发送，1已发送
    public String statusDesc = ""; //快递状态
    public String receiverReceiveTime = ""; //收件人签收时间
    public String ku_wei_number = ""; //库位号
    public String deliver_time = ""; //派件时间
    public String expressCompanyName = ""; //快递公司名
    public String receiverName = ""; //收件人姓名
    public String note = ""; //取件留言
    /**
     * ExpressUtils.EXPRESS_DELIVER_TYPE has "" as a key, so a fresh model's empty deliver_type
     * gets a mapped description rather than the fallback text.
     */
    public String deliver_type = ""; //快递到达类型
    public String express_type_local = ""; //快递类型

    /**
     * The only non-string field; it defaults to false, so a new model starts unselected.
     */
    public boolean isChecked = false; //选中状态


    public static final String TAG_EXPRESS_ID = "express_id";
    public static final String TAG_INTERNAL_EXPRESS_ID = "internal_express_id";
    public static final String TAG_EXPRES_TYPE = "express_type";
    public static final String TAG_EXPRESS_COMPANY_ID = "express_company_id";
    public static final String TAG_COURIER_ID = "courier_id";
    public static final String TAG_BATCH_ID = "batch_id";
    public static final String TAG_RECEIVER_PHONE_NUMBER = "receiver_phone_number";
    public static final String TAG_POSTAGE_FEE = "postage_fee";
    public static final String TAG_TOTAL_FEE = "total_fee";
    public static final String TAG_STATIION_RECEIVER_ID = "station_receiver_id";
    public static final String TAG_STATIION_RECEIVE_TIME = "station_receive_time";
    public static final String TAG_RUKU_TIME = "ruku_time";
    /**
     * Most keys are the field name in snake_case, but rukuOperatorId and chukuOperatorId map to
     * "ruku_operator" and "chuku_operator", and uploadTime maps to "station_update_time", so
     * always use the constant.
     */
    public static final String TAG_RUKU_OPERATOR = "ruku_operator";
    public static final String TAG_CHUKU_TIME = "chuku_time";
    public static final String TAG_CHUKU_OPERATOR = "chuku_operator";
    public static final String TAG_YONG_JIN = "yong_jin";
    public static final String TAG_EXPRESS_STATUS_CODE = "status_code";
    public static final String TAG_STATIION_OPERATOR_NAME = "station_operator_name";
    public static final String TAG_SITE_ID = "site_id";
    public static final String TAG_PRODUCT_FEE = "product_fee";
    public static final String TAG_IS_DIRTY = "is_dirty";
    public static final String TAG_SERVER_HAVE_THIS_EXPRESS = "server_have_this_express";
    public static final String TAG_VERIFY_CODE = "verify_code";
    public static final String TAG_IS_CHECKED = "is_checked";
    public static final String TAG_EXPRESS_STATUS_DESC = "status_desc";
    public static final String TAG_NOTIFY_MESSAGE_STATUS = "notify_message_status";
    public static final String TAG_RECEIVER_RECEIVE_TIME = "receiver_receive_time";
    public static final String TAG_KU_WEI_NUMBER = "ku_wei_number";
    public static final String TAG_EXPRESS_COMPANY_NAME = "express_company_name";
    public static final String TAG_UPLOAD_TIME = "station_update_time";
    public static final String TAG_DELIVER_TIME = "deliver_time";
    public static final String TAG_RECEIVER_NAME = "receiver_name";
    public static final String TAG_NOTE = "note";
    public static final String TAG_DELIVER_TYPE = "deliver_type";
    public static final String TAG_EXPRESS_TYPE_LOCAL = "express_type_local";


}
