/*
 * Placeholder list row that inflates the empty_cabinet_list layout into itself and shows it
 * unchanged, whatever item it is bound to.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dralero.ctsm.R;

/**
 * 空列表item view
 */
public class EmptyCabinetListItemView extends LinearLayout implements ItemView {
    public EmptyCabinetListItemView(Context context) {
        super(context);
        init(context);
    }

    public EmptyCabinetListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyCabinetListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EmptyCabinetListItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }



    /**
     * Every constructor calls this, so the content is attached at construction and prepareItemView
     * has nothing to look up.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.empty_cabinet_list, this);
    }

    @Override
    public void prepareItemView() {

    }

    /**
     * Binding does nothing because the row carries no per-item data.
     */
    @Override
    public void setObject(Item item) {
    }
}
