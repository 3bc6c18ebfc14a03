/*
 * Screen for changing a parcel recipient's mobile number, opened with the parcel's id, code, site
 * type and current phone in the launching intent. doNet prefills the field and opens the keyboard,
 * and setListener validates the entry on save. A valid entry then opens a dialog that asks whether
 * to also resend the pickup text message. Both dialog buttons call updateExpress, which differs
 * only in the isResend flag it posts. The inherited submit view is disabled while the dialog and
 * request are pending, and each network callback enables it again.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改收件人手机号码
 */
public class ExpressDetailModifyPhoneActivity extends BaseActivity {

    private String mExpressId = "";
    private String mExpressCode = "";
    /**
     * The number the screen opened with; saving is refused when the entry still equals it.
     */
    private String mPhone = "";
    private int mSiteType;

    private TextView tv_express_id;
    private ClearEditText et_express_phone;
    private SVProgressHUD mSVProgressHUD;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_detail_modify_phone;
    }

    @Override
    public void initComponent() {
        tv_express_id = (TextView) findViewById(R.id.tv_express_id);
        et_express_phone = (ClearEditText) findViewById(R.id.et_express_phone);
        mSVProgressHUD = new SVProgressHUD(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setListener() {
        setRighBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = et_express_phone.getText().toString();
                // The checks run in order: exactly 11 characters, then digits only, then
                // StringUtil.isPhoneLegal. The first check that fails shows its toast and stops,
                // so "1380013800" (10 digits) never reaches the numeric test.
                if(phone.length() != 11){
                    ToastTool.showToastShort(ExpressDetailModifyPhoneActivity.this,"请输入正确的手机号");
                    return;
                }
                if(!StringUtil.isNumeric(phone)){
                    ToastTool.showToastShort(ExpressDetailModifyPhoneActivity.this,"请输入正确的手机号");
                    return;
                }
                if(!StringUtil.isPhoneLegal(phone)){
                    ToastTool.showToastShort(ExpressDetailModifyPhoneActivity.this,"手机号码不正确");
                    return;
                }
                // Comparing with the starting number stops a request that would change nothing and
                // could still charge for a resent message.
                if(mPhone.equals(phone)){
                    ToastTool.showToastShort(ExpressDetailModifyPhoneActivity.this,"请输入新的手机号码");
                    return;
                }

                // Disabled here before the dialog opens, so repeated taps cannot open several
                // dialogs or send duplicate requests.
                submit.setClickable(false);
                hideInput();
                final CommonAlertDialog dialog = new CommonAlertDialog(ExpressDetailModifyPhoneActivity.this);
                dialog.setTitle("提示");
                // The message warns that resending the pickup text costs the sender one message
                // fee; the cancel-side button saves only.
                dialog.setMessage("修改信息后向收件人重发取件短信，将收取您一条短信费用，是否重发短信？", Gravity.CENTER);
                dialog.setBtnCancelTitle("仅保存", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        //不重新发送
                        dialog.dismiss();
                        // false posts isResend 0, so the number is updated without a new message.
                        updateExpress(phone, false);

                    }
                });
                dialog.setBtnConfirmTitle("保存并发送", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        //重新发送短信
                        dialog.dismiss();
                        // true posts isResend 1, so the number is updated and the message is sent
                        // again.
                        updateExpress(phone, true);
                    }
                });
                dialog.show();
            }
        });
    }

    public void showInput(){
        //延时弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inManager = (InputMethodManager) et_express_phone.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inManager.showSoftInput(et_express_phone, 0);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void doNet() {
        setTitle("修改收件人手机号");
        setRightBtnText("保存");
        setRightBtnVisible(true);

        mExpressId = getIntent().getStringExtra("expressId");
        mExpressCode = getIntent().getStringExtra("expressCode");
        mSiteType = getIntent().getIntExtra("siteType", 1);
        mPhone = getIntent().getStringExtra("phone");

        tv_express_id.setText(mExpressCode);
        et_express_phone.setText(mPhone);
        // Puts the cursor after the prefilled number so typing appends to it; this calls length on
        // mPhone, so the intent is expected to carry "phone".
        et_express_phone.setSelection(mPhone.length());
        showInput();
    }


    /**
     * phone is the already validated entry. The request goes to the same update endpoint as the
     * address screen, with customerPhone as the changed field.
     */
    private void updateExpress(String phone, final boolean isResend) {
        setProcessTitle("修改中...");
        showLoading();
        Map<String, Object> bundle = new HashMap<>();
        bundle.put("expressId", mExpressId);
        bundle.put("isResend", isResend ? 1 : 0);//是否重新发送短信，0:不发送，1：发送
        bundle.put("siteType", mSiteType);
        bundle.put("customerPhone", phone);
        RequestClient<Void> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.dispatchUpdateExpressUrl(), Void.class, bundle, new PostCallBack<Void>() {
            @Override
            public void onResponse(Void obj) {
                showContent();
                // Enabled again before finish is scheduled; finish runs at 1000 ms, ahead of the
                // 1500 ms popup dismissal.
                submit.setClickable(true);
                if (mSVProgressHUD != null) {
                    mSVProgressHUD.showSuccessWithStatus("修改成功");
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSVProgressHUD != null) {
                            mSVProgressHUD.dismissImmediately();
                        }
                    }
                }, 1500);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                // Enabled again so the user can correct the number and retry; the error popup uses
                // the BlackCancel mask and is dismissed after 1500 ms.
                submit.setClickable(true);
                if (mSVProgressHUD != null) {
                    mSVProgressHUD.showErrorWithStatus(StringUtil.getStringValue(responseBody.getMsg()), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSVProgressHUD != null) {
                            mSVProgressHUD.dismissImmediately();
                        }
                    }
                }, 1500);
            }
        });
    }

    public void hideInput(){
        // Called before the dialog is shown, so the keyboard does not overlap it.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }
}
