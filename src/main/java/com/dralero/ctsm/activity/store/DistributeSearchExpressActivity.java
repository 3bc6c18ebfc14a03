/*
 * Searches express items by the text typed or scanned into the search field and shows them in a
 * pinned-section list, with pull-to-refresh, load-more and a header row for each day. A search
 * from the keyboard action or a scan result calls refresh, which resets to page 1 and asks the
 * presenter. The presenter answers through executeOnLoadPage or executeOnLoadError with the page
 * index it served, and any answer whose index differs from mPageNum is dropped. Both callbacks
 * share mLoadState, mPageNum, items and lastItemTime with the request side. Empty and error
 * messages swap the list's adapter for an EmptyDataAdapter until a page with rows swaps the real
 * adapter back.
 */
package com.dralero.ctsm.activity.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import com.dralero.ctsm.item.StoreDistributeExpressItem;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.dralero.ctsm.zbar.ScanCourierPhoneActivity3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view, receiving page results and errors; the View.OnClickListener method
 * it implements has an empty body.
 */
public class DistributeSearchExpressActivity extends BaseActivity<DistributeExpressListView, DistributeExpressListPresenter> implements DistributeExpressListView, View.OnClickListener {
    private PinnedSectionListView listView;
    private ClearEditText etSerach;
    private DistributeExpressAdapter adapter;
    /**
     * Load-more is refused while STATE_REFRESHING, and STATE_LOAD_MORE lets a failed request step
     * the page back; every finished or failed request returns to STATE_NONE.
     */
    private static final int STATE_NONE = 0;//请求网络数据前
    private static final int STATE_REFRESHING = 1;//刷新
    private static final int STATE_LOAD_MORE = 2;//加载更多

    /**
     * 当前的状态
     */
    private int mLoadState;

    /**
     * 此变量记录当前加载的页码，默认为 1
     */
    private int mPageNum = 1;
    /**
     * 默认每页加载10条
     */
    private int mCount = 10;

    /**
     * Flat list mixing SeparatorItem day headers and StoreDistributeExpressItem rows; it is handed
     * to the adapter at creation, then cleared and appended in place before notifyDataSetChanged.
     */
    private List<Item> items = new ArrayList<Item>();
    /**
     * Formats the current time shown as the list's last refresh time.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 快件总数
     */
    private int mExpressCount = 0;

    /**
     * Label of the last day header added; page 1 resets it to null so the first row always gets a
     * header, while later pages keep it so a day running across pages is not headed twice.
     */
    private String lastItemTime = "";
    /**
     * Tracks whether the message adapter is installed, so a later page with rows knows to put the
     * real adapter back.
     */
    private boolean mEmptyShown = false;
    private static final String KEY_SEARCH = "key_search";
    private static final String KEY_INDEX = "key_index";
    private static final int REQUEST_CODE_SCAN = 100;

    @Override
    protected DistributeExpressListPresenter createPresenter() {
        return new DistributeExpressListPresenterImpl();
    }

    /**
     * Callers pass adapter.getCount() <= 0, so the loading dialog appears only when no rows are
     * listed yet.
     */
    private void refresh(boolean showLoadingDialog) {
        if (showLoadingDialog) showLoading();
        mLoadState = STATE_REFRESHING;
        mPageNum = 1;
        getCourierExpressList(1, mCount);
    }

    /**
     * Reads the trimmed field text on every call, so a load-more uses whatever is in the field
     * now, not the text of the first search; the other arguments are fixed values passed as they
     * stand.
     */
    private void getCourierExpressList(int pageIndex, int size) {
        String courierPhone = etSerach.getText().toString().trim();
        presenter.getDistributeExpressList(courierPhone, null,4,4,0,pageIndex, size);
    }

    /**
     * Turns a day string into a header label: a match with today gives 今天, a match with yesterday
     * gives 昨天, anything else gives TimeFormator's month-and-day text. Rows whose labels are equal
     * share one header.
     */
    private String getTime(String day) {
        StringBuilder sb = new StringBuilder();
        String yesterday = TimeFormator.getYesterday();

        int result = TimeFormator.compare_date(day, TimeFormator.getToday());
        int result1 = TimeFormator.compare_date(day, yesterday);
        if (result == 0) {
            sb.append("今天");
        } else if (result1 == 0) {
            sb.append("昨天");
        } else {
            sb.append(TimeFormator.getTimeMonthAndDay(day));
        }
        return sb.toString();
    }

    @Override
    protected void initViews() {
        TextView tvTitle = ((TextView) findViewById(R.id.common_header_title));
        tvTitle.setText("快件查询");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etSerach = ((ClearEditText) findViewById(R.id.et_express_search));
        findViewById(R.id.img_search_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DistributeSearchExpressActivity.this, ScanCourierPhoneActivity3.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);

            }
        });
        // An empty query shows a toast and stops any running refresh or load-more indicator;
        // otherwise it searches from page 1 and hides the keyboard. Returning false leaves the
        // event unconsumed.
        etSerach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String reource = DistributeSearchExpressActivity.this.etSerach.getText().toString().trim();
                    if (TextUtils.isEmpty(reource)) {
                        ToastTool.showToastShort(DistributeSearchExpressActivity.this, "请输入查询条件");
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    } else if (!TextUtils.isEmpty(reource)) {
                        refresh(adapter.getCount() <= 0);
                        hideInput();
                    }
                }
                return false;
            }
        });
        listView = ((PinnedSectionListView) findViewById(R.id.plv_show));
        adapter = new DistributeExpressAdapter(this, items);
        listView.setAdapter(adapter);
        // Load-more stays off until a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only views tagged with a StoreDistributeExpressItem open the detail screen; any
                // other tag is ignored. Request code 111 has no branch in onActivityResult.
                Object object = view.getTag();
                if(object!=null&&object instanceof StoreDistributeExpressItem){
                    StoreDistributeExpressItem item = (StoreDistributeExpressItem) object;
                    DistributeExpress express = item.getExpress();
                    Intent intent = new Intent(DistributeSearchExpressActivity.this, DistributeExpressDetailActivity.class);
                    intent.putExtra("expressId", express.getExpressId());
                    startActivityForResult(intent, 111);
                }
            }
        });
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 without the loading dialog.
                mLoadState = STATE_REFRESHING;
                getCourierExpressList(mPageNum = 1, mCount);
            }

            @Override
            public void onLoadMore() {
                // A load-more during a refresh is cancelled, because the refresh will reset the
                // page and the list.
                if(mLoadState == STATE_REFRESHING){
                    listView.stopLoadMore();
                    return;
                }
                mLoadState = STATE_LOAD_MORE;
                // Pre-increment, so the index sent is the new mPageNum that the callbacks compare
                // against; for example, after page 2 this asks for 3.
                getCourierExpressList(++mPageNum, mCount);
            }
        });
    }

    @Override
    public void onBackPressed() {
        hideInput();
        super.onBackPressed();
    }

    /**
     * 隐藏键盘
     */
    public void hideInput() {
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        etSerach.clearFocus();
        // Hides the keyboard both through the window token and through KeyBoardUtils on the field.
        KeyBoardUtils.hideKeyboard(etSerach, this);
    }
    /**
     * 有异常,有错误信息
     */
    @Override
    public void executeOnLoadError(int requestIndex, ErrorResult errorResult) {
        // Drops a late error for a page no longer current, for example page 3 failing after a
        // refresh has reset mPageNum to 1.
        if (mPageNum != requestIndex) return;
        // A failed load-more keeps the rows already loaded and steps the page back, so the next
        // load-more asks for the same page again. Other failures replace the list with the message.
        if (mLoadState == STATE_LOAD_MORE && mPageNum > 1) {
            mPageNum--;
        } else {
            showEmpty(errorResult.getMsg());
        }
        listView.stopLoadMore();
        listView.stopRefresh();
        hideLoading();
        mLoadState = STATE_NONE;
    }

    /**
     * 获取页码为requestIndex的数据
     */
    @Override
    public void executeOnLoadPage(int requestIndex, GetDistributeExpressListResponse response) {
        // Drops a late page, for example page 3 arriving after a refresh reset to 1, so stale rows
        // are never appended.
        if (mPageNum != requestIndex) return;
        showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        // Page 1 rebuilds the list from scratch, including the header tracking.
        if (requestIndex <= 1) {
            lastItemTime = null;
            items.clear();
        }
        // A zero total keeps the previous count instead of overwriting it.
        mExpressCount = response.getTotal() == 0 ? mExpressCount : response.getTotal();
        List<DistributeExpress> list = response.getSiteExpressFilterList();
        if (list != null && list.size() > 0) {
            for (DistributeExpress express : list) {
                // The first ten characters of the in-store time are compared by day; a change of
                // label adds a header such as 今天(n), where n comes from getInStoreTimeDayCount,
                // before the row.
                String realTime = getTime(express.getInStoreTime().substring(0, 10));
                if (lastItemTime == null || !lastItemTime.equals(realTime)) {
                    lastItemTime = realTime;
                    String label = realTime + "("+express.getInStoreTimeDayCount()+")";
                    items.add(new SeparatorItem(label,2));
                }
                items.add(new StoreDistributeExpressItem(express));
            }
        }
        // Shows the no-data message when the whole list is still empty after this page.
        if (items != null && items.size() == 0) {
            showEmpty("没有找到相关数据.");
        }
        if (items != null && items.size() > 0 && mEmptyShown) {
            hideEmpty();
        }
        // A full page (10 or more rows) enables load-more; a shorter one, say 7, marks the end and
        // disables it.
        if(response.getSiteExpressFilterList()!=null&&response.getSiteExpressFilterList().size()>=getPageSize()){
            listView.setPullLoadEnable(true);
        }else {
            listView.setPullLoadEnable(false);
        }
        adapter.notifyDataSetChanged();
        // A Parcelable state held in the list's tag is restored after the data change.
        if (listView.getTag() != null) {
            listView.onRestoreInstanceState((Parcelable) listView.getTag());
        }
        listView.setRefreshTime(df.format(System.currentTimeMillis()));
        mLoadState = STATE_NONE;
    }

    private int getPageSize() {
        return mCount;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result is put into the field with the cursor at its end, then searched from page
        // 1 like a typed query.
        if (requestCode == REQUEST_CODE_SCAN && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                if (!TextUtils.isEmpty(result)) {
                    etSerach.setText(result);
                    etSerach.setSelection(result.length());
                    refresh(adapter.getCount() <= 0);
                }

            }
        }
    }

    /**
     * Replaces the list's adapter with one showing only the message; the item list itself is
     * untouched.
     */
    public void showEmpty(String txt){
        EmptyDataAdapter emptyAdapter = new EmptyDataAdapter(this, txt, getWindowManager(), 0);
        listView.setAdapter(emptyAdapter);
        mEmptyShown = true;
    }

    public void hideEmpty(){
        listView.setAdapter(adapter);
        mEmptyShown = false;
    }

    /**
     * 页面显示
     */
    private void showContent() {
        hideLoading();
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_distribute_search_express;
    }
}
