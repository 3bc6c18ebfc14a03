/*
 * One-button alert built entirely in the constructor: a centred message, an optional title, and an
 * OK button with no listener, so a tap simply closes it.
 */
package com.dralero.ctsm.dialog;

import android.content.Context;
import android.view.Gravity;

/**
 * 提示框：标题、内容和一个关闭它的确定按钮
 */
public class PromptMessageDialog extends CommonAlertDialog {

    public PromptMessageDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message, Gravity.CENTER);
        setBtnConfirmTitle("确定");
    }
}
