/*
 * A modal input dialog with a title, an optional tip, a clearable text field and cancel and
 * confirm buttons, given a fixed width from a dimension resource. The constructor inflates the
 * layout and looks up every view, so all setters can be called right after construction. Confirm
 * hands the field's current text to the registered ConfirmListener and leaves closing the dialog
 * to it; with no listener, confirm just dismisses. Cancel hides the keyboard, clears focus and
 * dismisses. Keyboard showing and hiding go through KeyBoardUtils, and focusEdittext needs an
 * Activity to show the keyboard.
 */
package com.dralero.ctsm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.view.ClearEditText;

/**
 * @Description: 自定义通用输入窗口
 */
public class CommonInputDialog extends Dialog {
    /**
     * Null until setOnConfirmListener is called; the confirm button reads it on each click, so it
     * can be set or replaced at any time.
     */
    private ConfirmListener mConfirmListener;
    private Button btnCancel, btnConfirm;
    private ClearEditText clearEditText;
    private TextView txtTitle;
    private TextView txtContent;
    private View lineBtnDivider;

    public interface ConfirmListener {
        void onConfirm(String inputStr);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public CommonInputDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Touches outside the window do not close it, so the user leaves through the buttons or a
        // cancel such as the back key.
        setCanceledOnTouchOutside(false);
        // Width comes from a dimension resource and height is set to match the parent;
        // setLayoutParams can override both later.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int dialogWidth = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_width);
        layoutParams.width = dialogWidth;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(layoutParams);

        // The views are looked up only after setContentView, since findViewById searches the
        // content that was just set.
        View mView = View.inflate(context, R.layout.dialog_common_input, null);
        setContentView(mView);

        txtTitle = (TextView) findViewById(R.id.alert_title);
        clearEditText = (ClearEditText) findViewById(R.id.et_content);
        txtContent = (TextView) findViewById(R.id.tip_content);
        lineBtnDivider = findViewById(R.id.line_btn_divider);

        initBtnCancel();
        initBtnConfirm();

    }

    private void initBtnCancel() {
        btnCancel = (Button) findViewById(R.id.alert_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyboard is hidden and focus cleared before dismissing, so the soft keyboard
                // is not left showing once the dialog is gone.
                KeyBoardUtils.hideKeyboard(v, v.getContext());
                clearEditText.clearFocus();
                dismiss();
            }
        });
    }

    private void initBtnConfirm() {
        btnConfirm = (Button) findViewById(R.id.alert_btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When a listener is set the dialog stays open; the listener must call dismiss
                // itself, which lets it reject the text and keep the dialog up. An empty field
                // passes an empty string.
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm(clearEditText.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setHint(String hint){
        clearEditText.setHint(hint);
    }

    public void setTitle(String title) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    public void setTitle(Spanned title) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    public void setTip(String tip, int gravity) {
        // -1 keeps the layout's current gravity; any other value, e.g. Gravity.CENTER, is passed
        // to setGravity.
        if (gravity != -1) {
            txtContent.setGravity(gravity);
        }
        txtContent.setText(tip);
        txtContent.setVisibility(View.VISIBLE);
    }

    public void setTip(Spanned tip, int gravity) {
        if (gravity != -1) {
            txtContent.setGravity(gravity);
        }
        txtContent.setText(tip);
        txtContent.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        txtContent.setVisibility(View.GONE);
    }

    public void setBtnCancelTitle(String title) {
        // Setting a cancel title also makes the button and its divider visible.
        lineBtnDivider.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(title);
    }

    public void setBtnConfirmTitle(String title) {
        btnConfirm.setText(title);
    }

    /**
     * Overrides the fixed width and match-parent height set in the constructor; pixel values or
     * WindowManager.LayoutParams constants both work.
     */
    public void setLayoutParams(int width, int height) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = width;
        layoutParams.height = height;
        getWindow().setAttributes(layoutParams);
    }

    public void setInputStyle(int inputType) {
        clearEditText.setInputType(inputType);
    }

    public void focusEdittext(Activity mActivity) {
        clearEditText.requestFocus();
        KeyBoardUtils.showKeyboard(clearEditText, mActivity);
    }

    /**
     * Puts the cursor at the end of the new text, e.g. "abc" places it at 3; a null value leaves
     * the field empty, so the selection is 0.
     */
    public void setValue(String value){
        clearEditText.setText(value);
        clearEditText.setSelection(clearEditText.getText().toString().length());
    }

    public void clearFocus() {
        KeyBoardUtils.hideKeyboard(clearEditText, getContext());
        clearEditText.clearFocus();
    }

    public void setOnConfirmListener(ConfirmListener confirmListener) {
        this.mConfirmListener = confirmListener;
    }
}
