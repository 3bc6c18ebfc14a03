/*
 * Static Android helpers; each one takes its context per call and keeps no state.
 */
package com.dralero.ctsm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 应用常用操作：收起软键盘、拨号、复制文本
 */
public class AbAppUtil {

    public static void closeSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 打开拨号界面，不直接呼出
     */
    public static void openDial(Context context, String phone) {
        // ACTION_DIAL only fills in the dialler, and a null phone becomes tel:null.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Needed when context is not an Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyText(Context context, String text) {
        StringUtil.copyStringToClipboard(context, text);
    }
}
