/*
 * Runs the registration screen, which collects a region, real name, sex, phone, SMS code,
 * six-character password and an optional recommender phone into one RegisterData and submits it.
 * The region is filled either by geocoding the device location through LocationHelper or from
 * AreaPickActivity's result, and both write the same province, city and area fields. Tapping the
 * code button first asks the server whether the phone is taken, then requests a code and starts a
 * 60-second countdown on the handler. The next button validates fields in a fixed order before
 * calling register, and success returns RESULT_OK to the caller. mRegisterData is created only in
 * doNet, so every path that writes to it relies on doNet having run.
 */
package com.dralero.ctsm.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.area.AreaPickActivity;
import com.dralero.ctsm.activity.baidu.LocationHelper;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.Area;
import com.dralero.ctsm.bean.AreaBean;
import com.dralero.ctsm.bean.AreaCodeSelectBean;
import com.dralero.ctsm.bean.RegisterData;
import com.dralero.ctsm.dialog.RegisterCityConfirmDialog;
import com.dralero.ctsm.dialog.SelectUserSexDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.CheckAccountResult;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.pickerview.MyOptionsPickerView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册界面。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for AreaPickActivity; onActivityResult matches it to copy the picked province,
     * city and area into mRegisterData.
     */
    private static final int REQUEST_CODE_PICK_AREA = 100;
    /**
     * When a result with this code comes back OK, this screen passes RESULT_OK on to its own
     * caller and finishes.
     */
    private static final int REQUEST_CODE_REG = 200;
    private RegisterCityConfirmDialog cityConfirmDialog;
    private ClearEditText mEtPhone, mEtVerifyCode, mEtPasswd;
    private ClearEditText et_courier_name,et_recommend_phone;
    private View layout_sex;
    private TextView tv_user_sex;
    private CheckBox mCbShowPasswd;
    private CheckBox mCbAgreeUserNote;
    private TextView mBtnGetVerifyCode;
    private TextView tv_show_user_need_know;
    private Button mBtnOk;
    /**
     * Single registration record shared by the geocoding callback, the area picker result, the sex
     * options and nextStep, then sent whole by checkCode.
     */
    private RegisterData mRegisterData;
    private String mPhone;
    private String mVerifyCode;
    private String mPasswd;
    private String mRecommendPhone;
    private LocationHelper mLocationHelper;
    /**
     * Countdown for the code button: each message's what is the number of seconds to show, and
     * every step re-posts what minus one after a second.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Trace: sendCode posts 60, so the label reads "60秒" down to "1秒". The message with
            // what 0 then gives -1, which restores the label and clickability about 61 seconds
            // after sending.
            int time = msg.what - 1;
            if (time < 0) {
                mBtnGetVerifyCode.setText("获取验证码");
                mBtnGetVerifyCode.setClickable(true);
                return;
            }

            mBtnGetVerifyCode.setText(msg.what + "秒");
            Message m = Message.obtain();
            m.what = msg.what - 1;
            handler.sendMessageDelayed(m, 1000);
        }
    };
    private SelectUserSexDialog selectUserSexDialog;
    private TextView tvShow;
    private TextView tvCity;
    private View llLocation;
    private TextView tvAreaCode;
    private View llAreaCode;
    private PermissionsRequester locationPermissionsRequester;
    /**
     * The sex option ids also arrive here, because userSelectSex sets this activity as the
     * dialog's listener.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_sex:
                KeyBoardUtils.hideKeyboard(this.getCurrentFocus(), this);
                userSelectSex();
                break;
            //获取验证码
            case R.id.btn_get_verify_code:
                requestCheckMobile();
                break;
            case R.id.btn_next:
                nextStep();
                break;
            case R.id.ll_area_code:
                Intent intent = new Intent(this, AreaPickActivity.class);
                startActivityForResult(intent,REQUEST_CODE_PICK_AREA);
                break;
            case R.id.ll_location:
                Intent selectCityIntent=new Intent();
                selectCityIntent.setClass(this,SelectCityActivity.class);
                // 1001 is matched in onActivityResult only together with result code 101.
                startActivityForResult(selectCityIntent,1001);
                break;
            case R.id.tv_get_location:
                // The system location switch is checked before any permission request, so the
                // permission prompt appears only when location is on.
                if(isLocationEnabled()){
                    requestLocationPermission();
                }else {
                    ToastTool.showToast(this, "您还未开启定位，请先开启", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.tv_user_sex_man:
                // Sex is stored as 1 for 男 and 0 for 女, and the label text set next is what
                // nextStep later checks.
                mRegisterData.setSex(1);
                tv_user_sex.setText("男");
                if(selectUserSexDialog!=null)
                    selectUserSexDialog.dismiss();
                break;
            case R.id.tv_user_sex_woman:
                mRegisterData.setSex(0);
                tv_user_sex.setText("女");
                if(selectUserSexDialog!=null)
                    selectUserSexDialog.dismiss();
                break;
        }
    }

    /**
     * From KitKat on, any location mode other than off counts as enabled, and a missing setting
     * counts as off. Older versions count it as enabled when the allowed-providers list is
     * non-empty.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode;
            try {
                locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
    /**
     * 执行注册处理
     */
    private void nextStep() {
        String areaCode = tvAreaCode.getText().toString();
        // Every one of the three ids must be positive, so a region counts as chosen only after
        // geocoding or the area picker has filled all of them.
        if(!(mRegisterData.getProvinceId()>0 && mRegisterData.getCityId()>0 && mRegisterData.getAreaId()>0)){
            ToastTool.showToastLong(this, "请选择行政区");
            return;
        }
        // Each check below shows a toast, usually focuses the field and opens the keyboard, then
        // returns, so the user sees one error at a time in this order.
        mPhone = mEtPhone.getText().toString();
        mVerifyCode = mEtVerifyCode.getText().toString();
        mPasswd = mEtPasswd.getText().toString();
        String courierName = et_courier_name.getText().toString();
        if(courierName.length()==0){
            ToastTool.showToastShort(this, "请填写真实姓名");
            et_courier_name.requestFocus();
            KeyBoardUtils.showKeyboard(et_courier_name, this);
            return;
        }
        // Only letters, digits and CJK unified ideographs are allowed. For example "张三" passes,
        // while "John Smith" fails because of the space.
        if (!Pattern.matches("^[A-Za-z\\d\\u4E00-\\u9FA5]+$", courierName)) {
            et_courier_name.requestFocus();
            ToastTool.showToast(this,"姓名格式不规范请重新输入", Toast.LENGTH_SHORT);
            KeyBoardUtils.showKeyboard(et_courier_name, this);
            return;
        }
        // Length counts characters, so six Chinese characters pass but seven letters fail.
        if (courierName.length() > 6) {
            et_courier_name.requestFocus();
            ToastTool.showToast(this,"姓名长度不能超过6个字符", Toast.LENGTH_SHORT);
            KeyBoardUtils.showKeyboard(et_courier_name, this);
            return;
        }
        // The sex label stays empty until an option in the sex dialog sets it.
        if (tv_user_sex.getText().toString().length() == 0) {
            ToastTool.showToastShort(this, "请选择性别");
            return;
        }
        if (TextUtils.isEmpty(mPhone)) {
            ToastTool.showToastShort(this, "手机号码不能为空");
            mEtPhone.requestFocus();
            KeyBoardUtils.showKeyboard(mEtPhone, this);
            return;
        }
        // Only the length is checked here, so any 11 characters pass this step.
        if (mPhone.length() != 11) {
            ToastTool.showToastShort(this, "请输入正确手机号码");
            mEtPhone.requestFocus();
            KeyBoardUtils.showKeyboard(mEtPhone, this);
            return;
        }
        if (TextUtils.isEmpty(mVerifyCode) || mVerifyCode.length() != 6) {
            ToastTool.showToastShort(this, "请输入正确验证码");
            mEtVerifyCode.requestFocus();
            KeyBoardUtils.showKeyboard(mEtVerifyCode, this);
            return;
        }
        // Only the length is checked, so any six characters pass this step.
        if (mPasswd.length() != 6) {
            ToastTool.showToastShort(this, "请输入六位数的数字密码");
            mEtPasswd.requestFocus();
            KeyBoardUtils.showKeyboard(mEtPasswd, this);
            return;
        }
        if (!mCbAgreeUserNote.isChecked()) {
            ToastTool.showToastShort(this, "请阅读并勾选用户须知");
            return;
        }
        mRecommendPhone = et_recommend_phone.getText().toString();
        // An empty recommender never matches, because the phone has already passed the
        // 11-character check, so leaving the field blank is accepted.
        if (mPhone.equals(mRecommendPhone)) {
            ToastTool.showToastShort(this, "不能自己推荐自己哦！");
        } else {
            mRegisterData.setRealName(courierName);
            mRegisterData.setPhone(mPhone);
            mRegisterData.setUserPwd(mPasswd);
            mRegisterData.setRecommendPerson(mRecommendPhone);
            //检查验证码
            checkCode(mVerifyCode);
        }
    }

    // ----------- BaseActivity 接口 ----------- //

    @Override
    public int getContentViewResource() {
        return R.layout.activity_register;
    }

    @Override
    public void initComponent() {
        setTitle("注册");

        findViewById(R.id.tv_get_location).setOnClickListener(this);
        et_courier_name = (ClearEditText) findViewById(R.id.et_courier_name);
        // 限制输入字符
        et_courier_name.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                } else {
                    if (Pattern.matches("^[A-Za-z\\d\\u4E00-\\u9FA5]+$", source))
                        return null;
                    else
                        return "";
                }
            }
        }});
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        layout_sex = findViewById(R.id.layout_sex);
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvCity = (TextView) findViewById(R.id.tv_city);
        llLocation = findViewById(R.id.ll_location);
        tvAreaCode = (TextView) findViewById(R.id.tv_area_code);
        llAreaCode = findViewById(R.id.ll_area_code);
        mBtnOk = (Button) findViewById(R.id.btn_next);
        mEtPhone = (ClearEditText) findViewById(R.id.et_phone);
        mEtVerifyCode = (ClearEditText) findViewById(R.id.et_verify_code);
        mEtPasswd = (ClearEditText) findViewById(R.id.et_passwd);
        mEtPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 密码默认是隐藏的
        et_recommend_phone = (ClearEditText) findViewById(R.id.et_recommend_phone);
        mCbShowPasswd = (CheckBox) findViewById(R.id.cb_show_password);
        mCbAgreeUserNote = (CheckBox) findViewById(R.id.cb_agree_user_note);
        mBtnGetVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);
        tv_show_user_need_know = (TextView)findViewById(R.id.tv_show_user_need_know);
        tv_show_user_need_know.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_show_user_need_know.getPaint().setAntiAlias(true);

        mLocationHelper=new LocationHelper();
        // Geocoding fills the same fields as the area picker, so either source satisfies the
        // region check in nextStep.
        mLocationHelper.init(this, true, new LocationHelper.OnLocationCallback() {
            @Override
            public void onLocationSuccess(double latitude, double longitude, String name) {
                // The helper is stopped after the first fix, so later movement does not change the
                // region.
                mLocationHelper.stop();
            }

            @Override
            public void onGeoSuccess(String areaId,String area,String cityId,String city,String provinceId,String province) {
                mRegisterData.setAreaId(StringUtil.getSafeInt(areaId));
                mRegisterData.setArea(area);
                mRegisterData.setCity(city);
                // cityId and provinceId go through Integer.parseInt, which throws
                // NumberFormatException for null or non-numeric text, while areaId goes through
                // StringUtil.getSafeInt.
                mRegisterData.setCityId(Integer.parseInt(cityId));
                mRegisterData.setProvince(province);
                mRegisterData.setProvinceId(Integer.parseInt(provinceId));
                tvAreaCode.setText(mRegisterData.getProvince()+mRegisterData.getCity()+mRegisterData.getArea());
                // Ends the loading state that doNet showed when it started locating.
                showContent();
            }

            @Override
            public void onLocationError(String desc) {
                // Location failure also ends the loading state, and the region must then be picked
                // by hand.
                showContent();
            }
        });

    }

    @Override
    public void doNet() {
        // mRegisterData must exist before the location helper starts, because onGeoSuccess writes
        // into it.
        mRegisterData = new RegisterData();
        showLoading();
        if(mLocationHelper!=null)
            mLocationHelper.start();
        mCbShowPasswd.setChecked(false);
        // The password starts hidden and the user-notice box starts checked.
        mCbAgreeUserNote.setChecked(true);

    }

    @Override
    public void setListener() {
        tv_show_user_need_know.setOnClickListener(this);
        mBtnOk.setOnClickListener(this);
        mBtnGetVerifyCode.setOnClickListener(this);
        llLocation.setOnClickListener(this);
        llAreaCode.setOnClickListener(this);

        mCbShowPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The cursor position is read before the switch and restored afterwards, so it
                // stays where it was when the password is shown or hidden.
                if (b) {
                    // 设置成可见
                    int pos = mEtPasswd.getSelectionStart();
                    mEtPasswd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mEtPasswd.setSelection(pos);
                }
                else {
                    // 设置成不可见
                    int pos = mEtPasswd.getSelectionStart();
                    mEtPasswd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mEtPasswd.setSelection(pos);
                }
            }
        });


        layout_sex.setOnClickListener(this);
    }

    private void userSelectSex() {
        // The dialog is created once and reused. Its listener is set again on every show, so its
        // option clicks reach onClick.
        if (selectUserSexDialog == null) {
            selectUserSexDialog = new SelectUserSexDialog(this, R.style.popupStyle);
            selectUserSexDialog.setCanceledOnTouchOutside(true);
        }
        selectUserSexDialog.setListener(this);
        selectUserSexDialog.show();
    }

    // ----------- Activity 接口 ----------- //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_REG is tested first and needs RESULT_OK, and the area pick also needs
        // RESULT_OK. The city pick needs result code 101, and the permission-settings return is
        // handled whatever its result code.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REG) {
            setResult(RESULT_OK);
            finish();
        }else if(requestCode == REQUEST_CODE_PICK_AREA && resultCode == RESULT_OK){

            // Assumes data carries all three Area extras; the picked names are joined into
            // tvAreaCode, as in onGeoSuccess.
            Area provinceArea = data.getParcelableExtra("key_province");
            Area cityArea = data.getParcelableExtra("key_city");
            Area areaArea = data.getParcelableExtra("key_area");

            mRegisterData.setProvinceId(provinceArea.getAreaId());
            mRegisterData.setProvince(provinceArea.getAreaName());
            mRegisterData.setCityId(cityArea.getAreaId());
            mRegisterData.setCity(cityArea.getAreaName());
            mRegisterData.setAreaId(areaArea.getAreaId());
            mRegisterData.setArea(areaArea.getAreaName());
            tvAreaCode.setText(mRegisterData.getProvince()+mRegisterData.getCity()+mRegisterData.getArea());
        }else if(requestCode == 1001 && resultCode == 101){
            // The picked city is shown in tvCity only and is not written into mRegisterData.
            tvCity.setText(((AreaBean) data.getParcelableExtra("city")).getAreaName());
        }else if(requestCode==PermissionsConstants.RC_LOCATION_PERMISSION_SETTING){
            // Coming back from the permission settings screen re-runs the request, so granting
            // there starts locating.
            requestLocationPermission();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLocationHelper!=null){
            // Stops location updates and drops any pending countdown messages, so neither callback
            // touches views after destroy.
            mLocationHelper.stop();
        }
        handler.removeCallbacksAndMessages(null);
    }

    // ----------- 内部函数 ----------- //

    UserRepo mUserRepo = new UserRepoImpl();

    /**
     * Validates the phone locally, asks the server whether it is registered, and calls sendCode
     * only when it is not.
     */
    private void requestCheckMobile() {
        final String phone = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToastShort(this, "手机号码不能为空");
            mEtPhone.requestFocus();
            return;
        }
        if (phone.length() != 11) {
            ToastTool.showToastShort(this, "请输入正确手机号码");
            mEtPhone.requestFocus();
            return;
        }
        setProcessTitle("请稍候...");
        showLoading();
        mUserRepo.checkMobile(phone, new BaseCallback<CheckAccountResult>() {
            @Override
            protected void onSuccess(CheckAccountResult checkAccountResult) {
                // A screen that is finishing or destroyed ignores the result, so no toast or view
                // change runs after it closes.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showContent();

                //查询结果为true，手机号已经存在
                if (checkAccountResult != null && checkAccountResult.isResult()) {
                    ToastTool.showToastShort(RegisterActivity.this, "该手机号已注册，请直接登录");
                }else{
                    sendCode(phone);
                }

            }

            @Override
            protected void onError(ErrorResult result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showContent();
                ToastTool.showToastShort(RegisterActivity.this, result.getMsg());

            }
        });

    }

    /**
     * 注册获取验证码请求
     */
    private void sendCode(final String phone) {

        // Repeats the phone checks from requestCheckMobile before calling the code request.
        if (TextUtils.isEmpty(phone)) {
            ToastTool.showToastShort(this, "手机号码不能为空");
            mEtPhone.requestFocus();
            return;
        }
        if (phone.length() != 11) {
            ToastTool.showToastShort(this, "请输入正确手机号码");
            mEtPhone.requestFocus();
            return;
        }
        setProcessTitle("发送中...");
        showLoading();

        mUserRepo.getRegCode(phone, new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showContent();

                // Set only after the code request succeeds. The countdown's final message makes
                // the button clickable again, so a failed request leaves it usable.
                mBtnGetVerifyCode.setClickable(false); // 发送完成之后不能按，方式重复发送验证码
                Message msg = Message.obtain();
                msg.what = 60;
                handler.sendMessageDelayed(msg, 1000);
            }

            @Override
            protected void onError(ErrorResult result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showContent();
                ToastTool.showToastShort(RegisterActivity.this, result.getMsg());

            }
        });

    }

    /**
     * Stores the typed code in mRegisterData and submits the whole record. On success the caller
     * receives RESULT_OK and this screen finishes. On error the message is shown through
     * StringUtil.getStringValue and the form stays open for correction.
     */
    private void checkCode(String mobileSmsVerifyCode) {
        mRegisterData.setMobileSmsVerifyCode(mobileSmsVerifyCode);
        setProcessTitle("请稍候...");
        showLoading();
        mUserRepo.register(mRegisterData, new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult result) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                showContent();
                ToastTool.showToast(RegisterActivity.this, "注册成功!", Toast.LENGTH_LONG); // 快递员注册完成
                setResult(RESULT_OK);
                finish();
            }

            @Override
            protected void onError(ErrorResult result) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                showContent();
                ToastTool.showToastShort(RegisterActivity.this, StringUtil.getStringValue(result.getMsg()));

            }
        });


    }

    /**
     * Posts areaId to the area-code list endpoint and opens the picker with the returned list. An
     * empty or null list only shows a toast.
     */
    private void getAreaCodeList(final int areaId){
        showLoading();
        Map<String,Object> param=new HashMap<>();
        param.put("areaId",areaId);
        RequestClient<ArrayList<AreaCodeSelectBean>> requestClient=new RequestClient<>(this);
        requestClient.postRequest(AppInterface.registGetAreaCodeListUrl(), new TypeToken<ArrayList<AreaCodeSelectBean>>() {}.getType(),param, new PostCallBack<ArrayList<AreaCodeSelectBean>>() {
            @Override
            public void onResponse(final ArrayList<AreaCodeSelectBean> data) {
                showContent();
                if(data!=null&&data.size()>0){
                    // A picker that is still showing is not replaced, so repeated responses do not
                    // stack pickers.
                    if(pvArea==null || !pvArea.isShowing()){
                        showAreaPicker(data);
                    }
                }else {
                    ToastTool.showToastShort(RegisterActivity.this,"地区列表初始化失败");
                }
            }

            @Override
            public void onFailure(ResponseBody errorData) {
                showContent();
                ToastTool.showToastShort(RegisterActivity.this,errorData.getMsg());
            }
        });
    }

    private MyOptionsPickerView<AreaCodeSelectBean> pvArea;

    /**
     * Builds a new picker on each call and stores it in pvArea, which onKeyDown checks. The first
     * entry is preselected and the keyboard is closed before showing.
     */
    public void showAreaPicker(final ArrayList<AreaCodeSelectBean> data) {

        pvArea = new MyOptionsPickerView<>(this);

        pvArea.setPicker(data);
        pvArea.setCyclic(false);
        pvArea.setSelectOptions(0);
        //设置选择的三级单位
        pvArea.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                if(data!=null){
                    data.size();
                }
            }
        });
        AbAppUtil.closeSoftInput(this);
        pvArea.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open area picker and consumes the key. Otherwise the activity
        // handles it as usual.
        if(keyCode == KeyEvent.KEYCODE_BACK && pvArea!=null && pvArea.isShowing()){
            pvArea.dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // The requester is built once and reused, and each call only asks again. Both the granted
        // and the denied callbacks start the location helper. Cancelling the prompt dismisses the
        // settings dialog.
        if(locationPermissionsRequester == null){
            locationPermissionsRequester = new PermissionsRequester(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    "腾云管家无法获取定位权限权限",
                    263,
                    new PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted() {
                            ToastTool.showToastShort(RegisterActivity.this,"开始获取定位");
                            if(mLocationHelper!=null)
                                mLocationHelper.start();
                        }

                        @Override
                        public void onPermissionsDenied() {
                            ToastTool.showToastShort(RegisterActivity.this,"无法获取到定位权限,请先开启");
                            if(mLocationHelper!=null)
                                mLocationHelper.start();
                        }

                        @Override
                        public void onPermissionsDialogCancel() {
                            locationPermissionsRequester.dismissPermissionsSettingDialog();
                        }
                    });
        }

        locationPermissionsRequester.requestPermission();
    }

    @Override
    protected void afterBasePermissionsGranted() {
        // Once the base permissions are granted, location permission is requested next.
        super.afterBasePermissionsGranted();

        //申请权限
        requestLocationPermission();
    }
}
