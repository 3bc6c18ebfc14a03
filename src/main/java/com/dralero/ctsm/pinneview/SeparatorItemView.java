/*
 * Header row that shows a TextItem's text; it needs no preparation, so prepareItemView is empty.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 分组标题行（session.xml），显示 TextItem 的文字
 */
public class SeparatorItemView extends TextView implements ItemView {

    public SeparatorItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void prepareItemView() {
    }

    @Override
    public void setObject(Item o) {
        // Passing any Item that is not a TextItem throws ClassCastException.
        setText(((TextItem) o).text);
    }
}
