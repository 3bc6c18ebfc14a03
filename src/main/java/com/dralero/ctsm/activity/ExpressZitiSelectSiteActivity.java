/*
 * Lets a courier pick one delivery site and then moves on to either returning that site or opening
 * the scan screen. Once base permissions are granted, it sets up a location client and asks for
 * location permission. A location fix, or a failed one, loads recent and nearby sites into mItems,
 * and adapterItems, the list actually shown, is rebuilt from mItems after filtering by the search
 * text. Typed text also starts a name search on the server, whose new results are appended to
 * adapterItems. Picking a site either returns it to the caller (modify mode) or fetches the site
 * fee and opens the scan screen, whose result can finish this screen or hand back the collected
 * express list.
 */
package com.dralero.ctsm.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.RecentAndNearSitesBean;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpressList;
import com.dralero.ctsm.bean.Site;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.CommonSelectDialog;
import com.dralero.ctsm.item.SiteItem;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.permissions.PermissionCallbacks;
import com.dralero.ctsm.permissions.PermissionsConstants;
import com.dralero.ctsm.permissions.PermissionsRequester;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.inter.ExpressInterUtil;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.ConfirmBackDialog;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.dralero.ctsm.zbar.DeliverBaseScan4OCRActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择腾云小站
 */
public class ExpressZitiSelectSiteActivity extends BaseActivity {
    /**
     * True when the caller started this screen to change an existing site; the picked site is then
     * returned as a result rather than leading to the scan screen.
     */
    private boolean isModify;
    private PinnedSectionListView mListView;
    private DeliverRecodeAdapter adapter;
    /**
     * Full list from the last recent/nearby response, with separator rows and site rows; kept
     * apart so clearing the search can restore it without a new request.
     */
    private List<com.dralero.ctsm.pinneview.Item> mItems = new ArrayList<com.dralero.ctsm.pinneview.Item>();
    /**
     * Rows the adapter actually displays, either mItems or the search-filtered subset plus any
     * sites added by a server name search; refreshed and mutated in place because the adapter
     * holds this same list.
     */
    private List<com.dralero.ctsm.pinneview.Item> adapterItems = new ArrayList<com.dralero.ctsm.pinneview.Item>();
    private ClearEditText mEtSearch;
    private TextView mFooterLoadMore;
    private String areaId = "";
    /**
     * Currently picked site; set on row tap and read by every later step (fee request, batch
     * lookup, result intent), so handlePickSite refuses to continue while it is null.
     */
    private Site mSite;
    private AMapLocationClient mLocationClient;
    private Button btnAddAccredit;
    private ConfirmBackDialog confirmBackDialog;
    private View empty_content_layout_info;
    /**
     * Fee string from the last successful fee lookup, forwarded to the scan screen.
     */
    private String mSiteFee = "";
    private CommonSelectDialog scanSelectDialog;
    private PermissionsRequester locationPermissionsRequester;
    /**
     * Express list carried between scan sessions; replaced when the scan screen returns result
     * code 6666 and kept across instance state saves.
     */
    private RefuseExpressList mRrefuseExpressList = new RefuseExpressList();
    /**
     * Check-in type sent to the server and scan screen; a source type of 3 is sent as 2.
     */
    private int mCheckinType;
    /**
     * Raw check-in type from the intent, kept so a value of 3 can still route to the quick
     * delivery path after mCheckinType has been changed to 2.
     */
    private int mSourceType;

    /**
     * The list and the empty placeholder share the space, so each helper shows one and hides the
     * other.
     */
    private void showSiteContent() {
        empty_content_layout_info.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showEmptySiteContent() {
        empty_content_layout_info.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }


    /**
     * Rebuilds the shown rows from mItems: with search text only site rows whose name contains the
     * text (separators drop out), otherwise every row including separators; the load-more footer
     * is hidden in both cases.
     */
    private void refreshAdapterItems() {
        adapterItems.clear();
        String search = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(search)) {
            List<com.dralero.ctsm.pinneview.Item> items = getItems(search);
            adapterItems.addAll(items);
            showLoadMore(false);
        } else {
            adapterItems.addAll(mItems);
            showLoadMore(false);
        }
        adapter.notifyDataSetChanged();
        showSiteContent();
    }


    @Override
    public void initComponent() {
        setTitle("选择腾云小站");
        isModify = getIntent().getBooleanExtra("isModify", false);
        // Defaults to 1 when the caller passes no type; e.g. an incoming 3 leaves mSourceType at 3
        // and sets mCheckinType to 2.
        mCheckinType = getIntent().getIntExtra("checkinType", 1);
        mSourceType = mCheckinType;
        if (mSourceType == 3) {
            mCheckinType = 2;
        }
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
        if (courierInfo != null) {
            // Kept as a string, empty when courier info or its area id is missing.
            areaId = courierInfo.getAreaId() != null ? courierInfo.getAreaId() + "" : "";
        }
        mListView = (PinnedSectionListView) findViewById(R.id.plv_show);
        empty_content_layout_info = findViewById(R.id.empty_content_layout_info);
        // Only pull-to-refresh is used; further results come from the manual footer row added
        // below instead of pull-to-load.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        btnAddAccredit = (Button) findViewById(R.id.btn_add_accredit);
        if (isModify) {
            btnAddAccredit.setText("确认修改");
        } else {
            btnAddAccredit.setText("确认");
        }
        FrameLayout footerView = new FrameLayout(this);
        mFooterLoadMore = new TextView(this);
        // Footer height is 50dp converted to pixels for the current screen density.
        mFooterLoadMore.setLayoutParams(new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics())));
        mFooterLoadMore.setText("加载更多");
        mFooterLoadMore.setTextSize(13);
        mFooterLoadMore.setTextColor(getResources().getColor(R.color.main_color));
        mFooterLoadMore.setGravity(Gravity.CENTER);
        mFooterLoadMore.setBackgroundResource(R.color.background_color);
        // Starts hidden; it is shown only after a name search fails, so the user can retry by
        // tapping it.
        mFooterLoadMore.setVisibility(View.GONE);
        footerView.addView(mFooterLoadMore);
        mListView.addFooterView(footerView);
        adapter = new DeliverRecodeAdapter(this, adapterItems);
        mListView.setAdapter(adapter);
        mEtSearch = (ClearEditText) findViewById(R.id.et_search);

    }

    /**
     * Clears the check flag of every site whose id differs from mSite, so at most one site stays
     * checked; it is run on both lists because adapterItems can hold site objects from a name
     * search that are not in mItems.
     */
    private void setCheckFalse(List<com.dralero.ctsm.pinneview.Item> list) {
        for (com.dralero.ctsm.pinneview.Item item : list) {
            if (item instanceof SiteItem) {
                Site site = ((SiteItem) item).getSite();
                if (!site.getSiteId().equals(mSite.getSiteId())) {
                    if (site.getCheck() != null && site.getCheck()) {
                        site.setCheck(false);
                    }
                }
            }
        }
    }

    /**
     * Loading is driven by the location callback: startLocation leads to onLocationChanged, which
     * requests the site list, so with no location client nothing is requested.
     */
    private void loadNearUseStation(boolean showContent) {
        if (showContent) {
            showLoading();
        }
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void setListener() {
        btnAddAccredit.setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbAppUtil.closeSoftInput(ExpressZitiSelectSiteActivity.this);
                // A negative item id is treated as a non-site row and ignored.
                int arg2 = (int) parent.getAdapter().getItemId(position);
                if (arg2 >= 0 && adapterItems.size() != 0) {
                    // The row position is shifted by one before indexing adapterItems, so list
                    // position 1 maps to the first shown row.
                    Item item = adapterItems.get(position - 1);
                    if (item instanceof SiteItem) {
                        SiteItem siteItem = (SiteItem) item;
                        mSite = siteItem.getSite();
                        // The site is marked checked before the others are cleared, and
                        // handlePickSite is called right away, so tapping a row both selects and
                        // confirms it.
                        mSite.setCheck(true);
                        setCheckFalse(mItems);
                        setCheckFalse(adapterItems);
                        adapter.notifyDataSetChanged();
                        handlePickSite();
                    }

                    AbAppUtil.closeSoftInput(ExpressZitiSelectSiteActivity.this);
                }
            }
        });
        // Only a fling closes the keyboard; ordinary scrolling leaves it open.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 手指离开后列表仍在滚动
                    case SCROLL_STATE_FLING:
                        // 隐藏软件盘
                        AbAppUtil.closeSoftInput(ExpressZitiSelectSiteActivity.this);
                        break;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mListView.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the server name search when there is search text,
                // otherwise it asks for a new location fix, which reloads recent and nearby sites.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    searchSites(false);
                } else {
                    loadNearUseStation(false);
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        mEtSearch.setonClearListener(new ClearEditText.onClearListener() {
            @Override
            public void onClear() {
                // Clearing the field restores the full mItems list locally, without a network
                // call.
                refreshAdapterItems();
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Local filtering runs first so matches show at once; the server search then
                // appends only sites not already shown, and empty text restarts the location-based
                // load.
                refreshAdapterItems();
                if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    searchSites(false);
                } else {
                    loadNearUseStation(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 搜索功能
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The search key also closes the soft keyboard; returning true stops the
                    // editor from handling the action further.
                    searchSites(true);
                    return true;
                }
                return false;
            }
        });

        mFooterLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the footer repeats the name search for the current text.
                searchSites(true);
            }
        });
    }

    /**
     * Does nothing on the network when the field is empty; isClick only decides whether the
     * keyboard is closed.
     */
    private void searchSites(boolean isClick) {
        String name = mEtSearch.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            showLoading();
            getSitesByName(name);
        }
        if (isClick) {
            AbAppUtil.closeSoftInput(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_add_accredit) {
            handlePickSite();
        }
    }

    /**
     * Checks run in order: a site must be picked, be checked, and not have collection turned off
     * (isOpenCollect equal to "0"); any failure shows a toast and leaves the button enabled.
     */
    private void handlePickSite() {
        if (mSite == null) {
            ToastTool.showToastShort(this, "请选择投递站点");
            return;
        }
        if (!mSite.getCheck()) {
            ToastTool.showToastShort(this, "请选择投递站点");
            return;
        }
        if ("0".equals(mSite.getIsOpenCollect())) {
            ToastTool.showToastShort(this, "您所投递的站点因违规已被暂停“收件功能”，请投递往其他站点。");
            return;
        }
        // The button stays disabled until the dialog is cancelled, the fee callback arrives, or
        // the screen resumes, which stops repeated taps from starting a second request.
        btnAddAccredit.setEnabled(false);
        // The blacklist query is sent for every site that passes the checks, in modify mode and
        // otherwise.
        doCheckBlackList();
        //修改时才会出现
        if (isModify) {
            //站点是否开通短信代发
            if (mSite.getPddSmsForwarding() == 0 && mSite.getZtoSmsForwarding() == 0) {
                // A warning is shown only when both SMS forwarding flags are 0; "继续投递" returns the
                // site anyway and cancelling lets the user pick again.
                CommonAlertDialog mSmsDialog = new CommonAlertDialog(this);
                mSmsDialog.setMessage("该站点未开启短信代发，可能导致部分快件无法发送取件通知，请确认是否投递？", Gravity.CENTER);
                mSmsDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view, DialogInterface dialog) {
                        dialog.dismiss();
                        btnAddAccredit.setEnabled(true);
                    }
                });
                mSmsDialog.setBtnConfirmTitle("继续投递", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view, DialogInterface dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("site", mSite);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                mSmsDialog.show();
            } else {
                Intent intent = new Intent();
                intent.putExtra("site", mSite);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        } else {
            // Outside modify mode the fee is fetched first; the callback clears the loading view,
            // re-enables the button and only on success moves on, otherwise it shows the server
            // message.
            ExpressInterUtil expressInterUtil = new ExpressInterUtil();
            expressInterUtil.setExpressGetFee(new ExpressInterUtil.ExpressGetFee() {
                @Override
                public void doSuccess(boolean success, String msg, String fee) {
                    showContent();
                    btnAddAccredit.setEnabled(true);
                    if (success) {
                        mSiteFee = fee;
                        // A source type of 3 goes to quick delivery instead of the scan screen.
                        if(mSourceType==3){
                            goQuickDelivery();
                        }else{
                            // The mode defaults to 2 when never stored; every listed mode opens
                            // the same scan screen, and mode 0 also shows a one-time notice and
                            // saves 1, e.g. first run with a stored 0 gives toast then scan, later
                            // runs give scan only.
                            int sCanningMode = ShareManager.getInt(ExpressZitiSelectSiteActivity.this, "scanning _mode_v2", 2);
                            switch (sCanningMode) {
                                case 0:
                                    ToastTool.showToastLong(ExpressZitiSelectSiteActivity.this,getString(R.string.switch_qrcode_toast));
                                    goToScanExpress(DeliverBaseScan4OCRActivity.class);
                                    ShareManager.setInt(ExpressZitiSelectSiteActivity.this, "scanning _mode_v2", 1);
                                    break;
                                case 1:
                                    goToScanExpress(DeliverBaseScan4OCRActivity.class);
                                    break;
                                case 2:
                                    goToScanExpress(DeliverBaseScan4OCRActivity.class);
                                    break;
                                default:
                                    break;
                            }
                        }

                    } else {
                        ToastTool.showToastShort(CTSMApplication.getInstance(), msg);
                    }
                }
            });
            showLoading();
            // The listener is set before the request starts so the callback cannot be missed; "1"
            // is passed together with the check-in type.
            expressInterUtil.getSiteFee(mSite.getSiteId(), "1", mCheckinType);             // 获取站点计费信息
        }
    }

    private void goToScanExpress(Class<?> activityClass) {
        Intent intent2 = new Intent(ExpressZitiSelectSiteActivity.this, activityClass);
        RefuseBatch refuseBatch = null;
        String courierId = CTSMApplication.getInstance().getCourierId();
        // An existing batch stored for this courier, site and check-in type is reused, taking the
        // first one, so repeated visits continue the same batch.
        List<RefuseBatch> batches = MemoryStorage.getInstance().getRefuseBatch(courierId, mSite.getSiteId(), mCheckinType);
        if (batches != null && batches.size() > 0) {
            refuseBatch = batches.get(0);
        } else {
            String currentTime = TimeFormator.getCurrentTime();
            refuseBatch = new RefuseBatch();
            refuseBatch.setSiteId(mSite.getSiteId());
            refuseBatch.setSiteName(mSite.getSiteName());
            refuseBatch.setDeliveryStatus(6);
            // A new batch sequence is the current time text followed directly by the epoch
            // milliseconds, e.g. a time string plus "1700000000000", with no separator.
            refuseBatch.setExpressSeq(currentTime + System.currentTimeMillis());
            refuseBatch.setCreateTime(currentTime);
            refuseBatch.setCourierId(CTSMApplication.getInstance().getCourierId());
            refuseBatch.setNew(true);
            // A new batch starts with the express count of the list carried over from an earlier
            // scan session.
            refuseBatch.setExpressCount(mRrefuseExpressList.getExpressCount());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("refuseBatch", refuseBatch);
        intent2.putExtras(bundle);
        intent2.putExtra("mSiteFee", mSiteFee);
        intent2.putExtra("refuseExpressList", mRrefuseExpressList);
        intent2.putExtra("checkinType", mCheckinType);
        intent2.putExtra("isLimitExpressCount", StringUtil.getSafeInt(mSite.getIsLimitExpressCount()));
        // Request code 7777 is matched in onActivityResult to finish this screen or keep the
        // returned express list.
        startActivityForResult(intent2, 7777);
    }

    /**
     * Filters mItems by case-sensitive substring match on site name, skipping separators and sites
     * with an empty name.
     */
    private List<com.dralero.ctsm.pinneview.Item> getItems(CharSequence name) {
        List<com.dralero.ctsm.pinneview.Item> items = new ArrayList<>();
        for (com.dralero.ctsm.pinneview.Item item : mItems) {
            if (item instanceof SiteItem) {
                SiteItem siteItem = (SiteItem) item;
                Site site = siteItem.getSite();
                if (!TextUtils.isEmpty(site.getSiteName())) {
                    if (site.getSiteName().contains(name)) {
                        items.add(item);
                    }
                }
            }
        }
        return items;
    }

    /*
     * 停止定位
     */
    @Override
    protected void onStop() {
        // Stopping on onStop keeps the client from locating while the screen is hidden; it is
        // restarted only by a refresh, reload or new permission result.
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * Creates the client without starting it; starting happens in loadNearUseStation. Any
     * exception is printed and leaves mLocationClient unset.
     */
    private void initLocation() {
        try {
            mLocationClient = new AMapLocationClient(this);

            //设置定位参数
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);                    // 设置是否需要显示地址信息
            // Continuous mode is chosen but the listener stops after the first callback, so each
            // startLocation call gives one result.
            option.setOnceLocation(false);                  // 不是单次定位
            option.setWifiActiveScan(false);                // 不强制刷新WIFI
            option.setMockEnable(false);                    // 不允许模拟位置

            mLocationClient.setLocationOption(option);

            mLocationClient.setLocationListener(new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation location) {
                    mLocationClient.stopLocation();
                    // An error code of 0 means a valid fix; on failure the site list is still
                    // requested with null coordinates, so recent sites can still load.
                    if (location.getErrorCode() == 0) {
                        String longitude = location.getLongitude() + "";
                        String latitude = location.getLatitude() + "";
                        getRecentAndNearSites(longitude, latitude);
                    } else {
                        //定位失败
                        getRecentAndNearSites(null, null);
                        ToastTool.showToastShort(ExpressZitiSelectSiteActivity.this, "定位失败");
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            // Releases the location client's resources along with the screen.
            mLocationClient.onDestroy();
        }
    }

    private void getRecentAndNearSites(String longitude, String latitude) {
        Map<String, Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("expressType", 1);
        params.put("checkinType", mCheckinType);
        // Coordinates are sent as decimal strings, or null when location failed.
        params.put("siteLongitude", longitude);
        params.put("siteLatitude", latitude);

        new RequestClient<>(this).postRequest(AppInterface.expressGetRecentAndNearSitesUrl(), RecentAndNearSitesBean.class, params, new PostCallBack<RecentAndNearSitesBean>() {
            @Override
            public void onResponse(RecentAndNearSitesBean list) {
                showContent();
                // The refresh indicator is stopped on both paths so a pull refresh never stays
                // spinning.
                mListView.stopRefresh();
                showSite(list);
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                mListView.stopRefresh();
                if (response != null) {
                    ToastTool.showToastShort(ExpressZitiSelectSiteActivity.this, response.getMsg());
                }
                showLoadError(new ReloadListener() {

                    @Override
                    public void onReload() {
                        // Reloading restarts location, which in turn repeats this request.
                        mLocationClient.startLocation();
                    }
                }, "");
            }
        });
    }

    /**
     * 显示站点信息
     */
    private void showSite(RecentAndNearSitesBean bean) {
        // Both lists are cleared before rebuilding, so the previous search results and selection
        // rows are dropped.
        mItems.clear();
        adapterItems.clear();
        List<String> siteIds = new ArrayList<>();
        if (bean != null) {
            List<Site> recentSiteList = bean.getRecentSiteList();   // 最近投递
            List<Site> nearSiteList = bean.getNearSiteList();       // 附近三公里
            if (recentSiteList != null && recentSiteList.size() > 0) {
                // Each group gets a separator header only when it has sites; recent sites come
                // before nearby ones.
                mItems.add(new SeparatorItem("最近投递过的腾云小站", 2));
                for (Site site : recentSiteList) {
                    mItems.add(new SiteItem(site));
                    siteIds.add(site.getSiteId());
                }
            }
            if (nearSiteList != null && nearSiteList.size() > 0) {
                // A new-site count of exactly 0 gives the plain header; any other value is
                // appended, e.g. a count of 2 yields the header ending in "(近期新开2个小站)".
                if (bean.getNewSiteCount() != null && bean.getNewSiteCount() == 0) {
                    mItems.add(new SeparatorItem("附近三公里小站", 2));
                } else {
                    mItems.add(new SeparatorItem("附近三公里小站(近期新开" + bean.getNewSiteCount() + "个小站)", 2));
                }
                for (Site site : nearSiteList) {
                    mItems.add(new SiteItem(site));
                    siteIds.add(site.getSiteId());
                }
            }
        }
        refreshAdapterItems();
    }

    /**
     * 根据小站名称搜索小站
     */
    private void getSitesByName(final String siteName) {
        // Hides the retry footer while a request is in flight.
        showLoadMore(false);
        Map<String, Object> params = new HashMap<>();
        params.put("siteName", siteName);
        params.put("checkinType", mCheckinType);
        // The area id is read from the application's courier info at request time.
        params.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        new RequestClient<>(this
        ).postRequest(AppInterface.expressGetSitesByNameUrl(), new TypeToken<List<Site>>() {
                }.getType(),
                params, new PostCallBack<List<Site>>() {
                    @Override
                    public void onResponse(List<Site> list) {
                        showContent();
                        mListView.stopRefresh();
                        // A response for text other than the current search text is stale and ignored.
                        if (!siteName.equals(mEtSearch.getText().toString())) {
                            return;
                        }
                        // An empty server result keeps any locally matched rows on screen and
                        // shows the placeholder only when nothing matched at all.
                        if (list == null || list.size() == 0) {
                            if (adapterItems.size() > 0) {
                                showSiteContent();
                            } else {
                                showEmptySiteContent();
                            }
                        } else {
                            List<com.dralero.ctsm.pinneview.Item> ecinfos = new ArrayList<>();
                            for (Site site : list) {
                                boolean contain = false;
                                for (com.dralero.ctsm.pinneview.Item item : adapterItems) {
                                    // The cast holds because a non-empty search leaves
                                    // adapterItems with site rows only, and the stale-response
                                    // check above guarantees the text is non-empty.
                                    SiteItem siteItem = (SiteItem) item;
                                    // Sites are compared by id, so a server hit already present
                                    // from the local filter is not added twice.
                                    if (siteItem.getSite().getSiteId().equals(site.getSiteId())) {
                                        contain = true;
                                        break;
                                    }
                                }
                                if (!contain) {
                                    ecinfos.add(new SiteItem(site));
                                }
                            }
                            if (ecinfos.size() > 0) {
                                adapterItems.addAll(ecinfos);
                                adapter.notifyDataSetChanged();
                            }
                            showSiteContent();
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody response) {
                        showContent();
                        ToastTool.showToastShort(ExpressZitiSelectSiteActivity.this, response.getMsg());
                        mListView.stopRefresh();
                        // After a failure the footer is shown so the user can tap it to search
                        // again.
                        showLoadMore(true);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only outside modify mode, where this screen opens the scan screen.
        if (!isModify) {
            switch (requestCode) {
                case 7777:
                    if (resultCode == Activity.RESULT_OK) {
                        // A success from the scan screen finishes this screen as well; result 6666
                        // keeps the scan screen's express list so the next batch starts from it.
                        finish();
                    } else if (resultCode == 6666) {
                        mRrefuseExpressList = (RefuseExpressList) data.getSerializableExtra("refuseExpressList");
                    }
                    break;
                case PermissionsConstants.RC_LOCATION_PERMISSION_SETTING:                                       // 从权限设置返回后重新请求定位权限
                    // Coming back from the settings screen asks for location permission again.
                    requestLocationPermission();
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void doNet() {
    }

    @Override
    public int getContentViewResource() {
        return R.layout.express_ziti_add_station_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the confirm button when coming back from the scan screen.
        if (btnAddAccredit != null)
            btnAddAccredit.setEnabled(true);
    }

    /**
     * Sends the blacklist query for the picked site's id; mSite must be set before this is called.
     */
    private void doCheckBlackList() {
        String siteId = mSite.getSiteId();
        ExpressUtil.sendMsgQryUserBlack(siteId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the carried express list so it survives the activity being recreated.
        if (mRrefuseExpressList != null) {
            outState.putSerializable("refuseExpressList", mRrefuseExpressList);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        RefuseExpressList refuseExpressList = (RefuseExpressList) savedInstanceState
                .getSerializable("refuseExpressList");
        // A restored list replaces the current one only if it holds at least one express.
        if (refuseExpressList != null && refuseExpressList.getExpressCount() > 0) {
            mRrefuseExpressList = refuseExpressList;
        }
    }

    /**
     * 请求定位权限，授权或拒绝后都加载附近站点
     */
    private void requestLocationPermission() {
        // The requester is built once and reused; granting or denying both load sites, since a
        // failed fix still requests recent sites.
        if (locationPermissionsRequester == null) {
            locationPermissionsRequester = new PermissionsRequester(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    "腾云管家无法获取定位权限权限", PermissionsConstants.RC_LOCATION_PERMISSION_SETTING, new PermissionCallbacks() {

                @Override
                public void onPermissionsGranted() {
                    loadNearUseStation(true);
                }

                @Override
                public void onPermissionsDenied() {
                    loadNearUseStation(true);
                }

                @Override
                public void onPermissionsDialogCancel() {
                    // Cancelling the settings dialog only dismisses it and does not load sites.
                    locationPermissionsRequester.dismissPermissionsSettingDialog();
                }
            });
        }
        locationPermissionsRequester.requestPermission();
    }

    @Override
    protected void afterBasePermissionsGranted() {
        super.afterBasePermissionsGranted();
        // The client must exist before permission callbacks call loadNearUseStation, which does
        // nothing without it.
        initLocation();
        requestLocationPermission();
    }

    /**
     * Controls the retry footer row added under the list in initComponent.
     */
    private void showLoadMore(boolean isShow) {
        if (isShow) {
            mFooterLoadMore.setVisibility(View.VISIBLE);
        } else {
            mFooterLoadMore.setVisibility(View.GONE);
        }
    }

    private void goQuickDelivery() {
    }

}
