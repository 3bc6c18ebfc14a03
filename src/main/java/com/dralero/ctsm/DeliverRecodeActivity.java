/*
 * Shows the signed-in user's delivery records as a paged pull-to-refresh list, and opens a
 * record's details when a row is tapped. Each load goes through loadExpressRecodeList, which reads
 * the offline cache from the DAO when there is no network and otherwise sends a paged request
 * whose reply arrives in doSuccess or doError. startNo, pageNo, isLoadMore and isPull together
 * decide whether a reply replaces or extends items and whether a loading view is shown. First-page
 * replies are cached in the DAO and in preferences. doNet must run before any load, because it
 * creates the DAO that the offline branch reads.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.base.Utils;
import com.dralero.ctsm.bean.DeliverRecodeBeans;
import com.dralero.ctsm.bean.DeliverRecodeItem;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.IDeliverRecodeDao;
import com.dralero.ctsm.dao.impl.IDeliverRecodeDaoImpl;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 投递记录
 *
 */
public class DeliverRecodeActivity extends BaseActivity implements NetWorkListener {

	private PinnedSectionListView listView;

	private DeliverRecodeAdapter adapter;

	// 开始个数
	private int startNo = 1;
	// 请求个数
	private int pageNo = 5;

	// 已加载的所有数据
	private List<Item> items = new ArrayList<Item>();

	private View searchView;
	private EmptyDataAdapter dataAdapter;
	/**
	 * True when a load was started by a pull gesture, so loadExpressRecodeList skips the
	 * full-screen loading view.
	 */
	private boolean isPull;
	private SimpleDateFormat df = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Static, so its value is shared by every instance of this screen; doSuccess reads it to
	 * decide between clearing and appending.
	 */
	public static boolean isLoadMore;

	private IDeliverRecodeDao deliverRecodeDao;

	private String searchContent;
	private View tv_user_icon_msg;

	@Override
	public int getContentViewResource() {
		return R.layout.deliver_recode_layout;
	}

	@Override
	public void initComponent() {
		setTitle("投递记录");
		setRightBtnText("待领取");
		setRighBtnOnclickListener(this);
		tv_user_icon_msg = findViewById(R.id.tv_user_icon_msg);
		if (CTSMApplication.getInstance().isShowRed) {
			tv_user_icon_msg.setVisibility(View.VISIBLE);
		} else {
			tv_user_icon_msg.setVisibility(View.GONE);
		}
		searchView = findViewById(R.id.layout_express_search);
		listView = (PinnedSectionListView) findViewById(R.id.plv_show);
		// Load-more stays off until a reply reports that another page exists.
		listView.setPullLoadEnable(false);
		adapter = new DeliverRecodeAdapter(this, items);
		listView.setAdapter(adapter);

		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				isLoadMore = false;
				searchView.setVisibility(View.VISIBLE);
				startNo = 1;
				isPull = true;
				// The scroll position is parked in the list's tag so that doSuccess can restore it
				// after notifyDataSetChanged.
				Parcelable state = listView.onSaveInstanceState();
				listView.setTag(state);
				loadExpressRecodeList();

			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// Moves to the next page, for example from 1 to 6; doError undoes this if the
				// request fails.
				startNo += pageNo;
				isPull = true;
				Parcelable state = listView.onSaveInstanceState();
				listView.setTag(state);
				loadExpressRecodeList();
			}
		});
	}

	@Override
	public void showEmpty(String title) {
		// Replaces the list's adapter rather than adding an empty view; hideEmpty swaps the real
		// adapter back.
		dataAdapter = new EmptyDataAdapter(DeliverRecodeActivity.this,
				title, getWindowManager(), 0);
		listView.setAdapter(dataAdapter);
	}

	public void hideEmpty() {
		listView.setAdapter(adapter);
	}

	@Override
	public void doNet() {
		isLoadMore = false;
		deliverRecodeDao = new IDeliverRecodeDaoImpl(this);
		loadExpressRecodeList();
	}

	/**
	 * 获取列表详情数据显示
	 */
	private void loadExpressRecodeList() {
		if (!Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
			ToastTool.showToastShort(DeliverRecodeActivity.this,
					"网络请求失败，请检查您的网络");
			// Offline: ends any running pull animation, then falls back to the cached list and
			// resets paging to the first page.
			listView.stopLoadMore();
			listView.stopRefresh();
			items.clear();
			startNo = 1;
			items.addAll(deliverRecodeDao.getDeliverRecodeList());
			if (items.size() == 0) {
				// Nothing cached either, so a retry view is shown that reruns this same method.
				showLoadError(new ReloadListener() {

					@Override
					public void onReload() {
						loadExpressRecodeList();
					}
				}, "");
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (!isPull) {
				showLoading();
			}
			// Reset so that a later load not caused by a pull shows the loading view again.
			isPull = false;
			DeliverRecodeBeans recodeBeans = new DeliverRecodeBeans(
					NetmonitorManager.EXPRESS_DELIVER_RECODE_TYPE, false);
			try {
				// Offset and page size are sent as strings, for example "6" and "5" for the second
				// page.
				recodeBeans.setRequest(PackageUtil.buildExpressDeliverRecode(
						CTSMApplication.loginBeans.userId, startNo + "", pageNo
						+ ""));
				NetmonitorManager.doNewWork(recodeBeans,
						DeliverRecodeActivity.this, this);

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	@Override
	public void setListener() {
		searchView.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// List positions are shifted by one relative to items, so position 1 opens
				// items[0]; positions outside the list are ignored.
				if (arg2 - 1 < 0 || arg2 - 1 >= items.size()) {
					return;
				}
				Item item = items.get(arg2 - 1);
				// Only DeliverRecodeItem rows open the detail screen; other Item kinds do nothing
				// on tap.
				if (item instanceof DeliverRecodeItem) {
					Intent intent = new Intent();
					intent.putExtra("info", item);
					intent.setClass(DeliverRecodeActivity.this,
							DeliverRecodeActivity02.class);
					DeliverRecodeActivity.this.startActivity(intent);
				}
			}
		});

	}

	@Override
	public void doSuccess(BaseResponse response) {
		showContent();
		listView.stopLoadMore();
		listView.stopRefresh();
		if (response.getRequestType() == NetmonitorManager.EXPRESS_DELIVER_RECODE_TYPE) {
			// A refresh or first load replaces the list; load-more appends the new page.
			if (!isLoadMore) {
				items.clear();
			}
			DeliverRecodeBeans recodeBeans = (DeliverRecodeBeans) response;

			items.addAll(recodeBeans.lists);
			// Only first-page results are written to the offline cache, so the cache holds at most
			// the newest page plus nothing appended later.
			if (startNo == 1) {
				deliverRecodeDao.saveDeliverRecodeList(items);
			}
			if (items.size() == 0) {
				showEmpty("无投递记录");
			}
			if (items.size() > 0) {
				hideEmpty();
			}
			// The server's isNextPage flag switches load-more on or off after every reply.
			if (recodeBeans.isNextPage) {
				listView.setPullLoadEnable(true);
			}
			if (!recodeBeans.isNextPage) {
				listView.setPullLoadEnable(false);
			}
			if (startNo == 1) {
				Gson sGson = new Gson();

				String userObj = sGson.toJson(recodeBeans);
				PrefsUtil.set(CTSMApplication.getInstance(),
						Constant.DELIVER_RECODE, userObj);
			}
			adapter.notifyDataSetChanged();

			// The refresh label shows the wall-clock time of this reply.
			listView.setRefreshTime(df.format(System.currentTimeMillis()));
			if (listView.getTag() != null) {
				listView.onRestoreInstanceState((Parcelable) listView
						.getTag());
			}
		}
	}

	@Override
	public void doError(BaseResponse response) {
		if (isLoadMore) {
			// Undo the offset advance so that a failed page is not skipped; the retry below
			// advances it again before reloading.
			startNo -= pageNo;
		}
		showLoadError(new ReloadListener() {
			@Override
			public void onReload() {
				if (isLoadMore) {
					startNo += pageNo;
				}
				loadExpressRecodeList();

			}
		}, "");
		listView.stopLoadMore();
		listView.stopRefresh();
		ToastTool.showToastShort(this, response.getErrorMessage());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.layout_express_search:
				Intent intentSear = new Intent();
				intentSear.setClass(DeliverRecodeActivity.this, ExpressSearchActivity.class);
				startActivity(intentSear);
				break;
			case R.id.submit:
				// Records an analytics event before opening the express list on its first tab.
				MobclickAgent.onEvent(this,"toudijilu_link_yuqijian");
				Intent intent = new Intent();
				intent.putExtra("currentItem", 0);
				intent.setClass(this, ExpressListActivity.class);
				startActivity(intent);
				break;
		}
	}

}
