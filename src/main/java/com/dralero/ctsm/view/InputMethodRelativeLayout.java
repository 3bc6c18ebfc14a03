/*
 * Reports the keyboard showing or hiding by watching this layout's height while its width stays
 * fixed.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据高度变化判断软键盘弹出或收起，并回调OnSizeChangedListenner
 */
public class InputMethodRelativeLayout extends RelativeLayout {
    private OnSizeChangedListenner mListener;

    public interface OnSizeChangedListenner {
        /**
         * @param paramBoolean true表示软键盘弹出
         */
        void onSizeChange(boolean paramBoolean, int w, int h);
    }

    public InputMethodRelativeLayout(Context context) {
        super(context);
    }

    public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * There is one listener; a later call replaces the earlier one.
     */
    public void setOnSizeChangedListenner(OnSizeChangedListenner listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 只处理宽度不变的高度变化，首次布局（oldh为0）不算
        if (mListener != null && oldw == w && oldh != 0 && h != oldh) {
            mListener.onSizeChange(h < oldh, w, h);
        }
    }
}
