/*
 * Searches the current courier's real-name registration records by a free-text condition and shows
 * the results in a paged pull-to-refresh list. Nothing is requested when the screen opens:
 * showInput focuses the field and raises the keyboard, and a search starts from the keyboard's
 * search action or a pull-down. search checks the typed text and stores it in mSearchCondition,
 * and searchSendExpressList posts it with the courier id and mPageNum, appending each returned
 * page. Pull-up reuses the stored condition, so later pages follow the last submitted search
 * rather than the text now in the field.
 */
package com.dralero.ctsm.activity.sendexpress;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.sendexpress.SendExpressRecordAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.sendexpress.SendExpressRecord;
import com.dralero.ctsm.bean.sendexpress.SendExpressRecordBean;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendExpressRecordSearchActivity extends BaseActivity {

    private ClearEditText etSearch;
    private PullToRefreshListView mListView;
    private SendExpressRecordAdapter mSendExpressRecordAdapter;
    private List<SendExpressRecord> mSendExpressRecordList;
    private View noDataDesc;
    /**
     * Next page to request: set to 1 for a first page and incremented after each successful
     * response, so a failed page is requested again on the next pull-up.
     */
    private int mPageNum;
    /**
     * Starts empty and is assigned only in search, so after a first search it holds the last
     * non-empty text submitted.
     */
    private String mSearchCondition = "";

    @Override
    public void initComponent() {
        setTitle("搜索实名登记记录");
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        mListView = (PullToRefreshListView) findViewById(R.id.list_show);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        noDataDesc = findViewById(R.id.no_data_desc);

        showInput();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_send_express_record_search;
    }

    @Override
    public void doNet() {

    }

    @Override
    public void setListener() {
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down re-reads the field, so it restarts the search with any edited text, or
                // only ends the refresh if the field is empty.
                search(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchSendExpressList(false, false, mSearchCondition);
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(true);
                }
                // Returning false lets the editor's default handling of the action continue after
                // the search starts.
                return false;
            }
        });
    }

    /**
     * 按输入的条件从第一页开始查询
     */
    private void search(boolean isShowDialog) {
        // An empty field shows a toast and ends any running refresh, so the pull indicator does
        // not stay visible.
        if ("".equals(etSearch.getText().toString())) {
            ToastTool.showToastShort(CTSMApplication.getInstance(), "请输入查询条件");
            mListView.onRefreshComplete();
        } else {
            mSearchCondition = etSearch.getText().toString();
            searchSendExpressList(true, isShowDialog, mSearchCondition);
        }
    }

    /**
     * 查询寄快递记录
     *
     * @param isPageOne   是否首页
     * @param isShowDialog 是否显示等待框
     */
    private void searchSendExpressList(final boolean isPageOne, boolean isShowDialog,
                                       final String searchCondition) {
        if (isShowDialog) {
            showLoading();
        }
        if (isPageOne) {
            mPageNum = 1;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("searchCondition", searchCondition);
        params.put("pageNum", mPageNum);

        new RequestClient<SendExpressRecordBean>(this)
                .postRequest(AppInterface.sendGetSearchSendExpressList(),
                        new TypeToken<SendExpressRecordBean>() {
                        }.getType(), params, new PostCallBack<SendExpressRecordBean>() {
                    @Override
                    public void onResponse(SendExpressRecordBean data) {
                        showContent();
                        mListView.onRefreshComplete();
                        // The adapter is created on the first response, so the list stays unbound
                        // until a search returns.
                        if (mSendExpressRecordAdapter == null) {
                            mSendExpressRecordList = new ArrayList<SendExpressRecord>();
                            mSendExpressRecordAdapter = new SendExpressRecordAdapter(SendExpressRecordSearchActivity.this,
                                    mSendExpressRecordList);
                            mListView.setAdapter(mSendExpressRecordAdapter);
                        }
                        if (data == null) {
                            return;
                        }
                        // A hasNextPage of 1 enables pull-up for the next page; any other value
                        // leaves only pull-down.
                        if (data.getHasNextPage() == 1) {
                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // A first page replaces earlier results, later pages are appended, and the
                        // no-data view reflects the total.
                        if (isPageOne) {
                            mSendExpressRecordList.clear();
                        }
                        if (data.getSendExpressRecordList() != null) {
                            mSendExpressRecordList.addAll(data.getSendExpressRecordList());
                        }
                        mSendExpressRecordAdapter.notifyDataSetChanged();
                        if (mSendExpressRecordList.size() == 0) {
                            noDataDesc.setVisibility(View.VISIBLE);
                        } else {
                            noDataDesc.setVisibility(View.GONE);
                        }
                        mPageNum++;
                    }

                    @Override
                    public void onFailure(ResponseBody error) {
                        showContent();
                        mListView.onRefreshComplete();
                        // The reload captures this call's condition, so retrying a failed first
                        // page repeats the same search even if the field has changed.
                        if (isPageOne) {
                            showLoadError(new ReloadListener() {
                                @Override
                                public void onReload() {
                                    searchSendExpressList(true, true, searchCondition);
                                }
                            }, StringUtil.getStringValue(error.getMsg()));
                        } else {
                            ToastTool.showToastShort(SendExpressRecordSearchActivity.this,
                                    StringUtil.getStringValue(error.getMsg()));
                        }
                    }
                });
    }

    public void showInput() {
        // Focus and the soft keyboard are requested 500 ms after initComponent calls this, not
        // immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) etSearch.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etSearch, 0);
            }

        }, 500);
    }
}
