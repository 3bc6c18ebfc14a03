/*
 * Runs a courier's customer sync on the IntentService worker thread. It first asks the server how
 * many customers changed since the stored last sync time, then pulls them page by page into
 * MemoryStorage. onHandleIntent reads the courier id from the application, fetches the count into
 * allCount and resets progressCount, then hands over to syncAll. syncAll stores one page, saves
 * that page's sync time and calls itself with it while pages come back full. Each outcome is
 * published twice: as a SyncInfo on the application and as a progress message through ExpressUtil.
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
import com.dralero.ctsm.bean.CourierCustomerCountResponse;
import com.dralero.ctsm.bean.CourierCustomerLastSyncTime;
import com.dralero.ctsm.bean.SyncInfo;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.MemoryStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncCustomerServiceV2 extends IntentService {
    private static final String TAG = "Sync";

    /**
     * Picks the start call that suits the platform level; on O and later a foreground start
     * obliges the service to call startForeground soon after, which onCreate does.
     */
    public static void start(Context context, int allCount) {
        Intent intent = new Intent(context, SyncCustomerServiceV2.class);
        intent.putExtra("customerCount", allCount);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public SyncCustomerServiceV2() {
        super("sync customer");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel("sync_address", getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW));
                // startForeground must follow startForegroundService promptly or the system treats
                // the start as failed; the notification has only the low-importance channel and no
                // text of its own.
                startForeground(1, new Notification.Builder(getApplicationContext(), "sync_address").build());
            }
        }
    }

    private void log(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Total reported by the count request and the divisor for the percentage in syncAll; syncAll
     * is only reached once this is above zero.
     */
    private int allCount = 0;
    /**
     * Customers stored so far in the current run, carried across the recursive syncAll calls.
     */
    private int progressCount;

    /**
     * Runs on the worker thread, so the blocking network calls here and in syncAll stay off the
     * main thread. With no logged-in courier it returns without any status update.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        String courierId = CTSMApplication.getInstance().getCourierId();
        if (TextUtils.isEmpty(courierId)) {
            return;
        }
        {
            //开始同步
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(true, "开始同步..."));
            // Throughout the service, SyncInfo gets true and this call gets false while work
            // continues, and every ending flips both, so listeners can tell a running sync from a
            // finished one.
            ExpressUtil.sendSyncCoustomerProgress("开始同步...", false);
        }
        log("开始获取同步总数量...");
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", courierId);
        // A stored last sync time limits the count to changes since then; without one the request
        // omits it and covers everything.
        CourierCustomerLastSyncTime courierCustomerLastSyncTime = MemoryStorage.getInstance().getCourierCustomerLastSyncTime(courierId);
        if (courierCustomerLastSyncTime != null)
            params.put("lastSyncTime", courierCustomerLastSyncTime.getLastSyncTime());

        Object object = new RequestClient<CourierCustomerCountResponse>(CTSMApplication.getInstance())
                .executePost(AppInterface.homeGetCustomerCount(), CourierCustomerCountResponse.class, params, true);
        // A null result is treated as a failed request, while a ResponseBody carries the server's
        // own message, which is shown as it is.
        if (object == null) {
            log("无法获取同步数据");
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, "无法获取同步数据"));
            ExpressUtil.sendSyncCoustomerProgress("无法获取同步数据", true);
            return;
        }

        if (object instanceof ResponseBody) {
            log("无法获取同步数据2");
            ResponseBody responseBody = (ResponseBody) object;
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, responseBody.getMsg()));
            ExpressUtil.sendSyncCoustomerProgress(responseBody.getMsg(), true);
            return;
        }

        if (object instanceof CourierCustomerCountResponse) {
            CourierCustomerCountResponse response = (CourierCustomerCountResponse) object;
            allCount = response.getCustomerCount();
        }

        log("共需要同步的用户数据有:" + allCount);
        // A zero or negative count ends the run as already current, which also keeps syncAll from
        // dividing by zero.
        if (allCount <= 0) {
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, "已是最新数据"));
            ExpressUtil.sendSyncCoustomerProgress("已是最新数据", true);
            return;
        }

        // One IntentService instance can handle several intents, so the counter is reset before
        // each run's first page.
        progressCount = 0;
        {
            // The same stored time used for the count is passed on, so the first page matches what
            // was counted.
            syncAll(courierCustomerLastSyncTime != null ? courierCustomerLastSyncTime.getLastSyncTime() : null);
        }
    }

    /**
     * Re-reads the courier id instead of taking it from the caller, so a logout between pages ends
     * the chain with a not-logged-in status and stopSelf.
     */
    private void syncAll(String syncTime) {
        String courierId = CTSMApplication.getInstance().getCourierId();
        if (TextUtils.isEmpty(courierId)) {
            log("未登录....");
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, "未登录"));
            ExpressUtil.sendSyncCoustomerProgress("未登录", true);
            stopSelf();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", courierId);
        // An empty time is left out, so the first sync requests all customers.
        if (!TextUtils.isEmpty(syncTime))
            params.put("lastSyncTime", syncTime);
        log("开始获取:" + params.get("lastSyncTime") + "的数据");
        Object object = new RequestClient<CourierCustomerBean>(CTSMApplication.getInstance())
                .executePost(AppInterface.homeSyncCourierCustomerUrl(), CourierCustomerBean.class, params, true);
        // Unlike the count step, a null result here is reported as up to date.
        if (object == null) {
            log("无法获取同步数据3");
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, "已是最新数据"));
            ExpressUtil.sendSyncCoustomerProgress("已是最新数据", true);
            return;
        }

        if (object instanceof ResponseBody) {
            log("无法获取同步数据4");
            ResponseBody responseBody = (ResponseBody) object;
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, responseBody.getMsg()));
            ExpressUtil.sendSyncCoustomerProgress(responseBody.getMsg(), true);
            return;
        }

        if (object instanceof CourierCustomerBean) {//成功
            CourierCustomerBean customerBean = (CourierCustomerBean) object;

            // A page with a zero maxCount or no entries ends the run as up to date.
            if (customerBean == null || customerBean.getMaxCount() == 0 || customerBean.getCourierCustomerList() == null || customerBean.getCourierCustomerList().size() == 0) {
                CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, "已是最新数据"));
                ExpressUtil.sendSyncCoustomerProgress("已是最新数据", true);
                return;
            }


            List<CourierCustomer> courierCustomers = customerBean.getCourierCustomerList();
            for (CourierCustomer c : courierCustomers) {
                MemoryStorage.getInstance().insertOrUpdateCourierCustomer(c);
                progressCount++;
                // Integer arithmetic: with allCount 250, the 100th customer shows 40% and the
                // 101st still shows 40% (10100 / 250 = 40).
                CTSMApplication.getInstance().setSyncInfo(new SyncInfo(true, "正在同步(" + (progressCount * 100 / allCount) + "%)"));
                ExpressUtil.sendSyncCoustomerProgress("正在同步(" + (progressCount * 100 / allCount) + "%)", false);
            }

            // Saved after every page, so an interrupted run resumes from the sync time of the last
            // completed page.
            MemoryStorage.getInstance().setCourierCustomerLastSyncTime(new CourierCustomerLastSyncTime(courierId, customerBean.getSyncTime()));

            // maxCount acts as the page size: 37 entries with a maxCount of 100 is the last page,
            // while a full 100 triggers another request from the new sync time.
            if (courierCustomers.size() < customerBean.getMaxCount()) {
                log("没有更多数据了，不需要继续同步");
                CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, "已是最新数据"));
                ExpressUtil.sendSyncCoustomerProgress("已是最新数据", true);
                return;
            } else {
                log("需要继续同步:" + customerBean.getMaxCount() + ":" + courierCustomers.size());
                syncAll(customerBean.getSyncTime());
            }
        } else {
            log("无法获取同步数据5");
            CTSMApplication.getInstance().setSyncInfo(new SyncInfo(false, "无法获取同步数据"));
            ExpressUtil.sendSyncCoustomerProgress("无法获取同步数据", true);
        }
    }

}
