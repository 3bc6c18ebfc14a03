/*
 * Shows the details of one account journal entry: goInfo packs the entry, its change type and
 * event ids into the intent, and initViews reads them back to fill the header, amount, remark and
 * type-specific labels before setting up the list. initViews hands the entry to the presenter and
 * then calls refresh, which asks the presenter for the detail and the SMS unit price. The
 * presenter answers through the executeOnLoad callbacks. Each success callback clears both loading
 * indicators, may reset the unit price and extra labels, and replaces the adapter's rows with
 * items built from its response.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.mvp.AccountDetailInfoPresenter;
import com.dralero.ctsm.activity.mvp.AccountDetailInfoPresenterImpl;
import com.dralero.ctsm.activity.mvp.AccountDetailInfoView;
import com.dralero.ctsm.adapter.AccountDetailInfoAdapter;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.AccountJourInfoBean;
import com.dralero.ctsm.bean.AccountJourInfoDetailItem;
import com.dralero.ctsm.bean.StoreExpressDetail;
import com.dralero.ctsm.bean.store.DistributeExpress;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetAccountJourBatchResponse;
import com.dralero.ctsm.network.response.GetAccountJourOrderDetailResponse;
import com.dralero.ctsm.network.response.GetAccountJourSiteOrderDetailResponse;
import com.dralero.ctsm.network.response.GetDistributeExpressListResponse;
import com.dralero.ctsm.view.LCEView;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailInfoActivity extends BaseActivity<AccountDetailInfoView, AccountDetailInfoPresenter>
    implements AccountDetailInfoView {

  /**
   * Intent extra keys written by goInfo and read back by initViews and by the callbacks that
   * switch on the change type.
   */
  private static final String KEY_TYPE = "key_type";
  private static final String KEY_EVENT_ID = "key_event_id";
  private static final String KEY_EVENT_GROUP_ID = "key_event_group_id";
  private static final String KEY_ITEM = "key_item";

  /**
   * Needs a non-null item, because initViews reads the parceled bean back and dereferences it
   * without a check.
   */
  public static void goInfo(Context context, AccountJourInfoBean item) {
    Intent intent = new Intent(context, AccountDetailInfoActivity.class);
    intent.putExtra(KEY_TYPE, item.getChangeType());
    intent.putExtra(KEY_EVENT_ID, item.getEventId());
    intent.putExtra(KEY_EVENT_GROUP_ID, item.getEventGroupId());
    intent.putExtra(KEY_ITEM, item);
    context.startActivity(intent);
  }

  private TextView info;
  private TextView dot;
  private TextView memo;
  private TextView price;
  private TextView unitPrice;
  private TextView extra;

  private LCEView mLCEView;
  private SwipeRefreshLayout mRefreshView;
  private RecyclerView mRvItems;

  private AccountDetailInfoAdapter mAdapter;

  @Override protected int getContentViewResource() {
    return R.layout.activity_account_detail_info;
  }

  @Override protected void initViews() {
    AccountJourInfoBean item = getIntent().getParcelableExtra(KEY_ITEM);
    // The presenter gets the bean and both event ids here, ahead of the refresh call at the end of
    // this method that issues its load requests.
    presenter.init(item, getIntent().getStringExtra(KEY_EVENT_ID),
        getIntent().getStringExtra(KEY_EVENT_GROUP_ID));

    findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });

    TextView title = (TextView) findViewById(R.id.common_header_title);
    info = (TextView) findViewById(R.id.tv_info);
    dot = (TextView) findViewById(R.id.tv_dot);
    memo = (TextView) findViewById(R.id.tv_memo);
    price = (TextView) findViewById(R.id.tv_price);
    unitPrice = (TextView) findViewById(R.id.tv_unit_price);
    extra = (TextView) findViewById(R.id.tv_extra);

    // A missing or negative amount is shown as is in green; any other amount gets a plus sign and
    // the main color, so "12.50" becomes "+12.50" while "-12.50" stays unchanged.
    String tempPrice = item.getChangeAmounts();
    if (TextUtils.isEmpty(tempPrice) || tempPrice.startsWith("-")) {
      price.setTextColor(getResources().getColor(R.color.light_green));
    } else {
      tempPrice = "+" + tempPrice;
      price.setTextColor(getResources().getColor(R.color.main_color));
    }
    price.setText(tempPrice);

    // Both labels start hidden; only the type cases below and the load callbacks turn them on.
    unitPrice.setVisibility(View.GONE);
    extra.setVisibility(View.GONE);

    // Change type codes 1, 2, 3 and 7 set the title and info text. Any other code, including the
    // default 0 when the extra is absent, leaves them as the layout has them.
    int type = getIntent().getIntExtra(KEY_TYPE, 0);

    switch (type) {
      case 1:
        title.setText("扣款详情");
        info.setText("投件扣款");
        break;
      case 2:
        title.setText("退款详情");
        info.setText("退件退款");
        break;
      case 3:
        title.setText("退款详情");
        info.setText("拒收退款");
        // The refund unit price reads 0.00 here; executeOnLoadBatchDetail writes the loaded figure
        // for this type.
        unitPrice.setText(String.format("退款单价:%s元/件", "0.00"));
        unitPrice.setVisibility(View.VISIBLE);
        break;
      case 7:
        title.setText("扣款详情");
        info.setText("短信扣款");

        findViewById(R.id.tv_tip_memo).setVisibility(View.VISIBLE);
        // The SMS price line becomes visible only for this business type, and it shows 0.00 until
        // executeOnLoadMsgPrice writes the loaded price.
        if("SMS_DISTRIBUTION_ARR_FEE".equals(item.getBusinessType())){
          unitPrice.setText(String.format("短信单价:%s元/条", "0.00"));
          unitPrice.setVisibility(View.VISIBLE);
        }
        break;
    }

    // The dot separator and the memo are shown or hidden together, depending on whether the entry
    // carries a change remark.
    if (!TextUtils.isEmpty(item.getChangeRemark())) {
      memo.setText(item.getChangeRemark());
      dot.setVisibility(View.VISIBLE);
      memo.setVisibility(View.VISIBLE);
    } else {
      dot.setVisibility(View.GONE);
      memo.setVisibility(View.GONE);
    }

    mLCEView = (LCEView) findViewById(R.id.lce_view);
    mRefreshView = (SwipeRefreshLayout) findViewById(R.id.refresh_view);
    mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        refresh();
      }
    });
    mRvItems = findViewById(R.id.rv_items);
    mRvItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    mAdapter = new AccountDetailInfoAdapter();
    mRvItems.setAdapter(mAdapter);

    // The first load starts while the adapter is still empty, so it uses the full-screen loading
    // state.
    refresh();
  }

  /**
   * Picks the indicator from the list state: an empty adapter gets the LCE loading view, while a
   * filled one keeps its rows and shows the swipe spinner instead. Pulling to refresh also lands
   * here.
   */
  private void refresh() {
    if (mAdapter.getItemCount() <= 0) {
      mLCEView.showLoading();
    } else {
      mRefreshView.setRefreshing(true);
    }

    // Both requests are issued on every refresh, and their results come back through the
    // executeOnLoad callbacks below.
    presenter.loadDetail();
    presenter.loadMsgPrice();
  }

  @Override protected AccountDetailInfoPresenter createPresenter() {
    return new AccountDetailInfoPresenterImpl();
  }

  @Override public void executeOnLoadItems(List<AccountJourInfoDetailItem> items) {
    // unused
  }

  /**
   * Stops the spinner and replaces the content with the empty state, passing -1 as its code.
   */
  @Override public void executeOnLoadItemsEmpty() {
    mRefreshView.setRefreshing(false);
    mLCEView.showEmpty(-1, "暂无数据");
  }

  /**
   * Shows the server's code and message in the LCE view; rows already in the adapter are left in
   * place.
   */
  @Override public void executeOnLoadError(ErrorResult error) {
    mLCEView.showError(error.getCode(), error.getMsg());
    mRefreshView.setRefreshing(false);
  }

  /**
   * Builds a single row from the order response, and the response's express id fills both the
   * express code and the express id fields.
   */
  @Override public void executeOnLoadOrderDetail(GetAccountJourOrderDetailResponse order) {
    unitPrice.setVisibility(View.GONE);
    extra.setVisibility(View.GONE);

    mLCEView.hideLoading();
    mRefreshView.setRefreshing(false);

    List<AccountJourInfoDetailItem> items = new ArrayList<>();
    AccountJourInfoDetailItem item = new AccountJourInfoDetailItem();
    item.setCompanyImg(order.getComLogoUrl());
    item.setCompanyName(order.getComName());
    item.setExpressCode(order.getExpressId());
    item.setExpressCompanyId(order.getExpressCompanyId());
    item.setExpressId(order.getExpressId());
    items.add(item);

    mAdapter.setNewData(items);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * The extra label shows the response total, while the rows come from the site express filter
   * list. A null list gives an empty adapter, and every row gets an empty express company id.
   */
  @Override public void executeOnLoadDetail(GetDistributeExpressListResponse detail) {
    extra.setText("快件数量（" + detail.getTotal() + ")");
    extra.setVisibility(View.VISIBLE);

    mLCEView.hideLoading();
    mRefreshView.setRefreshing(false);

    List<DistributeExpress> apis = detail.getSiteExpressFilterList();
    List<AccountJourInfoDetailItem> items = new ArrayList<>();
    if (apis != null) {
      for (DistributeExpress api : apis) {
        AccountJourInfoDetailItem item = new AccountJourInfoDetailItem();

        item.setCompanyImg(api.getExpressCompanyImg());
        item.setCompanyName(api.getExpressCompanyName());
        item.setExpressCode(api.getExpressCode());
        item.setExpressCompanyId("");
        item.setExpressId(api.getExpressId());
        items.add(item);
      }
    }

    mAdapter.setNewData(items);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Updates only a visible view of an SMS fee line, so the price shows only if this arrives before
   * a detail callback hides it.
   */
  @Override public void executeOnLoadMsgPrice(String price) {
    if (unitPrice != null && unitPrice.getVisibility() == View.VISIBLE && getIntent().getIntExtra(KEY_TYPE, 0) == 7) {
      unitPrice.setText(String.format("短信单价:%s元/条", price));
    }
  }

  /**
   * Maps the store express detail one-to-one into a single row, with both extra labels hidden.
   */
  @Override public void executeOnLoadDetail(StoreExpressDetail detail) {
    unitPrice.setVisibility(View.GONE);
    extra.setVisibility(View.GONE);

    mLCEView.hideLoading();
    mRefreshView.setRefreshing(false);

    List<AccountJourInfoDetailItem> items = new ArrayList<>();
    AccountJourInfoDetailItem item = new AccountJourInfoDetailItem();
    item.setCompanyImg(detail.getCompanyImg());
    item.setCompanyName(detail.getCompanyName());
    item.setExpressCode(detail.getExpressCode());
    item.setExpressCompanyId(detail.getExpressCompanyId());
    item.setExpressId(detail.getExpressId());
    items.add(item);

    mAdapter.setNewData(items);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Maps the site order response one-to-one into a single row, with both extra labels hidden.
   */
  @Override public void executeOnLoadSiteOrderDetail(
      GetAccountJourSiteOrderDetailResponse siteOrder) {
    unitPrice.setVisibility(View.GONE);
    extra.setVisibility(View.GONE);

    mLCEView.hideLoading();
    mRefreshView.setRefreshing(false);

    List<AccountJourInfoDetailItem> items = new ArrayList<>();
    AccountJourInfoDetailItem item = new AccountJourInfoDetailItem();
    item.setCompanyImg(siteOrder.getCompanyImg());
    item.setCompanyName(siteOrder.getCompanyName());
    item.setExpressCode(siteOrder.getExpressCode());
    item.setExpressCompanyId(siteOrder.getExpressCompanyId());
    item.setExpressId(siteOrder.getExpressId());
    items.add(item);

    mAdapter.setNewData(items);
    mAdapter.notifyDataSetChanged();
  }

  @Override public void executeOnLoadDetailError(ErrorResult error) {
    mLCEView.showError(error.getCode(), error.getMsg()); // 显示具体的错误的信息
    mRefreshView.setRefreshing(false);
  }

  @Override public void executeOnLoadBatchDetail(GetAccountJourBatchResponse detail) {
    unitPrice.setVisibility(View.GONE);
    extra.setVisibility(View.GONE);

    // Only change types 1 and 3 show the batch unit price and counts; type 2 and every other type
    // leave both labels hidden.
    int type = getIntent().getIntExtra(KEY_TYPE, 0);
    switch (type) {
      case 1:
        unitPrice.setText(String.format("投递单价:%s元/件", detail.getDeliveryUnitPrice()));
        unitPrice.setVisibility(View.VISIBLE);
        // A check-in type of 1 shows only the used count, e.g. "快递批次(5)". Otherwise both counts
        // are shown, so used 5 and unused 2 give "快递批次(已录5,未用2)".
        if(detail.getCheckinType()==1){
          extra.setText(String.format("快递批次(%d)", detail.getUsedCount()));
        }else {
          extra.setText(String.format("快递批次(已录%d,未用%d)", detail.getUsedCount(),detail.getUnusedCount()));
        }
        extra.setVisibility(View.VISIBLE);
        break;
      case 2:

        break;
      case 3:
        unitPrice.setText(String.format("退款单价:%s元/件", detail.getDeliveryUnitPrice()));
        unitPrice.setVisibility(View.VISIBLE);
        extra.setText(String.format("快递批次(%d)", detail.getUsedCount()));
        extra.setVisibility(View.VISIBLE);
        break;
    }

    mLCEView.hideLoading();
    mRefreshView.setRefreshing(false);

    // Rows come straight from the batch response's express items instead of being built here.
    mAdapter.setNewData(detail.getExpressItems());
    mAdapter.notifyDataSetChanged();
  }
}
