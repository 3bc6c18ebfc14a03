/*
 * Collects a courier's basic details and registers them through UserRepo. A RegisterData parcel
 * arrives in the intent under "info". The company picker (request 101) sets its express company id
 * and the sex dialog sets its sex, while submitRegisterInfo copies the typed branch, name and ID
 * number into it after validation. The same object is saved under "info" and reassigned from the
 * saved state in onCreate after super.onCreate returns. A successful registration sets RESULT_OK
 * and finishes.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.RegisterData;
import com.dralero.ctsm.dialog.SelectUserSexDialog;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

public class RegisterDetailNewActivity extends BaseActivity{

    private View layout_company;
    private TextView tv_company_name;
    private ClearEditText et_dept_name;
    private ClearEditText et_courier_name;
    private TextView tv_user_sex;
    private ClearEditText et_china_id;
    private View layout_sex;
    private Button btn_next_register;

    private RegisterData registerData;
    private SelectUserSexDialog selectUserSexDialog;

    private UserRepo mUserRepo = new UserRepoImpl();

    private void initView() {
        layout_company = findViewById(R.id.layout_company);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);

        et_dept_name = (ClearEditText) findViewById(R.id.et_dept_name);
        et_courier_name = (ClearEditText) findViewById(R.id.et_courier_name);
        et_china_id = (ClearEditText) findViewById(R.id.et_china_id);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        layout_sex = findViewById(R.id.layout_sex);
        btn_next_register = (Button) findViewById(R.id.btn_next_register);
    }

    /**
     * Reuses one dialog, and touching outside it does not dismiss it. This activity is its
     * listener, so the man and woman choices come back to onClick, which records the sex and
     * dismisses the dialog.
     */
    private void userSelectSex() {
        if (selectUserSexDialog == null) {
            selectUserSexDialog = new SelectUserSexDialog(this,
                    R.style.popupStyle);
            selectUserSexDialog.setCanceledOnTouchOutside(false);
        }
        selectUserSexDialog.setListener(this);
        selectUserSexDialog.show();
    }

    /**
     * Checks company, branch, sex, name and then ID number, stopping at the first failure with its
     * own toast; registerData changes only once all of them pass. The ID check looks at length
     * alone: 18 characters pass and 17 or 19 fail, whatever the characters are.
     */
    private void submitRegisterInfo() {
        if (registerData.getExpressCompanyId() == null ||
                registerData.getExpressCompanyId().length() == 0){
            ToastTool.showToastShort(this, "请选择快递公司");
            return ;
        }

        String dept_name = et_dept_name.getText().toString();
        if (dept_name.length() == 0) {
            ToastTool.showToastShort(this, "请填写分部名称");
            return;
        }

        // Sex is checked through the label, which only the dialog choices set.
        String sex = tv_user_sex.getText().toString();
        if (sex.length() == 0) {
            ToastTool.showToastShort(this, "请选择性别");
            return;
        }

        String courierName= et_courier_name.getText().toString();
        if (courierName.length() == 0) {
            ToastTool.showToastShort(this, "请填写姓名");
            return;
        }
        String chinaId = et_china_id.getText().toString();
        if(18 != chinaId.length()) {
            ToastTool.showToastShort(CTSMApplication.getInstance(),"请填写正确的身份证号码");
            return;
        }

        registerData.setRealName(courierName);
        registerData.setExpressBranch(dept_name);
        registerData.setIdCardNum(chinaId);

        register();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_sex:
                userSelectSex();
                break;
            case R.id.tv_user_sex_man:
                // Stored as 1 for 男 and 0 for 女.
                registerData.setSex(1);
                tv_user_sex.setText("男");
                if (selectUserSexDialog != null) {
                    selectUserSexDialog.dismiss();
                }
                break;
            case R.id.tv_user_sex_woman:
                registerData.setSex(0);
                tv_user_sex.setText("女");
                if (selectUserSexDialog != null) {
                    selectUserSexDialog.dismiss();
                }
                break;
            case R.id.layout_company:
                Intent intent = new Intent(RegisterDetailNewActivity.this,ExpressQryCompanyActivity.class);
                // Passes the area id on; the picked company comes back as request 101.
                intent.putExtra("areaId", registerData.getAreaId());
                startActivityForResult(intent,101);
                break;
            case R.id.btn_next_register:
                submitRegisterInfo();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing. Otherwise site_id becomes the express company id and
        // site_name is shown.
        if(requestCode == 101 && resultCode == RESULT_OK) {
            String siteName = data.getStringExtra("site_name");
            String siteId = data.getStringExtra("site_id");
            registerData.setExpressCompanyId(siteId);
            tv_company_name.setText(siteName);
        }
    }

    @Override
    public void initComponent() {
        setTitle("基本资料");
        initView();
    }

    @Override
    public void doNet() {

        // The registration parcel from the caller. submitRegisterInfo and the click handlers
        // dereference it, so it must be present.
        Intent intent = getIntent();
        //noinspection ConstantConditions
        registerData = intent.getParcelableExtra("info");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the parcel keeps the chosen company and sex across recreation.
        outState.putParcelable("info",registerData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            registerData = savedInstanceState.getParcelable("info");
        }

    }

    @Override
    public void setListener() {
        layout_company.setOnClickListener(this);
        layout_sex.setOnClickListener(this);
        btn_next_register.setOnClickListener(this);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_register_input_detail_new;
    }

    /**
     * Shows the loading view while the request runs. On success it toasts, sets RESULT_OK for the
     * caller and finishes; on error it restores the form and toasts the message passed through
     * StringUtil.getStringValue.
     */
    private void register() {
        setProcessTitle("提交中...");
        showLoading();
        mUserRepo.register(registerData, new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult obj) {
                showContent();
                ToastTool.showToast(RegisterDetailNewActivity.this, "注册成功!", 1);

                setResult(RESULT_OK);
                RegisterDetailNewActivity.this.finish();
            }

            @Override
            protected void onError(ErrorResult error) {
                showContent();
                ToastTool.showToastShort(RegisterDetailNewActivity.this, StringUtil.getStringValue(error.getMsg()));
            }
        });

    }


}
