/*
 * A single helper that changes the soft-input mode of the given activity's window to always
 * hidden.
 */
package com.dralero.ctsm.util;

import android.app.Activity;
import android.view.WindowManager;

public class UiUtil {

    /**
     * 隐藏软键盘，进入页面时不弹出
     */
    public static void closeSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
