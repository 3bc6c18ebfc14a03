/*
 * Dialog for entering a verification code, where the host drives both the code request and the
 * check through ConfirmListener. Tapping the get-code label only calls onStartGetCode. The host
 * must then call onGetCodeSuccess, which starts a countdown on that label and disables it. Confirm
 * hands the typed text to onConfirm and leaves closing to the host, or closes the dialog itself
 * when no listener is set. Every dismissal cancels the countdown and restores the label, so the
 * next showing is ready for a new request.
 */
package com.dralero.ctsm.activity.cabinetdelivery.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.util.CountDownTimer;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

public class GetRedeliveryPhoneCodeDialog extends Dialog {

    private TextView txtTitle;
    private ClearEditText clearEditText;
    private TextView txtContent;
    private Button btnCancel;
    private Button btnConfirm;
    private View lineBtnDivider;

    /**
     * Receives get-code and confirm events; while it is null, confirm simply closes the dialog and
     * the get-code label does nothing.
     */
    private ConfirmListener mConfirmListener;

    private final TextView mTvGetCode;

    public GetRedeliveryPhoneCodeDialog(final Context context) {
        super(context, R.style.CustomDialog);
        setCanceledOnTouchOutside(false);

        // Width comes from a dimension resource and height fills the screen; setLayoutParams can
        // replace both later.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_width);
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);


        View view = View.inflate(context, R.layout.dialog_get_redelivery_code, null);
        setContentView(view);
        txtTitle = view.findViewById(R.id.alert_title);
        clearEditText = view.findViewById(R.id.et_content);
        txtContent = view.findViewById(R.id.tip_content);
        lineBtnDivider = findViewById(R.id.line_btn_divider);
        mTvGetCode = view.findViewById(R.id.tv_get_code);
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    mConfirmListener.onStartGetCode();
                }
            }
        });

        initBtnCancel();
        initBtnConfirm();

        // Runs on every dismissal, whether from the cancel button, the host's dismiss() or the
        // no-listener confirm path, so the label never stays disabled or showing seconds into the
        // next showing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
                mTvGetCode.setText("获取验证码");
                mTvGetCode.setEnabled(true);
            }
        });
    }

    private void initBtnCancel() {
        btnCancel = (Button) findViewById(R.id.alert_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before dismissal so it does not stay on screen over the
                // host.
                KeyBoardUtils.hideKeyboard(view, view.getContext());
                clearEditText.clearFocus();
                dismiss();
            }
        });
    }

    private void initBtnConfirm() {
        btnConfirm = (Button) findViewById(R.id.alert_btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input counts as empty: the user gets a toast, focus and the
                // keyboard, and the listener is not called.
                if (TextUtils.isEmpty(clearEditText.getText().toString().trim())) {
                    ToastTool.showToast(view.getContext(), "请输入验证码", Toast.LENGTH_SHORT);
                    clearEditText.requestFocus();
                    KeyBoardUtils.showKeyboard(clearEditText, view.getContext());
                    return;
                }

                KeyBoardUtils.hideKeyboard(clearEditText, view.getContext());
                clearEditText.clearFocus();

                if (mConfirmListener != null) {
                    // The raw text is passed, not the trimmed form, so leading or trailing spaces
                    // reach the listener.
                    mConfirmListener.onConfirm(clearEditText.getText().toString());
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Setting the title also makes the cancel button and its divider visible, so calling this is
     * what shows them.
     */
    public void setBtnCancelTitle(String title) {
        lineBtnDivider.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(title);
    }

    public void setBtnConfirmTitle(String title) {
        btnConfirm.setText(title);
    }

    /**
     * Overrides the size set in the constructor; values are pixels or WindowManager.LayoutParams
     * constants such as MATCH_PARENT.
     */
    public void setLayoutParams(int width, int height) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }

    /**
     * type takes android.text.InputType flags, as EditText.setInputType expects.
     */
    public void setInputStyle(int type) {
        clearEditText.setInputType(type);
    }

    public void focusEdittext(Activity activity) {
        clearEditText.requestFocus();
        KeyBoardUtils.showKeyboard(clearEditText, activity);
    }

    /**
     * Moves the cursor after the last character so typing continues the given value.
     */
    public void setValue(String v) {
        clearEditText.setText(v);
        clearEditText.setSelection(clearEditText.getText().toString().length());
    }

    public void clearFocus() {
        KeyBoardUtils.hideKeyboard(clearEditText, getContext());
        clearEditText.clearFocus();
    }

    /**
     * Built with 60 * 1000 and 1000. onTick shows whole seconds by integer division, e.g. 42,500
     * left gives "42s". Both callbacks skip label updates while the dialog is not showing.
     */
    private CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (isShowing()) {
                mTvGetCode.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (isShowing()) {
                mTvGetCode.setText("获取验证码");
                mTvGetCode.setEnabled(true);
            }
        }
    };

    /**
     * Cancels any running countdown before starting again; the label stays disabled until onFinish
     * or the dismiss listener enables it.
     */
    public void onGetCodeSuccess() {
        if (timer != null) {
            timer.cancel();
        }
        timer.start();
        mTvGetCode.setEnabled(false);
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        mConfirmListener = listener;
    }

    public interface ConfirmListener {
        void onStartGetCode();

        void onConfirm(String code);
    }

}
