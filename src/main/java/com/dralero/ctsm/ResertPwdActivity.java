/*
 * Starts a password reset: it checks the entered phone number with the server, then requests an
 * SMS verification code for it. Tapping OK checks the length and calls doGetPhoneIsCheck. When
 * that request succeeds, doSuccess calls getCheckNum; when that one succeeds, the code and phone
 * go into preferences and ResetPasswdInputCodeActivity opens with the phone as an extra. Both
 * requests report back through the NetWorkListener methods here, which tell them apart by request
 * type.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.CheckCodeBeans;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PersonalUtils;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

public class ResertPwdActivity extends BaseActivity implements NetWorkListener {
	ClearEditText mEtPhone;

	Button mBtnGetVerifyCode;
	ClearEditText mEtVerifyCode;

	ClearEditText mEtPasswd;
	CheckBox mCbShowPasswd;
	private String pwd;

	ClearEditText mEtPasswdRepeat;
	CheckBox mCbShowPasswdRepeat;

	Button mBtnOk;

	String mVerifyCode;
	private String verifyCode;
	private String phone;// 获取验证码的电话号码

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int next = msg.what - 1;
			if (next < 0) {
				mBtnGetVerifyCode.setText("获取验证码");
				mBtnGetVerifyCode.setClickable(true);
			} else {
				mBtnGetVerifyCode.setText(new StringBuilder()
						.append(msg.what).append("秒").toString());

				Message message = Message.obtain();
				message.what = next;
				handler.sendMessageDelayed(message, 1000);
			}
		}
	};

	@Override
	public int getContentViewResource() {
		return R.layout.resert_pwd_layout;
	}

	@Override
	public void initComponent() {
		setTitle("输入手机号");
		mEtPhone = (ClearEditText) findViewById(R.id.et_phone);

		mBtnOk = (Button) findViewById(R.id.btn_ok);

	}

	@Override
	public void doNet() {
	}

	@Override
	public void setListener() {
		mBtnOk.setOnClickListener(this);
		mEtPhone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			// Only the character count is checked here: "1380013800" (10 characters) is refused,
			// while any 11 characters go on to the server check.
			if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
				ToastTool.showToastShort(this, "手机号码不能为空");
			} else if (mEtPhone.getText().toString().length()!=11) {
				ToastTool.showToastShort(this, "请输入正确的手机号码");
			} else {
				doGetPhoneIsCheck(mEtPhone.getText().toString());
			}

			break;
		}
	}

	/**
	 * 重置密码
	 */
	private void resertPwd() {
		pwd = mEtPasswd.getText().toString();
		String passwdRep = mEtPasswdRepeat.getText().toString();
		verifyCode = mEtVerifyCode.getText().toString();
		if (!TextUtils.isEmpty(verifyCode) && verifyCode.equals(mVerifyCode)) {
			if (TextUtils.isEmpty(pwd)) {
				ToastTool.showToastShort(this, "密码不能为空");
			} else if (pwd.length() <= 5) {
				ToastTool.showToastShort(this, "密码长度不能小于6位");
			} else if (TextUtils.isEmpty(passwdRep)) {
				ToastTool.showToastShort(this, "重复密码不能为空");
			} else if (!pwd.equals(passwdRep)) {
				ToastTool.showToastShort(this, "两次密码输入不一致");
			} else {
				try {
					BaseResponse checkCodeBeans = new BaseResponse(
							NetmonitorManager.PWD_RESERT_TYPE, false);
					checkCodeBeans.setRequest(PackageUtil.buildResertPwdPackage(
							phone, verifyCode, pwd));
					setProcessTitle("修改中...");
					showLoading();
					NetmonitorManager.doNewWork(checkCodeBeans, this, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			ToastTool.showToastShort(this, "请输入正确的验证码");
		}
	}

	/**
	 * 获取验证码
	 */
	private void getCheckNum() {
		// If PersonalUtils.isRightPhone rejects the number, nothing is sent and no toast appears,
		// so the flow stops quietly after the user check.
		phone = mEtPhone.getText().toString();
		if (PersonalUtils.isRightPhone(phone)) {
			try {
				CheckCodeBeans checkCodeBeans = new CheckCodeBeans(
						NetmonitorManager.GET_MSGCODE_TYPE, false);
				checkCodeBeans.setRequest(PackageUtil.buildCheckCodePackage(
						phone, "01"));
				setProcessTitle("发送中...");
				showLoading();
				NetmonitorManager.doNewWork(checkCodeBeans, this, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 校验用户手机号
	public void doGetPhoneIsCheck(String phone) {
		try {
			// parsingData has an empty body, so for this check only whether doSuccess or doError
			// fires decides what happens next.
			BaseResponse updateBean = new BaseResponse(
					NetmonitorManager.TYPE_GET_USER_CHECK, true) {
				@Override
				protected void parsingData(byte[] response) {

				}
			};
			setProcessTitle("处理中...");
			showLoading();
			updateBean.setRequest(PackageUtil.buildGetUserCheckPhone(phone));
			NetmonitorManager.doNewWork(updateBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doSuccess(BaseResponse response) {
		// showContent comes first so the loading view is cleared for every response type.
		showContent();
		if (response.getRequestType() == NetmonitorManager.GET_MSGCODE_TYPE) {
			// The code is read from response.getRequest() through PackageUtil.readField; the
			// length 6 matches the six-character check on the code screen.
			String verifyCode = PackageUtil.readField(69, 6,
					response.getRequest());
			// These two keys hand data to later steps: the code screen compares input with the
			// stored code, and the new-password screen reads both back to build its reset request.
			PrefsUtil.set(this, "Cst.PN_CURRENT_USER_VERIFYCODEE", verifyCode);
			PrefsUtil.set(this, "Cst.PN_CURRENT_USER_VERIFYPHONE", mEtPhone
					.getText().toString());
			Intent intent = new Intent(this, ResetPasswdInputCodeActivity.class);
			intent.putExtra("phone", mEtPhone.getText().toString());
			startActivity(intent);

		}
		// A passed user check chains straight into the SMS request, so the two server calls always
		// run in this order.
		if (response.getRequestType() == NetmonitorManager.TYPE_GET_USER_CHECK) {
			getCheckNum();
		}
	}

	@Override
	public void doError(BaseResponse response) {
		showContent();
		if (response.getRequestType() == NetmonitorManager.TYPE_GET_USER_CHECK) {
			// Known network-failure texts become a generic check-your-network toast; any other
			// server message is shown as sent.
			if (!response.getErrorMessage().equals("网络请求失败，请检查您的网络！")
					&& !response.getErrorMessage().equals("网络连接异常，请检查您的网络！")
					&& !response.getErrorMessage().equals("网络连接异常，请检查您的网络！")) {
				ToastTool.showToastShort(this, response.getErrorMessage());
			} else {
				ToastTool.showToastShort(this, "请检查网络是否正常");

			}
		}
		// SMS request failures show the server message without that filtering.
		if (response.getRequestType() == NetmonitorManager.GET_MSGCODE_TYPE) {
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
	}
}
