/*
 * Drives the app's home screen: initComponent binds views, starts background refreshes and sends
 * the first requests, and every request goes through NetmonitorManager.doNewWork with this
 * activity as listener. doSuccess and doError route each reply by its request type to a parse
 * method, which writes to preferences or to SQLite through DatabaseHelper and updates views. A
 * single-thread scheduled executor refreshes a user blacklist every 1800 seconds, and a Timer
 * posts to a main-thread Handler every 60 seconds to refetch personal info. The update flow saves
 * the version reply to preferences, shows a dialog, downloads through HttpFileDownloader, reports
 * progress through a Handler, and checks the file's MD5 before launching the installer.
 */
package com.dralero.ctsm;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.AccreditNewStationAddBeans;
import com.dralero.ctsm.bean.HomeExpressBeans;
import com.dralero.ctsm.bean.HomeUserBlackListBeans;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.PersonalDetalBeans;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.dao.impl.IUserBlacklistImpl;
import com.dralero.ctsm.dao.impl.StationInfoImpl;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.CustomerConfigBean;
import com.dralero.ctsm.dbBean.CustomerNew;
import com.dralero.ctsm.dbBean.HomeAdBean;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.HttpFileDownloader;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.CustomProgressDialogProcess;
import com.dralero.ctsm.view.MarqueeTextView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements NetWorkListener so that it can pass itself to NetmonitorManager.doNewWork; doSuccess
 * and doError receive every reply sent from here.
 */
public class HomeActivity extends BaseActivity implements NetWorkListener {
	View layout_ziti, layout_shangmeng;
	MarqueeTextView tv_ad_info_shangmeng, tv_ad_info_qujian, tv_ad_info_tuijian,
			tv_ad_info_ziti;
	View tv_user_icon_msg;
	private Button btnAccredit;
	private TextView tvShangMen;
	private TextView tvZiTi;
	/**
	 * Wraps the ad display Runnable. The code calls run() on it directly and never start(), so the
	 * body runs on whichever thread makes the call. parseHomeAdInfo replaces it with a second
	 * Runnable.
	 */
	private Thread adThread;

	Dialog mDownloadDialog;
	CustomProgressDialogProcess updatemDialog;
	/**
	 * Message codes given to HttpFileDownloader. The success code is used for progress updates
	 * (obj holds the progress text) and for completion (obj is null).
	 */
	public static final int HMSG_D_SUCCESS = 202;
	public static final int HMSG_D_FAIL = 203;
	boolean mUserPressBackKey = false;
	/**
	 * Ad type code sent by doGetHomeAdInfo when initComponent asks the server for fresh ads.
	 */
	String TYPE_AD = "02";
	/**
	 * Obtained during construction with this activity as context. It is shared by the ad
	 * Runnables, parseHomeAdInfo and parseCustomerInfo.
	 */
	DatabaseHelper dbHelper = DatabaseHelper
			.getDatabaseHelper(HomeActivity.this);
	/**
	 * Stays empty unless CTSMApplication.loginBeans is set when initComponent runs. Several
	 * requests and the blacklist lookup key use it.
	 */
	String userId = "";

	private LinearLayout llNetSearch;
	private LinearLayout llSingal;

	/**
	 * Reads the fields type, userId and siteId each time it runs, so it picks up the userId
	 * assigned in initComponent after the task was created.
	 */
	private class doGetUserBlackTask implements Runnable {
		@Override
		public void run() {
			doGetUserBlack(type, userId, siteId);
		}
	}

	private IUserBlacklist iUserBlacklist;
	private StationInfoImpl stationInfoImpl;
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * The executor is created once and reused. Each call registers another fixed-rate task on it,
	 * so the call from initComponent and each tap on layout_shangmeng add their own periodic
	 * refresh. The first run of each task comes 1 second later, then every 1800 seconds. onDestroy
	 * stops them all with shutdownNow.
	 */
	private void startGetUserBlackScheuld() {
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
		}
		scheduledExecutorService.scheduleAtFixedRate(new doGetUserBlackTask(),
				1, 1800, TimeUnit.SECONDS);
	}

	String type = "2";
	String siteId = "";

	/**
	 * Sends the blacklist request with the last operation time stored for this userId in the
	 * shared map. doSuccess handles the reply and saves added entries and deletes removed ones.
	 */
	public void doGetUserBlack(String type, String userId, String siteId) {
		String oprTime = "";
		@SuppressWarnings("unchecked")
		Map<String, String> shareMap_time = (Map<String, String>) ShareManager
				.readObject(CTSMApplication.getInstance(),
						"Cst.PN_CURRENT_USER_BLACK_TIME");
		// Both a missing map and a missing entry for this user leave oprTime empty.
		if (shareMap_time == null) {
			oprTime = "";
		}
		if (shareMap_time != null) {
			if (shareMap_time.get(userId) != null) {
				oprTime = shareMap_time.get(userId).toString();
			} else {
				oprTime = "";
			}
		}
		try {
			HomeUserBlackListBeans loginBeans = new HomeUserBlackListBeans(
					NetmonitorManager.TYPE_GET_HOME_USER_BLACK, false);
			loginBeans.setRequest(PackageUtil.buildGetUserBlackListInfo(type,
					userId, oprTime, siteId));
			// Exceptions from building or sending the request are printed and swallowed, so a
			// failed run does not cancel the scheduled task.
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isShowNoNetWork() {

		return true;
	}

	/**
	 * The userId parameter is not used; the request takes the id from CTSMApplication.loginBeans.
	 * If loginBeans is null, the NullPointerException is caught below and nothing is sent. The
	 * empty parsingData leaves the raw reply bytes for parseHomeUserInfo, which reads them through
	 * getRequest().
	 */
	public void doGetHomeUserInfo(String userId) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.PERSONAL_INFO_TYPE, true) {
				@Override
				protected void parsingData(byte[] response) {

				}

			};
			loginBeans.setRequest(PackageUtil
					.buildPersonalInfoPackage(CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other requests, this one takes the user id from the login JSON saved in
	 * preferences. It sends nothing when that preference is empty. doSuccess compares the reply's
	 * password-change time with the stored one and logs the user out on a mismatch.
	 */
	public void doGetPersonInfo() {
		PersonalDetalBeans infoBeans = new PersonalDetalBeans(
				NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE);
		try {

			String strBeans = PrefsUtil.get(CTSMApplication.getInstance(),
					Constant.USER_INFO);
			if (!TextUtils.isEmpty(strBeans)) {
				Gson sGson = new Gson();
				LoginBeans beans;
				beans = sGson.fromJson(strBeans, LoginBeans.class);

				infoBeans.setRequest(PackageUtil
						.buildPersonalDetalInfoPackage(beans.userId));
				NetmonitorManager.doNewWork(infoBeans, this, this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * timeInfo is the last sync time the server returned. parseCustomerInfo handles the reply and
	 * stores the next time to send.
	 */
	public void doGetCustomerInfo(String userId, String timeInfo) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_GET_CUSTOMER_INFO, false) {
				@Override
				protected void parsingData(byte[] response) {

				}

			};
			loginBeans.setRequest(PackageUtil.buildGetCustomerInfo(userId,
					timeInfo));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.home_activity;
	}

	/**
	 * Binds views and then, in order: starts the blacklist schedule, prepares the ad Runnable,
	 * runs a pending update check, shows or refreshes ads, and requests customer data.
	 */
	@Override
	public void initComponent() {
		tvShangMen = (TextView) findViewById(R.id.tv_shengmen_num);
		tvZiTi = (TextView) findViewById(R.id.tv_ziti_num);
		doGetPersonInfo();
		btnAccredit = (Button) findViewById(R.id.btn_accredit);
		btnAccredit.setOnClickListener(this);
		swipeBackLayout.setEnableGesture(false);
		hidReturnButton();
		setRightBtnBackgrount(R.drawable.home_nav_user_no_msg);
		setRightBtnText("");
		setRighBtnOnclickListener(this);
		llSingal = (LinearLayout) findViewById(R.id.ll_singal);
		llNetSearch = (LinearLayout) findViewById(R.id.ll_net_search);
		tv_user_icon_msg = findViewById(R.id.tv_user_icon_msg);
		layout_ziti = findViewById(R.id.layout_ziti);
		layout_shangmeng = findViewById(R.id.layout_shangmeng);
		updatemDialog = new CustomProgressDialogProcess(this, "");
		tv_ad_info_ziti = (MarqueeTextView) findViewById(R.id.tv_ad_info_ziti);
		tv_ad_info_shangmeng = (MarqueeTextView) findViewById(R.id.tv_shangmeng_ad_info);
		tv_ad_info_qujian = (MarqueeTextView) findViewById(R.id.tv_qujian_ad_info);
		tv_ad_info_tuijian = (MarqueeTextView) findViewById(R.id.tv_ad_info_tuijian);
		// Must come before startGetUserBlackScheuld and the customer request below, because both
		// read userId.
		if (CTSMApplication.loginBeans != null)
			userId = CTSMApplication.loginBeans.userId;
		tv_ad_info_ziti.setInnerFocus(true);
		tv_ad_info_shangmeng.setInnerFocus(true);
		tv_ad_info_qujian.setInnerFocus(true);
		tv_ad_info_tuijian.setInnerFocus(true);
		startGetUserBlackScheuld();
		// Looks up the stored ad for each of locations 1 to 4 and shows it only inside its begin
		// and end window. The ad's URL becomes the view's tag for onClick. When an ad is missing
		// or outside its window, locations 1 and 2 become INVISIBLE (the space is kept) and
		// locations 3 and 4 become GONE.
		adThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long result;
				TimeFormator.getTime();
				String nowDataString;
				final HomeAdBean ad_bean_1 = dbHelper
						.getHomeAdBean("adLocation='1'");
				if (ad_bean_1 != null) {
					String contend = ad_bean_1.adcontent;
					// Location 1 compares against the short time format; the other three locations
					// use the full format.
					nowDataString = TimeFormator.getCurrentTimeShort();
					String beginString = ad_bean_1.adBeginTime;
					String endString = ad_bean_1.adEndTime;
					String url = ad_bean_1.adUrl;
					tv_ad_info_ziti.setText(contend);
					result = TimeFormator.compare_data_info(nowDataString,
							beginString);
					long resultNew = TimeFormator.compare_data_info(
							nowDataString, endString);
					// The ad is shown when the comparison with the begin time is positive and the
					// comparison with the end time is negative.
					if (result > 0 && resultNew < 0) {
						String tagName = contend + "|" + url;
						tv_ad_info_ziti.setTag(url);
						tv_ad_info_ziti.setVisibility(View.VISIBLE);
					} else {
						tv_ad_info_ziti.setVisibility(View.INVISIBLE);
					}
				}
				if (ad_bean_1 == null) {
					tv_ad_info_ziti.setVisibility(View.INVISIBLE);
				}
				final HomeAdBean ad_bean_2 = dbHelper
						.getHomeAdBean("adLocation='2'");
				if (ad_bean_2 != null) {
					String contend = ad_bean_2.adcontent;
					nowDataString = TimeFormator.getCurrentTime();
					String beginString = ad_bean_2.adBeginTime;
					String endString = ad_bean_2.adEndTime;
					String url = ad_bean_2.adUrl;
					tv_ad_info_shangmeng.setText(contend);
					result = TimeFormator.compare_data_info(nowDataString,
							beginString);
					long resultNew = TimeFormator.compare_data_info(
							nowDataString, endString);
					if (result > 0 && resultNew < 0) {
						String tagName = contend + "|" + url;
						tv_ad_info_shangmeng.setTag(url);
						tv_ad_info_shangmeng.setVisibility(View.VISIBLE);
					} else {
						tv_ad_info_shangmeng.setVisibility(View.INVISIBLE);
					}
				}
				if (ad_bean_2 == null) {
					tv_ad_info_shangmeng.setVisibility(View.INVISIBLE);
				}
				final HomeAdBean ad_bean_3 = dbHelper
						.getHomeAdBean("adLocation='3'");
				if (ad_bean_3 != null) {
					String contend = ad_bean_3.adcontent;
					nowDataString = TimeFormator.getCurrentTime();
					String beginString = ad_bean_3.adBeginTime;
					String endString = ad_bean_3.adEndTime;
					String url = ad_bean_3.adUrl;
					tv_ad_info_qujian.setText(contend);
					result = TimeFormator.compare_data_info(nowDataString,
							beginString);
					long resultNew = TimeFormator.compare_data_info(
							nowDataString, endString);
					if (result > 0 && resultNew < 0) {
						String tagName = contend + "|" + url;
						tv_ad_info_qujian.setTag(url);
						tv_ad_info_qujian.setVisibility(View.VISIBLE);
					} else {
						tv_ad_info_qujian.setVisibility(View.GONE);
					}
				}
				if (ad_bean_3 == null) {
					tv_ad_info_qujian.setVisibility(View.GONE);
				}
				final HomeAdBean ad_bean_4 = dbHelper
						.getHomeAdBean("adLocation='4'");
				if (ad_bean_4 != null) {
					String contend = ad_bean_4.adcontent;
					nowDataString = TimeFormator.getCurrentTime();
					String beginString = ad_bean_4.adBeginTime;
					String endString = ad_bean_4.adEndTime;
					String url = ad_bean_4.adUrl;
					tv_ad_info_tuijian.setText(contend);
					result = TimeFormator.compare_data_info(nowDataString,
							beginString);
					long resultNew = TimeFormator.compare_data_info(
							nowDataString, endString);
					if (result > 0 && resultNew < 0) {
						String tagName = contend + "|" + url;
						tv_ad_info_tuijian.setTag(url);
						tv_ad_info_tuijian.setVisibility(View.VISIBLE);
					} else {
						tv_ad_info_tuijian.setVisibility(View.GONE);
					}
				}
				if (ad_bean_4 == null) {
					tv_ad_info_tuijian.setVisibility(View.GONE);
				}
			}
		});
		// The flag is set to "1" only by the logout paths in doSuccess and doError. It is cleared
		// before the check, so the update check runs once per logout.
		String isUPdateString = PrefsUtil.get(HomeActivity.this,
				"Cst.PN_IS_UPDATE");
		if ("1".equals(isUPdateString)) {
			PrefsUtil.set(HomeActivity.this, "Cst.PN_IS_UPDATE", "");
			doUpdateCheck(PrefsUtil.get(HomeActivity.this,
					Constant.APPTHREE_USER_ACCOUNT));
		}
		// When the flag is set, fresh ads are fetched, and parseHomeAdInfo or doError then runs
		// the display. Otherwise the cached rows are shown at once.
		String isSendAd = PrefsUtil.get(HomeActivity.this, "Cst.PN_IS_SEND_AD");
		if ("1".equals(isSendAd)) {
			PrefsUtil.set(HomeActivity.this, "Cst.PN_IS_SEND_AD", "");
			doGetHomeAdInfo(TYPE_AD);
		} else {
			// run() executes the database reads and view updates here, on the calling thread.
			adThread.run();
		}
		// Counts the config rows saved for this user. parseCustomerInfo writes such a row after
		// each sync, so a previous sync means its stored time is sent. With no row, the time is
		// read from the preference stored under an empty key.
		String sqlString = "select * from t_customer_config "
				+ "  where  courierId = ?";
		DatabaseHelper db = DatabaseHelper.getDatabaseHelper(HomeActivity.this);
		Cursor cursor = db.getCustomerConfig(sqlString,
				userId);
		int count = cursor.getCount();
		// Only the count is needed, so the cursor is closed right away.
		cursor.close();
		if (count > 0) {
			doGetCustomerInfo(userId,
					PrefsUtil.get(HomeActivity.this,
							"Cst.PN_SITE_GETCUSTOMERINFO_TIME"));
		} else {
			doGetCustomerInfo(userId, PrefsUtil.get(HomeActivity.this, ""));
		}
	}

	/**
	 * Creates the data-access objects. stationInfoImpl must exist before the NEW_STATION_TYPE
	 * reply reaches doSuccess, which saves the stations through it. The request asks for stations
	 * using the most recent post time stored locally.
	 */
	@Override
	public void doNet() {
		iUserBlacklist = new IUserBlacklistImpl(this);
		stationInfoImpl = new StationInfoImpl(this);
		String oprTime = stationInfoImpl.getRencentlyPostTime();
		try {
			AccreditNewStationAddBeans loginBeans = new AccreditNewStationAddBeans(
					NetmonitorManager.NEW_STATION_TYPE, false);
			loginBeans.setRequest(PackageUtil.buildNewStation(oprTime));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every listener set here is this activity, so onClick dispatches on the view id.
	 */
	@Override
	public void setListener() {
		llSingal.setOnClickListener(this);
		llNetSearch.setOnClickListener(this);
		layout_ziti.setOnClickListener(this);
		layout_shangmeng.setOnClickListener(this);
		tv_ad_info_ziti.setOnClickListener(this);
		tv_ad_info_shangmeng.setOnClickListener(this);
		tv_ad_info_qujian.setOnClickListener(this);
		tv_ad_info_tuijian.setOnClickListener(this);
	}

	@Override
	protected void recycleProgerssData() {
		super.recycleProgerssData();
	}

	@Override
	protected void recycleViewResource() {
		super.recycleViewResource();
	}

	/**
	 * super.onClick runs first so that BaseActivity can act on its own views before this switch.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.submit:
				MobclickAgent.onEvent(HomeActivity.this, "shouye_btn_gerenzhongxin");
				Intent intent = new Intent();
				intent.setClass(this, PersonalActivity.class);
				startActivity(intent);
				// Opening the personal page hides the message badge that parseHomeUserInfo may
				// have shown.
				tv_user_icon_msg.setVisibility(View.GONE);
				break;
			case R.id.layout_ziti:
				MobclickAgent.onEvent(HomeActivity.this, "shouye_btn_zitijian");
				Intent intent2 = new Intent();
				intent2.setClass(this, ExpressZitiNew.class);
				intent2.putExtra("expressType", "0");
				startActivity(intent2);
				break;
			// The tag holds what the ad Runnable stored (the ad URL). The whole tag string is
			// passed to HomeAdsActivity as the "url" extra, and nothing opens when the tag is null
			// or empty.
			case R.id.tv_ad_info_ziti:
				if (tv_ad_info_ziti.getTag() != null) {
					String adInfo = (String) tv_ad_info_ziti.getTag();
					String[] adArray = adInfo.split("\\|");
					String contend = StringUtil.getArrayInfoByIndex(adArray, 0);
					String url = StringUtil.getArrayInfoByIndex(adArray, 1);
					if (!TextUtils.isEmpty(adInfo)) {
						Intent it = new Intent(HomeActivity.this, HomeAdsActivity.class);
						it.putExtra("url", adInfo);
						startActivity(it);
					}
				}
				break;
			case R.id.layout_shangmeng:
				MobclickAgent.onEvent(HomeActivity.this, "shouye_btn_shangmenjian");
				// Each tap also registers another blacklist refresh task on the shared executor.
				startGetUserBlackScheuld();
				ToastTool.showToastShort(this, "敬请期待");
				break;
			case R.id.tv_shangmeng_ad_info:
				if (tv_ad_info_shangmeng.getTag() != null) {
					String adInfo = (String) tv_ad_info_shangmeng.getTag();
					String[] adArray = adInfo.split("\\|");
					String contend = StringUtil.getArrayInfoByIndex(adArray, 0);
					String url = StringUtil.getArrayInfoByIndex(adArray, 1);
					if (!TextUtils.isEmpty(adInfo)) {
						Intent it = new Intent(HomeActivity.this, HomeAdsActivity.class);
						it.putExtra("url", adInfo);
						startActivity(it);
					}
				}
				break;
			case R.id.ll_singal:
				MobclickAgent.onEvent(HomeActivity.this, "shouye_btn_toudijilu");
				Intent intentRecode = new Intent();
				intentRecode.setClass(this, DeliverRecodeActivity.class);
				startActivity(intentRecode);
				break;
			case R.id.tv_qujian_ad_info:
				if (tv_ad_info_qujian.getTag() != null) {
					String adInfo = (String) tv_ad_info_qujian.getTag();
					String[] adArray = adInfo.split("\\|");
					String contend = StringUtil.getArrayInfoByIndex(adArray, 0);
					String url = StringUtil.getArrayInfoByIndex(adArray, 1);
					if (!TextUtils.isEmpty(adInfo)) {
						Intent it = new Intent(HomeActivity.this, HomeAdsActivity.class);
						it.putExtra("url", adInfo);
						startActivity(it);
					}
				}
				break;
			case R.id.ll_net_search:
				MobclickAgent.onEvent(HomeActivity.this, "shouye_btn_wangdianchaxun");
				Intent intentNetSearch = new Intent();
				intentNetSearch.setClass(this, NetStaitSearchActivity.class);
				startActivity(intentNetSearch);
				break;
			case R.id.tv_ad_info_tuijian:
				if (tv_ad_info_tuijian.getTag() != null) {
					String adInfo = (String) tv_ad_info_tuijian.getTag();
					String[] adArray = adInfo.split("\\|");
					String contend = StringUtil.getArrayInfoByIndex(adArray, 0);
					String url = StringUtil.getArrayInfoByIndex(adArray, 1);
					if (!TextUtils.isEmpty(adInfo)) {
						Intent it = new Intent(HomeActivity.this, HomeAdsActivity.class);
						it.putExtra("url", adInfo);
						startActivity(it);
					}
				}
				break;
			case R.id.btn_accredit:
				Intent intentAccredit = new Intent();
				intentAccredit.setClass(this, AccreditActivity.class);
				startActivity(intentAccredit);

				break;
			case R.id.activity_title:
				Intent intent1 = new Intent();
				intent1.setClass(this, PersonalActivity.class);
				startActivity(intent1);
				tv_user_icon_msg.setVisibility(View.GONE);
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Saves the login bean to local storage before the exit check, so the saved state is
		// current if the process ends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 如果是返回键,直接返回到桌面
			if (CTSMApplication.loginBeans != null)
				CTSMApplication.loginBeans.saveInNative();
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts at 0, so the first back press always lands in the toast branch.
	 */
	private long exitTime = 0;

	public void exit() {
		// Two back presses less than 2000 ms apart exit the app. Example: a press at 10,000 ms
		// shows the toast and stores 10,000. A press at 11,500 gives a difference of 1500, so the
		// app exits. A press at 12,500 instead gives 2500, which shows the toast again and resets
		// the time.
		if ((System.currentTimeMillis() - exitTime) > 2000) {  //System.currentTimeMillis()无论何时调用，肯定大于2000
			Toast.makeText(getApplicationContext(), "再按一次退出腾云管家",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// Finishes every activity tracked by MyActivityManager, brings up the launcher home
			// screen in a new task, and then ends the process.
			MyActivityManager.getInstance().finishAllActivity();
			finish();
			if (Build.VERSION.SDK_INT > 7) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			} else {// android2.1
				// On API level 7 and below, restartPackage is used instead of System.exit.
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				am.restartPackage(getPackageName());
			}
		}
	}

	/**
	 * Stops the blacklist tasks and the personal-info timer so that no request fires after the
	 * activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adThread != null) {
			adThread.interrupt();
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		if (adThread != null) {
			adThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears each value list in the shared express map and then empties the map, so other
		// screens rebuild their data after returning here.
		if (!CTSMApplication.expressInMap.isEmpty()) {
			Iterator<Map.Entry<String, RefouceExpressBeans>> iter = CTSMApplication.expressInMap
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, RefouceExpressBeans> entry = iter.next();
				RefouceExpressBeans expressBeans = entry.getValue();
				if (expressBeans.values != null) {
					expressBeans.values.clear();
					expressBeans.values = null;
				}
			}
			CTSMApplication.expressInMap.clear();
		}
		// Refreshes today's delivery counts and overdue number each time the screen is shown.
		loadExpresInfo();
		// A cancelled Timer cannot schedule again, and a TimerTask can be scheduled only once. So
		// each resume cancels the old pair and creates a new pair below; without this, schedule
		// would throw IllegalStateException.
		if (timer != null) {
			timer.cancel();
			timer = null;
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
		if (timer == null) {
			timer = new Timer();
		}
		// The field initializer already sets handlerTask, so this branch only matters if it were
		// null.
		if (handlerTask == null) {
			handlerTask = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					doGetHomeUserInfo(userId);

					super.handleMessage(msg);
				}
			};
		}
		if (task == null) {
			task = new TimerTask() {
				public void run() {
					Message message = new Message();
					message.what = 1;
					handlerTask.sendMessage(message);
				}
			};
		}
		// The first tick comes 1 second after resume, then one every 60 seconds. Each tick posts
		// to handlerTask, which fetches personal info on the main thread.
		timer.schedule(task, 1000, 60000); // 1s后
		// 60s
	}

	/**
	 * The reply arrives in doSuccess as HOME_GET_EXPRESS_NUM_TYPE, which sets the app's red-dot
	 * flag and fills the counts through showData. A null loginBeans causes an exception that is
	 * caught here.
	 */
	private void loadExpresInfo() {
		try {
			HomeExpressBeans loginBeans = new HomeExpressBeans(
					NetmonitorManager.HOME_GET_EXPRESS_NUM_TYPE, false);
			loginBeans.setRequest(PackageUtil
					.buildGetHomeExpressInfo(CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty string if the package lookup fails.
	 */
	public String getVersion() {
		String versionName = "";

		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(),
					0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Sends the installed version name and the saved account. parseUpdateBackData handles the
	 * reply and chooses the optional or forced dialog.
	 */
	public void doUpdateCheck(String phone) {
		try {
			BaseResponse updateBean = new BaseResponse(
					NetmonitorManager.TYPE_VERSION_UPDATE, false) {
				@Override
				protected void parsingData(byte[] response) {

				}

			};
			updateBean.setRequest(PackageUtil.buildDetectUpdatePackage(
					getVersion(), phone));
			NetmonitorManager.doNewWork(updateBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The reply goes to parseHomeAdInfo. On failure, doError falls back to running adThread on the
	 * cached rows.
	 */
	public void doGetHomeAdInfo(String typeId) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_GET_HOME_AD_INFO, false) {
				@Override
				protected void parsingData(byte[] response) {

				}

			};
			loginBeans.setRequest(PackageUtil.buildGetHomeAdInfo(typeId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a 4-byte length at offset 69, turns it into hex text and parses that base 16, so the
	 * text "0000001a" gives 26. Then it reads that many bytes from offset 73 as the ad list.
	 */
	public void parseHomeAdInfo(BaseResponse response) {
		byte[] backInfo = response.getRequest();
		byte[] sizeInByte = MessageUtil.readMsg(69, 4, backInfo);
		int size = Integer.parseInt(DataConverter.bytesToHexString(sizeInByte),
				16);
		// The table is cleared before any insert, even when the size is 0, so ads the server no
		// longer lists disappear.
		dbHelper.cleanHomeAd("", "");
		if (size > 0) {
			String adInfo = PackageUtil.readField(73, size, backInfo);
			if (adInfo.length() > 0) {
				// Records are separated by "|" and fields by ",". Field 0 is skipped; 1 to 6 are
				// content, URL, location, type, begin time and end time. Example:
				// "7,Notice,u,2,0,b,e" stores content "Notice", URL "u" and location "2".
				String[] adArray = adInfo.split("\\|");
				for (int i = 0; i < adArray.length; i++) {
					String[] itemArray = adArray[i].split(",");
					HomeAdBean homeAdBean = new HomeAdBean();
					homeAdBean.adcontent = StringUtil.getArrayInfoByIndex(
							itemArray, 1);
					homeAdBean.adUrl = StringUtil.getArrayInfoByIndex(itemArray,
							2);
					homeAdBean.adLocation = StringUtil.getArrayInfoByIndex(
							itemArray, 3);
					homeAdBean.adType = StringUtil.getArrayInfoByIndex(itemArray,
							4);
					homeAdBean.adBeginTime = StringUtil.getArrayInfoByIndex(
							itemArray, 5);
					homeAdBean.adEndTime = StringUtil.getArrayInfoByIndex(
							itemArray, 6);
					 dbHelper.inserOrUpdateHomeAd(homeAdBean);
				}
			}
		}
		// The new Runnable replaces the one built in initComponent, so doError and later calls use
		// this version. It computes the time comparisons but sets visibility from whether a row
		// exists.
		if (adThread != null) {
			adThread.interrupt();
			adThread = null;
		}
		adThread = new Thread(new Runnable() {
			@Override
			public void run() {
				TimeFormator.getTime();
				String nowDataString;
				final HomeAdBean ad_bean_1 = dbHelper
						.getHomeAdBean("adLocation='1'");
				if (ad_bean_1 != null) {
					String contend = ad_bean_1.adcontent;
					nowDataString = TimeFormator.getCurrentTimeShort();
					String beginString = ad_bean_1.adBeginTime;
					String endString = ad_bean_1.adEndTime;
					String url = ad_bean_1.adUrl;
					tv_ad_info_ziti.setText(contend);
					String tagName = contend + "|" + url;
					tv_ad_info_ziti.setTag(url);
					// 业务中没有判断，也没有图片，直接默认显示
					tv_ad_info_ziti.setVisibility(View.VISIBLE);
				}
				if (ad_bean_1 == null) {
					tv_ad_info_ziti.setVisibility(View.INVISIBLE);
				}
				final HomeAdBean ad_bean_2 = dbHelper
						.getHomeAdBean("adLocation='2'");
				if (ad_bean_2 != null) {
					String contend = ad_bean_2.adcontent;
					nowDataString = TimeFormator.getCurrentTime();
					String beginString = ad_bean_2.adBeginTime;
					String endString = ad_bean_2.adEndTime;
					String url = ad_bean_2.adUrl;
					tv_ad_info_shangmeng.setText(contend);
					long result2 = TimeFormator.compare_data_info(nowDataString,
							beginString);
					long resultNew = TimeFormator.compare_data_info(
							nowDataString, endString);
					String tagName = contend + "|" + url;
					tv_ad_info_shangmeng.setTag(url);
					tv_ad_info_shangmeng.setVisibility(View.VISIBLE);
				}
				if (ad_bean_2 == null) {
					tv_ad_info_shangmeng.setVisibility(View.INVISIBLE);
				}
				final HomeAdBean ad_bean_3 = dbHelper
						.getHomeAdBean("adLocation='3'");
				if (ad_bean_3 != null) {
					String contend = ad_bean_3.adcontent;
					nowDataString = TimeFormator.getCurrentTime();
					String beginString = ad_bean_3.adBeginTime;
					String endString = ad_bean_3.adEndTime;
					String url = ad_bean_3.adUrl;
					tv_ad_info_qujian.setText(contend);
					long result3 = TimeFormator.compare_data_info(nowDataString,
							beginString);
					long resultNew = TimeFormator.compare_data_info(
							nowDataString, endString);
					{
						String tagName = contend + "|" + url;
						tv_ad_info_qujian.setTag(url);
						// 业务中没有判断，也没有图片，直接默认显示
						tv_ad_info_qujian.setVisibility(View.VISIBLE);
					}
				}
				if (ad_bean_3 == null) {
					tv_ad_info_qujian.setVisibility(View.GONE);
				}
				final HomeAdBean ad_bean_4 = dbHelper
						.getHomeAdBean("adLocation='4'");
				if (ad_bean_4 != null) {
					String contend = ad_bean_4.adcontent;
					nowDataString = TimeFormator.getCurrentTime();
					String beginString = ad_bean_4.adBeginTime;
					String endString = ad_bean_4.adEndTime;
					String url = ad_bean_4.adUrl;
					tv_ad_info_tuijian.setText(contend);
					long result4 = TimeFormator.compare_data_info(nowDataString,
							beginString);
					long resultNew = TimeFormator.compare_data_info(
							nowDataString, endString);
					{
						String tagName = contend + "|" + url;
						tv_ad_info_tuijian.setTag(url);
						// 业务中没有判断，也没有图片，直接默认显示
						tv_ad_info_tuijian.setVisibility(View.VISIBLE);
					}
				}
				if (ad_bean_4 == null) {
					tv_ad_info_tuijian.setVisibility(View.GONE);
				}
			}
		});
		// Runs the display synchronously on the thread that delivered the reply.
		adThread.run();

	}

	/**
	 * Compares the 16-byte message time at offset 133 with the value stored last time, and stores
	 * the new value before comparing. A changed time shows the badge. A 4-byte count of 0 at
	 * offset 117 hides the badge, overriding the earlier steps. Example: old time "A", new time
	 * "B" and a count of 3 leave the badge visible; a count of 0 hides it.
	 */
	public void parseHomeUserInfo(BaseResponse response) {
		// 到了信息的到达时间
		String oldMsgTime = PrefsUtil.get(CTSMApplication.getInstance(),
				"Cst.PN_HOME_MSG_TIME");
		byte[] backInfo = response.getRequest();
		String userMsgTime = PackageUtil.readField(133, 16, backInfo);
		PrefsUtil.set(CTSMApplication.getInstance(), "Cst.PN_HOME_MSG_TIME",
				userMsgTime);

		if (oldMsgTime.equals(userMsgTime)
				&& tv_user_icon_msg.getVisibility() == View.VISIBLE) {
			tv_user_icon_msg.setVisibility(View.VISIBLE);
		}
		if (!oldMsgTime.equals(userMsgTime)) {
			tv_user_icon_msg.setVisibility(View.VISIBLE);
		}
		byte[] sizeInByte = MessageUtil.readMsg(117, 4, backInfo);
		int size = Integer.parseInt(DataConverter.bytesToHexString(sizeInByte),
				16);
		if (size > 0) {
			// 是个人信息的时间的显示
			if (!oldMsgTime.equals(userMsgTime) && !("".equals(oldMsgTime))) {
				tv_user_icon_msg.setVisibility(View.VISIBLE);
			}
		} else {
			tv_user_icon_msg.setVisibility(View.GONE);
		}
	}

	/**
	 * Saves the 32-byte time at offset 69 both as the next sync time and in a config row for this
	 * user, which makes initComponent send that time next launch. Then it reads a 4-byte count at
	 * offset 101 and the contact list from offset 105.
	 */
	public void parseCustomerInfo(BaseResponse response) {
		byte[] backInfo = response.getRequest();
		String backTimeInfo = PackageUtil.readField(69, 32, backInfo);
		PrefsUtil.set(HomeActivity.this, "Cst.PN_SITE_GETCUSTOMERINFO_TIME",
				backTimeInfo);
		DatabaseHelper db = DatabaseHelper
				.getDatabaseHelper(HomeActivity.this);
		CustomerConfigBean customerConfigBean = new CustomerConfigBean();
		customerConfigBean.courierId = userId;
		customerConfigBean.updateTime = backTimeInfo;
		db.insertOrUpdateCustomerConfig(customerConfigBean);
		byte[] sizeInByte = MessageUtil.readMsg(101, 4, backInfo);
		int size = Integer.parseInt(DataConverter.bytesToHexString(sizeInByte),
				16);
		if (size > 0) {
			String contactInfo = PackageUtil.readField(105, size, backInfo);
			if (contactInfo.length() > 0) {
				// Records are separated by "|" and fields by ","; field 1 is the phone and field 2
				// the address.
				String[] contactInfoArray = contactInfo.split("\\|");
				for (int i = 0; i < contactInfoArray.length; i++) {
					String itemInfo = contactInfoArray[i];
					String[] infoArray = itemInfo.split(",");
					String userPhone = StringUtil.getArrayInfoByIndex(
							infoArray, 1);
					String userAddress = StringUtil.getArrayInfoByIndex(
							infoArray, 2);
					CustomerNew customer = new CustomerNew();
					customer.setSiteId("");
					// Splits at the first "#": "12#304" gives building "12" and room "304", and
					// "1#2#3" gives building "1" and room "2#3".
					if(userAddress.contains("#")){
						String buildNum= userAddress.substring(0,userAddress.indexOf("#"));
						String roomNum= userAddress.substring(userAddress.indexOf("#")+1);
						customer.setPhone(userPhone);
						customer.setBuildingnum(buildNum);
						customer.setRoomnum(roomNum);
						db.insertOrUpdateCustomer(customer);
					}
					
					// Without "#", the whole address is stored as the room number and no building
					// is set.
					if (!userAddress.contains("#")) {
						customer.setRoomnum(userAddress);
						customer.setPhone(userPhone);
						db.insertOrUpdateCustomer(customer);
					}
				}
			}
		}
	}

	/**
	 * Each block checks the reply's request type. The casts rely on the send method having built
	 * the request with the matching bean class.
	 */
	@Override
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_GET_HOME_USER_BLACK == response
				.getRequestType()) {
			HomeUserBlackListBeans homeUserBlackListBeans = (HomeUserBlackListBeans) response;
			if (iUserBlacklist == null) {
				iUserBlacklist = new IUserBlacklistImpl(this);
			}
			// Saves entries the server marks in use, then deletes those in the removed list.
			// iUserBlacklist is created here if the scheduled reply arrives before doNet has run.
			if (homeUserBlackListBeans != null && homeUserBlackListBeans != null
					&& homeUserBlackListBeans.uselists.size() > 0) {
				iUserBlacklist.saveUserBlackList(homeUserBlackListBeans.uselists);
			}
			if (homeUserBlackListBeans != null && homeUserBlackListBeans != null
					&& homeUserBlackListBeans.unUselists.size() > 0) {
				iUserBlacklist.delUserBlackList(homeUserBlackListBeans.unUselists);
			}
		}
		if (NetmonitorManager.TYPE_GET_CUSTOMER_INFO == response
				.getRequestType()) {
			parseCustomerInfo(response);
		}
		// A password-change time that differs from the stored one logs the user out. It clears the
		// in-memory and saved login, sets the flags that make the next initComponent run the
		// update check and fetch ads, and opens the login screen.
		if(response.getRequestType() ==  NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE){
			PersonalDetalBeans infoBeans = (PersonalDetalBeans) response;
			String oldModifyTime = PrefsUtil.get(HomeActivity.this,
					"Cst.PN_USER_MODIFY_PWD_TIME");
			if(!infoBeans.updatePwdTime.equals(oldModifyTime)){
				CTSMApplication.loginBeans = null;
				PrefsUtil.set(HomeActivity.this, Constant.APPTHREE_LOGIN_STATE ,"15");
				PrefsUtil.set(HomeActivity.this,Constant.USER_INFO,"");
				PrefsUtil.set(HomeActivity.this, "Cst.PN_USER_MODIFY_PWD_TIME","");
				PrefsUtil.set(HomeActivity.this, "Cst.PN_IS_UPDATE", "1");
				PrefsUtil.set(HomeActivity.this, "Cst.PN_IS_SEND_AD", "1");
				Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		}
		if (NetmonitorManager.TYPE_GET_HOME_AD_INFO == response.getRequestType()) {
			parseHomeAdInfo(response);
		}
		if (response.getRequestType() == NetmonitorManager.TYPE_VERSION_UPDATE) {
			parseUpdateBackData(response);
		}
		if (NetmonitorManager.PERSONAL_INFO_TYPE == response.getRequestType()) {
			parseHomeUserInfo(response);
		}
		if (NetmonitorManager.NEW_STATION_TYPE == response.getRequestType()) {
			AccreditNewStationAddBeans accreditAddBeans = (AccreditNewStationAddBeans) response;
			if (accreditAddBeans.lists.size() > 0) {
				stationInfoImpl.saveDeliverRecodeList(accreditAddBeans.lists);
			}
		}
		if (NetmonitorManager.HOME_GET_EXPRESS_NUM_TYPE == response
				.getRequestType()) {
			HomeExpressBeans beans = (HomeExpressBeans) response;
			// Any waiting count other than empty or "0" sets the red-dot flag: "3" gives true,
			// while "0" or "" gives false.
			if (!TextUtils.isEmpty(beans.waitReceive)
					&& !"0".equals(beans.waitReceive)) {
				CTSMApplication.getInstance().isShowRed = true;
			} else {
				CTSMApplication.getInstance().isShowRed = false;
			}
			showData(beans);
		}
	}

	/**
	 * Fills the two delivery counts when present. A positive overdue number shows the banner from
	 * BaseActivity with that number highlighted, and tapping it opens the express list on its
	 * second tab.
	 */
	private void showData(HomeExpressBeans beans) {

		if(beans != null && beans.todayDeliverShangMen != null && !TextUtils.isEmpty(beans.todayDeliverShangMen)) {
			tvShangMen.setText(getString(R.string.today_deliver_count, beans.todayDeliverShangMen));
		}
		if(beans != null && beans.todayDeliverZiTi != null && !TextUtils.isEmpty(beans.todayDeliverZiTi)) {
			tvZiTi.setText(getString(R.string.today_deliver_count, beans.todayDeliverZiTi));
		}
		if(beans != null && beans.OverTimeNum != null && TextUtils.isDigitsOnly(beans.OverTimeNum)) {

			int overNum =Integer.parseInt(beans.OverTimeNum);
			if(overNum>0){
				no_network_rl.setVisibility(View.VISIBLE);
				String text = getString(R.string.overTime_count, beans.OverTimeNum);
				SpannableStringBuilder builder = new SpannableStringBuilder(text);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
				// The color span covers the characters after the first "有" up to the first "个".
				// Example: with "有" at index 2 and "个" at index 5, indices 3 and 4 are colored.
				int end=text.indexOf("个");
				int star=text.indexOf("有");
				builder.setSpan(redSpan, star+1, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvNetTitle.setText(builder);
				no_network_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(HomeActivity.this, "shouye_btn_yuqijian");
						Intent intent = new Intent();
						intent.putExtra("currentItem", 1);
						intent.setClass(HomeActivity.this, ExpressListActivity.class);
						HomeActivity.this.startActivity(intent);
					}
				});
			}
		}
	}

	/**
	 * An ad fetch failure falls back to showing the cached ad rows.
	 */
	@Override
	public void doError(BaseResponse response) {
		response.getRequestType();
		if (NetmonitorManager.TYPE_GET_HOME_AD_INFO == response.getRequestType()) {
			// ad
			adThread.run();
		}
		// A personal-info failure whose message is not one of the network-failure texts is treated
		// as an account problem and logs the user out, like the password-time mismatch in
		// doSuccess. Network failures keep the session.
		if(response.getRequestType() ==  NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE){
			boolean isNoNetFlag = "网络请求失败，请检查您的网络！"
					.equals(response.getErrorMessage());
			boolean isNoNetFlag2 = "网络连接异常，请检查您的网络！"
					.equals(response.getErrorMessage());
			boolean isNoNetFlag3 = "网络连接异常，请检查您的网络！"
					.equals(response.getErrorMessage());
			//判断是否抛出网络错误，
			if(!isNoNetFlag && !isNoNetFlag2 && !isNoNetFlag3){
				CTSMApplication.loginBeans = null;
				PrefsUtil.set(HomeActivity.this, Constant.APPTHREE_LOGIN_STATE ,"");
				PrefsUtil.set(HomeActivity.this,Constant.USER_INFO,"");
				PrefsUtil.set(HomeActivity.this, "Cst.PN_USER_MODIFY_PWD_TIME","");
				PrefsUtil.set(HomeActivity.this, "Cst.PN_IS_UPDATE", "1");
				PrefsUtil.set(HomeActivity.this, "Cst.PN_IS_SEND_AD", "1");
				Intent intent = new Intent(HomeActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Field layout read from the reply: a 16-byte version at 69, a 32-byte MD5 at 89, a 4-byte
	 * note length at 121 with the note at 125, then a 16-byte time, a 1-byte force flag and a
	 * 128-byte URL. Example: a note length of 20 puts the time at 145, the flag at 161 and the URL
	 * at 162.
	 */
	public void parseUpdateBackData(BaseResponse response) {
		byte[] backInfo = response.getRequest();
		String version = PackageUtil.readField(69, 16, backInfo);
		byte[] sizeInByte = MessageUtil.readMsg(85, 4, backInfo);
		int size = Integer.parseInt(DataConverter.bytesToHexString(sizeInByte),
				16);
		String md5 = PackageUtil.readField(89, 32, backInfo);
		byte[] msgLengthInByte = MessageUtil.readMsg(121, 4, backInfo);
		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);
		String note = PackageUtil.readField(125, msgLength, backInfo);
		String time = PackageUtil.readField(125 + msgLength, 16, backInfo);
		String force = PackageUtil.readField(125 + msgLength + 16, 1, backInfo);
		String url = PackageUtil.readField(125 + msgLength + 16 + 1, 128,
				backInfo);

		// The dialogs, the downloader and isUpdateFileIntact read these saved values later, so
		// they must be stored before a dialog opens.
		PrefsUtil.set(HomeActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_VERSION",
				version);
		PrefsUtil.set(HomeActivity.this, "Cst.PN_CURRENT_UPDATE_URL", url);
		PrefsUtil.set(HomeActivity.this, "Cst.PN_CURRENT_UPDATE_MD5", md5);
		PrefsUtil.set(HomeActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_TIME",
				time);
		PrefsUtil.set(HomeActivity.this, "Cst.PN_CURRENT_UPDATE_RELEASE_NOTE",
				note);

		// 升级，force=0 非强制，显示升级按钮
		if ("0".equals(force)) {
			showNewVersionNoForce();
		}
		// A flag other than "0" or "1" shows no dialog.
		if ("1".equals(force)) {
			showNewVersionForce();
		}
	}

	/**
	 * Receives download events for the optional update. A success message with obj set carries
	 * progress text, parsed as an int for the bar. A null obj means the download finished, and the
	 * file's MD5 must match before the installer opens. A failure reopens the optional dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HMSG_D_FAIL:
					updatemDialog.dismiss();
					ToastTool.showToastShort(HomeActivity.this, "下载失败，请重试");
					showNewVersionNoForce();
					break;

				case HMSG_D_SUCCESS:
					if (msg.obj != null) {
						String process = (String) msg.obj;
						updatemDialog.getNumbarBar().setProgress(
								Integer.parseInt(process));
						updatemDialog.getNumbarBar().invalidate();
					} else {
						updatemDialog.dismiss();
						updatemDialog.getNumbarBar().setProgress(0);
						if (!isUpdateFileIntact()) {
							ToastTool.showToastShort(HomeActivity.this, "下载失败，请重试");
							showNewVersionNoForce();
							break;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file://"
										+ Environment.getExternalStorageDirectory()
										+ FileUtil.FILE_UPDATE + "update.apk"),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Streams the downloaded file into MD5 in 8 KB chunks and writes each byte as two lowercase
	 * hex digits (-1 & 0xff gives "ff", 10 gives "0a"). The result is compared case-insensitively
	 * with the trimmed expected value. A missing file or any read error returns false, and the
	 * stream is closed in finally.
	 */
	private boolean isUpdateFileIntact() {
		String expected = PrefsUtil.get(HomeActivity.this,
				"Cst.PN_CURRENT_UPDATE_MD5");
		if (expected == null) {
			return false;
		}
		expected = expected.trim();
		File file = new File(Environment.getExternalStorageDirectory()
				+ FileUtil.FILE_UPDATE + "update.apk");
		FileInputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			StringBuilder actual = new StringBuilder();
			for (byte b : digest.digest()) {
				actual.append(String.format("%02x", b & 0xff));
			}
			return actual.toString().equalsIgnoreCase(expected);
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
	 * Request code 1000 is the installer launched for a forced update. Cancelling it brings back
	 * the forced dialog without downloading again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1000 && resultCode == RESULT_CANCELED) {
			showNewVersionForceWithoutDown();
		}
	}

	/**
	 * A non-cancelable dialog for a forced update whose file is already downloaded. OK checks the
	 * file again: a bad file goes back to the download dialog, and a good one relaunches the
	 * installer with code 1000. This repeats until installation goes ahead.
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
		String updateVersionNote = PrefsUtil.get(HomeActivity.this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}
		final Button btnOk = (Button) view.findViewById(R.id.btn_ok);

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isUpdateFileIntact()) {
					if (mDownloadDialog != null) {
						mDownloadDialog.dismiss();
						mDownloadDialog = null;
					}
					showNewVersionForce();
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://"
								+ Environment.getExternalStorageDirectory()
								+ FileUtil.FILE_UPDATE + "update.apk"),
						"application/vnd.android.package-archive");
				startActivityForResult(intent, 1000);
			}
		});
	}

	/**
	 * The optional update dialog. OK starts the download, with progress and completion sent to
	 * mHandler. Cancel clears the pending-update flag.
	 */
	void showNewVersionNoForce() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_common_update, null);
		mDownloadDialog = new CDialog(this, R.style.CustomDialog);
		mDownloadDialog.setContentView(view);
		mDownloadDialog.setCanceledOnTouchOutside(false);
		mDownloadDialog.setCancelable(false);
		if (!mDownloadDialog.isShowing()) {
			mDownloadDialog.show();
		}
		TextView tv_title_info = (TextView) view
				.findViewById(R.id.tv_title_info);
		String updateVersionNote = PrefsUtil.get(HomeActivity.this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
					mDownloadDialog = null;
				}
				updatemDialog.show();
				updatemDialog.dlg.show();
				updatemDialog.dlg.setCancelable(false);
				String fileName = FileUtil.getUpdateFileName();
				HttpFileDownloader downloader = new HttpFileDownloader(mHandler,
						HomeActivity.this, HMSG_D_SUCCESS, HMSG_D_FAIL);
				downloader.download(PrefsUtil.get(HomeActivity.this,
						"Cst.PN_CURRENT_UPDATE_URL"), fileName);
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
				PrefsUtil.set(HomeActivity.this, "Cst.PN_IS_UPDATE", "");
			}
		});
		// setCancelable(false) stops back from cancelling the dialog, so this listener dismisses
		// it instead. Returning false passes the key on.
		mDownloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					mDownloadDialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * The forced update dialog has only an OK button wired. The download reports to mHandlerForce,
	 * so failures and cancelled installs come back to a forced dialog.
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
		String updateVersionNote = PrefsUtil.get(HomeActivity.this,
				"Cst.PN_CURRENT_UPDATE_RELEASE_NOTE");
		if (!"".equals(updateVersionNote)) {
			tv_title_info.setText(updateVersionNote);
		}
		final Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updatemDialog.show();
				updatemDialog.dlg.setCancelable(false);
				if (mDownloadDialog != null) {
					mDownloadDialog.dismiss();
					mDownloadDialog = null;
				}
				HttpFileDownloader downloader = new HttpFileDownloader(
						mHandlerForce, HomeActivity.this, HMSG_D_SUCCESS,
						HMSG_D_FAIL);
				String fileName = FileUtil.getUpdateFileName();
				downloader.download(PrefsUtil.get(HomeActivity.this,
						"Cst.PN_CURRENT_UPDATE_URL"), fileName);
			}
		});
	}

	/**
	 * Same flow as mHandler, except that failures reopen the forced dialog. The installer is
	 * started with code 1000 so that onActivityResult can catch a cancel.
	 */
	private Handler mHandlerForce = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HMSG_D_FAIL:
					updatemDialog.dismiss();
					ToastTool.showToastShort(HomeActivity.this, "下载失败，请重试");
					showNewVersionForce();
					break;

				case HMSG_D_SUCCESS:
					if (msg.obj != null) {
						String process = (String) msg.obj;
						updatemDialog.getNumbarBar().setProgress(
								Integer.parseInt(process));
						updatemDialog.getNumbarBar().invalidate();
					} else {
						updatemDialog.dismiss();
						updatemDialog.getNumbarBar().setProgress(0);
						if (!isUpdateFileIntact()) {
							ToastTool.showToastShort(HomeActivity.this, "下载失败，请重试");
							showNewVersionForce();
							break;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(
								Uri.parse("file://"
										+ Environment.getExternalStorageDirectory()
										+ FileUtil.FILE_UPDATE + "update.apk"),
								"application/vnd.android.package-archive");
						startActivityForResult(intent, 1000);
					}
					break;
				default:
					break;
			}
		};
	};

	/**
	 * Replaced by onResume before it is ever scheduled, because the first resume cancels this
	 * field's timer and task and creates new ones.
	 */
	private TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handlerTask.sendMessage(message);
		}
	};

	private Timer timer = new Timer();

	/**
	 * Created on the thread that builds the activity, so handleMessage, and the personal-info
	 * request it sends on each timer tick, runs on the main thread.
	 */
	private Handler handlerTask = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			doGetHomeUserInfo(userId);
			super.handleMessage(msg);
		}
	};
}
