/*
 * A RelativeLayout that inflates a single empty-state text line and lets callers toggle it.
 * hideEmpty uses INVISIBLE rather than GONE, so the footer keeps its height whether or not the
 * text shows.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;

public class EmptyFooterView extends RelativeLayout {
    private TextView tvEmpty;

    public EmptyFooterView(Context context) {
        super(context);
        init(context);
    }

    public EmptyFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EmptyFooterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this view as the parent and attaches the result, so the layout's root
        // becomes a child of this RelativeLayout.
        inflate(context, R.layout.view_empty_footer, this);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
    }

    public void showEmpty() {
        // The null check covers a layout without tv_empty; in that case both toggles do nothing.
        if (tvEmpty != null) {
            tvEmpty.setVisibility(VISIBLE);
        }
    }

    public void hideEmpty() {
        if (tvEmpty != null) {
            tvEmpty.setVisibility(INVISIBLE);
        }
    }
}
