/*
 * Bundles the details of one parcel, covering company, ids, phone, storage slot, location, status,
 * receive and finish times, site data, overdue data and message status, as public string fields.
 * Each field has one key constant whose value is spelled exactly as the field is, such as
 * "compnayId". There are no methods, so readers and writers use the fields directly.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 快递详情对象
 */
public class ExpressDetail {
    public String compnayId = "";
    public String compnayName = "";
    /**
     * deliverType, company_icon_url and every field from sitePhone down have no initializer and
     * start as null, while the rest start as empty strings, so readers must handle both null and
     * empty.
     */
    public String deliverType;
    public String expressId = "";
    public String internalExpressId = "";
    public String phone = "";
    public String kuwei = "";
    public String company_icon_url;
    public String location = "";
    public String status = "";
    public String receiver_time = "";
    public String finish_time = "";
    public String sitePhone;
    public String siteName;
    public String siteType;

    public String overTimeFlag;
    public String overTimeRemark;
    public String msg_send_status; //0 未发送，1 已发送
    public String msgSendTime; //立即计费的时候 使用此字段


    /**
     * Key values here are the raw field names, snake_case and camelCase mixed as they are, so a
     * key cannot be derived by converting a name.
     */
    public static final String TAG_COMPANY_ID = "compnayId";
    public static final String TAG_COMPANY_NAME = "compnayName";
    public static final String TAG_EXPRESS_ID = "expressId";
    public static final String TAG_INTERNAL_EXPRESS_ID = "internalExpressId";
    public static final String TAG_PHONE = "phone";
    public static final String TAG_KUWEI = "kuwei";
    public static final String TAG_LOCATION = "location";
    public static final String TAG_STATUS = "status";
    public static final String TAG_COMPANY_ICON_URL = "company_icon_url";
    public static final String TAG_DELIVERTYPE = "deliverType";
    public static final String TAG_RECEIVER_TIME = "receiver_time";
    public static final String TAG_FINISH_TIME = "finish_time";
    public static final String TAG_SITEPHONE = "sitePhone";
    public static final String TAG_SITENAME = "siteName";
    public static final String TAG_SITETYPE = "siteType";
    public static final String TAG_OVERTIMEFLAG = "overTimeFlag";
    public static final String TAG_OVERTIMEREMARK = "overTimeRemark";
    public static final String TAG_MSGSENDTIME = "msgSendTime";
    public static final String TAG_EXPRESS_MSG_SEND_STATUS = "msg_send_status";
}
