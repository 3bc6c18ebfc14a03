/*
 * Shows a paged list of distribution records for one of two tabs, grouped under day separators and
 * loaded through the presenter. getCourierExpressList turns the tab index into a type and site
 * type for presenter.getDistributeList. The presenter answers through executeOnLoadPage or
 * executeOnLoadError with the page number, and a mismatch with mPageNum discards the answer. Page
 * 1 replaces the rows and later pages append. Each row's action asks for confirmation and then
 * calls presenter.requestConfirmDistribute, and executeOnConfirmSuccess reloads page 1. Tapping a
 * row opens the detail list for that record.
 */
package com.dralero.ctsm.activity.store.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.DistributeRecordDetailListActivity;
import com.dralero.ctsm.activity.store.adapter.DistributeRecodeAdapter;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListPresenter;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListView;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.item.StoreDistributeRecordItem;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeRecordListResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 配送记录列表Fragment
 */
public class DistributeRecordListFragment extends BaseFragment<DistributeRecordListView, DistributeRecordListPresenter> implements DistributeRecordListView, View.OnClickListener {

    /**
     * Bundle key that instance() writes and onCreate reads.
     */
    private final static String KEY_INDEX = "key_index";

    private final static String TAG = DistributeRecordListFragment.class.getSimpleName();

    /**
     * Values of mLoadState: STATE_REFRESHING cancels load-more, and STATE_LOAD_MORE keeps the rows
     * and steps the page back when a load fails.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_REFRESHING = 1;
    private final static int STATE_LOAD_MORE = 2;

    /**
     * 记录界面当前刷新/加载更多状态
     */
    private int mLoadState;

    /**
     * True while the EmptyDataAdapter is attached, so executeOnLoadPage knows to restore the
     * record adapter.
     */
    private boolean mEmptyShown = false;

    private PinnedSectionListView listView;

    /**
     * 第几个tab
     */
    private int mIndex;

    /**
     * 当前查询所处第几页
     */
    private int mPageNum = 1;

    /**
     * 每页显示数量
     */
    private int mCount = 10;

    /**
     * 一个快递对象构成的ListItem
     */
    private List<Item> items = new ArrayList<>();

    /**
     * 刷新时间格式
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 邮件数量
     */
    private int mExpressCount = 0;

    /**
     * Adapter over items; hideEmpty attaches it again, and its count decides whether a reload
     * after a confirm shows the loading view.
     */
    private DistributeRecodeAdapter adapter;

    /**
     * Day label of the last separator. It is reset to null on page 1 and carries over between
     * pages so a continuing day gets no second separator.
     */
    private String lastItemTime = "";


    public static DistributeRecordListFragment instance(int index) {
        DistributeRecordListFragment instance = new DistributeRecordListFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_INDEX, index);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if(arguments!=null){
            // Without arguments, mIndex stays 0, the first tab.
            this.mIndex = arguments.getInt(KEY_INDEX, 0);
        }

        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        listView = (PinnedSectionListView) rootView.findViewById(R.id.plv_show);
        adapter = new DistributeRecodeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        // Load-more stays off until a full page arrives.
        listView.setPullLoadEnable(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object object = view.getTag();
                // Only rows tagged with a StoreDistributeRecordItem open the detail list, which
                // receives the record under "key_data".
                if(object!=null&&object instanceof StoreDistributeRecordItem){
                    Intent intent = new Intent(getActivity(), DistributeRecordDetailListActivity.class);
                    intent.putExtra("key_data", ((StoreDistributeRecordItem)object).getRecord());
                    startActivity(intent);
                }
            }

        });

        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 without the loading view.
                mLoadState = STATE_REFRESHING;
                getCourierExpressList(mPageNum = 1, mCount);

            }

            @Override
            public void onLoadMore() {
                // A load-more during a refresh is cancelled so the page counter does not move
                // while page 1 is loading.
                if (mLoadState == STATE_REFRESHING) {
                    listView.stopLoadMore();
                    return;
                }
                mLoadState = STATE_LOAD_MORE;
                getCourierExpressList(++mPageNum, mCount);

            }

        });

        // The first load shows the loading view.
        refresh(true);

    }

    @Override
    protected DistributeRecordListPresenter createPresenter() {
        return new DistributeRecordListPresenterImpl();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_store_delivery_record_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * isNeedDialog decides only whether the loading view is shown. The page always restarts at 1,
     * so executeOnLoadPage clears the rows.
     */
    private void refresh(boolean isNeedDialog) {
        if (isNeedDialog) {
            showLoading();
        }
        mLoadState = STATE_REFRESHING;
        mPageNum = 1;
        getCourierExpressList(mPageNum, mCount);
    }

    /**
     * 按当前tab分页查询配送记录
     */
    private void getCourierExpressList(final int startNo, final int count) {
        // Tab 0 requests type 1 with site type 2, tab 1 requests type 2 with site type 4, and any
        // other index sends -1 for both.
        int type = mIndex==0?1:mIndex==1?2:-1;
        int siteType = mIndex==0?2:mIndex==1?4:-1;
        presenter.getDistributeList(type, siteType, null, startNo, count);
    }

    /**
     * Labels a date string: 今天 or 昨天 when compare_date returns 0 against today or yesterday, and
     * otherwise TimeFormator's month-and-day text.
     */
    private String getTime(String item) {
        StringBuilder sb = new StringBuilder();
        String mYesterday = TimeFormator.getYesterday();
        int today = TimeFormator.compare_date(item, TimeFormator.getToday());
        int yesterday = TimeFormator.compare_date(item, mYesterday);
        if (today == 0) {
            sb.append("今天");
        } else if (yesterday == 0) {
            sb.append("昨天");
        } else {
            sb.append(TimeFormator.getTimeMonthAndDay(item));
        }
        return sb.toString();

    }


    /**
     * 显示内容
     */
    private void showContent() {
        hideLoading();
    }

    /**
     * Replaces the list adapter with an EmptyDataAdapter that shows msg and marks the empty state
     * as shown.
     */
    public void showEmpty(String msg){
        EmptyDataAdapter adapter = new EmptyDataAdapter(getActivity(), msg,
                getActivity().getWindowManager(), 0);
        listView.setAdapter(adapter);
        mEmptyShown = true;
    }

    public void hideEmpty(){
        listView.setAdapter(adapter);
        mEmptyShown = false;
    }

    /**
     * Only logs whether the fragment is added; no request is made here.
     */
    public void tryToRefresh(){
        Log.d(TAG, "tryToRefresh:" + isAdded());
        isAdded();
    }

    @Override
    public void executeOnLoadError(int pageNum, ErrorResult result) {
        // Errors for pages other than the latest requested one are ignored. Otherwise the error
        // message replaces the list, except after a failed load-more, which keeps the rows.
        if (mPageNum != pageNum) {
            return;
        }
        if (mLoadState != STATE_LOAD_MORE) {
            showEmpty(result.getMsg());
        }
        listView.stopLoadMore();
        listView.stopRefresh();
        hideLoading();
        // Stepping back means the next load-more asks for the same page again. For example, a
        // failed page 3 leaves mPageNum at 2, and the next ++ requests 3.
        if (mLoadState == STATE_LOAD_MORE && mPageNum > 1) {
            mPageNum--;
        }
        mLoadState = STATE_NONE;
    }

    @Override
    public void executeOnLoadPage(int pageNum, GetDistributeRecordListResponse response) {
        // Drops answers for a page other than the latest one requested.
        if (mPageNum != pageNum) {
            return;
        }
        showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        // Page 1 replaces the list and resets the day label so the first record opens a section.
        if (pageNum <= 1) {
            lastItemTime = null;
            items.clear();
        }

        // A total of 0 keeps the previously known count.
        mExpressCount = response.getTotal() == 0 ? mExpressCount : response.getTotal();
        List<DistributeRecord> distributeRecords = response.getWaitDistributionSeqs();
        if (distributeRecords != null && distributeRecords.size() > 0) {
            for (final DistributeRecord distributeRecord : distributeRecords) {
                //开始创建时间Item
                String time = getTime((mIndex==0?distributeRecord.getDistributionTime():distributeRecord.getArrTime()).substring(0, 10));

                // A separator is added when the day label changes, with getDayNum in parentheses.
                if (lastItemTime == null || !lastItemTime.equals(time)) {
                    lastItemTime = time;
                    items.add(new SeparatorItem(time + "(" + distributeRecord.getDayNum() + ")", 2));
                }
                //开始创建配送记录Item
                items.add(new StoreDistributeRecordItem(distributeRecord, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleConfirmRecord(distributeRecord);
                    }
                }));
            }
        }
        // An empty list shows "暂无数据.", and later rows restore the record adapter.
        if (items != null && items.size() == 0) {
            showEmpty("暂无数据.");
        }
        if (items != null && items.size() > 0 && mEmptyShown) {
            hideEmpty();
        }
        // Load-more is enabled only when the page is full, for example 10 records with the page
        // size of 10.
        if (response.getWaitDistributionSeqs() != null && response.getWaitDistributionSeqs().size() >= getPageSize()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }

        adapter.notifyDataSetChanged();
        // If a Parcelable has been stored as the list's tag, it is reapplied as the list state
        // after the data change.
        if (listView.getTag() != null) {
            listView.onRestoreInstanceState((Parcelable) listView.getTag());
        }
        listView.setRefreshTime(df.format(System.currentTimeMillis()));
        mLoadState = STATE_NONE;
    }

    @Override
    public void executeOnConfirmSuccess(DistributeRecord data) {
        // Reloads page 1 after a confirm, and shows the loading view only when the adapter
        // currently has no rows.
        refresh(adapter.getCount()<=0);
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it and then asks the presenter to
     * confirm delivery of this record.
     */
    private void handleConfirmRecord(final DistributeRecord distributeRecord) {
        final CommonAlertDialog alertDialog = new CommonAlertDialog(getActivity());
        alertDialog.setTitle("温馨提示");
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setMessage("是否确认送达？", Gravity.CENTER);
        alertDialog.setBtnCancelTitle("取消",
                new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
        alertDialog.setBtnConfirmTitle("确定",
                new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        dialog.dismiss();
                        presenter.requestConfirmDistribute(distributeRecord);
                    }
                });
        alertDialog.show();
    }

    /**
     * Returns mCount, the same size used for requests, so the full-page check in executeOnLoadPage
     * matches the requested count.
     */
    private int getPageSize(){
        return mCount;
    }
}
