/*
 * Shows a paged, pull-to-refresh list of real-name registration records for the current courier,
 * with a sort-order toggle and a drop-down filter by delivery site. The isSpbAuth value from the
 * launching intent decides everything: with 0, only the no-permission layout is shown and no
 * listeners or requests are set up. Every reload goes through getSendExpressRecordList. It posts
 * the courier id, sort type, site id and page number, and on success fills the record list and
 * rebuilds the site list that the lazily built popup displays. The toggle, the popup and the pull
 * gestures change mPageNum, mTimeSortType and mSiteId before requesting again.
 */
package com.dralero.ctsm.activity.sendexpress;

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
import com.dralero.ctsm.adapter.sendexpress.SendExpressRecordAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.sendexpress.DeliverySiteBean;
import com.dralero.ctsm.bean.sendexpress.SendExpressRecord;
import com.dralero.ctsm.bean.sendexpress.SendExpressRecordBean;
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

public class SendExpressRecordActivity extends BaseActivity {

    private TextView tvTimeSortType, tvSiteSelection;
    private View viewTopDivider;
    private View layoutSpbAuth, layoutNoSpbAuth;
    private PullToRefreshListView lvSendExpressRecord;

    private SendExpressRecordAdapter mSendExpressRecordAdapter;
    private List<SendExpressRecord> mSendExpressRecordList;
    private DeliverySiteAdapter mDeliverySiteAdapter;
    /**
     * Created up front and passed by reference to the site adapter, so the popup shows whatever
     * the latest first-page response put here; it stays empty until such a response arrives.
     */
    private List<DeliverySiteBean> mDeliverySiteList = new ArrayList<>();
    private BasePopupWindow mSiteSelectionPopWindow;
    private View noDataDesc, tvTopTip;

    private int isSpbAuth;//是否有权限  0没有，非0有
    /**
     * Next page to request: reset to 1 for a first-page load and incremented only after a
     * successful response, so a failed page is requested again by the next pull-up. Example: the
     * first load sends 1 and leaves 2, and a pull-up then sends 2 and leaves 3.
     */
    private int mPageNum = 0;
    private int mTimeSortType = 0;//0 时间降序 1时间顺序
    /**
     * Sent as siteId on every request; it stays unset until a site is picked in the popup.
     */
    private String mSiteId;

    @Override
    public void initComponent() {
        setTitle("实名登记记录");
        tvTimeSortType = (TextView) findViewById(R.id.tv_time_sort_type);
        tvSiteSelection = (TextView) findViewById(R.id.tv_site_selection);
        viewTopDivider = findViewById(R.id.view_top_divider);
        lvSendExpressRecord = (PullToRefreshListView) findViewById(R.id.lv_send_express_record);
        lvSendExpressRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noDataDesc = findViewById(R.id.no_data_desc);
        tvTopTip = findViewById(R.id.tv_top_tip);
        layoutSpbAuth = findViewById(R.id.layout_spb_auth);
        layoutNoSpbAuth = findViewById(R.id.layout_no_spb_auth);

        // doNet and setListener both branch on this value, so it must be read here before they
        // run.
        isSpbAuth = getIntent().getIntExtra("isSpbAuth", 0);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_send_express_record;
    }

    @Override
    public void doNet() {
        // Without permission no request is made and the top-right button is not given the search
        // icon.
        if (isSpbAuth == 0) {
            layoutNoSpbAuth.setVisibility(View.VISIBLE);
            layoutSpbAuth.setVisibility(View.GONE);
        } else {
            setRightBtnBackgrount(R.drawable.steward_icon_search);
            getSendExpressRecordList(true, true);
        }
    }

    @Override
    public void setListener() {
        // Returning early leaves the sort button, the site button and the pull gestures without
        // listeners when there is no permission.
        if (isSpbAuth == 0) {
            return;
        }
        tvTimeSortType.setOnClickListener(this);
        tvSiteSelection.setOnClickListener(this);
        lvSendExpressRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads from page one using the list's own refresh indicator instead
                // of the loading dialog; pull-up, possible only in BOTH mode, appends the page
                // held in mPageNum.
                getSendExpressRecordList(true, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getSendExpressRecordList(false, false);
            }
        });

        //右上角搜索框点击事件
        setRighBtnOnclickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_time_sort_type:
                switchTimeSortType();
                break;
            case R.id.tv_site_selection:
                popSiteSelection();
                break;

            // Reached through the top-right button, which setListener hooks to this activity; it
            // opens the separate search screen.
            case R.id.submit:
                startActivity(new Intent(this, SendExpressRecordSearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 切换记录时间排序类型
     */
    private void switchTimeSortType() {
        // Toggles between 0 (newest first) and 1 (oldest first) and relabels the button, then
        // reloads from page one with the dialog, because the already loaded order no longer
        // applies.
        if (mTimeSortType == 0) {
            mTimeSortType = 1;
            tvTimeSortType.setText(getString(R.string.send_express_by_time_asc));
        } else {
            mTimeSortType = 0;
            tvTimeSortType.setText(getString(R.string.send_express_by_time_desc));
        }
        getSendExpressRecordList(true, true);
    }

    /**
     * 弹出网点选择框
     */
    private void popSiteSelection() {
        // The popup and its list are built once and reused; later calls only refresh the adapter
        // and toggle visibility.
        if (mSiteSelectionPopWindow == null) {

            FrameLayout parent = new FrameLayout(this);
            ListView lvSiteSelection = new ListView(this);
            mDeliverySiteAdapter = new DeliverySiteAdapter(this, mDeliverySiteList);
            lvSiteSelection.setAdapter(mDeliverySiteAdapter);
            lvSiteSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // Picking a site stores its id for later requests, marks it as current in the
                    // adapter, closes the popup and reloads page one filtered by that site.
                    mSiteId = mDeliverySiteList.get(position).getSiteId();
                    tvSiteSelection.setText(mDeliverySiteList.get(position).getSiteName());
                    mDeliverySiteAdapter.setmCurrentSiteId(mSiteId);
                    mSiteSelectionPopWindow.dismiss();
                    getSendExpressRecordList(true, true);
                }
            });
            parent.addView(lvSiteSelection, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The frame fills the whole popup, so a tap on the dimmed area below the list reaches
            // this listener and closes the popup.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSiteSelectionPopWindow.dismiss();
                }
            });
            if (Build.VERSION.SDK_INT < 19) {
                mSiteSelectionPopWindow = new BasePopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, true);
            } else {
                mSiteSelectionPopWindow = new BasePopupWindow(parent, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, false);
            }
            mSiteSelectionPopWindow.setAnimationStyle(R.style.DropDownAnimation);
            // Context.getDrawable exists only from API 21, so older devices go through
            // Resources.getDrawable.
            if (Build.VERSION.SDK_INT < 21) {
                mSiteSelectionPopWindow
                        .setBackgroundDrawable(getResources().getDrawable(R.color.transparent_black_60));
            } else {
                mSiteSelectionPopWindow.setBackgroundDrawable(getDrawable(R.color.transparent_black_60));
            }
        }
        // Refreshed on every call because a first-page response may have rebuilt mDeliverySiteList
        // since the popup was created.
        mDeliverySiteAdapter.notifyDataSetChanged();
        // The site button therefore toggles: a second tap closes an open popup.
        if (mSiteSelectionPopWindow.isShowing()) {
            mSiteSelectionPopWindow.dismiss();
        } else {
            mSiteSelectionPopWindow.showAsDropDown(viewTopDivider);
        }
    }

    /**
     * 获取寄快递记录
     *
     * @param isPageOne   是否首页
     * @param isShowDialog 是否显示等待框
     */
    private void getSendExpressRecordList(final boolean isPageOne, boolean isShowDialog) {
        if (isShowDialog) {
            showLoading();
        }
        // Only a first-page load resets the counter; other calls send the current mPageNum.
        if (isPageOne) {
            mPageNum = 1;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("timeSortType", mTimeSortType);
        params.put("siteId", mSiteId);
        params.put("pageNum", mPageNum);

        new RequestClient<SendExpressRecordBean>(this)
                .postRequest(AppInterface.sendGetSendExpressRecordList(),
                        new TypeToken<SendExpressRecordBean>() {
                        }.getType(), params, new PostCallBack<SendExpressRecordBean>() {

                    @Override
                    public void onResponse(SendExpressRecordBean data) {
                        showContent();
                        lvSendExpressRecord.onRefreshComplete();
                        // The record list and adapter are created on the first response, including
                        // a success with null data, so nothing is bound to the list view before
                        // that.
                        if (mSendExpressRecordAdapter == null) {
                            mSendExpressRecordList = new ArrayList<SendExpressRecord>();
                            mSendExpressRecordAdapter = new SendExpressRecordAdapter(SendExpressRecordActivity.this,
                                    mSendExpressRecordList);
                            lvSendExpressRecord.setAdapter(mSendExpressRecordAdapter);
                        }
                        if (data == null) {
                            return;
                        }
                        // A hasNextPage of 1 enables pull-up for the next page; any other value
                        // leaves only pull-down.
                        if (data.getHasNextPage() == 1) {
                            lvSendExpressRecord.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            lvSendExpressRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // A first page replaces both lists. The site list is rebuilt with a
                        // leading all-sites entry that has only a name, followed by the server's
                        // sites, and the records are cleared before the new page is appended.
                        if (isPageOne) {
                            // 设置网点列表
                            mDeliverySiteList.clear();
                            DeliverySiteBean allSite = new DeliverySiteBean();
                            allSite.setSiteName(getString(R.string.all_site));
                            mDeliverySiteList.add(allSite);
                            if (data.getDeliverySiteList() != null) {
                                mDeliverySiteList.addAll(data.getDeliverySiteList());
                            }
                            mSendExpressRecordList.clear();
                        }
                        if (data.getSendExpressRecordList() != null) {
                            mSendExpressRecordList.addAll(data.getSendExpressRecordList());
                        }
                        mSendExpressRecordAdapter.notifyDataSetChanged();
                        // The empty-state view and the top tip are mutually exclusive, based on
                        // all accumulated records rather than only this page.
                        if (mSendExpressRecordList.size() == 0) {
                            noDataDesc.setVisibility(View.VISIBLE);
                            tvTopTip.setVisibility(View.GONE);
                        } else {
                            noDataDesc.setVisibility(View.GONE);
                            tvTopTip.setVisibility(View.VISIBLE);
                        }
                        mPageNum++;
                    }

                    @Override
                    public void onFailure(ResponseBody error) {
                        showContent();
                        lvSendExpressRecord.onRefreshComplete();
                        // A failed first page replaces the screen with an error view whose reload
                        // repeats the first-page request; a failed later page only shows a toast
                        // and keeps the records already loaded.
                        if (isPageOne) {
                            showLoadError(new ReloadListener() {
                                @Override
                                public void onReload() {
                                    getSendExpressRecordList(true, true);
                                }
                            }, StringUtil.getStringValue(error.getMsg()));
                        } else {
                            ToastTool.showToastShort(SendExpressRecordActivity.this,
                                    StringUtil.getStringValue(error.getMsg()));
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open site popup first and consumes the key; only otherwise does it
            // reach the default handling.
            if (mSiteSelectionPopWindow != null && mSiteSelectionPopWindow.isShowing()) {
                mSiteSelectionPopWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
