/*
 * Static helpers. The double-click and network checks forward to NoClickDouble and NetUtils, and
 * the background test compares the package of the top running task with this app's package.
 */
package com.dralero.ctsm.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.dralero.ctsm.util.NoClickDouble;
import com.dralero.ctsm.util.net.NetUtils;

import java.util.List;

public class Utils {

    public static boolean quickDoubleClick() {
        return NoClickDouble.isFastDoubleClick();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtils.isConnected(context);
    }

    /**
     * 前台任务不是本应用时为true
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested. A null or empty result, or a missing top activity,
        // counts as not in the background.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            return topActivity != null && !topActivity.getPackageName().equals(context.getPackageName());
        }
        return false;
    }
}
