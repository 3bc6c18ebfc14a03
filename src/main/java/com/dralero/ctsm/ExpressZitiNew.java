/*
 * Shows a courier's self-pickup batches by merging two sources into one pull-to-refresh list. The
 * first source is local batches with status '4', read from an open SQLite cursor. The second is
 * remote batches fetched page by page over the network through NetmonitorManager.
 * parseCursorToList is the single rebuild point: it re-reads the cursor, sorts the remote list,
 * concatenates local then remote into listExpressAll and swaps in either the list adapter or the
 * empty-data adapter. EventBus messages edit or remove remote entries by batchId, and network
 * callbacks replace or append remote pages. Both paths then call parseCursorToList again. Scroll
 * position travels through the list view's tag and is restored after each rebuild.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.EmptyDataAdapterZiTi;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ExpressSiteRefuseBeans;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dbBean.ExpressListItemBean;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * @ClassName: ExpressZitiNew
 * @Description:寄存快件,有接收小站的快件和小站拒收的快件
 * 
 */
public class ExpressZitiNew extends BaseActivity implements NetWorkListener{
	/**
	 * Opens the site-selection screen for a new delivery; wired in setListener, so initComponent
	 * must have run first.
	 */
	Button btn_express_received_in;
	PullToRefreshListView xlistview_express_ziti;
	ExpressInDao expressInDao;
	/**
	 * Rows rebuilt from expressCousor on every parseCursorToList; never edited elsewhere.
	 */
	List<ExpressListItemBean> listExpressLocal = new ArrayList<ExpressListItemBean>();
	/**
	 * Rows from the network, kept across rebuilds; only network callbacks and EventBus handlers
	 * change it.
	 */
	List<ExpressListItemBean> listExpressRemote = new ArrayList<ExpressListItemBean>();
	/**
	 * Backing list of the adapter: local rows first, then remote rows, cleared and refilled on
	 * each rebuild.
	 */
	List<ExpressListItemBean> listExpressAll = new ArrayList<ExpressListItemBean>();

	/**
	 * Set from the intent in initComponent, defaulting to "0"; it filters the SQL, is sent to the
	 * server and is stamped on every remote row.
	 */
	String expressType = "";
	String usreId = "";
	/**
	 * 当前展示的页数
	 */
	int startNo = 1;
	/**
	 * 每页展示的行数
	 */
	int rownums = 10;
	/**
	 * 是否执行pull down to refresh操作
	 */
	boolean isFirst = true;
	/**
	 * 是否显示等待层
	 */
	boolean isShowProcess = true;
	//只显示第一次显示等待窗口
	boolean isFirstFlag = true;
	/**
	 * 当网络请求回来后，刷新数据 刷新前恢复listview的位置
	 */
	boolean flagReload = false;
	/**
	 * Request object of the latest network call; doSuccess reads its isNextPage and lists, so only
	 * one request should be in flight at a time.
	 */
	private ExpressSiteRefuseBeans expressSiteRefuseBeans;
	
	/**
	 * Opened in initComponent and kept open until onDestroy; it must be non-null before onResume
	 * or any rebuild runs.
	 */
	Cursor expressCousor ;
	/**
	 * 空数据情况下的adapter
	 */
	private EmptyDataAdapterZiTi adapterZiTi;

	@Override
	public int getContentViewResource() {
		return R.layout.express_ziti_activity;
	}
	
	/* 
	 * 返回界面时重新查询cursor并刷新列表
	 */ 
	@Override 
	protected void onResume() { 
		// Re-reads local data whenever the screen returns, so changes made on the detail or
		// delivery screens appear.
		super.onResume(); 
		// cursor 不是实时数据，相当于一个快照，是静态的
		expressCousor.requery();
		parseCursorToList();
	} 
	
	/**
	 * Only sets the adapter; parseCursorToList also sets the adapter in its non-empty branch, so
	 * the adapter is set twice per rebuild.
	 */
	public void showListView(){
		setAdapter();
	}
	/**
	 * 显示无数据信息页面
	 */
	public void showNoDataInfo(){
		// Replaces the list adapter with a placeholder adapter; the expressType is passed so the
		// placeholder can match the current type.
		adapterZiTi = new EmptyDataAdapterZiTi(this,getWindowManager(), 0);
		adapterZiTi.setExpressType(expressType);
		xlistview_express_ziti.setAdapter(adapterZiTi);
	}
	
	/**
	 * 快件待投递中更新列表
	 * @param event
	 */
	public void onEventMainThread(EventBusMessage event) {
		// Each case edits only listExpressRemote and then rebuilds, because local rows are re-read
		// from the database anyway. If the remote list is empty, nothing is rebuilt.
		switch (event.what) {
		// 更新批次的小站信息
			case EventBusMessage.EVENTBUS_MSG_MODIFY_SITE_ID_AND_NAME:
				// Only the first remote row whose batchId matches gets the new site id and name; a
				// null bean skips the update.
				RefouceExpressBeans expressListItemBean = (RefouceExpressBeans) event.obj.get("expressBeans");
				if(listExpressRemote.size() > 0 && expressListItemBean != null ){
					for(int i = 0;i < listExpressRemote.size();i++){
						ExpressListItemBean item = listExpressRemote.get(i);
						if(item.batchId.equals(expressListItemBean.batchId)){
							item.siteId = expressListItemBean.sitId;
							item.siteName = expressListItemBean.sitName;
							break;
						}
					}
					parseCursorToList();
				}
				break;
			// 更新批次的快件数量
			case EventBusMessage.EVENTBUS_MSG_MODIFY_EXPRESS_NUM:
				// The new count arrives as a string and replaces expressNum on the first matching
				// remote row.
				Bundle bunble = event.obj;
				String batchId = bunble.getString("batchId");
				String num = bunble.getString("num");
				String status = bunble.getString("status");
				if (listExpressRemote.size() > 0) {
					for(int i = 0;i < listExpressRemote.size();i++){
						ExpressListItemBean item = listExpressRemote.get(i);
						if(item.batchId.equals(batchId)){
							item.expressNum = num;
							break;
						}
					}
					parseCursorToList();
				}
				break;
			// 删除某一条数据
			case EventBusMessage.EVENTBUS_MSG_DEL_ITM:
				// Removes the first remote row with the given batchId; removing then breaking
				// keeps the loop index valid.
				bunble = event.obj;
				String batchId_del = bunble.getString("batchId");
				String status_del = bunble.getString("status");
				if (listExpressRemote.size() > 0) {
					for(int i = 0;i < listExpressRemote.size();i++){
						ExpressListItemBean item = listExpressRemote.get(i);
						if(item.batchId.equals(batchId_del)){
							listExpressRemote.remove(item);
							break;
						}
					}
					parseCursorToList();
				}
				break;
			default:
				break;
		}
	}
	
	
	// 数据库有变化后，刷新快件列表
	public void parseCursorToList(){
		// Both lists are cleared before refilling, so a rebuild never duplicates rows;
		// listExpressRemote is kept.
		listExpressLocal.clear();
		listExpressAll.clear();
		// Re-running the query refreshes the snapshot so the loop below reads current table rows.
		expressCousor.requery(); 
			while (expressCousor.moveToNext()) {
				ExpressListItemBean expressListItemBean = new ExpressListItemBean();
				
				expressListItemBean.setSiteId(expressCousor.getString(expressCousor.getColumnIndex("siteId")));
				// The cursor column is named bitchId, matching the SQL in initComponent, and fills
				// batchId.
				expressListItemBean.setBatchId(expressCousor.getString(expressCousor.getColumnIndex("bitchId")));
				expressListItemBean.setSiteName(expressCousor.getString(expressCousor.getColumnIndex("siteName")));
				expressListItemBean.setExpressStatus(expressCousor.getString(expressCousor.getColumnIndex("status")));
				expressListItemBean.setExpressInTime(expressCousor.getString(expressCousor.getColumnIndex("receiverTime")));
				// numinfo is the count(*) per bitchId group, so a batch of 5 local parcels shows
				// "5".
				expressListItemBean.setExpressNum(expressCousor.getString(expressCousor.getColumnIndex("numinfo")));
				expressListItemBean.setExpressType(expressCousor.getString(expressCousor.getColumnIndex("expressType")));
				listExpressLocal.add(expressListItemBean);
			}
			// 排序得到的远程快件信息，其他已经做过排序
			Collections.sort(listExpressRemote, new Comparator<ExpressListItemBean>() {
				@Override
				public int compare(ExpressListItemBean arg0, ExpressListItemBean arg1) {
					return arg1.expressInTime.compareTo(arg0.expressInTime);
				}
			});
			// Local rows are added before remote rows, so the local group always sits at the top
			// regardless of times.
			listExpressAll.addAll(listExpressLocal);
			listExpressAll.addAll(listExpressRemote);
			// The empty case hides and unbinds the header's right button. The non-empty case shows
			// it with the delivery label and routes its clicks to onClick.
			if(listExpressAll == null ||listExpressAll.size() == 0){
				// 如果没有数据不显示顶部标题栏右侧按钮
				setRightBtnVisible(false);
				showNoDataInfo();
				setRightBtnText("");
				setRighBtnOnclickListener(null);
			}else{
				// 当有数据时才显示顶部右侧按钮
				setRightBtnVisible(true);
				showListView();
				setRightBtnText("投递快件");
				setRighBtnOnclickListener(this);
			}
			// After the data changes, the saved list state from the tag is restored. The tag is
			// written on row clicks and on pull refreshes, so the user returns to the same scroll
			// position.
			if(listExpressAll != null && listExpressAll.size() > 0){
				setAdapter();
				if(xlistview_express_ziti.getTag() != null){
					ListView actualListView = xlistview_express_ziti.getRefreshableView();
					actualListView.onRestoreInstanceState((Parcelable) xlistview_express_ziti.getTag());
				}
			}
			
	}

	/**
	 * 用QuickAdapter封装Adapter
	 *
	 */
	private void setAdapter() {
		// A new adapter is created on every call, over listExpressAll itself, so the list reflects
		// whatever that list holds at this moment.
		xlistview_express_ziti.setAdapter(new QuickAdapter<ExpressListItemBean>(this, R.layout.express_in_item, listExpressAll) {
			@Override
			protected void convert(BaseAdapterHelper helper, final ExpressListItemBean item) {
				// Each text field is written even when empty, so recycled row views never show a
				// previous row's values.
				if (TextUtils.isEmpty(item.getSiteName())) {
					helper.setText(R.id.tv_site_name, "");
				} else {
					helper.setText(R.id.tv_site_name, item.getSiteName());
				}
				if (TextUtils.isEmpty(item.getSiteId())) {
					helper.setText(R.id.tv_site_id, "");
				} else {
					helper.setText(R.id.tv_site_id, item.getSiteId());
				}
				if (TextUtils.isEmpty(item.getExpressType())) {
					helper.setText(R.id.tv_express_type, "");
				} else {
					helper.setText(R.id.tv_express_type, item.getExpressType());
				}
				if (TextUtils.isEmpty(item.getExpressNum())) {
					helper.setText(R.id.tv_express_num, "");
				} else {
					helper.setText(R.id.tv_express_num, item.getExpressNum());
				}
				if (TextUtils.isEmpty(item.getBatchId())) {
					helper.setText(R.id.tv_batch_id, "");
				} else {
					helper.setText(R.id.tv_batch_id, item.getBatchId());
				}
				// 拒收信息
				final View layout_refuse_info = helper.getView(R.id.layout_refuse_info);
				// 拒绝快件理由
				final View layout_refuse_reason_info = helper.getView(R.id.layout_refuse_reason_info);
				// (再次)投递
				final Button btn_express_scan = (Button) helper.getView(R.id.btn_express_scan);
				// The button is reset to visible and non-clickable before the status branches, so
				// row clicks are handled by the whole row below.
				btn_express_scan.setClickable(false);
				btn_express_scan.setVisibility(View.VISIBLE);
				// An empty refuse reason shows "无" instead of a blank.
				if (TextUtils.isEmpty(item.getRefuseReason())) {
					helper.setText(R.id.tv_refuse_reason, "无");
				} else {
					helper.setText(R.id.tv_refuse_reason, item.getRefuseReason());
				}

				final String statusInfo = item.getExpressStatus();
				final String batchId = item.getBatchId();
				final String expressInfo = item.getExpressInTime();
				final String siteName = item.getSiteName();
				final String siteId = item.getSiteId();
				final String expressType = item.getExpressType();
				String expressNum = item.getExpressNum();
				final String expressInTime = item.getExpressInTime();
				final View tv_separate_line_2 = helper.getView(R.id.tv_separate_line_2);
				final View tv_separate_line_1 = helper.getView(R.id.tv_separate_line_1);
				final View tv_separate_line_3 = helper.getView(R.id.tv_separate_line_3);
				final View tv_refuse_reason = helper.getView(R.id.tv_refuse_reason);
				
				// Status "3" means refused by the site. It shows the refuse info, the reason and
				// the separators and labels the button for redelivery.
				if ("3".equals(statusInfo)) {
					helper.setText(R.id.tv_express_status_desc_info, "小站拒收");
					helper.setText(R.id.tv_express_status, "3");

					layout_refuse_info.setVisibility(View.VISIBLE);
					layout_refuse_reason_info.setVisibility(View.VISIBLE);
					tv_separate_line_2.setVisibility(View.VISIBLE);
					tv_separate_line_1.setVisibility(View.VISIBLE);
					tv_separate_line_3.setVisibility(View.GONE);
					tv_refuse_reason.setVisibility(View.VISIBLE);

					btn_express_scan.setText("再次投递");
				}
				// Status "1" hides the button and all refuse views; tv_separate_line_1 is left as
				// the recycled view had it.
				if ("1".equals(statusInfo)) {
					btn_express_scan.setVisibility(View.GONE);
					layout_refuse_info.setVisibility(View.GONE);
					layout_refuse_reason_info.setVisibility(View.GONE);
					tv_separate_line_2.setVisibility(View.GONE);
					tv_separate_line_3.setVisibility(View.GONE);
					tv_refuse_reason.setVisibility(View.GONE);
				}
				View allView = helper.getView();
				// The listener captures this row's values at bind time, so a click opens the
				// detail screen for exactly the row shown.
				allView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent it = new Intent(ExpressZitiNew.this, ExpressWaitDeliverNewVersion.class);
						it.putExtra("status", statusInfo);
						it.putExtra("batchid", batchId);
						it.putExtra("siteName", siteName);
						it.putExtra("siteId", siteId);
						it.putExtra("expressType", expressType);
						it.putExtra("expressInTime", expressInTime);
						
						// 保存listview的当前位置，返回本界面时恢复
						ListView actualListView = xlistview_express_ziti.getRefreshableView();
						// Saving the list state in the tag before leaving lets parseCursorToList
						// restore the scroll position when onResume rebuilds the list.
						Parcelable listState = actualListView.onSaveInstanceState();

						xlistview_express_ziti.setTag(listState);
						startActivity(it);
					}
				});
				// Status "4" is waiting for delivery: refuse views are hidden and the button reads
				// "立即投递". Statuses other than 1, 3 and 4 keep whatever visibility the recycled
				// view had.
				if ("4".equals(statusInfo)) {
					helper.setText(R.id.tv_express_status_desc_info, "待投递");
					helper.setText(R.id.tv_express_status, "4");
					layout_refuse_info.setVisibility(View.GONE);
					layout_refuse_reason_info.setVisibility(View.GONE);
					tv_separate_line_2.setVisibility(View.GONE);
					tv_separate_line_3.setVisibility(View.GONE);
					tv_refuse_reason.setVisibility(View.GONE);
					btn_express_scan.setText("立即投递");
					
				}

				// Times are converted by TimeFormator only when present; an empty value shows a
				// blank.
				if (TextUtils.isEmpty(item.getExpressInTime())) {
					helper.setText(R.id.tv_receiver_time, "");
				} else {
					helper.setText(R.id.tv_receiver_time,TimeFormator.getReadableTime(item.getExpressInTime()));
				}
				if (TextUtils.isEmpty(item.getExpressRefuseTime())) {
					helper.setText(R.id.tv_refuse_time, "");
				} else {
					helper.setText(R.id.tv_refuse_time, TimeFormator.getReadableTime(item.getExpressRefuseTime()));
				}
			}
		});
	}
	
	/**
	 * Starts one refused-parcel query. When flag is true, the loading layer is shown first. Type
	 * "0" becomes "01" and "1" becomes "02"; any other value is sent unchanged. The second check
	 * never matches a value the first check produced. Any exception is printed and swallowed, so
	 * no callback arrives in that case.
	 */
	public void doSendRefuseInfo(String userId,
			String type, String startNo,
			String rownums, boolean flag) {
		
		try {
			expressSiteRefuseBeans = new ExpressSiteRefuseBeans
					(NetmonitorManager.TYPE_GET_REFUSE_INFO, true) {
			};
			if(flag){
				showLoading();
			}
			if(type.equals("0")){
				type = "01";
			}
			if(type.equals("1")){
				type = "02";
			}
			expressSiteRefuseBeans.setRequest(PackageUtil.buildStationRefuse(userId,type,startNo,rownums));
			// The reply comes back through doSuccess or doError of this activity.
			NetmonitorManager.doNewWork(expressSiteRefuseBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	
	@Override
	protected void onDestroy() {
		// The cursor is closed here, not in onPause, because onResume requeries it.
		super.onDestroy();

		// 释放掉查询的cursor
		if (expressCousor != null && ! expressCousor.isClosed()) {
			expressCousor.close();
		}
	}

	@Override
	public void initComponent() {
		setTitle("自提件投递");
		setRightBtnText("投递快件");
		setRighBtnOnclickListener(this);
		// A missing extra becomes "0", which doSendRefuseInfo later maps to "01".
		expressType = getIntent().getStringExtra("expressType");
		if (expressType == null) {
			expressType = "0";
		}
		btn_express_received_in = (Button) findViewById(R.id.btn_express_received_in);
		xlistview_express_ziti = (PullToRefreshListView) findViewById(R.id.xlistview_express_ziti);
		// 本地快件查询
		expressInDao = new ExpressInDaoImpl(this);
		// The user id comes from the application's login state, which must be set before this
		// screen opens.
		usreId = CTSMApplication.loginBeans.userId;
		// 拼入SQL的值需转义单引号
		String cursorSql = "select siteName,status,siteId, count(*) as numinfo,bitchId,max(receiverTime) as  receiverTime,expressType " +
				"     from    t_express_in  " +
				"   where expressType='"+expressType.replace("'", "''")+"' " +
				"  and courierId='"+String.valueOf(usreId).replace("'", "''")+"' " +
				"  and status='4' " +
				" group by " +
				" bitchId";
		// The outer select orders the grouped rows by receiverTime descending, so local rows come
		// out newest first.
		cursorSql = "select * from ( "+cursorSql+" ) order by receiverTime desc";
		
		String sqlCount = "select * from   t_express_in  ";
		Cursor testCursor = expressInDao.getExpressDetailInCoursorWithPara(sqlCount);
		int countSize = testCursor.getCount();		
		testCursor.close();
		
		// This cursor stays open for the activity's lifetime and is reused by every rebuild.
		expressCousor = expressInDao.getExpressDetailInCoursorWithPara(cursorSql);
		// cursor 不是实时数据，相当于一个快照，是静态的
		expressCousor.requery();
		// The local rows are shown at once, before the network reply arrives.
		parseCursorToList();
		startNo = 1;
		// The first request uses isFirstFlag, which is true, so it shows the loading layer; later
		// requests from pulls pass false.
		doSendRefuseInfo(usreId, expressType,startNo+"",rownums+"",isFirstFlag);
		// BOTH allows pull-down to reload and pull-up to load more; doSuccess narrows this once no
		// next page exists.
		xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
		xlistview_express_ziti.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts from offset 1 and marks the reply to replace, rather than
				// append to, the remote list.
				startNo = 1;
				isFirst = true;
				isShowProcess = false;
				ListView actualListView = xlistview_express_ziti.getRefreshableView();
				Parcelable listState = actualListView.onSaveInstanceState();
				xlistview_express_ziti.setTag(listState);
				doSendRefuseInfo(usreId, expressType,startNo+"",rownums+"",false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isShowProcess = false;
				isFirst = false;
				// Pull-up advances by 10, equal to rownums, so requests go 1, 11, 21; isFirst
				// false tells doSuccess to append.
				startNo = startNo +10;
				ListView actualListView = xlistview_express_ziti.getRefreshableView();
				Parcelable listState = actualListView.onSaveInstanceState();
				xlistview_express_ziti.setTag(listState);
				doSendRefuseInfo(usreId, expressType,startNo+"",rownums+"",false);
			}
		});
		isShowProcess = true;
	}

	@Override
	public void doNet() {

	}

	@Override
	public void setListener() {
		btn_express_received_in.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs for every key. The back key then also finishes HomeActivity and
		// returns true, consuming the event; other keys return false.
		super.onKeyDown(keyCode, event);
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivityManager.getInstance().finishActivity(HomeActivity.class);
			flag = true;
		}
		return flag;
	}
	
	@Override
	public void onClick(View v) {
		Intent it ;
		switch (v.getId()) {
			case R.id.tv_header_back:
				MyActivityManager.getInstance().finishActivity(HomeActivity.class);
				break;
			// The header's right button and btn_express_received_in both log the same analytics
			// event and open the same screen with status "4". Only the latter adds a slide
			// animation.
			case R.id.submit:
				MobclickAgent.onEvent(ExpressZitiNew.this, "zitijian_btn_saomiaomiandan");	
				it = new Intent(ExpressZitiNew.this,ExpressZitiSelectSiteActivity.class);
				it.putExtra("expressType", expressType);
				it.putExtra("status", "4");
				this.startActivity(it);
				
				break;
			case R.id.btn_express_received_in:
				MobclickAgent.onEvent(ExpressZitiNew.this, "zitijian_btn_saomiaomiandan");	
				it = new Intent(ExpressZitiNew.this,ExpressZitiSelectSiteActivity.class);
				it.putExtra("expressType", expressType);
				it.putExtra("status", "4");
				ExpressZitiNew.this.startActivity(it);
				this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void doSuccess(BaseResponse response) {
		if(NetmonitorManager.TYPE_GET_REFUSE_INFO == response.getRequestType()){
			// Every reply of this type first clears the loading layer and the pull indicator.
			showContent();
			xlistview_express_ziti.onRefreshComplete();
			List<ExpressListItemBean> listBack;
			// 第一次刷取全部数据
			if(isFirst){
				// With no next page, pull-up is disabled by switching to PULL_FROM_START; with
				// more pages, BOTH keeps it enabled.
				if(!expressSiteRefuseBeans.isNextPage){
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					 listBack = expressSiteRefuseBeans.lists;
					// 保存驿站信息
					 if(listBack != null && listBack.size() >0){
						 for(int j = 0;j < listBack.size();j++){
							 ExpressListItemBean itemBean = listBack.get(j);
							 RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
							 refouceExpressBeans.sitId = itemBean.siteId;
							 refouceExpressBeans.sitName = itemBean.siteName;
							 refouceExpressBeans.siteId_old = itemBean.siteId;
							 refouceExpressBeans.siteName_old = itemBean.siteName;
							 // Each remote batch's site is stored in the shared expressInMap under
							 // its batchId. Current and old fields start equal, so later edits can
							 // be compared with the original.
							 CTSMApplication.expressInMap.put(itemBean.batchId, refouceExpressBeans);
						 }
					 }
					 
					// On a first load or pull-down, the remote list is replaced; on a pull-up, new
					// rows are appended.
					listExpressRemote.clear();
					listExpressRemote.addAll(listBack);
					
					parseCursorToList();
				}else{
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
					listBack = expressSiteRefuseBeans.lists;
					// 保存驿站信息
					 if(listBack != null && listBack.size() >0){
						 for(int j = 0;j < listBack.size();j++){
							 ExpressListItemBean itemBean = listBack.get(j);
							 RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
							 refouceExpressBeans.sitId = itemBean.siteId;
							 refouceExpressBeans.sitName = itemBean.siteName;
							 refouceExpressBeans.siteId_old = itemBean.siteId;
							 refouceExpressBeans.siteName_old = itemBean.siteName;
							 CTSMApplication.expressInMap.put(itemBean.batchId, refouceExpressBeans);
						 }
					 }
						 
					listExpressRemote.clear();
					listExpressRemote.addAll(listBack);
					parseCursorToList();
				}
			}
			//加载更多时,刷新后回到listview原来的位置
			if(!isFirst){
				if(!expressSiteRefuseBeans.isNextPage){
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					listBack = expressSiteRefuseBeans.lists;
					// 保存驿站信息
					 if(listBack != null && listBack.size() >0){
						 for(int j = 0;j < listBack.size();j++){
							 ExpressListItemBean itemBean = listBack.get(j);
							 RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
							 refouceExpressBeans.sitId = itemBean.siteId;
							 refouceExpressBeans.sitName = itemBean.siteName;
							 refouceExpressBeans.siteId_old = itemBean.siteId;
							 refouceExpressBeans.siteName_old = itemBean.siteName;
							 CTSMApplication.expressInMap.put(itemBean.batchId, refouceExpressBeans);
						 }
					 }
						 
					listExpressRemote.addAll(listBack);
				}else{
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
					listBack = expressSiteRefuseBeans.lists;
					// 保存驿站信息
					 if(listBack != null && listBack.size() >0){
						 for(int j = 0;j < listBack.size();j++){
							 ExpressListItemBean itemBean = listBack.get(j);
							 RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
							 refouceExpressBeans.sitId = itemBean.siteId;
							 refouceExpressBeans.sitName = itemBean.siteName;
							 refouceExpressBeans.siteId_old = itemBean.siteId;
							 refouceExpressBeans.siteName_old = itemBean.siteName;
							 CTSMApplication.expressInMap.put(itemBean.batchId, refouceExpressBeans);
						 }
					 }
						 
					listExpressRemote.addAll(listBack);
				}
				
				// After appending a page, the saved scroll position is restored so the list does
				// not jump back to the top.
				if(xlistview_express_ziti.getTag() != null){
					ListView actualListView = xlistview_express_ziti.getRefreshableView();
					actualListView.onRestoreInstanceState((Parcelable) xlistview_express_ziti.getTag());
				}
			}
			//刷新数据
			if(listExpressRemote.size() >0){
				for(int j = 0;j < listExpressRemote.size();j++){
					listExpressRemote.get(j).setExpressType(expressType);
				}
				parseCursorToList();
			}
			
		}
		
	}

	@Override
	public void doError(BaseResponse response) {
		// A failed pull-up undoes its offset step, e.g. 11 back to 1, so the next pull-up asks for
		// the same page again; a failed pull-down keeps 1.
		if(NetmonitorManager.TYPE_GET_REFUSE_INFO == response.getRequestType()){
			showContent();
			xlistview_express_ziti.onRefreshComplete();
			ToastTool.showToastShort(ExpressZitiNew.this, response.getErrorMessage());
			if(!isFirst){
				startNo = startNo -10;
			}
		}
		
		
	}
}
