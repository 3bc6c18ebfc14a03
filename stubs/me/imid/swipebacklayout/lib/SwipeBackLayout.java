// Stand-in for SwipeBackLayout's layout: there is no edge-swipe gesture; scrollToFinishActivity finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final Activity activity;

    public SwipeBackLayout(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setEnableGesture(boolean enable) {
    }

    public void scrollToFinishActivity() {
        activity.finish();
    }
}
