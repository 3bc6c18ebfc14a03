/*
 * Acts as the launch screen. Each time it resumes, it resets two update and ad flags in
 * preferences and, after 500 ms, opens HomeActivity when PersonalUtils reports a successful login,
 * or LoginActivity otherwise. doGetPersonInfo is a second route that asks the server for the
 * stored user's details. Its reply reaches doSuccess, which forces a new login when the
 * password-change time differs from the saved one, or doError, which falls back to the local login
 * check on network-failure messages. onCreate closes a duplicate launcher instance that is not the
 * task root.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.PersonalDetalBeans;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PersonalUtils;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.net.NetEvent;
import com.dralero.ctsm.util.net.NetUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

public class WelComActivity extends BaseActivity implements NetWorkListener {
	/**
	 * 登录成功
	 */
	public static final int HMSG_LOGIN_SUCCESS = 3;
	/**
	 * 登录失败
	 */
	public static final int HMSG_LOGIN_FAIL = HMSG_LOGIN_SUCCESS + 1;
	
	public static final String TAG = "WelComActivity";
	/**
	 * Created on the main thread, so the Runnable posted in onResume also runs there and may start
	 * activities.
	 */
	private Handler handler = new Handler();
	@Override
	protected void onResume() {
		super.onResume();
        PrefsUtil.set(this, "Cst.PN_IS_UPDATE", "1");
        PrefsUtil.set(this, "Cst.PN_IS_SEND_AD", "1");
		// The delay is posted again on every resume, so coming back to this screen routes the user
		// once more.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (PersonalUtils.isLoginSuccess(WelComActivity.this)) {
					Intent intent =  new Intent(WelComActivity.this,
							HomeActivity.class);
					startActivity(intent);
				} else {
					Intent intent =  new Intent(WelComActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		}, 500);

	}

	@Override
	protected void onDestroy() {
		// Removing every callback with a null token cancels the pending navigation if the activity
		// is destroyed within the 500 ms window.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());
	}

	@Override
	public void setNetState(boolean me) {
		// Whatever state is reported, the no-network banner is hidden on this screen; its click
		// listener still points at the system network settings.
		if (no_network_rl != null) {
			no_network_rl.setVisibility(View.GONE);
			no_network_rl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					NetUtils.startToSettings(WelComActivity.this);
				}
			});

		}
	}

	public void doGetPersonInfo() {

		PersonalDetalBeans infoBeans = new PersonalDetalBeans(
				NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE);
		try {
			// The saved user info is a LoginBeans JSON string, and only its userId goes into the
			// request; an empty value skips the network call and routes on the local login flag
			// alone.
			String strBeans = PrefsUtil.get(CTSMApplication.getInstance(),
					Constant.USER_INFO);
			if (!TextUtils.isEmpty(strBeans)) {
				Gson sGson = new Gson();
				LoginBeans beans = sGson.fromJson(strBeans, LoginBeans.class);
				infoBeans.setRequest(PackageUtil.buildPersonalDetalInfoPackage(
						beans.userId));
				// This activity is passed in twice, and as the NetWorkListener it receives the
				// reply in doSuccess or doError.
				NetmonitorManager.doNewWork(infoBeans, this, this);
			} else {
				if (PersonalUtils.isLoginSuccess(this)) {
					Intent intent = new Intent(WelComActivity.this,
							HomeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(WelComActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getVersion() {
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = pi.versionName.substring(3);
			return "V"+ versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_main;
	}

	@Override
	public void initComponent() {
		hiddenTitle();
	}

	@Override
	public void doNet() {

	}

	@Override
	public void setListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		// When the launcher sends MAIN with the LAUNCHER category to a task that already exists,
		// this extra instance finishes at once so the task already open stays in front.
		if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
	}

	@Override
	public void doSuccess(BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE) {
			/* 个人账户详细信息 */
			PersonalDetalBeans infoBeans = (PersonalDetalBeans) response;
			String oldModifyTime = PrefsUtil.get(this,
					"Cst.PN_USER_MODIFY_PWD_TIME");
			// A changed password time forces a logout: the session, login state, stored user info
			// and saved time are cleared, and both flags are reset before LoginActivity opens. An
			// empty saved time counts as unchanged and goes to HomeActivity.
			if (!infoBeans.updatePwdTime.equals(oldModifyTime)
					&& !"".equals(oldModifyTime)) {
				CTSMApplication.loginBeans = null;
				PrefsUtil.set(this, Constant.APPTHREE_LOGIN_STATE, "");
				PrefsUtil.set(this, Constant.USER_INFO, "");
				PrefsUtil.set(this, "Cst.PN_USER_MODIFY_PWD_TIME", "");
                PrefsUtil.set(this, "Cst.PN_IS_UPDATE", "1");
                PrefsUtil.set(this, "Cst.PN_IS_SEND_AD", "1");
				Intent intent = new Intent(WelComActivity.this,
						LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(WelComActivity.this,
						HomeActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void doError(BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE) {
			// Network-failure messages are matched by exact text; only those fall back to the
			// local login check, and any other error opens LoginActivity.
			boolean isNoNetFlag = "网络请求失败，请检查您的网络！".equals(response
					.getErrorMessage());
			boolean isNoNetFlag2 = "网络连接异常，请检查您的网络！".equals(response
					.getErrorMessage());
			boolean isNoNetFlag3 = "网络连接异常，请检查您的网络！".equals(response
					.getErrorMessage());
			String errorMag = response.getErrorMessage();
			if(isNoNetFlag||isNoNetFlag2||isNoNetFlag3){
				if (PersonalUtils.isLoginSuccess(this)) {
					Intent intent = new Intent(WelComActivity.this,
							HomeActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(WelComActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}else if(isNoNetFlag||isNoNetFlag2||isNoNetFlag3){
				Intent intent = new Intent(WelComActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(WelComActivity.this,
						LoginActivity.class);
				startActivity(intent);
			}
			
		}
	}

}
