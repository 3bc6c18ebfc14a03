/*
 * Shows one batch of parcels waiting for delivery to a site and drives their submission, in two
 * modes chosen by the "status" extra: "4" reads rows of t_express_in through a cursor, while "3"
 * keeps an in-memory list cached in CTSMApplication.expressInMap or fetched from the server. Every
 * network call goes through NetmonitorManager.doNewWork with this activity as listener, and
 * doSuccess/doError dispatch on the request type. Delivery runs as a chain: blacklist check, fee
 * query, confirm dialog, balance check, batch id request, then ExpressUploadUtil uploads whose
 * replies count down to a final notice. listExpressAll, expressCousor, money and totalExpressNum
 * are shared by all these steps.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralero.ctsm.adapter.ExpressListIemAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ExpressMoneyBeans;
import com.dralero.ctsm.bean.ExpressSiteRefuseListInfoBeans;
import com.dralero.ctsm.bean.ExpressUploadBeans;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.ISiteCourierMoney;
import com.dralero.ctsm.dao.IStationInfoDao;
import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dao.impl.ISiteCourierMoneyImpl;
import com.dralero.ctsm.dao.impl.StationInfoImpl;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.ExpressUoloadGetBlackUti;
import com.dralero.ctsm.util.ExpressUploadUtil;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.ExpressWaiteUtils;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ConfirmBackDialog;
import com.dralero.ctsm.view.ModifyExpressDialog;
import com.dralero.ctsm.view.ShowDelExpressDialog;
import com.dralero.ctsm.view.ShowExpressFailDialog;
import com.dralero.ctsm.view.ShowMoneyNotEnoughDialog;
import com.dralero.ctsm.view.ShowUserBlackListDialog;
import com.dralero.ctsm.view.SubmitExpressExpressDialog;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenu;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuCreator;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuItem;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView;
import com.dralero.ctsm.zbar.CameraScannerNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing NetWorkListener lets each request pass this activity as the listener, so every
 * reply, whatever its type, arrives in doSuccess or doError and is told apart there by
 * getRequestType().
 */
public class ExpressWaitDeliverNewVersion extends BaseActivity implements NetWorkListener{
	/** 状态 */
	String status="";
	/**
	 * Holder for the status "3" list: its values field is pointed at listExpressAll and the holder
	 * is stored in CTSMApplication.expressInMap under batchid, so the same list is found again by
	 * doNet when the screen is reopened.
	 */
	private RefouceExpressBeans expressBeans;
	/**
	 * Kept as a field rather than a local because the reply handler in doSuccess reads its parsed
	 * lists after the TYPE_GET_REFUSE_LIST_INFO request completes.
	 */
	ExpressSiteRefuseListInfoBeans expressSiteRefuseListInfoBeans;
	/** 当前批次 */
	String batchid="";
	/**服务器返回来的批次ID*/
	String batchid_back="";
	/** 当前用户ID */
	String userId = "";
	/**快件类型*/
	String expressType="";
	/** 固定传2 */
	String type="2";
	/** 网点ID，网点名称 */
	String siteName = "";
	/**
	 * Updated by onActivityResult when the user picks another site. Several requests read
	 * tv_site_id's text instead; for status "3" doNet can set that text from a cached holder
	 * without touching this field, so the two may differ.
	 */
	String siteId = "";
	/**自取时间*/
	String expressInTime="";
	/**发送数量*/
	int sendNum=0;
	int mInternalExpressIdSuffix=1;
	/**显示投递失败*/
	ShowExpressFailDialog showExpressFailDialog;
	/**
	 * Collects every item reported as failed by the upload replies of a submission; the last reply
	 * subtracts its size from the total and shows these items in the failure dialog.
	 */
	List<ExpressIn> listFailExpress=new ArrayList<ExpressIn>();
	/** 左侧滑动删除 */
	SwipeMenuListView swipemenulistview_wait_delivre;
	/**投递总数量*/
	String totalExpressNum="";
	/** 快件上传工具 */
	ExpressUploadUtil expressUploadUtil;
	ExpressUploadBeans expressUploadBeans;
	// 列表
	ArrayList<ExpressIn> listExpressAll = new ArrayList<ExpressIn>();
	// 适配器
	ExpressListIemAdapter expressListIemAdapter;
	/**
	 * Header views. The text of tv_site_id is what the delivery, blacklist and confirm steps read
	 * as the target site.
	 */
	TextView tv_site_name;
	TextView tv_site_id;
	/** 状态 */
	TextView tv_express_status_info;
	TextView tv_express_status;
	TextView tv_receiver_time;
	TextView tv_money;
	TextView tv_now_deleverd;
	TextView tv_del_express;
	/**修改的时间用此TextView存一下*/
	TextView tv_receiver_time_origal;
	/**
	 * Rebuilt by initComponent and onResume; every value placed in it passes through sqlLiteral so
	 * it ends up as a quoted SQL string.
	 */
	String cursorSql = "";
	/**
	 * Reads and deletes the local t_express_in rows that back the status "4" mode.
	 */
	ExpressInDao expressInDao;
	/**待投递快件的游标**/
	Cursor expressCousor;
	/**标志是否修改过**/
	boolean flagModify=false;
	/**当前删除的Item记录**/
	ExpressIn expressIn=null;
	/**上方区域**/
	View layout_top_info;
	/**修改录入**/
	ModifyExpressDialog modifyExpressDialog;
	private IUserBlacklist iUserBlacklist;
	//数据库操作类
	DatabaseHelper dbHelper=DatabaseHelper.getDatabaseHelper(this);
	/**确认投递对话框**/
	SubmitExpressExpressDialog submitExpressExpressDialog;
	/**确认是否返需要回退**/
	ConfirmBackDialog confirmBackDialog;
	/**删除快递**/
	ShowDelExpressDialog showDelExpressDialog;
	/**标志查款的类型，0（默认查询），1（确认投递）**/
	String getMoneyType="0";
	/**余额不足对话框**/
	ShowMoneyNotEnoughDialog showMoneyNotEnoughDialog;
	/**投递快件费**/
	String money="";
	/**
	 * Colours the fee label in three parts around the character 计 after removing colons: text up
	 * to and including 计 white, the span from two characters after it to just before the last
	 * character in main_color, and the last character white. Example: a 10-character string with 计
	 * at index 4 gets white on [0,5), main_color on [6,9) and white on [9,10), leaving index 5
	 * uncoloured. Does nothing before initComponent has found tv_money.
	 */
	public void setMoney(String moneyInfo){
		if(tv_money!=null){
			moneyInfo=moneyInfo.replace(":", "");
			SpannableString spanText = new SpannableString(moneyInfo);
		    // indexOf returns -1 when 计 is absent, so the first span becomes empty and the
		    // coloured part starts at index 1.
		    int end=moneyInfo.indexOf("计");
			spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, end+1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), end+2, moneyInfo.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), moneyInfo.length()-1, moneyInfo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			tv_money.setText(spanText);
		}
	}
	@Override
	public int getContentViewResource() {
		return R.layout.express_wait_deliver_activity_new;
	}
	
	/**
	 * The cursor is only opened in the status "4" mode, so it is only closed in that mode; the
	 * isClosed check covers onResume having already swapped it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if("4".equals(status))
		{
			if(!expressCousor.isClosed())
			{
				expressCousor.close();
			}
		}
	}
	
	/**
	 * Description:dp转化成px
	 * 
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles any quote inside
	 * it. String.valueOf turns a null argument into the text "null", so a missing extra becomes
	 * the string literal 'null' rather than SQL NULL.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Wires the views and the swipe list, copies the batch and site from the intent, opens the
	 * cursor for status "4" and starts a silent fee query. The query runs with getMoneyType "0",
	 * so its reply only refreshes the fee label and opens no dialog.
	 */
	@Override
	public void initComponent() {
		setTitle("待投递列表(0)");
		tv_site_name=(TextView)findViewById(R.id.tv_site_name);
		tv_site_id=(TextView)findViewById(R.id.tv_site_id);
		tv_express_status_info=(TextView)findViewById(R.id.tv_express_status_info);
		tv_express_status=(TextView)findViewById(R.id.tv_express_status);
		tv_receiver_time=(TextView)findViewById(R.id.tv_receiver_time);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_now_deleverd=(TextView)findViewById(R.id.tv_now_deleverd);
		tv_del_express=(TextView)findViewById(R.id.tv_del_express);
		tv_receiver_time_origal=(TextView)findViewById(R.id.tv_receiver_time_origal);
		layout_top_info = findViewById(R.id.layout_top_info);
		
		swipemenulistview_wait_delivre=(SwipeMenuListView)findViewById(R.id.swipemenulistview_wait_delivre);
	    // 创建一个快递公司的expressInDao，数据持久化
    	expressInDao= new ExpressInDaoImpl(this);
    	// Without a logged-in user, userId stays empty; later steps try CTSMApplication.loginBeans
    	// again before sending.
    	if (CTSMApplication.loginBeans != null) {
			userId = CTSMApplication.loginBeans.userId;
		}
		// A missing "status" extra leaves null here, and since every check is written as
		// "4".equals(status) or "3".equals(status), neither mode's branches run.
		status = getIntent().getStringExtra("status");
		batchid=getIntent().getStringExtra("batchid");
		siteName = getIntent().getStringExtra("siteName");
	    siteId = getIntent().getStringExtra("siteId");
	    expressInTime=getIntent().getStringExtra("expressInTime");
	    expressType=getIntent().getStringExtra("expressType");
	    tv_site_name.setText(siteName);
	    tv_site_id.setText(siteId);
	    // The visible label gets a readable form, while the raw value is kept in
	    // tv_receiver_time_origal for the later-date comparison in onResume.
	    tv_receiver_time.setText(TimeFormator.getReadableTime(expressInTime));
	    tv_receiver_time_origal.setText(expressInTime);
	    // Taps on the header's right button are routed to this activity's onClick.
	    setRightBtnText("添加运单");
	    setRighBtnOnclickListener(this);
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
        	// create "delete" item
        	SwipeMenuItem openItem = new SwipeMenuItem(
        			getApplicationContext());
        	// set item background
        	openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
        			0x3F, 0x25)));
        	// set item width
        	openItem.setWidth(dp2px(90));
        	// set item title
        	openItem.setTitle("删除");
        	// set item title fontsize
        	openItem.setTitleSize(18);
        	// set item title font color
        	openItem.setTitleColor(Color.WHITE);

        	// add to menu
        	menu.addMenuItem(openItem);
        }
		};
		
	// set creator
	swipemenulistview_wait_delivre.setMenuCreator(creator);
	// Swipe delete. In status "4" the row is removed from the database by express id and the list
	// is rebuilt from the cursor. In status "3" the item is dropped from the in-memory list, the
	// change is marked so leaving asks for confirmation, other screens are told the new count, and
	// the cached holder is refreshed.
	swipemenulistview_wait_delivre.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			// 单个删除
			expressIn=listExpressAll.get(position);
			switch (index) {
			case 0:
				if("4".equals(status))
				{
					expressInDao.cleanExpressInById(expressIn.expressId, batchid, status, "");
                    //重新调用Cursor方法，更新数据
					parseCursorParseToList();
					/** 计算总数量*/
					int count=expressCousor.getCount();
					setTitle("待投递列表("+count+")");
					String moneyInfo=StringUtil.getDelivedMoney(money, listExpressAll.size());
					setMoney(moneyInfo);
				}
				if("3".equals(status))
				{
					listExpressAll.remove(expressIn);
					parseResuseList();
					// A true flag makes both the back key and the header back button ask for
					// confirmation before leaving.
					flagModify=true;
					String moneyInfo=StringUtil.getDelivedMoney(money,listExpressAll.size());
					setMoney(moneyInfo);
					ExpressUtil.sendMsg(batchid, listExpressAll.size()+"", status);
					// Writing the list back into expressInMap keeps the cached batch identical to
					// what is shown, so reopening the screen does not bring back the deleted item.
					expressBeans.values=listExpressAll;
					CTSMApplication.expressInMap.put(batchid, expressBeans);	
				}
				break;
				}
			}
		});
		swipemenulistview_wait_delivre.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		// Opens the edit dialog for the tapped item. The list's scroll state is saved in its tag
		// first because the callback rebuilds the adapter, and setting a new adapter scrolls a
		// ListView back to the top; restoring the saved state puts the user back where they were.
		swipemenulistview_wait_delivre.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Parcelable listState = swipemenulistview_wait_delivre.onSaveInstanceState();
				swipemenulistview_wait_delivre.setTag(listState);
				ExpressIn expressItem= listExpressAll.get(arg2);
				// The dialog gets the shared listExpressAll and the displayed site id, so edits it
				// makes land in the same list this screen shows.
				modifyExpressDialog=new ModifyExpressDialog(ExpressWaitDeliverNewVersion.this,expressItem,status,listExpressAll,"2",tv_site_id.getText().toString());
				modifyExpressDialog.show();
				modifyExpressDialog.setEditSend(new ModifyExpressDialog.EditSend(){
					
					@Override
					public void sendEdit(boolean isModify, boolean isUserBlack,
							String phone, String status) {
						flagModify=isModify;
						// This status is the dialog's parameter, not the field; the dialog decides
						// whether the list is rebuilt from memory or re-read from the cursor.
						if(status.equals("3"))
						{
							parseResuseList();
						}
						else
						{
							parseCursorParseToList();
						}
						if(swipemenulistview_wait_delivre.getTag()!=null)
						{
							swipemenulistview_wait_delivre.onRestoreInstanceState((Parcelable)swipemenulistview_wait_delivre.getTag());
						}
					}
					
				});
			}
			
		});
		// The first cursor also filters by courierId. onResume replaces it with a query on batch
		// and status only, so from the first resume on, rows of every courier in the batch are
		// listed.
		if("4".equals(status))
		{
		cursorSql = "select expressId,receiverPhone,receiverAddress,bitchId,siteId     from "
				+ "   t_express_in     where bitchId=" + sqlLiteral(batchid) + "   and courierId=" + sqlLiteral(userId) + "   and status=" + sqlLiteral(status) + "  order by receiverTime desc " ;
		expressCousor = expressInDao.getExpressDetailInCoursorWithPara(cursorSql);
		// Requery makes the cursor run its query again so its count reflects the current table
		// contents.
		expressCousor.requery();	
		}
		/**每次进来都进行查询款**/
		getMoneyType="0";
		// Fired on every entry so the fee label has a value even before the user starts a
		// delivery.
		doGetExpressSingleMoney(siteId,userId);
	}

	/**
	 * Asks the server whether the user may deliver expressNum items at the site, sending
	 * TYPE_GET_IF_CAN_DELIVED. The reply's parsingData is empty: doSuccess reads the answer
	 * straight from the response bytes and continues with doGetBatchId only on "1". Nothing is
	 * sent without a logged-in userId.
	 */
	public void doGetUserBalance(String siteId,String expressNum){
		LoginBeans loginInfo=CTSMApplication.loginBeans;
		BaseResponse infoBeans=null;
		infoBeans=new BaseResponse(NetmonitorManager.TYPE_GET_IF_CAN_DELIVED,false) {
			@Override
			protected void parsingData(byte[] response) {
				
			}
		};
		if (loginInfo != null&&loginInfo.userId!=null) {
			try {
				infoBeans.setRequest(PackageUtil.buildIfCanDelivedifoPackage(siteId,loginInfo.userId,expressNum));
				setProcessTitle("处理中...");
				showLoading();
				NetmonitorManager.doNewWork(infoBeans, this, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 
	}
	/**
	 * 
	* @Title: doGetWaitDelivreListInfo 
	 * @Description: 待投递的列表重新通过服务器拉取一次 
	* @param @param userId
	* @param @param batchId
	* @param @param siteId
	* @param @param type    设定文件 
	* @return void    返回类型 
	* @throws
	 */
	public void doGetWaitDelivreListInfo(String userId,String batchId,String siteId,String type){
		// Fetches the batch's waiting list from the server for status "3". The bean parses its own
		// reply, and doSuccess copies the resulting lists into listExpressAll and the cached
		// holder, so expressBeans must already be set when this is called, as doNet does.
		try {
			expressSiteRefuseListInfoBeans= new ExpressSiteRefuseListInfoBeans(NetmonitorManager.TYPE_GET_REFUSE_LIST_INFO,true) {};
			setProcessTitle("加载中...");
            showLoading();
            expressSiteRefuseListInfoBeans.setRequest(
              PackageUtil.buildWaitDelivreListInfo(userId,batchId,siteId,type));
            NetmonitorManager.doNewWork(expressSiteRefuseListInfoBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Description:建立List 并且进行显示
	 * 
	 */
	public void parseResuseList(){
		// Rebuilds the adapter from listExpressAll and records the count in totalExpressNum, which
		// the upload replies later parse to report how many items were delivered.
		expressListIemAdapter = new ExpressListIemAdapter(this,listExpressAll);
		swipemenulistview_wait_delivre.setAdapter(expressListIemAdapter);
		/** 计算总数量 */
		int count=listExpressAll.size();
		setTitle("待投递列表("+count+")");
		totalExpressNum=count+"";
	}
	/**
	 * Description:建立Coursor的List 并且进行显示
	 * 
	 */
	public void parseCursorParseToList(){
		// ExpressWaiteUtils refills listExpressAll from the cursor, so the list always mirrors the
		// cursor in status "4"; the count and totalExpressNum come from the cursor as well.
		ExpressWaiteUtils.parseCursorParseToList(listExpressAll, expressCousor);
		expressListIemAdapter = new ExpressListIemAdapter(this,listExpressAll);
		swipemenulistview_wait_delivre.setAdapter(expressListIemAdapter);
		/** 计算总数量 */
		int count=expressCousor.getCount();
		setTitle("待投递列表("+count+")");
		totalExpressNum=count+"";
	}
	
	 @Override
	protected void onResume() {
		super.onResume();
		 if("4".equals(status))
			{
			/**直接查数据库**/
				cursorSql = "select expressId,receiverPhone,receiverAddress,bitchId,siteId     from "
						+ "   t_express_in     where bitchId=" + sqlLiteral(batchid)
						 + "   and status=" + sqlLiteral(status) + "  order by receiverTime desc " ;
				// The previous cursor is closed before being replaced so each resume does not
				// leave one open.
				if(expressCousor!=null&&!expressCousor.isClosed())
				{
					expressCousor.close();
				}
				expressCousor = expressInDao.getExpressDetailInCoursorWithPara(cursorSql);
				//重新运营一次查询，才会提示最新的数据源
				expressCousor.requery();
				/** 计算总数量 */
				int count=expressCousor.getCount();
				setTitle("待投递列表("+count+")");
			/**查出最晚的日期**/	
				String lateTime=expressInDao.getLateDateInfo(batchid, status, expressType);
				if(lateTime!=null&&!"".equals(lateTime))
				{
					String oriaglTime=tv_receiver_time_origal.getText().toString();
					if(oriaglTime!=null&&!"".equals(oriaglTime)&&TimeFormator.compaareDateNew(lateTime, oriaglTime)>0)
					{
				    tv_receiver_time.setText(TimeFormator.getReadableTime(lateTime));
					}
				}
				parseCursorParseToList();
				// money may still be empty here if the fee reply has not arrived yet; the fee
				// reply recomputes this label when it does.
				String moneyInfo=StringUtil.getDelivedMoney(money, listExpressAll.size());
				setMoney(moneyInfo);
			}
	     if("3".equals(status))
	     {
	    	 parseResuseList();
	    	 String moneyInfo=StringUtil.getDelivedMoney(money,listExpressAll.size());
	    	setMoney(moneyInfo);
	     }
	}
	/**
	 * Status "3" only: reuses the list cached in expressInMap under batchid when that entry has a
	 * list. Otherwise it creates a fresh holder, records the current site both as current and as
	 * original, and downloads the list with type "00". The original site is later sent with the
	 * resend notice.
	 */
	@Override
	public void doNet() {
		if("3".equals(status))
		{
			/**如果map里面包含此batchId**/
			if(CTSMApplication.expressInMap.containsKey(batchid))
			{
				expressBeans=CTSMApplication.expressInMap.get(batchid);
				if(expressBeans!=null)
				{
					if(expressBeans.values!=null)
					{
					listExpressAll.clear();
					listExpressAll.addAll(expressBeans.values);
					tv_site_id.setText(expressBeans.sitId);
					tv_site_name.setText(expressBeans.sitName);
					parseResuseList();
					}
					else
					{
						expressBeans=new RefouceExpressBeans();
						expressBeans.sitId=siteId;
						expressBeans.sitName=siteName;
						/**重新投递的Map记录存原始站点用**/
						expressBeans.siteId_old=siteId;
						expressBeans.siteName_old=siteName;
						doGetWaitDelivreListInfo(userId,batchid,siteId,"00");
					}
				}
				else
				{
					expressBeans=new RefouceExpressBeans();
					expressBeans.sitId=siteId;
					expressBeans.sitName=siteName;
					/**重新投递的Map记录存原始站点用**/
					expressBeans.siteId_old=siteId;
					expressBeans.siteName_old=siteName;
					doGetWaitDelivreListInfo(userId,batchid,siteId,"00");
				}
			}
			else
			{
				expressBeans=new RefouceExpressBeans();
				expressBeans.sitId=siteId;
				expressBeans.sitName=siteName;
				/**重新投递的Map记录存原始站点用**/
				expressBeans.siteId_old=siteId;
				expressBeans.siteName_old=siteName;
				doGetWaitDelivreListInfo(userId,batchid,siteId,"00");
			}
		}
	}
	/**
	 * Clicks on these views land in onClick below.
	 */
	@Override
	public void setListener() {
		tv_now_deleverd.setOnClickListener(this);
		tv_del_express.setOnClickListener(this);
		layout_top_info.setOnClickListener(this);
	}
	/**
	 * 
	* @Title: doGetBatchId 
	 * @Description: 点击确认投递按钮之后，服务器请求生成的批次ID
	* @param @param siteId    设定文件 
	* @return void    返回类型 
	* @throws
	 */
	public void doGetBatchId(String siteId){
		try {

			BaseResponse loginBeans= new BaseResponse(NetmonitorManager.TYPE_GET_BATCH_ID,true) {
				@Override
				protected void parsingData(byte[] response) {

				}
			};
            loginBeans.setRequest(
              PackageUtil.buildGetBatchId(siteId));
            NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	* @Title: doDelExpressIdInfo 
	 * @Description: 请求服务器删除该批次的快件 
	* @param @param batchId
	* @param @param siteId    设定文件 
	* @return void    返回类型 
	* @throws
	 */
	public void doDelExpressIdInfo(String batchId,String siteId){
		try {
			BaseResponse loginBeans= new BaseResponse(NetmonitorManager.TYPE_DEL_EXPRESS_INFO,true) {
				@Override
				protected void parsingData(byte[] response) {

				}
			};
			setProcessTitle("处理中...");
			showLoading();
            loginBeans.setRequest(
              PackageUtil.buildDelRefuseExpress(batchId,siteId));
            tv_del_express.setClickable(false);
            NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 
	* @Title: doGetExpressSingleMoney 
	 * @Description: 查询投递的运费
	* @param @param siteId
	* @param @param userId    设定文件 
	* @return void    返回类型 
	* @throws
	 */
    public void doGetExpressSingleMoney(String siteId,String userId){
		ExpressMoneyBeans expressMoneyBeans=new ExpressMoneyBeans(NetmonitorManager.TYPE_GET_EXPRESS_MONEY);
		try {
			if("1".equals(getMoneyType))
			{
				setProcessTitle("处理中...");
				showLoading();
			}
			expressMoneyBeans.setRequest(
		        PackageUtil.buildGetExpressMoneyInfo(siteId,userId));
		       NetmonitorManager.doNewWork(expressMoneyBeans, this, this);
		} catch (Exception e) {
           e.printStackTrace();
		}
	}
    /**
     * 
     * @Title: doConirmResendExpressInfo 
     * @Description: 通知服务器重新投递
     * @param @param batchId
     * @param @param siteId    设定文件 
     * @return void    返回类型 
     * @throws
     */
    public void doConirmResendExpressInfo(String batchId,String siteId){
		try {
			BaseResponse loginBeans= new BaseResponse(NetmonitorManager.TYPE_EXPRESS_RE_SEND,true) {

				@Override
				protected void parsingData(byte[] response) {
					
				}
			};
            loginBeans.setRequest(
              PackageUtil.buildReSendExpressInfo(batchId,siteId));
            NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * 
     * @Title: doExpressComplateNotice 
     * @Description: 投递完成，通知消息
     * @param @param siteId
     * @param @param batchId
     * @param @param courierId    设定文件 
     * @return void    返回类型 
     * @throws
     */
    public void doExpressComplateNotice(String siteId,String batchId,String courierId){
		try {
			BaseResponse loginBeans= new BaseResponse(NetmonitorManager.TYPE_EXPRESS_COMPLATE,true) {

				@Override
				protected void parsingData(byte[] response) {
					
				}
			};
            loginBeans.setRequest(
              PackageUtil.buildExpressComplateNotice(siteId,batchId,courierId));
            NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    /**
     * Request code 100 comes from the site-change screen started in onClick. Results for the
     * scanner's code 101 fall to default; the list is refreshed by onResume or by the event bus
     * instead.
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		/**
		 * 修改投递站点
		 */
		case 100:
			if (resultCode == RESULT_OK) {
				if(data!=null){
					Bundle b = data.getExtras();
					if (b != null) {
						String siteIdInfo = b.getString("siteId");
						String siteName = b.getString("siteName");
						tv_site_name.setText(siteName);
						tv_site_id.setText(siteIdInfo);
						this.siteId=siteIdInfo;
						this.siteName=siteName;
					// For status "3" the cached holder also takes the new site, so the entry in
					// expressInMap carries it.
					if ("3".equals(status) && expressBeans != null) {
						expressBeans.sitId = siteIdInfo;
						expressBeans.sitName = siteName;
					}
					}
				}

			}
			break;
		default:
			break;

		}
	}
    
	/**
	 * The back key is always consumed. With unsaved changes a confirm dialog opens after a 300 ms
	 * delay and the activity closes only if the user agrees; otherwise it closes at once. Other
	 * keys return false so they keep their normal handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
		    if(flagModify==true)
		    {
		    	new Handler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								confirmBackDialog= new ConfirmBackDialog(ExpressWaitDeliverNewVersion.this);
							confirmBackDialog.setEditSend(new ConfirmBackDialog.EditSend(){
								
								@Override
								public void sendEdit(boolean flag) {
									if(flag==true)
									{
										finish();
									}
								}
								
							});
							confirmBackDialog.show();
							}
						},300);
		    }
		    else
		    {
				finish();	
		    }

			flag=true;
		}
		return flag;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// The site-change screen gets the current list and mode; its choice comes back to
		// onActivityResult with request code 100.
		case R.id.layout_top_info:
			Intent intentMessage=new Intent(this,ExpressZitiModifySiteActivity.class);
			intentMessage.putExtra("type", "2");
			intentMessage.putExtra("siteId", tv_site_id.getText().toString());
			intentMessage.putExtra("status", status);
			intentMessage.putExtra("batchid", batchid);
			intentMessage.putExtra("expressType", expressType);
			intentMessage.putExtra("expresslist", listExpressAll);
			startActivityForResult(intentMessage, 100);
		break;
		// Same rule as the back key, except that the confirm dialog opens immediately.
		case R.id.tv_header_back:
			if(flagModify==true)
		    {
		    	confirmBackDialog= new ConfirmBackDialog(this);
		    	confirmBackDialog.show();
		    	confirmBackDialog.setEditSend(new ConfirmBackDialog.EditSend(){
					
					@Override
					public void sendEdit(boolean flag) {
						if(flag==true)
						{
							finish();
						}
					}
					
				});
		    }
		    else
		    {
				finish();
		    }
			break;
		// Opens the scanner with the current list and fee so it can add waybills to this batch;
		// the new items show up when this screen resumes.
		case R.id.submit:
			Intent intent=new Intent(this,CameraScannerNewActivity.class);
			intent.putExtra("status",status);
			intent.putExtra("batchId",batchid);
			intent.putExtra("type", "2");
			intent.putExtra("expressType",expressType);
			intent.putExtra("siteId", siteId);
			intent.putExtra("siteName",siteName);
			intent.putExtra("expressInTime", expressInTime);
			intent.putExtra("expresslist",listExpressAll);
			intent.putExtra("money",money);
			startActivityForResult(intent, 101);
		break;
		// Start of a delivery. Blacklisted receivers for the displayed site are checked first: if
		// any are found, their dialog is shown and nothing is sent. Otherwise, with a non-empty
		// batch, the fee is queried with getMoneyType "1" and the button is disabled until a reply
		// or cancel turns it back on. An empty batch only shows a toast.
		case R.id.tv_now_deleverd:
		  ExpressUoloadGetBlackUti expressUoloadGetBlackUti=new ExpressUoloadGetBlackUti(this,listExpressAll,tv_site_id.getText().toString());
		  ArrayList<ExpressIn>  userBlackList=expressUoloadGetBlackUti.getUserBlackListInfo();		  
		  if(userBlackList==null||0==userBlackList.size())
		  {
				// userId can be empty when initComponent ran before login details were available,
				// so it is read again here.
				if(userId==null||"".equals(userId))
				{
					if(CTSMApplication.loginBeans!=null)
					{
					userId=CTSMApplication.loginBeans.userId;
					}
				}
				if("4".equals(status))
				{
					int count=expressCousor.getCount();
				if(count>0)
				{
				getMoneyType="1";
				tv_now_deleverd.setClickable(false);
				doGetExpressSingleMoney(tv_site_id.getText().toString(), userId);
				}
				else
				{
			      ToastTool.showToastShort(this, "请添加运单");
				}
				}
				if("3".equals(status))
				{
				if(listExpressAll.size()>0)
				{
					getMoneyType="1";
					tv_now_deleverd.setClickable(false);
				doGetExpressSingleMoney(tv_site_id.getText().toString(), userId);	
				}
				else
				{
			      ToastTool.showToastShort(this, "请添加运单");
				}
				}
		  }
		  else
		  {
			  if(userBlackList.size()>0)
			  {
			  ShowUserBlackListDialog showUserBlackListDialog=new ShowUserBlackListDialog(this,userBlackList);
			  showUserBlackListDialog.show();
			  }
		  }
			break;
		case R.id.tv_del_express:
			// The button is re-enabled once the tap is handled, and stays disabled while a delete
			// request waits for its reply in doSuccess or doError.
			tv_del_express.setClickable(false);
			// Requery refreshes the cursor first so the count reflects rows deleted or added since
			// it was last run.
			if("4".equals(status))
			{
				expressCousor.requery();
				int count=expressCousor.getCount();
				if(count>0)
				{
				if(showDelExpressDialog!=null)
				{
					showDelExpressDialog=null;
				}
				// On confirm, status "4" deletes every local row of the batch and closes the
				// screen, while status "3" sends a delete request to the server.
				showDelExpressDialog= new ShowDelExpressDialog(this, status);
				showDelExpressDialog.show();
				showDelExpressDialog.setEditSend(new ShowDelExpressDialog.EditSend(){

					@Override
					public void sendEdit(String status) {
						tv_del_express.setClickable(true);
						if("4".equals(status))
						{
							expressInDao.cleanExpressInByBatchId(batchid, status);
		                    //重新调用Cursor方法，更新数据
							parseCursorParseToList();
							setTitle("待投递列表(0)");
							showDelExpressDialog.dismiss();
							finish();
						}
						if("3".equals(status))
						{
							showDelExpressDialog.dismiss();
							doDelExpressIdInfo(batchid, siteId);
						}
					}
					
				});
				}
				else
				{
					ToastTool.showToastShort(this, "无投递记录需要删除");
				}
			}
			// For status "3", confirming calls doDelExpressIdInfo, whose reply clears the list and
			// closes the screen.
			if("3".equals(status))
			{
				if(listExpressAll.size()>0)
				{
				showDelExpressDialog= new ShowDelExpressDialog(this, status);
				showDelExpressDialog.show();
				showDelExpressDialog.setEditSend(new ShowDelExpressDialog.EditSend(){

					@Override
					public void sendEdit(String status) {
						if("4".equals(status))
						{
							expressInDao.cleanExpressInByBatchId(batchid, status);
		                    //重新调用Cursor方法，更新数据
							parseCursorParseToList();
							setTitle("待投递列表(0)");
							showDelExpressDialog.dismiss();
							finish();
						}
						if("3".equals(status))
						{
							showDelExpressDialog.dismiss();
							doDelExpressIdInfo(batchid, siteId);
						}
					}
					
				});
				}
				else
				{
					ToastTool.showToastShort(this, "无投递记录需要删除");
				}
			}
			tv_del_express.setClickable(true);
			break;
		}
	}
	
	/**
	 * Event bus handler for messages from other screens. A site change triggers a silent fee query
	 * for the new site and a blacklist check of the current list against it; a modify message
	 * copies the flag that controls the back-confirmation; a list message replaces listExpressAll
	 * with the sent list and redraws it.
	 */
	public void onEventMainThread(EventBusMessage event) {
		switch (event.what) {
		case EventBusMessage.EVENTBUS_MSG_SHOW_BLACKLIST:
		    String event_site_id=event.obj.getString("siteId");
		    if(userId==null||"".equals(userId))
			{
				if(CTSMApplication.loginBeans!=null)
				{
				userId=CTSMApplication.loginBeans.userId;
				}
			}
			//查询款
			getMoneyType="0";
			// getMoneyType is reset to "0" so this fee reply only updates the label and does not
			// reopen the confirm dialog.
			doGetExpressSingleMoney(event_site_id,userId);
			
			if(listExpressAll!=null&&listExpressAll.size()>0)
			{
			ExpressUoloadGetBlackUti expressUoloadGetBlackUti=new ExpressUoloadGetBlackUti(this,listExpressAll,event_site_id);
			  ArrayList<ExpressIn>  userBlackList=expressUoloadGetBlackUti.getUserBlackListInfo();		  
			  if(userBlackList!=null&&userBlackList.size()>0)
				  {
				  ShowUserBlackListDialog showUserBlackListDialog=new ShowUserBlackListDialog(this,userBlackList);
				  if(showUserBlackListDialog!=null&&!showUserBlackListDialog.isShowing())
				  {
				  showUserBlackListDialog.show();					  
				  }
			      }
			}
			break;
		case EventBusMessage.EVENTBUS_MSG_MODIFY_FLAG:
			flagModify = event.obj.getBoolean("flagModify");
			break;
		case EventBusMessage.EVENTBUS_MSG_MODIFY_EXPRESS_INFO:
			// The new list is copied into listExpressAll rather than assigned, so the adapter, the
			// cached holder and the upload helper keep referring to the same list object.
			ArrayList<ExpressIn> listArray = (ArrayList<ExpressIn>) event.obj.getSerializable("listArray");
			if (listArray != null&&listArray.size()>=0) {
				 listExpressAll.clear();
				 listExpressAll.addAll(listArray);
				 parseResuseList();
				setTitle("待投递列表("+listExpressAll.size()+")");
			}
			break;
		}
	}
	/**
	 * Handles every successful reply; each block checks its own request type, and at most one of
	 * them matches a given reply.
	 */
	@Override
	public void doSuccess(BaseResponse response) {
		/**查询该用户在此站点是否有余额可以进行投递操作**/
		if(NetmonitorManager.TYPE_GET_IF_CAN_DELIVED==response.getRequestType())
		{
			showContent();
			 // The result is read as a one-character field from the reply bytes; "1" lets the
			 // delivery continue to the batch id request, anything else re-enables the button and
			 // shows the low-balance dialog.
			 String responseCode=PackageUtil.readField(69, 1, response.getRequest());
			 if("1".equals(responseCode))
			 {
				 doGetBatchId(tv_site_id.getText().toString());
			 }
			 else
			 {
				showContent();
				 tv_now_deleverd.setClickable(true);
				if(showMoneyNotEnoughDialog==null)
				{
					showMoneyNotEnoughDialog=new ShowMoneyNotEnoughDialog(this);
				}
				showMoneyNotEnoughDialog.show();
			 }
		}
		// Fee reply: the fee is stored and the label redrawn. If the query came from the delivery
		// button, a confirm dialog shows the site and fee; confirming runs the balance check for
		// the current item count, cancelling re-enables the button.
		if(NetmonitorManager.TYPE_GET_EXPRESS_MONEY==response.getRequestType())
		{
			ExpressMoneyBeans expressMoneyBeans=(ExpressMoneyBeans)response;
			if(expressMoneyBeans!=null)
			{
				money=expressMoneyBeans.getExpressMoney();
			}
			String moneyInfo=StringUtil.getDelivedMoney(money, listExpressAll.size());
			setMoney(moneyInfo);	
			if("1".equals(getMoneyType))
			{
				if(submitExpressExpressDialog!=null)
				{
					submitExpressExpressDialog=null;
				}
				submitExpressExpressDialog= new SubmitExpressExpressDialog(this);
				submitExpressExpressDialog.show();
				submitExpressExpressDialog.showData(tv_site_id.getText().toString(), tv_site_name.getText().toString(),moneyInfo);
				submitExpressExpressDialog.setEditSend(new SubmitExpressExpressDialog.EditSend(){

					@Override
					public void sendEdit(boolean flag,String siteId,String siteName) {
						showContent();
						if(flag)
						{
							doGetUserBalance(siteId,listExpressAll.size()+"");
						  }
						if(!flag)
						{
							tv_now_deleverd.setClickable(true);
						}
					}
					
				});
			}
		}
		
		// The resend notice is the last step of a status "3" delivery, so its success closes the
		// screen.
		if(NetmonitorManager.TYPE_EXPRESS_RE_SEND==response.getRequestType())
		{
			showContent();
			finish();
		}
		// After the server deletes the batch, the list is emptied, other screens are told through
		// ExpressUtil.sendMsg and this one closes.
		if(NetmonitorManager.TYPE_DEL_EXPRESS_INFO==response.getRequestType())
		{
			showContent();
			listExpressAll.clear();
			tv_del_express.setClickable(true);
			ExpressUtil.sendMsg(batchid, status);
			finish();
		}
		// Relies on doNet having created expressBeans before sending this request; the downloaded
		// list is both shown and stored under batchid for later visits.
		if(NetmonitorManager.TYPE_GET_REFUSE_LIST_INFO==response.getRequestType())
		{
			showContent();
			listExpressAll.clear();
			List<ExpressIn> lists=expressSiteRefuseListInfoBeans.lists;
		    listExpressAll.addAll(lists);
			expressBeans.values=listExpressAll;
			CTSMApplication.expressInMap.put(batchid, expressBeans);
			parseResuseList();
			String moneyInfo=StringUtil.getDelivedMoney(money, listExpressAll.size());
	    	setMoney(moneyInfo);
		}
		
		// Fourth step: the server batch id is read from the reply and passed with the local batch
		// id, the site, user, mode and list to a new ExpressUploadUtil, which sends the uploads.
		// Each upload reply comes back as TYPE_EXPRESS_SUBMIT to this method or to doError.
		if(NetmonitorManager.TYPE_GET_BATCH_ID==response.getRequestType())
		{
			batchid_back=PackageUtil.readField(69, 64, response.getRequest());
			
			if(expressUploadUtil!=null)
			{
				expressUploadUtil=null;
			}
			expressUploadUtil=new ExpressUploadUtil(this,type,siteId,userId,status,batchid,batchid_back,sendNum,listExpressAll,expressType,this); 
			expressUploadUtil.doExpressUpload(status,batchid,batchid_back);
		}
		
		// One upload reply. Failed items it reports are added to listFailExpress; the final
		// handling runs only on the reply that brings the helper's counter down to zero or below.
		if(NetmonitorManager.TYPE_EXPRESS_SUBMIT==response.getRequestType())
		{
			ExpressUploadBeans expressUploadBeans=(ExpressUploadBeans)response;
			/** 添加到失败的List**/
			if(expressUploadBeans.isFailRecord==true&&expressUploadBeans!=null&&expressUploadBeans.lists!=null&&expressUploadBeans.lists.size()>0)
			{
			   listFailExpress.addAll(expressUploadBeans.lists);
			}
			if("4".equals(status))
			{
				// Each reply lowers the counter by one; for example with three uploads in flight
				// the counter goes 3, 2, 1, 0 and only the third reply runs the block below.
				int num=expressUploadUtil.getSendNum();
				--num;
				expressUploadUtil.setSendNum(num);
				if(expressUploadUtil.getSendNum()<=0)
				{
					tv_now_deleverd.setClickable(true);
					int totalNum=0;
					try
					{
					// totalExpressNum is set by the list-building methods; if it cannot be parsed
					// the total stays 0 and no success toast is shown.
					totalNum=Integer.parseInt(totalExpressNum);
					}
					catch(Exception ex)
					{}
					if(CTSMApplication.loginBeans!=null)
					{
					doExpressComplateNotice(siteId,batchid_back,CTSMApplication.loginBeans.userId);
					}
					// With failures, the delivered count is the total minus the failures, e.g. 10
					// items with 2 failed gives 8. All local rows of the batch are then deleted
					// and the failure dialog is shown; closing it with "1" finishes the activity.
					if (listFailExpress!=null&&listFailExpress.size()>0)
				     {
				     totalNum=totalNum-listFailExpress.size();
				     StringBuffer sb_show=new StringBuffer();
				     StringBuffer sb_del=new StringBuffer();
					 for(int i=0;i<listFailExpress.size();i++)
					 {
						ExpressIn itemInfo=listFailExpress.get(i);
						String expressId=itemInfo.expressId;
						String faiLinfo=itemInfo.failInfo;
						sb_del.append("'").append(expressId).append("',");
						sb_show.append(expressId).append("     ").append(faiLinfo).append("\n");
					  }
					expressInDao.cleanExpressInByBatchId(batchid, status);
					//重新调用Cursor方法，更新数据
					parseCursorParseToList();
					showContent();
					 if(showExpressFailDialog!=null)
					 {
						 showExpressFailDialog=null;
					 }
					 showExpressFailDialog= new ShowExpressFailDialog(this,status, listFailExpress,this,batchid,"1");
					 showExpressFailDialog.setEditSend(new ShowExpressFailDialog.EditSend(){
							
							@Override
							public void sendEdit(String flag) {
								if("1".equals(flag))
								{
									finish();
								}
							}
							
						});
					 showExpressFailDialog.show();
					 return;
					 }
					// Without failures every local row of the batch is deleted, the delivered
					// count is announced and the screen closes.
					if (listFailExpress == null|| listFailExpress.size() == 0)
					 {
						//重新调用Cursor方法，更新数据
						 expressInDao.cleanExpressInByBatchId(batchid, status);
						 parseCursorParseToList();
						 showContent();
						 if(totalNum>0)
						 {
					     ToastTool.showToastLong(this, "已向"+siteName+"投递"+totalNum+"件，等待店主确认中……");
						 }
		                 finish();
					     return;
					 }
				}
			}
			// Status "3" completes the same way but works on listExpressAll, first telling other
			// screens through ExpressUtil.sendMsg.
			if("3".equals(status))
			{
				int num=expressUploadUtil.getSendNum();
				--num;
				expressUploadUtil.setSendNum(num);
				if(expressUploadUtil.getSendNum()<=0)
				{
					tv_now_deleverd.setClickable(true);
					ExpressUtil.sendMsg(batchid, status);
					int totalNum=0;
					try
					{
					totalNum=Integer.parseInt(totalExpressNum);
					}
					catch(Exception ex)
					{
						
					}
					if(CTSMApplication.loginBeans!=null)
					{
					doExpressComplateNotice(siteId,batchid_back,CTSMApplication.loginBeans.userId);
					}
					// With failures, items whose express id matches a failed one are removed from
					// listExpressAll before the failure dialog opens, leaving the successfully
					// sent items.
					if (listFailExpress!=null&&listFailExpress.size()>0)
				     {
				     totalNum=totalNum-listFailExpress.size();
					
					 // 倒序遍历，删除时不会跳过下一条
					 for(int i=listExpressAll.size()-1;i>=0;i--)
					 {
						ExpressIn itemInfo=listExpressAll.get(i);
						for(int j=0;j<listFailExpress.size();j++)
						{
							ExpressIn itemInfoFail=listFailExpress.get(j);
							if(itemInfoFail.expressId.equals(itemInfo.expressId))
							{
								listExpressAll.remove(itemInfo);
							}
						}
					}
					 parseResuseList();
					 showContent();
					 if(showExpressFailDialog!=null)
					 {
						 showExpressFailDialog=null;
					 }
					 showExpressFailDialog= new ShowExpressFailDialog(this,status, listFailExpress,this,batchid,"1");
					 showExpressFailDialog.setEditSend(new ShowExpressFailDialog.EditSend(){
							
							@Override
							public void sendEdit(String flag) {
								if("1".equals(flag))
								{
									finish();
								}
							}
							
						});
					 showExpressFailDialog.show();
				     return;
				     }
					// Without failures the list is cleared and the server is told to resend using
					// the original site saved in the cached holder, before the screen closes.
					if (listFailExpress==null|| listFailExpress.size() == 0)
					 {
						listExpressAll.clear();
						parseResuseList();
						showContent();
						 if(totalNum>0)
					      {
					     ToastTool.showToastLong(this, "已向"+siteName+"投递"+totalNum+"件，等待店主确认中……");
					      }
						 //重新投递
						 RefouceExpressBeans refouceExpressBeans= CTSMApplication.expressInMap.get(batchid);
						 if(refouceExpressBeans!=null)
						 {
							 String old_site_id = refouceExpressBeans.siteId_old;
							 doConirmResendExpressInfo(batchid,old_site_id);	 
						 }
		                 finish();
					     return;
					 }
				}
			}
		}
	}

	/**
	 * Handles failed replies, again by request type. Steps of the delivery chain re-enable the
	 * delivery button so the user can retry.
	 */
	@Override
	public void doError(BaseResponse response) {
		if(NetmonitorManager.TYPE_GET_IF_CAN_DELIVED==response.getRequestType())
		{
			tv_now_deleverd.setClickable(true);
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		// When the fee query fails, the fee is looked up locally: first the courier's stored fee
		// for the site, then the site's default fee. Both use the siteId field.
		if(NetmonitorManager.TYPE_GET_EXPRESS_MONEY==response.getRequestType())
		{
			showContent();
			/**点击确定投递的时候，提示网络请求，需要提示**/
			if("1".equals(getMoneyType))
			{
				tv_now_deleverd.setClickable(true);
				ToastTool.showToastShort(this, response.getErrorMessage());  
			}
			/**默认从本地查一次**/
			ISiteCourierMoney iSiteCourierMoney=new ISiteCourierMoneyImpl(this);
			money=iSiteCourierMoney.getCourierMoney(siteId, userId);
			/**如果从本地没有查到，那么从站点基本的信息再查一下**/
			if(money==null||"".equals(money))
			{
				IStationInfoDao iStationInfoDao=new StationInfoImpl(this);
				money=iStationInfoDao.getSiteDeliverMoney(siteId);
			}
			String moneyInfo=StringUtil.getDelivedMoney(money, listExpressAll.size());
	    	setMoney(moneyInfo);
		}
		if(NetmonitorManager.TYPE_EXPRESS_RE_SEND==response.getRequestType())
		{
			if(!response.getErrorMessage().equals("网络请求失败，请检查您的网络！"))
			{
				showContent();
			}
			else
			{
				showContent();
			}
		}
		if(NetmonitorManager.TYPE_DEL_EXPRESS_INFO==response.getRequestType())
		{
			tv_del_express.setClickable(true);
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if(NetmonitorManager.TYPE_GET_REFUSE_LIST_INFO==response.getRequestType())
		{
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if(NetmonitorManager.TYPE_GET_BATCH_ID==response.getRequestType())
		{
			showContent();
			tv_now_deleverd.setClickable(true);
			ToastTool.showToastShort(this, response.getErrorMessage());  
			
		}
		// A failed upload counts toward completion like a successful one, so the final handling
		// still runs once the counter reaches zero.
		if(NetmonitorManager.TYPE_EXPRESS_SUBMIT==response.getRequestType())
		{
			int num=expressUploadUtil.getSendNum();
			--num;
			expressUploadUtil.setSendNum(num);
			boolean netError = false;
			if("4".equals(status))
			{
				// The exact texts of the network-failure messages mark a network error: it is
				// shown as a toast and suppresses the delivered-count toast. Any other error may
				// still carry a list of failed items.
				if(!response.getErrorMessage().equals("网络连接异常，请检查您的网络！")
						&&!response.getErrorMessage().equals("网络请求失败，请检查您的网络！")
						&&!response.getErrorMessage().equals("网络连接异常，请检查您的网络！"))
				{
					ExpressUploadBeans expressUploadBeans = (ExpressUploadBeans) response;
					/** 添加到失败的List **/
					if (expressUploadBeans.isFailRecord == true
							&& expressUploadBeans != null
							&& expressUploadBeans.lists != null
							&& expressUploadBeans.lists.size() > 0) {
						listFailExpress.addAll(expressUploadBeans.lists);
					}
				}
				else
				{
					ToastTool.showToastShort(this, response.getErrorMessage());
					netError = true;
				}
				if(expressUploadUtil.getSendNum()<=0)
				{
					tv_now_deleverd.setClickable(true);
					int totalNum=0;
					try
					{
					totalNum=Integer.parseInt(totalExpressNum);
					}
					catch(Exception ex)
					{
						
					}
					if(CTSMApplication.loginBeans!=null)
					{
					doExpressComplateNotice(siteId,batchid_back,CTSMApplication.loginBeans.userId);
					}
					// Without recorded failures the list is cleared and refilled from the cursor.
					if(listFailExpress==null||listFailExpress.size()==0)
					{
						ToastTool.showToastShort(this, response.getErrorMessage());
						listExpressAll.clear();
						parseCursorParseToList();
						showContent();
						if(!netError&&totalNum>0)
						 {
					     ToastTool.showToastLong(this, "已向"+siteName+"投递"+totalNum+"件，等待店主确认中……");
						 }
					}
					/** 代表有投递失败的记录 **/
					if (listFailExpress.size() > 0) {
						totalNum=totalNum-listFailExpress.size();
						StringBuffer sb_show = new StringBuffer();
						StringBuffer sb_del = new StringBuffer();
						for (int i = 0; i < listFailExpress.size(); i++) {
							ExpressIn itemInfo = listFailExpress.get(i);
							String expressId = itemInfo.expressId;
							String faiLinfo = itemInfo.failInfo;
							sb_del.append("'").append(expressId).append("',");
							sb_show.append(expressId).append("     ")
									.append(faiLinfo).append("\n");
						}
						expressInDao.cleanExpressInByBatchId(batchid, status);
						parseCursorParseToList();
						showExpressFailDialog = new ShowExpressFailDialog(this,
								status, listFailExpress, this, batchid,"1");
						showExpressFailDialog.setEditSend(new ShowExpressFailDialog.EditSend() {

							@Override
							public void sendEdit(String flag) {
								if ("1".equals(flag)) {
									finish();
								}
							}

						});
						showExpressFailDialog.show();
					}
					showContent();
					if(!netError&&totalNum>0)
					 {
					 ToastTool.showToastLong(this, "已向"+siteName+"投递"+totalNum+"件，等待店主确认中……");
					 }
				}
			}
			// Status "3" error path: with no failures the local rows are deleted and the resend
			// notice goes to the original site. With failures the failed items are removed from
			// listExpressAll before the dialog opens.
			if("3".equals(status))
			{
				if(!response.getErrorMessage().equals("网络连接异常，请检查您的网络！")
						&&!response.getErrorMessage().equals("网络请求失败，请检查您的网络！")
						&&!response.getErrorMessage().equals("网络连接异常，请检查您的网络！"))
				{
					ExpressUploadBeans expressUploadBeans = (ExpressUploadBeans) response;
					/** 添加到失败的List **/
					if (expressUploadBeans.isFailRecord == true
							&& expressUploadBeans != null
							&& expressUploadBeans.lists != null
							&& expressUploadBeans.lists.size() > 0) {
						listFailExpress.addAll(expressUploadBeans.lists);
					}
				}
				else
				{
					ToastTool.showToastShort(this, response.getErrorMessage());
					netError = true;
				}
				if(expressUploadUtil.getSendNum()<=0)
				{
					tv_now_deleverd.setClickable(true);
					ExpressUtil.sendMsg(batchid, status);
					int totalNum=0;
					try
					{
					totalNum=Integer.parseInt(totalExpressNum);
					}
					catch(Exception ex)
					{
						
					}
					if(CTSMApplication.loginBeans!=null)
					{
					doExpressComplateNotice(siteId,batchid_back,CTSMApplication.loginBeans.userId);
					}
					if (listFailExpress == null|| listFailExpress.size() == 0)
					{
						expressInDao.cleanExpressInByBatchId(batchid, status);
						parseResuseList();
						RefouceExpressBeans refouceExpressBeans= CTSMApplication.expressInMap.get(batchid);
						if(refouceExpressBeans!=null)
						 {
							String old_site_id = refouceExpressBeans.siteId_old;
							doConirmResendExpressInfo(batchid,old_site_id);	 
						 }					
						ToastTool.showToastShort(this, response.getErrorMessage());
				  }
					/** 代表有投递失败的记录 **/
					if (listFailExpress.size() > 0) {
						totalNum=totalNum-listFailExpress.size();
						// 倒序遍历，删除时不会跳过下一条
						for(int i=listExpressAll.size()-1;i>=0;i--)
						 {
							ExpressIn itemInfo=listExpressAll.get(i);
							for(int j=0;j<listFailExpress.size();j++)
							{
								ExpressIn itemInfoFail=listFailExpress.get(j);
								if(itemInfoFail.expressId.equals(itemInfo.expressId))
								{
									listExpressAll.remove(itemInfo);
								}
							}
						}
						 parseResuseList();  							
						showExpressFailDialog= new ShowExpressFailDialog(this,status, listFailExpress,this,batchid,"1");
						showExpressFailDialog.setEditSend(new ShowExpressFailDialog.EditSend(){
							
							@Override
							public void sendEdit(String flag) {
								if("1".equals(flag))
								{
									finish();
								}
							}
							
						});
						showExpressFailDialog.show();
					  }
					showContent();
					if(!netError&&totalNum>0)
					 {
					 ToastTool.showToastLong(this, "已向"+siteName+"投递"+totalNum+"件，等待店主确认中……");
					 }
				}
			}
		}
	}
}
