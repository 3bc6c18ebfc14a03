/*
 * A ListView that sizes itself to the full height of all its rows, so it can sit inside a
 * ScrollView and show every item without scrolling on its own.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Description :
 * ListView 完整显示界面所有数据在在Scrollview中
 *
 */
public class WrapListView  extends ListView
{
    public WrapListView(Context context) {
        super(context);
    }

    public WrapListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in its top two bits, so the largest size it can hold is
        // Integer.MAX_VALUE >> 2, which is 1073741823. With AT_MOST and that limit, ListView
        // measures every row and takes their total height; the width spec is passed through
        // unchanged.
        int heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
