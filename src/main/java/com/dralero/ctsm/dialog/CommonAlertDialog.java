/*
 * Wraps the dialog_custom layout as a configurable alert: everything starts hidden, and each
 * setter reveals only what it fills. The body is either a text message or a caller's view, and
 * setting one hides the other, so the last call wins. Buttons appear only once given a title. A
 * listener receives the view and this dialog and must dismiss the dialog itself, while with no
 * listener a tap just closes it. Dismissing always hides the soft keyboard first.
 */
package com.dralero.ctsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;

/**
 * 通用提示框：标题、内容（或自定义View）、取消和确定按钮。
 * 标题为空时不显示；按钮设置了标题才显示，没有监听时点击直接关闭。
 */
public class CommonAlertDialog extends Dialog {
    private TextView tvTitle;
    private TextView tvMessage;
    private View msgContainer;
    private RelativeLayout container;
    private TextView btnCancel;
    private TextView btnConfirm;

    /**
     * Called instead of the default close, so the dialog stays open unless the listener calls
     * dismiss.
     */
    public interface OnClickListener {
        void onClick(View v, DialogInterface dialog);
    }

    public CommonAlertDialog(Context context) {
        super(context, R.style.Widget_Dialog_Custom);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        container = (RelativeLayout) rootView.findViewById(R.id.container);
        btnCancel = (TextView) rootView.findViewById(R.id.tv_negative);
        btnConfirm = (TextView) rootView.findViewById(R.id.tv_positive);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        msgContainer = rootView.findViewById(R.id.container_message);
        // Hidden once here, and no method in this class shows it again.
        rootView.findViewById(R.id.bottom_split).setVisibility(View.GONE);
        setContentView(rootView);
        // Every part starts hidden so an unset title, body or button never shows up empty.
        tvTitle.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        msgContainer.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * @param gravity 内容的对齐方式，如Gravity.CENTER
     */
    public void setMessage(CharSequence message, int gravity) {
        tvMessage.setText(message);
        tvMessage.setGravity(gravity);
        // Showing the message hides any custom view, so calling setMessage after setView replaces
        // that view.
        msgContainer.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    /**
     * 用自定义View代替内容
     */
    public void setView(View view) {
        // Earlier custom views are removed so only one is shown; the new view fills the width and
        // keeps its own height.
        container.removeAllViews();
        container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        msgContainer.setVisibility(View.GONE);
    }

    /**
     * Without a listener, a tap on this button only dismisses the dialog.
     */
    public void setBtnCancelTitle(String title) {
        setBtnCancelTitle(title, null);
    }

    public void setBtnCancelTitle(String title, OnClickListener listener) {
        setButton(btnCancel, title, listener);
    }

    public void setBtnConfirmTitle(String title) {
        setBtnConfirmTitle(title, null);
    }

    public void setBtnConfirmTitle(String title, OnClickListener listener) {
        setButton(btnConfirm, title, listener);
    }

    /**
     * Each call replaces the button's click handler, so calling a setter twice keeps only the last
     * listener.
     */
    private void setButton(TextView button, String title, final OnClickListener listener) {
        button.setText(title);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, CommonAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        // 两个按钮并排时分左右背景，只有一个时用整条背景
        boolean both = btnCancel.getVisibility() == View.VISIBLE && btnConfirm.getVisibility() == View.VISIBLE;
        btnCancel.setBackgroundResource(both ? R.drawable.dialog_button_left_selector : R.drawable.dialog_button_full_selector);
        btnConfirm.setBackgroundResource(both ? R.drawable.dialog_button_right_selector : R.drawable.dialog_button_full_selector);
    }

    /**
     * 关闭时收起软键盘，子类可在此做其他收尾
     */
    public void hideKeyBoard() {
        // Only a focused view supplies the window token needed to close the keyboard; with no
        // focus, nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss while the window and its focus still exist.
        hideKeyBoard();
        super.dismiss();
    }
}
