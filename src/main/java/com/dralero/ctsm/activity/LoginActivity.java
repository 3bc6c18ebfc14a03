/*
 * Runs the phone-and-password sign-in screen. Its overrides supply the layout, bind the views,
 * prefill the last used phone and the version label, and wire the listeners. The login button
 * validates both fields and passes them to the user repository. On success the returned ids and
 * token go onto the application object, the phone goes to shared preferences, a phone/password
 * pair goes to MemoryStorage, and HomeActivity replaces this screen. Phone-field edits and
 * keyboard changes call showUserPhoneOption, which lists stored numbers for a partial entry or
 * fills the password for a full one.
 */
package com.dralero.ctsm.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.UserPhonePwdAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.UserPhonePwdBean;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dialog.CommonSelectDialog;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.LoginResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.ApplicationUtil;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.InputMethodRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseActivity implements InputMethodRelativeLayout.OnSizeChangedListenner {

	private Button btnLogin;

	private InputMethodRelativeLayout layout;

	private TextView tvRegister;
	private CheckBox cbRememberPassword;
	private TextView tvForgetPwd;

	private ClearEditText mEtPhone;
	private ClearEditText mEtPasswd;
	private TextView mTvVersion;
	private View mIvLogo;
	/**
	 * Backing list for the saved-account dropdown, shared with mUserPhonePwdAdapter; it is
	 * refilled in place so the adapter keeps the same list object.
	 */
	private List<UserPhonePwdBean> mUserPhonePwdList;
	private UserPhonePwdAdapter mUserPhonePwdAdapter;
	private ListView lvUserPhonePwd;

    private CommonSelectDialog urlSelectDialog;
	private UserRepo mUserRepo = new UserRepoImpl();

	@Override
	public int getContentViewResource() {
		return R.layout.activity_login;
	}

	@Override
	public void onClick(View v) {
		// super runs first so the base class can handle its own view ids; the logo, which is also
		// registered for clicks, falls through to default here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_register:
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.tv_forget_pwd:
			intent = new Intent();
			intent.setClass(this, ResetPasswordInputPwdActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}
	public void hideInput() {
		AbAppUtil.closeSoftInput(LoginActivity.this);
	}
	private void doLogin() {
	    // Both fields are read untrimmed, so a space counts toward the 11-character phone check.
	    hideInput();
		String phone = mEtPhone.getText().toString();
		String password = mEtPasswd.getText().toString();
		checkPhonePassword(phone, password);
	}

	@Override
	public void initComponent() {
		hiddenTitle();
		getSwipeBackLayout().setEnableGesture(false);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);

		mEtPhone = (ClearEditText) findViewById(R.id.et_phone);
		mEtPasswd = (ClearEditText) findViewById(R.id.et_password);
		layout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
		mTvVersion = (TextView) findViewById(R.id.tv_version);
		mIvLogo = findViewById(R.id.iv_logo);
		cbRememberPassword = (CheckBox) findViewById(R.id.cb_remember_password);
		lvUserPhonePwd = (ListView) findViewById(R.id.lv_user_phone_pwd);
		mUserPhonePwdList = new ArrayList<>();
		// The adapter gets the list object itself, which showUserPhoneOption later clears and
		// refills.
		mUserPhonePwdAdapter = new UserPhonePwdAdapter(this,mUserPhonePwdList);
		lvUserPhonePwd.setAdapter(mUserPhonePwdAdapter);



		// Asks for storage write access only when it is not already granted, using request code
		// 100.
		int flag = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (flag != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
		}
	}

	@Override
	public void doNet() {
		// Prefills the phone saved by the last successful login.
		mEtPhone.setText(ShareManager.getValue(this, Constant.APPTHREE_USER_PHONE));
		mTvVersion.setText(ApplicationUtil.getVersionName(CTSMApplication.getInstance()));
	}

	@Override
	public void setListener() {
		tvRegister.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		layout.setOnSizeChangedListenner(this);
		mIvLogo.setOnClickListener(this);
		lvUserPhonePwd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting the phone text fires the TextWatcher below, so showUserPhoneOption runs
				// again with the chosen full number and can fill its password.
				mEtPhone.setText(mUserPhonePwdList.get(position).getUserPhone());
				lvUserPhonePwd.setVisibility(View.GONE);
			}
		});
		mEtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the phone also clears the password, so no password stays paired with a
				// blank number.
				if (s.length() == 0) {
					mEtPasswd.setText("");
				}
				showUserPhoneOption();

			}
		});
	}



	@Override
	protected void recycleViewResource() {

	}

	@Override
	protected void recycleProgerssData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		String phone = mEtPhone.getText().toString();
		String pwd = mEtPasswd.getText().toString();
		// Only a full 11-character phone with an empty password is auto-filled: the first stored
		// pair whose phone matches exactly supplies the password, and the cursor moves to its end.
		if (!TextUtils.isEmpty(phone)) {
			if (phone.length() == 11 && TextUtils.isEmpty(pwd)) {
				List<UserPhonePwdBean> pwdList = MemoryStorage.getInstance().getUserPhonePwd(phone);
				if (pwdList != null && pwdList.size() > 0) {
					for (UserPhonePwdBean bean : pwdList) {
						if (phone.equals(bean.getUserPhone())) {
							mEtPasswd.setText(bean.getPwd());
							mEtPasswd.setSelection(mEtPasswd.getText().toString().length());
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onSizeChange(boolean paramBoolean, int w, int h) {
		// When the flag is true the register link hides and the layout shifts up by a sixth of the
		// display height; for a 1920-pixel display that is a top padding of -320.
		if (paramBoolean) {
			tvRegister.setVisibility(View.GONE);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight() / 6;

			layout.setPadding(0, -height, 0, 0);
			if (mEtPhone.isFocused()) {
				showUserPhoneOption();
			}
		} else {
			tvRegister.setVisibility(View.VISIBLE);
			layout.setPadding(0, 0, 0, 0);
			// Restoring the layout also hides the dropdown so it is not left floating without the
			// keyboard.
			lvUserPhonePwd.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes every tracked activity and this one. On API above 7 it then launches the
		// home screen and ends the process; otherwise it restarts the package. Returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivityManager.getInstance().finishAllActivity();
			finish();
			if (Build.VERSION.SDK_INT > 7) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			} else {
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}

			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void checkPhonePassword(String phone, String passwd) {

		// The phone must be exactly 11 characters before the password is checked at all; for
		// example "1380000" (7) gets the phone message even when a password is typed.
		if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
			if (TextUtils.isEmpty(passwd)) {
				ToastTool.showToastLong(CTSMApplication.getInstance(), "请输入正确的密码");
				return;
			}
			requestLogin(phone, passwd);
		} else {
			ToastTool.showToastLong(CTSMApplication.getInstance(), "请输入正确的手机号码");
		}
	}

	private void requestLogin(final String phone, final String password) {
		setProcessTitle("登录中...");
		showLoading();
		showLoading();
		// The empty string and 1 are passed through to the repository as given; showContent in
		// both callbacks ends the loading state.
		mUserRepo.login(phone, password, "", 1, new BaseCallback<LoginResult>() {

			@Override
			protected void onSuccess(LoginResult data) {
				showContent();
				CTSMApplication.getInstance().setCourierId(data.getSiteCourierId());
				CTSMApplication.getInstance().setCapitalAccountId(data.getAccountId());
				CTSMApplication.getInstance().setBoxCourierId(data.getCabinetCourierId());
				CTSMApplication.getInstance().setToken(data.getCabinetToken());
				// The phone is saved whether or not the remember box is checked, so doNet prefills
				// it next time.
				ShareManager.setValue(CTSMApplication.getInstance(), Constant.APPTHREE_USER_PHONE, phone);
				// Without the remember box the pair is stored with a blank password;
				// showUserPhoneOption then clears the password and unchecks the box for that
				// number.
				if (cbRememberPassword.isChecked()) {
					MemoryStorage.getInstance().setUserPhonePwd(new UserPhonePwdBean(phone, password));
				} else {
					MemoryStorage.getInstance().setUserPhonePwd(new UserPhonePwdBean(phone, ""));
				}

				Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();
			}

			@Override
			protected void onError(ErrorResult errorResult) {
				showContent();
				ToastTool.showToastShort(LoginActivity.this, errorResult.getMsg());
			}
		});

	}

	private void showUserPhoneOption() {
		String phone = mEtPhone.getText().toString();
		// An empty field returns early and leaves the dropdown's visibility as it was.
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		List<UserPhonePwdBean> pwdList = MemoryStorage.getInstance().getUserPhonePwd(phone);
		if (pwdList != null && pwdList.size() > 0) {
			// Under 11 characters the stored matches fill the dropdown and the typed text becomes
			// the adapter key; at 11 or more the list hides.
			if (phone.length() < 11) {
				mUserPhonePwdList.clear();
				mUserPhonePwdList.addAll(pwdList);
				mUserPhonePwdAdapter.setKey(phone);
				mUserPhonePwdAdapter.notifyDataSetChanged();
				if (mUserPhonePwdList.size() > 0) {
					lvUserPhonePwd.setVisibility(View.VISIBLE);
				} else {
					lvUserPhonePwd.setVisibility(View.GONE);
				}
			} else {
				lvUserPhonePwd.setVisibility(View.GONE);
				// Auto-fill happens only when exactly one stored entry comes back. For example, a
				// single entry with a non-empty password fills the field and ticks the remember
				// box, while a blank password clears the field and unticks it.
				if (pwdList != null && pwdList.size() == 1) {
					String pwd = pwdList.get(0).getPwd();
					if (!TextUtils.isEmpty(pwd)) {
						mEtPasswd.setText(pwd);
						cbRememberPassword.setChecked(true);
					} else {
						mEtPasswd.setText("");
						cbRememberPassword.setChecked(false);
					}

				}
			}
		} else {
			lvUserPhonePwd.setVisibility(View.GONE);
		}

	}

	

}
