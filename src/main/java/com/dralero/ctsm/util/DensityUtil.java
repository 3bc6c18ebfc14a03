/*
 * Converts dp to pixels using the display density.
 */
package com.dralero.ctsm.util;

import android.content.Context;

public class DensityUtil {

    /**
     * dp转px，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds the value: 15 dp at density 1.5 is 22.5, giving 23.
        return (int) (dpValue * scale + 0.5f);
    }
}
