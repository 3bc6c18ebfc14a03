/*
 * Shows and hides the soft keyboard through the system InputMethodManager. A view must be
 * focusable and focused before the keyboard will show for it, so showSoftInput sets that up first.
 * Hiding only needs the view's window token.
 */
package com.dralero.ctsm.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyBoardUtils {

    /**
     * 显示软键盘  edittext 获得焦点 显示软键盘
     *
     * @param mad       Activity
     * @param mEditText EditText
     */
    public static void showSoftInput(Activity mad, View mEditText) {
        InputMethodManager imm = (InputMethodManager) mad.getSystemService
                (Context.INPUT_METHOD_SERVICE);

        // If either the input method service or the view is missing, nothing happens.
        if (imm != null && mEditText != null) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            //调用系统输入法
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
        }
    }


    /**
     * 选中则显示软键盘
     *
     * @param editText EditText
     * @param context  Context
     */
    public static void showKeyboard(EditText editText, Context context) {
        // Unlike showSoftInput, this does not move focus to editText, so the view should already
        // have focus for the first request to take effect.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.
                INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        // 显示输入法
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(EditText editText, Context context) {
        // A null EditText returns before the input method service is fetched.
        if (editText==null)
            return;
        // Passing 0 as flags hides the keyboard even when it was opened with SHOW_FORCED; the
        // window token tells the service which window's input to close.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        // 关闭软键盘
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hideKeyboard(View view, Context context) {
        if (view == null)
            return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
