/*
 * Searches distribution records by the text typed, entered with the search button or scanned, and
 * lists them under one header per distribution day with pull-to-refresh and load-more. Every
 * search calls refresh, which resets to page 1 and asks the presenter. The presenter reports back
 * through executeOnLoadPage or executeOnLoadError with the page index it served, and answers for
 * any page other than mPageNum are ignored. Each row carries its own click listener that opens a
 * confirmation dialog. Confirming sends the record to the presenter, and executeOnConfirmSuccess
 * then reloads from page 1.
 */
package com.dralero.ctsm.activity.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.adapter.DistributeRecodeAdapter;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListPresenter;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DistributeRecordListView;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.store.DistributeRecord;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.item.StoreDistributeRecordItem;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetDistributeRecordListResponse;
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
 * Acts as the presenter's view for record pages and delivery confirmation; the
 * View.OnClickListener method it implements has an empty body.
 */
public class DistributeSearchRecordActivity extends BaseActivity<DistributeRecordListView, DistributeRecordListPresenter> implements DistributeRecordListView,View.OnClickListener{
    private PinnedSectionListView listView;
    private ClearEditText etSerach;
    private DistributeRecodeAdapter adapter;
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
     * Flat list mixing SeparatorItem day headers and StoreDistributeRecordItem rows; it is handed
     * to the adapter at creation, then cleared and appended in place before notifyDataSetChanged.
     */
    private List<Item> items = new ArrayList<Item>();
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 记录总数
     */
    private int mExpressCount = 0;

    /**
     * Label of the last day header added; page 1 resets it to null so the first row always gets a
     * header, and later pages keep it so a day spanning two pages gets one header.
     */
    private String lastItemTime = "";
    /**
     * Tracks whether the message adapter is installed, so a later page with rows restores the real
     * adapter.
     */
    private boolean mEmptyShown = false;
    private static final int REQUEST_CODE_SCAN = 100;

    @Override
    protected DistributeRecordListPresenter createPresenter() {
        return new DistributeRecordListPresenterImpl();
    }

    /**
     * Callers pass adapter.getCount() <= 0, so the loading dialog shows only while nothing is
     * listed.
     */
    private void refresh(boolean showLoadingDialog) {
        if (showLoadingDialog) showLoading();
        mLoadState = STATE_REFRESHING;
        mPageNum = 1;
        getCourierRecordList(1, mCount);
    }

    /**
     * Reads the trimmed field text on every call, so load-more follows the current text; the
     * leading numbers are fixed arguments passed as they stand.
     */
    private void getCourierRecordList(int pageIndex, int size) {
        String courierPhone = etSerach.getText().toString().trim();
        presenter.getDistributeList(-1,2,courierPhone ,pageIndex, size);
    }

    /**
     * Turns a day string into a header label: a match with today gives 今天, a match with yesterday
     * gives 昨天, otherwise TimeFormator's month-and-day text. Equal labels mean rows share a
     * header.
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
                Intent intent = new Intent(DistributeSearchRecordActivity.this, ScanCourierPhoneActivity3.class);
                startActivityForResult(intent, REQUEST_CODE_SCAN);

            }
        });

        // The search button follows the same path as the keyboard search action: an empty query
        // shows a toast and stops the list indicators, and any other query searches from page 1
        // and hides the keyboard.
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String resource = DistributeSearchRecordActivity.this.etSerach.getText().toString().trim();
                if (TextUtils.isEmpty(resource)) {
                    ToastTool.showToastShort(DistributeSearchRecordActivity.this, "请输入查询条件");
                    listView.stopLoadMore();
                    listView.stopRefresh();
                } else if (!TextUtils.isEmpty(resource)) {
                    refresh(adapter.getCount() <= 0);
                    hideInput();
                }
            }
        });

        // Returning false leaves the keyboard event unconsumed.
        etSerach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String reource = DistributeSearchRecordActivity.this.etSerach.getText().toString().trim();
                    if (TextUtils.isEmpty(reource)) {
                        ToastTool.showToastShort(DistributeSearchRecordActivity.this, "请输入查询条件");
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
        adapter = new DistributeRecodeAdapter(this, items);
        listView.setAdapter(adapter);
        // Load-more stays off until a full page arrives.
        listView.setPullLoadEnable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                // Only views tagged with a StoreDistributeRecordItem open the detail list, passing
                // the record under key_data; any other tag is ignored.
                if(tag!=null&&tag instanceof StoreDistributeRecordItem){
                    StoreDistributeRecordItem item = (StoreDistributeRecordItem) tag;
                    Intent intent = new Intent(DistributeSearchRecordActivity.this, DistributeRecordDetailListActivity.class);
                    intent.putExtra("key_data",item.getRecord());
                    startActivity(intent);
                }
            }
        });
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 without the loading dialog.
                mLoadState = STATE_REFRESHING;
                getCourierRecordList(mPageNum = 1, mCount);
            }

            @Override
            public void onLoadMore() {
                // A load-more during a refresh is cancelled, since the refresh resets the page and
                // the list.
                if(mLoadState == STATE_REFRESHING){
                    listView.stopLoadMore();
                    return;
                }
                mLoadState = STATE_LOAD_MORE;
                // Pre-increment, so the request index is the new mPageNum the callbacks check;
                // after page 2 this asks for 3.
                getCourierRecordList(++mPageNum, mCount);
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
        // Ignores an error for a page that is no longer current, for example after a refresh reset
        // to page 1.
        if (mPageNum != requestIndex) return;
        // The error text replaces the list adapter, except after a failed load-more, which keeps
        // the rows already loaded.
        if (mLoadState != STATE_LOAD_MORE) showEmpty(errorResult.getMsg());
        listView.stopLoadMore();
        listView.stopRefresh();
        hideLoading();
        // Steps back only after a failed load-more beyond page 1, so the next load-more asks for
        // the same page again; this reads mLoadState before the reset on the next line.
        if (mLoadState == STATE_LOAD_MORE && mPageNum > 1) mPageNum--;
        mLoadState = STATE_NONE;
    }

    /**
     * 获取页码为requestIndex的数据
     */
    @Override
    public void executeOnLoadPage(int requestIndex, GetDistributeRecordListResponse response) {
        // Ignores a page that is no longer current, so rows from a superseded request are never
        // appended.
        if (mPageNum != requestIndex) return;
        showContent();
        listView.stopLoadMore();
        listView.stopRefresh();
        // Page 1 rebuilds the list from scratch, including the header tracking.
        if (requestIndex <= 1) {
            lastItemTime = null;
            items.clear();
        }
        // A zero total keeps the previous count.
        mExpressCount = response.getTotal() == 0 ? mExpressCount : response.getTotal();
        List<DistributeRecord> list = response.getWaitDistributionSeqs();
        if (list != null && list.size() > 0) {
            // The record is final so each row's listener confirms its own record, not the last one
            // in the loop.
            for (final DistributeRecord express : list) {
                // Records are grouped by the first ten characters of the distribution time; a new
                // label adds a header such as 昨天(n), where n comes from getDayNum.
                String realTime = getTime(express.getDistributionTime().substring(0, 10));
                if (lastItemTime == null || !lastItemTime.equals(realTime)) {
                    lastItemTime = realTime;
                    String label = realTime + "("+express.getDayNum()+")";
                    items.add(new SeparatorItem(label,2));
                }
                items.add(new StoreDistributeRecordItem(express,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        handleConfirmRecord(express);
                    }
                }));
            }
        }
        // Shows the no-data message when the list is still empty after this page.
        if (items != null && items.size() == 0) {
            showEmpty("暂无数据.");
        }
        if (items != null && items.size() > 0 && mEmptyShown) {
            hideEmpty();
        }
        // A full page (10 or more records) enables load-more; fewer, say 4, marks the last page.
        if(response.getWaitDistributionSeqs()!=null&&response.getWaitDistributionSeqs().size()>=getPageSize()){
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

    @Override
    public void executeOnConfirmSuccess(DistributeRecord record) {
        // Reloads from page 1 after a confirmation, so the list reflects the confirmed record's
        // new state.
        refresh(adapter.getCount() <= 0);
    }

    /**
     * Asks whether the record was delivered. Cancel, a back press or a touch outside closes the
     * dialog without a request; confirm closes it and then sends the record to the presenter.
     */
    private void handleConfirmRecord(final DistributeRecord express){
        CommonAlertDialog dialog = new CommonAlertDialog(this);
        dialog.setTitle("温馨提示");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("是否确认送达？", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View contentView, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View contentView, DialogInterface dialog) {
                dialog.dismiss();
                presenter.requestConfirmDistribute(express);
            }
        });
        dialog.show();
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
        // 1.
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
     * Replaces the list's adapter with one showing only the message; the item list is untouched.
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
        return R.layout.activity_distribute_search_record;
    }
}
