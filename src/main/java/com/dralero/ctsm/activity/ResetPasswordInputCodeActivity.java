/*
 * Runs the reset step where the user types the code sent to their phone. The number arrives as the
 * "phone" intent extra and is shown masked. A 60-second countdown on mHandler keeps the resend
 * link hidden until it runs out. Resending posts the number to the send-code URL and starts the
 * countdown again. Confirming checks the code length locally, then posts the number and code to
 * the check URL, and on success opens ResetPasswordInputPwdActivity. The countdown runnable and
 * the resend callback share mVerifyCodeCountDown and the two text views, and onDestroy removes the
 * pending tick.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordInputCodeActivity extends BaseActivity {

    /**
     * Seconds left before a resend is allowed. The runnable puts it back to 60 when it reaches
     * zero, so the next countdown starts full.
     */
    private int mVerifyCodeCountDown = 60;
    private TextView mPhoneView;
    private TextView tv_time; //重新发送验证码时间
    private TextView tv_resend; //重新发送验证码
    private String mPhone;
    private ClearEditText et_user_checkcode;    //验证码输入框
    private Handler mHandler = new Handler();
    /**
     * Each run takes one second off and posts itself again while time remains. Starting from 60,
     * the first tick shows "59秒" and the sixtieth reaches 0, which swaps the timer text for the
     * resend link.
     */
    private Runnable mUpdateButtonVerify = new Runnable() {
        @Override
        public void run() {
            mVerifyCodeCountDown--;
            if (mVerifyCodeCountDown > 0) {
                tv_time.setText(mVerifyCodeCountDown + "秒");
                mHandler.postDelayed(mUpdateButtonVerify, 1000);
            } else {
                mVerifyCodeCountDown = 60;
                tv_resend.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void initComponent() {
        mPhoneView = (TextView) findViewById(R.id.tv_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        et_user_checkcode = (ClearEditText) findViewById(R.id.et_user_checkcode);
    }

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
                String code = et_user_checkcode.getText().toString();
                // Only the length is checked here, and it must be exactly 6 characters; the server
                // decides whether the code is right.
                if (code.length() != 6) {
                    ToastTool.showToastShort(ResetPasswordInputCodeActivity.this, "请输入正确的验证码");
                    return;
                }
                checkCode(code);
            }
        });
    }

    public void showInput() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_user_checkcode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_user_checkcode, 0);
            }
        }, 500);

    }

    @Override
    public void doNet() {
        setTitle("输入验证码");
        // Precondition: the "phone" extra must be present and at least 7 characters long, or the
        // masking below throws. An 11-digit value such as 12345678901 is shown as 123****8901.
        mPhone = getIntent().getStringExtra("phone");
        String phone = mPhone.substring(0, 3) + "****" + mPhone.substring(7);
        mPhoneView.setText(phone);
        tv_time.setText(mVerifyCodeCountDown + "秒");
        // The countdown starts when the screen opens, without a send request from this screen.
        // doNet also relies on initComponent having already bound the views.
        mHandler.postDelayed(mUpdateButtonVerify, 1000);
        // The keyboard request uses its own Handler, so the removal on mHandler in onDestroy does
        // not cancel it.
        showInput();
    }


    private void sendCode() {
        setProcessTitle("发送中...");
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mPhone);    //用户账号
        RequestClient<Void> client = new RequestClient(this);
        client.postRequest(AppInterface.loginSendCodeUrl(), Void.class, map, new PostCallBack<Void>() {

            @Override
            public void onResponse(Void body) {
                showContent();
                ToastTool.showToastShort(ResetPasswordInputCodeActivity.this, "发送成功");
                // The counter is already back at 60 here, because the resend link only shows once
                // a countdown has finished and reset it.
                tv_time.setText(mVerifyCodeCountDown + "秒");
                mHandler.postDelayed(mUpdateButtonVerify, 1000);
                tv_resend.setVisibility(View.GONE);
                tv_time.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                ToastTool.showToastShort(ResetPasswordInputCodeActivity.this, responseBody.getMsg());
            }
        });
    }

    private void checkCode(String code) {
        setProcessTitle("验证中...");
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", mPhone);    //用户账号
        map.put("checkCode", code);    //验证码
        RequestClient<Void> client = new RequestClient(this);
        client.postRequest(AppInterface.checkCodeUrl(), Void.class, map, new PostCallBack<Void>() {

            @Override
            public void onResponse(Void body) {
                showContent();
                // The phone number and the checked code are passed on so the next screen
                // continues with the same account and code.
                Intent intent = new Intent(ResetPasswordInputCodeActivity.this, ResetPasswordInputPwdActivity.class);
                intent.putExtra("phone", mPhone);    //用户账号
                intent.putExtra("code", code);    //验证码
                startActivity(intent);
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                ToastTool.showToastShort(ResetPasswordInputCodeActivity.this, responseBody.getMsg());
            }
        });
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_reset_passwd_code;
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the runnable stops posting itself and no longer touches the
        // views after the activity is destroyed.
        mHandler.removeCallbacks(mUpdateButtonVerify);
        super.onDestroy();
    }
}
