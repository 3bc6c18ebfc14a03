/*
 * Lists the express items of one distribution record, grouped under date separators and loaded in
 * pages of mCount items. initViews reads the record passed under KEY_DATA, wires pull-to-refresh
 * and load-more, then calls refresh. Each trigger sets mLoadState and mPageNum before asking the
 * presenter for a page. The presenter answers through executeOnLoadPage or executeOnLoadError,
 * which drop any reply whose page differs from mPageNum. Tapping an item opens
 * DistributeExpressDetailActivity with that item's express id.
 */
package com.dralero.ctsm.activity.store;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.adapter.DistributeExpressAdapter;
import com.dralero.ctsm.activity.store.mvp.DistributeExpressListPresenter;
import com.dralero.ctsm.activity.store.mvp.DistributeExpressListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DistributeExpressListView;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.store.DistributeExpress;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.item.StoreDistributeExpressItem;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DistributeRecordDetailListActivity extends BaseActivity<
        DistributeExpressListView, DistributeExpressListPresenter>
        implements DistributeExpressListView, View.OnClickListener {
    /**
     * Intent extra key under which callers must put the DistributeRecord; initViews reads it
     * without a null check.
     */
    public static final String KEY_DATA = "key_data";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private DistributeExpressAdapter adapter;
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_SEARCH = "key_search";

    /**
     * Load states: STATE_NONE when idle, STATE_REFRESHING while page 1 is reloading,
     * STATE_LOAD_MORE while a further page is pending.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOAD_MORE = 2;

    private int mLoadState;
    /**
     * Page most recently requested; replies for any other page are discarded, and a failed
     * load-more rolls it back.
     */
    private int mPageNum = 1;
    /**
     * Page size sent with each request. A reply with at least this many items enables load-more.
     */
    private int mCount = 10;
    private DistributeRecord record;


    private PinnedSectionListView listView;
    /**
     * Shared by reference with the adapter and mixing SeparatorItem and StoreDistributeExpressItem
     * entries; it is changed in place and then notifyDataSetChanged is called.
     */
    private List<Item> items = new ArrayList<>();
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Last non-zero total from the server; a reply with total 0 leaves it unchanged.
     */
    private int mExpressCount = 0;
    /**
     * Label of the most recent separator, carried across pages so a page continuing the same day
     * adds no duplicate header. It is reset to null when page 1 loads.
     */
    private String lastItemTime = "";
    /**
     * True while the EmptyDataAdapter is installed instead of the real adapter.
     */
    private boolean mEmptyShown = false;

    @Override
    protected void initViews() {
        // The record must be present: its proxy site name is read on the next line and its
        // expressSeq on every request.
        record = (DistributeRecord) getIntent().getParcelableExtra(KEY_DATA);

        ((TextView) findViewById(R.id.common_header_title)).setText(record.getProxySiteName());

        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (PinnedSectionListView) findViewById(R.id.plv_show);
        adapter = new DistributeExpressAdapter(this, items);
        listView.setAdapter(adapter);
        // Load-more stays off until a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows tagged with a StoreDistributeExpressItem react to a tap; separator
                // rows and untagged views are ignored.
                Object tag = view.getTag();
                if (tag == null || !(tag instanceof StoreDistributeExpressItem)) return;
                StoreDistributeExpressItem item = (StoreDistributeExpressItem) tag;
                DistributeExpress express = item.getExpress();
                Intent intent = new Intent(DistributeRecordDetailListActivity.this, DistributeExpressDetailActivity.class);
                intent.putExtra("expressId", express.getExpressId());
                startActivityForResult(intent, 0x6F);
            }
        });
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                mLoadState = STATE_REFRESHING;
                mPageNum = 1;
                getCourierExpressList(mPageNum,mCount);
            }

            @Override
            public void onLoadMore() {
                // A load-more during a refresh is cancelled, so mPageNum is not bumped past the
                // page-1 request still pending.
                if (mLoadState == STATE_REFRESHING) {
                    listView.stopLoadMore();
                    return;
                }
                mLoadState = STATE_LOAD_MORE;
                // Pre-increment keeps mPageNum equal to the requested page, which the reply
                // handlers compare against.
                getCourierExpressList(++mPageNum,mCount);
            }
        });
        refresh();
    }

    /**
     * Shows the loading indicator and restarts from page 1; called once from initViews.
     */
    private void refresh() {
        showLoading();
        mLoadState = STATE_REFRESHING;
        mPageNum = 1;
        getCourierExpressList(1,mCount);
    }

    private void getCourierExpressList(int pageNum, int count) {
        // Requests one page for this record's expressSeq, with fixed filter arguments plus the
        // page number and size.
        presenter.getDistributeExpressList(null, record.getExpressSeq(),
                4, 4, 0, pageNum, count);
    }

    @Override
    protected DistributeExpressListPresenter createPresenter() {
        return new DistributeExpressListPresenterImpl();
    }

    /**
     * Turns a yyyy-MM-dd date into "今天", "昨天" or a month-and-day label. A compare_date result of 0
     * counts as the same day.
     */
    private String getTime(String time) {
        StringBuilder result = new StringBuilder();
        String today = TimeFormator.getToday();
        String yestoday = TimeFormator.getYesterday();
        int compare1 = TimeFormator.compare_date(time, today);
        int compare2 = TimeFormator.compare_date(time, yestoday);
        if (compare1 == 0) {
            result.append("今天");
        } else if (compare2 == 0) {
            result.append("昨天");
        } else {
            result.append(TimeFormator.getTimeMonthAndDay(time));
        }
        return result.toString();
    }

    private void showContent() {
        hideLoading();
    }

    public void showEmpty(String result) {
        EmptyDataAdapter adapter2 = new EmptyDataAdapter(this, result, getWindowManager(), 0);
        listView.setAdapter(adapter2);
        mEmptyShown = true;
    }

    public void hideEmpty() {
        listView.setAdapter(adapter);
        mEmptyShown = false;
    }

    @Override
    public void executeOnLoadError(int pageNum, ErrorResult error) {
        // Stale replies are ignored. For example, after loading page 3 the user refreshes,
        // mPageNum becomes 1, and a late page-3 error is dropped.
        if (mPageNum != pageNum) {
            return;
        }
        // A failed later page rolls mPageNum back (3 to 2), so the next load-more asks for 3
        // again. A failed first page replaces the list with the error message.
        if (pageNum > 1) {
            mPageNum = pageNum - 1;
        } else {
            showEmpty(error.getMsg());
        }
        listView.stopLoadMore();
        listView.stopRefresh();
        hideLoading();
        mLoadState = STATE_NONE;
    }

    @Override
    public void executeOnLoadPage(int pageNum, GetDistributeExpressListResponse response) {
        if (mPageNum != pageNum) {
            return;
        }
        showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        // Page 1 starts over: the list is cleared and the separator label reset, so the first item
        // always gets a header.
        if (pageNum <= 1) {
            lastItemTime = null;
            items.clear();
        }
        mExpressCount = response.getTotal() == 0 ? mExpressCount : response.getTotal();
        List<DistributeExpress> list = response.getSiteExpressFilterList();
        if (list != null && list.size() > 0) {
            String timePoint = null;
            StoreDistributeExpressItem expressItem = null;
            for (DistributeExpress express : list) {
                // 时间分段
                timePoint = getTime(express.getInStoreTime().substring(0, 10));
                // 日期分类
                if (lastItemTime == null || !lastItemTime.equals(timePoint)) {
                    lastItemTime = timePoint;
                    items.add(new SeparatorItem(timePoint + "(" + express.getInStoreTimeDayCount() + ")", 2));
                }
                expressItem = new StoreDistributeExpressItem(express);
                items.add(expressItem);
            }
        }
        // Swaps between the empty-message adapter and the real one, depending on whether any rows
        // exist after this page.
        if (items != null && items.size() == 0) {
            showEmpty("暂无数据.");
        }
        if (items != null && items.size() > 0 && mEmptyShown) {
            hideEmpty();
        }
        // A full page (10 items with mCount 10) suggests more data and enables load-more; a short
        // page such as 7 disables it.
        if (response.getSiteExpressFilterList() != null &&
                response.getSiteExpressFilterList().size() >= getPageSize()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        adapter.notifyDataSetChanged();
        // If a saved list state is stored as the view's tag, it is restored after the data change
        // to keep the scroll position.
        if (listView.getTag() != null) {
            listView.onRestoreInstanceState((Parcelable) listView.getTag());
        }
        // 刷新时间
        listView.setRefreshTime(df.format(System.currentTimeMillis()));
        mLoadState = STATE_NONE;
    }

    private int getPageSize() {
        return mCount;
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_store_distribute_detail_list;
    }
}
