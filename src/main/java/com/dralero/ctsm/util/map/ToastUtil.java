/*
 * Shows text as a toast, with a long duration through show and a short one through shortShow; call
 * these from a thread that has a Looper.
 */
package com.dralero.ctsm.util.map;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_LONG).show();
    }

    public static void shortShow(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }
}
