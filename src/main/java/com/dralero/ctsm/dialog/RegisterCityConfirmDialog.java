/*
 * Sets nothing itself, so it opens with every part hidden until the caller fills it through the
 * inherited setters.
 */
package com.dralero.ctsm.dialog;

import android.content.Context;

/**
 * 注册时确认所在城市的提示框
 */
public class RegisterCityConfirmDialog extends CommonAlertDialog {

    public RegisterCityConfirmDialog(Context context) {
        super(context);
    }
}
