/*
 * Uses the right compound-drawable slot for the clear icon, filling or emptying it whenever focus
 * or text changes, and treats a release inside that slot's horizontal span as a clear. The icon
 * comes from the layout's right drawable or from a platform default.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空内容并回调onClearListener
 */
public class ClearEditText extends EditText {
    /**
     * Kept separately because the right slot is set to null while the icon is hidden.
     */
    private Drawable mClearDrawable;
    private onClearListener mOnClearListener;

    public interface onClearListener {
        void onClear();
    }

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 布局里设置了drawableRight时用它作为清除图标
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // setCompoundDrawables does not size drawables, so the bounds are set here once.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
    }

    public void setonClearListener(onClearListener listener) {
        mOnClearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, a width of 300 with paddingRight 10 and totalPaddingRight 50 makes a
        // release at 250 < x < 290 clear the text; while the icon is hidden the slot is null and
        // the tap goes to normal handling.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
            // Clearing triggers onTextChanged, which hides the icon again.
            setText("");
            if (mOnClearListener != null) {
                mOnClearListener.onClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus hides the icon even if text remains.
        setClearIconVisible(focused && length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调用，此时清除图标还没初始化
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }
}
