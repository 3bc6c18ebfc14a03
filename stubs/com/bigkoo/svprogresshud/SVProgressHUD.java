// Stand-in for SVProgressHUD: a status label over the activity's content that hides itself after one second, like the real HUD.
package com.bigkoo.svprogresshud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SVProgressHUD {
    public enum SVProgressHUDMaskType {
        None, Clear, Black, Gradient, ClearCancel, BlackCancel, GradientCancel
    }

    private final Activity activity;
    private final TextView view;
    private final Runnable dismiss = this::dismissImmediately;

    public SVProgressHUD(Context context) {
        activity = (Activity) context;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setPadding(40, 30, 40, 30);
    }

    public void showSuccessWithStatus(String status) {
        show(status);
    }

    /**
     * The mask type is ignored and no icon is shown, while the library draws a success or error
     * image and applies the chosen mask.
     */
    public void showErrorWithStatus(String status, SVProgressHUDMaskType maskType) {
        show(status);
    }

    private void show(String status) {
        view.setText(status);
        if (!isShowing()) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
        view.removeCallbacks(dismiss);
        view.postDelayed(dismiss, 1000);
    }

    public void dismissImmediately() {
        view.removeCallbacks(dismiss);
        if (isShowing()) ((ViewGroup) view.getParent()).removeView(view);
    }

    public boolean isShowing() {
        return view.getParent() != null;
    }
}
