// Stand-in for SwipeBackLayout's Utils: the window is not made translucent (the activity just finishes).
package me.imid.swipebacklayout.lib;

import android.app.Activity;

public class Utils {
    public static void convertActivityToTranslucent(Activity activity) {
    }
}
