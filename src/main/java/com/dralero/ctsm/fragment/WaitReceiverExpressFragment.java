/*
 * Shows a paged, day-grouped list of the courier's express items in a pinned-section list with
 * pull-to-refresh and load-more. doNet reads the type argument and posts a paged request filtered
 * by courier, site and type. The response handler turns the result into a day separator row
 * followed by item rows, then sends a tab label with the total count to the host activity. Refresh
 * and site selection restart from page one, while load-more moves to the next page. Results from
 * the detail screen and event-bus strings update single rows in place.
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

public class WaitReceiverExpressFragment extends BaseFragment {

    /**
     * Static, so every instance shares it; getCourierExpressList copies it into a final local
     * before posting, so the callbacks see the mode in force when the request was made.
     */
    public static boolean isLoadMore = false;
    private PinnedSectionListView listView;
    private BaseFragmentActivity activity;

    /**
     * One-based page number sent as pageNum. Refresh and site change reset it to 1, load-more
     * increments it, and a failed load-more rolls it back.
     */
    private int startNo = 1;// 起始页数
    /**
     * Page size sent as count; a response with at least this many entries turns load-more on.
     */
    private int pageNo = 10;// 分页个数
    /**
     * Shared with the adapter and holds both separator and express rows, so it must be changed
     * before notifyDataSetChanged.
     */
    private List<Item> items = new ArrayList<Item>();
    private DeliverRecodeAdapter adapter;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * True while the list's own pull indicator is visible, so the next request skips the full
     * loading view; getCourierExpressList clears it after reading it.
     */
    public boolean isPull = false;
    private int mType;
    /**
     * Total reported by the server; a response with a zero total keeps the previous value.
     */
    private int mExpressCount = 0;
    /**
     * Day label of the last separator added. It persists across load-more pages and is reset to
     * empty on refresh or site change, so the first item after a reset always gets a separator.
     */
    private String lastItemTime = "";
    private int mSiteType = 0;
    /**
     * Null until a site is picked, and sent as null in the request until then.
     */
    private String mSiteId;

    @Override
    public int getContentViewResource() {
        return R.layout.over_time_express_activity;
    }

    /**
     * 创建带类型参数的fragment
     */
    public static BaseFragment getInstance(int type) {
        System.out.println("---------getInstance" + type);
        WaitReceiverExpressFragment testFragment = new WaitReceiverExpressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        testFragment.setArguments(bundle);
        return testFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseFragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void initComponent() {
        listView = (PinnedSectionListView) getView().findViewById(R.id.plv_show);
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);
        adapter = new DeliverRecodeAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                isLoadMore = false;
                startNo = 1;
                lastItemTime = "";
                isPull = true;
                // Saves the scroll state in the view tag so the response handler can restore the
                // position after the adapter is refreshed.
                Parcelable state = listView.onSaveInstanceState();
                listView.setTag(state);
                getCourierExpressList();
            }

            @Override
            public void onLoadMore() {
                Parcelable state = listView.onSaveInstanceState();
                listView.setTag(state);
                isLoadMore = true;
                startNo++;
                isPull = true;
                getCourierExpressList();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = view.getTag();
                if (obj instanceof ExpressItem) {
                    Express express = ((ExpressItem) obj).getExpress();
                    // Items with status 18 only show a toast and never open the detail screen.
                    if (express.getExpressStatus() == 18) {
                        ToastTool.showToastShort(getContext(), "此件正等待录入");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ExpressDetailActivity.class);
                    intent.putExtra("expressId", express.getExpressId());
                    intent.putExtra("siteType", express.getSiteType());
                    // Request code 111 lets onActivityResult copy the edited phone and message
                    // status back into the matching row.
                    startActivityForResult(intent, 111);
                }
            }
        });
    }

    /**
     * Replaces the list adapter with an empty-message adapter; if building it throws, the text is
     * shown as a toast instead. hideEmpty switches back to the main adapter.
     */
    public void showEmpty(String text) {
        try {
            EmptyDataAdapter adpter = new EmptyDataAdapter(getActivity(), text, getActivity().getWindowManager(),
                    Gravity.TOP);
            listView.setAdapter(adpter);
        } catch (Exception e) {
            ToastTool.showToastShort(getActivity(), text);
        }
    }

    public void hideEmpty() {
        listView.setAdapter(adapter);
    }

    /**
     * 接收eventBus数据
     */
    @Subscribe
    @Override
    public void onEventMainThread(String event) {
        // Expects comma-separated fields: an express id, then phone, sms state, slot, address and
        // state at indices 1 to 5. Empty fields leave the row's value unchanged, and only the
        // first OverTimeExpressItem whose id matches is updated.
        String info[] = event.split(",");
        System.out.println("---------" + event);
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof OverTimeExpressItem) {
                OverTimeExpressItem overTime = (OverTimeExpressItem) items.get(i);
                if (info[0].equals(overTime.getExpressId())) {
                    String num = StringUtil.getArrayInfoByIndex(info, 1);
                    if (!TextUtils.isEmpty(num))
                        overTime.setPhoneNum(num);

                    num = StringUtil.getArrayInfoByIndex(info, 2);
                    if (!TextUtils.isEmpty(num))
                        overTime.setSmsState(num);
                    num = StringUtil.getArrayInfoByIndex(info, 3);
                    if (!TextUtils.isEmpty(num))
                        overTime.setKuWeiNum(num);
                    num = StringUtil.getArrayInfoByIndex(info, 4);
                    if (!TextUtils.isEmpty(num))
                        overTime.setAddress(num);
                    num = StringUtil.getArrayInfoByIndex(info, 5);
                    if (!TextUtils.isEmpty(num))
                        overTime.setExpressState(num);
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doNet() {
        // The type must come from the arguments set in getInstance before the first request,
        // because it is sent as findType.
        mType = getArguments().getInt("type");
        getCourierExpressList();
    }

    private Bundle getTabBundle() {
        // An empty list always shows a count of 0. Otherwise the server total is used, for example
        // "待领取(25)" when the total is 25.
        if (items.size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("receiver", "待领取" + "(0)");
            return bundle;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("receiver", "待领取" + "(" + mExpressCount + ")");
            return bundle;
        }
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.submit:
            // Clearing isPull makes the reload after site selection show the full loading view.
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
        // A site-picker result of 1 switches the site filter and reloads page 1 from scratch, with
        // a new first separator.
        if (requestCode == 101 && resultCode == 1) {
            lastItemTime = "";
            AllDotItem atItem = (AllDotItem) data.getSerializableExtra("info");
            mSiteType = atItem.getDotType();
            mSiteId = atItem.getDotId();
            startNo = 1;
            isLoadMore = false;
            getCourierExpressList();
        }
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (items == null || data == null)
                return;
            // Matches on expressId and updates only the first matching row.
            for (Item item : items) {
                if (item instanceof ExpressItem) {
                    Express express = ((ExpressItem) item).getExpress();
                    String expressId = data.getStringExtra("expressId");
                    if (express.getExpressId().equals(expressId)) {
                        express.setCustomerPhone(data.getStringExtra("customerPhone"));
                        // Falls back to -1 when the result has no message status.
                        express.setMsgSendStatus(data.getIntExtra("msgSendStatus", -1));
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }
    }

    private void getCourierExpressList() {
        // The blocking loading view appears only for requests not started by a pull gesture.
        if (!isPull) {
            if (activity != null) {
                activity.showLoading();
            }
        }
        isPull = false;
        Map<String, Object> requestMap = new HashMap<String, Object>();
        requestMap.put("courierId", CTSMApplication.getInstance().getCourierId());
        requestMap.put("siteType", mSiteType);
        requestMap.put("siteId", mSiteId);
        requestMap.put("pageNum", startNo);
        requestMap.put("count", pageNo);
        requestMap.put("findType", mType);
        // The callbacks use this snapshot because the static flag may change before the response
        // arrives.
        final boolean loadMore = isLoadMore;
        RequestClient client = new RequestClient<ExpressList>(activity);
        client.postRequest(AppInterface.dispatchGetCourierExpressListUrl(), ExpressList.class, requestMap,
                new PostCallBack<ExpressList>() {

                    @Override
                    public void onResponse(ExpressList response) {
                        // A response that arrives after the fragment is detached is dropped.
                        if (activity == null)
                            return;
                        activity.showContent();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                        // Refresh and first loads replace the list; load-more appends to it.
                        if (!loadMore) {
                            items.clear();
                        }

                        // For example, with a previous total of 25, a response reporting 0 keeps
                        // 25 and a response reporting 30 sets 30.
                        mExpressCount = response.getTotalCount() == 0 ? mExpressCount : response.getTotalCount();

                        List<Express> mExpressList = response.getExpressList();
                        if (mExpressList != null && mExpressList.size() > 0) {

                            for (Express express : mExpressList) {

                                // Groups on the first ten characters of createTime, the yyyy-MM-dd
                                // part. The label is then converted to today, yesterday or a
                                // month-day form.
                                String time = getTime(express.getCreateTime().substring(0, 10));
                                // A page that continues the previous page's day adds no new
                                // separator. The separator's count comes from the todayCount of
                                // the first item of that day, for example "今天(3)".
                                if (lastItemTime == null || !lastItemTime.equals(time)) {
                                    lastItemTime = time;
                                    items.add(new SeparatorItem(time + "(" + express.getTodayCount() + ")",
                                            2));

                                }
                                items.add(new ExpressItem(express));
                            }
                        }
                        if (items != null && items.size() == 0) {
                            showEmpty("查无结果,请重新搜索!");
                        }
                        if (items != null && items.size() > 0) {
                            hideEmpty();
                        }
                        // A full page suggests more data. With pageNo 10, a page of 10 enables
                        // load-more and a page of 7 disables it.
                        if (response.getExpressList() != null && response.getExpressList().size() >= pageNo)
                            listView.setPullLoadEnable(true);
                        else
                            listView.setPullLoadEnable(false);
                        adapter.notifyDataSetChanged();
                        // Restores the scroll position saved by the last refresh or load-more so
                        // the list does not jump to the top.
                        if (listView.getTag() != null) {
                            listView.onRestoreInstanceState((Parcelable) listView.getTag());
                        }

                        listView.setRefreshTime(df.format(System.currentTimeMillis()));

                        // Passes the count label to the host activity, for example to update a tab
                        // title.
                        activity.updateActivityMessage(getTabBundle());

                    }

                    @Override
                    public void onFailure(ResponseBody error) {
                        if (activity == null)
                            return;
                        ToastTool.showToastShort(activity, error.getMsg());
                        // Rolls back the page so a retry asks for the same page. If loading page 3
                        // fails, startNo drops back to 2, and onReload raises it to 3 again.
                        if (loadMore)
                            startNo--;
                        showLoadError(new ReloadListener() {

                            @Override
                            public void onReload() {
                                if (loadMore)
                                    startNo++;
                                // Restores the shared flag so the retry appends or replaces the
                                // list the same way as the failed request.
                                isLoadMore = loadMore;
                                getCourierExpressList();
                            }
                        }, "");
                        // 数据请求完毕,收起上拉加载更多
                        listView.stopLoadMore();
                        listView.stopRefresh();

                    }
                });

    }

    /*
     * 格式转换
     */
    private String getTime(String str) {
        // Compares the date string with today and yesterday from TimeFormator. A match returns 今天
        // or 昨天; any other date is formatted as month and day.
        StringBuilder sb = new StringBuilder();
        String yesterDay = TimeFormator.getYesterday();
        int todayResult = TimeFormator.compare_date(str, TimeFormator.getToday());
        int yesterdayResult = TimeFormator.compare_date(str, yesterDay);
        if (todayResult == 0) {

            sb.append("今天");
        } else if (yesterdayResult == 0) {

            sb.append("昨天");
        } else {
            String date = TimeFormator.getTimeMonthAndDay(str);
            sb.append(date);
        }
        return sb.toString();
    }

}
