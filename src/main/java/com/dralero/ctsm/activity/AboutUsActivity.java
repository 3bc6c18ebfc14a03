/*
 * Shows the installed version name with the build time, then asks AppUpdateUtil whether a newer
 * version exists and writes the outcome into tv_version. Tapping the update row runs a second
 * check whose callback saves the download URL and release note into fields. When a result with
 * request code 1000 arrives, those saved values build a new AppUpdateDialog, so the dialog only
 * gets real values if that callback has already run.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.BuildConfig;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.util.ApplicationUtil;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.inter.AppUpdateUtil;
import com.dralero.ctsm.view.AppUpdateDialog;

public class AboutUsActivity extends BaseActivity {

	private TextView tv_version;
	private AppUpdateDialog appUpdateDialog;

	/**
	 * Start empty and are filled only by the checkUpdate callback; until then the dialog gets
	 * empty strings.
	 */
	private String versionNote = "", downLoadUrl = "";
	private String fileName = FileUtil.getUpdateFileName();

	@Override
	public int getContentViewResource() {
		return R.layout.activity_about_us;
	}

	@Override
	public void initComponent() {
		tv_version = (TextView)findViewById(R.id.tv_version);
	}

	@Override
	public void doNet() {
		setTitle("版本信息");
		TextView tv_version_name = (TextView)findViewById(R.id.tv_version_name);
		// The version name and build stamp go on two lines, for example a name followed by
		// "build:" and BUILD_TIME.
		String versionName = ApplicationUtil.getVersionName(CTSMApplication.getInstance()) + "\n" + "build:" + BuildConfig.BUILD_TIME;
		tv_version_name.setText(versionName);
		// Default text shown until the version-check callback replaces it.
		tv_version.setText("已经是最新版本");
		checkAppVersion();
	}

	@Override
	public void setListener() {
		findViewById(R.id.layout_update).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkUpdate();
			}
		});
	}

	private void checkUpdate(){
		// Its callback only saves the values; nothing is shown here until the request-code-1000
		// result.
		AppUpdateUtil appUpdateUtil = new AppUpdateUtil(AboutUsActivity.this, "1");
		appUpdateUtil.setAppUpdateCancle(new AppUpdateUtil.AppUpdateCancle() {
			
			@Override
			public void doSuccess(boolean isSuccess, String versionUrl, String versionNote) {
				downLoadUrl = versionUrl;
				AboutUsActivity.this.versionNote = versionNote;
			}
		});
		appUpdateUtil.checkAppUpdate(true);
	}

	/**
	 * 仅检查版本
	 */
	private void checkAppVersion(){

		AppUpdateUtil appUpdateUtil = new AppUpdateUtil(AboutUsActivity.this, "2");
		
		appUpdateUtil.setAppUpdateResultAboutUs(new AppUpdateUtil.AppUpdateResultAboutUs() {
			
			@Override
			public void doSuccess(boolean isSuccess, String versionNum) {
				if(isSuccess){
					// A successful check shows the reported version number in place of the default
					// text.
					tv_version.setText(StringUtil.getStringValue(versionNum));
				}else{
					tv_version.setText("已经是最新版本");
				}
				
			}
		});
		appUpdateUtil.setAppUpdateDownCallback(new AppUpdateUtil.AppUpdateDownCallback() {

			@Override
			public void onAppUpdateDown(boolean isSuccess) {
				// Only failure changes the text here; success is handled by the result callback
				// above.
				if (!isSuccess) {
					tv_version.setText("检查更新失败");
					ToastTool.showToastShort(AboutUsActivity.this, "检查更新失败，请检查网络");
				}
			}
		});
		appUpdateUtil.checkAppUpdate(false);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any earlier dialog is dismissed and dropped first, so only one is held at a time.
		if (requestCode == 1000) {
			if (appUpdateDialog != null) {
				appUpdateDialog.dismiss();
				appUpdateDialog = null;
			}
			appUpdateDialog = new AppUpdateDialog(AboutUsActivity.this, "2");
			appUpdateDialog.initData(downLoadUrl, fileName, "2", versionNote);
			if (appUpdateDialog != null && !appUpdateDialog.isShowing()){
				appUpdateDialog.show();
			}
		}
	}
}
