/*
 * Shows toasts through the ToastUtils library: each call sets the library's gravity and a duration
 * strategy, initialises it with the CTSMApplication instance, then shows the text or string
 * resource. Gravity and strategy are set on the library as a whole, so each call replaces what the
 * previous call configured. The short and long helpers pass Toast.LENGTH_SHORT or
 * Toast.LENGTH_LONG as the duration value.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.dralero.ctsm.app.CTSMApplication;
import com.hjq.toast.ToastStrategy;
import com.hjq.toast.ToastUtils;

public class ToastTool {
    /**
     * Places the toast by the given gravity with no horizontal shift and yOffset vertically; the
     * anonymous strategy hands back timeDuration for whatever text is shown.
     */
    public static void showToast(Context context, String toastBody, int timeDuration, int gravity, int yOffset) {
        ToastUtils.setGravity(gravity, 0, yOffset);
        ToastUtils.setStrategy(new ToastStrategy() {
            @Override
            protected int getDuration(CharSequence text) {
                return timeDuration;
            }
        });
        ToastUtils.init(CTSMApplication.getInstance());
        ToastUtils.show(toastBody);
    }

    /**
     * Centres the toast on both axes; showToastCenter below repeats the same steps.
     */
    public static void showToast(Context context, String toastBody, int timeDuration) {
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        ToastUtils.setStrategy(new ToastStrategy() {
            @Override
            protected int getDuration(CharSequence text) {
                return timeDuration;
            }
        });
        ToastUtils.init(CTSMApplication.getInstance());
        ToastUtils.show(toastBody);
    }

    public static void showToastCenter(Context context, String toastBody, int timeDuration) {
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        ToastUtils.setStrategy(new ToastStrategy() {
            @Override
            protected int getDuration(CharSequence text) {
                return timeDuration;
            }
        });
        ToastUtils.init(CTSMApplication.getInstance());
        ToastUtils.show(toastBody);
    }

    /**
     * tipsId is a string resource id, passed to ToastUtils.show instead of text.
     */
    public static void showToast(Context context, int tipsId, int timeDuration) {
        ToastUtils.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        ToastUtils.setStrategy(new ToastStrategy() {
            @Override
            protected int getDuration(CharSequence text) {
                return timeDuration;
            }
        });
        ToastUtils.init(CTSMApplication.getInstance());
        ToastUtils.show(tipsId);
    }

    public static void showToastShortCenter(Context context, String toastBody) {
        showToastCenter(context, toastBody, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, String toastBody) {
        showToast(context, toastBody, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(Context context, int tipsId) {
        showToast(context, tipsId, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String toastBody) {
        showToast(context, toastBody, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, int tipsId) {
        showToast(context, tipsId, Toast.LENGTH_LONG);
    }

}
