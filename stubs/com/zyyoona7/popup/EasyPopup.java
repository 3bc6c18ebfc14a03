// Stand-in for zyyoona7's EasyPopup: inflates the content layout into a PopupWindow, lets the caller wire its views, and shows it next to an anchor.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {
    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }

    private Context context;
    private int layoutId;
    private OnViewListener listener;
    private boolean focusAndOutside;
    private PopupWindow window;

    public static EasyPopup create() {
        return new EasyPopup();
    }

    public EasyPopup setContentView(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        this.listener = listener;
        return this;
    }

    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        focusAndOutside = enable;
        return this;
    }

    public EasyPopup apply() {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, focusAndOutside);
        window.setOutsideTouchable(focusAndOutside);
        window.setBackgroundDrawable(new ColorDrawable(0));
        if (listener != null) listener.initViews(view, this);
        return this;
    }

    /** vertGravity 1 above / 2 below, horizGravity 1 left of / 2 right of the anchor, as in EasyPopup. */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        View v = window.getContentView();
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // EasyPopup itself also centers on or aligns with the anchor for its other gravity values.
        // Here only 1 and 2 shift the popup sideways and only 1 lifts it. Any other value adds no
        // offset, so the popup drops from the anchor's lower left.
        int x = horizGravity == 1 ? -v.getMeasuredWidth() : horizGravity == 2 ? anchor.getWidth() : 0;
        int y = vertGravity == 1 ? -(v.getMeasuredHeight() + anchor.getHeight()) : 0;
        window.showAsDropDown(anchor, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
