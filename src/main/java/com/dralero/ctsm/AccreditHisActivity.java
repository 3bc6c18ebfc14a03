/*
 * Shows the logged-in user's authorization history as a paged, pull-to-refresh list. doNet calls
 * loadData(true), which sends a request built from the user id, startNo and pageNo through
 * NetmonitorManager, with this activity as the callback. doSuccess stops the list indicators and
 * clears the shared mAppList when startNo is 1. It then appends the returned records and enables
 * load-more according to hasLoadMore. An empty result swaps in an empty-message adapter, which
 * hideEmpty swaps back out. A request-building failure or an error response shows a load-error
 * view whose reload calls loadData(true) again.
 */
package com.dralero.ctsm;

import android.util.TypedValue;
import android.view.View;

import com.dralero.ctsm.adapter.AccreditHisAdapter;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.AccreditHisBeans;
import com.dralero.ctsm.bean.AccreditHisItem;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.XListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 网点授权历史
 * 
 */
public class AccreditHisActivity extends BaseActivity implements
        NetWorkListener {

    /**
     * Non-null only while the empty-message adapter is installed; hideEmpty relies on this to know
     * whether mAdapter must be restored.
     */
    private EmptyDataAdapter emptyDataAdapter;
    private XListView mListView;
    /**
     * Backing list shared with mAdapter, so doSuccess only mutates it and calls
     * notifyDataSetChanged rather than building a new adapter.
     */
    private List<AccreditHisItem> mAppList = new ArrayList<AccreditHisItem>();
    private AccreditHisAdapter mAdapter;
    /**
     * 1-based start position sent with each request; reset to 1 on refresh and advanced by pageNo
     * on load-more, giving 1, 11, 21 with the default of 10.
     */
    private int startNo = 1;
    /**
     * Number of records asked for per request and also the step added to startNo on each
     * load-more.
     */
    private int pageNo = 10;


    @Override
    public void showEmpty(String message) {
        // A fresh adapter is built on every call and replaces the list adapter, so the message
        // appears inside the list area itself.
        emptyDataAdapter = new EmptyDataAdapter(this, message, getWindowManager(), 0);
        mListView.setAdapter(emptyDataAdapter);
    }

    /**
     * No-op when the empty adapter is not installed, so calling it after every non-empty response
     * does not reset the list adapter needlessly.
     */
    public void hideEmpty() {
        if (emptyDataAdapter != null) {
            emptyDataAdapter = null;
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void initComponent() {
        setTitle("网点授权历史");
        mListView = (XListView) findViewById(R.id.listView);
        // Load-more stays off until a response reports hasLoadMore.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes doSuccess clear the old rows before adding the refreshed
                // first page.
                startNo = 1;
                loadData(false);

            }

            @Override
            public void onLoadMore() {
                startNo += pageNo;
                // false skips the full-screen loading view, since the list shows its own pull
                // indicator.
                loadData(false);
            }
        });
        mAdapter = new AccreditHisAdapter(this,mAppList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.accredit_his_layout;
    }

    @Override
    public void doNet() {
        loadData(true);
    }

    private void loadData(boolean isShow) {
        if (isShow) {
            showLoading();
        }
        AccreditHisBeans recodeBeans = new AccreditHisBeans(
                NetmonitorManager.ACCREDIT_GETACCREDIT_TYPE, false);
        try {
            recodeBeans.setRequest(PackageUtil.buildAccrditHisList(
                    CTSMApplication.loginBeans.userId,startNo + "",pageNo+""));
            NetmonitorManager.doNewWork(recodeBeans, this, this);
        } catch (Exception e) {
            e.printStackTrace();
            // Both indicators are stopped because the failed call may have come from either a
            // refresh or a load-more.
            mListView.stopLoadMore();
            mListView.stopRefresh();
            showLoadError(new ReloadListener() {

                @Override
                public void onReload() {
                    loadData(true);
                }
            }, "");
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void doSuccess(BaseResponse response) {
        showContent();
        if (response.getRequestType() == NetmonitorManager.ACCREDIT_GETACCREDIT_TYPE) {
            mListView.stopLoadMore();
            mListView.stopRefresh();
            // A startNo of 1 means an initial load or a refresh, so the previous rows are
            // replaced; any other value appends a further page.
            if(startNo==1){
                mAppList.clear();
            }
            AccreditHisBeans recodeBeans = (AccreditHisBeans) response;
            if (recodeBeans.hasLoadMore) {
                mListView.setPullLoadEnable(true);
            } else {
                mListView.setPullLoadEnable(false);
            }
            mAppList.addAll(recodeBeans.lists);
            // Tests the combined list, so an empty later page keeps the rows already shown.
            if (mAppList.size() == 0) {
                showEmpty("暂无授权历史数据");
            } else
                hideEmpty();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doError(BaseResponse response) {
        ToastTool.showToastShort(this, response.getErrorMessage());
        showLoadError(new ReloadListener() {

            @Override
            public void onReload() {
                loadData(true);
            }
        }, "");

    }

   /**
    * Converts dp to pixels with the screen's display metrics and truncates to int, e.g. 10 dp at
    * density 2.0 gives 20.
    */
   private int dp2px(int value){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,value,getResources().getDisplayMetrics());
   }

}
