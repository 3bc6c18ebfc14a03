/*
 * Holds one pushed message's id, title, body, read flag, type and time as public string fields
 * that all start empty. Keys are snake_case without the m prefix, and the id's key is "p_id".
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 消息数据Bean类
 */
public class PushMsg {
    public String mId = "";
    public String mTitle = ""; //消息标题
    public String mBody= ""; //消息的内容
    public String mIsRead= ""; //是否需要看
    public String mType= ""; //消息类型
    public String mTime= ""; //消息时间

    public static final String TAG_ID = "p_id";
    public static final String TAG_TITLE = "title";
    public static final String TAG_BODY = "body";
    public static final String TAG_IS_READ = "is_read";
    public static final String TAG_TYPE = "type";
    public static final String TAG_TIME = "time";
}
