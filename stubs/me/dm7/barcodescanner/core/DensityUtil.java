// Stand-in for the modified barcodescanner core's DensityUtil.
package me.dm7.barcodescanner.core;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
