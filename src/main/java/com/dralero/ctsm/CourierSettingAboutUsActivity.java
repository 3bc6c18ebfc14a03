/*
 * Shows the about screen's app version and starts a version check with the server as soon as the
 * screen is built. doUpdateCheck sends the request through NetmonitorManager, the reply comes back
 * to doSuccess or doError, and parseUpdateBackData decodes it into preferences and the force
 * field. Tapping the update row then opens an optional or a forced update dialog, chosen by force.
 * Confirming starts HttpFileDownloader, whose messages go to mHandler or mHandlerForce to drive
 * the shared progress dialog and open the installer. On the forced path, a cancelled install
 * reopens a dialog that cannot be dismissed.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.HttpFileDownloader;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.CustomProgressDialogProcess;

public class CourierSettingAboutUsActivity extends BaseActivity implements NetWorkListener {
	LinearLayout layout_user_help;
	LinearLayout layout_update;
	LinearLayout layout_yao_qing;
	TextView tv_version,tv_version_name;
	TextView tv_company_name;
	TextView tv_company_name_desc;
	CustomProgressDialogProcess updatemDialog;
	/**
	 * Message codes handed to HttpFileDownloader and matched on msg.what in both handlers; the
	 * success code also carries progress updates, told apart by a non-null msg.obj.
	 */
	public static final int HMSG_D_SUCCESS = 202;
	public static final int HMSG_D_FAIL = 203;
	/**
	 * Holds whichever update dialog was created last; each show method replaces it, and the button
	 * listeners dismiss the current value.
	 */
	Dialog mDownloadDialog;
	boolean flag = false;
	
	@Override
	public int getContentViewResource() {
		return R.layout.activity_settings_about;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initComponent() {
		setTitle("关于我们");
		layout_user_help = (LinearLayout) findViewById(R.id.layout_user_help);
		layout_update = (LinearLayout) findViewById(R.id.layout_update);
		layout_yao_qing=(LinearLayout) findViewById(R.id.layout_yao_qing);
		tv_version_name=(TextView) findViewById(R.id.tv_version_name);
		// getVersion gives the trimmed display form, not the raw versionName that is sent to the
		// server.
		tv_version_name.setText(getVersion());
		tv_version = (TextView) findViewById(R.id.tv_version);
		// Placeholder that stays until the check reply replaces it with the server's version or
		// doError shows the failure text; no version comparison sets it.
		tv_version.setText("已经是最新版本");
		updatemDialog = new CustomProgressDialogProcess(CourierSettingAboutUsActivity.this, "");
		// The check starts here, so force is still "" until the reply arrives; the account stored
		// under APPTHREE_USER_ACCOUNT is sent as the phone argument.
		doUpdateCheck(PrefsUtil.get(CourierSettingAboutUsActivity.this, Constant.APPTHREE_USER_ACCOUNT));
		flag=true;
		tv_company_name_desc=(TextView) findViewById(R.id.tv_company_name_desc);
		tv_company_name=(TextView) findViewById(R.id.tv_company_name);
	}

	@Override
	public void doNet() {
		
	}

	@Override
	public void setListener() {
		layout_yao_qing.setOnClickListener(this);
		layout_update.setOnClickListener(this);
		layout_user_help.setOnClickListener(this);
	}

	/**
	 * Set only by parseUpdateBackData from the reply's one-byte flag; while it is "" or any value
	 * other than "0" or "1", tapping the update row opens no dialog.
	 */
	String force="";
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// layout_yao_qing also routes here but has no case, so only super.onClick acts on it.
		switch (id) {
		case R.id.layout_update:
			if ("0".equals(force)) {
				showNewVersionNoForce();
			}
			if ("1".equals(force)) {// 强制更新
				showNewVersionForce();
			}
			break;
		case R.id.layout_user_help:
			Intent it=new Intent(this,LoadWebInfoActivity.class);
			it.putExtra("type", "00");
			startActivity(it);
			break;
		}
	}
	/**
	 * Returns the untrimmed versionName, or "" if the package lookup fails; this is the value
	 * buildDetectUpdatePackage sends.
	 */
	public String getVersionNew() {
        String version="";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);
			 version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return version;
    }
	/**
	 * Drops the first three characters of versionName and prefixes "V", e.g. "2.01.5" becomes
	 * "V1.5"; a name shorter than three characters throws StringIndexOutOfBoundsException, which
	 * the catch does not cover.
	 */
	public String getVersion() {
        String version="";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),0);
			 version = "V"+pi.versionName.substring(3);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return version;
    }
	public void doUpdateCheck(String phone){
		try {
			// parsingData is left empty so that doSuccess hands the raw reply bytes to
			// parseUpdateBackData.
			BaseResponse updateBean = new BaseResponse(NetmonitorManager.TYPE_VERSION_UPDATE, false) {
				@Override
				protected void parsingData(byte[] response) {};
			};
			updateBean.setRequest(PackageUtil.buildDetectUpdatePackage(getVersionNew(),phone));
			NetmonitorManager.doNewWork(updateBean, this,this);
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
		if (response.getRequestType() == NetmonitorManager.TYPE_VERSION_UPDATE) {
			tv_version.setText("检查更新失败");
			ToastTool.showToastShort(CourierSettingAboutUsActivity.this, "检查更新失败，请检查网络");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1000 is used only by the forced path's installer launches; resultCode 0 is
		// RESULT_CANCELED, so backing out of the installer brings the blocking dialog back.
		if (requestCode==1000&&resultCode==0){
			showNewVersionForceWithoutDown();
		}
	};
	/**
	 * Forced dialog for a file that is already downloaded: its OK button reopens the installer on
	 * the same path without downloading again, and neither a touch outside nor the back key can
	 * cancel it.
	 */
	void showNewVersionForceWithoutDown(){
		View view = LayoutInflater.from(CourierSettingAboutUsActivity.this).inflate(R.layout.dialog_common_update_force,
				null);
		mDownloadDialog = new CDialog(CourierSettingAboutUsActivity.this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
		mDownloadDialog.setCancelable(false);
		TextView tv_title_info = (TextView) view.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)){
			tv_title_info.setText(updateVersionNote);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The install target is the fixed name update.apk under the external storage
				// directory plus FileUtil.FILE_UPDATE, separate from the name that
				// getUpdateFileName returns.
				i.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory() + FileUtil.FILE_UPDATE + "update.apk"),
						"application/vnd.android.package-archive");
				startActivityForResult(i,1000);
			}
		});
	}
	/**
	 * Optional update dialog: OK downloads through mHandler, while cancel and the back key only
	 * close it.
	 */
	void showNewVersionNoForce() {
		View view = LayoutInflater.from(CourierSettingAboutUsActivity.this).inflate(R.layout.dialog_common_update,
				null);
		mDownloadDialog = new CDialog(CourierSettingAboutUsActivity.this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelable(false);
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
		TextView tv_title_info = (TextView) view.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)){
			tv_title_info.setText(updateVersionNote);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDownloadDialog.dismiss();
				updatemDialog.show();
				updatemDialog.dlg.show();
				updatemDialog.dlg.setCancelable(false);
				String fileName = FileUtil.getUpdateFileName();			
				HttpFileDownloader s=new HttpFileDownloader(mHandler,CourierSettingAboutUsActivity.this,HMSG_D_SUCCESS, HMSG_D_FAIL);
				// The URL comes from the preference written by the last parseUpdateBackData, not
				// from a field.
				s.download(PrefsUtil.get(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_URL"),fileName);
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
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 点击返回时退出
					mDownloadDialog.dismiss();
				}
				// Returning false leaves the key event unconsumed after the dialog is dismissed.
				return false;
			}
		});
	}
	/**
	 * Forced variant: no cancel button is wired and the dialog is not cancelable; the download
	 * reports to mHandlerForce, so a cancelled install loops back through onActivityResult.
	 */
	void showNewVersionForce(){
		View view = LayoutInflater.from(CourierSettingAboutUsActivity.this).inflate(R.layout.dialog_common_update_force,
				null);
		mDownloadDialog = new CDialog(CourierSettingAboutUsActivity.this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
		mDownloadDialog.setCancelable(false);
		TextView tv_title_info = (TextView) view.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)){
			tv_title_info.setText(updateVersionNote);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatemDialog.show();
				updatemDialog.dlg.setCancelable(false);
				mDownloadDialog.dismiss();
				
				HttpFileDownloader s=new HttpFileDownloader(mHandlerForce,CourierSettingAboutUsActivity.this,HMSG_D_SUCCESS, HMSG_D_FAIL);
				String fileName = FileUtil.getUpdateFileName();
				s.download(PrefsUtil.get(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_URL"),fileName);
			}
		});
	}
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity, and
	 * its UI calls run there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HMSG_D_SUCCESS:
					// A non-null obj is a progress string such as "42", which sets the number bar
					// to 42; a null obj means the download finished.
					if (msg.obj!=null){//其实是在更新进度}
						String process=(String) msg.obj;
						updatemDialog.getNumbarBar().setProgress(Integer.parseInt(process));
						updatemDialog.getNumbarBar().invalidate();
					} else { // 下载完成
						updatemDialog.dismiss();
						updatemDialog.getNumbarBar().setProgress(0);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory() + FileUtil.FILE_UPDATE + "update.apk"),
								"application/vnd.android.package-archive");
						// Started without a request code, so leaving the installer on the optional
						// path reopens no dialog.
						startActivity(i);
					}
					break;
				case HMSG_D_FAIL:
					// On failure the same optional dialog is shown again, so the user can retry or
					// cancel.
					updatemDialog.dismiss();
					ToastTool.showToastShort(CourierSettingAboutUsActivity.this, "下载失败，请重试");
					showNewVersionNoForce();
				break;
			}
		}
	};
	/**
	 * Handles messages the same way as mHandler, except that completion launches the installer for
	 * result 1000 and failure reopens the forced dialog.
	 */
	private Handler mHandlerForce = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HMSG_D_SUCCESS:
					if (msg.obj!=null){//其实是在更新进度}
						String process=(String) msg.obj;
						updatemDialog.getNumbarBar().setProgress(Integer.parseInt(process));
						updatemDialog.getNumbarBar().invalidate();
					} else { // 下载完成
						updatemDialog.dismiss();
						updatemDialog.getNumbarBar().setProgress(0);
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.parse("file://" + Environment.getExternalStorageDirectory() + FileUtil.FILE_UPDATE + "update.apk"),
								"application/vnd.android.package-archive");
						startActivityForResult(i,1000);
					}
					break;
				case HMSG_D_FAIL:
					updatemDialog.dismiss();
					ToastTool.showToastShort(CourierSettingAboutUsActivity.this, "下载失败，请重试");
					showNewVersionForce();
				break;
			}
		}
	};
	/**
	 * Reads fixed-width fields from the reply bytes held in getRequest(), starting at byte 69:
	 * version 16, size 4, md5 32, note length 4, the note itself, time 16, force 1, url 128. With
	 * a note length of 10, the note spans bytes 125–134, time 135–150, force sits at 151 and the
	 * url at 152–279.
	 */
	public void parseUpdateBackData(BaseResponse response) {
			byte[] backInfo = response.getRequest();
			int offset = 69;
			String version = PackageUtil.readField(offset, 16 , backInfo);
			offset += 16;
			byte[] sizeInByte = MessageUtil.readMsg(offset, 4 , backInfo);
			// Reads four bytes as big-endian through hex text, e.g. 00 00 01 00 gives "00000100"
			// and 256; a first byte of 0x80 or more exceeds int range, and parseInt throws
			// NumberFormatException.
			int size = Integer.parseInt(DataConverter.bytesToHexString(sizeInByte), 16);
			offset += 4;
			String md5 = PackageUtil.readField(offset, 32 , backInfo);
			offset += 32;
			byte[] msgLengthInByte = MessageUtil.readMsg(offset, 4 , backInfo);
			int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
			offset += 4;
			String note = PackageUtil.readField(offset, msgLength , backInfo);
			offset += msgLength;
			String time = PackageUtil.readField(offset, 16 , backInfo);
			offset += 16;
			// force is kept only in this field, not in preferences, so the dialog choice lasts
			// only for this activity instance.
			force = PackageUtil.readField(offset, 1, backInfo) ;
			offset += 1;
			String url = PackageUtil.readField(offset, 128, backInfo);
			// The dialogs and downloads read these keys back: the note fills tv_title_info and the
			// url goes to HttpFileDownloader.
			PrefsUtil.set(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_VERSION", version);
			PrefsUtil.set(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_URL", url);
			PrefsUtil.set(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_MD5", md5);
			PrefsUtil.set(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_TIME", time);
			PrefsUtil.set(CourierSettingAboutUsActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_NOTE", note);
			// Applies the same three-character trim as getVersion, e.g. "2.01.5" shows as "V1.5".
			version = "V"+version.substring(3);
			tv_version.setText(version);
	}
}
