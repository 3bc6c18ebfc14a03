/*
 * Lists the courier's delivery batches page by page, grouped under date headers in a
 * pinned-section list that supports pull to refresh and load more. Requests carry the page number
 * and a page size of 10, plus a find time when the host activity supplies one. Replies are applied
 * only if their page still equals mPageNum, which drops stale pages after a refresh. getItems
 * turns batches into separator and batch items, and mBatch carries the last batch across pages so
 * a date header is not repeated. Tapping a batch opens DeliverRecodeActivity02 with that batch.
 */
package com.dralero.ctsm.activity.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.DeliverRecodeActivity02;
import com.dralero.ctsm.activity.store.DeliveryRecordListPagerActivity;
import com.dralero.ctsm.activity.store.adapter.DeliveryRecordAdapter;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListPresenter;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListView;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.item.StoreBatchItem;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryRecordListFragment extends BaseFragment<DeliveryRecordListView, DeliveryRecordListPresenter> implements DeliveryRecordListView, View.OnClickListener {
    private static final String TAG = DeliveryRecordListFragment.class.getSimpleName();
    private static final String KEY_INDEX = "key_index";

    private PinnedSectionListView listView;

    private DeliveryRecordAdapter adapter;
    private int mIndex;
    /**
     * Page currently shown or being requested, starting at 1. Load more increments it before
     * requesting, and a failed later page decrements it back.
     */
    private int mPageNum = 1;
    private int mCount = 10;
    /**
     * True while a request is in flight. It blocks a second load more and decides whether
     * tryToRefresh shows the loading indicator.
     */
    private boolean mLoading;
    /**
     * Last batch placed into items. getItems compares the next batch's date against it to decide
     * whether a new header is needed. It is reset whenever items are cleared.
     */
    private Batch mBatch = null;
    private List<Item> items = new ArrayList<>();

    public static DeliveryRecordListFragment instance() {
        DeliveryRecordListFragment fragment = new DeliveryRecordListFragment();
        Bundle bundle = new Bundle();
        // The bundle is empty, so onCreate finds no KEY_INDEX and mIndex stays 0.
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Read before super.onCreate is called.
            mIndex = bundle.getInt(KEY_INDEX, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        presenter.init(mIndex);

        super.initViews(view, savedInstanceState);
        listView = view.findViewById(R.id.plv_show);
        adapter = new DeliveryRecordAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ids below zero are ignored.
                int index = (int) parent.getAdapter().getItemId(position);
                if (index < 0) {
                    return;
                }
                if (null != items && items.size() > 0) {
                    // List positions are one ahead of items, so position p reads items[p - 1].
                    // Separator items are skipped because only StoreBatchItem opens a screen.
                    Item item = items.get(position - 1);
                    if (item instanceof StoreBatchItem) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", ((StoreBatchItem) item).getBatch());
                        intent.putExtras(bundle);
                        intent.setClass(getActivity(), DeliverRecodeActivity02.class);
                        startActivity(intent);
                    }
                }
            }
        });

        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                mPageNum = 1;
                getCourierBatchList(mPageNum, mCount);
            }

            @Override
            public void onLoadMore() {
                // While a request is running, load more just stops the footer, so two pages are
                // never fetched at once.
                if (mLoading) {
                    listView.stopLoadMore();
                } else {
                    getCourierBatchList(++mPageNum, mCount);
                }
            }
        });

        refresh();
    }

    @Override
    protected DeliveryRecordListPresenter createPresenter() {
        return new DeliveryRecordListPresenterImpl(mIndex);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

    }

    private void refresh() {
        showLoading();
        mPageNum = 1;
        getCourierBatchList(mPageNum, mCount);
    }

    private void getCourierBatchList(final int pageNum, final int count) {
        mLoading = true;
        Map<String, Object> map = new HashMap<>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("pageNum", pageNum);
        map.put("count", count);
        // getFindTime is negative when the host is not DeliveryRecordListPagerActivity, and then
        // the findTime key is left out.
        if(getFindTime()>=0){
            map.put("findTime", getFindTime());
        }
        new RequestClient<List<Batch>>(getActivity()).postRequest(AppInterface.dispatchGetCourierBatchListUrl(), new TypeToken<List<Batch>>() {
        }.getType(), map, new PostCallBack<List<Batch>>() {
            @Override
            public void onResponse(List<Batch> body) {
                // The reply is applied only if its page still equals mPageNum and the fragment is
                // attached. For example, a page-2 reply that arrives after a refresh has reset
                // mPageNum to 1 is discarded.
                if (pageNum == mPageNum && getActivity() != null && !isDetached()) {
                    showContent();
                    if (pageNum == 1) {
                        listView.stopRefresh();
                        items.clear();

                        if (null != body && body.size() > 0) {
                            hideEmpty();
                        } else {
                            showEmpty("无投递记录");
                        }
                    } else {
                        listView.stopLoadMore();
                    }

                    // A full page (at least 10 items) enables load more. A shorter or null page
                    // disables it, because no further page is expected.
                    if (body != null && body.size() >= count) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }

                    // Page 1 replaces items, and later pages append to them.
                    showBatches(pageNum > 1 ? false : true, body);

                    mLoading = false;
                }
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                if (pageNum == mPageNum && getActivity() != null && !isDetached()) {
                    showContent();

                    if (mPageNum == 1) {
                        listView.stopRefresh();
                        ToastTool.showToastShort(getActivity(), responseBody.getMsg());
                    } else {
                        // Undoes the increment from onLoadMore, so the next load more asks for the
                        // same page again.
                        mPageNum--;
                        listView.stopLoadMore();
                        ToastTool.showToastShort(getActivity(), StringUtil.getStringValue(responseBody.getMsg()));
                    }

                    mLoading = false;
                }

            }
        });
    }

    private int getFindTime(){
        // requireActivity throws if the fragment is not attached.
        if (requireActivity() instanceof DeliveryRecordListPagerActivity) {
            return ((DeliveryRecordListPagerActivity) requireActivity()).getFindTime();
        }
        return -1;
    }


    private void showBatches(boolean isClear, List<Batch> batches) {
        if (isClear) {
            mBatch = null;
            items.clear();
        }
        if (null != batches && batches.size() > 0) {
            items.addAll(getItems(batches));
        }

        adapter.notifyDataSetChanged();
    }

    private List<Item> getItems(List<Batch> batches) {
        List<Item> items = new ArrayList<>();
        if (null == batches) {
            return items;
        }

        for (Batch batch : batches) {
            if (null == mBatch) {
                // The first ten characters of the creation time are the date key. A header is
                // added for the first batch, and then whenever that key differs from the previous
                // batch's. For example, dates A, A, B give: header A, batch, batch, header B,
                // batch. The header count is the todayCount of the first batch on that date.
                items.add(new SeparatorItem(parserData(batch.getCreateTime().substring(0, 10), batch.getTodayCount()), 2));
                mBatch = batch;
            } else {
                String myData = batch.getCreateTime().substring(0, 10);
                int result = TimeFormator.compare_date(myData, mBatch.getCreateTime().substring(0, 10));
                if (result != 0) {
                    items.add(new SeparatorItem(parserData(myData, batch.getTodayCount()), 2));
                }
                mBatch = batch;
            }
            items.add(new StoreBatchItem(1, batch));
        }
        return items;
    }

    /**
     * Builds a header label: a today label, a yesterday label, or a month-and-day string, followed
     * by the count in parentheses, for example "(3)".
     */
    private String parserData(String date, int count) {
        StringBuilder stringBuilder = new StringBuilder();
        String yestoday = TimeFormator.getYesterday();
        int todayResult = TimeFormator.compare_data_info(date, TimeFormator.getToday());
        int yestodayResult = TimeFormator.compare_data_info(date, yestoday);
        if (todayResult == 0) {
            stringBuilder.append("今天");
        } else if (yestodayResult == 0) {
            stringBuilder.append("昨天");
        } else {
            stringBuilder.append(TimeFormator.getTimeMonthAndDay(date));
        }
        stringBuilder.append("(").append(count).append(")");

        return stringBuilder.toString();
    }

    private void showContent() {
        hideLoading();
    }

    public void showEmpty(String message) {
        // Replaces the list's adapter with an empty-state adapter. hideEmpty swaps the batch
        // adapter back when data arrives.
        EmptyDataAdapter adapter = new EmptyDataAdapter(getActivity(), message,
                getActivity().getWindowManager(), 0);

        listView.setAdapter(adapter);
    }

    public void hideEmpty() {
        listView.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_store_delivery_record_list;
    }

    public void tryToRefresh() {
        Log.d(TAG, "tryToRefresh:" + isAdded());
        if (isAdded()) {
            // With no request running and no rows, this does a full refresh with the loading
            // indicator. Otherwise it quietly reloads page 1, which also makes any in-flight
            // later-page reply stale.
            if (!mLoading && adapter.getCount() <= 0) {
                refresh();
            } else {
                mPageNum = 1;
                getCourierBatchList(mPageNum, mCount);
            }
        }
    }
}
