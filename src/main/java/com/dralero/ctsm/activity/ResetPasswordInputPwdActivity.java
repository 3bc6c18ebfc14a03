/*
 * Runs the last reset step: it takes the phone number, the code and a new 6-character password
 * entered twice, then submits them through UserRepo.resetPassword. The phone and code fields are
 * filled from the intent extras, and a resend link sits behind a 60-second countdown driven by
 * mHandler. sendCode, the confirm button and the countdown runnable share mVerifyCodeCountDown and
 * the timer and resend views. On a successful reset the user is logged out, the tracked activities
 * are finished and LoginActivity is opened. On an error the message is shown in an SVProgressHUD.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class ResetPasswordInputPwdActivity extends BaseActivity {

    /**
     * Seconds left before a resend is allowed. Both the runnable at zero and a successful sendCode
     * set it back to 60.
     */
    private int mVerifyCodeCountDown = 60;
    private TextView tv_time; //重新发送验证码时间
    private TextView tv_resend; //重新发送验证码
    private ClearEditText et_user_checkcode;    //验证码输入框
    private ClearEditText et_phone;    //手机号
    private ClearEditText et_user_pwd;    //新密码
    private ClearEditText et_user_pwd2;    //新密码
    private ProgressBar pb_code;
    private Handler mHandler = new Handler();
    /**
     * Removing the callback before posting again keeps at most one tick queued, even if sendCode
     * restarted the countdown while a tick was pending.
     */
    private Runnable mUpdateButtonVerify = new Runnable() {
        @Override
        public void run() {
            mVerifyCodeCountDown--;
            if (mVerifyCodeCountDown > 0) {
                tv_time.setText(mVerifyCodeCountDown + "秒");
                mHandler.removeCallbacks(mUpdateButtonVerify);
                mHandler.postDelayed(mUpdateButtonVerify, 1000);
            } else {
                mVerifyCodeCountDown = 60;
                mHandler.removeCallbacks(mUpdateButtonVerify);
                tv_resend.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
            }
        }
    };
    private SVProgressHUD mSVProgressHUD;
    private UserRepo mUserRepo = new UserRepoImpl();

    @Override
    public void setListener() {
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure with a toast. An empty
                // phone field shows the field's own hint as the message. Both phone failures also
                // focus the field and open the keyboard.
                String phone = et_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, et_phone.getHint().toString());
                    et_phone.requestFocus();
                    KeyBoardUtils.showKeyboard(et_phone, ResetPasswordInputPwdActivity.this);
                    return;
                }
                if (phone.length() != 11) {
                    ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, "请输入正确手机号");
                    et_phone.requestFocus();
                    KeyBoardUtils.showKeyboard(et_phone, ResetPasswordInputPwdActivity.this);
                    return;
                }
                String code = et_user_checkcode.getText().toString();
                if (code.length() != 6) {
                    ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, "请输入正确的验证码");
                    return;
                }
                String pwd = et_user_pwd.getText().toString();
                // The password must be exactly 6 characters. The confirmation is checked for
                // emptiness before equality, so "123456" with an empty second field gives
                // "请再次输入密码", while "123456" and "123457" give "两次输入密码不一致".
                if (pwd.length() != 6) {
                    ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, "请输入6位数字密码");
                    et_user_pwd.requestFocus();
                    return;
                }
                String pwdAgain = et_user_pwd2.getText().toString();
                if (pwdAgain.length() == 0) {
                    ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, "请再次输入密码");
                    et_user_pwd2.requestFocus();
                    return;
                }

                if (!pwd.equals(pwdAgain)) {
                    ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, "两次输入密码不一致");
                    et_user_pwd2.requestFocus();
                    return;
                }
                resetPassword(phone, code, pwd);
            }
        });
        CheckBox cb_show_password = (CheckBox) findViewById(R.id.cb_show_password);
        cb_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the transformation method moves the cursor, so its position is read
                // first and restored afterwards. The same steps follow for the second password
                // field.
                int selectionStart;    //光标位置
                if (isChecked) {    //显示密码
                    selectionStart = et_user_pwd.getSelectionStart();
                    et_user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_user_pwd.setSelection(selectionStart);
                } else {    //隐藏密码
                    selectionStart = et_user_pwd.getSelectionStart();
                    et_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_user_pwd.setSelection(selectionStart);
                }
            }
        });
        CheckBox cb_show_password_2 = (CheckBox) findViewById(R.id.cb_show_password_2);
        cb_show_password_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int selectionStart;    //光标位置
                if (isChecked) {    //显示密码
                    selectionStart = et_user_pwd2.getSelectionStart();
                    et_user_pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_user_pwd2.setSelection(selectionStart);
                } else {    //隐藏密码
                    selectionStart = et_user_pwd2.getSelectionStart();
                    et_user_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_user_pwd2.setSelection(selectionStart);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) clears everything queued on mHandler, including the
        // countdown and the showInput request. The Handlers created inside resetPassword are
        // separate objects and are not cleared here.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // getCurrentFocus returns null when no view has focus, and in that case there is nothing
        // to hide.
        if (getCurrentFocus() != null) {
            KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
        }
    }

    @Override
    public void initComponent() {
        et_phone = (ClearEditText) findViewById(R.id.et_phone);
        pb_code = (ProgressBar) findViewById(R.id.pb_code);
        et_user_pwd = (ClearEditText) findViewById(R.id.et_user_pwd);
        et_user_pwd2 = (ClearEditText) findViewById(R.id.et_user_pwd_2);
        // This HUD is used only by resetPassword, for its success and error status.
        mSVProgressHUD = new SVProgressHUD(this);
        // Both password fields start masked; the two checkboxes switch them between masked and
        // plain text.
        et_user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_user_pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        et_user_checkcode = (ClearEditText) findViewById(R.id.et_user_checkcode);
        // A view holds only one click listener, so this one is replaced if setListener sets its
        // own afterwards; both of them call sendCode.
        tv_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    private void sendCode() {
        // These are the same phone checks the confirm button uses, so no code is requested for an
        // empty number or one that is not 11 characters long.
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, et_phone.getHint().toString());
            et_phone.requestFocus();
            KeyBoardUtils.showKeyboard(et_phone, ResetPasswordInputPwdActivity.this);
            return;
        }
        if (phone.length() != 11) {
            ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, "请输入正确手机号");
            et_phone.requestFocus();
            KeyBoardUtils.showKeyboard(et_phone, ResetPasswordInputPwdActivity.this);
            return;
        }
        setProcessTitle("发送中...");
        showLoading();

        mUserRepo.getRegCode(phone, new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult result) {
                showContent();
                ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, "发送成功");
                // The countdown restarts from 60 even if one was already running. Removing the
                // callback and posting again leaves a single pending tick.
                mVerifyCodeCountDown = 60;
                tv_time.setText(mVerifyCodeCountDown + "秒");
                mHandler.removeCallbacks(mUpdateButtonVerify);
                mHandler.postDelayed(mUpdateButtonVerify, 1000);
                tv_resend.setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
                et_user_checkcode.requestFocus();
            }

            @Override
            protected void onError(ErrorResult result) {
                showContent();
                ToastTool.showToastShort(ResetPasswordInputPwdActivity.this, result.getMsg());
            }
        });
    }

    public void showInput() {
        // Posted on mHandler with a 500 ms delay, so onDestroy cancels it if the activity goes
        // away first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_user_pwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_user_pwd, 0);
            }
        }, 500);

    }

    @Override
    public void doNet() {
        setTitle("设置新密码");
        // The earlier reset steps pass on the phone number and the checked code.
        et_phone.setText(getIntent().getStringExtra("phone"));
        et_user_checkcode.setText(getIntent().getStringExtra("code"));
        // The countdown starts without a send request from this screen; ResetPwdActivity asks for
        // the code before it opens this activity.
        tv_time.setText(mVerifyCodeCountDown + "秒");
        mHandler.postDelayed(mUpdateButtonVerify, 1000);
        showInput();
    }

    private void resetPassword(String phone, String code, String pwd) {
        setProcessTitle("正在提交...");
        showLoading();
        // The keyboard is closed before the request goes out, while the loading state is shown.
        hideInput();

        mUserRepo.resetPassword(phone, code, pwd, new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult result) {
                showContent();
                if (null != mSVProgressHUD) {
                    mSVProgressHUD.showSuccessWithStatus("修改成功");
                }
                // Two delayed tasks run after success. Navigation fires at 1000 ms and the HUD
                // dismissal at 1500 ms, so the user leaves this screen before the dismissal runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mSVProgressHUD) {
                            mSVProgressHUD.dismissImmediately();
                        }
                    }
                }, 1500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Logs the user out, finishes every activity held by MyActivityManager,
                        // then starts LoginActivity and finishes this one.
                        CTSMApplication.getInstance().loginOut();
                        MyActivityManager.getInstance().finishAllActivity();
                        Intent intent = new Intent(ResetPasswordInputPwdActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }, 1000);
            }

            @Override
            protected void onError(ErrorResult result) {
                showContent();
                if (null != mSVProgressHUD) {
                    // The error HUD is dismissed 1500 ms later. The isShowing check skips the
                    // dismissal when the HUD has already been closed.
                    mSVProgressHUD.showErrorWithStatus(StringUtil.getStringValue(result.getMsg()), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mSVProgressHUD && mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismissImmediately();
                        }
                    }
                }, 1500);
            }
        });
    }

    public void hideInput() {
        // peekDecorView returns null when the window has no decor view yet; in that case nothing
        // is hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public int getContentViewResource() {

        return R.layout.activity_reset_passwd_pwd;
    }
}
