/*
 * Holds one home-page ad as public string fields with key constants equal to the field names.
 * Content, URL and location start empty, while type and the begin and end times start as null.
 */
package com.dralero.ctsm.dbBean;

/**
 * @包名 com.dralero.ctsm.dbBean
 * @描述 首页广告对象
 */
public class HomeAdBean {
    public String adcontent = "";
    public String adType;
    public String adUrl = "";
    public String adLocation = "";
    public String adBeginTime;
    public String adEndTime;

    public static final String TAG_ADCONTENT="adcontent";
    public static final String TAG_ADTYPE="adType";
    public static final String TAG_ADURL="adUrl";
    public static final String TAG_ADLOCATION="adLocation";
    public static final String TAG_ADBEGINTIME="adBeginTime";
    public static final String TAG_ADENDTIME="adEndTime";
}
