/*
 * Static helpers that read the OS release, this app's version name and the IMEI held by the
 * application object.
 */
package com.dralero.ctsm.network;

import android.content.Context;
import android.os.Build;

import com.dralero.ctsm.app.CTSMApplication;

/**
 * 请求头里的设备信息
 */
public class Utils {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getTerminalVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei() {
        return CTSMApplication.getInstance().getImei();
    }
}
