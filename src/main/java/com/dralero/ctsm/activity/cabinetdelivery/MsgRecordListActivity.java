/*
 * Shows the notification record list for one parcel, with pull-to-refresh and paged load-more.
 * start packs msgType, outSmsNo, expressOrderId and industrySmsCode into the Intent, and initViews
 * reads them back, wires the refresh layout, then requests the first page. getMsgList picks one of
 * two presenter queries by industrySmsCode, and the presenter answers through
 * executeOnRecordInfoSuccess, executeAgentOnRecordInfoSuccess or executeOnRecordInfoError. pageNum
 * is the shared paging cursor: refresh resets it to 1, load-more raises it before the request, and
 * the error callback steps it back.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.MsgRecordListPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.MsgRecordListPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.MsgRecordListView;
import com.dralero.ctsm.adapter.MsgAgentRecordListAdapter;
import com.dralero.ctsm.adapter.MsgRecordListAdapter;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.network.response.MsgAgentRecordBean;
import com.dralero.ctsm.network.response.MsgRecordBean;
import com.dralero.ctsm.util.AbAppUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * des:短信通知记录
 *
 */
public class MsgRecordListActivity extends BaseActivity<MsgRecordListView, MsgRecordListPresenter> implements MsgRecordListView {


    /**
     * Read from the Intent in initViews and never changed afterwards, so getMsgList picks the same
     * query, and builds only one of the two adapters, for the whole life of the screen.
     */
    private String industrySmsCode;//行业短信业务代码
    //消息类型
    private int msgType;
    //行业短信唯一编号
    private String outSmsNo;
    //快件id
    private long expressOrderId;

    private RecyclerView recyclerView;

    /**
     * Page number sent with each request, starting at 1; the success callbacks replace the rows
     * when it is 1 and append them for any other value.
     */
    private int pageNum = 1;
    /**
     * A response whose size differs from this is taken as the last page, e.g. 7 rows against 20
     * turns load-more off.
     */
    private final int pageSize = 20;
    private MsgRecordListAdapter msgRecordListAdapter;
    private MsgAgentRecordListAdapter msgAgentRecordListAdapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * The extra keys must match those read in initViews; a missing extra is read there as 0 for
     * the numbers and null for the strings.
     */
    public static void start(Context context, int msgType, String outSmsNo, long expressOrderId, String industrySmsCode) {
        Intent intent = new Intent(context, MsgRecordListActivity.class);
        intent.putExtra("msgType", msgType);
        intent.putExtra("outSmsNo", outSmsNo);
        intent.putExtra("expressOrderId", expressOrderId);
        intent.putExtra("industrySmsCode", industrySmsCode);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("通知记录");
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        // The extras must be read before searchInfo runs, because getMsgList needs industrySmsCode
        // and the request keys.
        outSmsNo = getIntent().getStringExtra("outSmsNo");
        expressOrderId = getIntent().getLongExtra("expressOrderId", 0L);
        industrySmsCode = getIntent().getStringExtra("industrySmsCode");
        msgType = getIntent().getIntExtra("msgType", 0);
        initReFresh();
        initListener();
        searchInfo();
    }

    /**
     * 查询列表
     */
    private void searchInfo() {
        getMsgList();
    }

    /**
     * 查询通知记录
     */
    private void getMsgList() {
        // An empty or "0" industry code selects the plain SMS record query, keyed by the express
        // order id. Any other code selects the industry SMS query, keyed by outSmsNo. The matching
        // adapter is built once before the first request so the success callback has one to fill.
        if (TextUtils.isEmpty(industrySmsCode) || "0".equals(industrySmsCode)) {
            if (msgRecordListAdapter == null) {
                initAdapter();
            }
            presenter.getMsgList(expressOrderId, pageNum, pageSize);

        } else {
            if (msgAgentRecordListAdapter == null) {
                initAgentAdapter();
            }
            presenter.getAgentMsgList(outSmsNo, pageNum, pageSize);

        }
    }

    /**
     * 短信通知初始化适配器
     */
    private void initAdapter() {
        // Layout setup matches initAgentAdapter; only one of the two runs per screen because
        // industrySmsCode is fixed after initViews.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with msgItemsBeanList, still empty at this point; later rows arrive
        // through setNewData or addData.
        msgRecordListAdapter = new MsgRecordListAdapter(R.layout.item_msg_record_list, msgItemsBeanList,msgType,this);
        msgRecordListAdapter.bindToRecyclerView(recyclerView);
        // Shown while the adapter has no rows, e.g. after a first page that returns an empty list.
        msgRecordListAdapter.setEmptyView(R.layout.base_empty_view);
        recyclerView.setAdapter(msgRecordListAdapter);
    }

    /**
     * 行业短信初始化适配器
     */
    private void initAgentAdapter() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        msgAgentRecordListAdapter = new MsgAgentRecordListAdapter(R.layout.item_msg_record_list, msgAgentItemsBeanList,msgType,this);
        msgAgentRecordListAdapter.bindToRecyclerView(recyclerView);
        msgAgentRecordListAdapter.setEmptyView(R.layout.base_empty_view);
        recyclerView.setAdapter(msgAgentRecordListAdapter);
    }

    private void initListener() {

    }

    private void initReFresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 makes the success callback replace the rows instead of
                // appending them.
                pageNum = 1;
                getMsgList();
                AbAppUtil.closeSoftInput(MsgRecordListActivity.this);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request; if it fails, executeOnRecordInfoError lowers it again
                // so the next load-more asks for the same page.
                pageNum++;
                getMsgList();
                AbAppUtil.closeSoftInput(MsgRecordListActivity.this);
            }
        });
    }

    /**
     * Stops both indicators whichever gesture started the request, and is called on both success
     * and error so no spinner keeps running.
     */
    private void toFinishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }


    @Override
    protected int getContentViewResource() {
        return R.layout.activity_msg_record_list_layout;
    }

    @Override
    public void executeOnRecordInfoSuccess(MsgRecordBean msgRecordBean) {
        // A null item list keeps the field as it was and only stops the indicators; on page 1
        // setNewData still runs with the previous list.
        if (msgRecordBean.getMsgItems() != null) {
            if (pageNum == 1) {
                if (msgItemsBeanList != null && msgItemsBeanList.size() > 0) {
                    msgItemsBeanList.clear();
                }
            }
            // The field now holds only this response, so on later pages addData receives just the
            // new page.
            msgItemsBeanList = msgRecordBean.getMsgItems();
            // With pageSize 20, a full page of 20 keeps load-more on, while 19 or 0 items marks
            // the end.
            if (msgItemsBeanList.size() != pageSize) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
        toFinishRefresh();
        if (pageNum == 1) {
            msgRecordListAdapter.setNewData(msgItemsBeanList);
        } else if (msgRecordBean.getMsgItems() != null) {
            msgRecordListAdapter.addData(msgItemsBeanList);
        }
    }

    @Override
    public void executeAgentOnRecordInfoSuccess(MsgAgentRecordBean msgRecordBean) {
        // Same steps as executeOnRecordInfoSuccess, applied to the industry SMS rows and their
        // adapter.
        if (msgRecordBean.getList() != null) {
            if (pageNum == 1) {
                if (msgAgentItemsBeanList != null && msgAgentItemsBeanList.size() > 0) {
                    msgAgentItemsBeanList.clear();
                }
            }
            msgAgentItemsBeanList = msgRecordBean.getList();
            if (msgAgentItemsBeanList.size() != pageSize) {
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
        toFinishRefresh();
        if (pageNum == 1) {
            msgAgentRecordListAdapter.setNewData(msgAgentItemsBeanList);
        } else if (msgRecordBean.getList() != null) {
            msgAgentRecordListAdapter.addData(msgAgentItemsBeanList);
        }
    }

    /**
     * A failed request stops the indicators and steps a failed load-more back to its page. Rows
     * already shown stay.
     */
    @Override
    public void executeOnRecordInfoError() {
        // Example: a load-more from page 2 to 3 fails, pageNum returns to 2, and the next
        // load-more asks for 3 again; a failed first page stays at 1.
        if (pageNum > 1) {
            pageNum--;
        }
        toFinishRefresh();
    }

    /**
     * Row lists for the two record kinds; each one is handed to its adapter when that adapter is
     * built, and each success response replaces it.
     */
    List<MsgRecordBean.MsgItemsBean> msgItemsBeanList = new ArrayList<>();
    List<MsgAgentRecordBean.ListBean> msgAgentItemsBeanList = new ArrayList<>();
    @Override
    protected MsgRecordListPresenter createPresenter() {
        return new MsgRecordListPresenterImpl();
    }
}
