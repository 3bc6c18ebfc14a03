/*
 * Shows a paged list of express records for one tab, grouped under day separators, fetched
 * directly with RequestClient for the currently selected site. onCreate maps the tab index from
 * the arguments to a find type, initViews builds the list and a total-count header and then calls
 * refresh() for page 1, and pull-to-refresh and load-more call getCourierExpressList with the page
 * tracked in mPageNum. Each response is dropped if the page or the site changed after it was
 * requested; page 1 replaces the rows, and later pages append. An empty result swaps in an
 * EmptyDataAdapter until rows arrive again. updateSite and tryToRefresh restart loading from page
 * 1.
 */
package com.dralero.ctsm.activity.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressDetailActivity;
import com.dralero.ctsm.activity.store.DeliveryRecordListPagerActivity;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListPresenter;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListView;
import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseFragment;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.bean.ExpressList;
import com.dralero.ctsm.item.StoreExpressItem;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投递记录列表Fragment
 */
public class DeliveryRecordListWithStatusFragment extends BaseFragment<DeliveryRecordListView, DeliveryRecordListPresenter> implements DeliveryRecordListView, View.OnClickListener {

    /**
     * Bundle keys that instance() writes and onCreate reads back.
     */
    private final static String KEY_INDEX = "key_index";
    private final static String KEY_FIND_TIME = "key_find_type";
    private final static String KEY_SEARCH = "key_search";

    /**
     * Values of mLoadState: STATE_REFRESHING blocks load-more and tryToRefresh, and
     * STATE_LOAD_MORE lets a failed page be stepped back.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_REFRESHING = 1;
    private final static int STATE_LOAD_MORE = 2;

    /**
     * 记录界面当前刷新/加载更多状态
     */
    private int mLoadState;

    /**
     * Hosts either the record adapter or an EmptyDataAdapter, and also the total-count header,
     * which each successful response removes and may add again.
     */
    private PinnedSectionListView listView;

    /**
     * 第几个tab
     */
    private int mIndex;

    /**
     * 查询类型
     */
    private int mType;

    /**
     * 当前查询所处第几页
     */
    private int mPageNum = 1;

    /**
     * 每页显示数量
     */
    private int mCount = 10;

    /**
     * 当前营业点ID
     */
    private String mSiteId;

    /**
     * 当前营业点类型
     */
    private int mSiteType;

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
     * Adapter over items; hideEmpty attaches it again after showEmpty has replaced it.
     */
    private DeliverRecodeAdapter adapter;

    /**
     * Day label of the last separator added. It is reset to null on page 1 so the first record
     * opens a section, and it carries over between pages so a day that continues on the next page
     * gets no second separator.
     */
    private String lastItemTime = "";

    /**
     * True while the EmptyDataAdapter is attached, so a later response with rows knows to restore
     * the record adapter.
     */
    private boolean mEmptyShown = false;

    /**
     * Shows the server total in the header; it is set whenever the total is non-null, including 0.
     */
    private TextView tvTotalNum;

    /**
     * Header inflated without a parent; it is kept hidden unless a response reports a total above
     * 0.
     */
    private View headerView;

    /**
     * True，表示界面用于搜索，False表示用于查看所有记录
     */
    private boolean forSearch = true;


    /**
     * Factory that fixes KEY_SEARCH to false, so an empty list made here shows "暂无数据." rather than
     * the search prompt.
     */
    public static DeliveryRecordListWithStatusFragment instance(int index) {
        DeliveryRecordListWithStatusFragment instance = new DeliveryRecordListWithStatusFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_INDEX, index);
        arguments.putBoolean(KEY_SEARCH, false);
        instance.setArguments(arguments);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without arguments, mIndex stays 0 and forSearch stays true.
        Bundle arguments = getArguments();
        if(arguments!=null){
            this.mIndex = arguments.getInt(KEY_INDEX, 0);
            forSearch = arguments.getBoolean(KEY_SEARCH, true);
        }
        // tab下标对应的查询类型
        switch (mIndex) {
            // Maps the tab index to the findType sent to the server and to the detail screen: 0→2,
            // 1→4, 2→1, 3→3. Any other index leaves mType at 0.
            case 0:
                mType = 2;
                break;
            case 1:
                mType = 4;
                break;
            case 2:
                mType = 1;
                break;
            case 3:
                mType = 3;
                break;
        }
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        presenter.init(mIndex);
        super.initViews(rootView, savedInstanceState);
        listView = rootView.findViewById(R.id.plv_show);
        // The header is inflated without a root view and stays hidden until a response gives a
        // positive total.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.store_delivery_record_list_header, null);
        tvTotalNum = headerView.findViewById(R.id.tv_total_num);
        headerView.setVisibility(View.GONE);
        adapter = new DeliverRecodeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only rows tagged with a StoreExpressItem react. A record with status 18 only
                // shows a toast, and any other status opens its detail screen.
                Object object = view.getTag();
                if (object instanceof StoreExpressItem) {
                    Express express = ((StoreExpressItem) object).getExpress();
                    if (express.getExpressStatus() == 18) {
                        ToastTool.showToastShort(getContext(), "此件正等待录入");
                    } else {
                        Intent intent = new Intent(getActivity(),
                                ExpressDetailActivity.class);
                        intent.putExtra("expressId", express.getExpressId());
                        intent.putExtra("siteType", express.getSiteType());
                        intent.putExtra("findType", mType);
                        startActivityForResult(intent, 111);
                    }
                }

            }

        });

        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh goes back to page 1 without showing the loading view, unlike
                // refresh().
                mLoadState = STATE_REFRESHING;
                getCourierExpressList(mPageNum = 1, mCount);

            }

            @Override
            public void onLoadMore() {
                // A load-more during a refresh is cancelled so the page counter does not move
                // while page 1 is loading. Otherwise mPageNum is incremented before the request,
                // for example from 1 to 2.
                if (mLoadState == STATE_REFRESHING) {
                    listView.stopLoadMore();
                    return;
                }
                mLoadState = STATE_LOAD_MORE;
                getCourierExpressList(++mPageNum, mCount);

            }

        });
        if (adapter != null) {
            // The adapter gets the same findType that is sent with each request.
            adapter.setFindType(mType);
        }

        refresh();

    }

    @Override
    protected DeliveryRecordListPresenter createPresenter() {
        return new DeliveryRecordListPresenterImpl(0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_store_delivery_record_list_with_status;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Full reload: shows the loading view and restarts at page 1, so the response handler clears
     * items.
     */
    private void refresh() {
        showLoading();
        mLoadState = STATE_REFRESHING;
        mPageNum = 1;
        getCourierExpressList(mPageNum, mCount);
    }

    /**
     * 分页查询快递记录
     */
    private void getCourierExpressList(final int startNo, final int count) {

        // Captures the site at request time. The callbacks compare it, and startNo, with the
        // current values so that a response for an older site or a superseded page is discarded.
        // For example, a refresh after two load-mores sets mPageNum to 1, so a late page-3
        // response sees 1 != 3 and is dropped.
        final String requestSiteId = mSiteId;
        final int requestSiteType = mSiteType;
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteType", mSiteType);
        params.put("siteId", mSiteId);
        params.put("pageNum", startNo);  //开始查询页
        params.put("count", count);
        params.put("findType", mType);
        // findTime is sent only when the host is a DeliveryRecordListPagerActivity and it returns
        // a non-negative value.
        int findTime = getFindTime();
        if(findTime>=0){
            params.put("findTime", findTime);
        }

        RequestClient<ExpressList> requestClient = new RequestClient<>(getActivity());
        requestClient.postRequest(
                AppInterface.dispatchGetCourierExpressListUrl(),
                ExpressList.class,
                params,
                new PostCallBack<ExpressList>() {
                    @Override
                    public void onResponse(ExpressList response) {
                        // Skips all UI work once the fragment is detached or has no activity.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }

                        if (mPageNum != startNo || !TextUtils.equals(requestSiteId, mSiteId) || requestSiteType != mSiteType) {
                            return;
                        }
                        showContent();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        // Page 1 replaces the list, and lastItemTime is set to null so the first
                        // record opens a new section.
                        if (startNo <= 1) {
                            lastItemTime = null;
                            items.clear();
                        }

                        // A missing total or a total of 0 keeps the previously known count instead of overwriting it.
                        mExpressCount = response.getTotalCount() == null || response.getTotalCount() == 0 ? mExpressCount : response.getTotalCount();
                        List<Express> expresses = response.getExpressList();
                        if (expresses != null && expresses.size() > 0) {
                            for (Express express : expresses) {
                                //开始创建时间Item
                                String time = getTime(express.getCreateTime().substring(0, 10));

                                // A separator is added only when the day label differs from the
                                // previous record's label, including the last record of the
                                // previous page.
                                if (lastItemTime == null || !lastItemTime.equals(time)) {
                                    lastItemTime = time;
                                    items.add(new SeparatorItem(time + "(" + express.getTodayCount() + ")", 2));
                                }
                                //开始创建Express Item
                                items.add(new StoreExpressItem(express));
                            }
                        }
                        // An empty list swaps in the empty adapter, with text that depends on
                        // forSearch. Once rows arrive, the record adapter is restored.
                        if (items != null && items.size() == 0) {
                            showEmpty(forSearch?"查无结果,请重新搜索!":"暂无数据.");
                        }
                        if (items != null && items.size() > 0 && mEmptyShown) {
                            hideEmpty();
                        }
                        // Load-more is enabled only when the page came back full (size ≥ count,
                        // for example 10 of 10); a shorter page means there is nothing more to
                        // fetch.
                        if (response.getExpressList() != null && response.getExpressList().size() >= count) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }

                        adapter.notifyDataSetChanged();
                        // If a Parcelable has been stored as the list's tag, it is reapplied as
                        // the list state after the data change.
                        if (listView.getTag() != null) {
                            listView.onRestoreInstanceState((Parcelable) listView.getTag());
                        }
                        listView.setRefreshTime(df.format(System.currentTimeMillis()));
                        mLoadState = STATE_NONE;
                        // The header is removed first so it is never added twice. It is added
                        // again only when the total is greater than 0.
                        listView.removeHeaderView(headerView);
                        if (response == null || response.getTotalCount() == null || getActivity() == null) {
                            listView.removeHeaderView(headerView);
                            headerView.setVisibility(View.GONE);
                        } else {
                            if(response.getTotalCount() > 0){
                                headerView.setVisibility(View.VISIBLE);
                                listView.addHeaderView(headerView);
                            } else{
                                headerView.setVisibility(View.GONE);
                            }
                            tvTotalNum.setText(response.getTotalCount() + "");
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody responseBody) {
                        // Failures follow the same detach and stale-page checks as successes. A
                        // failure replaces the list with the error message, except a failed
                        // load-more, which keeps the rows and steps the page back for the retry.
                        if (isDetached() || getActivity() == null) {
                            return;
                        }
                        if (mPageNum != startNo || !TextUtils.equals(requestSiteId, mSiteId) || requestSiteType != mSiteType) {
                            return;
                        }
                        if (mLoadState == STATE_LOAD_MORE && mPageNum > 1) {
                            mPageNum--;
                        } else {
                            showEmpty(responseBody.getMsg());
                        }
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        hideLoading();
                        mLoadState = STATE_NONE;
                    }
                });

    }

    /**
     * Labels a date string: 今天 when compare_date with today returns 0, 昨天 when it returns 0
     * against yesterday, and otherwise TimeFormator's month-and-day text.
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
     * Replaces the list adapter with an EmptyDataAdapter that shows msg. When there is no activity
     * nothing happens, and mEmptyShown stays false.
     */
    public void showEmpty(String msg){
        if(getActivity()!=null){
            EmptyDataAdapter adapter = new EmptyDataAdapter(getActivity(), msg,
                    getActivity().getWindowManager(), 0);
            listView.setAdapter(adapter);
            mEmptyShown = true;
        }

    }

    /**
     * Attaches the record adapter again; items is unchanged.
     */
    public void hideEmpty(){
        listView.setAdapter(adapter);
        mEmptyShown = false;
    }

    /**
     * Stores the site used by the next request. It reloads only when the fragment is added;
     * otherwise the stored values are used by the refresh in initViews.
     */
    public void updateSite(String siteId,int siteType){
        mSiteId = siteId;
        mSiteType = siteType;
        if(isAdded()){
            refresh();
        }
    }

    /**
     * requireActivity throws when the fragment is not attached. A return of -1 means findTime is
     * left out of the request.
     */
    private int getFindTime(){
        if(requireActivity() instanceof DeliveryRecordListPagerActivity){
            return ((DeliveryRecordListPagerActivity) requireActivity()).getFindTime();
        }
        return -1;
    }

    /**
     * Skipped while a refresh is running. A load-more in flight does not block it, and the page
     * reset makes that load-more response stale.
     */
    public void tryToRefresh(){
        if(isAdded()){
            if(mLoadState!=STATE_REFRESHING){
                refresh();
            }
        }
    }
}
