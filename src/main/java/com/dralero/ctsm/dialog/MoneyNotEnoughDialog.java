/*
 * Adds no behaviour of its own and only passes the context to ShowMoneyNotEnoughDialog under a
 * name in the dialog package.
 */
package com.dralero.ctsm.dialog;

import android.content.Context;

import com.dralero.ctsm.view.ShowMoneyNotEnoughDialog;

/**
 * 余额不足提示，可去充值；即view.ShowMoneyNotEnoughDialog
 */
public class MoneyNotEnoughDialog extends ShowMoneyNotEnoughDialog {

    public MoneyNotEnoughDialog(Context context) {
        super(context);
    }
}
