package com.dralero.ctsm.util.inter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.CourierCustomerCountResponse;
import com.dralero.ctsm.bean.CourierCustomerLastSyncTime;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ExpressResult;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.bean.SiteBlackBean;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.CommonLoadingDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.service.SyncCustomerServiceV2;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * des:快递工具类（调用接口）
 */

public class ExpressInterUtil {

    private static CommonLoadingDialog loadingDialog;
    private ExpressGetFee expressGetFee;
    private ExpressGeBatchNum expressGeBatchNum;
    private ExpressAddExpressList ExpressAddExpressList;
    private ExpressCancelBatch expressCancelBatch;
    private CommonAlertDialog syncDialog;

    public ExpressGetFee getExpressGetFee() {
        return expressGetFee;
    }

    public void setExpressGetFee(ExpressGetFee expressGetFee) {
        this.expressGetFee = expressGetFee;
    }

    public void getSiteFee(String siteId, String expressCompanyId, int checkInType) {

        Map<String, Object> map = new HashMap<>();
        map.put("siteId", siteId);
        map.put("expressType", expressCompanyId);
        map.put("checkinType", checkInType);
        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterface.expressGetSiteFeeUrl(), String.class, map, new PostCallBack<String>() {


                    @Override
                    public void onResponse(String response) {
                        if (expressGetFee != null) {
                            expressGetFee.doSuccess(true, "", response);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody code) {
                        if (expressGetFee != null) {
                            expressGetFee.doSuccess(false, code.getMsg(), "");
                        }
                    }
                });

    }

    /**
     * @param isSyncAll 是否全量同步
     */
    public void syncCourierCustomer(boolean isSyncAll, String mCourierId, Context context) {
        getTotalCustomerNum(isSyncAll, mCourierId, context);
    }


    private void getTotalCustomerNum(final boolean isAll, final String mCourierId, final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", mCourierId);
        CourierCustomerLastSyncTime courierCustomerLastSyncTime = MemoryStorage.getInstance().getCourierCustomerLastSyncTime(mCourierId);
        if (courierCustomerLastSyncTime != null) {
            params.put("lastSyncTime", courierCustomerLastSyncTime.getLastSyncTime());
        }
        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterface.homeGetCustomerCount(), CourierCustomerCountResponse.class, params,
                        new PostCallBack<CourierCustomerCountResponse>() {
                            @Override
                            public void onResponse(CourierCustomerCountResponse response) {
                                if (response != null && response.getCustomerCount() != 0) {
                                    final int customerCount = response.getCustomerCount();
                                    if (!isAll && customerCount >= 100) {
                                        if (syncDialog == null) {
                                            syncDialog = new CommonAlertDialog(context);
                                            syncDialog.setMessage(context.getString(R.string.sync_customer_tip)
                                                    + context.getString(R.string.sync_customer_tip_2), Gravity.LEFT);
                                            syncDialog.setBtnConfirmTitle(context.getString(R.string.sync_now),
                                                    new CommonAlertDialog.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v, DialogInterface dialog) {
                                                            syncDialog.dismiss();
                                                            SyncCustomerServiceV2.start(context, customerCount);
                                                        }
                                                    });
                                            syncDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(View v, DialogInterface dialog) {
                                                    syncDialog.dismiss();
                                                }
                                            });
                                            syncDialog.setCancelable(false);
                                        }
                                        try {
                                            syncDialog.show();
                                        } catch (WindowManager.BadTokenException e) {

                                        }
                                    } else {
                                        SyncCustomerServiceV2.start(context, customerCount);
                                    }
                                } else {
                                    ExpressUtil.sendSyncCoustomerProgress("已经是最新数据", true);
                                }
                            }

                            @Override
                            public void onFailure(ResponseBody code) {
                                ExpressUtil.sendSyncCoustomerProgress(code.getMsg(), true);

                            }
                        });
    }


    private static void addCourierCustomers(String courierId, String lastSyncTime,
                                            List<CourierCustomer> courierCustomerList, OnAddCompleteListener onAddCompleteListener) {
        new AsyncTask<Object, Void, Void>() {
            @Override
            protected Void doInBackground(Object... objects) {
                if (objects[0] instanceof String && objects[1] instanceof String && objects[2] instanceof List) {
                    try {
                        String courierId = (String) objects[0];
                        String lastSyncTime = (String) objects[1];
                        List<CourierCustomer> courierCustomerList = (List<CourierCustomer>) objects[2];
                        MemoryStorage.getInstance().insertCourierCustomer(courierCustomerList);
                        MemoryStorage.getInstance().setCourierCustomerLastSyncTime
                                (new CourierCustomerLastSyncTime(courierId, lastSyncTime));
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (onAddCompleteListener != null) {
                    onAddCompleteListener.onAddComplete();
                }
            }
        }.execute(courierId, lastSyncTime, courierCustomerList);
    }

    private interface OnAddCompleteListener {
        void onAddComplete();
    }


    /**
     * 同步黑名单
     *
     * @param type     黑名单类型 1单个同步 2全量同步
     */
    public static void synchroSiteBlack(String type, final String siteId, String courierId, String lastTime) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("siteId", siteId);
        map.put("courierId", courierId);
        map.put("lastSyncTime", lastTime);
        final String finalType = type;
        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterface.otherSynchroSiteBlackUrl(), SiteBlackBean.class, map, new PostCallBack<SiteBlackBean>() {
                    @Override
                    public void onResponse(SiteBlackBean response) {
                        if (response != null) {
                            if ("2".equals(finalType)) {//刷新【全量】最后同步时间
                                ShareManager.setValue(CTSMApplication.getInstance(), Constant.SITE_BLACK_SYNC_TIME, response.getSyncTime());
                            }
                            if ("1".equals(finalType)) {//刷新当前用户对此收货点的最后同步时间
                                ShareManager.setValue(CTSMApplication.getInstance(), siteId, response.getSyncTime());
                                Map<String, Boolean> readObject = (Map<String, Boolean>) ShareManager.readObject(CTSMApplication.getInstance(), Constant.PN_CURRENT_USER_BLACK_LIST);
                                if (readObject == null) {
                                    readObject = new HashMap<>();
                                }
                                readObject.put(siteId, true);
                                ShareManager.saveObject(CTSMApplication.getInstance(), Constant.PN_CURRENT_USER_BLACK_LIST, readObject);
                            }
                            if (response.getSiteBlackList().size() > 0) {//有数据就刷新
                                MemoryStorage.getInstance().setSiteBlack(response.getSiteBlackList());
                            }
                            //遍历输出
                            List<SiteBlack> siteBlacks = MemoryStorage.getInstance().getSiteBlack();
                            for (SiteBlack bk : siteBlacks) {
                                Log.e("black list", "黑名单:" + bk.getSiteId());
                            }
                            //通知界面刷新
                            EventBusMessage busMessage = new EventBusMessage();
                            busMessage.what = EventBusMessage.EVENTBUS_MSG_SYNC_BALCK_LIST_DONE;
                            EventBus.getDefault().post(busMessage);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody code) {
                        Log.e("x", "" + code);
                    }
                });
    }

    public ExpressGeBatchNum getExpressGeBatchNum() {
        return expressGeBatchNum;
    }

    public void setExpressGeBatchNum(ExpressGeBatchNum expressGeBatchNum) {
        this.expressGeBatchNum = expressGeBatchNum;
    }

    public void getBatchNum(String siteId) {

        Map<String, Object> map = new HashMap<>();
        map.put("siteId", siteId);
        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterface.expressGetBatchNumUrl(), String.class, map, new PostCallBack<String>() {


                    @Override
                    public void onResponse(String response) {
                        if (expressGeBatchNum != null) {
                            expressGeBatchNum.doSuccess(true, "", response);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody code) {
                        if (expressGeBatchNum != null) {
                            expressGeBatchNum.doSuccess(false, code.getMsg(), "");
                        }
                    }
                });
    }

    public ExpressAddExpressList getExpressAddExpressList() {
        return ExpressAddExpressList;
    }

    public void setExpressAddExpressList(ExpressAddExpressList expressAddExpressList) {
        ExpressAddExpressList = expressAddExpressList;
    }

    public void addExpressList(String siteId, String batchNum, String expressCompanyId, List<RefuseExpress> expressList) {
        //字段处理 把 expressCompanyId  为空的 变为 正常的expressCompanyId
        for (RefuseExpress e : expressList) {
            if (TextUtils.isEmpty(e.getExpressCompanyId())) {
                e.setExpressCompanyId(CTSMApplication.getInstance().getCourierInfo().getExpressCompanyId());
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("siteId", siteId);
        map.put("expressCompanyId", CTSMApplication.getInstance().getCourierInfo().getExpressCompanyId());
        map.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        map.put("expressSeq", batchNum);
        map.put("expressType", expressCompanyId);
        map.put("expressList", expressList);
        Type type = new TypeToken<List<ExpressResult>>() {
        }.getType();

        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterface.expressAddExpressListUrl(), type, map, new PostCallBack<List<ExpressResult>>() {


                    @Override
                    public void onResponse(List<ExpressResult> response) {
                        if (ExpressAddExpressList != null) {
                            ExpressAddExpressList.doSuccess(true, "", response);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody code) {
                        if (ExpressAddExpressList != null) {
                            ExpressAddExpressList.doSuccess(false, code.getMsg(), null);
                        }
                    }
                });
    }

    public void fastAddExpressList(String siteId, String batchNum, String expressCompanyId, List<String> expressList) {

        Map<String, Object> map = new HashMap<>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("siteId", siteId);
        map.put("expressCompanyId", CTSMApplication.getInstance().getCourierInfo().getExpressCompanyId());
        map.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        map.put("expressSeq", batchNum);
        map.put("expressType", expressCompanyId);
        map.put("expressList", expressList);
        Type type = new TypeToken<List<ExpressResult>>() {
        }.getType();

        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterface.expressAddFastExpressList(), type, map, new PostCallBack<List<ExpressResult>>() {


                    @Override
                    public void onResponse(List<ExpressResult> response) {
                        if (ExpressAddExpressList != null) {
                            ExpressAddExpressList.doSuccess(true, "", response);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody code) {
                        if (ExpressAddExpressList != null) {
                            ExpressAddExpressList.doSuccess(false, code.getMsg(), null);
                        }
                    }
                });
    }

    public ExpressCancelBatch getExpressCancelBatch() {
        return expressCancelBatch;
    }

    public void setExpressCancelBatch(ExpressCancelBatch expressCancelBatch) {
        this.expressCancelBatch = expressCancelBatch;
    }

    public void cancelBatch(String siteId, String batchNum) {
        Map<String, Object> map = new HashMap<>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("siteId", siteId);
        map.put("expressSeq", batchNum);

        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterface.expressCancelBatchUrl(), Void.class, map, new PostCallBack<Void>() {

                    @Override
                    public void onResponse(Void response) {
                        if (expressCancelBatch != null) {
                            expressCancelBatch.doSuccess(true, "");
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody code) {
                        if (expressCancelBatch != null) {
                            expressCancelBatch.doSuccess(false, code.getMsg());
                        }
                    }
                });
    }

    public interface ExpressGetFee {
        void doSuccess(boolean suc, String msg, String fee);
    }


    public interface ExpressGeBatchNum {
        void doSuccess(boolean suc, String msg, String batchNum);
    }


    public interface ExpressAddExpressList {
        void doSuccess(boolean suc, String msg, List<ExpressResult> resultList);
    }

    public interface ExpressCancelBatch {
        void doSuccess(boolean suc, String msg);
    }
}
