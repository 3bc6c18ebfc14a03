/*
 * First registration step: collects phone, SMS code and password, checks them locally, and passes
 * them on to RegisterDetailActivity as a RegisterData extra. doGetVerifyCode requests a code for a
 * valid phone. doSuccess stores the code sent back by the server in mVerifyCode and starts a
 * 60-second countdown on the button through handler, and nextStep later compares the typed code
 * against mVerifyCode. Checkbox listeners toggle password visibility and keep the courier box
 * checked.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.CheckCodeBeans;
import com.dralero.ctsm.bean.RegisterData;
import com.dralero.ctsm.dialog.CustomProgressDialog;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PersonalUtils;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

public class RegisterActivity extends BaseActivity 
	implements View.OnClickListener,NetWorkListener {
	
	static final String TAG = "RegisterActivity";
	
	Button mBtnOk;
	ClearEditText mEtPhone;    //手机号
	ClearEditText mEtVerifyCode; //验证码
	ClearEditText mEtPasswd; // 密码
	ClearEditText mEtPasswdRepeat; //重复密码
	ClearEditText mEtYaoQingMa; //邀请码
	
	CheckBox mCbShowPasswdRepeat;
	CheckBox mCbShowPasswd;
	CheckBox mCbAgreeUserNote;
	CheckBox cb_is_courier;
	
	
	TextView mBtnGetVerifyCode;
	String mVerifyCode;
	
	TextView mTvGetVerifyCodeWaitTime;
	
	CustomProgressDialog mProgressDialog;
	
	//用户须知
	TextView tv_show_user_need_know;
	
	/**
	 * msg.what carries the seconds left. Each message shows that number and posts what-1 one
	 * second later. Starting from 60, the button shows 60 down to 1, and the message with 0
	 * restores the label and makes the button clickable again.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what-1<0){//完成
				mBtnGetVerifyCode.setText("获取验证码");
				mBtnGetVerifyCode.setClickable(true);
			}else{
				mBtnGetVerifyCode.setText(msg.what+"秒");
				Message message = Message.obtain();
				message.what=msg.what-1;
				handler.sendMessageDelayed(message, 1000);
			}
		};
	};
	/**
	 * 验证码倒计时
	 */
	private int mVerifyCodeCountDown;

	private String phone;
	
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private Runnable mUpdateButtonVerify = new Runnable() {
		
		@Override
		public void run() {
			mVerifyCodeCountDown -= 1;
			if(mVerifyCodeCountDown >0){
				mTvGetVerifyCodeWaitTime.setText(mVerifyCodeCountDown+"秒");
				mHandler.postDelayed(mUpdateButtonVerify, 1000);
			}else{
				mVerifyCodeCountDown = 60;
				mTvGetVerifyCodeWaitTime.setVisibility(View.GONE);
				mBtnGetVerifyCode.setVisibility(View.VISIBLE);
			}
		}
	};
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_get_verify_code:
			//获取验证码
			doGetVerifyCode();
			break;
		case R.id.tv_show_user_need_know:
			Intent intent = new Intent(this,RegisterLearningActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_next:
			//下一步
			nextStep();
			break;
		}
	}
	
	private void nextStep(){
		RegisterData data = new RegisterData();
		phone = mEtPhone.getText().toString();
		String verifyCode = mEtVerifyCode.getText().toString();
		String passwd = mEtPasswd.getText().toString();
		String passwdRepeat = mEtPasswdRepeat.getText().toString();
		
		
		// The checks run in order, and the first failure shows its toast and stops. The phone must
		// be exactly 11 characters, the code 6 characters and equal to the server's mVerifyCode,
		// the password at least 6 characters and typed twice alike, and the agreement box checked.
		if(TextUtils.isEmpty(phone)){
			ToastTool.showToastShort(RegisterActivity.this, "手机号码不能为空");
		}else if(!(phone.length()==11)){
			ToastTool.showToastShort(RegisterActivity.this, "请输入手机号码");
		}else if(verifyCode.length()!=6 || !verifyCode.equals(mVerifyCode)){
			ToastTool.showToastShort(RegisterActivity.this, "请输入正确验证码");
		}else if(!(mVerifyCode!=null && mVerifyCode.equals(verifyCode))){
			ToastTool.showToastShort(RegisterActivity.this, "验证码有误");
		}
		else if(passwd.length()<6){
			ToastTool.showToastShort(RegisterActivity.this, "密码长度至少为6");
		}else if(!passwd.equals(passwdRepeat)){
			ToastTool.showToastShort(RegisterActivity.this, "两次输入的密码不一致");
		}else if(!mCbAgreeUserNote.isChecked()){
			ToastTool.showToastShort(RegisterActivity.this, "请阅读并勾选用户须知");
		}else{
				//开始下一步
				data.phone = phone;
				data.passwd = passwd;
				// At this point the server code equals the typed one, so either could be passed
				// on.
				data.verify_code = mVerifyCode;
				Intent intent = new Intent(RegisterActivity.this, RegisterDetailActivity.class);
				intent.putExtra("info", data);
				startActivity(intent);
		}
	}
	
	/**
	 * 获取验证码
	 */
	private void doGetVerifyCode() {
		phone = mEtPhone.getText().toString();
		// If the phone fails isRightPhone, nothing is sent and no message is shown.
		if (PersonalUtils.isRightPhone(phone)) {
			try{
				CheckCodeBeans checkCodeBeans = new CheckCodeBeans(NetmonitorManager.GET_MSGCODE_TYPE,false);
				checkCodeBeans.setRequest(PackageUtil.buildCheckCodePackage(phone,"00"));
				setProcessTitle("发送中...");
				showLoading();
				NetmonitorManager.doNewWork(checkCodeBeans, this, this);
			}catch(Exception e){
				e.printStackTrace();
				showContent();
				ToastTool.showToastShort(RegisterActivity.this, "获取验证码失败");
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown messages so handler does not touch views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_register;
	}

	@Override
	public void initComponent() {
		setTitle("注册");
		
		mBtnOk = (Button) findViewById(R.id.btn_next);
		
		mEtPhone = (ClearEditText) findViewById(R.id.et_phone);
		mEtVerifyCode = (ClearEditText) findViewById(R.id.et_verify_code);
		mEtPasswd = (ClearEditText) findViewById(R.id.et_passwd);
		mEtPasswdRepeat = (ClearEditText) findViewById(R.id.et_passwd_repeat);
		mEtYaoQingMa = (ClearEditText) findViewById(R.id.et_tui_jian_ma);
		mCbShowPasswdRepeat = (CheckBox) findViewById(R.id.cb_show_password_repeat);
		mCbShowPasswd = (CheckBox) findViewById(R.id.cb_show_password);
		mCbAgreeUserNote = (CheckBox) findViewById(R.id.cb_agree_user_note);
		cb_is_courier = (CheckBox)findViewById(R.id.cb_is_courier);
		
		mBtnGetVerifyCode = (TextView) findViewById(R.id.btn_get_verify_code);
		mTvGetVerifyCodeWaitTime = (TextView) findViewById(R.id.tv_time);
		mTvGetVerifyCodeWaitTime.setVisibility(View.GONE);
		
		//用户须知
		tv_show_user_need_know = (TextView)findViewById(R.id.tv_show_user_need_know);
		tv_show_user_need_know.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_show_user_need_know.getPaint().setAntiAlias(true);//抗锯齿
	}

	@Override
	public void doNet() {
		// No request is made here; it only sets the starting checkbox states and masks both
		// password fields.
		mCbShowPasswd.setChecked(false);
		mCbShowPasswdRepeat.setChecked(false);
		mCbAgreeUserNote.setChecked(true);
		cb_is_courier.setChecked(true);
		mEtPasswd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    mEtPasswdRepeat.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	@Override
	public void setListener() {
		//用户须知
		tv_show_user_need_know.setOnClickListener(this);
		// Any change re-checks the box, so the user cannot leave it unchecked.
		cb_is_courier.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				cb_is_courier.setChecked(true);
			}
		});
		
		
		mBtnOk.setOnClickListener(this);
		mBtnGetVerifyCode.setOnClickListener(this);
		mCbShowPasswdRepeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					// TYPE_CLASS_TEXT alone shows the characters; adding the password variation
					// masks them again.
					mEtPasswdRepeat.setInputType(InputType.TYPE_CLASS_TEXT);
				}else{
					mEtPasswdRepeat.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		
		mCbShowPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					mEtPasswd.setInputType(InputType.TYPE_CLASS_TEXT);
				}else{
					mEtPasswd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
	}

	@Override
	public void doSuccess(BaseResponse response) {
		showContent();
		if(response.getRequestType() == NetmonitorManager.GET_MSGCODE_TYPE){
			// The button stays disabled until handler's countdown reaches 0, which blocks repeated
			// code requests.
			mBtnGetVerifyCode.setClickable(false);
			Message msg = Message.obtain();
			msg.what=60;
			handler.sendMessageDelayed(msg, 1000);
			CheckCodeBeans beans = (CheckCodeBeans)response;
			mVerifyCode = beans.checkCode;
		}
	}

	@Override
	public void doError(BaseResponse response) {
		// Only the code request reports errors here, and it also hides the loading view.
		if(response.getRequestType() == NetmonitorManager.GET_MSGCODE_TYPE){
			showContent();
			ToastTool.showToastShort(RegisterActivity.this, response.getErrorMessage());
		}
	}
}
