/*
 * Pulls courier customer building-number records from the server page by page and stores them
 * through MemoryStorage. onHandleIntent takes the expected total from the intent and calls
 * syncCustomerAddress, which posts an asynchronous request keyed by courier id and the stored last
 * sync time. A non-empty page saves the server's sync time, then MyTask stores the rows on a
 * background thread. Its onPostExecute either requests the next page or ends the run. The fields
 * mAlreadySyncNum, mTotalNum, syncStatus and isFinish carry progress across these callbacks. Each
 * ending path sends a final status flagged true and calls stopSelf.
 */
package com.dralero.ctsm.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.CourierCustomerBean;
import com.dralero.ctsm.bean.CourierCustomerBuildingNumLastSyncTime;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class SyncCustomerBuildingNumberService extends IntentService {
    private static final String TAG = "SyncAddress";
    /**
     * Singleton storage used both to read the last sync time and to write the fetched customers.
     */
    private MemoryStorage mMemoryStorage = MemoryStorage.getInstance();
    private String mCourierId = "";
    /**
     * Rows stored so far across all pages; it is the numerator of the progress percentage.
     */
    private int mAlreadySyncNum = 0;
    /**
     * Starts at 1 and is replaced in onHandleIntent; 1 is also the fallback when the intent lacks
     * customerCount.
     */
    private int mTotalNum = 1;
    private boolean isContinue = true;

    /**
     * Page size reported by the server with each response; a page with fewer rows than this ends
     * the sync.
     */
    private int maxCount;

    /**
     * Latest status text; it is overwritten at each step and is also what the handler would
     * resend.
     */
    private String syncStatus = "0% 正在同步...";

    private boolean isFinish = false;

    public SyncCustomerBuildingNumberService() {
        super("SyncCustomerBuildingNumberService");
    }

    /**
     * The name argument is ignored, so the worker thread always gets the same fixed name.
     */
    public SyncCustomerBuildingNumberService(String name) {
        super("SyncCustomerBuildingNumberService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The courier id is read once per service instance and reused for every page request and
        // as the storage key for the sync time.
        mCourierId = ShareManager.getValue(CTSMApplication.getInstance(), Constant.COURIER_ID);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        mTotalNum = intent.getIntExtra("customerCount", 1);
        syncCustomerAddress(null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending handler messages so nothing is posted to this destroyed service.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * An explicit lastSyncTime takes precedence over the stored one. When both are absent, the
     * request carries only courierId. The request is asynchronous, so this method returns before
     * any page arrives.
     */
    public void syncCustomerAddress(String lastSyncTime) {
        Log.e(TAG, "开始同步收件人楼房号");
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", mCourierId);

        CourierCustomerBuildingNumLastSyncTime courierCustomerBuildingNumLastSyncTime = mMemoryStorage.getCourierCustomerBuildingNumLastSyncTime(mCourierId);

        if (!TextUtils.isEmpty(lastSyncTime)) {
            params.put("lastSyncTime", lastSyncTime);
        } else if (courierCustomerBuildingNumLastSyncTime != null) {
            params.put("lastSyncTime", courierCustomerBuildingNumLastSyncTime.getLastSyncTime());
        }


        isFinish = false;
        // The plain "syncing" text is shown only before the first page; later calls keep the
        // percentage set in onPostExecute.
        if (mAlreadySyncNum == 0) {
            syncStatus = "同步中...";
        }
        // The false flag marks the sync as still running.
        ExpressUtil.sendSyncCoustomerAddressProgress(syncStatus, false);

        RequestClient<CourierCustomerBean> requestClient = new RequestClient<>(CTSMApplication.getInstance());
        requestClient.postRequest(AppInterface.syncCustomerAddress(), CourierCustomerBean.class, params, new PostCallBack<CourierCustomerBean>() {
            @Override
            public void onResponse(CourierCustomerBean courierCustomerBean) {
                Log.e(TAG, "同步到收件人楼房号:" + courierCustomerBean);
                // A null body is treated as no new data rather than as an error.
                if (courierCustomerBean == null) {
                    isFinish = true;
                    syncStatus = "已经是最新数据";
                    ExpressUtil.sendSyncCoustomerAddressProgress(syncStatus, true);
                    SyncCustomerBuildingNumberService.this.stopSelf();
                } else {
                    maxCount = courierCustomerBean.getMaxCount();
                    // 保存此次同步的时间
                    mMemoryStorage.setCourierCustomerBuildingNumLastSyncTime(new CourierCustomerBuildingNumLastSyncTime(mCourierId, courierCustomerBean.getSyncTime()));
                    List<CourierCustomer> addressList = courierCustomerBean.getCourierCustomerList();
                    if (addressList != null && addressList.size() > 0) {
                        //开始异步保存数据
                        new MyTask().execute(addressList);
                    } else {
                        isFinish = true;
                        syncStatus = "已经是最新数据";
                        ExpressUtil.sendSyncCoustomerAddressProgress(syncStatus, true);
                        SyncCustomerBuildingNumberService.this.stopSelf();
                    }
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                Log.e(TAG, "同步收件人楼房号失败");
                isFinish = true;
                syncStatus = responseBody.getMsg();
                ExpressUtil.sendSyncCoustomerAddressProgress(syncStatus, true);
                SyncCustomerBuildingNumberService.this.stopSelf();
            }
        });
    }

    /**
     * Saves one page and returns its row count, so onPostExecute can compare it with maxCount.
     */
    class MyTask extends AsyncTask<List<CourierCustomer>, Void, Integer> {
        @Override
        protected Integer doInBackground(List<CourierCustomer>... courierCustomers) {
            mMemoryStorage.setCourierCustomer(courierCustomers[0]);
            return courierCustomers[0].size();
        }

        @Override
        protected void onPostExecute(Integer courierCustomerSize) {
            super.onPostExecute(courierCustomerSize);

                // A full page means more rows may remain. For example, with maxCount 500, a page
                // of 500 continues and a page of 320 finishes. With mTotalNum 1200, the pages give
                // 41% then 83%, and a third page totalling 1500 exceeds the total, so the text is
                // capped at "100%".
                if (courierCustomerSize >= maxCount) {
                    mAlreadySyncNum = mAlreadySyncNum + courierCustomerSize;
                    if (mAlreadySyncNum <= mTotalNum) {
                        syncStatus = (mAlreadySyncNum * 100 / mTotalNum) + "% 正在同步...";
                    } else {
                        syncStatus = "100% 正在同步...";
                    }
                    if (isContinue) {
                        // Passing null makes the next request use the sync time just saved for
                        // this page.
                        syncCustomerAddress(null);
                    } else {//已经是最新数据
                        isFinish = true;
                        syncStatus = "已经是最新数据";
                        ExpressUtil.sendSyncCoustomerAddressProgress(syncStatus, true);
                        SyncCustomerBuildingNumberService.this.stopSelf();

                    }
                } else {//已经是最新数据
                    isFinish = true;
                    syncStatus = "已经是最新数据";
                    ExpressUtil.sendSyncCoustomerAddressProgress(syncStatus, true);
                    SyncCustomerBuildingNumberService.this.stopSelf();

                }
        }
    }

    /**
     * When it receives message 1, it sends the current status and isFinish, then reposts itself so
     * the update repeats every 1000 ms.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //每1000ms更新一次进度
                ExpressUtil.sendSyncCoustomerAddressProgress(syncStatus, isFinish);
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            super.handleMessage(msg);
        }
    };

}
