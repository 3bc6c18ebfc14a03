/*
 * Second password-reset step: it shows the masked phone number, runs a 60-second countdown and
 * checks the six-character code the user types against the code the previous step stored in
 * preferences. On a match it opens ResetPasswdInputPwdActivity, and the code itself travels on
 * through preferences. When the countdown ends a resend link appears; doGetVerifyCode asks for a
 * new code, and doSuccess stores it over the old one and restarts the countdown. The countdown is
 * a Runnable that reposts itself on mHandler and is removed in onDestroy.
 */
package com.dralero.ctsm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

/**
 * 修改密码，第二步，通过验证码
 */
public class ResetPasswdInputCodeActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    static final String TAG = "ResetPasswdInputCodeActivity";

    TextView tv_phone, tv_phone_all, tv_time, tv_resend, tv_title;
    ClearEditText  et_user_checkcode;
    Button btn_ok;
    EditText et_phone_code;
    /**
     * Seconds left. Reset to 60 on reaching zero so the next countdown can start from the full
     * value.
     */
    int mVerifyCodeCountDown = 60;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
        }
    };

    /**
     * 计时器更新
     */
    Runnable mUpdateButtonVerify = new Runnable() {
        @Override
        public void run() {
            // Trace: initComponent shows "60秒" and posts this after one second. The first run
            // shows 59. On the sixtieth run the count reaches 0, so the else branch shows the
            // resend link and stops posting.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                String verifyString=et_user_checkcode.getText().toString();
                // Anything other than exactly six characters is refused before any comparison,
                // matching the length 6 used when the code is read.
                if (verifyString.length()!=6) {
                    ToastTool.showToastShort(this, "请输入正确的验证码");
                }else {
                    // Compared with the latest stored code, which the previous screen wrote and a
                    // successful resend overwrites. The Intent carries nothing because the next
                    // screen reads the phone and code from preferences.
                    String verifyStringstatic = PrefsUtil.get(this, "Cst.PN_CURRENT_USER_VERIFYCODEE");
                    if (verifyStringstatic.equals(verifyString)) {
                        Intent intent = new Intent(this, ResetPasswdInputPwdActivity.class);
                        startActivity(intent);
                    } else {
                        ToastTool.showToastShort(this, "请输入正确的验证码");
                    }
                }

        break;
            case R.id.tv_resend:
                // Uses tv_phone_all because it holds the full number; tv_phone only shows the
                // masked form.
                doGetVerifyCode("01",tv_phone_all.getText().toString());
                break;
        }
    }

    void doGetVerifyCode(String s ,String phone){
        try {
            BaseResponse updateBean = new BaseResponse(
                    NetmonitorManager.GET_MSGCODE_TYPE, true) {
                @Override
                protected void parsingData(byte[] response) {

                }
            };
            updateBean.setRequest(PackageUtil.buildCheckCodePackage(phone, "01"));
            setProcessTitle("发送中...");
            showLoading();
            NetmonitorManager.doNewWork(updateBean,this,this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown run so it cannot update views after the activity is
        // destroyed.
        mHandler.removeCallbacks(mUpdateButtonVerify);
        super.onDestroy();
    }
    @Override
    public void initComponent() {
        setTitle("输入验证码");
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_phone_all = (TextView) findViewById(R.id.tv_phone_all);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_resend = (TextView) findViewById(R.id.tv_resend);
        tv_title = (TextView) findViewById(R.id.tv_title);

        et_user_checkcode = (ClearEditText) findViewById(R.id.et_user_checkcode);
        btn_ok = (Button) findViewById(R.id.btn_ok);

        String phoneString = getIntent().getCharSequenceExtra("phone").toString();
        if (phoneString!=null) {
            tv_phone_all.setText(phoneString);
            // Masks the middle digits: "13800138000" becomes "138****8000". This needs at least
            // seven characters, which the 11-character check in ResertPwdActivity supplies.
            phoneString=phoneString.substring(0, 3) +
                    "****" +
                    phoneString.substring(7);
            tv_phone.setText(phoneString);
        }
        tv_time.setText(mVerifyCodeCountDown + "秒");
        mHandler.postDelayed(mUpdateButtonVerify, 1000);
        showInput();
    }

    @Override
    public void setListener() {
        tv_resend.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }
    public void showInput() {
        // Waits 500 ms on the main thread before asking for the keyboard, so the request comes
        // after the screen is laid out.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)et_user_checkcode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_user_checkcode, 0);
            }

        }, 500);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_reset_passwd_code;
    }

    @Override
    public void doNet() {

    }

    @Override
    public void doSuccess(BaseResponse response) {
        showContent();
        if (NetmonitorManager.GET_MSGCODE_TYPE==response.getRequestType()){
            ToastTool.showToastShort(this, "发送成功");
            String verifyCode = PackageUtil.readField(69, 6, response.getRequest());
            tv_time.setText(mVerifyCodeCountDown+"秒");
            // Restarts from mVerifyCodeCountDown, which the finished countdown reset to 60, and
            // swaps the resend link back for the timer text.
            mHandler.postDelayed(mUpdateButtonVerify, 1000);
            tv_resend.setVisibility(View.GONE);
            tv_time.setVisibility(View.VISIBLE);
            // Overwrites the stored code so later checks here and the reset request on the next
            // screen use the newest one.
            PrefsUtil.set(this, "Cst.PN_CURRENT_USER_VERIFYCODEE", verifyCode);

        }
    }

    @Override
    public void doError(BaseResponse response) {
        showContent();
        if (NetmonitorManager.GET_MSGCODE_TYPE==response.getRequestType()){
            ToastTool.showToastShort(this,response.getErrorMessage());
        }


    }
}
