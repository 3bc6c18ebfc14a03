/*
 * Binds the dot name of an AllDotItem into the tv_name text of a list row; prepareItemView must
 * run before setObject so that the text view has been found.
 */
package com.dralero.ctsm.pinneview;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.AllDotItem;

/**
 * 显示所有站点信息
 */
public class DotItemView extends LinearLayout implements ItemView {
    TextView tvDotName;
    protected Dialog makePhoneDialog;
    private Context mContext;

    public DotItemView(Context context) {
        this(context, null);
        mContext = context;
    }

    public DotItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public DotItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }


    @Override
    public void prepareItemView() {
        // Looks up the text view among the children already inside this layout.
        tvDotName = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void setObject(Item item) {
        // Other item types are ignored, which leaves the previous name in place.
        if (item instanceof AllDotItem) {
            AllDotItem dotItem = ((AllDotItem) item);
            tvDotName.setText(dotItem.getDotName());
        }
    }
}
