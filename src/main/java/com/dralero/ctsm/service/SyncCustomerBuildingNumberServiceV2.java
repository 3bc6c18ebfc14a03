/*
 * Synchronises courier customer building-number records on the IntentService worker thread using
 * blocking requests. On Android 8.0 and above, it first runs as a foreground service with a
 * low-importance notification. onHandleIntent asks the server how many customers need syncing,
 * either all of them or only those changed since the stored sync time, depending on KEY_SYNC_ALL.
 * It stops early on an error or a zero count. syncCustomerAddress then fetches a page, inserts
 * each customer and reports a percentage against that count. It saves the page's sync time and
 * calls itself with that time while pages come back full.
 */
package com.dralero.ctsm.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.CourierCustomerBean;
import com.dralero.ctsm.bean.CourierCustomerBuildingNumLastSyncTime;
import com.dralero.ctsm.bean.CourierCustomerCountResponse;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncCustomerBuildingNumberServiceV2 extends IntentService {

    /**
     * Intent extra; true requests a full sync that ignores the stored last sync time.
     */
    public static final String KEY_SYNC_ALL = "key_sync_all";
    private static final String TAG = "SyncAddress";
    private MemoryStorage mMemoryStorage = MemoryStorage.getInstance();
    private String mCourierId = "";
    /**
     * Total from the count request; it is the denominator for every progress percentage in the
     * run.
     */
    private int allCount;
    /**
     * Customers inserted so far across all pages of the current intent.
     */
    private int progressCount;//进度

    public SyncCustomerBuildingNumberServiceV2() {
        super("SyncCustomerBuildingNumberService");
    }

    /**
     * The name argument is ignored; the worker thread name is fixed.
     */
    public SyncCustomerBuildingNumberServiceV2(String name) {
        super("SyncCustomerBuildingNumberService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On API 26 and above, creates the "sync_address" channel and promotes the service to the
        // foreground with notification id 2 before any work starts.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {//8.0以上这么做
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("sync_address",getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(channel);
                Notification notification = new Notification.Builder(getApplicationContext(), "sync_address").build();
                startForeground(2, notification);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void log(String value) {
        Log.e(TAG, value);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The courier id is re-read for every intent, so each queued intent uses the id stored at
        // that moment.
        mCourierId = ShareManager.getValue(CTSMApplication.getInstance(), Constant.COURIER_ID);
        boolean syncAll = intent.getBooleanExtra(KEY_SYNC_ALL, false);
        ExpressUtil.sendSyncCoustomerAddressProgress("开始同步...", false);
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", mCourierId);

        CourierCustomerBuildingNumLastSyncTime courierCustomerBuildingNumLastSyncTime = MemoryStorage.getInstance().getCourierCustomerBuildingNumLastSyncTime(mCourierId);
        if (!syncAll && courierCustomerBuildingNumLastSyncTime != null) {
            params.put("lastSyncTime", courierCustomerBuildingNumLastSyncTime.getLastSyncTime());
        }

        // The call blocks the worker thread. The branches below treat its result as null, as a
        // ResponseBody carrying an error message, or as the parsed count.
        Object value = new RequestClient<CourierCustomerCountResponse>(CTSMApplication.getInstance()).executePost(
                AppInterface.homeGetCustomerCount(),
                CourierCustomerCountResponse.class,
                params, true);

        if (value == null) {
            log("无法获取同步数据");
            ExpressUtil.sendSyncCoustomerAddressProgress("无法获取同步数据", true);
            return;
        } else if (value instanceof ResponseBody) {
            log("无法获取同步数据2");
            ExpressUtil.sendSyncCoustomerAddressProgress(((ResponseBody) value).getMsg(), true);
            return;
        } else if (value instanceof CourierCustomerCountResponse) {
            // A result of any other type leaves allCount unchanged.
            allCount = ((CourierCustomerCountResponse) value).getCustomerCount();
        }

        log("共需要同步的用户数据有:" + allCount);
        // A zero or negative count ends the run before paging, which also keeps allCount away from
        // zero in the percentage division.
        if (allCount <= 0) {
            ExpressUtil.sendSyncCoustomerAddressProgress("已是最新数据", true);
            return;
        }

        // Progress is reset for each intent because the service instance may handle several.
        progressCount = 0;
        String syncTime = null;
        // A full sync sends no lastSyncTime, so paging starts from the beginning. The count
        // request above likewise uses the stored time only when syncAll is false.
        if (syncAll == false) {//不是全量,那么只同步新增的
            if (courierCustomerBuildingNumLastSyncTime != null) {
                syncTime = courierCustomerBuildingNumLastSyncTime.getLastSyncTime();
            }
        }
        syncCustomerAddress(syncTime);
    }

    /**
     * Recursive paging: each full page leads to another call with that page's syncTime, so call
     * depth grows by one per full page. A blank lastSyncTime sends only courierId.
     */
    public void syncCustomerAddress(String lastSyncTime) {
        Log.e(TAG, "开始同步收件人楼房号");
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", mCourierId);
        if (!TextUtils.isEmpty(lastSyncTime)) {
            params.put("lastSyncTime", lastSyncTime);
        }
        log("开始获取:" + params.get("lastSyncTime") + "的数据");
        Object result = new RequestClient<CourierCustomerBean>(CTSMApplication.getInstance()).executePost(AppInterface.syncCustomerAddress(), CourierCustomerBean.class, params, true);
        // Unlike the count request, a null page result is reported as already up to date, not as a
        // failure.
        if (result == null) {
            log("无法获取同步数据3");
            ExpressUtil.sendSyncCoustomerAddressProgress("已是最新数据", true);
        } else if (result instanceof ResponseBody) {
            log("无法获取同步数据4");
            ExpressUtil.sendSyncCoustomerAddressProgress(((ResponseBody) result).getMsg(), true);
        } else if (result instanceof CourierCustomerBean) {
            CourierCustomerBean value = (CourierCustomerBean) result;

            // A zero maxCount or an empty list means there is nothing more to fetch.
            if (value == null || value.getMaxCount() == 0 || value.getCourierCustomerList() == null || value.getCourierCustomerList().size() == 0) {//没有更多数据了
                ExpressUtil.sendSyncCoustomerAddressProgress("已是最新数据", true);
            } else {
                List<CourierCustomer> list = value.getCourierCustomerList();
                for (CourierCustomer courierCustomer : list) {//添加到数据库
                    MemoryStorage.getInstance().insertOrUpdateCourierCustomer(courierCustomer);
                    progressCount++;
                    // The percentage uses integer division against allCount; for example, 100
                    // inserted of 250 shows 40%.
                    ExpressUtil.sendSyncCoustomerAddressProgress("正在同步(" + (progressCount * 100 / allCount) + "%)", false);
                }

                //更新最后同步的时间
                MemoryStorage.getInstance().setCourierCustomerBuildingNumLastSyncTime(new CourierCustomerBuildingNumLastSyncTime(mCourierId, value.getSyncTime()));
                // A short page ends the run. For example, with maxCount 500, 499 rows finish, and
                // 500 rows trigger a request using this page's sync time.
                if (list.size() < value.getMaxCount()) {//表示同步完成
                    log("没有更多数据了，不需要继续同步");
                    ExpressUtil.sendSyncCoustomerAddressProgress("已是最新数据", true);
                } else {//表示数据可能没有同步完成
                    log("需要继续同步:" + new Gson().toJson(value));
                    syncCustomerAddress(value.getSyncTime());
                }
            }
        } else {
            log("无法获取同步数据5");
            ExpressUtil.sendSyncCoustomerAddressProgress("无法获取同步数据(code=3)", true);
        }
    }
}
