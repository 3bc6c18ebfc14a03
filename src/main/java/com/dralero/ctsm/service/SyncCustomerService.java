/*
 * Synchronises a courier's customer records as a plain started Service driven by asynchronous
 * callbacks. The first start command reads the expected total and calls syncCourierCustomer, which
 * posts a request carrying the courier id and the stored last sync time. addCourierCustomers
 * writes each returned page and its sync time on an AsyncTask, then calls back on the main thread
 * to decide whether to fetch another page. A Timer posts message 1 to a Handler every second so
 * the current progress text is broadcast while paging runs. Every ending path cancels the timer,
 * sends the final status flagged true and stops the service. onDestroy clears isContinue so a
 * pending callback does not chain another request.
 */
package com.dralero.ctsm.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.CourierCustomerBean;
import com.dralero.ctsm.bean.CourierCustomerLastSyncTime;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 同步快递员用户信息
 */
@Deprecated
public class SyncCustomerService extends Service {
    private int mAlreadySyncNum = 0;//已经同步的用户信息条数
    /**
     * 1 is also the fallback when the intent has no customerCount extra.
     */
    private int mTotalNum = 1;//要同步的总用户信息条数

    /**
     * Repeated startService calls to a running instance do not launch a second paging chain.
     */
    private boolean isStart = false;//是否已经启动同步
    private boolean isContinue = true; //是否继续同步
    private String mCourierId = "";

    private String syncStatus = "0% 正在同步...";//同步状态
    /**
     * The Handler is created with the no-argument constructor during service construction, so
     * handleMessage runs on the thread that created the service, typically the main thread. It
     * resends syncStatus there with a not-finished flag.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ExpressUtil.sendSyncCoustomerProgress(syncStatus,false);
            }
            super.handleMessage(msg);
        }
    };

    Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread and only forwards a tick to the handler rather than touching
     * state directly.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mCourierId = ShareManager.getValue(CTSMApplication.getInstance(), Constant.COURIER_ID);
        // The first tick comes after 500 ms, then one every 1000 ms until timer.cancel.
        timer.schedule(task, 500, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first command starts paging; START_NOT_STICKY means the system does not
        // recreate the service after killing it.
        if (!isStart) {
            mTotalNum = intent.getIntExtra("customerCount", 1);
            syncCourierCustomer();
            isStart = true;
        }

        return START_NOT_STICKY;
    }

    /**
     * The stored last sync time is read fresh on each call. The previous page's time is saved
     * before the listener calls back, so each page continues from the one before.
     */
    private void syncCourierCustomer() {
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", mCourierId);
        CourierCustomerLastSyncTime courierCustomerLastSyncTime =
                MemoryStorage.getInstance().getCourierCustomerLastSyncTime(mCourierId);
        if (courierCustomerLastSyncTime != null) {
            params.put("lastSyncTime", courierCustomerLastSyncTime.getLastSyncTime());
        }

        RequestClient<CourierCustomerBean> requestClient = new RequestClient<>(CTSMApplication.getInstance());
        requestClient.postRequest(AppInterface.homeSyncCourierCustomerUrl(), CourierCustomerBean.class, params, new PostCallBack<CourierCustomerBean>() {
            @Override
            public void onResponse(CourierCustomerBean response) {
                // A null response, zero maxCount or empty list all end the sync as already up to
                // date.
                if (response == null || response.getMaxCount() == 0
                        || response.getCourierCustomerList() == null
                        || response.getCourierCustomerList().size() == 0) {
                    timer.cancel();
                    syncStatus = "已经是最新数据";
                    ExpressUtil.sendSyncCoustomerProgress(syncStatus,true);
                    SyncCustomerService.this.stopSelf();
                } else {
                    List<CourierCustomer> addList = response.getCourierCustomerList();
                    // This loop only logs non-empty addresses and does not change the list.
                    for (CourierCustomer courierCustomer : addList) {
                        if (!TextUtils.isEmpty(courierCustomer.getCustomerAddress())) {
                            Log.e("tag", "同步人地址:" + courierCustomer.getCustomerAddress());
                        }
                    }
                    addCourierCustomers(mCourierId, response.getSyncTime(), addList, new OnAddCompleteListener() {
                        @Override
                        public void onAddComplete() {
                            // A page shorter than maxCount is the last one. For example, with
                            // maxCount 200, 150 rows end the sync, and 200 rows request another
                            // page.
                            if (addList.size() < response.getMaxCount()) {
                                timer.cancel();
                                syncStatus = "已经是最新数据";
                                ExpressUtil.sendSyncCoustomerProgress(syncStatus,true);
                                SyncCustomerService.this.stopSelf();
                            } else {
                                mAlreadySyncNum = mAlreadySyncNum + addList.size();
                                // For example, with mTotalNum 450, pages of 200 give 44% then 88%.
                                // A third page totalling 600 is capped at the "100%" text.
                                if (mAlreadySyncNum <= mTotalNum) {
                                    syncStatus = (mAlreadySyncNum * 100 / mTotalNum) + "% 正在同步...";
                                } else {
                                    syncStatus = "100% 正在同步...";
                                }
                                if (isContinue) {
                                    syncCourierCustomer();
                                } else {
                                    // This is reached when onDestroy has cleared isContinue. It
                                    // stops without a final status; the timer was already
                                    // cancelled in onDestroy.
                                    SyncCustomerService.this.stopSelf();
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                timer.cancel();
                syncStatus = responseBody.getMsg();
                ExpressUtil.sendSyncCoustomerProgress(syncStatus,true);
                SyncCustomerService.this.stopSelf();
            }
        });
    }

    /**
     * 添加用户到数据库
     *
     * @param courierId
     * @param syncTime
     * @param courierCustomers
     */
    private void addCourierCustomers(String courierId, String syncTime, final List<CourierCustomer> courierCustomers, final OnAddCompleteListener onAddCompleteListener) {
        // The arguments are packed into one array to pass through AsyncTask's varargs.
        Object[] courierIdAndSyncTime = new Object[]{courierId, syncTime, courierCustomers};
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                // A null syncTime fails the String check, so neither the rows nor the time are
                // saved, though onPostExecute still calls the listener.
                if (params[0] instanceof String && params[1] instanceof String && params[2] instanceof List) {
                    try {
                        String courierId = (String) params[0];
                        String syncTime = (String) params[1];
                        List<CourierCustomer> courierCustomerList = (List<CourierCustomer>) params[2];
                        // Rows are inserted before the sync time is saved, so the stored time
                        // never moves ahead of data that was not written.
                        MemoryStorage.getInstance().insertCourierCustomer(courierCustomerList);
                        MemoryStorage.getInstance().setCourierCustomerLastSyncTime(new CourierCustomerLastSyncTime(courierId, syncTime));
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the paging decision and the next
                // request start from there.
                if (onAddCompleteListener != null) {
                    onAddCompleteListener.onAddComplete();
                }
            }
        }.execute(courierIdAndSyncTime);
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        // Clearing this stops an in-flight add callback from chaining a new request after
        // destruction.
        isContinue = false;
        super.onDestroy();
    }

    /**
     * Bridges the background save back to the paging logic once a page is written.
     */
    private interface OnAddCompleteListener {
        void onAddComplete();
    }
}
