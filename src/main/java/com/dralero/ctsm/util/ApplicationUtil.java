/*
 * Version lookups for this app's own package.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 读取本应用的版本信息
 */
public class ApplicationUtil {

    public static String getVersionName(Context context) {
        return PersonalUtils.getVersion(context);
    }

    /**
     * 查不到时为0
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for basic package info only, which already includes versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
