/*
 * Routes error and debug logging to android.util.Log behind one switch; because isDebug() returns
 * false, e, d and logger write nothing.
 */
package com.dralero.ctsm.util;

import android.util.Log;

/**
 * @ClassName: Logger
 * @Description: 统一日志控制类
 */
public class Logger {
    public static void e(String tag, String msg) {
        if (isDebug())
            Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug())
            Log.d(tag, msg);
    }

    public static void logger(String msg) {
        d("Logger", msg);
    }


    public static boolean isDebug() {
        return false;
    }



}
