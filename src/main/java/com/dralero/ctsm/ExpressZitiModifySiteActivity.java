/*
 * Shows a list of stations and lets the user pick exactly one as the new delivery site for a
 * batch, then returns that choice to the caller. doNet first asks the server for recently used
 * stations. On success, their quoted station numbers are joined into a comma list and passed to
 * the local station query in iniData, which appends every station sorted by first spelling. mItems
 * holds the full list, and adapterItems is the filtered view the adapter draws. accreditAddItem
 * tracks the single selection that onClick confirms. Confirmation may first fetch the user
 * blacklist, and the screen finishes once that succeeds or is already cached for the site.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.AccreditAddBeans;
import com.dralero.ctsm.bean.AccreditAddItem;
import com.dralero.ctsm.bean.HomeUserBlackListBeans;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.IStationInfoDao;
import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dao.impl.IUserBlacklistImpl;
import com.dralero.ctsm.dao.impl.StationInfoImpl;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PinYinUtils;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.AssortPinyinList;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改投递站点界面
 */
public class ExpressZitiModifySiteActivity extends BaseActivity implements NetWorkListener {
	private PinnedSectionListView mListView; // listview展示视图
	/**
	 * Full list in display order: separator rows followed by the station rows they head.
	 */
	private List<Item> mItems = new ArrayList<Item>();
	/**
	 * Rows the adapter shows; the same objects as in mItems, so checking a row here also checks it
	 * in mItems.
	 */
	private List<Item> adapterItems = new ArrayList<Item>();
	private List<Item> selectItems = new ArrayList<Item>();
	private Button btnAddAccredit;
	private DeliverRecodeAdapter adapter;
	/**
	 * Built in doSuccess from escaped station numbers and handed to the local station query.
	 */
	private StringBuffer sql = new StringBuffer();
	private ClearEditText etSearch;
	private StationInfoImpl infoImpl;
	private int count = 0;
	private IUserBlacklist iUserBlacklist;
	/**
	 * The one station currently chosen; null until something is checked.
	 */
	private AccreditAddItem accreditAddItem;
	View empty_content_layout_info;
	ExpressInDao expressInDao = null;
	/**
	 * Starts as the site passed in the intent and is overwritten with the chosen station on
	 * confirm.
	 */
	String siteId = "";
	String siteName = "";
	String status = "";
	String batchid = "";
	String expressType = "";
	String userId = "";
	private IStationInfoDao iStationInfoDao;
	public void showSiteContent() {
		empty_content_layout_info.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	public void showEmptySiteContent() {
		empty_content_layout_info.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 根据当前站点初始化默认选中项
	 */
	public void initDefaultSelected() {
		// Checks every station whose number equals siteId. Each newly checked row unchecks the
		// previous selection, so if the same number appears in two sections, only the later row
		// stays checked and selected.
		if (siteId == null || "".equals(siteId)) {
			return;
		}
		if (mItems == null || mItems.size() <= 0) {
			return;
		}
		for (int i = 0; i < mItems.size(); i++) {
			Item items = mItems.get(i);
			if (items instanceof AccreditAddItem) {
				AccreditAddItem addItems = (AccreditAddItem) items;

				if (addItems.stationNo.equals(siteId)) {
					addItems.isCheck = true;
				}
				if (addItems.isCheck == true) {
					if (accreditAddItem != null) {
						accreditAddItem.isCheck = false;
						accreditAddItem = addItems;
					} else {
						accreditAddItem = addItems;
					}
				}
			}
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	public void initComponent() {
		infoImpl=new StationInfoImpl(this);
		expressInDao=new ExpressInDaoImpl(this);
		setTitle("腾云小站");
		mListView = (PinnedSectionListView) findViewById(R.id.plv_show);
		empty_content_layout_info = (View) findViewById(R.id.empty_content_layout_info);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		btnAddAccredit = (Button) findViewById(R.id.btn_add_accredit);
		// mItems is still empty here, so the list starts blank until notifyDataSetChange fills it.
		adapterItems.addAll(mItems);
		if (CTSMApplication.loginBeans != null) {
			userId = CTSMApplication.loginBeans.userId;
		}
		btnAddAccredit.setText("确认修改");
		// Extras are read before any list loads because iniData and onClick depend on siteId,
		// status, batchid and expressType.
		expressType = getIntent().getStringExtra("expressType");
		batchid = getIntent().getStringExtra("batchid");
		status = getIntent().getStringExtra("status");
		siteId = getIntent().getStringExtra("siteId");
		adapter = new DeliverRecodeAdapter(ExpressZitiModifySiteActivity.this, adapterItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// The code treats list position 1 as adapterItems index 0, so positions are
				// shifted by one.
				Item item = adapterItems.get(pos - 1);

				if (item instanceof AccreditAddItem) {
					AccreditAddItem addItem = (AccreditAddItem) item;

					// With no selection yet, the tapped row is toggled and its state is copied to
					// every row with the same station number. The checked row then becomes
					// accreditAddItem.
					if (accreditAddItem == null) {
						addItem.isCheck = !addItem.isCheck;

						for (int i = 0; i < mItems.size(); i++) {
							Item items = mItems.get(i);
							if (items instanceof AccreditAddItem) {
								AccreditAddItem addItems = (AccreditAddItem) items;

								if (addItems.stationNo.equals(addItem.stationNo)) {
									addItems.isCheck = addItem.isCheck;
								}
								if (addItems.isCheck == true) {
									if (accreditAddItem != null) {
										accreditAddItem.isCheck = false;
										accreditAddItem = addItems;
									} else {
										accreditAddItem = addItems;
									}

								}
								count = selectItems.size();
							}
						}

						adapter.notifyDataSetChanged();
					}
					// Runs only when a different station is tapped. Tapping the already selected
					// station changes nothing, so a selection can be moved but not cleared.
					if (accreditAddItem != null) {
						if (!accreditAddItem.stationNo.equals(addItem.stationNo)) {
							addItem.isCheck = !addItem.isCheck;

							for (int i = 0; i < mItems.size(); i++) {
								Item items = mItems.get(i);
								if (items instanceof AccreditAddItem) {
									AccreditAddItem addItems = (AccreditAddItem) items;

									if (addItems.stationNo.equals(addItem.stationNo)) {
										addItems.isCheck = addItem.isCheck;
									}
									if (addItems.isCheck == true) {
										if (accreditAddItem != null) {
											accreditAddItem.isCheck = false;
											accreditAddItem = addItems;
										} else {
											accreditAddItem = addItems;
										}

									}
									count = selectItems.size();
								}
							}
							adapter.notifyDataSetChanged();

						}

					}

				}

			}
		});
		etSearch = (ClearEditText) findViewById(R.id.et_search);

		// Clearing the box restores all rows, separators included.
		etSearch.setonClearListener(new ClearEditText.onClearListener() {
			@Override
			public void onClear() {
				adapterItems.clear();
				adapterItems.addAll(mItems);
				adapter.notifyDataSetChanged();

			}
		});

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refilters on every keystroke against the unchanged mItems.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 第一步：清除原有的items，重新将数据加入
	 * <p>
	 * 第二步：依次遍历对象——即得到的现在的data集合，判断其是否有匹配输入筛选符
	 *
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// A non-empty filter keeps only station rows and drops the separators. An empty filter
		// restores everything. The empty view is shown when nothing matches.
		adapterItems.clear();
		if (TextUtils.isEmpty(filterStr)) {
			adapterItems.addAll(mItems);
		} else {

			for (Item item : mItems) {
				if (item instanceof AccreditAddItem) {
					AccreditAddItem addItem = (AccreditAddItem) item;

					String name = addItem.name;
					String fristSpell = addItem.fristSpell;
					String allSpell = addItem.allSpell;
					// A row matches if its name contains the text as typed, or if its first
					// spelling or its spelling parts match the upper-cased text.
					if (name.indexOf(filterStr) != -1 || fristSpell.contains(filterStr.toUpperCase()) || matcherSpell((allSpell.split(":")), filterStr.toUpperCase())) {
						adapterItems.add(item);
					}
				}
			}

		}

		adapter.notifyDataSetChanged();
		if (adapterItems.size() == 0) {
			showEmptySiteContent();
		}
		if (adapterItems.size() > 0) {
			showSiteContent();
		}

	}

	/**
	 * Joins each run of parts from i to the end and reports whether any joined run starts with
	 * str. For parts ZHANG and SAN, the runs are ZHANGSAN and SAN, so "ZHANGS" and "SA" match but
	 * "ANG" does not. An empty array yields false.
	 */
	private boolean matcherSpell(String[] split, String str) {
		String[] tempString = new String[split.length];
		for (int i = 0; i < split.length; i++) {
			String temp = "";
			for (int k = i; k <= split.length - 1; k++) {
				temp += split[k];
			}
			tempString[i] = temp;
		}
		for (int i = 0; i < tempString.length; i++) {
			if (tempString[i].startsWith(str)) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 加载所有小站并选中当前站点
	 */
	private void iniData(String sql) {

		// The "all stations" section always gets a header, even when the query returns nothing.
		mItems.add(new SeparatorItem("所有小站", 2));

		// Every returned row must be an AccreditAddItem, because the comparator below casts
		// without checking.
		List<Item> list = infoImpl.getDeliverRecodeList(sql);

		PinYinUtils.setSpellText(list);
		// Orders by the first letter of each name. The sort is stable, so equal letters keep the
		// query's order.
		Collections.sort(list, new Comparator<Item>() {
			@Override
			public int compare(Item lhs, Item rhs) {
				AccreditAddItem user0 = (AccreditAddItem) lhs;
				AccreditAddItem user1 = (AccreditAddItem) rhs;
				String user0_fristSpell = AssortPinyinList.getFirstCharNew(user0.name);
				String user1_fristSpell = AssortPinyinList.getFirstCharNew(user1.name);

				return user0_fristSpell.compareTo(user1_fristSpell);
			}
		});

		mItems.addAll(list);
		// The rows are already copied into mItems, so clearing only empties the query's own list.
		list.clear();
		// The list is shown before selection is applied. The notify calls in the loop below redraw
		// the checked state.
		notifyDataSetChange();
		if (mItems == null || mItems.size() <= 0) {
			return;
		}
		// Applies the same default-selection rule as initDefaultSelected, after both sections are
		// loaded.
		for (int i = 0; i < mItems.size(); i++) {
			Item items = mItems.get(i);
			if (items instanceof AccreditAddItem) {
				AccreditAddItem addItems = (AccreditAddItem) items;

				if (addItems.stationNo.equals(siteId)) {
					addItems.isCheck = true;
				}
				if (addItems.isCheck == true) {
					if (accreditAddItem != null) {
						accreditAddItem.isCheck = false;
						accreditAddItem = addItems;
					} else {
						accreditAddItem = addItems;
					}

				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.express_ziti_add_station_layout;
	}

	@Override
	public void doNet() {
		// Loading starts with recent stations. The full station list loads only after that request
		// succeeds or fails.
		loadNearUseStation();

	}

	private void loadNearUseStation() {
		showLoading();
		AccreditAddBeans recodeBeans = new AccreditAddBeans(NetmonitorManager.NEAR_USE_STATION_TYPE, false);
		try {
			// Any exception while building or sending the request is printed and no request goes
			// out.
			recodeBeans.setRequest(PackageUtil.buildNearUsedStationForExpress("0", CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(recodeBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void setListener() {
		btnAddAccredit.setOnClickListener(this);

	}

	/**
	 * 获取用户黑名单
	 */
	public void doGetUserBlack(String type, String userId, String siteId) {
		// The last update time for this user comes from a cached map keyed by userId. It is sent
		// as empty when the map or the entry is missing.
		String oprTime = "";
		Map<String, String> shareMap_time = (Map<String, String>) ShareManager.readObject(CTSMApplication.getInstance(), "Cst.PN_CURRENT_USER_BLACK_TIME");
		if (shareMap_time == null) {
			oprTime = "";
		}
		if (shareMap_time != null) {
			if (shareMap_time.get(userId) != null) {
				oprTime = shareMap_time.get(userId).toString();

			} else {
				oprTime = "";
			}
		}
		try {
			setProcessTitle("处理中...");
			showLoading();
			HomeUserBlackListBeans loginBeans = new HomeUserBlackListBeans(NetmonitorManager.TYPE_GET_HOME_USER_BLACK, false);
			loginBeans.setRequest(PackageUtil.buildGetUserBlackListInfo(type, userId, oprTime, siteId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_accredit:// 确认修改
			// The selection must exist and still be checked before anything is saved.
			if (accreditAddItem == null) {

				ToastTool.showToastShort(ExpressZitiModifySiteActivity.this, "请选择投递站点");
				return;
			}
			if (accreditAddItem != null) {

				if (accreditAddItem.isCheck == false) {
					ToastTool.showToastShort(ExpressZitiModifySiteActivity.this, "请选择投递站点");
					return;
				}
			}
			if (accreditAddItem != null) {
				siteId = accreditAddItem.stationNo;
				siteName = accreditAddItem.name;
			}
			// Disabled so repeated taps cannot start a second save. doError and the finishing
			// paths re-enable it.
			btnAddAccredit.setClickable(false);
			MobclickAgent.onEvent(ExpressZitiModifySiteActivity.this, "xiugaizhandian_btn_querenxiugai");
			// Status "4" also writes the new site into the local express record. Status "3" only
			// broadcasts the change, including a RefouceExpressBeans carrying batch, site and
			// status.
			if ("4".equals(status)) {
				if (expressInDao == null) {
					expressInDao = new ExpressInDaoImpl(ExpressZitiModifySiteActivity.this);
				}
				expressInDao.updateSiteIdinfo(siteId, siteName, batchid, status, expressType);
				Intent intent = new Intent();
				intent.putExtra("siteId", siteId);
				intent.putExtra("siteName", siteName);
				// The result is set before any network call, so the caller receives it however the
				// screen later closes.
				this.setResult(RESULT_OK, intent);

				// The cached map records sites whose blacklist has been fetched. A true entry lets
				// the screen close at once; otherwise the blacklist is requested and doSuccess
				// closes it.
				Map<String, Boolean> shareMap = (Map<String, Boolean>) ShareManager.readObject(ExpressZitiModifySiteActivity.this, "Cst.PN_CURRENT_USER_BLACK_LIST");
				if (shareMap == null) {
					doGetUserBlack("1", userId, siteId);
				}
				if (shareMap != null) {
					Boolean isSiteInfoExist = shareMap.get(siteId);
					if (isSiteInfoExist == null || isSiteInfoExist.booleanValue() == false) {
						doGetUserBlack("1", userId, siteId);
					}
					if (isSiteInfoExist != null && isSiteInfoExist.booleanValue() == true) {
						btnAddAccredit.setClickable(true);
						ExpressUtil.sendMsg(siteId);
						finish();
					}
				}
			} else if ("3".equals(status)) {
				Intent intent = new Intent();
				intent.putExtra("siteId", siteId);
				intent.putExtra("siteName", siteName);
				this.setResult(RESULT_OK, intent);

				ExpressUtil.sendMsg(siteId);
				ExpressUtil.sendMsg(true);
				RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
				refouceExpressBeans.batchId = batchid;
				refouceExpressBeans.sitId = siteId;
				refouceExpressBeans.sitName = siteName;
				refouceExpressBeans.status = status;
				ExpressUtil.sendMsg(refouceExpressBeans);
				Map<String, Boolean> shareMap = (Map<String, Boolean>) ShareManager.readObject(ExpressZitiModifySiteActivity.this, "Cst.PN_CURRENT_USER_BLACK_LIST");
				if (shareMap == null) {
					doGetUserBlack("1", userId, siteId);
				}
				if (shareMap != null) {
					Boolean isSiteInfoExist = shareMap.get(siteId);
					if (isSiteInfoExist == null || isSiteInfoExist.booleanValue() == false) {
						doGetUserBlack("1", userId, siteId);
					}
					if (isSiteInfoExist != null && isSiteInfoExist.booleanValue() == true) {
						btnAddAccredit.setClickable(true);
						finish();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes spellings for all rows, which the filter relies on, and shows the full list,
	 * discarding any active filter.
	 */
	private void notifyDataSetChange() {
		PinYinUtils.setSpellText(mItems);
		adapterItems.clear();
		adapterItems.addAll(mItems);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void doSuccess(BaseResponse response) {
		// A blacklist reply saves the newly listed entries and deletes the removed ones. It then
		// marks siteId true in the cache so later confirms for this site skip the request, and
		// closes the screen.
		if (NetmonitorManager.TYPE_GET_HOME_USER_BLACK == response.getRequestType()) {// 用户黑名单
			showContent();
			HomeUserBlackListBeans homeUserBlackListBeans = (HomeUserBlackListBeans) response;
			if (iUserBlacklist == null) {
				iUserBlacklist = new IUserBlacklistImpl(this);
			}
			if (homeUserBlackListBeans != null) {
				if (homeUserBlackListBeans != null) {
					// uselists and unUselists must be non-null in every reply, because their sizes
					// are read directly.
					if (homeUserBlackListBeans.uselists.size() > 0) {
						iUserBlacklist.saveUserBlackList(homeUserBlackListBeans.uselists);
					}
				}
			}
			if (homeUserBlackListBeans != null) {
				if (homeUserBlackListBeans != null) {
					if (homeUserBlackListBeans.unUselists.size() > 0) {
						iUserBlacklist.delUserBlackList(homeUserBlackListBeans.unUselists);
					}
				}
			}

			Map<String, Boolean> shareMap_old = (Map<String, Boolean>) ShareManager.readObject(CTSMApplication.getInstance(), "Cst.PN_CURRENT_USER_BLACK_LIST");
			if (shareMap_old == null) {
				shareMap_old = new HashMap<String, Boolean>();
			}

			shareMap_old.put(siteId, true);

			ShareManager.saveObject(CTSMApplication.getInstance(), "Cst.PN_CURRENT_USER_BLACK_LIST", shareMap_old);
			ExpressUtil.sendMsg(siteId);
			btnAddAccredit.setClickable(true);
			finish();
		}
		if (response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE) {
			showContent();
			AccreditAddBeans addBeans = (AccreditAddBeans) response;
			mItems.clear();
			// Each station number is quoted with sqlEscapeString. For stations A1 and B2, the text
			// becomes 'A1','B2', and the trailing comma is cut below.
			for (int i = 0; i < addBeans.lists.size(); i++) {
				AccreditAddItem addItem = (AccreditAddItem) addBeans.lists.get(i);
				sql.append(DatabaseUtils.sqlEscapeString(addItem.stationNo)).append(",");
			}
			// The recent section gets a header only when the server returned at least one station.
			if (addBeans.lists.size() > 0) {
				mItems.add(new SeparatorItem("最近投递过的腾云小站", 2));
			}
			mItems.addAll(addBeans.lists);
			String sqls = sql.toString();
			if (sqls.length() > 0) {
				sqls = sqls.substring(0, sqls.length() - 1);
			}
			iniData(sqls.toString());

		}
	}

	@Override
	public void doError(BaseResponse response) {
		// A failed blacklist request keeps the screen open, re-enables the button and shows the
		// server's message.
		if (NetmonitorManager.TYPE_GET_HOME_USER_BLACK == response.getRequestType()) {
			showContent();
			btnAddAccredit.setClickable(true);
			ToastTool.showToastShort(ExpressZitiModifySiteActivity.this, response.getErrorMessage());
		}
		if (response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE) {
			// When the recent-stations request fails, the query runs with an empty list, so only
			// the "all stations" section appears.
			iniData("");
			showContent();
			notifyDataSetChange();
		}
	}

}
