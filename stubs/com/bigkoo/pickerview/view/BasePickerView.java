// Stand-in for Android-PickerView 2.x's BasePickerView: a bottom panel over a dimmed mask, laid over the activity's content.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePickerView {
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    protected ViewGroup contentContainer;

    public BasePickerView(Context context) {
        decorView = ((Activity) context).findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setClickable(true);
        contentContainer = new FrameLayout(context);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    /**
     * The panel appears and goes without the slide-in and slide-out animations the library's
     * picker plays on show and dismiss.
     */
    public void show() {
        if (!isShowing()) decorView.addView(rootView, new FrameLayout.LayoutParams(-1, -1));
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        decorView.removeView(rootView);
    }
}
