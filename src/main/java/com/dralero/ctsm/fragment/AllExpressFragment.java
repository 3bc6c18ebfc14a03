/*
 * Shows a courier's express list in a pinned-section list, fetched page by page from the server
 * and grouped under day separators. doNet reads the "type" argument set by getInstance and makes
 * the first request. Pull-to-refresh, load-more, a pickup point chosen in AllDotActivity and the
 * reload button all call getCourierExpressList again, which reads the shared paging fields
 * startNo, isLoadMore, isPull, mSiteType and mSiteId. Each reply either replaces or extends items,
 * which backs DeliverRecodeAdapter, and showEmpty swaps in an empty-state adapter when items ends
 * up empty. Results from the detail screen and string events change single entries in place and
 * redraw the list.
 */
package com.dralero.ctsm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.AllDotActivity;
import com.dralero.ctsm.activity.ExpressDetailActivity;
import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseFragment;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.bean.ExpressList;
import com.dralero.ctsm.bean.OverTimeExpressItem;
import com.dralero.ctsm.item.ExpressItem;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class AllExpressFragment extends BaseFragment {
    /**
     * Page number sent as pageNum, with 1 as the first page; refresh and a new pickup point reset
     * it to 1, load-more adds one, and a failed load-more takes that one back.
     */
    private int startNo = 1;
    /**
     * Page size, sent as count; a reply with at least this many entries (10) turns load-more on,
     * and a shorter one turns it off.
     */
    private int pageNo = 10;
    /**
     * Static, so every instance shares it; tells the next request whether to append to the list
     * (true) or replace it.
     */
    public static boolean isLoadMore;
    private BaseFragmentActivity activity;
    private DeliverRecodeAdapter adapter;
    private List<Item> items = new ArrayList<Item>();
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Day label of the last separator added. It is cleared whenever the list restarts from page
     * one so the first entry gets a header again, but kept across load-more so a day that spans
     * two pages gets only one header.
     */
    private String lastItemTime = "";
    private PinnedSectionListView listView;
    /**
     * List kind taken from the "type" argument and sent as findType.
     */
    private int mType;
    /**
     * Last non-zero total count reported by the server.
     */
    private int mExpressCount;
    /**
     * 取件点类型
     */
    private int mSiteType = 0;
    /**
     * 取件点ID
     */
    private String mSiteId;
    /**
     * 下拉刷新或加载更多时为true，此时不显示加载框
     */
    public boolean isPull;

    /**
     * Attaches the "type" argument that doNet reads; a fragment created without it has null
     * arguments there.
     */
    public static BaseFragment getInstance(int type) {
        AllExpressFragment fragment = new AllExpressFragment();
        Bundle data = new Bundle();
        data.putInt("type", type);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the loading and content switching; the cast throws ClassCastException if the
        // host is not a BaseFragmentActivity.
        this.activity = (BaseFragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network callbacks arriving after detach return early and do not touch
        // the old activity.
        this.activity = null;
    }

    @Override
    public void setListener() {
    }

    @Override
    public void initComponent() {
        listView = (PinnedSectionListView) getView().findViewById(R.id.plv_show);
        // Load-more stays off until a full page has arrived.
        listView.setPullLoadEnable(false);
        adapter = new DeliverRecodeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                isLoadMore = false;
                startNo = 1;
                lastItemTime = "";
                // isPull true makes getCourierExpressList skip the loading dialog, because the
                // list shows its own pull header.
                isPull = true;
                // The scroll state is kept in the view's tag and restored after the reply redraws
                // the list, so the visible position does not jump.
                Parcelable parcelable = listView.onSaveInstanceState();
                listView.setTag(parcelable);
                getCourierExpressList();
            }

            @Override
            public void onLoadMore() {
                Parcelable parcelable = listView.onSaveInstanceState();
                listView.setTag(parcelable);
                isLoadMore = true;
                // Asks for the next page and appends it; the failure path undoes this increment.
                startNo++;
                isPull = true;
                getCourierExpressList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                if (tag instanceof ExpressItem) {
                    Express express = ((ExpressItem) tag).getExpress();
                    // Entries with status 18 only show a toast. All others open the detail screen
                    // with request code 111, and onActivityResult applies that screen's result.
                    if (express.getExpressStatus() == 18) {
                        ToastTool.showToastShort(getContext(), "此件正等待录入");
                    } else {
                        Intent intent = new Intent(getActivity(), ExpressDetailActivity.class);
                        intent.putExtra("expressId", express.getExpressId());
                        intent.putExtra("siteType", express.getSiteType());
                        startActivityForResult(intent, 111);
                    }
                }
            }
        });
    }

    /**
     * 显示空布局
     */
    public void showEmpty(String info) {
        //是否显示空数据和刷新
        EmptyDataAdapter adapterEmpty = new EmptyDataAdapter(getActivity(), info, getActivity().getWindowManager(),
                Gravity.TOP);
        // Replaces only the list adapter, so items stay untouched until hideEmpty puts the real
        // adapter back.
        listView.setAdapter(adapterEmpty);
    }

    /**
     * 隐藏空布局
     */
    public void hideEmpty() {
        //是否显示空数据和刷新
        listView.setAdapter(adapter);
    }

    @Override
    @Subscribe
    public void onEventMainThread(String msg) {
        // The message is comma-separated: the express id, then phoneNum, smsState, kuWeiNum,
        // address and expressState at indexes 1 to 5. Only non-empty fields overwrite, and only
        // the first matching OverTimeExpressItem changes; for example "A1,,2" sets just the
        // smsState of item A1.
        String[] split = msg.split(",");
        System.out.println("---------" + msg);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof OverTimeExpressItem) {
                OverTimeExpressItem expressItem = (OverTimeExpressItem) items.get(i);
                if (split[0].equals(expressItem.getExpressId())) {
                    String phoneNum = StringUtil.getArrayInfoByIndex(split, 1);
                    if (!TextUtils.isEmpty(phoneNum)) {
                        expressItem.setPhoneNum(phoneNum);
                    }
                    String smsState = StringUtil.getArrayInfoByIndex(split, 2);
                    if (!TextUtils.isEmpty(smsState)) {
                        expressItem.setSmsState(smsState);
                    }
                    String kuWeiNum = StringUtil.getArrayInfoByIndex(split, 3);
                    if (!TextUtils.isEmpty(kuWeiNum)) {
                        expressItem.setKuWeiNum(kuWeiNum);
                    }
                    String address = StringUtil.getArrayInfoByIndex(split, 4);
                    if (!TextUtils.isEmpty(address)) {
                        expressItem.setAddress(address);
                    }
                    String expressState = StringUtil.getArrayInfoByIndex(split, 5);
                    if (!TextUtils.isEmpty(expressState)) {
                        expressItem.setExpressState(expressState);
                    }
                    break;
                }
            }
        }
        // Redraws even when no entry matched.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getContentViewResource() {
        return R.layout.over_time_express_activity;
    }

    @Override
    public void doNet() {
        // The type must be read before the first request because the request sends it as findType.
        mType = getArguments().getInt("type");
        getCourierExpressList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit://选择要查询的取件点
                // The request that follows the pick runs from onActivityResult, and clearing
                // isPull makes it show the loading dialog.
                isPull = false;
                Intent intent = new Intent();
                intent.setClass(getActivity(), AllDotActivity.class);
                startActivityForResult(intent, 101);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A pickup point was picked (result code 1). Its type and id filter all later requests,
        // and the list restarts from page one, replacing the current entries.
        if (requestCode == 101 && resultCode == 1) {
            lastItemTime = "";
            AllDotItem item = (AllDotItem) data.getSerializableExtra("info");
            mSiteType = item.getDotType();
            mSiteId = item.getDotId();
            //取件点更改之后查询第一页的数据
            startNo = 1;
            isLoadMore = false;
            getCourierExpressList();
        }
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (items == null || data == null) return;
            for (Item item : items) {
                if (!(item instanceof ExpressItem)) continue;
                Express express = ((ExpressItem) item).getExpress();
                // Only the first express with the returned id is updated; msgSendStatus falls back
                // to -1 when the extra is absent.
                if (express.getExpressId().equals(data.getStringExtra("expressId"))) {
                    express.setCustomerPhone(data.getStringExtra("customerPhone"));
                    express.setMsgSendStatus(data.getIntExtra("msgSendStatus", -1));
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }
            }
        }
    }

    // 获得代收件列表
    private void getCourierExpressList() {
        // Pulls set isPull, so only non-pull loads show the dialog. It is reset right away, so the
        // next request shows the dialog unless a pull sets the flag again.
        if (!isPull) {
            if (null != activity) {
                activity.showLoading();
            }
        }
        isPull = false;
        // Copied into a final local because the static flag can change before the reply arrives,
        // and the callbacks must use the mode this request was sent with.
        final boolean loadMore = isLoadMore;
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("siteType", mSiteType);
        map.put("siteId", mSiteId);
        map.put("pageNum", startNo);
        map.put("count", pageNo);
        map.put("findType", mType);

        new RequestClient<ExpressList>(activity).postRequest(AppInterface.dispatchGetCourierExpressListUrl(),
                ExpressList.class, map, new PostCallBack<ExpressList>() {
                    @Override
                    public void onResponse(ExpressList infoData) {
                        // Replies that arrive after onDetach are dropped.
                        if (activity == null) return;
                        activity.showContent();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        // "刷新" or "加载更多" 标志位
                        if (!loadMore) {
                            // A refresh or a first page replaces the entries, while load-more
                            // appends to them.
                            items.clear();
                        }
                        // A total of 0 keeps the previous count; for example 25 followed by 0
                        // leaves 25.
                        mExpressCount = infoData.getTotalCount() == 0 ? mExpressCount : infoData.getTotalCount();
                        List<Express> list = infoData.getExpressList();
                        if (list != null && list.size() > 0) {
                            for (Express express : list) {
                                // The first 10 characters of createTime go through getTime to give
                                // a day label. A separator is added each time the label changes
                                // and carries that entry's todayCount; for example label L with
                                // todayCount 3 gives "L(3)".
                                String time = getTime(express.getCreateTime().substring(0, 10));
                                if (lastItemTime == null || !lastItemTime.equals(time)) {
                                    lastItemTime = time;
                                    items.add(new SeparatorItem(time + "(" + express.getTodayCount() + ")", 2));
                                }
                                ExpressItem item = new ExpressItem(express);
                                items.add(item);
                            }
                        }
                        // A list that is empty after the update shows the empty layout; otherwise
                        // the real adapter is restored.
                        if (items != null && items.size() == 0) {
                            showEmpty("查无结果,请重新搜索!");
                        }
                        if (items != null && items.size() > 0) {
                            hideEmpty();
                        }
                        // A short page means no more data: 10 entries with pageNo 10 enable
                        // load-more, and 7 disable it.
                        if (infoData.getExpressList() != null && infoData.getExpressList().size() >= pageNo) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        adapter.notifyDataSetChanged();
                        // Restores the scroll state that was saved when the pull started.
                        if(listView.getTag() != null){
                            Parcelable parcelable = (Parcelable) listView.getTag();
                            listView.onRestoreInstanceState(parcelable);
                        }
                        listView.setRefreshTime(df.format(System.currentTimeMillis()));
                    }

                    @Override
                    public void onFailure(ResponseBody responseBody) {
                        if (activity == null) return;
                        ToastTool.showToastShort(activity, responseBody.getMsg());
                        if (loadMore) {
                            // Undoes the load-more increment so a retry asks for the same page;
                            // for example startNo 3 becomes 2.
                            startNo--;
                        }
                        showLoadError(new ReloadListener() {
                            @Override
                            public void onReload() {
                                if (loadMore) {
                                    // The reload redoes the increment and restores the mode, so it
                                    // requests exactly the page that failed.
                                    startNo++;
                                }
                                isLoadMore = loadMore;
                                getCourierExpressList();
                            }
                        },"");

                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }
                });
    }

    /**
     * 获取格式时间
     *
     * @param date
     * @return
     */
    private String getTime(String date) {
        // The label is today or yesterday when TimeFormator.compare_date returns 0 against that
        // day; otherwise TimeFormator's month-and-day format is used.
        StringBuilder builder = new StringBuilder();
        String yesterday = TimeFormator.getYesterday();
        int today = TimeFormator.compare_date(date, TimeFormator.getToday());
        int yesterdayJudge = TimeFormator.compare_date(date, yesterday);
        if (today == 0) {
            builder.append("今天");
        } else if (yesterdayJudge == 0) {
            builder.append("昨天");
        } else {
            builder.append(TimeFormator.getTimeMonthAndDay(date));
        }
        return builder.toString();
    }

}
