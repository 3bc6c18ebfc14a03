/*
 * Watches vertical swipes passing through this layout and reports their direction to a registered
 * callback. onInterceptTouchEvent records the down point, then on each move, up or cancel compares
 * the current point with it. It calls onFling(true) for upward and onFling(false) for downward
 * travel of more than 50 pixels. The event stream is left to the parent logic, so children keep
 * receiving touches.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GestureRelativeLayout extends RelativeLayout {

    private static final String TAG = "GestureRelativeLayout";
    float x1 = 0;
    float x2 = 0;
    float y1 = 0;
    float y2 = 0;
    /**
     * Optional; with none set, swipes are still measured but nothing is reported.
     */
    private  OnTouchFlingCallback callback;
    public GestureRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){

    }
    public void setCallback(OnTouchFlingCallback callback){
        this.callback=callback;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x1 = ev.getX();
                y1 = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            // Move events fire the callback too, so one long swipe calls onFling on every move
            // past the threshold, not just once.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                x2 = ev.getX();
                y2 = ev.getY();
                //上滑
                if (y1 - y2 > 50) {
                    if (null != callback){
                        callback.onFling(true);
                    }
                }
                //下滑
                else if (y2 - y1 > 50) {
                    if (null != callback){
                        callback.onFling(false);
                    }
                }
                break;
        }

        // Interception is decided by RelativeLayout, so this layout only observes the gesture.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Receives true for an upward swipe and false for a downward one.
     */
    public interface OnTouchFlingCallback{
        void onFling(boolean isFlingUp);
    }
}
