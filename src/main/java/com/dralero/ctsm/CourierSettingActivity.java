/*
 * Runs the courier's settings screen: shows the size of the image cache and the app version, opens
 * the other settings pages, and handles logout, cache clearing and changing the server address. On
 * start it sends a version-update request; a successful reply is parsed into stored preferences
 * and sets the force flag that decides which update dialog the update row opens. Accepting an
 * update downloads the package through one of two handlers. Each handler drives the shared
 * progress dialog and checks the file's MD5 against the stored digest before it launches the
 * installer. The forced path also re-prompts whenever the installer is cancelled.
 */
package com.dralero.ctsm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.DataCleanManager;
import com.dralero.ctsm.util.DataCleanManagerNew;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.HttpFileDownloader;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.CustomProgressDialogProcess;
import com.dralero.ctsm.view.ModifyIpPortDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 快递员设置页面
 * 
 */
public class CourierSettingActivity extends BaseActivity implements
		NetWorkListener {

	/**
	 * Each field below is bound in initComponent; setListener dereferences them, so it must run
	 * after initComponent.
	 */
	Button btn_logout;
	/** 关于我们 */
	View layout_about;
	/** 规范守责 */
	View layout_shou_ze;
	/** 帮助中心 */
	View layout_help_info;
	/** 检测更新 */
	View layout_update;
	/** 意见反馈 */
	View layout_feedback;
	/** 修改密码 */
	View layout_modify_passwd;
	/** 清除数据 */
	View layout_clearn_data;

	Button btn_setipinfo;

	TextView tv_clean_data_count;
	TextView tv_version;
	/**
	 * Text shown beside the clear-cache row; it stays blank if measuring the cache fails, and
	 * becomes "0K" after clearing.
	 */
	String cacheSizeString = "";
	ProgressBar process_bar_clean;

	Dialog cleanDataDialog;

	@Override
	public void initComponent() {
		setTitle("设置");
		setRightBtnVisible(false);

		try {
			// The cache is measured in the image-cache folder, which is the same folder
			// showCleanData later empties, so the size shown matches what gets cleared.
			File cacheDir = StorageUtils.getOwnCacheDirectory(
					CTSMApplication.getInstance(), FileUtil.FILE_PIC_CACHE);
			long size = DataCleanManagerNew.getFolderSize(cacheDir);
			this.cacheSizeString = DataCleanManagerNew
					.getFormatSize(Double.parseDouble(size + ""));
		} catch (Exception e) {
			this.cacheSizeString = "";
			e.printStackTrace();

		}

		layout_modify_passwd = findViewById(R.id.layout_modify_passwd);
		layout_feedback = findViewById(R.id.layout_feedback);
		layout_update = findViewById(R.id.layout_update);
		layout_help_info = findViewById(R.id.layout_help_info);
		layout_shou_ze = findViewById(R.id.layout_shou_ze);
		layout_about = findViewById(R.id.layout_about);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		tv_version = (TextView) findViewById(R.id.tv_version);

		tv_clean_data_count = (TextView) findViewById(R.id.tv_clean_data_count);
		process_bar_clean = (ProgressBar) findViewById(R.id.process_bar_clean);
		layout_clearn_data = findViewById(R.id.layout_clearn_data);

		tv_clean_data_count.setText(this.cacheSizeString);
		tv_version.setText(this.getVersion());

		// The progress dialog has to exist before the update check is sent, because both download
		// handlers and both update dialogs use it.
		updatemDialog = new CustomProgressDialogProcess(this, "");
		// The stored account number is sent with the current version name; the reply arrives later
		// through doSuccess or doError.
		this.doUpdateCheck(PrefsUtil.get(this,
				Constant.APPTHREE_USER_ACCOUNT));

		btn_setipinfo = (Button) findViewById(R.id.btn_setipinfo);
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_settings;
	}

	@Override
	public void doNet() {

	}

	@Override
	public void setListener() {
		layout_modify_passwd.setOnClickListener(this);
		layout_feedback.setOnClickListener(this);
		layout_update.setOnClickListener(this);
		layout_help_info.setOnClickListener(this);
		layout_shou_ze.setOnClickListener(this);
		layout_about.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		layout_clearn_data.setOnClickListener(this);
		btn_setipinfo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent it;
		// Every branch except logout and the update row opens a page or dialog on top of this
		// screen; the analytics event ids are passed through unchanged.
		switch (v.getId()) {
		case R.id.layout_modify_passwd:
			MobclickAgent.onEvent(this, "shezhi_btn_xiugaimima");
			it = new Intent(this, ModifyPasswdActivity.class);
			startActivity(it);
			break;
		case R.id.layout_feedback:
			MobclickAgent.onEvent(this, "shezhi_btn_yijianfankui");
			it = new Intent(this, FeedbackActivity.class);
			startActivity(it);
			break;
		case R.id.layout_clearn_data:
			MobclickAgent.onEvent(this, "shezhi_btn_qingchuhuancun");
			this.showCleanData();
			break;
		case R.id.layout_update:
			// force is set only by parseUpdateBackData. Until a reply arrives it is empty, and any
			// value other than "0" or "1" makes this row do nothing.
			if ("0".equals(force)) {
				this.showNewVersionNoForce();
			}
			if ("1".equals(force)) {
				this.showNewVersionForce();
			}
			break;
		case R.id.layout_help_info:
			it = new Intent(this, LoadWebInfoActivity.class);
			it.putExtra("type", "00");
			startActivity(it);
			break;
		case R.id.layout_shou_ze:
			MobclickAgent.onEvent(this, "shezhi_btn_guifanshouze");
			it = new Intent(this, LoadWebInfoActivity.class);
			it.putExtra("type", "01");
			startActivity(it);
			break;
		case R.id.layout_about:
			MobclickAgent.onEvent(this, "shezhi_btn_guanyuwomen");
			it = new Intent(this, CourierSettingAboutUsActivity.class);
			it.putExtra("type", "02");
			startActivity(it);
			break;
		case R.id.btn_logout:
			MobclickAgent.onEvent(this, "shezhi_btn_tuichudenglu");
			// Logout clears the login state, the stored user info and the password-change time,
			// and sets the update and ad flags to "1". It then finishes every tracked activity
			// before it opens the login page.
			PrefsUtil.set(this, Constant.APPTHREE_LOGIN_STATE, "");
			PrefsUtil.set(this, Constant.USER_INFO, "");
			PrefsUtil.set(this, "Cst.PN_USER_MODIFY_PWD_TIME", "");
			PrefsUtil.set(this, "Cst.PN_IS_UPDATE", "1");
			PrefsUtil.set(this, "Cst.PN_IS_SEND_AD", "1");
			MyActivityManager.getInstance().finishAllActivity();
			it = new Intent(this, LoginActivity.class);
			startActivity(it);
			finish();
			break;
		case R.id.btn_setipinfo:
			this.showModifyIpInfo();
			break;
		default:
			break;
		}
	}

	public void showModifyIpInfo() {

		ModifyIpPortDialog modifyIpPortDialog = new ModifyIpPortDialog(this);
		modifyIpPortDialog.show();
	}

	Dialog mDownloadDialog;

	/**
	 * Optional update prompt: the user can dismiss it with cancel or back, or confirm to download
	 * through mHandler.
	 */
	void showNewVersionNoForce() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_update, null);

		// A new dialog replaces mDownloadDialog on every call, so the isShowing check is always
		// false for this fresh instance.
		mDownloadDialog = new CDialog(this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelable(false);
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
		TextView tv_title_info = (TextView) view
				.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		// The release note saved by parseUpdateBackData replaces the layout's default title text
		// only when it is non-empty.
		if (!"".equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The prompt is closed before the progress dialog is shown, so only the download
				// progress stays on screen.
				mDownloadDialog.dismiss();

				updatemDialog.show();
				updatemDialog.dlg.show();
				updatemDialog.dlg.setCancelable(false);
				String fileName = FileUtil.getUpdateFileName();
				// The downloader reports progress and completion to mHandler with HMSG_D_SUCCESS
				// and reports errors with HMSG_D_FAIL; the URL comes from the stored update reply.
				HttpFileDownloader s = new HttpFileDownloader(mHandler, CourierSettingActivity.this,
						HMSG_D_SUCCESS, HMSG_D_FAIL);
				s.download(
						PrefsUtil.get(CourierSettingActivity.this,
								"Cst.PN_CURRENT_UPDATE_URL"), fileName);
			}
		});

		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDownloadDialog.dismiss();
			}
		});

		mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					mDownloadDialog.dismiss();
				}
				// Returning false leaves the key event unconsumed, and the dialog is closed
				// explicitly here because setCancelable(false) stops back from closing it.
				return false;
			}
		});
	}

	/**
	 * Forced update prompt: it has no cancel handler or back-key listener and cannot be cancelled,
	 * so the only way out is to download through mHandlerForce.
	 */
	void showNewVersionForce() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_update_force, null);

		mDownloadDialog = new CDialog(this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
		mDownloadDialog.setCancelable(false);
		TextView tv_title_info = (TextView) view
				.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatemDialog.show();
				updatemDialog.dlg.setCancelable(false);
				mDownloadDialog.dismiss();

				HttpFileDownloader s = new HttpFileDownloader(mHandlerForce,
						CourierSettingActivity.this, HMSG_D_SUCCESS,
						HMSG_D_FAIL);
				String fileName = FileUtil.getUpdateFileName();
				s.download(PrefsUtil.get(CourierSettingActivity.this,
						"Cst.PN_CURRENT_UPDATE_URL"), fileName);
			}
		});
	}

	/**
	 * Asks for confirmation and then empties the image cache. The label shows "0K" at once, and
	 * one second later the spinner is swapped back for the label and a success toast is shown.
	 */
	public void showCleanData() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_makecall_phone, null);
		TextView et_user_telphone = (TextView) view
				.findViewById(R.id.et_user_telphone);
		et_user_telphone.setText("确认要清除缓存数据吗？");

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setText("确定");
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

		cleanDataDialog = new CDialog(this, R.style.CustomDialog);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cleanDataDialog != null) {
					cleanDataDialog.dismiss();
				}

				process_bar_clean.setVisibility(View.VISIBLE);
				tv_clean_data_count.setVisibility(View.GONE);
				File cacheDir = StorageUtils
						.getOwnCacheDirectory(CTSMApplication.getInstance(),
								FileUtil.FILE_PIC_CACHE);
				// The cache is deleted synchronously on the UI thread; the one-second delay
				// afterwards only controls how long the spinner stays visible.
				DataCleanManager.cleanCustomCache(cacheDir.getPath());

				cacheSizeString = "0K";
				tv_clean_data_count.setText(CourierSettingActivity.this.cacheSizeString);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						cacheSizeString = "0K";
						tv_clean_data_count.setText(cacheSizeString);
						ToastTool.showToastShort(CourierSettingActivity.this, "缓存清除成功");

						process_bar_clean.setVisibility(View.GONE);
						tv_clean_data_count.setVisibility(View.VISIBLE);

					}
				}, 1000);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cleanDataDialog != null) {
					cleanDataDialog.dismiss();
				}
			}
		});

		cleanDataDialog.setContentView(view);
		cleanDataDialog.setCancelable(false);

		cleanDataDialog.setCanceledOnTouchOutside(false);
		if (!cleanDataDialog.isShowing()) {
			cleanDataDialog.show();
		}
		cleanDataDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (cleanDataDialog != null) {
						cleanDataDialog.dismiss();
					}
				}
				return false;
			}
		});

	}

	/**
	 * Returns the full version name, which is what the update request reports to the server; it
	 * returns an empty string if the package lookup fails.
	 */
	public String getVersionNew() {
		String versionName = "";
		try {

			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取版本：去掉版本名的前三个字符，并加上前缀 V
	 * 
	 * @return
	 */
	public String getVersion() {
		String versionName = "";
		try {

			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);

			// Example: a version name of "1.02.5" becomes "V2.5". A name shorter than three
			// characters throws StringIndexOutOfBoundsException, which this catch does not handle.
			versionName = "V" + packInfo.versionName.substring(3);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName;
	}

	public void doUpdateCheck(String mobileNumber) {
		try {
			// parsingData is left empty because the reply bytes are read later in
			// parseUpdateBackData through doSuccess.
			BaseResponse updateBean = new BaseResponse(
					NetmonitorManager.TYPE_VERSION_UPDATE, false) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};

			updateBean.setRequest(PackageUtil.buildDetectUpdatePackage(
					getVersionNew(), mobileNumber));
			// This activity is passed as both the context and the NetWorkListener that receives
			// doSuccess or doError.
			NetmonitorManager.doNewWork(updateBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doSuccess(BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.TYPE_VERSION_UPDATE) {
			parseUpdateBackData(response);
		}
	}

	@Override
	public void doError(BaseResponse response) {
		// When the update request fails, the version label shows a message instead of a version
		// number.
		if (response.getRequestType() == NetmonitorManager.TYPE_VERSION_UPDATE) {
			tv_version.setText("已经是最新版本");
		}
	}

	/**
	 * Reads fixed-width fields from the reply in this order: version (16), size (4), MD5 (32),
	 * note length (4), note, time (16), force flag (1) and URL (128). For example, with a 40-byte
	 * note the offsets are 69, 85, 89, 121, 125, 165, 181 and 182.
	 */
	public void parseUpdateBackData(BaseResponse response) {

		byte[] backInfo = response.getRequest();
		int point = 69;
		int length = 16;
		String version = PackageUtil.readField(point, length, backInfo);

		point += length;

		length = 4;

		byte[] sizeInByte = null;
		sizeInByte = MessageUtil.readMsg(point, length, backInfo);

		point += length;
		length = 32;
		// The four size bytes are turned into a hex string and parsed in base 16, so 00 00 10 00
		// gives 4096. A value above 7FFFFFFF would throw NumberFormatException.
		int size = Integer.parseInt(DataConverter.bytesToHexString(sizeInByte),
				16);

		String md5 = null;
		md5 = PackageUtil.readField(point, length, backInfo);

		point += length;
		length = 4;

		byte[] msgLengthInByte = null;
		msgLengthInByte = MessageUtil.readMsg(point, length, backInfo);
		point += length;

		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);

		// The note has variable width, so every later offset depends on the length read just
		// before it.
		String note = PackageUtil.readField(point, msgLength, backInfo);

		point += msgLength;
		length = 16;
		String time = PackageUtil.readField(point, length, backInfo);

		point += length;
		length = 1;

		// This one-byte flag sets the field that onClick checks for the update row.
		force = PackageUtil.readField(point, length, backInfo);

		point += length;
		length = 128;
		String url = PackageUtil.readField(point, length, backInfo);

		// The stored values are read back later: the URL by both download paths, the note by the
		// prompts and the MD5 by isUpdateFileValid.
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_RELEASE_VERSION", version);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_URL", url);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_MD5", md5);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_RELEASE_TIME", time);
		PrefsUtil.set(this, "Cst.PN_CURRENT_UPDATE_RELEASE_NOTE", note);

		// Formats the server's version in the same way as getVersion, replacing the locally read
		// version on the label.
		String versionName = "V" + version.substring(3);
		tv_version.setText(versionName);
	}

	/**
	 * Message codes given to HttpFileDownloader. HMSG_D_SUCCESS is used for progress updates as
	 * well as for completion.
	 */
	public static final int HMSG_D_SUCCESS = 202;
	public static final int HMSG_D_FAIL = 203;

	CustomProgressDialogProcess updatemDialog;

	/**
	 * Returns true only when a non-empty digest is stored and the downloaded package's MD5 matches
	 * it, ignoring case and surrounding spaces. A missing file or a read error returns false.
	 */
	private boolean isUpdateFileValid() {
		String expected = PrefsUtil.get(this, "Cst.PN_CURRENT_UPDATE_MD5");
		if (expected == null || "".equals(expected.trim())) {
			return false;
		}
		File apk = new File(Environment.getExternalStorageDirectory()
				+ FileUtil.FILE_UPDATE + "update.apk");
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(apk);
			// The file is hashed in 8 KB chunks, so the whole package is never held in memory.
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			String actual = DataConverter.bytesToHexString(digest.digest());
			return actual != null && actual.equalsIgnoreCase(expected.trim());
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

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HMSG_D_SUCCESS:
				// A non-null obj carries the progress as a numeric string; a null obj marks the
				// finished download.
				if (msg.obj != null) {
					String process = (String) msg.obj;
					updatemDialog.getNumbarBar().setProgress(
							Integer.parseInt(process));
					updatemDialog.getNumbarBar().invalidate();
				} else {
					updatemDialog.dismiss();
					updatemDialog.getNumbarBar().setProgress(0);
					// A package that fails the digest check is not installed; the optional prompt
					// is shown again so the user can retry or decline.
					if (!isUpdateFileValid()) {
						ToastTool.showToastShort(CourierSettingActivity.this, "下载失败，请重试");
						showNewVersionNoForce();
						break;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory()
									+ FileUtil.FILE_UPDATE + "update.apk"),
							"application/vnd.android.package-archive");
					// The installer is started without a result request, so cancelling it on the
					// optional path does not prompt again.
					startActivity(i);
				}
				break;

			case HMSG_D_FAIL:
				updatemDialog.dismiss();
				ToastTool.showToastShort(CourierSettingActivity.this, "下载失败，请重试");
				showNewVersionNoForce();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Same flow as mHandler, but failures re-show the forced prompt and the installer is started
	 * for a result, which keeps the user inside the update loop.
	 */
	private Handler mHandlerForce = new Handler() {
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
					if (!isUpdateFileValid()) {
						ToastTool.showToastShort(CourierSettingActivity.this, "下载失败，请重试");
						showNewVersionForce();
						break;
					}
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setDataAndType(
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory()
									+ FileUtil.FILE_UPDATE + "update.apk"),
							"application/vnd.android.package-archive");
					// Request code 1000 is matched in onActivityResult, so cancelling the
					// installer brings back a forced prompt.
					startActivityForResult(i, 1000);
				}
				break;
			case HMSG_D_FAIL:
				updatemDialog.dismiss();
				
				ToastTool.showToastShort(CourierSettingActivity.this, "下载失败，请重试");
				showNewVersionForce();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds "0" for an optional update or "1" for a forced one, as taken from the update reply.
	 */
	String force = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result of RESULT_CANCELED for request 1000 is treated as the user backing out of the
		// forced install.
		if (requestCode == 1000 && resultCode == RESULT_CANCELED) {
			showNewVersionForceWithoutDown();
		}

	}

	/**
	 * Forced prompt used after the installer was cancelled: it reuses the downloaded file instead
	 * of downloading again.
	 */
	void showNewVersionForceWithoutDown() {

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_update_force, null);

		mDownloadDialog = new CDialog(this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
		mDownloadDialog.setCancelable(false);
		TextView tv_title_info = (TextView) view
				.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the stored file no longer matches the digest, this prompt is closed and the
				// downloading forced prompt takes its place.
				if (!isUpdateFileValid()) {
					mDownloadDialog.dismiss();
					showNewVersionForce();
					return;
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory()
								+ FileUtil.FILE_UPDATE + "update.apk"),
						"application/vnd.android.package-archive");
				startActivityForResult(i, 1000);
			}
		});
	}

}
