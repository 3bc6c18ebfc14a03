// Stand-in for SwipeBackLayout's activity helper: owns the activity's SwipeBackLayout.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout layout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        layout = new SwipeBackLayout(activity);
    }

    /**
     * Empty here, while the library's version attaches the layout to the activity.
     */
    public void onPostCreate() {
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
