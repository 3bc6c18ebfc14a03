/*
 * Shows the courier's send-express batches as a paged pull-to-refresh list that can be sorted by
 * send time and filtered by delivery site. It does this only when the intent extra "isSpbAuth" is
 * nonzero; otherwise it shows the no-permission layout and attaches no listeners. Every load goes
 * through getSendExpressBatchList: the sort toggle, the site pick, pull-down, pull-up, error retry
 * and a RESULT_OK from the detail screen all call it. Each request is built from the shared state
 * mPageNum, mTimeSortType and mSiteId. A first-page response rebuilds both the batch list and the
 * site list shown in the drop-down popup.
 */
package com.dralero.ctsm.activity.sendexpress;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.sendexpress.DeliverySiteAdapter;
import com.dralero.ctsm.adapter.sendexpress.SendExpressBatchAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.sendexpress.DeliverySiteBean;
import com.dralero.ctsm.bean.sendexpress.SendExpressBatchBean;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.BasePopupWindow;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:SendExpressBatchActivity </p>
 * <p>Description:实名登记主页面 </p>
 */
public class SendExpressBatchActivity extends BaseActivity {

    /**
     * onActivityResult reloads from page one when a result with this request code comes back as
     * RESULT_OK.
     */
    public static final int SHOW_DETAIL_REQUEST_CODE = 0x86;
    private TextView tvTimeSortType, tvSiteSelection;
    private View viewTopDivider;
    private PullToRefreshListView lvSendExpressBatch;
    private View noDataDesc, tvTopTip;
    private View layoutSpbAuth, layoutNoSpbAuth;

    /**
     * 寄件批次列表
     */
    private List<SendExpressBatchBean.SendExpressBatch> mSendExpressBatchList;

    /**
     * 寄件站点列表
     */
    private List<DeliverySiteBean> mDeliverySiteList = new ArrayList<>();

    /**
     * Created in the first successful response, together with mSendExpressBatchList, so the batch
     * list stays null until then.
     */
    private SendExpressBatchAdapter mSendExpressBatchAdapter;
    private DeliverySiteAdapter mDeliverySiteAdapter;

    /**
     * Built on the first call to popSiteSelection and reused afterwards.
     */
    private BasePopupWindow mSiteSelectionPopWindow;

    /**
     * Next page to request: set to 1 for first-page loads and incremented only after a successful
     * response. For example, the first load sends 1 and leaves 2, and a pull-up then sends 2 and
     * leaves 3. A failed request leaves it unchanged, so the next pull-up asks for the same page
     * again.
     */
    private int mPageNum = 0;
    /**
     * 是否有 spb 权限，0--否；其他--有
     */
    private int isSpbAuth;
    // 按寄件时间排序， 0：降序（默认） 1：升序
    private int mTimeSortType = 0;
    /**
     * 当前选择的站点id
     */
    private String mSiteId;

    @Override
    public void initComponent() {
        setTitle("实名登记");
        tvTimeSortType = (TextView) findViewById(R.id.tv_time_sort_type);
        tvSiteSelection = (TextView) findViewById(R.id.tv_site_selection);
        viewTopDivider = findViewById(R.id.view_top_divider);
        lvSendExpressBatch = (PullToRefreshListView) findViewById(R.id.lv_send_express_batch);
        // Starts with pull-down only; the response handler turns on pull-up only when the server
        // reports another page.
        lvSendExpressBatch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noDataDesc = findViewById(R.id.no_data_desc);
        tvTopTip = findViewById(R.id.tv_top_tip);
        layoutSpbAuth = findViewById(R.id.layout_spb_auth);
        layoutNoSpbAuth = findViewById(R.id.layout_no_spb_auth);
        // A missing extra defaults to 0, which is treated as no permission by doNet and
        // setListener.
        isSpbAuth = getIntent().getIntExtra("isSpbAuth", 0);
    }

    @Override
    public void doNet() {
        // Without permission no request is made and only the no-permission layout is visible.
        if(isSpbAuth == 0){
            layoutNoSpbAuth.setVisibility(View.VISIBLE);
            layoutSpbAuth.setVisibility(View.GONE);
        }else{
            getSendExpressBatchList(true, true);
        }
    }

    @Override
    public void setListener() {
        // Returning early leaves the sort, site and pull controls without listeners.
        if(isSpbAuth == 0){
            return;
        }
        tvTimeSortType.setOnClickListener(this);
        tvSiteSelection.setOnClickListener(this);
        lvSendExpressBatch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads page one without the loading dialog.
                getSendExpressBatchList(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends the page numbered by the current mPageNum.
                getSendExpressBatchList(false, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time_sort_type:
                // 切换时间排序方式
                switchTimeSortType();
                break;
            case R.id.tv_site_selection:
                // 弹出站点选择下拉框
                popSiteSelection();
                break;
        }
    }

    /**
     * 切换时间排序方式
     */
    private void switchTimeSortType() {
        // Flips between 0 (descending) and 1 (ascending) and updates the label. It then reloads
        // from page one, because the whole list order changes.
        if (mTimeSortType == 0) {
            mTimeSortType = 1;
            tvTimeSortType.setText(getString(R.string.send_express_by_time_asc));
        } else {
            mTimeSortType = 0;
            tvTimeSortType.setText(getString(R.string.send_express_by_time_desc));
        }
        getSendExpressBatchList(true, true);
    }

    /**
     * 弹出站点选择框
     */
    private void popSiteSelection() {
        // Creates the popup and its site adapter only once; both wrap mDeliverySiteList, which is
        // later refilled in place.
        if (mSiteSelectionPopWindow == null) {
            FrameLayout frameLayout = new FrameLayout(this);
            ListView lvSiteSelection = new ListView(this);
            mDeliverySiteAdapter = new DeliverySiteAdapter(this, mDeliverySiteList);
            lvSiteSelection.setAdapter(mDeliverySiteAdapter);

            lvSiteSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the "all sites" entry, built in the response handler with only
                    // a name set. Its site id is whatever a fresh DeliverySiteBean returns.
                    mSiteId = mDeliverySiteList.get(position).getSiteId();
                    tvSiteSelection.setText(mDeliverySiteList.get(position).getSiteName());
                    mDeliverySiteAdapter.setmCurrentSiteId(mSiteId);
                    mSiteSelectionPopWindow.dismiss();
                    getSendExpressBatchList(true, true);
                }
            });

            frameLayout.addView(lvSiteSelection, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A tap on the frame area outside the list closes the popup.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSiteSelectionPopWindow.dismiss();
                }
            });

            if (Build.VERSION.SDK_INT < 19) {
                mSiteSelectionPopWindow = new BasePopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            } else {
                mSiteSelectionPopWindow = new BasePopupWindow(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
            }

            mSiteSelectionPopWindow.setAnimationStyle(R.style.DropDownAnimation);
            // Context.getDrawable(int) exists only from API 21, so older devices use
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT < 21) {
                mSiteSelectionPopWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black_60));
            } else {
                mSiteSelectionPopWindow.setBackgroundDrawable(getDrawable(R.color.transparent_black_60));
            }
        }
        // The site list may have been rebuilt by a first-page load since the last show, so the
        // adapter is refreshed before showing.
        mDeliverySiteAdapter.notifyDataSetChanged();
        // The same button opens and closes the drop-down.
        if (mSiteSelectionPopWindow.isShowing()) {
            mSiteSelectionPopWindow.dismiss();
        } else {
            mSiteSelectionPopWindow.showAsDropDown(viewTopDivider);
        }
    }


    /**
     * 获取寄件批次列表
     *
     * @param isPageOne   是否从第一页重新加载
     * @param showLoading 是否显示加载框
     */
    private void getSendExpressBatchList(final boolean isPageOne, boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // Only first-page loads reset the counter; pull-up loads use the value left by the last
        // success.
        if (isPageOne) {
            mPageNum = 1;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("courierId", CTSMApplication.getInstance().getCourierId());
        paramsMap.put("timeSortType", mTimeSortType);
        // Stays null until a site is picked and is sent as it is.
        paramsMap.put("siteId", mSiteId);
        paramsMap.put("pageNum", mPageNum);

        new RequestClient<SendExpressBatchBean>(this).postRequest(AppInterface.sendGetSendExpressBatchList(), new TypeToken<SendExpressBatchBean>() {
        }.getType(), paramsMap, new PostCallBack<SendExpressBatchBean>() {
            @Override
            public void onResponse(SendExpressBatchBean data) {
                showContent();
                lvSendExpressBatch.onRefreshComplete();
                // On the first response the empty list and adapter are created even when data is
                // null, so later appends have a list to use.
                if (mSendExpressBatchAdapter == null) {
                    mSendExpressBatchList = new ArrayList<>();
                    mSendExpressBatchAdapter = new SendExpressBatchAdapter(SendExpressBatchActivity.this, mSendExpressBatchList);
                    lvSendExpressBatch.setAdapter(mSendExpressBatchAdapter);
                }
                // With null data the refresh spinner is stopped, but the page number, list
                // contents and pull mode are kept.
                if (data == null) {
                    return;
                }
                // A value of 1 means another page exists, which enables pull-up; any other value
                // allows only pull-down.
                if (data.getHasNextPage() == 1) {
                    //有下一页
                    lvSendExpressBatch.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    //没有下一页
                    lvSendExpressBatch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // A first-page load rebuilds the site list with the "all sites" entry first,
                // followed by the server's sites. It also clears the batches so the new page
                // replaces the old rows instead of being appended to them.
                if (isPageOne) {
                    mDeliverySiteList.clear();
                    // 添加全部选项
                    DeliverySiteBean deliverySiteBean = new DeliverySiteBean();
                    deliverySiteBean.setSiteName(getString(R.string.all_site));
                    mDeliverySiteList.add(deliverySiteBean);
                    if (data.getDeliverySiteList() != null) {
                        mDeliverySiteList.addAll(data.getDeliverySiteList());
                    }
                    mSendExpressBatchList.clear();
                }
                // Later pages append to the rows already loaded.
                if (data.getSendExpressBatchList() != null) {
                    mSendExpressBatchList.addAll(data.getSendExpressBatchList());
                }
                mSendExpressBatchAdapter.notifyDataSetChanged();
                // The empty-state view and the top tip are shown in opposite ways, depending on
                // whether any rows are loaded.
                if (mSendExpressBatchList.size() == 0) {
                    noDataDesc.setVisibility(View.VISIBLE);
                    tvTopTip.setVisibility(View.GONE);
                } else {
                    noDataDesc.setVisibility(View.GONE);
                    tvTopTip.setVisibility(View.VISIBLE);
                }
                // Moves to the next page only after a successful response.
                mPageNum++;
            }

            @Override
            public void onFailure(ResponseBody e) {
                showContent();
                lvSendExpressBatch.onRefreshComplete();
                // A failed first-page load replaces the screen with an error view whose reload
                // retries page one. A failed later page only shows a toast and keeps the rows
                // already loaded.
                if (isPageOne) {
                    showLoadError(new ReloadListener() {
                        @Override
                        public void onReload() {
                            getSendExpressBatchList(true, true);
                        }
                    }, StringUtil.getStringValue(e.getMsg()));
                } else {
                    ToastTool.showToastShort(SendExpressBatchActivity.this, StringUtil.getStringValue(e.getMsg()));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the detail screen are handled; other request codes are ignored.
        switch (requestCode) {
            case SHOW_DETAIL_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    getSendExpressBatchList(true, true);
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open site popup first and consumes the key, so the activity stays
            // open; otherwise the key is handled normally.
            if (mSiteSelectionPopWindow != null && mSiteSelectionPopWindow.isShowing()) {
                mSiteSelectionPopWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_send_express_batch;
    }
}
