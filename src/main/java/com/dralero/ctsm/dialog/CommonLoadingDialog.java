/*
 * A loading dialog that inflates a fixed layout with the dialognewprocess style and lets callers
 * change its prompt text.
 */
package com.dralero.ctsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;

/**
 * @Description: loading弹框提示
 */
public class CommonLoadingDialog extends Dialog {
    public CommonLoadingDialog(Context context) {
        super(context, R.style.dialognewprocess);
        View view = View.inflate(context, R.layout.loading_layout, null);
        setContentView(view);
    }

    /**
     * 设置提示文字
     *
     * @param pressTitle
     */
    public void setPressTitle(String pressTitle) {
        // The title view is looked up on each call; if the layout has no such view the text is
        // ignored.
        TextView tv = (TextView) this.findViewById(R.id.dialog_press_title);
        if (tv != null) {
            tv.setText(pressTitle);
        }
    }
}
