/*
 * Fetches the user's full list of service points once and lets the user filter it locally by name
 * and pick one to return to the caller. doNet creates the DAO and sends the request, and doSuccess
 * stores the response in items, saves it through the DAO and copies it into itemsAdapter, the list
 * the adapter draws. An IME search action rebuilds itemsAdapter from items with the matching
 * names, and clearing the search field copies all of items back. Tapping an AllDotItem returns it
 * under "info" with result code 1 and finishes. showEmpty and hideEmpty swap visibility between a
 * separate empty layout and the list.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.AllDotBeans;
import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.dao.IDeliverRecodeDao;
import com.dralero.ctsm.dao.impl.AllDotDaoImpl;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 全部网点列表
 * 
 * 
 */
public class AllDotActivity extends BaseActivity implements NetWorkListener {

	/**
	 * Text of the last submitted search.
	 */
	private String searchContent;

	private PinnedSectionListView listView;

	/**
	 * 投递领取记录类
	 */
	private IDeliverRecodeDao deliverRecodeDao;

	/**
	 * Full unfiltered list from the last successful response; search and clear always rebuild the
	 * displayed list from it, so it is never filtered itself.
	 */
	private List<Item> items = new ArrayList<Item>();

	/**
	 * List actually backing the adapter; cleared and refilled from items on each load, search and
	 * clear.
	 */
	private List<Item> itemsAdapter = new ArrayList<Item>();

	private DeliverRecodeAdapter adapter;

	private ClearEditText et_express_search;

	View empty_content_layout_info;
	 TextView toastinfo;
	
	
	@Override
	public int getContentViewResource() {
		return R.layout.all_dot_layout;
	}

	@Override
	public void initComponent() {
		setTitle("全部网点");
		listView = (PinnedSectionListView) findViewById(R.id.plv_show);
		// Both pull gestures are off because the whole list arrives in one request from doNet.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new DeliverRecodeAdapter(this, itemsAdapter);
		listView.setAdapter(adapter);
		et_express_search = (ClearEditText) findViewById(R.id.et_express_search);
		empty_content_layout_info = findViewById(R.id.empty_content_layout_info);
		toastinfo = (TextView)findViewById(R.id.toastinfo);
		
		et_express_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent arg2) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchContent = et_express_search.getText().toString();
					// An empty query is not filtered; the user gets a toast prompting for a name
					// instead.
					if (!"".equals(searchContent)) {
						loadExpressRecodeList(searchContent);
						hideInput();
					} else {
						ToastTool.showToastShort(AllDotActivity.this, "请输入网点名称");
					}
				}
				// Returning false leaves the default editor-action handling in place after the
				// search runs.
				return false;
			}
		});
		et_express_search.setonClearListener(new ClearEditText.onClearListener() {
			
			@Override
			public void onClear() {
				// Clearing the field undoes any filter by copying every loaded item back.
				itemsAdapter.clear();
				itemsAdapter.addAll(items);
				if (itemsAdapter.size() == 0) {
					showEmpty("查无结果,请重新搜索!");
				}
				if (itemsAdapter.size() > 0) {
					hideEmpty();
					adapter.notifyDataSetChanged();
				}
				hideInput();

			}
		});
	}
	
	@Override
	public void showEmpty(String message) {
		toastinfo.setText(message);
		empty_content_layout_info.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		
	}

	public void hideEmpty() {
		empty_content_layout_info.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	public void hideInput() {
		// peekDecorView returns null if the window's decor has not been created yet, and then
		// there is no window token to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Case-sensitive substring match through String.contains on each AllDotItem's name; entries of
	 * other Item types are dropped, e.g. a query of "东" keeps only points whose names contain it.
	 */
	protected void loadExpressRecodeList(String searchContent) {
		itemsAdapter.clear();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (item instanceof AllDotItem) {
				AllDotItem dotItem = (AllDotItem) item;
				if (dotItem.getDotName().contains(searchContent)) {
					itemsAdapter.add(dotItem);
				}
			}
		}
		// With no matches, the list is hidden behind the empty layout and the adapter is not
		// notified.
		if (itemsAdapter.size() == 0) {

			showEmpty("查无结果,请重新搜索!");
		}
		if (itemsAdapter.size() > 0) {
			hideEmpty();
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void doNet() {
		// The DAO is created before the request so doSuccess can save the result.
		deliverRecodeDao = new AllDotDaoImpl(this);
		loadExpressRecodeList();
	}

	private void loadExpressRecodeList() {
		showLoading();
		AllDotBeans recodeBeans = new AllDotBeans(NetmonitorManager.ALL_DOT_TYPE, false);
		try {
			// Only the user id is sent; there is no paging, so one response holds every point.
			recodeBeans.setRequest(PackageUtil.buildAllDot(CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(recodeBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
			showLoadError(new ReloadListener() {
				@Override
				public void onReload() {
					loadExpressRecodeList();
				}
			}, "");
		}
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position is shifted down by one, so list position 0 is treated as a row not
				// backed by itemsAdapter.
				Item item = itemsAdapter.get(arg2 - 1);
				if (item instanceof AllDotItem) {
					Intent intent = new Intent();
					intent.putExtra("info", item);
					// The caller receives result code 1 with the chosen item in the "info" extra.
					setResult(1, intent);
					finish();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_express_search:
			Intent intentSear = new Intent();
			intentSear.setClass(this, ExpressSearchActivity.class);
			startActivity(intentSear);
			break;

		case R.id.submit:
			Intent intent = new Intent();
			// the overdue list (the older OverTimeExpressActivity's newer counterpart)
			intent.setClass(this, ExpressListActivity.class);
			// ExpressListActivity is opened with "currentItem" set to 1.
			intent.putExtra("currentItem", 1);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void doSuccess(BaseResponse response) {
		showContent();
		if (response.getRequestType() == NetmonitorManager.ALL_DOT_TYPE) {
			// Each successful response replaces the full list rather than appending to it.
			items.clear();
			AllDotBeans recodeBeans = (AllDotBeans) response;
			if (recodeBeans.lists != null && recodeBeans.lists.size() == 0) {
				showEmpty("查无结果,请重新搜索!");
			}
			if (recodeBeans.lists != null && recodeBeans.lists.size() > 0) {
				hideEmpty();
				items.addAll(recodeBeans.lists);
				// The full list is persisted through the DAO only when it is non-empty, after
				// items has been filled.
				deliverRecodeDao.saveDeliverRecodeList(items);
				itemsAdapter.clear();
				itemsAdapter.addAll(items);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void doError(BaseResponse response) {
		// Retrying repeats the whole request with the loading view shown.
		showLoadError(new ReloadListener() {
			@Override
			public void onReload() {
				loadExpressRecodeList();
			}
		}, "");
		ToastTool.showToastShort(this, response.getErrorMessage());
	}

}
