/*
 * Popup window whose content view is the filter layout, inflated without a parent.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.view.View;

import com.dralero.ctsm.R;

public class PopFilterDialog extends BasePopupWindow {
    public PopFilterDialog(Context context) {
        super(context);

        View contentView = View.inflate(context, R.layout.pop_filter_dialog, null);

        setContentView(contentView);
    }
}
