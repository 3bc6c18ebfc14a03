/*
 * Reports a Huawei-family device when the manufacturer or brand string matches, ignoring case.
 */
package com.dralero.ctsm.util;

import android.os.Build;

/**
 * 机型判断
 */
public class ModelUtils {

    /**
     * 是否华为EMUI系统
     */
    public static boolean isEMUI() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }
}
