/*
 * Wraps an inner AlertDialog subclass and forwards show, dismiss, title and key listener calls to
 * it, keeping the last title in a field. Each constructor creates the inner dialog with the
 * dialognew style and stops outside touches from closing it. Both show methods apply the title
 * after the dialog is shown. The Window field is only held and returned by its getter and setter.
 */
package com.dralero.ctsm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dralero.ctsm.R;

public class CustomProgressDialog {
    TextView dialogTitle;
    Context mContext;
    public Dialog dlg;
    String title;
    Window window;

    public CustomProgressDialog(Context c, String title) {
        super();
        mContext = c;
        this.title = title;
        dlg = new Dialog(mContext, R.style.dialognew);
        dlg.setCanceledOnTouchOutside(false);
    }

    public CustomProgressDialog(Context c) {
        super();
        mContext = c;
        dlg = new Dialog(mContext, R.style.dialognew);
        dlg.setCanceledOnTouchOutside(false);
    }



    public Window getWindow() {
        return window;
    }

    public void setWindow(Window window) {
        this.window = window;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        dlg.setTitle(title);
        this.title = title;
    }

    /**
     * The field is updated first so getTitle reports the new title; the title is applied after
     * dlg.show, once the dialog has been created.
     */
    public void show(String title) {
        this.title = title;
        dlg.show();
        dlg.setTitle(title);
    }

    /**
     * With the one-argument constructor and no setTitle call, title is null here.
     */
    public void show() {
        dlg.show();
        dlg.setTitle(title);
    }

    public void dismiss() {
        dlg.dismiss();
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener key) {
        dlg.setOnKeyListener(key);
    }


    /**
     * Named Dialog, so inside this file it hides android.app.Dialog; the dlg field holds this
     * inner type.
     */
    public class Dialog extends AlertDialog {

        TextView dialogTitle;

        /**
         * @param context
         * @param theme
         */
        public Dialog(Context context, int theme) {
            super(context, theme);
        }

        public Dialog(Context context) {
            super(context);
        }





        /**
         * Uses the custom title view when it is set, otherwise falls back to the standard
         * AlertDialog title.
         */
        public void setTitle(String title) {
            if (dialogTitle != null) {
                dialogTitle.setText(title);
            } else {
                super.setTitle(title);
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }
    }
}
