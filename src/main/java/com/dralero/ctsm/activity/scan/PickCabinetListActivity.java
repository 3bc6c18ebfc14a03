/*
 * Lets a courier pick a parcel cabinet from a searchable list of recently used and nearby
 * authorized cabinets, or by scanning a cabinet QR code, and then either returns the chosen
 * cabinet to the caller or goes on to delivery. refresh either asks the presenter for the lists at
 * once or, with no location and no keyword, goes through the location permission and AMap client,
 * whose first fix stores lat/lng and triggers refreshNearbyList. The presenter's results come back
 * through the view-interface callbacks, which fill mRecentlyItems and mNearbyItems; buildAllItems
 * merges them into adapterItems for the pinned list. A tapped or scanned cabinet leads to
 * handlePickWithBalance, which checks the overdue flag, pick mode, account balance and overdue
 * orders before opening the batch box picker or the OCR delivery screen.
 */
package com.dralero.ctsm.activity.scan;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryRecordListPagerActivity;
import com.dralero.ctsm.activity.scan.mvp.PickCabinetListPresenter;
import com.dralero.ctsm.activity.scan.mvp.PickCabinetListPresenterImpl;
import com.dralero.ctsm.activity.scan.mvp.PickCabinetListView;
import com.dralero.ctsm.adapter.PickCabinetListAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.AccountInfoBean;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.item.PickCabinetItem;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCabinetInfoByCodeResponse;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.pinneview.EmptyListItem;
import com.dralero.ctsm.pinneview.GetLocationItem;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.inter.UacctAccountInterUtil;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.dralero.ctsm.websocket.WSHelper;
import com.dralero.ctsm.zbar.ScanQRCode4CheckActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 投件快递柜选择
 */
public class PickCabinetListActivity extends BaseActivity<PickCabinetListView, PickCabinetListPresenter> implements PickCabinetListView,View.OnClickListener {
    private Button                   btnAddAccredit;
    private ClearEditText            mEtSearch;
    private PinnedSectionListView    mListView;
    private View                     empty_content_layout_info;
    private TextView                 emptyInfo;
    /**
     * Nearby results are paged from 1; mCurrentPage holds the page of the latest nearby request
     * and is compared in the callbacks so late responses for other pages are dropped.
     */
    private int                      mPageSize    = 10;
    private int                      mCurrentPage = 1;
    private TextView                 mFooterLoadMore;
    /**
     * mCabinet is the last tapped cabinet; mCurrentCheckCabinet survives list reloads so the
     * reload callbacks can re-mark the same cabinet id as checked.
     */
    private Cabinet                  mCabinet,mCurrentCheckCabinet;
    /**
     * The recent and nearby items are kept apart and rebuilt into adapterItems; the adapter holds
     * the adapterItems list object itself, so it is only cleared and refilled, never reassigned.
     */
    private List<Item>               mNearbyItems = new ArrayList<>();
    private List<Item>               mRecentlyItems = new ArrayList<>();
    private List<Item>               adapterItems = new ArrayList<>();
    private PickCabinetListAdapter   adapter;
    private String                   mKeyword;
    /**
     * Stays false until the user taps the GetLocationItem row; only then are nearby pages
     * requested and load-more honoured.
     */
    private boolean                  enableLocationList;
    
    private PermissionsRequester locationPermissionsRequester;
    
    /**
     * Both stay 0 until a location fix arrives; refresh counts the location as known only when
     * both are positive.
     */
    private double lat, lng;
    /**
     * Used to ignore repeated taps on the same cabinet within 500 ms.
     */
    private long lastCabinetId,lastCabinetClickTime;
    
    private static final int REQUEST_CODE_SCAN = 100;

    private static final int REQUEST_CODE_PICK_BATCH_BOX = 101;
    
    public static final String KEY_DATA = "key_data";
    /**标记当前是用于选择快递柜 或是直接投递*/
    private static final String KEY_FOR_PICK = "key_pick";
    
    /**
     * mForPick comes from KEY_FOR_PICK and mForBatch from the "key_batch" extra; both are read
     * once in initViews.
     */
    private boolean mForPick;
    private boolean mForBatch;
    
    /**
     * A scan result that arrives while the page is not visible is parked here and replayed in
     * onResume; _waitingCheck marks that one is pending.
     */
    private String _waitingCode;
    private String _waitingCabinetEnc;
    private int    _waitingCabinet;
    private boolean _waitingCheck;
    
    /**显示页面*/
    public static void goPickCabinet(Activity host, boolean forPick, int code) {
        // Started for a result: with forPick true the chosen cabinet comes back under KEY_DATA
        // with RESULT_OK; with false the screen goes on to delivery itself and sets no result.
        Intent it = new Intent(host, PickCabinetListActivity.class);
        it.putExtra(KEY_FOR_PICK, forPick);
        host.startActivityForResult(it, code);
    }
    
    private AMapLocationClient mLocationClient;
    
    @Override
    protected void onStop() {
        super.onStop();
        // The client is only paused here; location restarts through refresh in onResume, which
        // asks for the permission again when no coordinates are stored yet.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();//销毁定位服务，同时移除定位监听；
        }
        //清除快递单号和手机号码缓存
        ShareManager.setLastOCRInputExpressCode("");
        // The same two cached values are also cleared in initViews, so every visit to this screen
        // starts with empty OCR input.
        ShareManager.setLastOCRInputPhone("");
    }
    
    @Override
    protected PickCabinetListPresenter createPresenter() {
        return new PickCabinetListPresenterImpl();
    }
    
    @Override
    protected int getContentViewResource() {
        return R.layout.activity_pick_cabinet_list;
    }
    
    
    @Override
    protected void initViews() {
        // Both flags default to false, so a plain start delivers one parcel without returning a
        // result.
        mForPick = getIntent().getBooleanExtra(KEY_FOR_PICK, false);
        mForBatch = getIntent().getBooleanExtra("key_batch",false);
    
        ((TextView)findViewById(R.id.common_header_title)).setText("选择快递柜");
        btnAddAccredit = findViewById(R.id.btn_add_accredit);
    
        mListView = findViewById(R.id.plv_show);
        empty_content_layout_info = findViewById(R.id.empty_content_layout_info);
        emptyInfo = findViewById(R.id.toastinfo);
        // Pull-to-load stays off until a nearby page comes back full; pull-to-refresh is always
        // on.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
    
        // The load-more footer is built in code and added hidden; it is wrapped in a FrameLayout
        // so its GONE state leaves the row in place.
        FrameLayout footerLayout = new FrameLayout(PickCabinetListActivity.this);
        mFooterLoadMore = new TextView(this);
        mFooterLoadMore.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
        mFooterLoadMore.setText("加载更多");
        mFooterLoadMore.setTextSize(13);
        mFooterLoadMore.setTextColor(getResources().getColor(R.color.main_color));
        mFooterLoadMore.setGravity(Gravity.CENTER);
        mFooterLoadMore.setBackgroundResource(R.color.background_color);
        mFooterLoadMore.setVisibility(View.GONE);
        footerLayout.addView(mFooterLoadMore);
        mListView.addFooterView(footerLayout);
    
        // The adapter reads adapterItems directly, so the list changes only after buildAllItems
        // refills it and calls notifyDataSetChanged.
        adapter = new PickCabinetListAdapter(this, adapterItems);
        mListView.setAdapter(adapter);
        mEtSearch = findViewById(R.id.et_search);
    
        initListener();
    
        // Starts the first data load; onResume calls refresh(true) again after this.
        refresh(true);
        //清除快递单号和手机号码缓存，每次进入都要重新输入
        ShareManager.setLastOCRInputExpressCode("");
        ShareManager.setLastOCRInputPhone("");
    }
    
    private void initListener() {
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(mEtSearch, PickCabinetListActivity.this);
                onBackPressed();
            }
        });
        btnAddAccredit.setOnClickListener(this);
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanQRCode4CheckActivity.goScan(PickCabinetListActivity.this, REQUEST_CODE_SCAN);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbAppUtil.closeSoftInput(PickCabinetListActivity.this);
    
                // Rows that report a negative id are not data rows and are ignored.
                long viewId = parent.getAdapter().getItemId(position);
                if ((int) viewId < 0)
                    return;
                if (adapterItems.size() == 0)
                    return;
    
                // Adapter positions are offset by one for the list's header row, so position 1
                // maps to adapterItems index 0.
                Item item = adapterItems.get(position - 1);
                if (item instanceof GetLocationItem) {
                    //开启附近5公里可选列表
                    enableLocationList = true;
    
                    // With enableLocationList now true, refresh also requests the first nearby
                    // page.
                    refresh(true);
    
                } else if (item instanceof PickCabinetItem) {
                    PickCabinetItem cabinetItem = (PickCabinetItem) item;
                    // Clicks on the same cabinet less than 500 ms apart are ignored. A click on a
                    // different cabinet stores its own click time, so a quick repeat on it is
                    // ignored too.
                    if (lastCabinetId == cabinetItem.getSite().getCabinetId()) {
                        if (Math.abs(System.currentTimeMillis() - lastCabinetClickTime) < 500) {
                            //上次点击和这次时间不足即为抖动
                            return;
                        }
                        lastCabinetClickTime = System.currentTimeMillis();
                    } else {
                        lastCabinetClickTime = System.currentTimeMillis();
                    }
                    // After the debounce the tapped cabinet becomes the single checked one: it is
                    // marked, remembered for reloads, and every other cabinet is unchecked.
                    mCabinet = cabinetItem.getSite();
                    lastCabinetId = mCabinet.getCabinetId();
    
                    //设置单选选中项
                    mCabinet.setChecked(true);
                    mCurrentCheckCabinet = mCabinet;
                    // setCheckFalse compares against mCabinet, so mCabinet must be assigned first;
                    // adapterItems holds the same recent-item objects, so they are unchecked as
                    // well.
                    setCheckFalse(mNearbyItems);
                    setCheckFalse(adapterItems);
    
                    adapter.notifyDataSetChanged();
    
                    // handleOk asks the presenter for the full cabinet information; that result
                    // arrives in onGetCabinetInfo.
                    handleOk();
                }
                AbAppUtil.closeSoftInput(PickCabinetListActivity.this);
            }
        });
    
    
        //滚动中收起键盘，操作省事
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_FLING)
                    AbAppUtil.closeSoftInput(PickCabinetListActivity.this);
            }
        
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
            }
        });
    
    
        mListView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // The loading indicator is shown only when the list is empty; otherwise only the
                // pull header animates.
                refresh(adapter==null || adapter.getCount()<=0);
            }
        
            @Override
            public void onLoadMore() {
                loadMoreNearbyList();
            }
        });
    
        //搜索输入框回调函数
        mEtSearch.setonClearListener(new ClearEditText.onClearListener() {
            @Override
            public void onClear() {
                //返回搜索前记录
                refresh(false);
            }
        });
    
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
        
            @Override
            public void onTextChanged(CharSequence chars, int start, int before, int count) {
                // Each keystroke reloads without a loading indicator; responses for earlier
                // keywords are dropped in executeOnLoadNearbyCabinetList.
                mKeyword = chars.toString();
                refresh(false);
            }
        
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
    
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Unlike typing, the search key trims the keyword and shows the loading
                    // indicator.
                    mKeyword = mEtSearch.getText().toString().trim();
                    refresh(true);
                    return true;
                }
                return false;
            }
        });
    
        mFooterLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    /**
     * A null or an unchecked cabinet gets the same prompt; only a checked one is sent to the
     * presenter by id.
     */
    private void handleOk() {
        if (mCabinet == null) {
            ToastTool.showToastShort(this, "请选择投递柜机");
        } else if (!mCabinet.isChecked()) {
            ToastTool.showToastShort(this, "请选择投递柜机");
        } else {
            presenter.requestCabinetInfo(mCabinet.getCabinetId());
        }
    }
    
    private void refresh(boolean showLoading) {
        if(showLoading) {
            showLoading(true);
        }
        // Every refresh restarts paging at page 1.
        mCurrentPage = 1;
    
        // Example: on first open lat=lng=0 and the keyword is empty, so the permission flow runs
        // and the lists load after the first fix; typing "a" instead sends the requests at once
        // with lat=lng=0.
        if((lng > 0 && lat > 0) || !TextUtils.isEmpty(mKeyword)) {
            refreshNearbyList(showLoading);
        } else {
            requestLocationPermission();
        }
    }
    
    private void refreshNearbyList( boolean showLoading) {
        Logger.e("PickCabinet", "refreshNearbyList:" + showLoading + ":" + enableLocationList);
        if(showLoading) {
            showLoading(true);
        }
        if(enableLocationList) {
            // The inline assignment resets the page to 1; nearby cabinets are requested only after
            // the user enables them, while the recent list is always requested.
            presenter.getNearbyCabinetList(lng, lat, mCurrentPage = 1, mPageSize, mKeyword);
        }
        presenter.getRecentCabinetList(lng, lat);
    }
    
    private void loadMoreNearbyList() {
        if (enableLocationList) {
            // The page is incremented before the request; if that page fails,
            // executeOnLoadNearbyError steps it back.
            presenter.getNearbyCabinetList(lng, lat, ++mCurrentPage, mPageSize, mKeyword);
        } else {
            mListView.stopLoadMore();
        }
    }
    
    @Override
    public void executeOnLoadRecentCabinetList(List<Cabinet> cabinets) {
        // Stops both pull animations, then rebuilds the recent items from scratch, restoring the
        // check mark by comparing cabinet ids with mCurrentCheckCabinet.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        
        mRecentlyItems.clear();
        for(Cabinet cabinet : cabinets) {
            PickCabinetItem item = new PickCabinetItem(cabinet);
            item.getSite().setChecked(mCurrentCheckCabinet != null && mCurrentCheckCabinet.getCabinetId() == item.getSite().getCabinetId());
            mRecentlyItems.add(item);
        }
        showSiteContent();
        buildAllItems();
    }
    
    @Override
    public void executeOnLoadNearbyError(int page, ErrorResult result) {
        hideLoading();
        
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Errors are shown only for a first-page request that is still current; a failed later
        // page stops the animations and steps the page counter back so it is requested again.
        if(mCurrentPage == page && mCurrentPage <= 1) {
            showError(result.getCode(), result.getMsg());
        } else if(mCurrentPage == page) {
            mCurrentPage--;
        }
    }
    
    @Override
    public void executeOnLoadRecentlyError() {
        // A failed recent list shows no message; it only ends the loading and refresh indicators.
        hideLoading();
        mListView.stopRefresh();
    }
    
    @Override
    public void executeGoDeliveryByScan(GetCabinetInfoByCodeResponse rsp) {
        // Copies the scan response into a new Cabinet so that a scanned cabinet goes through the
        // same checks as one picked from the list.
        Cabinet cabinet = new Cabinet();
        cabinet.setCabinetName(rsp.getCabinetName());
        cabinet.setCabinetId(rsp.getCabinetId());
        cabinet.setDistance(rsp.getDistance());
        cabinet.setOverdueOn(rsp.getOverdueOn());
        cabinet.setBluetoothMac(rsp.getBluetoothMac());
        cabinet.setAddress(rsp.getAddress());
        cabinet.setBoxShowFlag(rsp.getBoxShowFlag());
        cabinet.setOverdueFlag(rsp.isOverdueFlag());
        cabinet.setRemoteBatchDeliverVersion(rsp.getRemoteBatchDeliverVersion());
        cabinet.setRemoteDeliverVersion(rsp.getRemoteDeliverVersion());
    
        handlePickWithBalance(cabinet);
    }
    
    @Override
    public void executeGoDelivery(Cabinet cabinet) {
        // Batch delivery needs a cabinet whose remote batch version is at least 2; for example
        // version 1 gets a toast and nothing opens.
        if(mForBatch) {
            if (cabinet.getRemoteBatchDeliverVersion() < 2) {
                ToastTool.showToastShort(PickCabinetListActivity.this,"当前柜机不支持盲投功能.");
                return;
            }
    
            PickBatchBoxActivity.goPickBox(PickCabinetListActivity.this, cabinet, false, 0, 0, REQUEST_CODE_PICK_BATCH_BOX);
        } else {
            OCRScannerActivity.goOCRDelivery(PickCabinetListActivity.this, cabinet, -1);
        }
    }
    
    @Override
    public void onGetCabinetInfo(Cabinet cabinet) {
        handlePickWithBalance(cabinet);
    }
    
    @Override
    public void executeOverdueShowDialog(int overdueCount) {
        // Shown with the count of overdue parcels; the confirm button opens the delivery record
        // list at index 0.
        CommonAlertDialog dialog = new CommonAlertDialog((this));
        dialog.setTitle("");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMessage("您当前有" + overdueCount + "个逾期件，请先处理完逾期件后再投递~~", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("去处理", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
                DeliveryRecordListPagerActivity.goList(PickCabinetListActivity.this, 0);
            }
        });
        dialog.show();
    }
    
    
    /**附近五公里列表加载完成*/
    @Override
    public void executeOnLoadNearbyCabinetList(int page, int pageSize, String keyword, List<Cabinet> sites) {
        // Example: after page 2 has been requested, a late page-1 response is ignored because
        // mCurrentPage is already 2.
        if(mCurrentPage != page) {
            //不为最后一页请求数据
            return;
        }
        // A response whose keyword differs from the current one is dropped, such as a result for
        // "a" after the user has typed "ab"; a null keyword is always accepted.
        if(keyword != null && !keyword.equals(mKeyword)) {
            //数据过期
            return;
        }
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Page 1 replaces the nearby items, later pages append to them.
        if(page <= 1) {
            mNearbyItems.clear();
        }
        for(Cabinet cabinet : sites) {
            PickCabinetItem item = new PickCabinetItem(cabinet);
            item.getSite().setChecked(mCurrentCheckCabinet != null && mCurrentCheckCabinet.getCabinetId() == item.getSite().getCabinetId());
            mNearbyItems.add(item);
        }
        // Load-more is enabled only when a full page arrived: with a page size of 10, 10 results
        // enable it and 7 disable it.
        if(page <= 1) {
            if(sites.size() < pageSize) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        } else {
            if(sites.size() < pageSize) {
                mListView.setPullLoadEnable(false);
            } else {
                mListView.setPullLoadEnable(true);
            }
        }
        
        showSiteContent();
        buildAllItems();
    }
    
    
    
    private void buildAllItems() {
        // Build order: the recent section appears only when no keyword is set, then the nearby
        // cabinets, whose section title is also hidden while searching.
        adapterItems.clear();
    
        if(TextUtils.isEmpty(mKeyword) && mRecentlyItems != null && mRecentlyItems.size() > 0) {
            adapterItems.add(new SeparatorItem("最近投递的快递柜", 2));
            adapterItems.addAll(mRecentlyItems);
        }
        if(mNearbyItems != null && mNearbyItems.size() > 0) {
            if(TextUtils.isEmpty(mKeyword)) {
                adapterItems.add(new SeparatorItem("附近五公里已授权的快递柜", 2));
            }
            adapterItems.addAll(mNearbyItems);
        } else {
            // When there are no nearby items, a placeholder section is added only once loading has
            // finished and a location is known: an empty marker if the nearby list is enabled,
            // otherwise the row that enables it; with no location nothing is added for nearby.
            if(!presenter.isLoadingNearby() && lat > 0 && lng > 0){
                adapterItems.add(new SeparatorItem("附近五公里已授权的快递柜", 2));
                if(enableLocationList) {
                    adapterItems.add(new EmptyListItem());
                } else {
                    adapterItems.add(new GetLocationItem());
                }
            }
            Logger.d("PickCabinet", "buildAllItems:" + isLoading() + "/ lat:" + lat + "/lng:" + lng);
        }
        
    
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Unchecks every cabinet in the list except mCabinet, matching by id, so mCabinet must not be
     * null when this runs.
     */
    private void setCheckFalse(List<Item> items) {
        Item item;
        for(int i=0;i<items.size();i++) {
            item = items.get(i);
            if(item instanceof PickCabinetItem) {
                Cabinet cabinet = ((PickCabinetItem)item).getSite();
                if(cabinet.getCabinetId() != mCabinet.getCabinetId() && cabinet.isChecked()) {
                    cabinet.setChecked(false);
                }
            }
        }
    }
    
    private void showSiteContent() {
        // Switches from the empty or error panel back to the list and ends the loading indicator.
        empty_content_layout_info.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        
        hideLoading();
    }
    
    @Override
    public void showEmpty(int code, String errMsg) {
        super.showEmpty(code, errMsg);
        showEmptySiteContent();
    }
    
    private void showEmptySiteContent() {
        // A fixed message is used here, whatever code or message the base class received.
        emptyInfo.setText("没找附近的柜机");
        empty_content_layout_info.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    
    @Override
    public void showError(int code, String errorMsg) {
        super.showError(code, errorMsg);
    
        // The error text replaces the list; executeOnLoadNearbyError calls this only for a current
        // first-page request.
        emptyInfo.setText(errorMsg);
        empty_content_layout_info.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    
    private void showLoadMore(boolean show) {
        // The footer stays hidden in both branches; only the list's pull-to-load flag follows the
        // argument.
        if(show) {
            mFooterLoadMore.setVisibility(View.GONE);
        } else {
            mFooterLoadMore.setVisibility(View.GONE);
        }
        mListView.setPullLoadEnable(show);
    }
    
    @Override
    public void onClick(View v) {
        // The add button runs the same check as tapping a cabinet row.
        if(v.getId() == R.id.btn_add_accredit) {
            handleOk();
        }
    }
    
    private void handlePickWithBalance(Cabinet cabinet) {
        // Checks run in this order: the overdue flag blocks with a dialog; pick mode returns the
        // cabinet; otherwise the account balance is fetched before the overdue-order check.
        if (cabinet.isOverdueFlag()) {
            CommonAlertDialog dialog = new CommonAlertDialog(PickCabinetListActivity.this);
            dialog.setTitle("");
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setMessage("您当前有快件首次投递时间超过54天，请先将该快件进行撤件处理后再投递~~", Gravity.CENTER);
            dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.setBtnConfirmTitle("去处理", new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(View v, DialogInterface dialog) {
                    dialog.dismiss();
                    DeliveryRecordListPagerActivity.goList(PickCabinetListActivity.this, 0);
                }
            });
            dialog.show();
            return;
        }
        if (mForPick) {
            Intent it = new Intent();
            it.putExtra(KEY_DATA, cabinet);
            setResult(RESULT_OK, it);
            finish();
        } else {
            // The account lookup is asynchronous; the wait dialog shown below is hidden in the
            // callback, which does nothing once the activity is finishing or destroyed.
            UacctAccountInterUtil util = new UacctAccountInterUtil();
            util.setGetAccountInfoCallback(new UacctAccountInterUtil.GetAccountInfoCallback() {
                @Override
                public void doResult(boolean isSucess, AccountInfoBean accountInfoBean, String errMsg) {
                    if (isDestroyed() || isFinishing()) return;
    
                    hideWaitDialog();
                    if (isSucess) {
                        if (accountInfoBean != null && !TextUtils.isEmpty(accountInfoBean.getTotalBalance())) {
                            try {
                                // The balance is parsed as a float: "0.00" gives 0 and shows the
                                // top-up toast, while "12.5" goes on to the overdue check; a value
                                // that fails to parse stops here after the stack trace.
                                float balance = Float.parseFloat(accountInfoBean.getTotalBalance());
                                if (balance <= 0) {
                                    showToast("您的余额不足，请先充值");
                                } else {
                                    checkOverdueOrders(cabinet);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A failed lookup shows its message but still lets the delivery continue.
                        showToast(errMsg);
                        checkOverdueOrders(cabinet);
                    }
    
                }
            });
            showWaitDialog();
            util.getSiteFee(CTSMApplication.getInstance().getCourierId());
        }
    }
    
    /**
     * 检测超期件,进入扫描界面（OCR识别）
     */
    private void checkOverdueOrders(Cabinet cabinet) {
        // A cabinet with overdueOn of 0 goes straight to delivery, using the same batch version
        // check as executeGoDelivery; any other value asks the presenter for the overdue orders
        // first.
        if (cabinet.getOverdueOn() == 0) {
            if (mForBatch) {
                if (cabinet.getRemoteBatchDeliverVersion() < 2) {
                    ToastTool.showToastShort(PickCabinetListActivity.this, "当前柜机不支持盲投功能.");
                    return;
                }
            
                PickBatchBoxActivity.goPickBox(PickCabinetListActivity.this, cabinet, false, 0, 0, REQUEST_CODE_PICK_BATCH_BOX);
            } else {
                OCRScannerActivity.goOCRDelivery(PickCabinetListActivity.this, cabinet, -1);
            }
        } else {
            //查询超期件
            presenter.requestOverdueOrders(cabinet);
        }
    }
    
    private void initLocation() {
        try {
            // The client is created only here, after the base permissions; if creation throws,
            // mLocationClient stays null and a later grant does not start location.
            mLocationClient = new AMapLocationClient(this);
            //设置定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息
            option.setNeedAddress(true);
            //设置是否只定位一次
            option.setOnceLocation(false);
            //设置是否强制刷新WIFI
            option.setWifiActiveScan(true);
            //设置是否允许模拟位置
            option.setMockEnable(false);
            //设置定位参数
            mLocationClient.setLocationOption(option);
        
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Logger.e("PickCabinet", "定位结果:" + aMapLocation.getErrorCode() + "/" + aMapLocation.getErrorInfo() + "/" + aMapLocation.getLatitude() + "/" + aMapLocation.getLongitude());
                
                    mLocationClient.stopLocation();
                    if(aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        double lng = aMapLocation.getLongitude();
                        double lat = aMapLocation.getLatitude();
                    
                        // The fix is stored in the fields before refreshNearbyList, because that
                        // method sends lat and lng to the presenter.
                        PickCabinetListActivity.this.lat = lat;
                        PickCabinetListActivity.this.lng = lng;
                    
                        refreshNearbyList(true);
                        
                    } else {
                        //定位失败
                        showToast("定位失败Code：" + aMapLocation.getErrorCode());
                        // After a failure lat and lng keep their old values, so the next refresh
                        // without a keyword asks for the permission again.
                        hideLoading();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    
        switch (requestCode) {
            case REQUEST_CODE_SCAN: {
                if(resultCode == RESULT_OK) {
                    // Only http or https URLs are accepted; the encoded cabinetIdEnc parameter is
                    // preferred over the numeric cabinetId plus code pair.
                    String url = data.getStringExtra("result");
                    if(!TextUtils.isEmpty(url) && (url.startsWith("https://") || url.startsWith("http://"))) {
                        Uri uri = Uri.parse(url);
                        String param = uri.getQueryParameter("cabinetIdEnc");
                        if(TextUtils.isEmpty(param)) {
                            //旧版二维码
                            param = uri.getQueryParameter("cabinetId");
                            if(TextUtils.isEmpty(param)) {
                                showToast("无效二维码");
                                return;
                            }
                            //数字柜机id
                            int cabinetId;
                            try {
                                // Example: a URL with cabinetId=123 and code=x leads to
                                // requestCheckCabinetByCode(123, "x"); a non-numeric id or a
                                // missing code shows the invalid-code toast.
                                cabinetId = Integer.parseInt(param);
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("无效二维码");
                                return;
                            }
                            //校验码
                            String code = uri.getQueryParameter("code");
                            if(TextUtils.isEmpty(code)) {
                                showToast("无效二维码");
                                return;
                            }
    
                            // When the page is not visible, the check is parked in the waiting
                            // fields and sent from onResume instead.
                            if(isVisible()) {
                                presenter.requestCheckCabinetByCode(cabinetId, code);
                            } else {
                                //页面不可见时，留到onResume再校验
                                _waitingCode = code;
                                _waitingCabinet = cabinetId;
                                _waitingCheck = true;
                            }
                        } else {
                            //新版扫码接口
                            if(isVisible()) {
                                presenter.requestCheckCabinetByCode( param);
                            } else {
                                _waitingCabinetEnc = param;
                                _waitingCheck = true;
        
                            }
                        }
                    } else {
                        showToast("无效二维码");
                    }
                }
            
                break;
            }
            case PermissionsConstants.RC_LOCATION_PERMISSION_SETTING: {
                //涉及定位权限请求
                requestLocationPermission();
                break;
            }
            default:
                break;
        }
    }
    
    /**为获取数据请求定位权限*/
    private void requestLocationPermission() {
        // The requester is created once and reused; a grant starts location only if initLocation
        // has already created the client.
        if (locationPermissionsRequester == null) {
            locationPermissionsRequester = new PermissionsRequester(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    "腾云管家无法获取定位权限权限", PermissionsConstants.RC_LOCATION_PERMISSION_SETTING, new PermissionCallbacks() {
        
                @Override
                public void onPermissionsGranted() {
                    if(mLocationClient != null) {
                        Logger.e("PickCabinet", "开始定位");
                        mLocationClient.startLocation();
                    }
                }
        
                @Override
                public void onPermissionsDenied() {
                }
        
                @Override
                public void onPermissionsDialogCancel() {
                    // Cancelling the settings prompt only closes it, so location stays off until
                    // the next refresh asks again.
                    locationPermissionsRequester.dismissPermissionsSettingDialog();
                }
            });
        }
        locationPermissionsRequester.requestPermission();
    }
    
    @Override
    protected void afterBasePermissionsGranted() {
        super.afterBasePermissionsGranted();
        // The client is created before the permission request so that an immediate grant finds it
        // and starts location.
        initLocation();
        requestLocationPermission();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    
        // Reloads the lists on every resume, including after returning from the scanner or the
        // delivery screens.
        refresh(true);
        
        if(_waitingCheck) {
            // The encoded id takes precedence; the numeric form needs an id above 0 and a
            // non-empty code. The flag is cleared only after a request is sent, so a pending check
            // missing both forms stays pending.
            if(!TextUtils.isEmpty(_waitingCabinetEnc)) {
                presenter.requestCheckCabinetByCode(_waitingCabinetEnc);
                
                _waitingCheck = false;
                _waitingCabinetEnc = null;
                
            } else if(!TextUtils.isEmpty(_waitingCode) && _waitingCabinet > 0) {
                presenter.requestCheckCabinetByCode(_waitingCabinet, _waitingCode);
                
                _waitingCheck = false;
                _waitingCabinet = 0;
                _waitingCode = null;
            }
        }
    
        WSHelper.instance().connect(false);
    }
}
