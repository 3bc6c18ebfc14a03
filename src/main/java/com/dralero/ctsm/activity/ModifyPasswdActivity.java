/*
 * Changes the password using an SMS verification code plus the old and new passwords. doNet reads
 * the saved phone, shows it masked, sends a code at once and raises the keyboard. A successful
 * send starts a 60-second countdown that mUpdateButtonVerify runs on mHandler, swapping the resend
 * link back in at zero. The OK button runs doModifyPassword's checks and then changePassword. On
 * success, that shows a HUD, logs out, finishes every tracked activity and opens LoginActivity.
 * The countdown value and mHandler are shared by sendCode, the runnable and onDestroy.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.ModelUtils;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改密码界面
 * 
 */
public class ModifyPasswdActivity extends BaseActivity {
	private ClearEditText mEtOldPassword;
	private ClearEditText et_user_checkcode;
	private ClearEditText mEtNewPassword;
	private TextView mPhoneView;

	/**
	 * Seconds left before resend is offered; reset to 60 both when a send succeeds and when the
	 * countdown reaches zero.
	 */
	private int mVerifyCodeCountDown = 60;
	private TextView tv_time;
	private TextView tv_resend;
	/**
	 * Created with the activity, so its callbacks run on that thread's looper; onDestroy removes
	 * all of them.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Set in doNet from shared preferences and used by sendCode, so sendCode depends on doNet
	 * having run.
	 */
	private String mPhone;

	private UserRepo mUserRepo = new UserRepoImpl();
	private SVProgressHUD mSVProgressHUD;
	public void hideInput() {
		// peekDecorView returns null when the window has no decor yet, and then nothing is hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public int getContentViewResource() {
		return  R.layout.activity_modify_passwd;
	}

	@Override
	public void initComponent() {
		mPhoneView = (TextView) findViewById(R.id.tv_phone);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_resend = (TextView) findViewById(R.id.tv_resend);
		et_user_checkcode = (ClearEditText) findViewById(R.id.et_user_checkcode);
		mEtOldPassword = (ClearEditText) findViewById(R.id.et_old_passwd);
		mEtNewPassword = (ClearEditText) findViewById(R.id.et_passwd);
		// The new password is masked from the start.
		mEtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mSVProgressHUD = new SVProgressHUD(this);
		// On EMUI at API 27 or above, both password fields are forced to plain text input type
		// with a masking transformation.
		if (ModelUtils.isEMUI() && Build.VERSION.SDK_INT >= 27) {
			mEtOldPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			mEtOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mEtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
			mEtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	@Override
	public void setListener() {
		tv_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCode();
			}
		});
		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_show_password);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The cursor position is saved before the transformation swap and restored
					// after, so toggling visibility keeps the caret in place.
					int index = mEtNewPassword.getSelectionStart();
					mEtNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mEtNewPassword.setSelection(index);
				} else {
					int index = mEtNewPassword.getSelectionStart();
					mEtNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mEtNewPassword.setSelection(index);
				}
			}
		});

		CheckBox checkBox1 = (CheckBox) findViewById(R.id.cb_show_old_password);
		checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					int index = mEtOldPassword.getSelectionStart();
					mEtOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mEtOldPassword.setSelection(index);
				} else {
					int index = mEtOldPassword.getSelectionStart();
					mEtOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mEtOldPassword.setSelection(index);
				}
			}
		});
		
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doModifyPassword();
			}
		});
	}
	
	void doModifyPassword() {
		String checkCode = et_user_checkcode.getText().toString();
		// The checks run in order: code exactly 6 characters, old password non-empty, new
		// non-empty, new exactly 6 characters, new different from old. The first failure shows a
		// toast and returns.
		if (checkCode.length() != 6) {
			ToastTool.showToastShort(this, "请输入正确的验证码");
			return;
		}
		//用于显示ToastTool 的位置
		int location[] = new int[2] ;
		// The code field's y position in the window becomes the vertical offset for the
		// top-centred toasts below.
		et_user_checkcode.getLocationInWindow(location);
		int offsetY = location[1] ;

		String oldPassword = mEtOldPassword.getText().toString();
		String newPassword = mEtNewPassword.getText().toString();
		if (oldPassword.length() == 0) {
			ToastTool.showToast(this, "旧密码不能为空", Gravity.NO_GRAVITY,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, offsetY);
			mEtOldPassword.requestFocus();
			return;
		}
		if (newPassword.length() == 0) {
			ToastTool.showToast(this, "新密码不能为空", Gravity.NO_GRAVITY,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, offsetY);
			mEtNewPassword.requestFocus();
			return;
		}
		// Only the length is checked; for example "12345" gets the six-digit message, but six
		// letters pass.
		if (newPassword.length() != 6 ) {
			ToastTool.showToast(this, "请输入6位数字新密码", Gravity.NO_GRAVITY,
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, offsetY);
			mEtNewPassword.requestFocus();
			return;
		}

		if (oldPassword.equals(newPassword)) {
			ToastTool.showToastShort(this, "新旧密码一样,请重新修改");
			mEtNewPassword.requestFocus();
			return;
		}

		changePassword(checkCode, oldPassword, newPassword);
	}
	
	@Override
	public void doNet() {
		setTitle("修改密码");
		setRightBtnVisible(false);
		mPhone = ShareManager.getValue(this, Constant.APPTHREE_USER_PHONE);
		// Keeps the first three characters and everything from index 7; "13812345678" shows as
		// "138****5678".
		String phone = mPhone.substring(0, 3) + "****" + mPhone.substring(7);
		mPhoneView.setText(phone);
		tv_time.setText(mVerifyCodeCountDown + "秒");
		// The countdown label is filled in but hidden until a send succeeds.
		tv_time.setVisibility(View.INVISIBLE);
		sendCode();
		showInput();
	}


	public void showInput(){
		// A one-shot 500 ms Timer cancels itself, then asks the input method to show the keyboard
		// for the code field from the timer thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				timer.cancel();
				InputMethodManager inputManager = (InputMethodManager) et_user_checkcode.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_user_checkcode, 0);
			}
		}, 500);
	}

	/**
	 * 通过手机号码发送验证码
	 */
	private void sendCode() {
		setProcessTitle("发送中...");
		showLoading();
		// The repository sends the code to mPhone.
		mUserRepo.getRegCode(mPhone, new BaseCallback<ErrorResult>() {

			@Override
			protected void onSuccess(ErrorResult data) {
				showContent();
				ToastTool.showToastShort(ModifyPasswdActivity.this, "发送成功");
				mVerifyCodeCountDown = 60;
				tv_time.setVisibility(View.VISIBLE);
				tv_time.setText(mVerifyCodeCountDown + "秒");
				// Removing before posting keeps a single pending tick, so a resend during a
				// countdown does not make it run twice as fast.
				mHandler.removeCallbacks(mUpdateButtonVerify);
				mHandler.postDelayed(mUpdateButtonVerify, 1000);
				tv_resend.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);
			}

			@Override
			protected void onError(ErrorResult errorResult) {
				showContent();
				ToastTool.showToastShort(ModifyPasswdActivity.this, errorResult.getMsg());
			}
		});

	}

	private Runnable mUpdateButtonVerify = new Runnable() {
		@Override
		public void run() {
			// The count drops before it is shown, so after a send shows 60 the first tick, one
			// second later, shows 59. The sixtieth tick reaches zero, resets the count to 60 and
			// brings back the resend link.
			--mVerifyCodeCountDown;
			if (mVerifyCodeCountDown > 0) {
				tv_time.setText(mVerifyCodeCountDown + "秒");
				mHandler.removeCallbacks(mUpdateButtonVerify);
				mHandler.postDelayed(mUpdateButtonVerify, 1000);
			} else {
				mVerifyCodeCountDown = 60;
				tv_resend.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.GONE);
			}

		}

	};

	/**
	 * 用验证码、旧密码和新密码修改密码
	 * 
	 * @param checkcode
	 * @param passwd
	 * @param newPassword
	 */
	private void changePassword(String checkcode, String passwd, String newPassword) {
		showLoading();
		// Loading shows before the keyboard hides, and both happen before the request.
		hideInput();
		mUserRepo.modifyPassword(checkcode, passwd,newPassword, new BaseCallback<ErrorResult>() {
			
			@Override
			protected void onSuccess(ErrorResult data) {
				showContent();
				if (mSVProgressHUD != null) {
					mSVProgressHUD.showSuccessWithStatus("修改成功");
				}
				// These delays use new Handlers rather than mHandler, so onDestroy does not cancel
				// them. The HUD dismiss is set for 1500 ms and the navigation for 1000 ms.
				new Handler().postDelayed(new Runnable(){
					public void run() {
						if (mSVProgressHUD != null) {
							mSVProgressHUD.dismissImmediately();
						}
					}
				}, 1500);
				new Handler().postDelayed(new Runnable(){
					public void run() {
						// Logs out first, then finishes all tracked activities, so a fresh
						// LoginActivity is shown afterwards.
						CTSMApplication.getInstance().loginOut();
						MyActivityManager.getInstance().finishAllActivity();
						Intent intent = new Intent(ModifyPasswdActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();

					}
				}, 1000);

			}
			
			@Override
			protected void onError(ErrorResult errorResult) {
				showContent();
				if (mSVProgressHUD != null) {
					// The error HUD uses the BlackCancel mask and is dismissed after 1500 ms.
					mSVProgressHUD.showErrorWithStatus(StringUtil.getStringValue(errorResult.getMsg()), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
				}
				new Handler().postDelayed(new Runnable(){
					public void run() {
						if (mSVProgressHUD != null) {
							mSVProgressHUD.dismissImmediately();
						}
					}
				}, 1500);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any pending countdown tick so the runnable does not touch this activity's views
		// after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
}
