/*
 * Lets the user pick up to 10 stations from a pinned-section list and grant them all in one
 * request. On start it fetches recently used stations, escapes their numbers, and merges them with
 * the "info" extra into the argument for a local StationInfoImpl query. The query result is sorted
 * by pinyin first letter and appended under a second separator, after the recent stations. mItems
 * holds the full list, adapterItems the filtered view the adapter shows, and selectItems the
 * checked items; search text rebuilds adapterItems from mItems. If the grant reply carries
 * per-station entries, those stations stay selected and a dialog lists their responses; otherwise
 * the screen closes with a success toast.
 */
package com.dralero.ctsm;

import android.database.DatabaseUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.AccreditAddBeans;
import com.dralero.ctsm.bean.AccreditAddItem;
import com.dralero.ctsm.bean.AccreditAndUnAccreditBeans;
import com.dralero.ctsm.dao.impl.StationInfoImpl;
import com.dralero.ctsm.dialog.AccreditFailDialog;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PinYinUtils;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.AssortPinyinList;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 添加授权网点
 */
public class AccreditAddActivity extends BaseActivity implements NetWorkListener{
	
	/**
	 * 添加列表
	 */
	private PinnedSectionListView mListView;
	private DeliverRecodeAdapter adapter;
	private List<Item> mItems = new ArrayList<Item>();
	private List<Item> adapterItems = new ArrayList<Item>() ;
	private Button btnAddAccredit;
	private List<AccreditAndUnAccreditBeans.AccreditResponse> list = new ArrayList<AccreditAndUnAccreditBeans.AccreditResponse>();
	private List<Item> selectItems = new ArrayList<Item>() ;
	/**
	 * Escaped recent station numbers joined by commas. It is built in doSuccess and only ever
	 * appended to.
	 */
	private StringBuffer sql = new StringBuffer();
	private String sqlValue;
	private ClearEditText etSearch ;
    private StationInfoImpl infoImpl ;
    /**
     * Mirrors selectItems.size() and enforces the limit of 10 selections.
     */
    private int count = 0 ;
    View empty_content_layout_info ;
    TextView toastinfo ;
    /**
	 * 数据为空显示
	 */
	@Override
	public void showEmpty(String title) {
		toastinfo.setText(title) ;
		empty_content_layout_info.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}

	public void hideEmpty() {
		empty_content_layout_info.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	@Override
	public void initComponent() {
		empty_content_layout_info =  (View) findViewById(R.id.empty_content_layout_info);
		toastinfo =  (TextView) findViewById(R.id.toastinfo);
		infoImpl = new StationInfoImpl(this) ;
		setTitle("添加授权网点");
		mListView = (PinnedSectionListView) findViewById(R.id.plv_show);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		btnAddAccredit = (Button) findViewById(R.id.btn_add_accredit);
		adapterItems.addAll(mItems) ;
		adapter = new DeliverRecodeAdapter(this,adapterItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// The click position is one ahead of the index in adapterItems. Separator rows
				// fail the instanceof check and are ignored.
				Item item = adapterItems.get(pos - 1) ;
				if(item instanceof AccreditAddItem){
					AccreditAddItem addItem = (AccreditAddItem) item ; 
					// With 10 selected, tapping an unchecked item only shows the limit toast,
					// while tapping a checked one still unchecks it.
					if(addItem.isCheck || count != 10){
						addItem.isCheck = !addItem.isCheck ;
						for(int i =  0  ; i < mItems.size() ; i++){
							Item items = mItems.get(i) ;
							if(items instanceof AccreditAddItem){
								AccreditAddItem addItems = (AccreditAddItem) items ;
								// Every item in mItems with the same stationNo takes the new
								// state. selectItems and the button count are rebuilt from the
								// check flags in the same pass.
								if(addItems.stationNo.equals(addItem.stationNo)){
									addItems.isCheck = addItem.isCheck ;
								}
								if(addItems.isCheck){
									if(!selectItems.contains(addItems)){
										selectItems.add(addItems) ;
									}
								}else{
									selectItems.remove(addItems) ;
								}
								count = selectItems.size() ;
								btnAddAccredit.setText("确认授权(" + selectItems.size() + ")");
							}
						}
						adapter.notifyDataSetChanged();
						
					}else{
						ToastTool.showToastShort(AccreditAddActivity.this, "一次性只能授权10") ;
					}
				}
			}

		});
		
		etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setonClearListener(new ClearEditText.onClearListener() {
			@Override
			public void onClear() {
				adapterItems.clear() ;
				adapterItems.addAll(mItems) ;
				adapter.notifyDataSetChanged() ;
			}
		});
        etSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
	 * 过滤查找
	 */
	private void filterData(String filterStr) {
		// An item matches if its name contains the text as typed, or its fristSpell contains the
		// uppercased text, or matcherSpell matches its colon-split allSpell. Typing "ab" is
		// therefore checked as "AB" against spellings. Separators are dropped while a filter is
		// active.
		adapterItems.clear();
		if (TextUtils.isEmpty(filterStr)) {
			adapterItems.addAll(mItems);
		} else {
			for (Item item : mItems) {
				if(item instanceof AccreditAddItem){
					AccreditAddItem addItem = (AccreditAddItem) item ;
					String name = addItem.name;
					String fristSpell = addItem.fristSpell ;
					String allSpell = addItem.allSpell ;
					boolean value = !(name.indexOf(filterStr) == -1
							&& !fristSpell.contains(filterStr.toUpperCase()) && !matcherSpell(
							allSpell.split(":"), filterStr.toUpperCase()));
					if (value) {
						adapterItems.add(item) ;
					}
					
				}
			}
		}
		adapter.notifyDataSetChanged();
		if(adapterItems.size() == 0){
			showEmpty("查无结果，请重新查询") ;
		}else {
			hideEmpty();
		}
	}
	

	/**
	 * 拼音简写匹配
	 */
	private boolean matcherSpell(String[] split, String str) {
		String[] tempString = new String[split.length];
		for (int i = 0; i < split.length; i++) {
			String temp = "";
			for (int k = i; k <= split.length - 1; k++) {
				temp = temp + split[k];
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
	 * Appends a separator and the sorted query rows after whatever mItems already holds. The
	 * comparator casts every element to AccreditAddItem, so the query must return only that type.
	 */
	private void iniData(String sql){
		mItems.add(new SeparatorItem("所有小站", 2));
		List<Item> list = infoImpl.getDeliverRecodeList(sql) ;
		PinYinUtils.setSpellText(list);
		Collections.sort(list,new Comparator<Item>() {

			@Override
			public int compare(Item lhs, Item rhs) {
				AccreditAddItem user0 = (AccreditAddItem) lhs ;
				AccreditAddItem user1 = (AccreditAddItem) rhs ;
				String user0_fristSpell = AssortPinyinList.getFirstCharNew(user0.name);
				String user1_fristSpell = AssortPinyinList.getFirstCharNew(user1.name);
				return user0_fristSpell.compareTo(user1_fristSpell);
			}
			
		}) ;
		mItems.addAll(list) ;
		list.clear();
		notifyDataSetChange() ;
	}
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public int getContentViewResource() {
		return R.layout.accredit_add_station_layout;
	}

	@Override
	public void doNet() {
		sqlValue = getIntent().getStringExtra("info") ;
		loadNearUseStation();
	}

	private void loadNearUseStation() {
		showLoading() ;
		AccreditAddBeans recodeBeans = new AccreditAddBeans(NetmonitorManager.NEAR_USE_STATION_TYPE,false) ;
		try {
			recodeBeans.setRequest(PackageUtil.buildNearUsedStation(CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(recodeBeans, this ,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void setListener() {
		btnAddAccredit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_accredit:
			if(selectItems.size() == 0){
				ToastTool.showToastShort(this, "请选择站点") ;
			}else {
				sendAccredit();
			}
			
			break;
		default:
			
			break;
		}
	}
	
	
	private void sendAccredit(){
		showLoading() ;
		AccreditAndUnAccreditBeans recodeBeans = new AccreditAndUnAccreditBeans(NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE,false) ;
		try {
			String value = getValue();
			// Mode "1" grants the stations. AccreditActivity sends "0" under the same request type
			// to cancel.
			recodeBeans.setRequest(PackageUtil.buildAccreditOrUnAccredit(CTSMApplication.loginBeans.userId,value,"1"));
			NetmonitorManager.doNewWork(recodeBeans, this ,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Joins the selected station numbers with "|" and drops the trailing bar, so A and B give
	 * "A|B". onClick only reaches this with at least one selection, which keeps the substring end
	 * from going negative.
	 */
	private String getValue(){
		StringBuffer buffer = new StringBuffer() ;
		for(int i = 0 ; i < selectItems.size() ; i++){
			AccreditAddItem item = (AccreditAddItem) selectItems.get(i) ;
			buffer.append(item.stationNo) ;
			buffer.append("|") ;
		}
		String value = buffer.toString() ;
		return value.substring(0,value.length() - 1);
	}
	@Override
	public void doSuccess(BaseResponse response) {
		showContent();
		int i = 0 ;
		if(response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE){
			AccreditAddBeans addBeans = (AccreditAddBeans) response ;
			mItems.clear() ;
			
			for(i  = 0 ; i < addBeans.lists.size() ; i++){
				AccreditAddItem addItem = (AccreditAddItem) addBeans.lists.get(i) ;
				sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(addItem.stationNo))) ;
				sql.append(",") ;
			}
			
			if(addBeans.lists.size() > 0){
				mItems.add(new SeparatorItem("最近投递过的腾云小站", 2));
			}
			mItems.addAll(addBeans.lists) ;
			
			String sqls = sql.toString() ;
			if (sqls.length() > 0) {
				sqls = sqls.substring(0, sqls.length()
						- 1);
			}
			// There are three cases. With no recent stations, sqlValue is used alone; with no info
			// extra, the recent numbers are used alone; otherwise both are joined, so "'1','2'"
			// and "'3'" give "'1','2','3'".
			if(TextUtils.isEmpty(sqls)){
				iniData(sqlValue) ;
			}else if(TextUtils.isEmpty(sqlValue)){
				iniData(sqls) ;
			}else{
				iniData(sqlValue + "," + sqls) ;
			}
		}
		if(response.getRequestType() == NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE){
			AccreditAndUnAccreditBeans recodeBeans = (AccreditAndUnAccreditBeans) response;
			// For each returned entry, the selected item with the same stationNo lends its name to
			// the entry and stays selected. Selected items with no entry are dropped from the
			// selection and from both lists.
			if(recodeBeans.list.size() > 0){
				List<Item> temp_ = new ArrayList<Item>() ;
				list.clear() ;
				list.addAll(recodeBeans.list) ;
				for(i = 0 ; i < list.size() ; i++){
					for(int j = 0 ; j < selectItems.size() ; j++){
						AccreditAddItem addItem = (AccreditAddItem) selectItems.get(j) ;
						if(addItem.stationNo.equals(list.get(i).stationNo)){
							list.get(i).stationName = addItem.name ;
							temp_.add(selectItems.get(j)) ;
						}
					}
				}
				// Removing and re-adding the kept items moves them to the end of both lists, and
				// count is reset to their number.
				adapterItems.removeAll(selectItems) ;
				mItems.removeAll(selectItems) ;
				selectItems.clear() ;
				selectItems.addAll(temp_) ;
				count = selectItems.size() ;
				mItems.addAll(selectItems) ;
				adapterItems.addAll(selectItems) ;
				adapter.notifyDataSetChanged() ;
				temp_.clear() ;
				btnAddAccredit.setText("确认授权(" + selectItems.size() + ")");
				
				showDialogs() ;
			}else{
				//摘掉选中的数据
				mItems.removeAll(selectItems) ;
				adapterItems.removeAll(selectItems) ;
				adapter.notifyDataSetChanged();
				selectItems.clear() ;
				btnAddAccredit.setText("确认授权(" + selectItems.size() + ")");
				ToastTool.showToastShort(this,"授权成功") ;
				finish();
			}
		}
	}
	/**
	 * The dialog text has one line per returned entry in the form "name : response". list is
	 * cleared afterwards so the next reply starts fresh.
	 */
	private void showDialogs() {
		 AccreditFailDialog dialog = new AccreditFailDialog(this, R.style.CustomDialog);
		 dialog.show();
		 StringBuffer buffer = new StringBuffer() ;
         for(int i = 0  ; i  < list.size() ; i++){
        	 buffer.append(list.get(i).stationName) ;
        	 buffer.append(" : ") ;
        	 buffer.append(list.get(i).response) ;
        	 buffer.append("\n") ;
         }
         dialog.setContent(buffer.toString()) ;
         dialog.setListener(this) ;
         list.clear();
	}

	/**
	 * 显示列表数据
	 */
	private void notifyDataSetChange() {
		// Recomputes spellings for all of mItems and resets the view to the full list. Any search
		// text is not reapplied.
		PinYinUtils.setSpellText(mItems);
		adapterItems.clear();
		adapterItems.addAll(mItems);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void doError(BaseResponse response) {
		showContent();
		// If the recent-station fetch fails, local stations still load with an empty query
		// argument. A failed grant only shows a toast and keeps the selection.
		if(response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE){
			iniData("") ;
		}
		if(response.getRequestType() == NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE){
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
	}

	
}
