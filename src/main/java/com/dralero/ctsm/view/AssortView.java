/*
 * Draws the labels in equal rows over the view's height and maps each touch's y to a row. Down and
 * move events report a label only when the row changes, which mSelectIndex tracks; any other
 * action clears it and reports release. With no labels set, nothing is drawn and touches go to the
 * default View handling.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条，按住或滑动时回调当前字母，松开时回调onTouchAssortUP
 */
public class AssortView extends View {
    private String[] mAssort = new String[0];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is selected, so the next press always reports.
     */
    private int mSelectIndex = -1;
    private OnTouchAssortListener mListener;

    public interface OnTouchAssortListener {
        void onTouchAssortListener(String str);

        void onTouchAssortUP();
    }

    public AssortView(Context context) {
        this(context, null);
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Converts 12sp to pixels through scaledDensity, so the labels follow the user's font
        // scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAssort(String[] assort) {
        mAssort = assort;
        invalidate();
    }

    public void setOnTouchAssortListener(OnTouchAssortListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAssort.length == 0) return;
        float itemHeight = (float) getHeight() / mAssort.length;
        for (int i = 0; i < mAssort.length; i++) {
            // The baseline is the row center plus a third of the text size, which roughly centers
            // the glyphs; for example, a height of 520 with 26 labels gives 20px rows.
            canvas.drawText(mAssort[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAssort.length == 0) return super.onTouchEvent(event);
        // For example, y=250 on a height of 520 with 26 labels gives 250/520*26 = 12.5, so row 12;
        // a y past the bottom gives an index that the check below filters out.
        int index = (int) (event.getY() / getHeight() * mAssort.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < mAssort.length && index != mSelectIndex) {
                    mSelectIndex = index;
                    if (mListener != null) {
                        mListener.onTouchAssortListener(mAssort[index]);
                    }
                }
                break;
            // Covers ACTION_UP, ACTION_CANCEL and any other action.
            default:
                mSelectIndex = -1;
                if (mListener != null) {
                    mListener.onTouchAssortUP();
                }
                break;
        }
        return true;
    }
}
