/*
 * Lists the sites the current courier is authorized for, and lets the courier add one or cancel
 * one. The list is fetched on every onResume and on pull-to-refresh into mGrantSiteBeanList, which
 * the adapter reads directly. Cancelling passes a chain of checks. First the locally stored refuse
 * batches in MemoryStorage are checked, then the server's refuse batches for the site, then the
 * site's remaining tasks, which need confirmation in a dialog. Only after these checks does
 * cancelCourierSite send the request. A successful cancel removes the row locally instead of
 * reloading the list.
 */
package com.dralero.ctsm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.GrantSiteAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.GrantResult;
import com.dralero.ctsm.bean.GrantSiteBean;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.map.ToastUtil;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrantSiteActivity extends BaseActivity {
    private PullToRefreshListView lvGrantSite;
    /**
     * Shared with the adapter: it is cleared and refilled in place and never reassigned, so the
     * adapter keeps seeing the same list object.
     */
    private List<GrantSiteBean> mGrantSiteBeanList;
    private GrantSiteAdapter mGrantSiteAdapter;
    /**
     * Tip view shown only while the list has at least one site, toggled after every load and every
     * successful cancel.
     */
    private View tvTopTips;

    @Override
    public void initComponent() {
        setTitle("站点授权");
        setRightBtnText("新增");
        setRighBtnOnclickListener(this);
        tvTopTips = findViewById(R.id.tv_top_tips);
        initListView();
    }

    private void initListView(){
        lvGrantSite = (PullToRefreshListView) findViewById(R.id.lv_grant_site);
        lvGrantSite.setEmptyView(findViewById(R.id.empty_content_layout_info));
        // Only pull-down refresh is enabled; there is no load-more paging, so the whole list
        // arrives in one request.
        lvGrantSite.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mGrantSiteBeanList = new ArrayList<>();
        mGrantSiteAdapter = new GrantSiteAdapter(this, mGrantSiteBeanList, 1);
        lvGrantSite.setAdapter(mGrantSiteAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list each time the screen returns, for example after
        // adding a site in GrantSiteAddActivity, with the full loading view shown.
        getCourierGrantSite(true);
    }

    @Override
    public void setListener(){
        lvGrantSite.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing false keeps the full loading view hidden, because the pull header
                // already shows progress.
                getCourierGrantSite(false);
            }
        });
        mGrantSiteAdapter.setOnGrantSiteCancelListener(new GrantSiteAdapter.onGrantSiteCancelListener() {
            @Override
            public void onGrantSiteCancel(GrantSiteBean siteBean) {
                // The local check runs first: any stored refuse batch for this courier and site
                // (type 1) blocks the cancel with a toast before any network request is made.
                List<RefuseBatch> refuseBatchList = MemoryStorage.getInstance().getRefuseBatch(CTSMApplication.getInstance().getCourierId()
                        , siteBean.getSiteId(), 1);
                if(refuseBatchList != null && refuseBatchList.size() > 0){
                    ToastTool.showToastShort(GrantSiteActivity.this, "该站点下有待投递快件，请及时处理");
                }else {
                    handleGetRefuse(siteBean);
                }
            }
        });
    }

    private void handleNextCheck(GrantSiteBean siteBean){
        // Remaining tasks mean a refund will happen, so the user must confirm: remainTask 3 opens
        // the dialog, while 0 cancels directly.
        if(siteBean.getRemainTask() > 0){
            handleTipDialog(siteBean);
        }else {
            cancelCourierSite(siteBean.getSiteId());
        }
    }

    private void handleGetRefuse(final GrantSiteBean siteBean) {
        showLoading();

        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteId", siteBean.getSiteId());
        // Only the first page of 10 batches with expressType 1 is requested, and only that page is
        // inspected.
        params.put("pageNum", Integer.valueOf(1));
        params.put("count", Integer.valueOf(10));
        params.put("expressType", Integer.valueOf(1));

        RequestClient<List<RefuseBatch>> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.expressGetRefuseBatchListUrl(), new TypeToken<List<RefuseBatch>>(){}.getType(),
                params, new PostCallBack<List<RefuseBatch>>() {
            @Override
            public void onResponse(List<RefuseBatch> refuseBatchList) {
                // The response can arrive after the screen has closed; returning early avoids
                // touching views of a finished activity.
                if(isDestroyed() || isFinishing()){
                    return;
                }
                showContent();
                boolean isHasRefuse = false;
                if(refuseBatchList != null && refuseBatchList.size() > 0){
                    // Entries are matched against this site's id again, and a single match is
                    // enough to block the cancel.
                    for(RefuseBatch refuseBatch : refuseBatchList){
                        if(refuseBatch.getSiteId().equals(siteBean.getSiteId())){
                            isHasRefuse = true;
                            break;
                        }
                    }
                }
                if(isHasRefuse){
                    ToastTool.showToastShort(GrantSiteActivity.this, "该站点下有待投递快件，请及时处理");
                }else {
                    handleNextCheck(siteBean);
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                if(isDestroyed() || isFinishing()){
                    return;
                }
                showContent();
                ToastUtil.show(GrantSiteActivity.this, "获取待投递数据失败");
            }
        });

    }

    private void handleTipDialog(final GrantSiteBean siteBean) {
        // The message embeds the bean's remaining count and amount as returned, e.g. "(3件)" and
        // "(12.5元)".
        SpannableStringBuilder tip = new SpannableStringBuilder("该快递员有未录入的批次数量(" + siteBean.getRemainTask()
                + "件),取消授权后将未录入的批次金额(" + siteBean.getRemainPrice() + "元)，返还至相应的账号");
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(GrantSiteActivity.this);
        commonAlertDialog.setTitle("温馨提示");
        // Back or an outside touch dismisses the dialog without cancelling anything; only the
        // confirm button proceeds to cancelCourierSite.
        commonAlertDialog.setCancelable(true);
        commonAlertDialog.setCanceledOnTouchOutside(true);
        commonAlertDialog.setMessage(tip, Gravity.CENTER);
        commonAlertDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        commonAlertDialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
                //确定取消授权
                cancelCourierSite(siteBean.getSiteId());
            }
        });
        commonAlertDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {
            // Opens the add screen; returning from it triggers onResume, which reloads the list.
            case R.id.submit:
                //新增站点
                intent = new Intent(GrantSiteActivity.this, GrantSiteAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void getCourierGrantSite(boolean isShowLoading){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        // siteSearchKey is put into the request with a null value rather than being omitted.
        params.put("siteSearchKey", null);

        RequestClient<List<GrantSiteBean>> requestClient = new RequestClient<>(this);
        if(isShowLoading){
            showLoading();
        }
        requestClient.postRequest(AppInterface.centerGetCourierGrantSiteListGUrlV2(), new TypeToken<List<GrantSiteBean>>(){}.getType(),
                params, new PostCallBack<List<GrantSiteBean>>() {
            @Override
            public void onResponse(List<GrantSiteBean> grantSiteBeans) {
                showContent();
                // onRefreshComplete runs on both success and failure, so the pull header stops
                // spinning whatever the outcome.
                lvGrantSite.onRefreshComplete();
                mGrantSiteBeanList.clear();
                // A null response leaves the list empty, which lets the empty view registered in
                // initListView appear.
                if(grantSiteBeans != null){
                    mGrantSiteBeanList.addAll(grantSiteBeans);
                }
                mGrantSiteAdapter.notifyDataSetChanged();
                if(mGrantSiteBeanList.size() > 0){
                    tvTopTips.setVisibility(View.VISIBLE);
                }else {
                    tvTopTips.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                lvGrantSite.onRefreshComplete();
                // The error view's reload repeats the request with the full loading view.
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        getCourierGrantSite(true);
                    }
                }, responseBody.getMsg());
            }
        });
    }

    private void cancelCourierSite(final String siteId){
        // A null or empty siteId returns before the loading view is shown, so nothing visible
        // happens.
        if(TextUtils.isEmpty(siteId)){
            return;
        }
        showLoading();

        List<String> siteIdList = new ArrayList<>();
        siteIdList.add(siteId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("type", Integer.valueOf(2));  //取消
        params.put("siteIdList", siteIdList);
        RequestClient<List<GrantResult>> requestClient = new RequestClient<List<GrantResult>>(this);
        requestClient.postRequest(AppInterface.centerSaveCourierSiteUrl(), new TypeToken<List<GrantResult>>(){}.getType(), params,
                new PostCallBack<List<GrantResult>>() {
                    @Override
                    public void onResponse(List<GrantResult> grantResults) {
                        showContent();
                        // A null or empty result list counts as success; a non-empty list carries
                        // per-site results, and only the first entry's message is shown.
                        if(grantResults == null || grantResults.size() <= 0){
                            //局部刷新
                            for(GrantSiteBean siteBean : mGrantSiteBeanList){
                                if(siteId.equals(siteBean.getSiteId())){
                                    // The break right after remove is required: continuing the
                                    // for-each over the modified list would throw
                                    // ConcurrentModificationException.
                                    mGrantSiteBeanList.remove(siteBean);
                                    break;
                                }
                            }
                            mGrantSiteAdapter.notifyDataSetChanged();
                            if(mGrantSiteBeanList.size() > 0){
                                tvTopTips.setVisibility(View.VISIBLE);
                            }else {
                                tvTopTips.setVisibility(View.GONE);
                            }
                            ToastTool.showToastShort(GrantSiteActivity.this, "取消成功");
                        }else {
                            ToastTool.showToastShort(GrantSiteActivity.this, grantResults.get(0).getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody responseBody) {
                        // On failure the server message is shown and the list stays unchanged.
                        showContent();
                        ToastTool.showToastShort(GrantSiteActivity.this, responseBody.getMsg());
                    }
                });
    }

    @Override
    public void doNet() {

    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_grant_site;
    }
}
