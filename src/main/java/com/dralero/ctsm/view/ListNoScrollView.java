/*
 * Adds no behavior of its own; both constructors pass their arguments straight to WrapListView.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 高度随内容展开的ListView，用在ScrollView中；即WrapListView
 */
public class ListNoScrollView extends WrapListView {

    public ListNoScrollView(Context context) {
        super(context);
    }

    public ListNoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
