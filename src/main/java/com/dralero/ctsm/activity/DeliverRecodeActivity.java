/*
 * Shows a courier's delivery batches in a pinned-section list grouped by creation date, paging
 * them from the server and keeping them in MemoryStorage. doNet first draws whatever batches are
 * cached, then requests page 1. The response handler clears the list on page 1, turns load-more on
 * only when a full page came back, and rebuilds the rows through showBatches and getItems. An
 * EventBus cancel message opens a confirmation dialog whose callback runs retractBatch. A
 * successful retraction goes to delBatch, which removes the row, corrects same-day counts and
 * separator text, and requests the list again.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.DeliverRecodeActivity02;
import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.item.BatchItem;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ConfirmCancleExpressDialog;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class DeliverRecodeActivity extends BaseActivity {
    private PinnedSectionListView listView;
    private DeliverRecodeAdapter adapter;
    /**
     * Next page to request: set to 1 by doNet and onRefresh, and incremented by onResponse only
     * when the request used the page size mCount.
     */
    private int mPageNum = 1;
    /**
     * Page size for normal paging; onResponse also compares against it to tell paging requests
     * from the single-record request made by delBatch.
     */
    private int mCount = 10;
    /**
     * Previous batch seen by getItems while grouping rows by date; showBatches sets it to null so
     * the first batch of a rebuild gets a separator.
     */
    private Batch mBatch = null;
    /**
     * Rows handed to the adapter in initComponent; every change here is followed by
     * notifyDataSetChanged so the list redraws.
     */
    private List<Item> items = new ArrayList<Item>();

    /**
     * Reacts only to the express-cancel message; other message kinds are ignored.
     */
    @Subscribe
    public void onEventMainThread(EventBusMessage message){
        if (message.what == EventBusMessage.EVENTBUS_MSG_EXPRESS_CANCLE) {
            // 弹出确认框
            Bundle bundle = message.obj;
            String batchId = bundle.getString("batchId");
            final String siteName = bundle.getString("siteName");
            final int expressNum = bundle.getInt("expressNum");
            final String siteId = bundle.getString("siteId");
            // siteName and expressNum are captured from the bundle so the retraction toasts can
            // name the site and parcel count, while siteId and expressSeq come back from the
            // dialog callback.
            ConfirmCancleExpressDialog dialog = new ConfirmCancleExpressDialog(this,
                    siteName, expressNum, batchId, siteId);
            dialog.setDoCancle(new ConfirmCancleExpressDialog.DoCancle() {

                @Override
                public void cancle(String siteId, String expressSeq) {
                    retractBatch(siteId, expressSeq, siteName, expressNum);
                }
            });
            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    @Override
    public void initComponent() {
        View top = findViewById(R.id.tv_user_icon_msg);
        listView = (PinnedSectionListView) findViewById(R.id.plv_show);
        // The red indicator view follows the application-wide isShowRed flag at the time the
        // screen is built.
        if (CTSMApplication.getInstance().isShowRed) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }
        adapter = new DeliverRecodeAdapter(this,items);
        listView.setAdapter(adapter);
        // Load-more stays off until a response returns a full page.
        listView.setPullLoadEnable(false);
    }

    @Override
    public void showEmpty(String info) {
        // The empty state works by swapping in a separate adapter; hideEmpty puts the batch
        // adapter back, so both must be used in pairs.
        EmptyDataAdapter emptyAdapter = new EmptyDataAdapter(this,info,getWindowManager(),0);
        listView.setAdapter(emptyAdapter);
    }

    public void hideEmpty() {
        listView.setAdapter(adapter);
    }

    @Override
    public void doNet() {
        // 设置标题
        setTitle("投递记录");
        setRightBtnText("待领取");
        // 首先读内存
        showLocalBatches();
        mPageNum = 1;
        // 从服务器获取数据
        showLoading();
        getCourierBatchList(mPageNum, mCount);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.deliver_recode_layout;
    }

    @Override
    public void setListener() {
        setRighBtnOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(DeliverRecodeActivity.this,
                        "toudijilu_link_yuqijian");
                Intent tenmpIntent = new Intent();
                tenmpIntent.putExtra("currentItem", 0);
                tenmpIntent.setClass(DeliverRecodeActivity.this,
                        ExpressListActivity.class);
                startActivity(tenmpIntent);

            }
        });
        findViewById(R.id.layout_express_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DeliverRecodeActivity.this, ExpressSearchActivity.class));
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose adapter id is negative are not data rows and are ignored.
                long index = parent.getAdapter().getItemId(position);
                if ((int) index < 0) {
                    return;
                }
                if (items != null && items.size() > 0) {
                    // Position is shifted down by one to index items, because the first list
                    // position sits ahead of the data rows.
                    Item item = items.get(position - 1);
                    // Separator rows are skipped; only a batch row opens the detail screen,
                    // passing its Batch under the "info" key.
                    if (item instanceof BatchItem) {
                        Intent nextIntent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", ((BatchItem) item).getBatch());
                        nextIntent.putExtras(bundle);
                        nextIntent.setClass(DeliverRecodeActivity.this, DeliverRecodeActivity02.class);
                        startActivity(nextIntent);
                    }

                }

            };
        });

        listView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh resets to page 1 so the response clears both items and the cache before
                // showing fresh data.
                mPageNum = 1;
                getCourierBatchList(mPageNum,mCount);
            }

            @Override
            public void onLoadMore() {
                getCourierBatchList(mPageNum,mCount);
            }
        });
    }

    /**
     * 获取批次列表
     */
    private void getCourierBatchList(final int pageNum, final int count) {
        // The request carries the courier id, the page number and the number of records wanted.
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put("courierId", CTSMApplication.getInstance().getCourierId());
        arg.put("pageNum", pageNum);
        arg.put("count", count);
        new RequestClient<List<Batch>>(this).postRequest(AppInterface.dispatchGetCourierBatchListUrl(),
                new TypeToken<List<Batch>>() {
                }.getType(), arg, new PostCallBack<List<Batch>>() {

            @Override
            public void onResponse(List<Batch> batches) {
                showContent();
                // 展示批次信息
                if (pageNum == 1) {
                    listView.stopRefresh();
                    items.clear();
                    MemoryStorage.getInstance().clearBatch();
                    if (null != batches && batches.size() > 0) {
                        hideEmpty();
                    } else {
                        showEmpty("无投递记录");
                    }
                } else {
                    listView.stopLoadMore();
                }
                // Load-more is enabled only when at least count records returned, e.g. 10 of 10
                // enables it and 7 of 10 disables it; for delBatch's count-1 request a single
                // record enables it.
                if (null != batches && batches.size() >= count) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }
                showBatches(batches);
                // After every successful page response mPageNum points to the next page to request.
                if (count == mCount) {
                    mPageNum++;
                }
            }

            @Override
            public void onFailure(ResponseBody error) {
                // 隐藏等待框
                showContent();
                // This branch tests the field mPageNum rather than the requested pageNum to decide
                // between ending a refresh and ending a load-more.
                if (mPageNum == 1) {
                    listView.stopRefresh();
                    // 弹出错误信息
                    ToastTool.showToastShort(DeliverRecodeActivity.this,error.getMsg());
                } else {
                    listView.stopLoadMore();
                    ToastTool.showToastShort(DeliverRecodeActivity.this,
                            StringUtil.getStringValue(error.getMsg()));
                }
            }
        });
    }

    /**
     * 展示投递批次
     */
    private void showBatches(List<Batch> batches) {
        // A null or empty page leaves items untouched and only redraws.
        mBatch = null;
        if (null != batches && batches.size() > 0) {
            // Rows are rebuilt from whatever MemoryStorage returns after storing this page, not
            // from the page alone; items is cleared first so nothing is listed twice.
            MemoryStorage.getInstance().setBatch(batches);
            items.clear();
            items.addAll(getItems(MemoryStorage.getInstance().getBatch()));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取listview填充数据
     */
    private List<Item> getItems(List<Batch> batches) {
        // Builds rows in input order: a separator (type 2) before each run of batches sharing a
        // date, then one batch row (type 1) per batch. For example, batches dated D1, D1, D2 give
        // sep(D1), b1, b2, sep(D2), b3. The count in each separator comes from the first batch of
        // that date, and the date is the first 10 characters of createTime, so a shorter
        // createTime throws.
        List<Item> items = new ArrayList<Item>();
        if (null == batches) {
            return items;
        }
        for (Batch batch : batches) {
            // A leading separator is added only while mBatch is null, which showBatches guarantees
            // but showLocalBatches relies on the field's current value for.
            if (mBatch == null) {
                items.add(new SeparatorItem(parserData(batch.getCreateTime()
                        .substring(0, 10), batch.getTodayCount()), 2));
                mBatch = batch;
            } else {
                String date1 = batch.getCreateTime().substring(0, 10);// 日期
                String date2 = mBatch.getCreateTime().substring(0, 10);// 日期
                int dateCompare = TimeFormator.compare_date(date1, date2);
                if (dateCompare != 0) {
                    items.add(new SeparatorItem(parserData(date1, batch.getTodayCount()),
                            2));
                }
                mBatch = batch;
            }
            items.add(new BatchItem(1, batch));
        }
        return items;
    }

    /**
     * 转换日期
     */
    private String parserData(String date, int num) {
        // Produces the separator label: a today or yesterday word when the date matches, otherwise
        // a month-and-day form, followed by the count in parentheses, e.g. count 5 gives
        // "label(5)". delBatch parses this exact shape back by splitting at "(".
        StringBuilder result = new StringBuilder();
        String yesterday = TimeFormator.getYesterday();
        int today = TimeFormator.compare_data_info(date,
                TimeFormator.getToday());
        int yester = TimeFormator.compare_data_info(date, yesterday);
        if (today == 0) {
            result.append("今天");
        } else if (yester == 0) {
            result.append("昨天");
        } else {
            result.append(TimeFormator.getTimeMonthAndDay(date));
        }
        result.append("(").append(num).append(")");
        return result.toString();
    }

    /**
     * 读内存获取数据
     */
    private void showLocalBatches() {
        // Cached rows are added without clearing items, so this is meant for the first fill before
        // any network data.
        List<Batch> batches = MemoryStorage.getInstance().getBatch();
        if (null != batches && batches.size() > 0) {
            hideEmpty();
            items.addAll(getItems(batches));
            adapter.notifyDataSetChanged();
        } else {
            showEmpty("无投递记录");
        }
    }

    /**
     * 撤回批次
     */
    private void retractBatch(String siteId, final String expressSeq,
                              final String siteName, final int expressNum) {
        showLoading();
        Map<String, Object> arg = new HashMap<String, Object>();
        arg.put("courierId", CTSMApplication.getInstance().getCourierId());
        arg.put("siteId", siteId);
        arg.put("expressSeq", expressSeq);
        new RequestClient<Integer>(this).postRequest(
                AppInterface.dispatchRetractBatchUrl(), Integer.class, arg,
                new PostCallBack<Integer>() {

                    @Override
                    public void onResponse(Integer result) {
                        showContent();
                        // Result 1 means the batch was retracted and triggers delBatch; 2 and 3
                        // only report that the site already received or rejected it; any other
                        // value is silent.
                        switch (result) {
                            case 1:// 撤回成功
                                ToastTool.showToastShort(CTSMApplication.getInstance(),
                                        "成功撤回投递至" + siteName + "的" + expressNum
                                                + "件快递，可在自提件快递中查看。");
                                delBatch(expressSeq);
                                break;
                            case 2:
                                ToastTool.showToastShort(CTSMApplication.getInstance(),
                                        "您所投递的快递已被"
                                                + StringUtil
                                                .getStringValue(siteName)
                                                + "接收，无法撤回");
                                break;
                            case 3:
                                ToastTool.showToastShort(CTSMApplication.getInstance(),
                                        "您所投递的快递已被"
                                                + StringUtil
                                                .getStringValue(siteName)
                                                + "拒收，无法撤回");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody error) {
                        showContent();
                        ToastTool.showToastShort(DeliverRecodeActivity.this,error.getMsg());
                    }
                });

    }

    private void delBatch(String expressSeq) {
        SeparatorItem separatorItem = null;
        Batch mBatch = null;
        boolean needDel = false;
        // Tracks the most recent separator while scanning, so when the matching batch is found
        // this holds the separator of its date group.
        for (Item item : items) {
            if (item.type ==2) {
                separatorItem = (SeparatorItem) item;
            }
            if (item.type == 1) {
                BatchItem batchItem = (BatchItem) item;
                Batch batch = batchItem.getBatch();
                if (expressSeq.equals(batch.getExpressSeq())) {
                    items.remove(item);
                    MemoryStorage.getInstance().delBatch(batch);
                    needDel = true;
                    mBatch = batch;
                    // Breaking right after the remove is required, since continuing a for-each
                    // over a list changed this way throws ConcurrentModificationException.
                    break;
                }
            }
        }

        if (needDel) {
            // Every remaining batch on the same date has the removed batch's parcel count
            // subtracted, e.g. todayCount 8 minus expressCount 3 gives 5, and is written back to
            // the cache one batch at a time.
            for (Item item : items) {
                if (item.type == 1) {
                    BatchItem batchItem = (BatchItem) item;
                    Batch batch = batchItem.getBatch();
                    if (TimeFormator.compare_date(batch.getCreateTime()
                                    .substring(0, 10),
                            mBatch.getCreateTime().substring(0, 10)) == 0) {
                        batch.setTodayCount(batch.getTodayCount()
                                - mBatch.getExpressCount());
                        List<Batch> batches = new ArrayList<Batch>();
                        batches.add(batch);
                        MemoryStorage.getInstance().setBatch(batches);
                    }
                }
            }
            showLoading();
            // Load-more is turned off until the follow-up response decides again from its record
            // count.
            listView.setPullLoadEnable(false);
            // This request goes through the same response handler, so on success it also replaces
            // the rows; it fetches the one record that has moved up into the loaded range.
            getCourierBatchList((mPageNum - 1) * mCount, 1);
            // This runs before the asynchronous request answers. The label "label(8)" splits at
            // "(" into "label" and "8)", the ")" is stripped, and 8 minus 3 gives "label(5)"; a
            // result of zero or less removes the separator. Any parse failure is caught and only
            // printed, leaving the old text.
            if (separatorItem != null) {
                try {
                    String[] result = separatorItem.text.split("\\(");
                    String str = result[1].replaceAll("\\)", "");
                    int nextNum = Integer.parseInt(str) - mBatch.getExpressCount();
                    if (nextNum <= 0) {
                        items.remove(separatorItem);
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(result[0]).append("(").append(nextNum).append(")");
                        separatorItem.text = sb.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
