/*
 * Shows overdue express items for one station in a pinned-section list, fetched in pages of 10
 * through NetmonitorManager, with results arriving in doSuccess or doError. Paging state is shared
 * through startNo, isLoadMore and isPull: refresh resets to the first record, load more advances
 * by 10, and doSuccess either replaces or appends depending on isLoadMore. Each first page is
 * saved through the DAO and shown instead when the network is unavailable. Pushed strings in
 * onEventMainThread patch one listed item in place. Picking a station in AllDotActivity resets
 * paging and reloads for that station.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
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
import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.bean.OverTimeExpressBeans;
import com.dralero.ctsm.bean.OverTimeExpressItem;
import com.dralero.ctsm.dao.IDeliverRecodeDao;
import com.dralero.ctsm.dao.impl.OverTimeExpressDaoImpl;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OverTimeExpressActivity extends BaseActivity implements NetWorkListener {

	private String stationId;
	private PinnedSectionListView listView;
	/**
	 * 1-based offset of the first record requested, so it runs 1, 11, 21 as load more is repeated.
	 */
	private int startNo=1;
	public  static boolean isLoadMore = false;// 是否为加载更多操作
	/**
	 * Sent as the page size on every request; onLoadMore advances startNo by the same 10, so the
	 * two must change together.
	 */
	private int pageNo = 10;
	public boolean isPull; // 由下拉/上拉触发时为true，不显示加载框
	private IDeliverRecodeDao deliverRecodeDao;
	private DeliverRecodeAdapter adapter;
	private List<Item> items = new ArrayList<Item>();
	private EmptyDataAdapter emptyDataAdapter;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Sent with stationId on every request and replaced together with it when a station is picked
	 * in onActivityResult.
	 */
	private String stationType = "000";

	@Override
	public int getContentViewResource() {
		return R.layout.over_time_express_activity;
	}
	
	public void setRightIcon(){
	    Drawable drawable = getResources().getDrawable(R.drawable.jies_icon_zhan);
	    /// 这一步必须要做,否则不会显示.
	    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	    tvRight.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void initComponent() {
		setTitle("逾期件");
		setRightBtnText("全部网点");
		setRightIcon();
		setRighBtnOnclickListener(this);
		listView = (PinnedSectionListView) findViewById(R.id.plv_show);
		// Load more stays off until a response reports hasLoadMore.
		listView.setPullLoadEnable(false);

		adapter = new DeliverRecodeAdapter(OverTimeExpressActivity.this, items);
		listView.setAdapter(adapter);
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				isLoadMore = false;
				startNo=1;
				isPull = true;
				loadOverTimeExpressRecodeList();

			}

			@Override
			public void onLoadMore() {

				isLoadMore = true;
				// After the first page (startNo 1) one load more requests from 11, a second from
				// 21.
				startNo+=10;
				isPull = true;
				loadOverTimeExpressRecodeList();

			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows tagged with an OverTimeExpressItem open the detail screen; any other
				// tag is ignored.
				Object obj = view.getTag();
				if (obj instanceof OverTimeExpressItem) {
					OverTimeExpressItem detail = (OverTimeExpressItem) obj;
					Intent it = new Intent(OverTimeExpressActivity.this,
							ExpressDetailActivity.class);
					it.putExtra("expressId", detail.getExpressId());
					it.putExtra("detailType", detail.getStationType());
					startActivity(it);

				}

			}
		});

	}

	@Override
	public void showEmpty(String message) {
		emptyDataAdapter = new EmptyDataAdapter(OverTimeExpressActivity.this,
				message, getWindowManager(), 0);
		listView.setAdapter(emptyDataAdapter);

	}

	/**
	 * Undoes showEmpty by putting the list adapter back.
	 */
	public void hideEmpty() {
		listView.setAdapter(adapter);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onEventMainThread(String event) {
		// 这里推送的string，包含那几个标示的内容
		// strings[0] 项的标示ID 用于比对
		// 1 2 3 4 5 就是数据项标记那几个标记的坐标
		String info=event;
		String [] strings=info.split(",");
		System.out.println("---------"+info);
		// Only the first item whose expressId equals the first field is patched; empty fields keep
		// the item's current value.
		for (int i = 0; i < items.size(); i++) {
			Item obj=items.get(i);
			if (obj instanceof OverTimeExpressItem) {
				OverTimeExpressItem expressItem = (OverTimeExpressItem) items.get(i);
				if (strings[0].equals(expressItem.getExpressId())) {
					
					//手机  
					String phoneNum = StringUtil.getArrayInfoByIndex(strings, 1);
					if (!TextUtils.isEmpty(phoneNum)) {
						expressItem.setPhoneNum(phoneNum);
					}

					//短信 
					String smsStaustS = StringUtil.getArrayInfoByIndex(strings, 2);
					if (!TextUtils.isEmpty(smsStaustS)) {
						expressItem.setSmsState(smsStaustS);
					}
					
					// 库位号 
					String kuWeiNum = StringUtil.getArrayInfoByIndex(strings, 3);
					if (!TextUtils.isEmpty(kuWeiNum)) {
						expressItem.setKuWeiNum(kuWeiNum);
					}
					// 地址
					String address = StringUtil.getArrayInfoByIndex(strings, 4);
					if (!TextUtils.isEmpty(address)) {
						expressItem.setAddress(address);
					}
					
					// 状态
					String expressState = StringUtil.getArrayInfoByIndex(strings, 5);
					if (!TextUtils.isEmpty(expressState)) {
						expressItem.setExpressState(expressState);
					}
					break;

				}

			}
		}
		// Runs even when no item matched, which is harmless.
		adapter.notifyDataSetChanged();

	}

	/**
	 * Offline, the list is rebuilt from the cached first page; online, a request for the current
	 * startNo and station is sent and the spinner shows only when the load was not started by a
	 * pull gesture.
	 */
	protected void loadOverTimeExpressRecodeList() {
		if (!Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
			listView.stopRefresh();
			listView.stopLoadMore();
			isPull = false;
			// The cached first page replaces the list, so paging restarts from it.
			startNo = 1;

			items.clear();
			items.addAll(deliverRecodeDao.getDeliverRecodeList());
			// An empty cache leaves nothing to show, so a retry view is shown that repeats this
			// whole check.
			if (items.size() == 0) {
				ToastTool.showToastShort(OverTimeExpressActivity.this,
						"网络连接失败，请检查您的网络");
				showLoadError(new ReloadListener() {

					@Override
					public void onReload() {
						loadOverTimeExpressRecodeList();

					}
				}, "");
			} else {
				adapter.notifyDataSetChanged();
			}
		} else {
			if(!isPull){
				showLoading();
			}
			// Cleared so that a later load not started by a gesture shows the spinner again.
			isPull=false;
			OverTimeExpressBeans recodeBeans = new OverTimeExpressBeans(
					NetmonitorManager.OVER_TIME_EXPRESS_TYPE, false);
			try {
				recodeBeans.setRequest(PackageUtil
						.buildOverTimeExpress(stationType,stationId,
						CTSMApplication.loginBeans.userId,
						startNo+"", pageNo+""));
				// This activity is passed as the listener, so the reply comes back through
				// doSuccess or doError.
				NetmonitorManager.doNewWork(recodeBeans,
						OverTimeExpressActivity.this, this);
			} catch (Exception e) {
				e.printStackTrace();
				listView.stopLoadMore();
				listView.stopRefresh();
				showLoadError(new ReloadListener() {
					@Override
					public void onReload() {
						loadOverTimeExpressRecodeList();
					}
				}, "");
			}

		}

	}

	@Override
	public void doNet() {
		// Must be created before the first load, since the offline path and doSuccess both use it.
		deliverRecodeDao = new OverTimeExpressDaoImpl(this);
		loadOverTimeExpressRecodeList();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doSuccess(BaseResponse response) {
		showContent();

		listView.stopLoadMore();
		listView.stopRefresh();
		if (response.getRequestType() == NetmonitorManager.OVER_TIME_EXPRESS_TYPE) {

			// A refresh or new station replaces the list; load more appends to it.
			if (!isLoadMore) {
				items.clear();
			}

			OverTimeExpressBeans recodeBeans = (OverTimeExpressBeans) response;
			// Only the first page is cached, so the offline fallback never shows later pages.
			if(startNo==1){
			deliverRecodeDao.saveDeliverRecodeList(recodeBeans.lists);
			}
			items.addAll(recodeBeans.lists);
			
			// If a load more returns no rows while items already exist, neither branch runs and
			// the current list stays.
			if (items != null && items.size() == 0) {

				showEmpty("查无结果,请重新搜索!");
			}
			if (recodeBeans != null && recodeBeans.lists.size() > 0) {
				hideEmpty();
			}

			if (recodeBeans.hasLoadMore) {
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			adapter.notifyDataSetChanged();
			listView.setRefreshTime(df.format(System.currentTimeMillis()));
			// The count comes from the server total, not from the number of rows loaded so far.
			setTitle("逾期件("
					+ recodeBeans.totalOverTimeExpressNum + ")");
		}
	}

	@Override
	public void doError(BaseResponse response) {
		
		ToastTool.showToastShort(OverTimeExpressActivity.this,
				response.getErrorMessage());
		// Retry reuses the current startNo and isLoadMore, so a failed load more asks again for
		// the same offset.
		showLoadError(new ReloadListener() {
			@Override
			public void onReload() {
				loadOverTimeExpressRecodeList();
			}
		}, "");
		listView.stopLoadMore();
		listView.stopRefresh();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			isPull = false;
			Intent intent = new Intent();
			intent.setClass(OverTimeExpressActivity.this, AllDotActivity.class);
			// The request code 101 is matched in onActivityResult.
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 carries an AllDotItem under "info"; any other result leaves the
		// station unchanged.
		if (requestCode == 101 && resultCode == 1) {
			AllDotItem item = (AllDotItem) data
					.getSerializableExtra("info");
			stationType = item.getDotType();
			stationId=item.getDotId();
			
			// A fixed label and full-width parentheses are removed from the station name before it
			// is shown on the button.
			String name = item.getDotName().replace("腾云宝箱", "").replace("（", "")
					.replace("）", "");
			setRightBtnText(name);
			// A new station starts again from the first record and replaces the list.
			startNo=1;
			isLoadMore = false;
			loadOverTimeExpressRecodeList();

		}
	}

}
