/*
 * Shows a paged list of express records from the courier express-list endpoint, grouped under date
 * separator rows, with pull-to-refresh, load-more, a site filter and in-place updates from the
 * detail screen. Every load goes through getCourierExpressList, which posts the current page, site
 * and type, then replaces or appends to items and refreshes the shared adapter. The refresh,
 * load-more, site-picker and reload paths first set startNo, isLoadMore, isPull and lastItemTime,
 * and that method and its callbacks read these fields, so they must be set before each call. After
 * each response the tab title is sent to the host activity in a bundle.
 */
package com.dralero.ctsm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.dralero.ctsm.item.ExpressItem;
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

public class OverdueExpressFragment extends BaseFragment {


    private PinnedSectionListView listView;
    /**
     * One-based page number sent as pageNum; reset to 1 on refresh or site change and incremented
     * for load-more.
     */
    private int startNo = 1;
    /**
     * Page size sent as count; a response with at least this many records (10) means more pages
     * may exist.
     */
    private int pageNo = 10;

    private List<Item> items = new ArrayList<Item>();
    private DeliverRecodeAdapter adapter;

    /**
     * When true the response is appended to items instead of replacing them; only onLoadMore sets
     * it to true.
     */
    public boolean isLoadMore;
    /**
     * When true the next request skips the loading overlay, because the list's own refresh
     * indicator is already showing; every request clears it.
     */
    public boolean isPull;
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String mSiteId; //站点id
    private int mSiteType = 0; //站点类型
    private int mType;
    private BaseFragmentActivity activity;

    /**
     * Date label of the last separator added; it is kept across pages so a day that continues onto
     * the next page gets no second header, and it is cleared whenever the list restarts from page
     * 1.
     */
    private String lastItemTime = "";
    /**
     * Last nonzero total reported by the server, shown in the tab title.
     */
    private int mExpressCount;//快件总数

    /**
     * The type is read back in doNet and sent as findType, so it must be stored here before the
     * fragment loads.
     */
    public static BaseFragment getInstance(int type) {
        OverdueExpressFragment fragment = new OverdueExpressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getContentViewResource() {
        return R.layout.over_time_express_activity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseFragmentActivity; loading, content and tab-title calls all go
        // through this reference.
        this.activity = (BaseFragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network callbacks arriving after detach return early instead of touching
        // the view.
        this.activity = null;
    }

    @Override
    public void initComponent() {
        listView = (PinnedSectionListView) this.getView().findViewById(R.id.plv_show);
        // Load-more stays off until a full page arrives.
        listView.setPullLoadEnable(false);
        adapter = new DeliverRecodeAdapter(this.getActivity(), items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                isLoadMore = false;
                startNo = 1;
                lastItemTime = "";
                isPull = true;
                // The scroll position is kept in the view tag and restored after the adapter is
                // notified in onResponse, so the list does not jump.
                Parcelable state = listView.onSaveInstanceState();
                listView.setTag(state);
                getCourierExpressList();
            }

            @Override
            public void onLoadMore() {
                Parcelable state = listView.onSaveInstanceState();
                listView.setTag(state);
                isLoadMore = true;
                // Advanced before the request; onFailure steps it back if the page fails.
                startNo++;
                isPull = true;
                getCourierExpressList();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Object obj = view.getTag();
                if (obj instanceof ExpressItem) {
                    Express express = ((ExpressItem) obj).getExpress();
                    if (express.getExpressStatus() == 18) {
                        //等待录入的件不能进详情
                        ToastTool.showToastShort(getContext(), "此件正等待录入");
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ExpressDetailActivity.class);
                    intent.putExtra("expressId", express.getExpressId());
                    intent.putExtra("siteType", express.getSiteType());
                    // Request code 111 lets onActivityResult patch this record with the phone and
                    // message status returned by the detail screen.
                    startActivityForResult(intent, 111);
                }
            }
        });

    }

    @Override
    public void setListener() {
    }

    /**
     * Swaps in a placeholder adapter; hideEmpty puts the list adapter back, and items is left
     * untouched.
     */
    public void showEmpty(String emptyResult) {
        if (getActivity() == null) {
            return;
        }
        EmptyDataAdapter adapter = new EmptyDataAdapter(getActivity(), emptyResult, getActivity().getWindowManager(),
                Gravity.TOP);
        listView.setAdapter(adapter);
    }

    public void hideEmpty() {
        listView.setAdapter(adapter);
    }

    @Override
    public void doNet() {
        // The type comes only from the arguments set in getInstance.
        mType = getArguments().getInt("type");
        getCourierExpressList();
    }

    /**
     * An empty list shows 0 even if mExpressCount still holds an earlier total, since that field
     * keeps its last nonzero value.
     */
    private Bundle getTabBundle() {
        //更新tab标题
        if (items.size() == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("overdue", "已逾期" + "(" + 0 + ")");
            return bundle;
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("overdue", "已逾期" + "(" + mExpressCount + ")");
            return bundle;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.submit) {
            // Leaves the loading overlay on for the reload that follows a site pick.
            isPull = false;

            Intent intent = new Intent();
            intent.setClass(getActivity(), AllDotActivity.class);
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A picked site restarts paging from page 1 and replaces the list for the new siteId and
        // siteType.
        if (requestCode == 101 && resultCode == 1) {
            lastItemTime = "";
            AllDotItem item = (AllDotItem) data.getSerializableExtra("info");
            mSiteType = item.getDotType();
            mSiteId = item.getDotId();
            startNo = 1;
            isLoadMore = false;
            //加载数据
            getCourierExpressList();
        }
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            if (items == null || data == null) {
                return;
            }
            for (Item item : items) {
                if (item instanceof ExpressItem) {
                    ExpressItem expressItem = (ExpressItem) item;
                    Express express = expressItem.getExpress();
                    // Stops at the first record whose id matches; a missing status extra is stored
                    // as -1.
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
    }

    private void getCourierExpressList() {
        // Only user-initiated pulls skip the overlay; the first load, a site change and a reload
        // after failure show it.
        if (!isPull) {
            if (activity != null) {
                activity.showLoading();
            }

        }
        // Reset here so that a later call shows the overlay unless a pull sets the flag again.
        isPull = false;
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("siteType", mSiteType);
        params.put("siteId", mSiteId);
        params.put("pageNum", startNo);
        params.put("count", pageNo);
        params.put("findType", mType);
        String url = AppInterface.dispatchGetCourierExpressListUrl();
        RequestClient<ExpressList> client = new RequestClient<>(activity);
        client.postRequest(url, ExpressList.class, params, new PostCallBack<ExpressList>() {
            @Override
            public void onResponse(ExpressList response) {
                if (activity == null) {
                    return;
                }
                activity.showContent();
                listView.stopLoadMore();
                listView.stopRefresh();
                // Refresh and site change replace the list; load-more appends to it.
                if (!isLoadMore) {
                    items.clear();
                }

                // A total of 0 keeps the previous count, so 25 stays 25 when a later page reports
                // 0.
                mExpressCount = response.getTotalCount() == 0 ? mExpressCount : response.getTotalCount();

                List<Express> express = response.getExpressList();
                if (express != null && express.size() > 0) {
                    for (Express data : express) {
                        // The first ten characters of the creation time give the day, which
                        // getTime turns into a label; two records from the same day add one
                        // header, such as "今天(3)" with the server's todayCount, followed by both
                        // rows.
                        String time = getTime(data.getCreateTime().substring(0, 10));
                        if (lastItemTime == null || !lastItemTime.equals(time)) {
                            lastItemTime = time;
                            items.add(new SeparatorItem(time + "(" + data.getTodayCount() + ")", 2));
                        }
                        items.add(new ExpressItem(data));
                    }
                }
                if (items != null && items.size() == 0) {
                    showEmpty("查无结果,请重新搜索!");
                }
                if (items != null && items.size() > 0) {
                    hideEmpty();
                }
                // With a page size of 10, a page of 10 records enables load-more and a page of 7
                // disables it.
                if (response.getExpressList() != null && response.getExpressList().size() >= pageNo) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
                // Restores the position saved by onRefresh or onLoadMore; the tag is never
                // cleared, so later loads reuse the last saved state.
                if (listView.getTag() != null) {
                    listView.onRestoreInstanceState((Parcelable) listView.getTag());
                }

                listView.setRefreshTime(df.format(System.currentTimeMillis()));
                activity.updateActivityMessage(getTabBundle());
            }

            @Override
            public void onFailure(final ResponseBody response) {
                if (activity == null) {
                    return;
                }
                //失败处理
                if (isLoadMore) {
                    // Undoes the advance so the failed page is requested again; onReload advances
                    // it again before retrying.
                    startNo--;
                }
                ToastTool.showToastShort(activity, response.getMsg());
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        if (isLoadMore) {
                            startNo++;
                        }
                        getCourierExpressList();
                    }
                }, "");
                listView.stopLoadMore();
                listView.stopRefresh();
            }
        });
    }

    /**
     * 时间处理转化
     */
    private String getTime(String date) {
        // Today and yesterday get words; older days are formatted by
        // TimeFormator.getTimeMonthAndDay.
        StringBuilder time = new StringBuilder();
        String yesterday = TimeFormator.getYesterday();
        int isToday = TimeFormator.compare_date(date, TimeFormator.getToday());
        int isLast = TimeFormator.compare_date(date, yesterday);

        // A result of 0 from compare_date against today's date selects the "today" label, and the
        // yesterday check runs only when that fails.
        if (isToday == 0) {
            time.append("今天");
        } else if (isLast == 0) {
            time.append("昨天");
        } else {
            time.append(TimeFormator.getTimeMonthAndDay(date));
        }
        return time.toString();
    }
}
