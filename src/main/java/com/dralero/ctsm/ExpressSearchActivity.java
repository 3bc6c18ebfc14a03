/*
 * Search screen for parcels: the user types a query or scans a code, and results are fetched page
 * by page over the network into a pull-to-refresh list. Rows can open a detail screen or a phone
 * action. initComponent wires the keyboard search, refresh, load-more and row-click handlers; each
 * of these sets startNo, isXLoad and isLoadMore before calling loadExpressRecodeList, whose reply
 * arrives in doSuccess or doError. The list's tag holds a saved scroll state that is written
 * before paging or leaving and restored after the adapter is rebuilt. onEventMainThread patches
 * one row in place from a comma-separated update.
 */
package com.dralero.ctsm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.SearchExpressBeans;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.XListView;
import com.dralero.ctsm.zbar.CameraScannerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ExpressSearchActivity extends BaseActivity implements NetWorkListener {
	private ClearEditText et_express_search; // 搜索输入框
	private XListView listView; // 显示列表
	/**
	 * 1-based offset of the first record requested. It is reset to 1 for a new search, moved
	 * forward by pageNo on load-more (1, 11, 21 …) and moved back by doError when a load-more
	 * fails.
	 */
	private int startNo = 1;
	/**
	 * Page size sent with every request; it is also the step used to move startNo.
	 */
	private int pageNo = 10;
	/**
	 * Set only when the scanner is launched from here, and cleared on return, so onActivityResult
	 * acts only on that scan.
	 */
	private boolean isCode = false;
	
	/**
	 * Rows backing the list: replaced on a new search and appended to on load-more.
	 */
	private ArrayList<SearchExpressBeans.ExpressInfp> arrayList = new ArrayList<SearchExpressBeans.ExpressInfp>();  
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * True when the list's own refresh/load indicator shows progress, so loadExpressRecodeList
	 * skips the full-screen loading view.
	 */
	private boolean isXLoad ;
	/**
	 * The request is built from this field rather than from the method argument, so every caller
	 * sets it before loading.
	 */
	private String searchContent; // 输入条件
	View img_search_code ; // 扫码
	/**
	 * Tells doSuccess whether to append or replace rows, and tells doError whether startNo must be
	 * rolled back.
	 */
	private boolean isLoadMore;
	View empty_content_layout_info;
	TextView toastinfo;
	
	@Override
	public int getContentViewResource() {
		return R.layout.express_search_activity;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	int SEARCH_REQ_CODE = 100; // 扫码请求码
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SEARCH_REQ_CODE){
			if(isCode){
				isCode = false;
				if(data !=null){
					Bundle b = data.getExtras();
		   			if(b!=null){
		   				String code  = b.getString("result");
		   				et_express_search.setText(code);
		   				// A scanned code starts a fresh first-page search run as a list refresh,
		   				// with no full-screen loading; an empty result does nothing.
		   				if(et_express_search.getText().length() > 0) {
							isXLoad = true;
							startNo = 1;
							isLoadMore = false;
							searchContent =  et_express_search.getText().toString();
							arrayList.clear();
							loadExpressRecodeList(et_express_search.getText().toString());
						}
					}
				}
			}
		}
		
	}
	
	public void showInput(){
		
		
		  // Runs while the screen is still being built in initComponent; the keyboard request is
		  // posted to run 500 ms later.
		  new Handler().postDelayed(new Runnable() {						
				public void run() {
					InputMethodManager inputManager =
		    	            (InputMethodManager)et_express_search.getContext().getSystemService(
		    	                 Context.INPUT_METHOD_SERVICE);
		    	           inputManager.showSoftInput(et_express_search, 0);
				}
			}, 500);
		
	}
	
	@Override
	public void onClick(View v) { 
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_search_code:
			isCode = true;
			Intent itIntent = new Intent(ExpressSearchActivity.this,
					CameraScannerActivity.class);
			// Passes the type extra "01" to the scanner.
			itIntent.putExtra("type","01");
			startActivityForResult(itIntent, SEARCH_REQ_CODE);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void showEmpty(String title){
		// Swaps the list for the placeholder layout and shows the given message in it.
		toastinfo.setText(title);
		empty_content_layout_info.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	public void hideEmpty() {
		empty_content_layout_info.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Restores the scroll position that was saved before opening a detail screen or loading
		// more.
		if (listView.getTag() != null) {
			listView.onRestoreInstanceState((Parcelable) listView.getTag());
		}
	}
	
	@Override
	public void initComponent() {
		setTitle("快件查询");
		listView = (XListView) findViewById(R.id.lv_show);
		img_search_code = findViewById(R.id.img_search_code);
		// Load-more stays off until a response reports further pages through isPull.
		listView.setPullLoadEnable(false);
		et_express_search = (ClearEditText) findViewById(R.id.et_express_search);
		empty_content_layout_info = findViewById(R.id.empty_content_layout_info);
		et_express_search.requestFocus();
		et_express_search.setFocusable(true);
		showInput();
		toastinfo = (TextView) findViewById(R.id.toastinfo);

	
		et_express_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action triggers a query; returning false
						// leaves the default editor handling in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							searchContent = et_express_search.getText()
									.toString();
							if ("".equals(searchContent)) {
								ToastTool
										.showToastShort(ExpressSearchActivity.this, "请输入查询条件");

								listView.stopLoadMore();
								listView.stopRefresh();

							} else {
								isLoadMore = false;
								if (!"".equals(searchContent)) {
									startNo = 1;
									// isXLoad is false here because no pull indicator is running,
									// so the full-screen loading view is shown instead.
									isXLoad = false;
									loadExpressRecodeList(searchContent);
									hideInput();
								}
							}

						}
						return false;
					}
				});
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				searchContent = et_express_search.getText().toString();
				if ("".equals(searchContent)) {
					ToastTool.showToastShort(ExpressSearchActivity.this,"请输入查询条件");

					listView.stopLoadMore();
					listView.stopRefresh();

				} else {
					// A pull refresh always restarts from the first page and replaces the rows.
					startNo = 1;
					isXLoad = true;
					isLoadMore = false;
					loadExpressRecodeList(searchContent);
				}
			}

			@Override
			public void onLoadMore() {
				searchContent = et_express_search.getText().toString();

				if ("".equals(searchContent)) {
					ToastTool.showToastShort(ExpressSearchActivity.this, "请输入查询条件");

					listView.stopLoadMore();
					listView.stopRefresh();

				} else {
					// Example: with startNo 1 and pageNo 10 the next request starts at 11; the
					// current scroll state is stored in the tag so doSuccess can restore it after
					// the adapter is replaced.
					startNo += pageNo;
					isXLoad = true;
					isLoadMore = true;
					Parcelable listState = listView.onSaveInstanceState();
					listView.setTag(listState);
					loadExpressRecodeList(searchContent);
				}
			}
		});
			
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of arrayList indexes, so position 1 maps to the
				// first result.
				SearchExpressBeans.ExpressInfp infp = arrayList
						.get(position - 1);
				Intent it = new Intent(ExpressSearchActivity.this,
						ExpressDetailActivity.class);
				it.putExtra("expressId",
						infp.expressId);
				it.putExtra("detailType",
						infp.siteType);
				// Saved so onResume can return the list to the same scroll position.
				listView.setTag(listView.onSaveInstanceState());
				startActivity(it);
			}
		});
		
		// Before any search the placeholder asks for a query.
		showEmpty("请输入查询条件");
	}

	public void hideInput() {
		// The decor view can be null before the window exists; in that case there is nothing to
		// hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void doNet() { 

	}

	@Override
	public void setListener() {
		img_search_code.setOnClickListener(this);
	}

	private void loadExpressRecodeList(final String cotent) {
		// The full-screen loading view appears only for searches started from the keyboard.
		if (!isXLoad) {
			empty_content_layout_info.setVisibility(View.GONE);
			showLoading();
		}
		try {
			SearchExpressBeans recodeBeans = new SearchExpressBeans(
					NetmonitorManager.EXPRESS_SEARCH_TYPE, false);
			// The request carries the query, the logged-in user id, and startNo and pageNo as
			// strings.
			recodeBeans.setRequest(PackageUtil.buildSearchExpressPackage(
					searchContent, CTSMApplication.loginBeans.userId,startNo+"", pageNo+""));

			// The reply comes back through this activity's doSuccess or doError.
			NetmonitorManager.doNewWork(recodeBeans, this, this);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void doSuccess(BaseResponse response) {
		// Both list indicators are stopped whichever action started the request.
		showContent();
		listView.stopLoadMore();
		listView.stopRefresh();

		if (response.getRequestType() == NetmonitorManager.EXPRESS_SEARCH_TYPE) {
			SearchExpressBeans expressBeans = (SearchExpressBeans) response;
			// A new search drops the saved scroll state so fresh results start at the top.
			if(!isLoadMore){
				arrayList.clear();
				listView.setTag(null);
			}
			
			arrayList.addAll(expressBeans.lists);
			// The server's isPull flag decides whether a further page can be pulled.
			if(expressBeans.isPull){
				listView.setPullLoadEnable(true);
			}else{
				listView.setPullLoadEnable(false);
			}
			
			if(arrayList!=null&&arrayList.size()==0){
				showEmpty("查无结果,请重新搜索!");
			}
			if(arrayList!=null&&arrayList.size()>0){
				hideEmpty();
			}
			// A new adapter is created on every response, which resets the scroll; that is why the
			// saved state is applied afterwards.
			setAdapter(); 
			listView.setRefreshTime(df.format(System.currentTimeMillis()));

			if (listView.getTag() != null) {
				listView.onRestoreInstanceState((Parcelable) listView.getTag());
			}
		}
	}
  

	/**
	 * The event string is split on commas: index 0 is matched against expressId, index 1 is the
	 * phone, index 2 the message status and index 5 the state. Empty parts leave the row's value
	 * unchanged, and only the first matching row is updated.
	 */
	public void onEventMainThread(String event) {
		String info = event;
		String temp_[] = info.split(",");
		System.out.println("---------" + info);
		for (int i = 0; i < arrayList.size(); i++) {
			SearchExpressBeans.ExpressInfp item = arrayList.get(i);
			if (temp_[0].equals(item.expressId)) {
				String phone = StringUtil.getArrayInfoByIndex(temp_, 1);
				if (!TextUtils.isEmpty(phone)) {
					item.phone = phone;
				}
				String sms = StringUtil.getArrayInfoByIndex(temp_, 2);
				if (!TextUtils.isEmpty(sms)) {
					item.msg_send_status = sms;

				}
				StringUtil.getArrayInfoByIndex(temp_, 3);
				StringUtil.getArrayInfoByIndex(temp_, 4);
				String status = StringUtil.getArrayInfoByIndex(temp_, 5);
				if (!TextUtils.isEmpty(status)) {
					item.expressState = status;
				}
				break;
			}
		}
		
		// The adapter is rebuilt even when no row matched.
		setAdapter();
	}
	
	private void setAdapter(){
		listView.setAdapter(new QuickAdapter<SearchExpressBeans.ExpressInfp>(this, 
				R.layout.search_item, arrayList) {
			

			@Override
			protected void convert(BaseAdapterHelper helper,
					SearchExpressBeans.ExpressInfp item) {
				
				
				helper.setText(R.id.tv_phone, item.phone);
				helper.setText(R.id.tv_bill_id, item.billNum);
				helper.setText(R.id.tv_type, ExpressTypeUtils.getExpressDeliverTypeDesc(item.deliveryType));
				
				// Overdue days are appended only when overDetail is non-empty. For deliveryType
				// "2" they show only in state "0041"; other types always show them. For example,
				// overDetail "3" adds "(逾期3天)" after the state text.
				if(item.overDetail!=null&&!"".equals(item.overDetail)){
					//派送类型为2时仅在状态0041下显示逾期天数
					if("2".equals(item.deliveryType)){
						if("0041".equals(item.expressState)){
							helper.setText(R.id.tv_express_state, ExpressTypeUtils.getExpressType(item.expressState)+"(逾期"+item.overDetail+"天)");
						}else{
							helper.setText(R.id.tv_express_state,ExpressTypeUtils.getExpressType(item.expressState) );
						}
						
						
					}else{
						helper.setText(R.id.tv_express_state, ExpressTypeUtils.getExpressType(item.expressState)+"(逾期"+item.overDetail+"天)");

					}
					
					
				}else{
					helper.setText(R.id.tv_express_state, ExpressTypeUtils.getExpressType(item.expressState));

				}
				helper.setText(R.id.tv_time,
						TimeFormator.getReadableTime(item.deliveryTime));
				helper.setText(R.id.tv_site_name, item.siteName);
				helper.setText(R.id.tv_site_type, item.siteType);
				helper.setText(R.id.tv_express_id, item.expressId);
				if (TextUtils.isEmpty(item.phone)) {
					helper.getView(R.id.tv_phone).setVisibility(View.GONE);
				}
				
				// Copied into a final local so the click handler dials this row's number.
				final String  phone = item.phone;
				View layout_make_phone = helper.getView(R.id.layout_make_phone);

				layout_make_phone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ExpressSearchActivity.this.showMakePhone(phone);
					}
				});

				
				if(item.phone == null || "".equals(item.phone)){
					View tv_phone = helper.getView(R.id.tv_phone);
					tv_phone.setVisibility(View.GONE);
				}
				
				// Visibility is set in both directions, so a row view reused for another item does
				// not keep the previous item's phone visibility.
				if(item.phone != null && !"".equals(item.phone)){
					View tv_phone = helper.getView(R.id.tv_phone);
					tv_phone.setVisibility(View.VISIBLE);
				}

				
				ImageView img_express_msg_send_status = (ImageView)helper.getView(R.id.img_express_msg_send_status);
		
				// Status "0" or "1", "3" and "2" each select a different icon, and an empty or
				// null status hides it; any other value leaves the view as it was.
				if("0".equals(item.msg_send_status)|| "1".equals(item.msg_send_status)){
					img_express_msg_send_status.setImageResource(R.drawable.jies_icon_xjfsz);
					img_express_msg_send_status.setVisibility(View.VISIBLE);				
				}
				if("3".equals(item.msg_send_status)){
					img_express_msg_send_status.setImageResource(R.drawable.jies_icon_xjfs);
					img_express_msg_send_status.setVisibility(View.VISIBLE);
				}
				if("2".equals(item.msg_send_status)){
					img_express_msg_send_status.setImageResource(R.drawable.jies_icon_xjsb);
					img_express_msg_send_status.setVisibility(View.VISIBLE);
				}			
				if(item.msg_send_status == null || "".equals(item.msg_send_status)){
					img_express_msg_send_status.setVisibility(View.GONE);
				}
				
			}
		});
	}

	@Override
	public void doError(BaseResponse response) {
		showContent();
		listView.stopLoadMore();
		listView.stopRefresh();
		ToastTool.showToastShort(ExpressSearchActivity.this,response.getErrorMessage());
		// A failed load-more moves startNo back (11 returns to 1), so the next attempt asks for
		// the same page again.
		if (isLoadMore) {
			startNo -= pageNo;
			isLoadMore = false;
		}
	}
}
