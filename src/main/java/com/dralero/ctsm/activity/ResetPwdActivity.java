/*
 * Runs the first reset step: the user enters a phone number, and an 11-character value is posted
 * to the forget-check URL. If that check succeeds, a code is requested through
 * UserRepo.getRegCode. When that request succeeds too, ResetPasswordInputPwdActivity opens with
 * the number.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 重置密码
 */
public class ResetPwdActivity extends BaseActivity {
    private ClearEditText mEtPhone;

    UserRepo mUserRepo = new UserRepoImpl();

    @Override
    public void initComponent() {
        mEtPhone = (ClearEditText) findViewById(R.id.et_phone);
    }

    @Override
    public void doNet() {
        setTitle("输入手机号");
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so spaces count toward the 11 characters.
                String phone = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastTool.showToastShort(ResetPwdActivity.this, "手机号码不能为空");
                    return;
                }
                if (phone.length() != 11) {
                    ToastTool.showToastShort(ResetPwdActivity.this, "请输入正确的手机号码");
                    return;
                }
                // A valid number is first checked for registration before sending the code.
                forgetCheck(phone);
            }
        });
    }

    //忘记密码检查
    private void forgetCheck(final String phone){
        // The loading state shown here stays up across both requests. The success branch below
        // does not hide it, and sendCode only changes its title. The callback that ends the chain
        // calls showContent.
        setProcessTitle("处理中...");
        showLoading();
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);	//用户账号
        RequestClient<Void> client = new RequestClient<>(this);
        client.postRequest(AppInterface.loginForgetCheckUrl(), Void.class, map, new PostCallBack<Void>(){

            @Override
            public void onResponse(Void body) {
                sendCode(phone);
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                // When the check fails, the server's message is shown and no code is sent.
                showContent();
                ToastTool.showToastShort(ResetPwdActivity.this, responseBody.getMsg());
            }
        });
    }


    private void sendCode(final String phone) {
        setProcessTitle("发送中...");
        mUserRepo.getRegCode(phone, new BaseCallback<ErrorResult>() {


            @Override
            protected void onSuccess(ErrorResult result) {
                showContent();
                // Only the phone number is passed on; the next screen reads "code" as well, and
                // the user types the code there.
                Intent intent = new Intent(ResetPwdActivity.this, ResetPasswordInputPwdActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
            }

            @Override
            protected void onError(ErrorResult result) {
                showContent();
                ToastTool.showToastShort(ResetPwdActivity.this, result.getMsg());
            }
        });
    }

    @Override
    public int getContentViewResource() {

        return R.layout.reset_pwd_layout;
    }
}
