/*
 * Builds the logo's asset URL without checking that the file exists.
 */
package com.dralero.ctsm.util;

/**
 * 快递公司图标，按公司id取assets/company下的图片，与投递记录等页面一致
 */
public class ExpressCompanyHelper {

    public static String loadCompanyLogo(String comId) {
        return "file:///android_asset/company/" + comId + ".png";
    }
}
