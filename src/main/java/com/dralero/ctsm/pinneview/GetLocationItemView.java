/*
 * Fixed list row that inflates the get_location_list layout into itself at construction and leaves
 * both ItemView methods empty, so every bound item shows the same content.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dralero.ctsm.R;

/**
 * 定位item view
 */
public class GetLocationItemView extends LinearLayout implements ItemView {

    public GetLocationItemView(Context context) {
        super(context);
        init(context);
    }

    public GetLocationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GetLocationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public GetLocationItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    /**
     * Called from all four constructors; the inflated content is added under this LinearLayout, so
     * nothing needs to be looked up later.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.get_location_list, this);
    }
    @Override
    public void prepareItemView() {

    }

    @Override
    public void setObject(Item item) {
    }
}
