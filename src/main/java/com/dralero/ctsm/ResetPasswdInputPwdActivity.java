/*
 * Final password-reset step: it takes the new password, checks its length and sends a reset
 * request built from it plus the phone and verification code that earlier steps stored in
 * preferences. The success and failure dialogs are created once in initComponent and shown from
 * doSuccess or doError. After a success the dialog closes at 500 ms, then at 1000 ms LoginActivity
 * opens and this activity finishes. After a failure the fail dialog closes at 500 ms and the user
 * stays here to try again.
 */
package com.dralero.ctsm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.CustomProgressFailDialog;
import com.dralero.ctsm.view.CustomProgressSuccessDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码，第三步，设置新密码
 */
public class ResetPasswdInputPwdActivity extends BaseActivity implements View.OnClickListener, NetWorkListener {
    static final String TAG = "ResetPasswdInputPwdActivity";

    TextView tv_phone, tv_phone_all, tv_time, tv_title;
    ClearEditText  et_user_pwd;
    CheckBox cb_show_password;
    Button btn_ok;
    CustomProgressSuccessDialog customProgressSuccessDialog;
    CustomProgressFailDialog customProgressFailDialog;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                String pwdString = et_user_pwd.getText().toString();
                // Only a minimum length is enforced: "abcde" (5) is refused and "abcdef" (6) is
                // sent. There is no repeat field or upper limit.
                if (pwdString.length()<6) {
                    ToastTool.showToastShort(this, "密码长度不能小于6位");
                }else {
                    // The phone and code come from preferences, not the Intent. ResertPwdActivity
                    // wrote both, and a resend on the code screen may have replaced the code.
                    String  phoneString =PrefsUtil.get(this,"Cst.PN_CURRENT_USER_VERIFYPHONE");
                    String  pwdCode =PrefsUtil.get(this,"Cst.PN_CURRENT_USER_VERIFYCODEE");
                    doRestPwd(phoneString, pwdCode, pwdString);
                }

                break;
        }
    }
    public  void doRestPwd(String phone ,String  checkCode ,String newpwd){
        try {
            // parsingData is left empty, so the reply body is not read; only which callback fires
            // decides the outcome.
            BaseResponse updateBean = new BaseResponse(
                    NetmonitorManager.TYPE_RESET_PWD, true) {
                @Override
                protected void parsingData(byte[] response) {

                }
            };
            setProcessTitle("修改中...");
            showLoading();
            updateBean.setRequest(PackageUtil.buildResertPwdPackage(phone, checkCode, newpwd));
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
    public int getContentViewResource() {
        return R.layout.activity_reset_passwd_pwd;
    }

    @Override
    public void initComponent() {
        setTitle("设置新密码");

        cb_show_password = (CheckBox) findViewById(R.id.cb_show_password);
        et_user_pwd = (ClearEditText) findViewById(R.id.et_user_pwd);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_title = (TextView) findViewById(R.id.tv_title);
        showInput();
        customProgressSuccessDialog =new CustomProgressSuccessDialog(this,"修改成功");
        customProgressFailDialog =new CustomProgressFailDialog(this,"修改失败");
    }

    @Override
    public void setListener() {
        btn_ok.setOnClickListener(this);
        cb_show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the text plainly; unchecked restores the password variation so the
                // characters are masked again.
                if (isChecked){
                    et_user_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
                }else {
                    et_user_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });

    }
    public void showInput() {
        // The task runs once on the Timer's own thread after 500 ms, then cancels the timer so it
        // does no further work after that single run.
        final Timer timer= new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)et_user_pwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_user_pwd, 0);
                timer.cancel();
            }

        } , 500);
    }
    @Override
    public void doNet() {

    }

    @Override
    public void doSuccess(BaseResponse response) {
        showContent();
        if (NetmonitorManager.TYPE_RESET_PWD==response.getRequestType()){
            customProgressSuccessDialog.show();
            // Both delays count from the same moment, so the dialog closes at 500 ms and the login
            // screen opens at 1000 ms. finish then removes this screen so Back does not return to
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    customProgressSuccessDialog.dismiss();
                }
            }, 500);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ResetPasswdInputPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000);

        }
    }

    @Override
    public void doError(BaseResponse response) {
        showContent();
        if (NetmonitorManager.TYPE_RESET_PWD==response.getRequestType()){
            customProgressFailDialog.show();
            // No navigation follows a failure, so the entered password stays in place for another
            // attempt.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    customProgressFailDialog.dismiss();
                }
            }, 500);
        }


    }
}
