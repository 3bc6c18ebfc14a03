/*
 * Lists the courier's self-pickup parcel batches and drives their redelivery to a site. onResume
 * and the pull-to-refresh handlers call getRefuseBatchList, which either reads only locally stored
 * batches (checkinType 2) or pages batches from the server; parseCursorToList then merges local
 * batches ahead of remote ones and rebuilds the adapter, or returns to HomeActivity when nothing
 * is left. A row's button starts a strictly ordered chain of steps: handleDelivery, doDelivery
 * (blacklist and courier-company checks), getSiteFee, the confirm dialog, checkAccount,
 * getBatchNum, addExpressList and doExpressResult. doExpressResult updates MemoryStorage or
 * cancels the server batch, then reloads the list. Before each reload the list's scroll state is
 * stored as the view's tag, so the position can be restored after the adapter is rebuilt.
 */
package com.dralero.ctsm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.Utils;
import com.dralero.ctsm.bean.AuthStatus;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.ExpressResult;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.ExpressFailDialog;
import com.dralero.ctsm.dialog.MoneyNotEnoughDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.inter.ExpressInterUtil;
import com.dralero.ctsm.util.map.ToastUtil;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自提件投递
 *
 */
public class ExpressZitiNew extends BaseActivity {

    /**
     * Pull-to-refresh list; its tag doubles as storage for the inner ListView's saved Parcelable
     * state, which is restored after every reload.
     */
    private PullToRefreshListView xlistview_express_ziti;

    /**
     * Batches accumulated from server pages; replaced when a response arrives for startNo 1,
     * appended to for later pages.
     */
    private List<RefuseBatch> listExpressRemote = new ArrayList<RefuseBatch>();

    /**
     * Backing list of the adapter, rebuilt from scratch by parseCursorToList: locally stored
     * batches first, then listExpressRemote.
     */
    private List<RefuseBatch> listExpressAll = new ArrayList<RefuseBatch>();

    /**
     * Value sent as pageNum; starts at 1, pull-up adds rownums (1, 11, 21, ...), a failed pull-up
     * subtracts it again, and a pull-down or onResume resets it to 1.
     */
    private int startNo = 1;

    /**
     * Page size sent as count; a response of exactly this many items keeps pull-up enabled, a
     * shorter one disables it.
     */
    private int rownums = 10;

    /**
     * Set in doNet from the application; its userStatus decides whether addExpress goes straight
     * to site selection, and getAuthStatus writes fresh status into it.
     */
    private CourierInfo mCourierInfo;

    /**
     * Kept so a second tap while the deliver dialog is showing does not open another one.
     */
    private ShowExpressDeliverDialog expressDeliverDialog;

    /**
     * True when onStop saw the app go to the background; onResume then refreshes the auth status
     * once and clears the flag.
     */
    private boolean isApplicationBroughtToBackground;

    private CommonAlertDialog blackPhoneNumDialog;

    /**
     * Read from the intent with a default of 1; value 2 makes the list local-only and makes
     * addExpressList send only express codes.
     */
    private int mCheckinType;

    @Override
    protected void onStop() {
        super.onStop();
        // Records whether leaving this screen sent the whole app to the background, or only opened
        // another screen of the app.
        if (Utils.isApplicationBroughtToBackground(ExpressZitiNew.this)) {
            isApplicationBroughtToBackground = true;
        }else{
            isApplicationBroughtToBackground = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads every time the screen returns, so batches delivered or changed in other screens
        // show up; resetting startNo makes the response replace the remote list rather than append
        // to it.
        showLoading();
        startNo = 1;
        getRefuseBatchList();

        if (isApplicationBroughtToBackground){
            // Silent refresh (false): it only updates mCourierInfo and shows no toast and opens no
            // screen.
            getAuthStatus(false);
        }
        isApplicationBroughtToBackground = false;
    }

    //解析游标查询数据
    private void parseCursorToList() {
        // Rebuilt in full on every call, so a batch removed locally or on the server disappears
        // from the list.
        listExpressAll.clear();
        String courierId =  CTSMApplication.getInstance().getCourierId();
        // MemoryStorage may return null when no batches are stored for this courier and checkin
        // type.
        if (MemoryStorage.getInstance().getRefuseBatch(courierId, mCheckinType) != null) {
            listExpressAll.addAll(MemoryStorage.getInstance().getRefuseBatch(courierId,mCheckinType));
        }
        listExpressAll.addAll(listExpressRemote);

        // An empty merged list sends the courier to HomeActivity and closes this screen; this also
        // happens after a failed load when there are no local batches.
        if (listExpressAll.size()>0){
            setAdapter();
            // setAdapter installs a new adapter, which resets the scroll position, so the state
            // saved in the tag is reapplied afterwards.
            if (xlistview_express_ziti.getTag() != null) {
                xlistview_express_ziti.getRefreshableView().onRestoreInstanceState((Parcelable) xlistview_express_ziti.getTag());
            }
        }else {
            //跳到首页
            Intent intent = new Intent(this,HomeActivity.class);

            startActivity(intent);
            finish();
        }

    }

    //设置适配器
    private void setAdapter() {

        // A fresh adapter over listExpressAll on every rebuild; rows are filled according to
        // deliveryStatus 4, 6 or 5, and each of the three buttons leads to handleDelivery.
        xlistview_express_ziti.setAdapter(new QuickAdapter<RefuseBatch>(ExpressZitiNew.this,
                R.layout.express_in_item, listExpressAll) {

            @Override
            protected void convert(final BaseAdapterHelper helper, final RefuseBatch item) {

                if (TextUtils.isEmpty(item.getSiteName())) {
                    helper.setText(R.id.tv_site_name, "");
                } else {
                    helper.setText(R.id.tv_site_name, item.getSiteName());
                }
                // Shows the batch's parcel count after an "already scanned" prefix.
                helper.setText(R.id.tv_express_num_desc, "已扫描：" + item.getExpressCount());

                final TextView btn_express_scan = (TextView) helper.getView(R.id.btn_express_scan);
                TextView tv_refuse_reason = (TextView) helper.getView(R.id.tv_refuse_reason);
                SpannableStringBuilder label;
                if (TextUtils.isEmpty(item.getRefuseInfo())) {
                    label = new SpannableStringBuilder("拒收原因：无");
                } else {
                    label = new SpannableStringBuilder("拒收原因：" + item.getRefuseInfo());
                }
                // Span 0 to 5 covers exactly the five-character prefix, reason label plus
                // full-width colon, so only the label is black and the reason keeps the view's
                // color.
                label.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_refuse_reason.setText(label);

                TextView tv_time = (TextView) helper.getView(R.id.tv_time);
                // Status 4 is labelled as refused by the site; it shows the update time as the
                // refusal time and is the only status that shows the refusal reason.
                if (item.getDeliveryStatus() == 4) {
                    helper.setText(R.id.tv_express_status, "小站拒收");
                    btn_express_scan.setText("再次投递");
                    SpannableStringBuilder labletime = new SpannableStringBuilder("拒收时间：" + item.getUpdateTime());
                    labletime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_time.setText(labletime);
                    tv_refuse_reason.setVisibility(View.VISIBLE);
                    btn_express_scan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDelivery(item);
                        }
                    });
                }

                // Status 6 batches come from local storage, so the time shown is the entry time
                // (createTime) and delivery reads the locally stored parcels.
                if (item.getDeliveryStatus() == 6) { //waiting to express
                    helper.setText(R.id.tv_express_status, "待投递");
                    btn_express_scan.setText("立即投递");
                    SpannableStringBuilder labletime = new SpannableStringBuilder("录入时间：" + item.getCreateTime());
                    labletime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_time.setText(labletime);
                    tv_refuse_reason.setVisibility(View.GONE);
                    btn_express_scan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDelivery(item);
                        }
                    });
                }
                // Status 5 is labelled as withdrawn; it shows the update time, and delivery
                // fetches the batch's parcels from the server.
                if (item.getDeliveryStatus() == 5) { //back
                    helper.setText(R.id.tv_express_status, "撤回");
                    btn_express_scan.setText("再次投递");
                    SpannableStringBuilder labletime = new SpannableStringBuilder("撤回时间：" + item.getUpdateTime());
                    labletime.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_time.setText(labletime);
                    tv_refuse_reason.setVisibility(View.GONE);
                    btn_express_scan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDelivery(item);
                        }
                    });
                }

                // 跳转页面
                helper.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Tapping the row itself, not the button, opens the batch detail screen
                        // with the batch and checkin type.
                        Intent intent = new Intent(ExpressZitiNew.this, ExpressWaitDeliverNewVersion.class);
                        intent.putExtra("refuseBatch", item);
                        intent.putExtra("checkinType",mCheckinType);
                        // Saves the scroll position before leaving, because onResume reloads the
                        // list and restores it from this tag.
                        Parcelable state = xlistview_express_ziti.getRefreshableView().onSaveInstanceState();
                        xlistview_express_ziti.setTag(state);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void initComponent() {
        setTitle("自提件投递");
        // Defaults to 1 when the caller passes no checkin type.
        mCheckinType = getIntent().getIntExtra("checkinType",1);
        xlistview_express_ziti = (PullToRefreshListView) findViewById(R.id.xlistview_express_ziti);
        // Both directions at first; the first server response narrows this to pull-down only when
        // a short page arrives.
        xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
        xlistview_express_ziti.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at the first page, so the response replaces the remote list.
                startNo = 1;
                Parcelable state = xlistview_express_ziti.getRefreshableView().onSaveInstanceState();
                xlistview_express_ziti.setTag(state);
                getRefuseBatchList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Moves to the next window, e.g. 1 becomes 11 with rownums 10.
                startNo += rownums;
                Parcelable state = xlistview_express_ziti.getRefreshableView().onSaveInstanceState();
                xlistview_express_ziti.setTag(state);
                getRefuseBatchList();
            }
        });
    }

    @Override
    public void doNet() {
        // Takes the courier profile cached by the application; addExpress reads its userStatus.
        mCourierInfo = CTSMApplication.getInstance().getCourierInfo();
    }

    @Override
    public int getContentViewResource() {

        return R.layout.express_ziti_activity;
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_add_express).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        // Back always goes to HomeActivity and closes this screen, not to whatever screen came
        // before.
        goToHome();
    }

    private void goToHome(){
        Intent intent = new Intent(this,HomeActivity.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_express:
                addExpress();
                break;
            case R.id.tv_header_back:
                // The header back button does the same as the system back key.
                goToHome();
                break;
            default:
                break;
        }
    }

    /**
     * 录入快递
     */
    public void addExpress() {
        // Records an analytics event for the add-parcel button before any check.
        MobclickAgent.onEvent(this, "zitijian_btn_saomiaomiandan");

        // Status 1 opens site selection at once with status "4"; any other status first asks the
        // server for the current status, and showAuthStatus decides afterwards.
        if (mCourierInfo.getUserStatus() == 1) {
            Intent intent = new Intent(ExpressZitiNew.this, ExpressZitiSelectSiteActivity.class);
            intent.putExtra("status", "4");
            intent.putExtra("checkinType",mCheckinType);
            startActivity(intent);
        } else {
            getAuthStatus(true);
        }
    }

    /**
     * 获取待投递集合
     */
    private void getRefuseBatchList() {
        // Guards calls from network callbacks that may arrive after the view is gone or the
        // activity is finishing or destroyed.
        if(xlistview_express_ziti != null && !isFinishing() && !isDestroyed()){
            // Checkin type 2 makes no request: it ends the refresh animation and rebuilds the list
            // from local storage only.
            if (mCheckinType == 2){
                showContent();
                xlistview_express_ziti.onRefreshComplete();
                parseCursorToList();
            }else {
                //下载
                Map<String, Object> params = new HashMap<>();
                params.put("courierId", CTSMApplication.getInstance().getCourierId());
                params.put("pageNum", startNo);
                params.put("count", rownums);
                params.put("expressType", 1);

                // The response is parsed as a list of RefuseBatch through a Gson TypeToken, since
                // the list's generic type is erased at runtime.
                new RequestClient<List<RefuseBatch>>(this).postRequest(
                        AppInterface.expressGetRefuseBatchListUrl(), new TypeToken<List<RefuseBatch>>() {}.getType(),
                        params, new PostCallBack<List<RefuseBatch>>() {
                            @Override
                            public void onResponse(List<RefuseBatch> result) {
                                showContent();
                                xlistview_express_ziti.onRefreshComplete();
                                if (result != null && result.size() > 0) {
                                    // The first page replaces earlier data, and later pages are
                                    // appended.
                                    if (startNo == 1) {
                                        listExpressRemote.clear();
                                    }
                                    listExpressRemote.addAll(result);
                                    if (xlistview_express_ziti.getTag() != null) {
                                        xlistview_express_ziti.getRefreshableView().onRestoreInstanceState((Parcelable) xlistview_express_ziti.getTag());
                                    }

                                    // A short page means no more data, so pull-up is turned off; a
                                    // full page of 10 keeps both directions.
                                    if(result.size() != rownums){
                                        xlistview_express_ziti.setMode( PullToRefreshBase.Mode.PULL_FROM_START);
                                    }else{
                                        xlistview_express_ziti.setMode( PullToRefreshBase.Mode.BOTH);
                                    }

                                } else {
                                    // An empty or null page disables pull-up, and on the first
                                    // page it also empties the remote list so stale batches
                                    // vanish.
                                    xlistview_express_ziti.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    if (startNo == 1) {
                                        listExpressRemote.clear();
                                    }
                                }
                                // Merges with local batches whether or not this page held data.
                                parseCursorToList();
                            }

                            @Override
                            public void onFailure(ResponseBody rsb) {
                                showContent();
                                xlistview_express_ziti.onRefreshComplete();
                                ToastTool.showToastShort(ExpressZitiNew.this, rsb.getMsg());
                                // A failed pull-up gives its page back, so the next pull-up asks for it again.
                                if (startNo > 1) {
                                    startNo -= rownums;
                                }
                                // Rebuilds from the data already held, which may send the courier
                                // home when nothing is left.
                                parseCursorToList();
                            }
                        });

            }
        }
    }

    /**
     * 获取状态
     */
    private void getAuthStatus(final boolean showAuthStatus) {
        // Only userStatus and remainingDay are copied into the cached courier profile, which is
        // then handed back to the application.
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        new RequestClient<AuthStatus>(this).postRequest(
                AppInterface.homeGetAuthStatusUrl(),
                AuthStatus.class,
                params, new PostCallBack<AuthStatus>() {

                    @Override
                    public void onResponse(AuthStatus result) {
                        if(result != null){
                            mCourierInfo.setUserStatus(result.getUserStatus());
                            mCourierInfo.setRemainingDay(result.getRemainingDay());
                            CTSMApplication.getInstance().setCourierInfo(mCourierInfo);
                        }

                        // Only a user-initiated check (from addExpress) opens a screen afterwards.
                        if (showAuthStatus){
                            showAuthStatus();
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody rsb) {
                        // Failures of the silent check from onResume are not shown.
                        if (showAuthStatus){
                            ToastTool.showToastShort(ExpressZitiNew.this, rsb.getMsg());
                        }
                    }
                });
    }

    private void showAuthStatus() {
        // Status 1 and any status other than -1 or -2 both open site selection with a slide
        // animation; -1 and -2 show a toast that the account is disabled or deregistered, log out,
        // close all activities and open the login screen.
        if (mCourierInfo.getUserStatus() == 1) {
            //正常的情况
            Intent intent = new Intent(ExpressZitiNew.this, ExpressZitiSelectSiteActivity.class);
            intent.putExtra("checkinType",mCheckinType);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if (mCourierInfo.getUserStatus() == -1
                || mCourierInfo.getUserStatus() == -2) {
            ToastTool.showToastShort(ExpressZitiNew.this, mCourierInfo.getUserStatus() == -1 ? "您的账号已停用"
                    : "您的账号已注销");
            CTSMApplication.getInstance().loginOut();
            MyActivityManager.getInstance().finishAllActivity();
            Intent intent = new Intent(ExpressZitiNew.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ExpressZitiNew.this, ExpressZitiSelectSiteActivity.class);
            intent.putExtra("checkinType",mCheckinType);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * 立即投递和再次投递，都为小站拒收 在投递
     *
     * @param item
     */
    private void handleDelivery(RefuseBatch item) {
        // Status 6 batches use the parcels stored in memory under the batch's expressSeq; every
        // other status fetches them from the server first.
        List<RefuseExpress> listRefuseExpressOne = new ArrayList<>();
        if (item.getDeliveryStatus() == 6) {//待投递取本地集合

            // With no stored parcels the list stays empty, and doDelivery then does nothing.
            if (MemoryStorage.getInstance().getRefuseExpressList(item.getExpressSeq())!=null) {
                listRefuseExpressOne.addAll(MemoryStorage.getInstance().getRefuseExpressList(item.getExpressSeq()));
            }
            doDelivery(listRefuseExpressOne, item);
        } else {//取远程集合
            getBatchExpressList(listRefuseExpressOne, item,true);
        }
    }

    /**
     * 根据序列号获取集合
     *
     * @param listRefuseExpressRemote
     * @param item
     */
    private void getBatchExpressList(final List<RefuseExpress> listRefuseExpressRemote,final RefuseBatch item, boolean showLoadingView) {
        // Loading is shown here and hidden in either callback; on success the chain's later steps
        // show it again.
        if (showLoadingView){
            showLoading();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", item.getSiteId());
        params.put("expressSeq", item.getExpressSeq());
        new RequestClient<List<RefuseExpress>>(this).postRequest(
                AppInterface.expressGetBatchExpressListUrl(), new TypeToken<List<RefuseExpress>>() {}.getType(),
                params, new PostCallBack<List<RefuseExpress>>() {
                    @Override
                    public void onResponse(List<RefuseExpress> result) {
                        showContent();
                        // Clears the list passed in before filling it; a null result ends the
                        // chain with no message.
                        listRefuseExpressRemote.clear();
                        if (result != null) {

                            listRefuseExpressRemote.addAll(result);
                            doDelivery(listRefuseExpressRemote, item);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody rsb) {
                        showContent();
                        ToastTool.showToastShort(ExpressZitiNew.this, rsb.getMsg());
                    }
                });

    }

    /**
     * 投递
     *
     */
    private void doDelivery(final List<RefuseExpress> listRefuseExpress, final RefuseBatch item) {

        // An empty parcel list ends the chain without any message.
        if (listRefuseExpress.size() > 0) {

            //判断集合中的快件是否都有对应的快递公司
            for (RefuseExpress refuseExpress : listRefuseExpress) {
                // Checked parcel by parcel: for each one the blacklist comes first, then the
                // courier company; the first parcel that fails stops the whole batch and nothing
                // is sent.
                if (isBlack(refuseExpress.getCustomerPhone(), item)) {
                    showIsBlackDialog(refuseExpress.getCustomerPhone());
                    return;
                }
                if (TextUtils.isEmpty(refuseExpress.getExpressCompanyId())) {
                    ToastUtil.show(ExpressZitiNew.this, "请选择单号：" + refuseExpress.getExpressCode() + "所属的快递公司");
                    return;
                }
            }
            // All parcels passed, so the site fee is fetched with isDiliver true, which leads to
            // the confirm dialog.
            getSiteFee(true,item,listRefuseExpress);
        }
    }

    /**
     * 获取是否扣费
     */
    private void getSiteFee(final boolean isDiliver,final RefuseBatch mRefuseBatch, final List<RefuseExpress> mRefuseExpressList){
        // The result listener is registered before getSiteFee starts the request, so the callback
        // has a target.
        ExpressInterUtil expressInterUtil= new ExpressInterUtil();
        expressInterUtil.setExpressGetFee(new ExpressInterUtil.ExpressGetFee() {
            @Override
            public void doSuccess(boolean success, String msg, final String mSiteFee) {
                showContent();
                // Only a successful lookup made for a delivery opens the deliver dialog with the
                // returned fee.
                if (success){
                    if (isDiliver){
                        showExpressDeliverDialog(mSiteFee,mRefuseBatch,mRefuseExpressList);
                    }

                }else{
                    ToastTool.showToastShort(CTSMApplication.getInstance(), msg);
                }
            }
        });

        // Loading is shown only for deliveries; doSuccess hides it in either case.
        if (isDiliver){
            setProcessTitle("加载中...");
            showLoading();
        }
        expressInterUtil.getSiteFee(mRefuseBatch.getSiteId(),
                "1",mCheckinType);
    }

    private void showExpressDeliverDialog(final String mSiteFee,
                                          final RefuseBatch mRefuseBatch,
                                          final List<RefuseExpress> mRefuseExpressList) {

        // Opens a new dialog only when none is showing, so repeated taps while it is open are
        // ignored.
        if (expressDeliverDialog == null || !expressDeliverDialog.isShowing()) {
            expressDeliverDialog = new ShowExpressDeliverDialog(ExpressZitiNew.this);
            // The amount shown is computed by StringUtil from the per-site fee and the parcel
            // count.
            expressDeliverDialog.showData(mRefuseBatch.getSiteId(), mRefuseBatch.getSiteName(),
                    StringUtil.getDelivedMoney(mSiteFee,mRefuseExpressList.size()));

            // BadTokenException is caught because show can fail when the activity's window is no
            // longer valid; the dialog then simply does not appear.
            try{
                expressDeliverDialog.show();
                expressDeliverDialog.setEditSend(new ShowExpressDeliverDialog.EditSend() {
                    @Override
                    public void sendEdit(String siteId, String siteName, boolean isSubmitExpress) {
                        // Only a submit proceeds, passing the parcel count as the number of
                        // parcels to charge for.
                        if (isSubmitExpress) {
                            checkAccount(mRefuseExpressList.size(), mSiteFee,
                                    mRefuseBatch,
                                    mRefuseExpressList);
                        }
                    }
                });
            }catch (WindowManager.BadTokenException e){e.printStackTrace();}
        }
    }

    /**
     * 检查账号
     */
    private void checkAccount(int needUseCountFee, String siteFee, final RefuseBatch mRefuseBatch
            , final List<RefuseExpress> mRefuseExpressList) {
        // Loading stays on when the balance suffices, because getBatchNum continues the chain.
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", mRefuseBatch.getSiteId());
        params.put("expressCount", needUseCountFee);
        params.put("expressType", 1);
        params.put("checkinType", mCheckinType);
        new RequestClient<Integer>(ExpressZitiNew.this).postRequest(
                AppInterface.expressCheckAccountUrl(),
                Integer.class,
                params,
                new PostCallBack<Integer>() {
                    @Override
                    public void onResponse(Integer result) {
                        // A null result or any value other than 1 hides loading and shows the
                        // insufficient balance dialog.
                        if (result != null && result == 1) {//够用
                            getBatchNum(mRefuseBatch, mRefuseExpressList);
                        } else {
                            showContent();
                            try{
                                MoneyNotEnoughDialog moneyNotEnoughDialog = new MoneyNotEnoughDialog(ExpressZitiNew.this);
                                moneyNotEnoughDialog.show();
                            }catch (WindowManager.BadTokenException e){e.printStackTrace();}
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody rsb) {
                        showContent();
                        ToastTool.showToastShort(ExpressZitiNew.this, rsb.getMsg());
                    }
                });
    }

    /**
     * 获取批次号
     */

    private void getBatchNum(final RefuseBatch mRefuseBatch, final List<RefuseExpress> mRefuseExpressList) {
        // Obtains a batch number for the site, which addExpressList needs before parcels can be
        // submitted.
        ExpressInterUtil expressInterUtil= new ExpressInterUtil();
        expressInterUtil.setExpressGeBatchNum(new ExpressInterUtil.ExpressGeBatchNum() {
            @Override
            public void doSuccess(boolean success, String msg,String mBatchNum) {
                showContent();
                if (success){
                    // The returned batch number is passed straight on together with the same batch
                    // and parcels.
                    addExpressList(mBatchNum, mRefuseBatch, mRefuseExpressList);
                }else{
                    ToastTool.showToastShort(CTSMApplication.getInstance(), msg);
                }
            }
        });
        showLoading();
        expressInterUtil.getBatchNum(mRefuseBatch.getSiteId());
    }

    /**
     * 投递快件列表（存在失败结果）
     *
     * @param batchNum
     */
    private void addExpressList(String batchNum, final RefuseBatch mRefuseBatch, final List<RefuseExpress> mRefuseExpressList) {
        ExpressInterUtil expressInterUtil= new ExpressInterUtil();
        expressInterUtil.setExpressAddExpressList(new ExpressInterUtil.ExpressAddExpressList() {
            @Override
            public void doSuccess(boolean success, String msg,List<ExpressResult> mListExpressResult) {
                showContent();
                if (success){
                    doExpressResult(mListExpressResult,mRefuseBatch,mRefuseExpressList);
                }else{
                    ToastTool.showToastShort(CTSMApplication.getInstance(), msg);
                }
            }
        });
        showLoading();
        // Checkin type 2 sends only the express codes, in list order, through fastAddExpressList;
        // e.g. three parcels give a list of three code strings. Other types send the full parcel
        // objects.
        if (mCheckinType == 2){
            List<String> expressCodeList = new ArrayList<>();
            for (RefuseExpress refuseExpress:mRefuseExpressList){
                expressCodeList.add(refuseExpress.getExpressCode());
            }
            expressInterUtil.fastAddExpressList(mRefuseBatch.getSiteId(),
                    batchNum,
                    "1", expressCodeList);
        }else{
            expressInterUtil.addExpressList(mRefuseBatch.getSiteId(), batchNum,
                    "1", mRefuseExpressList);
        }

    }


    /**
     * 处理投递结果
     *
     * @param mListExpressResult
     * @param mRefuseBatch
     * @param mRefuseExpressList
     */
    private void doExpressResult(final List<ExpressResult> mListExpressResult
            , final RefuseBatch mRefuseBatch, final List<RefuseExpress> mRefuseExpressList) {
        // Keeps only results with resultCode 1, which marks a failed parcel.
        final List<ExpressResult> mListExpressResultRes = new ArrayList<>();
        for (ExpressResult result : mListExpressResult) {
            if (result.getResultCode() == 1) {//代表失败
                mListExpressResultRes.add(result);
            }
        }
        // When any parcel failed, the list of failures is shown, and storage is updated only when
        // the dialog reports back through sendEdit.
        if (mListExpressResultRes.size() > 0) {
            ExpressFailDialog commonAlertDialog = new ExpressFailDialog(ExpressZitiNew.this,mListExpressResultRes);
            final ExpressFailDialog.EditSend editSend = new ExpressFailDialog.EditSend() {
                @Override
                public void sendEdit() {
                    showDeliverResult(mListExpressResultRes.size(), mRefuseBatch, mRefuseExpressList);

                    // Local batch (status 6): each parcel is matched by express code against the
                    // failures, and failures with an empty code are skipped, so they match no
                    // parcel.
                    if (mRefuseBatch.getDeliveryStatus() == 6) {//从本地删除失败的以外的快件
                        List<RefuseExpress> listDel = new ArrayList<>();
                        for(int j = 0; j < mRefuseExpressList.size(); j++){
                            ExpressResult item = null;
                            for(int i = 0; i < mListExpressResultRes.size(); i ++){
                                if(TextUtils.isEmpty(mListExpressResultRes.get(i).getExpressCode())){
                                    continue;
                                }
                                if(mListExpressResultRes.get(i).getExpressCode().equals(mRefuseExpressList.get(j).getExpressCode())) {
                                    item = mListExpressResultRes.get(i);
                                    break;
                                }
                            }

                            // A failed parcel keeps its place in storage but gets the server's
                            // code and message saved onto it, so the failure can be shown later.
                            if(item != null) {//更新错误信息到本地进行提示
                                mRefuseExpressList.get(j).setErrorCode(item.getResultCode());
                                mRefuseExpressList.get(j).setErrorMessage(item.getResultMsg());
                                MemoryStorage.getInstance().setRefuseExpress(mRefuseExpressList.get(j));
                            }else{//投递成功的快件从本地删除，全部成功时删除当前批次
                                listDel.add(mRefuseExpressList.get(j));
                            }
                        }
                        // E.g. 5 parcels with 2 matched failures: 3 are removed and the batch
                        // stays; the batch itself is deleted only when every parcel was removed.
                        MemoryStorage.getInstance().clearRefuseExpress(listDel);
                        if(listDel.size() == mRefuseExpressList.size()){
                            MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
                        }

                    } else {
                        // For a server-side batch the old batch is withdrawn on the server,
                        // whichever parcels failed.
                        cancelBatch(mRefuseBatch, true);
                    }

                    getRefuseBatchList();
                }
            };
            commonAlertDialog.setEditSend(editSend);

            try{
                commonAlertDialog.show();
            }catch (WindowManager.BadTokenException e){e.printStackTrace(); editSend.sendEdit();}

            // Reloads right away; sendEdit reloads again once the dialog reports back.
            getRefuseBatchList();
        } else {
            // No failures: the toast reports every parcel as delivered, and then the local batch
            // and its parcels are removed, or the server batch is withdrawn.
            showDeliverResult(mListExpressResultRes.size(), mRefuseBatch, mRefuseExpressList);
            if (mRefuseBatch.getDeliveryStatus() == 6) {
                MemoryStorage.getInstance().clearRefuseExpress(mRefuseExpressList);
                MemoryStorage.getInstance().delRefuseBatch(mRefuseBatch);
            } else {
                cancelBatch(mRefuseBatch, true);
            }
            getRefuseBatchList();
        }
    }


    /**
     * 撤回批次
     *
     * @param mRefuseBatch
     */
    private void cancelBatch(final RefuseBatch mRefuseBatch, boolean showLoadingView) {
        ExpressInterUtil expressInterUtil= new ExpressInterUtil();
        // A failed withdrawal only shows a toast; the list is reloaded in both cases.
        expressInterUtil.setExpressCancelBatch(new ExpressInterUtil.ExpressCancelBatch() {
            @Override
            public void doSuccess(boolean success, String msg) {
                if (!success){
                    ToastTool.showToastShort(CTSMApplication.getInstance(), msg);
                }
                getRefuseBatchList();
            }
        });
        // The batch is identified to the server by its site and expressSeq.
        expressInterUtil.cancelBatch(mRefuseBatch.getSiteId(),mRefuseBatch.getExpressSeq());
    }

    /**
     * 显示投递结果
     *
     * @param failCount
     * @param mRefuseBatch
     * @param mRefuseExpressList
     */
    private void showDeliverResult(int failCount, RefuseBatch mRefuseBatch, List<RefuseExpress> mRefuseExpressList) {

        // Delivered count is total minus failed, e.g. 5 parcels with 2 failures reports 3; when
        // every parcel failed, no toast is shown.
        if (mRefuseExpressList.size() - failCount > 0) {
            ToastTool.showToastLong(ExpressZitiNew.this,
                    "已向" + mRefuseBatch.getSiteName() + "投递" + (mRefuseExpressList.size() - failCount) + "件，等待店主确认中……");
        }
    }
    private boolean isBlack( String customerPhone,RefuseBatch item) {

        // Reads the blacklist stored in memory for the batch's site.
        List<SiteBlack> lisSiteBlack = MemoryStorage.getInstance().getSiteBlack(item.getSiteId());
        boolean isBlack = false;
        // Stops at the first entry whose phone and siteId both match; with no match the result
        // stays false.
        for (SiteBlack siteBlack : lisSiteBlack) {
            // 确认是否在黑名单
            if (siteBlack.getUserPhone().equals(customerPhone) && siteBlack.getSiteId().equals(item.getSiteId())) {
                isBlack = true;
                break;
            } else {
                isBlack = false;
            }
        }
        return isBlack;
    }

    private void showIsBlackDialog(String customerPhone) {
        // Shown at most once at a time; a new dialog is built only when none is on screen.
        if (blackPhoneNumDialog == null || !blackPhoneNumDialog.isShowing()) {
            blackPhoneNumDialog = new CommonAlertDialog(ExpressZitiNew.this);
            blackPhoneNumDialog.setMessage("该站点拒绝接收" + customerPhone + "用户快件", Gravity.LEFT);
            // The only button just closes the dialog; the delivery stays blocked until the parcel
            // is changed.
            blackPhoneNumDialog.setBtnConfirmTitle("我知道了", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View view, DialogInterface dialog) {
                    blackPhoneNumDialog.dismiss();
                }
            });

            // A BadTokenException from an invalid window is caught, and no dialog is shown.
            try{
                blackPhoneNumDialog.show();
            }catch (WindowManager.BadTokenException e){e.printStackTrace();}
        }
    }
}
