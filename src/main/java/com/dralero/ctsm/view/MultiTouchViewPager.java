/*
 * ViewPager that lets its parent intercept touches while more than one finger is down, even after
 * a child has asked it not to. It sets the earlier request again once the event is handled.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 多点触摸时临时允许父控件拦截事件的ViewPager
 */
public class MultiTouchViewPager extends ViewPager {
    //是否禁用事件拦截
    private boolean mIsDisallowIntercept = false;

    public MultiTouchViewPager(Context context) {
        super(context);
    }

    public MultiTouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Remembers the latest request, so dispatch can tell whether interception is currently
        // blocked.
        mIsDisallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        // For a multi-pointer event while blocked, interception is allowed for this one dispatch
        // and then blocked again. Both calls pass through the override above, so the flag ends
        // true.
        if (ev.getPointerCount() > 1 && mIsDisallowIntercept) {
            requestDisallowInterceptTouchEvent(false);
            result = super.dispatchTouchEvent(ev);
            requestDisallowInterceptTouchEvent(true);
        } else {
            result = super.dispatchTouchEvent(ev);
        }

        return result;
    }
}
