/*
 * Runs a paged search over delivery records and lists the matches. A query comes from the launch
 * extra, the search button, the keyboard action or a scan result, and each is sent to
 * presenter.searchOrderList with pageNum and pageSize. The presenter answers through
 * executeOnSearchAllListSuccess or executeOnSearchAllListError, which update the adapter and stop
 * the refresh indicators. pageNum is the state these paths share: every new query resets it to 1,
 * load-more raises it, and a failed request lowers it again. Tapping a row opens the detail screen
 * for that row's express order id.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExpressSearchPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExpressSearchPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExpressSearchView;
import com.dralero.ctsm.adapter.DeliveryExpressSearchAdapter;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.network.response.GetDeliveryRecordListResult;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.zbar.ScanCourierPhoneActivity3;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class DeliveryExpressSearchActivity extends BaseActivity<DeliveryExpressSearchView, DeliveryExpressSearchPresenter> implements DeliveryExpressSearchView,View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView iv_scan;
    private ClearEditText et_search;
    private TextView btn_search;
    private DeliveryExpressSearchAdapter deliveryExpressSearchAdapter;
    //搜索框对应扫码进来
    private static final int REQUEST_CODE_SCAN_EXPRESS = 2;
    /**
     * 1-based page index sent with every search. It stays in step with the adapter: 1 means the
     * adapter's list is replaced, and any higher value means the page is appended.
     */
    private int pageNum = 1;
    /**
     * Besides being the request size, this is compared with the length of the returned page to
     * detect the last page.
     */
    private final int pageSize = 20;
    private TextView tv_header_back;
    /**
     * Holds only the most recently received page, not every row shown; the adapter keeps the full
     * list.
     */
    private List<ExceptionDelivery> loadItems;


    /**
     * With a null or empty scanInfo the screen opens with an empty field and runs no search.
     */
    public static void start(Context context,String scanInfo){
        Intent intent = new Intent(context,DeliveryExpressSearchActivity.class);
        intent.putExtra("scanInfo",scanInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        iv_scan = findViewById(R.id.iv_scan);
        et_search = findViewById(R.id.et_search);
        btn_search = findViewById(R.id.btn_search);
        tv_header_back = findViewById(R.id.tv_header_back);
        //初始化适配器
        initAdapter();
        //初始化Refresh
        initReFresh();
        initListener();
        // Runs after the views are looked up because it writes the launch value into et_search.
        searchInfo();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et_search.setFocusable(true);
                et_search.setFocusableInTouchMode(true);
                et_search.requestFocus(100);
                KeyBoardUtils.showKeyboard(et_search,DeliveryExpressSearchActivity.this);
            }
        },500);

    }

    private void searchInfo() {

        // The key must match the one written by start().
        String string = getIntent().getStringExtra("scanInfo");
        if (!TextUtils.isEmpty(string)){
            et_search.setText(string);
            // pageNum still has its initial value of 1, so this result replaces the list.
            presenter.searchOrderList(string,pageNum, pageSize);
        }
    }

    private void initListener() {
        btn_search.setOnClickListener(this);

        iv_scan.setOnClickListener(this);

        tv_header_back.setOnClickListener(this);

        //搜索框监听
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, Enter included, starts a fresh search from the first page.
                pageNum = 1;
                presenter.searchOrderList(et_search.getText().toString(),pageNum, pageSize);
                // Returning false leaves the action to the editor's default handling.
                return false;
            }
        });
    }

    private void initAdapter(){

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts with no data; the first successful search supplies the list through setNewData.
        deliveryExpressSearchAdapter = new DeliveryExpressSearchAdapter(R.layout.item_delivery_express_search, null);
        deliveryExpressSearchAdapter.bindToRecyclerView(recyclerView);
        deliveryExpressSearchAdapter.setEmptyView(R.layout.base_empty_view);
        recyclerView.setAdapter(deliveryExpressSearchAdapter);


        // The row is read from adapter.getData(), so positions stay correct after later pages have
        // been appended.
        deliveryExpressSearchAdapter.setOnItemClickListener((adapter,  view,  position)->{
            //根据单号查询
            DeliveryExpressDetailActivity.start(DeliveryExpressSearchActivity.this,((ExceptionDelivery)adapter.getData().get(position)).getExpressOrderId());
        });

    }

    private void initReFresh() {
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh runs the current text again from page 1 and hides the soft
                // keyboard.
                pageNum = 1;
                presenter.searchOrderList(et_search.getText().toString(),pageNum, pageSize);
                AbAppUtil.closeSoftInput(DeliveryExpressSearchActivity.this);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The counter is raised before the request. If the request fails,
                // executeOnSearchAllListError lowers it again, so the next load-more asks for the
                // same page.
                pageNum++;
                presenter.searchOrderList(et_search.getText().toString(),pageNum, pageSize);
                AbAppUtil.closeSoftInput(DeliveryExpressSearchActivity.this);
            }
        });

    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_express_search_layout;
    }

    @Override
    protected DeliveryExpressSearchPresenter createPresenter() {
        return new DeliveryExpressSearchPresenterImpl();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_scan://扫码
                startActivityForResult(new Intent(this,ScanCourierPhoneActivity3.class),REQUEST_CODE_SCAN_EXPRESS);
                break;
            case R.id.btn_search:
                // A button search always restarts at page 1.
                pageNum = 1;
                presenter.searchOrderList(et_search.getText().toString(),pageNum, pageSize);
                break;
            case R.id.tv_header_back:
                // The keyboard is hidden before finish() so it does not stay open over the
                // previous screen.
                KeyBoardUtils.hideKeyboard(et_search,this);
                finish();
                break;
        }
    }

    /**
     * Example: a first page of 20 rows replaces the list and leaves load-more enabled; load-more
     * then sets pageNum to 2, and a reply of 7 rows is appended and ends paging.
     */
    @Override
    public void executeOnSearchAllListSuccess(GetDeliveryRecordListResult result) {

        // A null list leaves loadItems as it was. The adapter then shows an empty list for a first
        // page and appends nothing for a later page.
        if(result.getLoadItems() != null){
            // The previous page is cleared on a new first page, just before the reference is
            // replaced by the new result.
            if (1 == pageNum){
                if (loadItems != null && loadItems.size()> 0){
                    loadItems.clear();
                }
            }
            loadItems = result.getLoadItems();

            // Any page of another size than pageSize, such as 7 items, is treated as the last
            // one, and load-more reports no more data.
            if (loadItems.size() != pageSize){
                if (refreshLayout!=null){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

            }

        }

        // Both indicators are stopped before the adapter changes, whichever gesture started the
        // request.
        this.toFinishRefresh();
        if (pageNum == 1){
            // Page 1 replaces the whole adapter list with the raw result; later pages append only
            // when a list arrived.
            deliveryExpressSearchAdapter.setNewData(result.getLoadItems());
        }else if (result.getLoadItems() != null){
            deliveryExpressSearchAdapter.addData(loadItems);
        }

    }

    @Override
    public void executeOnSearchAllListError() {
        // Undoes the increment made by load-more, so pageNum points again at the last page that
        // loaded; page 1 is never lowered below 1.
        if (pageNum > 1){
            pageNum--;
        }
        this.toFinishRefresh();
    }


    /**
     * Stops both the refresh and the load-more indicator, because the caller does not track which
     * one started the request.
     */
    private void toFinishRefresh(){
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case REQUEST_CODE_SCAN_EXPRESS:
                if (resultCode == RESULT_OK && data != null){
                    // The scanned value is read from the "result" extra, shown in the field and
                    // searched from page 1.
                    String result = data.getStringExtra("result");
                    pageNum = 1;
                    et_search.setText(result);
                    presenter.searchOrderList(result,pageNum, pageSize);
                }
                break;

        }

    }
}
