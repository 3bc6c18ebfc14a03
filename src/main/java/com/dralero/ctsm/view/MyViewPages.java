/*
 * ViewPager with no extra behaviour, giving the context and XML-attribute constructors so layouts
 * can inflate it.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPages extends ViewPager {
    public MyViewPages(Context context) {
        super(context);
    }

    public MyViewPages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
