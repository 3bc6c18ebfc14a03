/*
 * Single-line text that scrolls as a marquee while scrolling is switched on. startScroll and
 * pauseScroll set both the view's selected state and the focus it reports to the TextView marquee
 * logic.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行横向滚动的公告文字，startScroll开始滚动，pauseScroll停止
 */
public class ScrollViewText extends TextView {
    private boolean mScrolling;

    public ScrollViewText(Context context) {
        this(context, null);
    }

    public ScrollViewText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat without end rather than stopping after a
        // fixed count.
        setMarqueeRepeatLimit(-1);
    }

    public void startScroll() {
        mScrolling = true;
        setSelected(true);
    }

    public void pauseScroll() {
        mScrolling = false;
        setSelected(false);
    }

    /**
     * Focus comes from the flag, so the marquee runs whether or not the view holds input focus.
     */
    @Override
    public boolean isFocused() {
        return mScrolling;
    }
}
