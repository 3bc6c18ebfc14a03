/*
 * Colours the status bar and switches its icons between dark and light on Android 6.0 (API 23) and
 * later; on older versions nothing happens. Xiaomi devices also get the MIUI dark-text window
 * flag, set through reflection. Each failure is caught and printed rather than thrown.
 */
package com.dralero.ctsm.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

	public static void setWindowStatusBarColor(Activity activity, int colorResId,boolean isDark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                StatusBarUtil.setStatusBarFontColorDark(window, isDark);
	            // colorResId goes straight to setStatusBarColor, so it must already be an ARGB
	            // color value, not a resource id.
	            window.setStatusBarColor(colorResId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static void setStatusBarFontColorDark(Window window, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (dark) {
                    // setSystemUiVisibility replaces the whole flag set, so any other system UI
                    // flags on the decor view are cleared here.
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

                }
                if ("Xiaomi".equals(Build.MANUFACTURER)) {
                    StatusBarUtil.MIUISetStatusBarFontColorDark(window, dark);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static boolean MIUISetStatusBarFontColorDark(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag value is read from MIUI's own LayoutParams class; where that class is
                // absent, Class.forName throws, the exception is printed and false is returned.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    // setExtraFlags takes a value and a mask: (flag, flag) sets the bit, and (0,
                    // flag) clears only that bit.
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
