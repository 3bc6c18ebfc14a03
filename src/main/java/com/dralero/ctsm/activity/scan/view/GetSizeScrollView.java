/*
 * A NestedScrollView that claims a touch gesture as its own scroll once the finger moves
 * vertically past the system touch slop. After every layout pass it also reports its laid-out
 * height to an optional callback. Each constructor reads the slop from ViewConfiguration, and the
 * latest height is kept so getTargetHeight can return it later.
 */
package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class GetSizeScrollView extends NestedScrollView {
    private int slop;
    /**
     * Raw screen Y of the last ACTION_DOWN; move distances are measured from it.
     */
    private int touch;
    private OnSizeCallback callback;
    private int mHeight;

    public GetSizeScrollView(Context context) {
        super(context);
        setSlop(context);
    }

    public GetSizeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSlop(context);
    }

    public GetSizeScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSlop(context);
    }

    /**
     * Returns 0 until the first layout pass.
     */
    public int getTargetHeight() {
        return mHeight;
    }


    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int move = Math.abs((int) ev.getRawY() - touch);
                // E.g. down at y=500 with a slop of 24: a move to 525 is intercepted, while a move
                // to 520 falls through to the superclass.
                if (move > slop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    private void setSlop(Context c) {
        ViewConfiguration config = ViewConfiguration.get(c);
        slop = config.getScaledTouchSlop();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHeight = Math.abs(b - t);
        if (callback != null) {
            callback.onGetHeight(mHeight);
        }
    }

    public void setSizeCallback(OnSizeCallback callback) {
        this.callback = callback;
    }

    public interface OnSizeCallback {
        void onGetHeight(int height);
    }
}
