package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 横幅数据Bean类
 */
public class Banner {
    /**
     * Every field starts as an empty string, so an unset field reads as "" rather than null.
     */
    public String mType = ""; //活动  消息 客户
    public String mTitle = ""; //标题
    public String mBody= ""; //内容
    public String mImageUrl= ""; //图片地址
    public String mLinkUrl= ""; //跳转连接地址

    /**
     * The keys are snake_case and do not equal the field names.
     */
    public static final String TAG_TYPE = "type";
    public static final String TAG_TITLE = "title";
    public static final String TAG_BODY = "body";
    public static final String TAG_IMAGE_URL = "image_url";
    public static final String TAG_LINK_URL = "link_url";
}
