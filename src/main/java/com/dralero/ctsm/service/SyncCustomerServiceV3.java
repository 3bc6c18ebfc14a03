/*
 * Syncs the customer records of one site into MemoryStorage page by page on the IntentService
 * worker thread. The site id arrives as an intent extra. onHandleIntent stores it in the siteId
 * field and starts syncAll with the site's saved last sync time. syncAll reads that field, stores
 * each page against the site, saves the page's sync time and recurses while pages come back full.
 * Status goes out only through ExpressUtil's site progress call, and only for ending outcomes.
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
import com.dralero.ctsm.bean.SiteCustomerLastSyncTime;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.MemoryStorage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 同步站点的手机地址
 */
public class SyncCustomerServiceV3 extends IntentService {
    private static final String TAG = "Sync";

    /**
     * Set per intent in onHandleIntent and read by every syncAll call of that run, so the
     * recursive calls need no parameter for it.
     */
    private String siteId;

    /**
     * The extra key must match the one onHandleIntent reads; a missing or empty id makes the
     * intent do nothing.
     */
    public static void start(Context context, String siteId) {
        Intent intent = new Intent(context, SyncCustomerServiceV3.class);
        intent.putExtra("siteId", siteId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public SyncCustomerServiceV3() {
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
                manager.createNotificationChannel(new NotificationChannel("sync_site_phone", getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW));
                // Meets the startForegroundService requirement on its own channel; it reuses
                // notification id 1, as the courier sync service does.
                startForeground(1, new Notification.Builder(getApplicationContext(), "sync_site_phone").build());
            }
        }
    }

    private void log(String msg) {
        Log.e(TAG, msg);
    }

    private int allCount = 0;
    private int progressCount;

    @Override
    protected void onHandleIntent(Intent intent) {
        siteId = intent.getStringExtra("siteId");
        if (TextUtils.isEmpty(siteId)) {
            return;
        }

        // The saved time is kept per site, so each site resumes from its own last completed page.
        SiteCustomerLastSyncTime siteCustomerLastSyncTime = MemoryStorage.getInstance().getSiteCustomerLastSyncTime(siteId);
        syncAll(siteCustomerLastSyncTime != null ? siteCustomerLastSyncTime.getLastSyncTime() : null);
    }

    private void syncAll(String syncTime) {
        if (TextUtils.isEmpty(siteId)) {
            stopSelf();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("siteId", siteId);
        if (!TextUtils.isEmpty(syncTime))
            params.put("lastSyncTime", syncTime);
        log("开始获取:" + params.get("lastSyncTime") + "的数据");
        Object object = new RequestClient<CourierCustomerBean>(CTSMApplication.getInstance())
                .executePost(AppInterface.SyncSiteCustomerUrl(), CourierCustomerBean.class, params, true);

        if (object == null) {
            log("无法获取同步数据3");
            ExpressUtil.sendSyncSiteCoustomerAddressProgress("已是最新数据", true);
            return;
        }

        // A server error body, like an unexpected result type below, is only logged and sends
        // nothing to listeners.
        if (object instanceof ResponseBody) {
            log("无法获取同步数据4");
            return;
        }

        if (object instanceof CourierCustomerBean) {//成功
            CourierCustomerBean customerBean = (CourierCustomerBean) object;

            if (customerBean == null || customerBean.getMaxCount() == 0 || customerBean.getCourierCustomerList() == null || customerBean.getCourierCustomerList().size() == 0) {
                log("没有更多数据了，不需要继续同步");
                ExpressUtil.sendSyncSiteCoustomerAddressProgress("已是最新数据", true);
                return;
            }


            List<CourierCustomer> courierCustomers = customerBean.getCourierCustomerList();
            for (CourierCustomer c : courierCustomers) {
                // Entries are stored together with the site id, which ties each record to this
                // site's sync.
                MemoryStorage.getInstance().insertOrUpdateCourierCustomer(c, siteId);
                progressCount++;
            }

            // Saved after each page, so an interrupted run resumes from the last completed page.
            MemoryStorage.getInstance().setSiteCustomerLastSyncTime(new SiteCustomerLastSyncTime(siteId, customerBean.getSyncTime()));

            // A page shorter than maxCount is the last one: 12 entries with a maxCount of 100 ends
            // the run, while 100 fetches again from the new sync time.
            if (courierCustomers.size() < customerBean.getMaxCount()) {
                log("没有更多数据了，不需要继续同步");
                ExpressUtil.sendSyncSiteCoustomerAddressProgress("已是最新数据", true);
                return;
            } else {
                log("需要继续同步:" + customerBean.getMaxCount() + ":" + courierCustomers.size());
                syncAll(customerBean.getSyncTime());
            }
        } else {
            log("无法获取同步数据5");
        }

    }

}
