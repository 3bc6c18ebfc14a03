/*
 * Main screen for a logged-in courier. It hosts three bottom tabs whose fragments are created on
 * first selection, and each tab switch waits for any pending notice dialog. doNet checks that both
 * courier ids are present, sending the user to login otherwise. It then starts the version check,
 * courier info fetch, customer sync, push setup, express company caching, the location request and
 * the recent cabinet load. onResume refreshes courier info, the site blacklist, the notice
 * (re-polled through mWorkHandler) and the company regex list. Delivery entries run getAuthStatus,
 * then gotoDeliver, then getLocalRefuseBatchList, and fall back to getRefuseBatchList.
 */
package com.dralero.ctsm.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.area.AreaPickActivity;
import com.dralero.ctsm.activity.home.MainCabinetFragment;
import com.dralero.ctsm.activity.home.MainPersonalFragment;
import com.dralero.ctsm.activity.home.MainStoreFragment;
import com.dralero.ctsm.activity.scan.DeliveryHelper;
import com.dralero.ctsm.activity.scan.PickCabinetListActivity;
import com.dralero.ctsm.activity.scan.RecentCabinetHelper;
import com.dralero.ctsm.activity.sendexpress.SendExpressRecordActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.AuthStatus;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.HomeAdItemBean;
import com.dralero.ctsm.bean.RecentCabinet;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCabinetListResult;
import com.dralero.ctsm.network.response.GetComRegexListResponse;
import com.dralero.ctsm.network.response.GetExpressCompanyListResult;
import com.dralero.ctsm.network.response.GetExpressCompanyResult;
import com.dralero.ctsm.network.response.GetNoticeResponse;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.service.SyncCustomerBuildingNumberServiceV2;
import com.dralero.ctsm.service.UploadInStorePhotoHelper;
import com.dralero.ctsm.util.DensityUtil;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.JPushUtil;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.XLogger;
import com.dralero.ctsm.util.inter.AppUpdateUtil;
import com.dralero.ctsm.util.inter.ExpressInterUtil;
import com.dralero.ctsm.util.net.NetEvent;
import com.dralero.ctsm.util.net.NetUtils;
import com.dralero.ctsm.view.AppUpdateDialog;
import com.dralero.ctsm.view.NoticeDialog;
import com.dralero.ctsm.websocket.WSHelper;
import com.dralero.ctsm.zbar.ScanForAccountActivityActivity;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Message code handled by mWorkHandler. tryGetNotice posts it with a delay when the notice
     * reports a positive endless time, so notice fetching repeats until a response returns zero or
     * less.
     */
    private static final int MSG_CHECK_NOTICE = 1;
    /**
     * Holds milliseconds since the epoch of the last back press that showed the exit toast. It
     * starts at 0, so the first press always shows the toast, because the current time is far more
     * than 2000 ms past zero.
     */
    private long exitTime = 0; // 点击两次按钮退出系统
    private View viewTop;
    /**
     * Built the first time gotoDeliver blocks a delivery and reused after that. Its message
     * therefore keeps the close-delivery remark from that first build.
     */
    private MakePhoneDialog openDeliveryDialog;
    private MakePhoneDialog openSendExpressDialog;

    /**
     * Read from the application in doNet and sent as the courier identifier by every request and
     * sync in this class.
     */
    private String mCourierId;

    private ScheduledExecutorService scheduledExecutorService;
    private View layout_quick;

    /**
     * Built on the first call to requestLocationPermission and reused afterwards. Later requests,
     * from doNet, afterBasePermissionsGranted or the return from settings, share the same
     * callbacks.
     */
    private PermissionsRequester locationPermissionsRequester;
    /**
     * Stays null until initLocation runs from afterBasePermissionsGranted. The grant callback
     * checks for null, so a grant that arrives before then starts no location.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Coordinates of the last successful fix from the location listener. They stay 0.0 until a fix
     * succeeds, and loadRectCabinets sends whatever values are current when it is called.
     */
    private double lat;
    private double lng;

    // 文件下载
    private AppUpdateUtil appUpdateUtil;
    /**
     * Download URL and version notes are filled by the update check callback in checkAppVersion.
     * They are read when request code 1000 rebuilds the update dialog in onActivityResult.
     */
    private String mDownLoadUrl = "";
    private String mFileName = FileUtil.getUpdateFileName();
    private String mVersionNote = "";

    private AppUpdateDialog appUpdateDialog;

    /**
     * Cabinet repository used for the recent cabinet list and for the second express company list.
     */
    private CabinetRepo mRepo = new CabinetRepoImpl();
    private BottomNavigationBar mNavigation;

    /**
     * Each tab fragment stays null until its tab is first selected, and the same instance is
     * reused after that.
     */
    private MainStoreFragment mStoreFragment;
    private MainCabinetFragment mCabinetFragment;
    private MainPersonalFragment mPersonalFragment;

    /**
     * Tab fragments in the order they were first created, which need not match tab order.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();

    /**
     * This Handler is created while the activity object is constructed, so it binds to the main
     * thread's looper. Its only action is to fetch the notice again when MSG_CHECK_NOTICE arrives.
     */
    private Handler mWorkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == MSG_CHECK_NOTICE) {
                tryGetNotice();
            }
        }
    };
    private UserRepo userRepo = new UserRepoImpl();

    /**
     * Runnable form of the site blacklist sync. Running it performs the same call as
     * startGetUserBlackScheuld.
     */
    private class doGetUserBlackTask implements Runnable {

        @Override
        public void run() {
            synchroSiteBlack();
        }

    }

    /**
     * Runs one site blacklist sync right away on the calling thread and schedules nothing. Because
     * onResume calls it, every return to this screen syncs again.
     */
    private void startGetUserBlackScheuld() {
        // 获取用户黑名单任务
        synchroSiteBlack();
    }

    @Override
    public void initComponent() {
        // Locks the screen to portrait and turns off the swipe-back gesture, so this screen can be
        // left only through the back key handling in onKeyDown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        hiddenTitle();
        getSwipeBackLayout().setEnableGesture(false);

        setLeftBtnText("");
        setLeftBtnBackgrount(R.mipmap.icon_scan);

        // Resizes the header's left button to a 26 dp square, converted to pixels for the current
        // screen density.
        View leftView = findViewById(R.id.tv_header_back);
        ViewGroup.LayoutParams layoutParams = leftView.getLayoutParams();
        layoutParams.width = DensityUtil.dip2px(this, 26);
        layoutParams.height = DensityUtil.dip2px(this, 26);
        leftView.setLayoutParams(layoutParams);

        // The scan button opens the account scan screen, adding a delayed enter animation on API
        // levels below 23. The button is made invisible just after its listener is set.
        setLeftBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ScanForAccountActivityActivity.class);
                startActivity(intent);
                if (Build.VERSION.SDK_INT < 23) {
                    overridePendingTransition(R.anim.delay, 0);
                }
            }
        });
        setLeftBtnVisible(false);

        setRightBtnBackgrount(R.drawable.home_nav_user_no_msg);
        setRightBtnText("");

        // Clicks on the right header button are routed to this activity's onClick.
        setRighBtnOnclickListener(this);

        viewTop = findViewById(R.id.view_top);

        // The reconnect button opens the area picker.
        findViewById(R.id.btn_reconnect).setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, AreaPickActivity.class);
            startActivity(intent);
        });

        mNavigation = (BottomNavigationBar) findViewById(R.id.navigation);
        mNavigation.setActiveColor(R.color.main_color)
                .setInActiveColor(R.color.text_dark)
                .setBarBackgroundColor("#ffffff");
        // initialise() builds the bar from the items added before it, so every addItem call must
        // come first.
        mNavigation.setMode(BottomNavigationBar.MODE_FIXED);
        BottomNavigationItem nav1 = new BottomNavigationItem(R.mipmap.main_tab_store_selected, "门店");
        nav1.setInactiveIconResource(R.mipmap.main_tab_store_normal);
        BottomNavigationItem nav2 = new BottomNavigationItem(R.mipmap.main_tab_cabinet_selected, "快递柜");
        nav2.setInactiveIconResource(R.mipmap.main_tab_cabinet_normal);
        BottomNavigationItem nav3 = new BottomNavigationItem(R.mipmap.main_tab_person_selected, "个人中心");
        nav3.setInactiveIconResource(R.mipmap.main_tab_person_normal);
        mNavigation.addItem(nav1).addItem(nav2).addItem(nav3).initialise();
        // Every tab selection first goes through checkNoticeCallback. When a notice has to be
        // shown, the fragment switch happens only after that dialog reports back.
        mNavigation.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                checkNoticeCallback(new OnCheckNoticeDelegate() {
                    @Override
                    public void onCheckDone() {
                        // Each case creates its fragment on first selection, adds it under a fixed
                        // tag ("store", "cabinet" or "my") and records it in mFragments. Later
                        // selections only change visibility. The tags matter because
                        // showOrHideFragment also matches fragments by tag.
                        switch (position) {
                            case 0: {
                                if (mStoreFragment == null) {
                                    mStoreFragment = new MainStoreFragment();
                                    getSupportFragmentManager().beginTransaction()
                                            .add(R.id.container, mStoreFragment, "store")
                                            .commitAllowingStateLoss();
                                    mFragments.add(mStoreFragment);
                                }
                                showOrHideFragment(mStoreFragment);
                                mStoreFragment.onMainTabSelected(position);
                            }
                            break;
                            case 1: {
                                if (mCabinetFragment == null) {
                                    mCabinetFragment = new MainCabinetFragment();
                                    getSupportFragmentManager().beginTransaction()
                                            .add(R.id.container, mCabinetFragment, "cabinet")
                                            .commitAllowingStateLoss();
                                    mFragments.add(mCabinetFragment);
                                }
                                showOrHideFragment(mCabinetFragment);
                                mCabinetFragment.onMainTabSelected(position);
                            }
                            break;
                            case 2: {
                                if (mPersonalFragment == null) {
                                    mPersonalFragment = new MainPersonalFragment();
                                    getSupportFragmentManager().beginTransaction()
                                            .add(R.id.container, mPersonalFragment, "my")
                                            .commitAllowingStateLoss();
                                    mFragments.add(mPersonalFragment);
                                }
                                showOrHideFragment(mPersonalFragment);
                                mPersonalFragment.onMainTabSelected(position);
                            }
                            break;
                        }
                    }
                });
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        // Selecting tab 0 here fires onTabSelected, so the store fragment is created through the
        // same notice check at startup.
        mNavigation.selectTab(0);
    }

    /**
     * Walks every fragment the support manager holds and shows the one that equals the target,
     * either by identity or by tag. All others are hidden, each in its own transaction. For
     * example, with store and cabinet added, selecting tab 1 hides store and shows cabinet. The
     * tag match also catches a fragment instance the manager restored under the same tag.
     */
    private void showOrHideFragment(BaseFragment tabFragment) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment == tabFragment || fragment.getTag().equals(tabFragment.getTag())) {
                getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }


    /**
     * Reads assets/areas.json line by line and joins the lines without separators, so line breaks
     * are dropped. Any exception is printed and the method returns null.
     */
    public String getFromAssets() {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("areas.json"));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            StringBuilder Result = new StringBuilder();
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
            inputReader.close();
            bufReader.close();
            return Result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void doNet() {
        // If either the courier id or the box courier id is empty, opens login and finishes, and
        // none of the loading below runs.
        mCourierId = CTSMApplication.getInstance().getCourierId();
        if (TextUtils.isEmpty(mCourierId) || TextUtils.isEmpty(CTSMApplication.getInstance().getBoxCourierId())) {
            Intent intent = new Intent();
            intent.setClass(CTSMApplication.getInstance(), LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        checkAppVersion();

        // true shows the loading overlay. A successful response caches the courier info and then
        // triggers the ad load.
        getCourierInfo(true);

        syncCourierCustomer();

        JPushUtil.setAliasAndTags(this);

        // Resumes push delivery for this device after the alias and tags have been set.
        JPushInterface.resumePush(this);

        //获取所有快递公司 同步到本地缓存
        getAllExpressCompany();
        // Asks for location access. A fix starts only if initLocation has already created
        // mLocationClient.
        requestLocationPermission();

        // The server is asked for recent cabinets only when the in-memory list is null or empty.
        // lat and lng hold whatever fix has arrived so far, or 0.0 if none has.
        List<RecentCabinet> recentCabinets = MemoryStorage.getInstance().getRecentCabinets();


        if (recentCabinets == null || recentCabinets.size() <= 0) {
            loadRectCabinets();
        }
    }

    /**
     * Sends the box courier id and the current coordinates. A non-null item list replaces the
     * contents of RecentCabinetHelper; errors are only logged.
     */
    private void loadRectCabinets() {
        XLogger.error(TAG, "开始获取最近投递的柜机数据.:" + lat + "/" + lng);
        mRepo.loadCabinetListRecently(CTSMApplication.getInstance().getBoxCourierId(), lat, lng, new BaseCallback<GetCabinetListResult>() {
            @Override
            protected void onSuccess(GetCabinetListResult result) {
                XLogger.error(TAG, "获取到最近投递的柜机数据.");
                if (result != null && result.getCabinetItems() != null) {
                    RecentCabinetHelper.INSTANCE.resetCabinet(result.getCabinetItems());
                }
            }

            @Override
            protected void onError(ErrorResult result) {
                XLogger.error(TAG, "获取最近投递的柜机数据.失败:" + result.getMsg());
            }
        });
    }

    /**
     * The permission settings dialog uses request code RC_LOCATION_PERMISSION_SETTING, and
     * onActivityResult calls this method again for that code, so the check repeats after the user
     * returns from settings. A denial does nothing, and cancelling the dialog dismisses it.
     */
    private void requestLocationPermission() {
        if (locationPermissionsRequester == null) {
            locationPermissionsRequester = new PermissionsRequester(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, "腾云管家无法获取定位权限权限", PermissionsConstants.RC_LOCATION_PERMISSION_SETTING, new PermissionCallbacks() {
                @Override
                public void onPermissionsGranted() {
                    if (mLocationClient != null) {
                        Logger.e(TAG, "开始定位");
                        mLocationClient.startLocation();
                    }
                }

                @Override
                public void onPermissionsDenied() {
                }

                @Override
                public void onPermissionsDialogCancel() {
                    locationPermissionsRequester.dismissPermissionsSettingDialog();
                }
            });
        }
        locationPermissionsRequester.requestPermission();
    }

    /**
     * Creates the location client before requesting location permission, so onPermissionsGranted
     * finds a client to start.
     */
    @Override
    protected void afterBasePermissionsGranted() {
        super.afterBasePermissionsGranted();
        initLocation();
        requestLocationPermission();
    }

    /**
     * Sets high accuracy, continuous mode with address, active Wi-Fi scanning and mock locations
     * rejected. The listener stops the client on its first callback, so each startLocation yields
     * one result. Creation failures are printed and leave mLocationClient in whatever state was
     * reached.
     */
    private void initLocation() {
        try {
            mLocationClient = new AMapLocationClient(this);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setOnceLocation(false);
            mLocationOption.setWifiActiveScan(true);
            mLocationOption.setMockEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Logger.e(TAG, "定位结果:" + aMapLocation.getErrorCode() + "/" + aMapLocation.getErrorInfo() + "/" + aMapLocation.getLatitude() + "/" + aMapLocation.getLongitude());
                    // Stopping happens before the error check, so a failed attempt is not retried
                    // until startLocation is called again.
                    mLocationClient.stopLocation();//只定位一次
                    // The coordinates are copied into the fields only when the error code is 0.
                    if (aMapLocation.getErrorCode() == 0) {
                        double lng = aMapLocation.getLongitude();
                        double lat = aMapLocation.getLatitude();
                        HomeActivity.this.lat = lat;
                        HomeActivity.this.lng = lng;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads two separate express company lists into two MemoryStorage caches. Each cache is
     * overwritten only when its response has a non-empty list, so an empty or failed response
     * keeps the previous data.
     */
    private void getAllExpressCompany() {

        BaseCallbackV2 callbackV1 = new BaseCallbackV2<GetExpressCompanyListResult>() {
            @Override
            protected void onSuccess(GetExpressCompanyListResult result) {
                List<ExpressCompany> infoItems = result.getExpressCompanyItems();
                if (infoItems != null && infoItems.size() > 0) {
                    MemoryStorage.getInstance().saveOrUpdateExpressCompanyList(infoItems);
                }
            }
            @Override
            protected void onError(ErrorResult result) {

            }
        };
        new UserRepoImpl().loadExpressCompanyList(0, callbackV1);
        BaseCallback<GetExpressCompanyResult> callbackV2 = new BaseCallback<GetExpressCompanyResult>() {
            @Override
            protected void onSuccess(GetExpressCompanyResult result) {
                List<ExpressCompanyV2> infoItems = result.getInfoItems();
                if (infoItems != null && infoItems.size() > 0) {
                    MemoryStorage.getInstance().saveOrUpdateExpressCompanyListV2(infoItems);
                }
            }

            @Override
            protected void onError(ErrorResult result) {

            }
        };
        mRepo.loadExpressCompany(callbackV2);

    }

    @Override
    protected void recycleProgerssData() {
        super.recycleProgerssData();
    }

    @Override
    protected void recycleViewResource() {
        super.recycleViewResource();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.home_activity;
    }

    @Override
    protected boolean isShowNoNetWork() {
        return false;
    }

    @Override
    public void setListener() {
    }

    /**
     * The fast express entry goes through getAuthStatus(2), which refreshes the auth fields from
     * the server before gotoDeliver decides where to go. The send record entry passes isSpbAuth
     * only when courier info is cached.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_fast_express:
                getAuthStatus(2);
                break;
            case R.id.layout_send_express_record:
                CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
                Intent sendExpressRecordIntent = new Intent(HomeActivity.this, SendExpressRecordActivity.class);
                if (courierInfo != null) {
                    sendExpressRecordIntent.putExtra("isSpbAuth", courierInfo.getIsSpbAuth());
                }
                startActivity(sendExpressRecordIntent);
                break;
            case R.id.layout_singal: //智能直投
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this,DeliverRecodeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_ziti:  //快件自提
                startActivity(new Intent(HomeActivity.this, SiteMenuActivity.class));
                break;
            case R.id.submit:
                Intent intent1 = new Intent();
                intent1.setClass(HomeActivity.this, PersonalActivity.class);
                startActivity(intent1);
                break;
        }

    }

    /**
     * EventBus subscriber. For the blacklist message it reads siteId from the message bundle and
     * syncs that one site with type "1", using the value ShareManager stores under that siteId.
     * synchroSiteBlack instead uses type "2", an empty site id and the SITE_BLACK_SYNC_TIME key.
     */
    @Subscribe
    public void onEvent(final EventBusMessage eventBusMessage) {
        int what = eventBusMessage.what;
        Bundle data = eventBusMessage.obj;
        if (what == EventBusMessage.EVENTBUS_MSG_GET_BLACK_LIST) {
            String siteId = data.getString("siteId");
            ExpressInterUtil.synchroSiteBlack("1", siteId, mCourierId,
                    ShareManager.getValue(this, siteId));
        }
    }

    /**
     * The back key is always consumed here and handed to exit(), so it never reaches the default
     * back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Two presses within 2000 ms exit. For example, a press at 10,000 ms shows the toast and
     * records 10,000. A press at 11,500 ms (1,500 ms later) exits. A press at 12,500 ms instead
     * (2,500 ms later) shows the toast again and resets the time.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastTool.showToast(getApplicationContext(), "再按一次退出腾云管家", Toast.LENGTH_SHORT);
            exitTime = System.currentTimeMillis();
        } else {
            // Finishes every tracked activity and this one. On SDK above 7 it launches the home
            // screen and ends the process with System.exit; otherwise it calls restartPackage. Any
            // Throwable is printed.
            MyActivityManager.getInstance().finishAllActivity();
            this.finish();
            try {
                if (Build.VERSION.SDK_INT > 7) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    System.exit(0);
                } else {// android2.1
                    ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    am.restartPackage(getPackageName());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes courier info without the loading overlay. A success also runs loadAdInfo, so
        // the ad screen can open again on each resume while ads are returned.
        getCourierInfo(false);
        startGetUserBlackScheuld();
        tryGetNotice();
        syncComExpList();
        XLogger.error(TAG, "onResume...");
        // Writing the log to file runs on a new thread, keeping that work off the thread running
        // onResume.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CTSMApplication.getInstance().writeXLogToFile(true);
            }
        }).start();
    }

    /**
     * Stores the regex list only when the response is successful and its data is non-null; errors
     * are ignored and the stored list stays as it was.
     */
    private void syncComExpList() {
        userRepo.getComRegexList(new BaseCallback<GetComRegexListResponse>() {
            @Override
            protected void onSuccess(GetComRegexListResponse response) {
                if (response != null && response.isSuccess() && response.getData() != null) {
                    ShareManager.setComRegexList(response.getData());
                    Log.e(TAG, "同步到正则库:" + response.getData().size());
                }
            }

            @Override
            protected void onError(ErrorResult result) {

            }
        });
    }

    /**
     * Stores the notice in the application before the lifecycle check, so it is kept even when
     * this activity is finishing or destroyed. A positive endless time, for example 60000,
     * schedules another fetch 60000 ms later; zero or less removes any pending fetch. The store
     * fragment is told whether it is the visible tab, which is position 0.
     */
    private void tryGetNotice() {
        userRepo.getNotice(new BaseCallback<GetNoticeResponse>() {
            @Override
            protected void onSuccess(GetNoticeResponse response) {
                CTSMApplication.getInstance().setNotice(response);
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                //check if need endless
                long endless = CTSMApplication.getInstance().getNoticeEndLessTime();
                if (endless > 0) {
                    mWorkHandler.sendEmptyMessageDelayed(MSG_CHECK_NOTICE, endless);
                } else {
                    mWorkHandler.removeMessages(MSG_CHECK_NOTICE);
                }
                if (mStoreFragment != null) {
                    mStoreFragment.updateNoticeUI(mNavigation.getCurrentSelectedPosition() == 0);
                }
            }
            @Override
            protected void onError(ErrorResult result) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The photo upload check starts here and is stopped in onDestroy, so its lifetime matches
        // this activity's.
        UploadInStorePhotoHelper.INSTANCE.startCheck();
    }

    @Override
    protected void onDestroy() {
        // Tears down what this screen started: the update dialog, log file writing, pending
        // delivery tasks, the websocket connection and the photo upload check.
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        if (appUpdateUtil != null) {
            appUpdateUtil.dismiss();
        }

        CTSMApplication.getInstance().finishCloseXLog();
        DeliveryHelper.getInstance().clearTask();
        WSHelper.instance().disconnect();
        UploadInStorePhotoHelper.INSTANCE.stopCheck();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the location settings screen checks the permission again.
            case PermissionsConstants.RC_LOCATION_PERMISSION_SETTING: {
                requestLocationPermission();
            }
            break;
            case 1000:
                // 更新应用
                if (appUpdateDialog != null) {
                    appUpdateDialog.dismiss();
                    appUpdateDialog = null;
                }
                appUpdateDialog = new AppUpdateDialog(this, "2");
                appUpdateDialog.initData(mDownLoadUrl, mFileName,
                        "2", mVersionNote);
                if (!appUpdateDialog.isShowing())
                    appUpdateDialog.show();

                break;

            default:
                break;
        }
    }

    // 获取本地退件列表
    private void getLocalRefuseBatchList(int checkinType) {
        List<RefuseBatch> refuseBatch = MemoryStorage.getInstance().getRefuseBatch(mCourierId, checkinType);
        if (refuseBatch != null && refuseBatch.size() > 0) {
            showContent();
            //跳转到退件列表
            Intent intent = new Intent();
            intent.setClass(HomeActivity.this, ExpressZitiNew.class);
            intent.putExtra("checkinType", checkinType);
            startActivity(intent);
        } else {
            if (checkinType == 3)
            {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, PickCabinetListActivity.class);
                startActivity(intent);

            } else if (checkinType == 2) {
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, ExpressZitiSelectSiteActivity.class);
                intent.putExtra("checkinType", checkinType);
                startActivity(intent);
            } else {
                getRefuseBatchList();
            }
        }
    }

    /**
     * Posts the courier id. A user status of -1 or -2 logs out immediately. On failure, one
     * specific response code still goes on to the ad load; any other failure opens login without
     * finishing this activity, so it stays in the back stack.
     */
    private void getCourierInfo(final boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", mCourierId);
        RequestClient<CourierInfo> client = new RequestClient<>(this);
        client.postRequest(AppInterface.homeGetCourierInfoUrl(), CourierInfo.class, params, new PostCallBack<CourierInfo>() {

            @Override
            public void onResponse(CourierInfo courierInfo) {
                Log.e("HOME", "用户手机:" + courierInfo.getPhone());
                showContent();
                if (courierInfo.getUserStatus() == -1 || courierInfo.getUserStatus() == -2) {
                    loginOut(courierInfo.getUserStatus());
                    return;
                }
                // Sets the session's courier id on the response before caching it, so the cached
                // info carries the id this session uses.
                courierInfo.setCourierId(mCourierId);
                CTSMApplication.getInstance().setCourierInfo(courierInfo);
                // 最外层的控件是否显示的控制
                showOrHideHomeIcon(courierInfo);
                loadAdInfo();
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                if (response.getCode() == 10086) {
                    loadAdInfo();
                } else {
                    goLogin();
                }
            }
        });
    }

    private void showFastExpress(CourierInfo courierInfo) {

    }

    private void goLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Requests the first page of 10 batches with expressType 1. A non-empty result opens
     * ExpressZitiNew and an empty one opens site selection. Both put expressType and checkinType
     * as String extras, unlike the int extra in getLocalRefuseBatchList. A failure opens site
     * selection with expressType "0".
     */
    private void getRefuseBatchList() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("courierId", mCourierId);
        map.put("pageNum", 1);//获取批次，默认获取一页
        map.put("count", 10);//每页十条
        map.put("expressType", 1);//退件类型 0：自提  1：网络寄
        RequestClient<List<RefuseBatch>> client = new RequestClient<>(HomeActivity.this);
        client.postRequest(AppInterface.expressGetRefuseBatchListUrl(), new TypeToken<List<RefuseBatch>>() {
        }.getType(), map, new PostCallBack<List<RefuseBatch>>() {
            @Override
            public void onResponse(List<RefuseBatch> response) {
                showContent();
                Intent intent = new Intent();
                if (response != null && response.size() > 0) {
                    intent.setClass(HomeActivity.this, ExpressZitiNew.class);
                    intent.putExtra("expressType", "1");
                    intent.putExtra("checkinType", "1");
                } else {
                    intent.setClass(HomeActivity.this, ExpressZitiSelectSiteActivity.class);
                    intent.putExtra("expressType", "1");
                    intent.putExtra("checkinType", "1");
                }
                startActivity(intent);
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                Intent intent = new Intent();
                intent.setClass(HomeActivity.this, ExpressZitiSelectSiteActivity.class);
                intent.putExtra("expressType", "0");
                intent.putExtra("checkinType", "1");
                startActivity(intent);
            }
        });
    }

    /**
     * The callback only saves the download URL and notes; onActivityResult uses them when request
     * code 1000 comes back.
     */
    private void checkAppVersion() {
        appUpdateUtil = new AppUpdateUtil(HomeActivity.this, "0");
        appUpdateUtil.setAppUpdateCancle(new AppUpdateUtil.AppUpdateCancle() {
            @Override
            public void doSuccess(boolean zeroone, String fileUrl, String upateNote) {
                mDownLoadUrl = fileUrl;
                mVersionNote = upateNote;
            }
        });
        appUpdateUtil.checkAppUpdate(false);
    }

    /**
     * Copies four fresh auth fields onto the cached CourierInfo, stores it again, then routes
     * through gotoDeliver. Without cached info it shows a toast and stops. On failure the server's
     * message is shown.
     */
    private void getAuthStatus(final int asType) {
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", mCourierId);
        RequestClient<AuthStatus> client = new RequestClient<>(this);
        client.postRequest(AppInterface.homeGetAuthStatusUrl(), AuthStatus.class, params, new PostCallBack<AuthStatus>() {

            @Override
            public void onResponse(AuthStatus authStatus) {
                showContent();
                CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
                if (courierInfo != null) {
                    courierInfo.setUserStatus(authStatus.getUserStatus());
                    courierInfo.setRemainingDay(authStatus.getRemainingDay());
                    courierInfo.setIsOpenDelivery(authStatus.getIsOpenDelivery());
                    courierInfo.setCloseDeliveryRemark(authStatus.getCloseDeliveryRemark());
                    CTSMApplication.getInstance().setCourierInfo(courierInfo);
                    gotoDeliver(asType);
                } else {
                    ToastTool.showToastShort(HomeActivity.this, "账号数据异常");
                }
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                ToastTool.showToastShort(HomeActivity.this, response.getMsg());
            }

        });
    }

    /**
     * Reads the cached info again, and returns without doing anything if none exists. Stopped or
     * cancelled accounts are logged out. Only asType 1 with isOpenDelivery "0" shows the blocked
     * dialog with the remark; every other case goes to the refuse batch routing. For example,
     * asType 2 always skips the dialog.
     */
    private void gotoDeliver(int asType) {
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
        if (courierInfo == null) {
            return;
        }
        if (courierInfo.getUserStatus() == -1 || courierInfo.getUserStatus() == -2) {
            loginOut(courierInfo.getUserStatus());
            return;
        }
        //投件环节，若快递员的isOpenDelivery值为0，则弹出未开通对话框
        if (asType == 1 && "0".equals(courierInfo.getIsOpenDelivery())) {
            if (openDeliveryDialog == null) {
                openDeliveryDialog = new MakePhoneDialog(HomeActivity.this, "400-000-0000");
                openDeliveryDialog.setMessage(courierInfo.getCloseDeliveryRemark(), Gravity.LEFT);
                openDeliveryDialog.setBtnConfirmTitle("联系客服");
                openDeliveryDialog.setBtnCancelTitle("关闭");
            }
            if (!openDeliveryDialog.isShowing()) {
                openDeliveryDialog.show();
            }
        } else {
            getLocalRefuseBatchList(asType);
        }
    }

    /**
     * Passes true when no mobile data connection is reported, which also covers Wi-Fi and no
     * connection, and false when one is.
     */
    private void syncCourierCustomer() {
        if (!NetUtils.isMobileConnected(HomeActivity.this)) {
            new ExpressInterUtil().syncCourierCustomer(true, mCourierId, HomeActivity.this);
        } else {
            new ExpressInterUtil().syncCourierCustomer(false, mCourierId, HomeActivity.this);
        }
    }

    /**
     * Starts the building number sync service; the work runs in that service.
     */
    private void syncCourierCustomerBuildingNum() {
        //开启服务
        Intent service = new Intent(this, SyncCustomerBuildingNumberServiceV2.class);
        startService(service);
    }

    /**
     * Syncs with type "2" and an empty site id, passing the value stored under
     * SITE_BLACK_SYNC_TIME.
     */
    private void synchroSiteBlack() {
        ExpressInterUtil.synchroSiteBlack("2", "", mCourierId,
                ShareManager.getValue(HomeActivity.this, Constant.SITE_BLACK_SYNC_TIME));
    }

    /**
     * Returns before any request when no courier info is cached. A non-empty response is copied
     * into an ArrayList so it can go into an Intent extra, and it opens the ad screen for result.
     * onActivityResult has no case for that request code, so the result is ignored.
     */
    private void loadAdInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("type", 1);
        if (CTSMApplication.getInstance().getCourierInfo() == null) {
            return;
        }
        params.put("userId", mCourierId);
        params.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        RequestClient<List<HomeAdItemBean>> client = new RequestClient<>(this);
        client.postRequest(AppInterface.homeGetOperActivityUrl(), new TypeToken<List<HomeAdItemBean>>() {
        }.getType(), params, new PostCallBack<List<HomeAdItemBean>>() {

            @Override
            public void onResponse(List<HomeAdItemBean> response) {
                if (response == null) {
                    return;
                }
                ArrayList<HomeAdItemBean> arrayList = new ArrayList<>();
                arrayList.addAll(response);
                if (arrayList.size() > 0) {
                    Intent intent = new Intent(HomeActivity.this, HomeAdActivity.class);
                    intent.putExtra("listAdInfo", arrayList);
                    startActivityForResult(intent, 8888);
                }
            }

            @Override
            public void onFailure(ResponseBody response) {

            }

        });
    }

    /**
     * -1 shows the stopped-account message and any other status shows the cancelled-account
     * message. The session is then cleared, login is opened and this activity finishes.
     */
    private void loginOut(int userStatus) {
        ToastTool.showToastShort(this, userStatus == -1 ? "您的账号已停用" : "您的账号已注销");
        CTSMApplication.getInstance().loginOut();
        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    @Subscribe
    public void onEventMainThread(NetEvent event) {
        super.onEventMainThread(event);
        viewTop.setVisibility(View.GONE);
    }

    private void showOrHideHomeIcon(CourierInfo courierInfo) {

    }

    /**
     * When isAreaSendExpress is 1, shows the send-express block and makes the combined row 130 dp
     * high and horizontal with vertical children. Otherwise it hides the block and makes the row
     * 270 dp high and vertical with horizontal children.
     */
    private void showSendExpress(CourierInfo courierInfo) {
        View view = findViewById(R.id.ll_send_express_whole);
        LinearLayout llSinglalAndNetSearch = (LinearLayout) findViewById(R.id.ll_singal_and_net_search);
        LinearLayout llSinglal = (LinearLayout) findViewById(R.id.ll_singal);
        LinearLayout llNetSearch = (LinearLayout) findViewById(R.id.ll_net_search);

        if (courierInfo != null && courierInfo.getIsAreaSendExpress() == 1) {
            int height = DensityUtil.dip2px(this, 130);
            view.setVisibility(View.VISIBLE);
            llSinglalAndNetSearch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            llSinglalAndNetSearch.setOrientation(LinearLayout.HORIZONTAL);
            llSinglal.setOrientation(LinearLayout.VERTICAL);
            llNetSearch.setOrientation(LinearLayout.VERTICAL);
        } else {
            int height = DensityUtil.dip2px(this, 270);
            view.setVisibility(View.GONE);
            llSinglalAndNetSearch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            llSinglalAndNetSearch.setOrientation(LinearLayout.VERTICAL);
            llSinglal.setOrientation(LinearLayout.HORIZONTAL);
            llNetSearch.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * Continuation run once any pending notice has been handled.
     */
    public interface OnCheckNoticeDelegate {
        void onCheckDone();
    }

    /**
     * If the application says a notice must be shown, opens NoticeDialog and continues only when
     * the dialog reports back; otherwise continues at once. A null delegate is allowed and then
     * nothing runs.
     */
    private void checkNoticeCallback(OnCheckNoticeDelegate delegate) {
        if (CTSMApplication.getInstance().isNeedShowNotice()) {
            new NoticeDialog(this, result -> {
                if (delegate != null) {
                    delegate.onCheckDone();
                }
            }).show();
        } else {
            if (delegate != null) {
                delegate.onCheckDone();
            }
        }
    }

}
