/*
 * A RelativeLayout that lets callers add a child during layout.
 */
package com.dralero.ctsm.view.grid

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class BoxGridItemView : RelativeLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    public fun addViewInLayout(view: View, layoutParams: LayoutParams) {
        // Index -1 appends the child, and true stops it from requesting another layout pass.
        this.addViewInLayout(view, -1, layoutParams, true)
    }
}
