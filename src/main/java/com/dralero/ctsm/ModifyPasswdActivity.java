/*
 * Lets a logged-in user change their password. Pressing OK runs local checks in doModifyPasswd,
 * then doModifyPwd builds a request packet and passes it to NetmonitorManager with this activity
 * as the network listener. The reply comes back through doSuccess or doError, which act only when
 * the request type is TYPE_MODIFY_PWD. On success the saved login data is wiped and the user is
 * sent to LoginActivity; on failure a short error dialog appears and the form stays open.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.CustomProgressFailDialog;
import com.dralero.ctsm.view.CustomProgressSuccessDialog;

public class ModifyPasswdActivity extends BaseActivity implements
		View.OnClickListener, NetWorkListener {

	public static final String TAG = "ModifyPasswdActivity";

	TextView mTvTitle;
	ClearEditText mEtOldPasswd;
	ClearEditText mEtNewPasswd;
	Button mBtnOk;

	CheckBox mCbShowPasswd;
	CheckBox mCbShowPasswdRepeat;
	CustomProgressFailDialog customProgressFailDialog;
	CustomProgressSuccessDialog customProgressSuccessDialog;

	@Override
	public void setListener() {
		mBtnOk.setOnClickListener(this);
	}

	@Override
	public void initComponent() {
		mEtOldPasswd = (ClearEditText) findViewById(R.id.et_old_passwd);
		mEtNewPasswd = (ClearEditText) findViewById(R.id.et_passwd);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mCbShowPasswd = (CheckBox) findViewById(R.id.cb_show_password);
		// The checkbox only switches the new-password field between plain and masked text; the
		// old-password field keeps its layout input type.
		mCbShowPasswd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mEtNewPasswd.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					mEtNewPasswd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		// Starts the new password masked, the same state the listener sets when the box is
		// unchecked.
		mEtNewPasswd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The success dialog is built once and reused, while doError builds a new failure dialog
		// for each error.
		customProgressSuccessDialog = new CustomProgressSuccessDialog(this,
				"修改成功");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改密码");
		setRightBtnVisible(false);
	}

	void doModifyPasswd() {
		String oldPasswd = mEtOldPasswd.getText().toString();
		String newPasswd = mEtNewPasswd.getText().toString();

		// Checks run in order and the first failure shows a toast and stops the request. For
		// example, old "abc123" and new "abc123" pass the 6-character length check but are
		// rejected as identical; a 5-character password is stopped by the length check.
		if (oldPasswd.length() == 0) {
			ToastTool.showToastShort(this, "旧密码不能为空");
		} else if (newPasswd.length() == 0) {
			ToastTool.showToastShort(this, "新密码不能为空");
		} else if (oldPasswd.length() < 6 || newPasswd.length() < 6) {
			ToastTool.showToastShort(this, "密码长度至少6位");
		} else if (oldPasswd.equals(newPasswd)) {
			ToastTool.showToastShort(this, "新旧密码一样,请重新修改");
		} else {
			// Takes the id from the application's current login data just before sending.
			userId = CTSMApplication.loginBeans.userId;
			doModifyPwd(userId, oldPasswd, newPasswd);
		}
	}

	String userId = "";

	// 修改密码
	public void doModifyPwd(String userId, String oldpwd, String newpwd) {
		try {
			// The body is left empty because success needs no reply data; the request type given
			// here is what doSuccess and doError compare against.
			BaseResponse reqBean = new BaseResponse(
					NetmonitorManager.TYPE_MODIFY_PWD, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			reqBean.setRequest(PackageUtil.buildModifyPasswdPackage(userId,
					oldpwd, newpwd));
			// The loading state shown here is cleared by showContent in doError.
			showLoading();
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			// Errors while building or sending are only printed, so the user gets no message.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			doModifyPasswd();
			break;
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_modify_passwd;
	}

	@Override
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_MODIFY_PWD == response.getRequestType()) {
			customProgressSuccessDialog.show();
			// The dialog closes after 500 ms, before the 1000 ms redirect below runs.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					customProgressSuccessDialog.dismiss();
				}
			}, 500);
			mEtOldPasswd.setText("");
			mEtNewPasswd.setText("");
			// After one second, clears stored user info and login state, sets the update and ad
			// flags to "1", opens LoginActivity and finishes this screen, so the user must sign in
			// again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PrefsUtil.set(ModifyPasswdActivity.this, Constant.USER_INFO, "");
					PrefsUtil
							.set(ModifyPasswdActivity.this,
									Constant.APPTHREE_LOGIN_STATE, "");
					PrefsUtil.set(ModifyPasswdActivity.this,
							"Cst.PN_USER_MODIFY_PWD_TIME", "");
					PrefsUtil.set(ModifyPasswdActivity.this,
							"Cst.PN_IS_UPDATE", "1");
					PrefsUtil.set(ModifyPasswdActivity.this,
							"Cst.PN_IS_SEND_AD", "1");
					Intent it = new Intent(ModifyPasswdActivity.this,
							LoginActivity.class);
					startActivity(it);
					finish();
				}
			}, 1000);
		}

	}

	@Override
	public void doError(BaseResponse response) {
		if (NetmonitorManager.TYPE_MODIFY_PWD == response.getRequestType()) {
			showContent();
			// Known network-failure messages are replaced with a generic retry text; any other
			// server message is shown as it is.
			if (response.getErrorMessage().equals(
					"网络请求失败，请检查您的网络！")
					|| response.getErrorMessage()
							.equals("网络连接异常，请检查您的网络！")
					|| response.getErrorMessage()
							.equals("网络连接异常，请检查您的网络！")) {
				customProgressFailDialog = new CustomProgressFailDialog(this, "网络问题,请重试");

				customProgressFailDialog.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						customProgressFailDialog.dismiss();
					}
				}, 500);
			} else {
				customProgressFailDialog = new CustomProgressFailDialog(this, response.getErrorMessage());

				customProgressFailDialog.show();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						customProgressFailDialog.dismiss();
					}
				}, 500);
			}

		}

	}

	@Override
	public void doNet() {
	}
}
