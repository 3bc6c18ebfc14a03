package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 积分数据Bean类
 */
public class Jifen {
    public String mType = ""; //在线签到类型
    public String mNote = ""; //备注
    public String mNum = ""; //数量
    public String mTime= ""; //时间

    /**
     * mNote has no key constant. The other three map to lowercase keys.
     */
    public static final String TAG_TYPE = "type";
    public static final String TAG_NUM = "num";
    public static final String TAG_TIME = "time";
}
