/*
 * Runs the login screen and the in-app update prompt. A valid phone and password are saved, then
 * sent as a login request through NetmonitorManager; doSuccess and doError get the replies and
 * pick the case by request type. A login success stores the account state and the login bean, then
 * opens HomeActivity. An update reply is split at fixed byte offsets into preferences and opens
 * either the optional or the forced update dialog. That dialog starts a download whose progress
 * and result come back through one of two handlers, and the APK is offered for install only when
 * its MD5 matches the stored one.
 */
package com.dralero.ctsm;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.HttpFileDownloader;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PersonalUtils;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.net.NetEvent;
import com.dralero.ctsm.util.net.NetUtils;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.CustomProgressDialogProcess;
import com.dralero.ctsm.view.InputMethodRelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Listens for network replies and for layout size changes, which the keyboard handling in
 * onSizeChange uses.
 */
public class LoginActivity extends BaseActivity implements NetWorkListener,
		InputMethodRelativeLayout.OnSizeChangedListenner {
	public static final boolean DEBUG = true;
	public static final String TAG = "LoginActivity";
	private ClearEditText mEtPhone;
	private ClearEditText mEtPasswd;
	private TextView tvForgetPwd;
	private TextView tvRegister;
	private Button btnLogin;
	private InputMethodRelativeLayout layout;

	String phone;
	String passwd = "";
	TextView psd_del_num;
	TextView tel_del_num;
	/**
	 * Progress dialog shared by both download flows; it is built in initComponent, so the download
	 * buttons and both handlers depend on that having run first.
	 */
	CustomProgressDialogProcess updatemDialog;
	/**
	 * Holds whichever update dialog is current; each show method replaces it, and the button
	 * handlers set it to null after dismissing it.
	 */
	Dialog mDownloadDialog;
	/**
	 * Message codes handed to HttpFileDownloader; a success message whose obj is a string reports
	 * progress, and one with a null obj reports that the download finished.
	 */
	public static final int HMSG_D_SUCCESS = 0xCA;
	public static final int HMSG_D_FAIL = 0xCB;
	/**
	 * Handles the optional-update download; a failure or a bad checksum offers the optional dialog
	 * again, so the user can still skip the update.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HMSG_D_SUCCESS:
				if (msg.obj != null) {
					String process = (String) msg.obj;
					// Progress arrives as decimal text, so "45" sets the bar to 45; text that is
					// not a number makes parseInt throw here.
					updatemDialog.getNumbarBar().setProgress(
							Integer.parseInt(process));
					updatemDialog.getNumbarBar().invalidate();
				} else {
					// The bar is reset to 0 so the next download starts from an empty bar.
					updatemDialog.dismiss();
					updatemDialog.getNumbarBar().setProgress(0);
					// The install screen opens only when the downloaded file's MD5 matches the one
					// stored by parseUpdateBackData.
					if (isUpdateFileValid()) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse("file://"
								+ Environment.getExternalStorageDirectory()
								+ FileUtil.FILE_UPDATE + "update.apk"),
								"application/vnd.android.package-archive");
						startActivity(i);
					} else {
						ToastTool.showToastShort(LoginActivity.this, "下载失败，请重试");
						showNewVersionNoForce();
					}
				}
				break;
			case HMSG_D_FAIL:
				updatemDialog.dismiss();
				ToastTool.showToastShort(LoginActivity.this, "下载失败，请重试");
				showNewVersionNoForce();
				break;
			}
		}
	};
	/**
	 * Same flow as mHandler, but for forced updates: the install starts with request code 1000 so
	 * onActivityResult can reopen the dialog, and failures reopen the forced dialog, which has no
	 * cancel path.
	 */
	private Handler mHandlerForce = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HMSG_D_SUCCESS:
				if (msg.obj != null) {
					String process = (String) msg.obj;
					updatemDialog.getNumbarBar().setProgress(
							Integer.parseInt(process));
					updatemDialog.getNumbarBar().invalidate();
				} else {
					updatemDialog.dismiss();
					updatemDialog.getNumbarBar().setProgress(0);
					if (isUpdateFileValid()) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse("file://"
								+ Environment.getExternalStorageDirectory()
								+ FileUtil.FILE_UPDATE + "update.apk"),
								"application/vnd.android.package-archive");
						startActivityForResult(i, 1000);
					} else {
						ToastTool.showToastShort(LoginActivity.this, "下载失败，请重试");
						showNewVersionForce();
					}
				}
				break;
			case HMSG_D_FAIL:
				updatemDialog.dismiss();
				ToastTool.showToastShort(LoginActivity.this, "下载失败，请重试");
				showNewVersionForce();
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void recycleViewResource() {

	}

	@Override
	protected void recycleProgerssData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.tv_forget_pwd:
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ResertPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			Intent intent2 = new Intent();
			intent2.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	public void hideInput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showInput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}

	private boolean inputIsShow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();// isOpen若返回true，则表示输入法打开
		return isOpen;
	}

	/**
	 * Hides the keyboard and reads both fields; when PersonalUtils rejects them, no request is
	 * sent and no loading view appears.
	 */
	private void doLogin() {
		hideInput();
		phone = mEtPhone.getText().toString();
		passwd = mEtPasswd.getText().toString();
		if (PersonalUtils.isRightPhoneAndRightCode(phone, passwd)) {
			try {
				// The account is saved before the request, so doNet refills the phone field next
				// time even if this login fails.
				PrefsUtil.set(LoginActivity.this,
						Constant.APPTHREE_USER_ACCOUNT, phone);
				LoginBeans loginBeans = new LoginBeans(
						NetmonitorManager.USER_LOGIG_TYPE, false);
				loginBeans.setRequest(PackageUtil.buildLoginPackage(phone,
						passwd));
				// Loading is shown only after the request package is built, so an exception from
				// building it leaves the screen unchanged.
				showLoading();
				// The reply comes back to doSuccess or doError with USER_LOGIG_TYPE as its request
				// type.
				NetmonitorManager.doNewWork(loginBeans, this, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The two type checks are independent; a login reply opens HomeActivity, and an update reply
	 * goes to parseUpdateBackData.
	 */
	@Override
	public void doSuccess(BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.USER_LOGIG_TYPE) {
			showContent();
			PrefsUtil.set(LoginActivity.this,
					Constant.APPTHREE_USER_ACCOUNT, phone);
			PrefsUtil.set(LoginActivity.this, Constant.APPTHREE_LOGIN_STATE,
					"10");
			// The cast holds because the login request was sent as a LoginBeans; the bean is kept
			// on the application for other screens, and its pwdUpdateTime is copied to
			// preferences.
			CTSMApplication.loginBeans = (LoginBeans) response;
			PrefsUtil.set(CTSMApplication.getInstance(),
					"Cst.PN_USER_MODIFY_PWD_TIME",
					CTSMApplication.loginBeans.pwdUpdateTime);
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, HomeActivity.class);
			startActivity(intent);
		}
		if (response.getRequestType() == NetmonitorManager.TYPE_VERSION_UPDATE) {// 升级
			parseUpdateBackData(response);
		}
	}

	/**
	 * Only login errors give feedback (a toast of the server message); errors for other request
	 * types do nothing here.
	 */
	@Override
	public void doError(BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.USER_LOGIG_TYPE) {
			ToastTool.showToastShort(LoginActivity.this,
					response.getErrorMessage());
			showContent();
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_login;
	}

	@Override
	public void initComponent() {
		hiddenTitle();
		swipeBackLayout.setEnableGesture(false);
		tvRegister = (TextView) findViewById(R.id.tv_register);// 注册
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);// 忘记密码
		btnLogin = (Button) findViewById(R.id.btn_login);// 登录
		mEtPhone = (ClearEditText) findViewById(R.id.et_phone);// 输入用户名
		mEtPasswd = (ClearEditText) findViewById(R.id.et_password);// 输入密码
		layout = (InputMethodRelativeLayout) findViewById(R.id.loginpage);
		updatemDialog = new CustomProgressDialogProcess(this, "");
	}

	/**
	 * Refills the phone field with the account saved by doLogin or doSuccess.
	 */
	@Override
	public void doNet() {
		mEtPhone.setText(PrefsUtil.get(LoginActivity.this,
				Constant.APPTHREE_USER_ACCOUNT));
	}

	@Override
	public void setListener() {
		tvRegister.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		layout.setOnSizeChangedListenner(this);
	}

	@Override
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	/**
	 * Hides the no-network banner whatever netState is, and sets a tap on the banner to open the
	 * system network settings.
	 */
	@Override
	public void setNetState(boolean netState) {
		if (no_network_rl != null) {
			no_network_rl.setVisibility(View.GONE);
			no_network_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NetUtils.startToSettings(LoginActivity.this);// 设置网络
				}
			});
		}
	}

	/**
	 * When the flag is true, the register link is hidden and the layout is shifted up by a quarter
	 * of the screen height plus 30; on a 1920 px tall display that is 1920 / 4 + 30 = 510, applied
	 * as top padding of -510.
	 */
	@Override
	public void onSizeChange(boolean paramBoolean, int w, int h) {
		if (paramBoolean) {

			tvRegister.setVisibility(View.GONE);

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);// 得到屏幕的宽和高
			wm.getDefaultDisplay().getWidth();
			final int height = wm.getDefaultDisplay().getHeight();
			int padheight = height / 4 + 30;
			layout.setPadding(0, -padheight, 0, 0);
		} else {
			tvRegister.setVisibility(View.VISIBLE);
			layout.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Back on this screen finishes every tracked activity and leaves the app instead of going
	 * back; returning true consumes the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivityManager.getInstance().finishAllActivity();
			this.finish();
			// Above API 7 the user is sent to the home screen and the process is ended; on API 7
			// and below, restartPackage is used instead.
			if (Build.VERSION.SDK_INT > 7) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			} else {// API 7 及以下
				ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sends a version-check request built from the installed versionName and the phone;
	 * parsingData is empty, and parseUpdateBackData reads the raw reply bytes through
	 * getRequest().
	 */
	public void doUpdateCheck(String phone) {
		try {
			BaseResponse updateBean = new BaseResponse(
					NetmonitorManager.TYPE_VERSION_UPDATE, false) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};
			updateBean.setRequest(
					PackageUtil.buildDetectUpdatePackage(getVersion(), phone));
			NetmonitorManager.doNewWork(updateBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails.
	 */
	public String getVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			return pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns false when no MD5 is stored; otherwise it hashes the APK in 8 KB chunks, so the file
	 * is never held in memory whole, and compares the trimmed expected value with the hex digest
	 * without regard to case.
	 */
	private boolean isUpdateFileValid() {
		String expected = PrefsUtil.get(LoginActivity.this,
				"Cst.PN_CURRENT_UPDATE_MD5");
		if (expected == null || expected.trim().length() == 0) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(new File(
					Environment.getExternalStorageDirectory()
							+ FileUtil.FILE_UPDATE + "update.apk"));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return expected.trim().equalsIgnoreCase(
					DataConverter.bytesToHexString(digest.digest()));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The reply is read at fixed offsets: version 16 bytes at 69, size 4 at 85, MD5 32 at 89, note
	 * length 4 at 121, then the note, time (16), force flag (1) and URL (128). With a note length
	 * of 20, the note takes 125 to 144, the time 145 to 160, the flag 161 and the URL 162 to 289.
	 */
	public void parseUpdateBackData(BaseResponse response) {
		// 按固定偏移读取升级应答各字段
		byte[] backInfo = response.getRequest();
		String version = PackageUtil.readField(69, 16, backInfo);
		byte[] sizeInByte = MessageUtil.readMsg(85, 4, backInfo);
		Integer.parseInt(DataConverter.bytesToHexString(sizeInByte), 16);
		String md5 = PackageUtil.readField(89, 32, backInfo);
		// The four length bytes are turned into hex text and parsed base 16, so 00 00 00 14
		// becomes "00000014" and then 20.
		byte[] msgLengthInByte = MessageUtil.readMsg(121, 4, backInfo);
		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);
		String note = PackageUtil.readField(125, msgLength, backInfo);
		String time = PackageUtil.readField(125 + msgLength, 16, backInfo);
		String force = PackageUtil.readField(125 + msgLength + 16, 1, backInfo);
		String url = PackageUtil.readField(125 + msgLength + 16 + 1, 128,
				backInfo);
		// These values feed the update dialogs, the downloader's URL and isUpdateFileValid's
		// checksum, so they must be stored before either dialog is shown.
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_RELEASE_VERSION", version);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_URL", url);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_MD5", md5);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_RELEASE_TIME", time);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_RELEASE_NOTE", note);

		// A flag of "0" offers an optional update and "1" a forced one; any other value shows no
		// dialog.
		if ("0".equals(force)) {
			showNewVersionNoForce();
		}
		if ("1".equals(force)) {
			showNewVersionForce();
		}
	}

	/**
	 * Request 1000 comes only from the forced flows; resultCode 0 is RESULT_CANCELED, so leaving
	 * the installer reopens the forced prompt without downloading again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == 0) {
			showNewVersionForceWithoutDown();
		}
	}

	/**
	 * Forced prompt for an APK that is already downloaded: OK checks the file again and reopens
	 * the installer, or falls back to the forced download dialog if the check fails.
	 */
	void showNewVersionForceWithoutDown() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_update_force, null);
		mDownloadDialog = new CDialog(LoginActivity.this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		if (!mDownloadDialog.isShowing())
			mDownloadDialog.show();
		mDownloadDialog.setCancelable(false);

		TextView tv_title_info = (TextView) view
				.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(LoginActivity.this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		// The stored release note replaces the layout's default title text only when it is not
		// empty.
		if (!("").equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isUpdateFileValid()) {
					ToastTool.showToastShort(LoginActivity.this, "下载失败，请重试");
					if (mDownloadDialog != null) {
						mDownloadDialog.dismiss();
						mDownloadDialog = null;
					}
					showNewVersionForce();
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://"
						+ Environment.getExternalStorageDirectory()
						+ FileUtil.FILE_UPDATE + "update.apk"),
						"application/vnd.android.package-archive");
				startActivityForResult(i, 1000);
			}
		});
	}

	/**
	 * Optional update prompt: OK downloads through mHandler, Cancel clears Cst.PN_IS_UPDATE, and
	 * Back closes the dialog.
	 */
	void showNewVersionNoForce() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_update, null);
		mDownloadDialog = new CDialog(LoginActivity.this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelable(false);
		if (!mDownloadDialog.isShowing())
			mDownloadDialog.show();

		TextView tv_title_info = (TextView) view
				.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(LoginActivity.this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!("").equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prompt is closed before the progress dialog opens, so only one dialog is
				// shown during the download.
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
					mDownloadDialog = null;
				}
				updatemDialog.show();
				updatemDialog.dlg.show();
				updatemDialog.dlg.setCancelable(false);
				String apath = FileUtil.getUpdateFileName();
				HttpFileDownloader s = new HttpFileDownloader(mHandler,
						LoginActivity.this, HMSG_D_SUCCESS, HMSG_D_FAIL);

				s.download(
						PrefsUtil.get(LoginActivity.this, "Cst.PN_CURRENT_UPDATE_URL"),
						apath);
			}
		});
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
					mDownloadDialog = null;
				}
				PrefsUtil.set(LoginActivity.this, "Cst.PN_IS_UPDATE", "");
			}
		});
		// The dialog is not cancelable, so Back would not close it by default; this listener
		// dismisses it on the first press, ignoring key repeats.
		mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					mDownloadDialog.dismiss();
				}
				// Returning false leaves the key event unconsumed.
				return false;
			}
		});
	}

	/**
	 * Forced update prompt with no cancel button, not cancelable and not closed by an outside
	 * touch; OK downloads through mHandlerForce, which reopens this dialog when the download
	 * fails.
	 */
	void showNewVersionForce() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_update_force, null);
		mDownloadDialog = new CDialog(LoginActivity.this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		if (!mDownloadDialog.isShowing())
			mDownloadDialog.show();
		mDownloadDialog.setCancelable(false);

		TextView tv_title_info = (TextView) view
				.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(LoginActivity.this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!("").equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatemDialog.show();
				updatemDialog.dlg.setCancelable(false);
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
					mDownloadDialog = null;
				}
				HttpFileDownloader s = new HttpFileDownloader(mHandlerForce,
						LoginActivity.this, HMSG_D_SUCCESS, HMSG_D_FAIL);
				String apath = FileUtil.getUpdateFileName();
				s.download(
						PrefsUtil.get(LoginActivity.this, "Cst.PN_CURRENT_UPDATE_URL"),
						apath);
			}
		});
	}

}
