// Stand-in for the Toaster library's ToastUtils: shows a plain android.widget.Toast with the set gravity, offsets and strategy.
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public class ToastUtils {
    private static Application app;
    private static int gravity, xOffset, yOffset;
    private static ToastStrategy strategy = new ToastStrategy();

    public static void init(Application application) {
        app = application;
    }

    public static void setGravity(int g) {
        setGravity(g, 0, 0);
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void setStrategy(ToastStrategy s) {
        strategy = s;
    }

    public static void show(int id) {
        show(app.getText(id));
    }

    /**
     * Shows the toast on the calling thread, while the library can be called from any thread.
     */
    public static void show(CharSequence text) {
        Toast t = Toast.makeText(app, text, strategy.getDuration(text));
        t.setGravity(gravity, xOffset, yOffset);
        t.show();
    }
}
