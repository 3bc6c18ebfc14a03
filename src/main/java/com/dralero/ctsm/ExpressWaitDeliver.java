/*
 * Shows the parcels of one delivery batch that are waiting to be handed to a pickup site. The
 * "status" intent extra picks one of two modes. With "4" the rows live in the local t_express_in
 * table and are read through expressCousor. With "3" they live in listExpressAll, cached per batch
 * id in CTSMApplication.expressInMap and fetched from the server when the cache has none. Both
 * modes share the list view, the edit dialog, swipe-to-delete, delete-all and the site-change
 * paths. Delivery is a chain of requests answered in doSuccess or doError: price, confirmation,
 * balance check, new batch id, uploads in groups of five counted by sendNum, then a completion
 * notice. Changes reach other screens through EventBus posts and the onEventMainThread handlers.
 */
package com.dralero.ctsm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.adapter.ExpressListIemAdapter;
import com.dralero.ctsm.adapter.ListContactAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.ExpressModifyBean;
import com.dralero.ctsm.bean.ExpressMoneyBeans;
import com.dralero.ctsm.bean.ExpressResuseInfo;
import com.dralero.ctsm.bean.ExpressSiteRefuseListInfoBeans;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.ReQryInfo;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.bean.SiteInfo;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.CustomerNew;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.dbBean.ExpressListItemBean;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenu;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuCreator;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuItem;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;
import com.dralero.ctsm.zbar.CameraScannerExpressActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 待投递列表.
 */
public class ExpressWaitDeliver extends BaseActivity implements
		NetWorkListener {

	/**
	 * Header views for the batch's site and times. tv_site_id and tv_site_name are read back when
	 * requests and posted beans are built, so they hold the current target site and are not only
	 * for display.
	 */
	TextView tv_site_name;
	TextView tv_site_id;
	TextView tv_express_status_info;
	TextView tv_express_status;
	TextView tv_receiver_time;
	TextView tv_express_num_count;
	TextView tv_now_deleverd;
	TextView tv_del_express;
	TextView tv_receiver_time_origal;
	/**
	 * Mode selector taken from the intent: "4" for the database-backed list and "3" for the cached
	 * in-memory list. Each mode-specific branch in this class tests one of these two literals.
	 */
	String status = "";
	/**
	 * batchid is the batch being shown. batchid_back holds the batch id returned in the
	 * TYPE_GET_BATCH_ID answer, and the completion notice sends that id instead of batchid.
	 */
	String batchid = "";
	String batchid_back = "";
	String userId = "";
	String expressType = "";
	View layout_top_info;
	String type = "";
	/**
	 * The list view whose positions must match listExpressAll, because the swipe and item-click
	 * handlers index that list by adapter position.
	 */
	SwipeMenuListView swipemenulistview_wait_delivre;
	String siteName = "";
	String siteId = "";
	String expressInTime = "";
	ExpressListIemAdapter expressListIemAdapter;
	Dialog delDialog = null;
	/**
	 * Number of submit requests sent and not yet answered. doExpressUpload raises it once per
	 * request, and each submit answer in doSuccess or doError lowers it by one. The batch is
	 * closed when it reaches zero or below.
	 */
	int sendNum = 0;
	/**
	 * Parcel count kept as a string and refreshed by parseResuseList and parseCursorParseToList.
	 * It is parsed back to an int for the delivered-count toast, and 0 is used when parsing fails.
	 */
	String totalExpressNum = "";
	/**
	 * Running counter for the four-digit suffix of inner parcel ids. It grows by one per uploaded
	 * parcel and is not reset between uploads in this activity instance.
	 */
	int mInternalExpressIdSuffix =1;
	/**
	 * Site id and name copied from the confirmation dialog once the balance check passes. The
	 * submit and completion requests use these fields rather than the header views.
	 */
	String siteIdInfoReq = "";
	String siteNameInfo = "";
    /**
     * Logged-in user's id, copied from CTSMApplication.loginBeans in initComponent. It is sent
     * with the list, price and submit requests.
     */
    String usreId = "";
    String delType = "";
    boolean flag = true;
    /**
     * Failed parcels reported across all submit answers, each holding an expressId and a failInfo.
     * Every answer appends to it, and it is read once sendNum reaches zero.
     */
    List<ExpressIn> listFailExpress = new ArrayList<ExpressIn>();
    /**
     * Rows shown on screen. In mode "3" this list is the data itself. In mode "4" it is rebuilt
     * from expressCousor by parseCursorParseToList after each database change.
     */
    ArrayList<ExpressIn> listExpressAll = new  ArrayList<ExpressIn>();
    /**
     * Cache entry for this batch in mode "3", set by doNet. Its values field points at
     * listExpressAll, and siteId_old keeps the site the batch had when it was first loaded.
     */
    private RefouceExpressBeans  expressBeans;
    Dialog modifyDialog = null;
    String cursorSql = "";
    Dialog reSendDialog =null;
    Dialog moneyIsNotEnoughDialog = null;
    /**
     * Set when the mode "3" list is edited, or by an ExpressModifyBean event. While it is true,
     * leaving through back asks for confirmation first.
     */
    boolean flagModify = false;
    Dialog backDialog = null;
    ExpressIn expressIn = null;
    /**
     * Used for the customer phone lookups and for saving phone, building and room from the edit
     * dialog.
     */
    DatabaseHelper dbHelper = DatabaseHelper
			.getDatabaseHelper(this);


    
	/**
	 * Views of the edit dialog, rebound each time showModifyinfo inflates a new layout.
	 */
	EditText et_user_telphone;

	TextView et_express_code;

	ClearEditText et_buildding_num;

	ClearEditText et_room_num;

	Button btnOk;

	Button btnCancel;

	/**
	 * Cursor over this batch's rows in mode "4". It is opened in initComponent, replaced in
	 * onResume and closed in onDestroy.
	 */
	Cursor expressCousor;
	ExpressInDao expressInDao;

	/**
	 * Views of the delivery confirmation dialog. doSuccess reads tv_site_id_dialog after that
	 * dialog has been dismissed, so these stay bound to the last shown dialog.
	 */
	TextView tv_site_id_dialog;
	TextView tv_site_name_dialog;
	TextView tv_total_money;
	
	ImageView img_del_phone;
	ListView listview_contact;
	ListContactAdapter listAdapter;
	/**
	 * One dialog object shared by the edit dialog and the failure dialog. Setting it to null after
	 * dismiss makes the next caller build a fresh CDialog.
	 */
	Dialog mconfirmiDialogFail;
	/**
	 * Request objects kept as fields because doSuccess reads their parsed results: the server list
	 * for mode "3" and the per-parcel price.
	 */
	ExpressSiteRefuseListInfoBeans expressSiteRefuseListInfoBeans;
	ExpressMoneyBeans expressMoneyBeans ;
	
	@Override
	public int getContentViewResource() {
		return R.layout.express_wait_deliver_activity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only mode "4" opens a cursor, so only that mode has one to close here.
		if("4".equals(status)){
			if(!expressCousor.isClosed()){
				expressCousor.close();
			}
		}
	}

	/**
	 * Turns a value into a quoted SQL literal for the raw queries below. String.valueOf turns null
	 * into the text null first. sqlEscapeString then wraps the value in single quotes and doubles
	 * any inner quote, so O'Neil becomes 'O''Neil'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Converts density-independent pixels to pixels for the current screen. For example, 90 dp on
	 * a screen of density 2.0 gives 180 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Binds the header views, reads the batch and site from the intent, and sets up the
	 * swipe-delete menu and click handlers. In mode "4" it also opens the first cursor. The title
	 * starts at zero and is corrected once a list is drawn.
	 */
	@Override
	public void initComponent() {
		setTitle("待投递列表(0)");
		tv_site_name = (TextView) findViewById(R.id.tv_site_name);
		tv_site_id = (TextView) findViewById(R.id.tv_site_id);
		tv_express_status_info = (TextView) findViewById(R.id.tv_express_status_info);
		tv_express_status = (TextView) findViewById(R.id.tv_express_status);
		tv_receiver_time = (TextView) findViewById(R.id.tv_receiver_time);
		tv_express_num_count = (TextView) findViewById(R.id.tv_express_num_count);
		tv_now_deleverd = (TextView) findViewById(R.id.tv_now_deleverd);
		tv_del_express = (TextView) findViewById(R.id.tv_del_express);
		tv_receiver_time_origal = (TextView) findViewById(R.id.tv_receiver_time_origal);
		layout_top_info = findViewById(R.id.layout_top_info);
		swipemenulistview_wait_delivre = (SwipeMenuListView) findViewById(R.id.swipemenulistview_wait_delivre);
		expressInDao = new ExpressInDaoImpl(this);
		if (CTSMApplication.loginBeans != null) {
			usreId = CTSMApplication.loginBeans.userId;
		}
		// getStringExtra gives null for a missing extra. Because the mode checks are written as
		// "4".equals(status), a null status selects neither mode.
		status = getIntent().getStringExtra("status");
		batchid = getIntent().getStringExtra("batchid");
		siteName = getIntent().getStringExtra("siteName");
		siteId = getIntent().getStringExtra("siteId");
		expressInTime = getIntent().getStringExtra("expressInTime");
		expressType = getIntent().getStringExtra("expressType");

		tv_site_name.setText(siteName);
		tv_site_id.setText(siteId);
		tv_receiver_time.setText(TimeFormator.getReadableTime(expressInTime));
		tv_receiver_time_origal.setText(expressInTime);
		// The right header button is the add-waybill button, and its click arrives in onClick
		// under R.id.submit.
		setRightBtnText("添加运单");
		setRighBtnOnclickListener(this);
		// The creator adds a single red delete item 90 dp wide, which the click handler below
		// treats as index 0.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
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
		swipemenulistview_wait_delivre
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Records an analytics event for each swipe-delete tap before the row is
						// handled.
						MobclickAgent.onEvent(ExpressWaitDeliver.this,
								"daitoudi_btn_shanchu");
						// The position is taken as an index into listExpressAll, which mirrors the
						// adapter after every parseResuseList or parseCursorParseToList.
						expressIn = listExpressAll.get(position);
						switch (index) {
						case 0:
							// Mode "4" deletes the row from the database, then requeries and
							// rebuilds the list so screen and table match before the title is
							// recounted.
							if ("4".equals(status)) {
								expressInDao.cleanExpressInById(expressIn.expressId,
										batchid, status,"");
								parseCursorParseToList();
								int count = expressCousor.getCount();
								setTitle("待投递列表" + "(" + count + ")");
							}
							// Mode "3" changes only memory. The row is dropped from
							// listExpressAll, the list is redrawn and the change is posted to
							// other screens. It is then written back to the batch cache, which
							// relies on expressBeans having been set by doNet.
							if("3".equals(status)){
								listExpressAll.remove(expressIn);
								parseResuseList();
								flagModify = true;
								RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
								refouceExpressBeans.batchId = batchid;
								refouceExpressBeans.values = listExpressAll; 
								refouceExpressBeans.sitId = tv_site_id.getText().toString();
								refouceExpressBeans.sitName = tv_site_name.getText().toString();
								sendMsg(refouceExpressBeans);
								expressBeans.values = listExpressAll;
								CTSMApplication.expressInMap.put(batchid, expressBeans);
							}
							break;
						}
					}
				});

		swipemenulistview_wait_delivre
				.setOnSwipeListener(new OnSwipeListener() {
					@Override
					public void onSwipeStart(int position) {
					}

					@Override
					public void onSwipeEnd(int position) {
					}
				});

		swipemenulistview_wait_delivre
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						 // A tap opens the edit dialog for that row in the current mode.
						 ExpressIn expressItem = listExpressAll.get(position);
						 showModifyinfo(expressItem,status);
					}
				});

        // Mode "4" opens a cursor over this batch's rows, newest receiverTime first. onResume
        // closes it and opens one without the courierId condition, and that later cursor is the
        // one the screen uses.
        if("4".equals(status)){
		cursorSql = "select expressId,receiverPhone,receiverAddress,bitchId     from    t_express_in     where bitchId="
				+ sqlLiteral(batchid) + "   and courierId=" + sqlLiteral(userId) + "   and status=" + sqlLiteral(status) + "  order by receiverTime desc ";
		expressCousor = expressInDao
				.getExpressDetailInCoursorWithPara(cursorSql);
		expressCousor.requery();
		}
		}
	
	/**
	 * Edit dialog for one parcel. The parcel id is shown read-only, while the phone and the
	 * building#room address can be changed. On OK the customer record is saved and the change goes
	 * to memory in mode "3" or to the database in mode "4". A new layout is inflated on each call,
	 * and the CDialog object is reused if it is still set.
	 */
	public void showModifyinfo(ExpressIn expressItem,String status){
		
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_input_expressinfo_modify, null);

		if (mconfirmiDialogFail == null) {
			mconfirmiDialogFail = new CDialog(this, R.style.CustomDialog);
		}
		listview_contact =(ListView) view.findViewById(R.id.listview_contact);
		
		et_buildding_num = (ClearEditText) view
				.findViewById(R.id.et_buildding_num);
		et_room_num = (ClearEditText) view.findViewById(R.id.et_room_num);
		// Separator line under the suggestion list; the watcher and the item click show it.
		TextView tv_separate_line_listview= (TextView) view.findViewById(R.id.tv_separate_line_listview);
		img_del_phone = (ImageView) view.findViewById(R.id.img_del_phone);
		img_del_phone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				et_user_telphone.setText("");
			}
		});
		
		et_express_code = (TextView) view.findViewById(R.id.et_express_code);
		et_user_telphone = (EditText) view.findViewById(R.id.et_user_telphone);
		// The phone is filled in before the TextWatcher is attached, so the initial value does not
		// trigger the customer lookup. The text cursor is then placed at the end of the phone.
		et_user_telphone.setText(expressItem.receiverPhone);
		et_user_telphone.setSelection(et_user_telphone.getText().toString().length());
		et_user_telphone.requestFocus();
		
		et_express_code.setText(expressItem.expressId);
		img_del_phone.setVisibility(View.VISIBLE);
		// Splits the stored address into building and room at "#". "12#301" gives 12 and 301.
		// "12#" gives 12 and an empty room, because split drops a trailing empty part. "#301"
		// gives an empty building and 301. A lone "#" splits into no parts, so the room shows "#".
		// Text without "#" goes wholly into the room field.
		String address = expressItem.receiverAddress;
		 if (TextUtils.isEmpty(address)) {
			 et_buildding_num.setText("");
			 et_room_num.setText("");
			} else {
				if (address.contains("#")) {
					String[] arraylocationInfo = address.split("#");
					if(arraylocationInfo.length>0){
						if(arraylocationInfo.length==2){
							et_buildding_num.setText(StringUtil.getArrayInfoByIndex(arraylocationInfo, 0));
							et_room_num.setText(StringUtil.getArrayInfoByIndex(arraylocationInfo, 1));
						}
						if(arraylocationInfo.length==1){
							et_buildding_num.setText(StringUtil.getArrayInfoByIndex(arraylocationInfo, 0));
							et_room_num.setText("");
						}
					}else{
						et_buildding_num.setText("");
						 et_room_num.setText(address);
					}
				}else{
					et_buildding_num.setText("");
					 et_room_num.setText(address);
				}
			}
		
		et_user_telphone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon shows only while the field has text and can take focus.
				String courier_phone_number = et_user_telphone.getText().toString();
				if(courier_phone_number.length()>0 && et_user_telphone.isFocusable()){
					img_del_phone.setVisibility(View.VISIBLE);
				}else{
					img_del_phone.setVisibility(View.GONE);
				}	
				
				// For any non-empty input, customers returned by getCustomerInfo for the typed
				// phone are listed below the field. An empty result hides the list, and an empty
				// field only shows the separator line.
				if(courier_phone_number.length()>0){
					List<CustomerNew> listInfo = dbHelper.getCustomerInfo(courier_phone_number,"");
					List<CustomerNew> listinfoNew = new ArrayList<CustomerNew>();
					if(listInfo!=null && listInfo.size()>0){
						for (int i = 0; i < listInfo.size(); i++) {
							CustomerNew itemCustomer = listInfo.get(i);
							listinfoNew.add(itemCustomer);
						}
						}
						       if(listinfoNew.size()>0){
						    	listview_contact.setVisibility(View.VISIBLE);
						       }
						       if(listinfoNew.size()==0){
						    	   listview_contact.setVisibility(View.GONE);
						       }
					           // A new adapter is built on each keystroke with the typed text,
					           // then set on the list.
					           listAdapter = new ListContactAdapter(ExpressWaitDeliver.this,listinfoNew,courier_phone_number);
					           listAdapter.notifyDataSetChanged();
			                   listview_contact.setAdapter(listAdapter);
						}else{
							  tv_separate_line_listview.setVisibility(View.VISIBLE);
						}

				// Once exactly 11 numeric characters are typed, the saved customer for that phone
				// fills building and room. A null building or room leaves the current text in
				// place.
				if(courier_phone_number.length()==11){
			        if(StringUtil.isNumeric(courier_phone_number)){
			        	CustomerNew customer = dbHelper.getCustomerInfoByPhone(courier_phone_number);
			        	if(customer!=null){
			        		if(customer.getBuildingnum()!=null){
						    et_buildding_num.setText(customer.getBuildingnum());
			        		}
			        		if(customer.getRoomnum()!=null){
							et_room_num.setText(customer.getRoomnum());
			        		}
			        	}
			        }
			     }
			}
		});
		
		// Ties the clear icon to focus: it is shown on gaining focus when there is text, and
		// hidden on losing focus.
		et_user_telphone.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(et_user_telphone.hasFocus()){
					if(et_user_telphone.getText().toString().length()>0){
						img_del_phone.setVisibility(View.VISIBLE);
					}	
				}
				if(!et_user_telphone.hasFocus()){
					img_del_phone.setVisibility(View.GONE);
				}
			}
		});
		tv_separate_line_listview.setVisibility(View.VISIBLE);
		// Picking a suggestion copies its phone into the field. This fires the TextWatcher again
		// and can autofill the address. The adapter is then emptied and the list hidden.
		listview_contact.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv_user_phone = (TextView) view.findViewById(R.id.tv_user_phone);
				et_user_telphone.setText(tv_user_phone.getText().toString());
				listAdapter.cleanData();
				listAdapter.notifyDataSetChanged();
				listview_contact.setAdapter(listAdapter);
				tv_separate_line_listview.setVisibility(View.VISIBLE);
				listview_contact.setVisibility(View.GONE);
			}
		});
		
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs in this order: the parcel id must be present and free of single
				// quotes, then the phone must be present, exactly 11 characters and numeric. The
				// first failure shows a toast and keeps the dialog open.
				String expressCode = et_express_code.getText().toString();
				if (expressCode.length() == 0) {
					ToastTool.showToastShort(ExpressWaitDeliver.this,
							"快件单号不能为空");
				} else if (expressCode.contains("'")) {
					ToastTool.showToastShort(ExpressWaitDeliver.this,
							"运单号包含非法字符请重试");
				} else {
					String telPhone = et_user_telphone.getText().toString();
					if (telPhone.length() == 0) {
						ToastTool.showToastShort(ExpressWaitDeliver.this,
								"手机号码不能为空");
					} else if (telPhone.length() != 11) {
						ToastTool.showToastShort(ExpressWaitDeliver.this,
								"手机号码不正确");
						
					} else if (!StringUtil.isNumeric(telPhone)) {
						ToastTool.showToastShort(ExpressWaitDeliver.this,
								"手机号码不正确");
					} else {
						String buildingNum = et_buildding_num.getText()
								.toString();
						String roomNum = et_room_num.getText().toString();

						// The customer record is saved with an empty site id before the parcel is
						// changed, so later lookups offer this phone and address pair.
						CustomerNew customer = new CustomerNew();
						customer.setPhone(telPhone);
						customer.setBuildingnum(buildingNum);
						customer.setRoomnum(roomNum);
						customer.setSiteId("");
						dbHelper.insertOrUpdateCustomer(customer);
						if("3".equals(status)){
							// Updates the first row whose expressId matches. With a building, the
							// address becomes building#room: 12 and 301 give "12#301", and 12
							// alone gives "12#". With only a room it is the room alone, and with
							// both empty it is "". The split above reads these forms back the same
							// way.
							for (int i = 0; i < listExpressAll.size(); i++) {
								ExpressIn itemExpressIn = listExpressAll.get(i);
								if(itemExpressIn.expressId.equals(expressItem.expressId)){
									itemExpressIn.receiverPhone = telPhone;
									String location = "";
									if (!"".equals(buildingNum) && !"".equals(roomNum)) {
										location = buildingNum + "#" + roomNum;
									}
									if (!"".equals(buildingNum) && "".equals(roomNum)) {
										location = buildingNum + "#" + roomNum;
									}
									if ("".equals(buildingNum) && !"".equals(roomNum)) {
										location = roomNum;
									}
									itemExpressIn.receiverAddress = location;
									break;
								}
							}
							flagModify = true;
							parseResuseList();
						}
						
						// Mode "4" writes the same address form to the database row and rebuilds
						// the list from the requeried cursor.
						if("4".equals(status)){
							String location = "";
							if (!"".equals(buildingNum) && !"".equals(roomNum)) {
								location = buildingNum + "#" + roomNum;
							}
							if (!"".equals(buildingNum) && "".equals(roomNum)) {
								location = buildingNum + "#" + roomNum;
							}
							if ("".equals(buildingNum) && !"".equals(roomNum)) {
								location = roomNum;
							}
						expressInDao.updateExpressInfo(expressItem.bitchId, expressItem.expressId,
								status, telPhone,location);
						parseCursorParseToList();
						}
						// Nulling the field after dismiss makes the next showModifyinfo or
						// showFailExpress build a new dialog instead of reusing this one.
						if (mconfirmiDialogFail != null) {
							mconfirmiDialogFail.dismiss();
						}
						mconfirmiDialogFail = null;
					}
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mconfirmiDialogFail != null) {
					mconfirmiDialogFail.dismiss();
				}
				mconfirmiDialogFail = null;
			}
		});

		mconfirmiDialogFail.setContentView(view);
		// The dialog cannot be cancelled by back or by outside taps, so the key listener dismisses
		// it by hand on the first back press. Returning false leaves the key event unconsumed.
		mconfirmiDialogFail.setCancelable(false);
		mconfirmiDialogFail.setCanceledOnTouchOutside(false);
		mconfirmiDialogFail
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							if (mconfirmiDialogFail != null) {
								mconfirmiDialogFail.dismiss();
							}
							mconfirmiDialogFail = null;
						}
						return false;
					}
				});
		// show() runs only when the dialog is not already on screen, so a second call while it is
		// open only swaps its content.
		if (mconfirmiDialogFail != null && !mconfirmiDialogFail.isShowing()) {
			mconfirmiDialogFail.show();	
		}
		
		// Focus and the soft keyboard are requested 100 ms later, after show() has put the dialog
		// on screen, so the keyboard opens for a field that is already displayed.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				et_user_telphone.setFocusable(true);
				et_user_telphone.setFocusableInTouchMode(true);
				et_user_telphone.requestFocus();
				InputMethodManager inputManagerPhone = (InputMethodManager) et_user_telphone
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManagerPhone.showSoftInput(et_user_telphone, 0);	
				
			}
		}, 100);


	}
	
	
	 /**
	  * Asks the server for the batch's parcel list in mode "3". doSuccess reads the parsed rows
	  * from expressSiteRefuseListInfoBeans.lists, and a failure ends in doError with a toast.
	  */
	 public void doGetWaitDelivreListInfo(String userId,String batchId,String siteId,String type){
			try {
				expressSiteRefuseListInfoBeans = new ExpressSiteRefuseListInfoBeans(NetmonitorManager.TYPE_GET_REFUSE_LIST_INFO, true){};
				setProcessTitle("加载中...");
				showLoading();
				expressSiteRefuseListInfoBeans.setRequest(PackageUtil.buildWaitDelivreListInfo(userId,batchId,siteId,type));
				NetmonitorManager.doNewWork(expressSiteRefuseListInfoBeans, this, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	 
	 /**
	  * Redraws the mode "3" list from listExpressAll with a new adapter, and sets the title and
	  * totalExpressNum to its size.
	  */
	 public void parseResuseList(){
		    expressListIemAdapter = new ExpressListIemAdapter(this,listExpressAll);
			swipemenulistview_wait_delivre
					.setAdapter(expressListIemAdapter);
			int count = listExpressAll.size();
			setTitle("待投递列表" + "(" + count + ")");
			totalExpressNum = count+"";
	 }
	 /**
	  * Rebuilds listExpressAll from the mode "4" cursor. requery picks up database changes, the
	  * four selected columns become ExpressIn rows, and a new adapter and title count follow. With
	  * no cursor the list is emptied, while the adapter and title stay as they were.
	  */
	 public void parseCursorParseToList(){
		    listExpressAll.clear();
			if(expressCousor!=null){
			expressCousor.requery();
			totalExpressNum = expressCousor.getCount()+"";	
			while (expressCousor.moveToNext()) {
				ExpressIn expressIn = new ExpressIn();
				expressIn.expressId = expressCousor.getString(expressCousor.getColumnIndex("expressId"));
				expressIn.receiverPhone = expressCousor.getString(expressCousor.getColumnIndex("receiverPhone"));
				expressIn.receiverAddress = expressCousor.getString(expressCousor.getColumnIndex("receiverAddress"));
				expressIn.bitchId = expressCousor.getString(expressCousor.getColumnIndex("bitchId"));
				listExpressAll.add(expressIn);
			}
		    expressListIemAdapter = new ExpressListIemAdapter(this,listExpressAll);
			swipemenulistview_wait_delivre
					.setAdapter(expressListIemAdapter);
			int count = expressCousor.getCount();
			setTitle("待投递列表" + "(" + count + ")");
			}
	 }

	/**
	 * In mode "4" the cursor is reopened on each resume, so rows added by the scanner screen
	 * appear. The header time may then move forward to the latest delivery time in the batch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if("4".equals(status)){
			
			cursorSql = "select expressId,receiverPhone,receiverAddress,bitchId     from    t_express_in     where bitchId="
					+ sqlLiteral(batchid) + "   and status=" + sqlLiteral(status) + "  order by receiverTime desc ";
			// The previous cursor is closed before it is replaced, so only one stays open.
			if (expressCousor != null && !expressCousor.isClosed()) {
				expressCousor.close();
			}
			expressCousor = expressInDao
					.getExpressDetailInCoursorWithPara(cursorSql);
			expressCousor.requery();
			int count = expressCousor.getCount();
			setTitle("待投递列表(" + count + ")");
		   tv_express_num_count.setText(count+"");
		   parseCursorParseToList();
		}
		
		
		if("4".equals(status)){
			if(expressCousor.getCount()>0){
				parseCursorParseToList();
			}
			
			// 获取最大的递送时间
			String lateTime = expressInDao.getLateDateInfo(batchid, status, expressType);
			// Both times must be non-empty before they are compared. The readable form of lateTime
			// replaces the displayed time, while tv_receiver_time_origal keeps the original value
			// used for the comparison.
			if(lateTime!=null && !"".equals(lateTime)){
				String oriaglTime = tv_receiver_time_origal.getText().toString();
				if(oriaglTime!=null && !"".equals(oriaglTime)){
					// 最大的递送时间大于原始的递送时间替换最新的时间
					if(TimeFormator.compaareDateNew(lateTime, oriaglTime)>0){
						tv_receiver_time.setText(TimeFormator.getReadableTime(lateTime));
					}	
				}
			}	
			
			parseCursorParseToList();
		}
	}

	/**
	 * Loads the mode "3" list. A cached entry that has values is shown directly. A missing entry,
	 * a null entry or one without values is replaced by a fresh RefouceExpressBeans whose current
	 * and old site are both the intent's site, and the list is requested from the server.
	 */
	@Override
	public void doNet() {
		if ("3".equals(status)) {
			if(CTSMApplication.expressInMap.containsKey(batchid)){
				expressBeans = CTSMApplication.expressInMap.get(batchid);
				if(expressBeans!=null){
					if(expressBeans.values == null){
						expressBeans = new RefouceExpressBeans();
						expressBeans.sitId = siteId;
						expressBeans.sitName = siteName;
						expressBeans.siteId_old = siteId;
						expressBeans.siteName_old = siteName;
						doGetWaitDelivreListInfo(usreId,batchid,siteId,"00");
					}else{
						listExpressAll.clear();
						listExpressAll.addAll(expressBeans.values);
						tv_site_id.setText(expressBeans.sitId);
						tv_site_name.setText(expressBeans.sitName);
						parseResuseList();
					}
				}else{
					expressBeans = new RefouceExpressBeans();
					expressBeans.sitId = siteId;
					expressBeans.sitName = siteName;
					expressBeans.siteId_old = siteId;
					expressBeans.siteName_old = siteName;
					doGetWaitDelivreListInfo(usreId,batchid,siteId,"00");
				}
			}else{
				expressBeans = new RefouceExpressBeans();
				expressBeans.sitId = siteId;
				expressBeans.sitName = siteName;
				expressBeans.siteId_old = siteId;
				expressBeans.siteName_old = siteName;
				doGetWaitDelivreListInfo(usreId,batchid,siteId,"00");
			}
		}
	}

	@Override
	public void setListener() {
		// The deliver-now button, the delete-all button and the site header all go to onClick
		// below.
		tv_now_deleverd.setOnClickListener(this);
		tv_del_express.setOnClickListener(this);
		layout_top_info.setOnClickListener(this);
	}

	/**
	 * 获取批次ID.
	 *
	 * @param siteId 站点ID
	 *
	 */
	public void doGetBatchId(String siteId) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_GET_BATCH_ID, true) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil.buildGetBatchId(siteId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Asks the server to delete this mode "3" batch. On success, doSuccess clears the list, posts
	 * the batch/status message and closes the screen.
	 */
	public void doDelExpressIdInfo(String batchId,String siteId){
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_DEL_EXPRESS_INFO, true) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};
			setProcessTitle("处理中...");
			showLoading();
			loginBeans.setRequest(PackageUtil.buildDelRefuseExpress(batchId, siteId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Confirms the resend to the server using the site the batch first had (siteId_old). It is
	 * called after a mode "3" delivery finishes, and its success answer closes the screen.
	 */
	public void doConirmResendExpressInfo(String batchId,String siteId){
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_RE_SEND, true) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil.buildReSendExpressInfo(batchId, siteId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 快件投递.
	 *
	 * @param siteId
	 *            站点ID
	 * @param userId
	 *            投递员ID
	 * @param expressInfo
	 *            投递快件信息
	 */
	public void doSubmitExpress(String siteId, String userId,
			String expressInfo) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_SUBMIT, true) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil.buildSubmitExpress(siteId,
					userId, expressInfo));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 投递完成通知.
	 *
	 * @param siteId
	 *            站点ID
	 * @param batchId
	 *            投递批次ID
	 * @param courierId
	 *            投递员ID
	 */
	public void doExpressComplateNotice(String siteId, String batchId,
			String courierId) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_COMPLATE, true) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil.buildExpressComplateNotice(siteId,
					batchId, courierId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 快件上送.
	 *
	 * @param batchId 批次ID
	 *
	 */
	public void doExpressUpload(String status, String batchIdInfo,
			String batchId) {
		// Mode "4" reads every column of the batch's rows from the database. status and
		// batchIdInfo pick the rows, and batchId is the new id written into each record.
		if ("4".equals(status)) {
			// 查询快件信息
			String upLoadSql = "select * from" + "  "
					+ "t_express_in" + " where bitchId="
					+ sqlLiteral(batchIdInfo) + "  and " + "status" + "="
					+ sqlLiteral(status);
			Cursor cursor = expressInDao
					.getExpressDetailInCoursorWithPara(upLoadSql);
			cursor.requery();
			List<ExpressIn> listExpressInfo = new ArrayList<ExpressIn>();
			while (cursor.moveToNext()) {

				ExpressIn expressIn = new ExpressIn();
				expressIn.companyId = cursor.getString(cursor
						.getColumnIndex("companyId"));
				expressIn.compnayName = cursor.getString(cursor
						.getColumnIndex("compnayName"));
				expressIn.expressId = cursor.getString(cursor
						.getColumnIndex("expressId"));

				String suffix = mInternalExpressIdSuffix+"";
				if(suffix.length()==1){
					suffix = "000"+suffix;
				}else if(suffix.length()==2){
					suffix = "00"+suffix;
				}else if(suffix.length()==3){
	                suffix = "0"+suffix;
				}
				String innerExpressId = batchId+ suffix ;
				mInternalExpressIdSuffix++;
				
				expressIn.expressInnerId = innerExpressId;
				expressIn.courierId = cursor.getString(cursor
						.getColumnIndex("courierId"));
				expressIn.courierName = cursor.getString(cursor
						.getColumnIndex("courierName"));
				expressIn.courierPhone = cursor.getString(cursor
						.getColumnIndex("courierPhone"));
				expressIn.expressType = cursor.getString(cursor
						.getColumnIndex("expressType"));
				expressIn.bitchId = batchId;
				expressIn.receiverPhone = cursor.getString(cursor
						.getColumnIndex("receiverPhone"));
				expressIn.receiverAddress = cursor.getString(cursor
						.getColumnIndex("receiverAddress"));
				listExpressInfo.add(expressIn);
			}
			cursor.close();
			StringBuffer sb = new StringBuffer();
			// Up to five rows go out in a single request.
			if(listExpressInfo.size()<=5){	
			for (int i = 0; i < listExpressInfo.size(); i++) {
					ExpressIn itemExpressIn = listExpressInfo.get(i);
					String itemInfo = itemExpressIn.companyId + "," + itemExpressIn.compnayName
							+ "," + itemExpressIn.expressId + ","
							+ itemExpressIn.expressInnerId + ","
							+ itemExpressIn.courierId + ","
							+ itemExpressIn.courierName + ","
							+ itemExpressIn.courierPhone+ ","
							+ itemExpressIn.expressType+ ","
							+ itemExpressIn.bitchId+ ","
							+ itemExpressIn.receiverPhone+ ","
							+ itemExpressIn.receiverAddress + "|";
					sb.append(itemInfo);
				}
			doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
			sendNum++;
			}else{
				int express_size = listExpressInfo.size();
				int express_size_mod = express_size/5;
			    int express_size_yu = express_size%5;
			    // With a remainder, a group is sent at every fifth row and the last partial group
			    // at the final row. sb.setLength(0) starts each new group empty.
			    if(express_size_yu != 0){
			    	for (int i = 1; i <=express_size; i++) {
			    		ExpressIn itemExpressIn = listExpressInfo.get(i-1);
						String itemInfo = itemExpressIn.companyId + "," + itemExpressIn.compnayName
								+ "," + itemExpressIn.expressId + ","
								+ itemExpressIn.expressInnerId + ","
								+ itemExpressIn.courierId + ","
								+ itemExpressIn.courierName + ","
								+ itemExpressIn.courierPhone+ ","
								+ itemExpressIn.expressType+ ","
								+ itemExpressIn.bitchId+ ","
								+ itemExpressIn.receiverPhone+ ","
								+ itemExpressIn.receiverAddress + "|";
						sb.append(itemInfo);
						if( i%5== 0){
							doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
							sendNum++;
							sb.setLength(0);
						}
						if( (i%5!=0) && i==express_size){
							doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
							sendNum++;
						}
					}
			    }else{
					for (int i = 1; i <=express_size; i++) {
						ExpressIn itemExpressIn = listExpressInfo.get(i-1);
						String itemInfo = itemExpressIn.companyId + "," + itemExpressIn.compnayName
								+ "," + itemExpressIn.expressId + ","
								+ itemExpressIn.expressInnerId + ","
								+ itemExpressIn.courierId + ","
								+ itemExpressIn.courierName + ","
								+ itemExpressIn.courierPhone+ ","
								+ itemExpressIn.expressType+ ","
								+ itemExpressIn.bitchId+ ","
								+ itemExpressIn.receiverPhone+ ","
								+ itemExpressIn.receiverAddress + "|";
						sb.append(itemInfo);						
						if( i%5== 0){
							doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
							sendNum++;
							sb.setLength(0);
						}
					}
			    }
			}
		}
		// Mode "3" builds its records from listExpressAll. Company, user id and name come from the
		// login data. The account saved in PrefsUtil goes in the field where mode "4" puts
		// courierPhone, and expressType comes from the intent.
		if ("3".equals(status)) {
			if (listExpressAll.size() > 0) {
				if(listExpressAll.size()<=5){
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < listExpressAll.size(); i++) {
					ExpressIn itemExpressIn = listExpressAll.get(i);
					String suffix = mInternalExpressIdSuffix+"";
					if(suffix.length()==1){
						suffix = "000"+suffix;
					}else if(suffix.length()==2){
						suffix = "00"+suffix;
					}else if(suffix.length()==3){
		                suffix = "0"+suffix;
					}
					String innerExpressId = batchId+ suffix ;
					mInternalExpressIdSuffix++;		
					String itemInfo = CTSMApplication.loginBeans.expressCompanyId
							+ "," + CTSMApplication.loginBeans.expressCompanyName + ","
							+ itemExpressIn.expressId + ","
							+ innerExpressId + ","
							+ CTSMApplication.loginBeans.userId + ","
							+ CTSMApplication.loginBeans.name + ","
							+ PrefsUtil.get(this, Constant.APPTHREE_USER_ACCOUNT)+ ","
							+ expressType + ","
							+ batchId + "," 
							+ itemExpressIn.receiverPhone+ ","
							+ itemExpressIn.receiverAddress + "|";
					sb.append(itemInfo);
				}
				doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
				sendNum++;
				}else{
					int express_size = listExpressAll.size();
					int express_size_mod = express_size/5;		
				    int express_size_yu = express_size%5;
				    if(express_size_yu == 0){
				    	StringBuffer sb = new StringBuffer();
						for (int i = 1; i <=express_size; i++) {
							ExpressIn itemExpressIn = listExpressAll.get(i-1);
							String suffix = mInternalExpressIdSuffix+"";
							if(suffix.length()==1){
								suffix = "000"+suffix;
							}else if(suffix.length()==2){
								suffix = "00"+suffix;
							}else if(suffix.length()==3){
				                suffix = "0"+suffix;
							}
							String innerExpressId = batchId+ suffix ;
							mInternalExpressIdSuffix++;		
							String itemInfo = CTSMApplication.loginBeans.expressCompanyId
									+ "," + CTSMApplication.loginBeans.expressCompanyName + ","
									+ itemExpressIn.expressId + ","
									+ innerExpressId + ","
									+ CTSMApplication.loginBeans.userId + ","
									+ CTSMApplication.loginBeans.name + ","
									+ PrefsUtil.get(this, Constant.APPTHREE_USER_ACCOUNT)+ ","
									+ expressType + ","
									+ batchId + "," 
									+ itemExpressIn.receiverPhone+ ","
									+ itemExpressIn.receiverAddress + "|";
							sb.append(itemInfo);
							if( i%5== 0){
								doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
								sendNum++;
								sb.setLength(0);
							}
						}
				    }else{
				    	StringBuffer sb = new StringBuffer();
						for (int i = 1; i <=express_size; i++) {
							ExpressIn itemExpressIn = listExpressAll.get(i-1);
							String suffix = mInternalExpressIdSuffix+"";
							if(suffix.length()==1){
								suffix = "000"+suffix;
							}else if(suffix.length()==2){
								suffix = "00"+suffix;
							}else if(suffix.length()==3){
				                suffix = "0"+suffix;
							}
							String innerExpressId = batchId+ suffix ;
							mInternalExpressIdSuffix++;		
							String itemInfo = CTSMApplication.loginBeans.expressCompanyId
									+ "," + CTSMApplication.loginBeans.expressCompanyName + ","
									+ itemExpressIn.expressId + ","
									+ innerExpressId + ","
									+ CTSMApplication.loginBeans.userId + ","
									+ CTSMApplication.loginBeans.name + ","
									+ PrefsUtil.get(this, Constant.APPTHREE_USER_ACCOUNT)+ ","
									+ expressType + ","
									+ batchId + "," 
									+ itemExpressIn.receiverPhone+ ","
									+ itemExpressIn.receiverAddress + "|";
							sb.append(itemInfo);
							if( i%5== 0){
								doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
								sendNum++;
								sb.setLength(0);
							}	
							if( (i%5!=0) && i==express_size){
								doSubmitExpress(siteIdInfoReq, usreId, sb.toString());
								sendNum++;
							}
						}
						
				    }
				}
			}
		}
	}

	/**
	 * 快件重发.
	 *
	 */
	public void doReSendExpress(String userId, String batchId) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_RESEND_EXPRESS, true) {

				@Override
				protected void parsingData(byte[] response) {
				}
			};
			setProcessTitle("发送中...");
			showLoading();
			loginBeans.setRequest(PackageUtil.buildReSendExpress(userId,
					batchId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Checks with the server whether this user may deliver expressNum parcels to the site. Nothing
	 * is sent when there is no login data or user id, so no loading view appears in that case.
	 */
	public void doGetUserBalance(String siteId, String expressNum) {
		LoginBeans loginInfo = CTSMApplication.loginBeans;
		BaseResponse infoBeans = new BaseResponse(
				NetmonitorManager.TYPE_GET_IF_CAN_DELIVED, false) {
			@Override
			protected void parsingData(byte[] response) {
				
			}
		};
		if (loginInfo != null) {
			if (loginInfo.userId != null) {
				try {
					infoBeans.setRequest(PackageUtil
							.buildIfCanDelivedifoPackage( siteId,
									loginInfo.userId, expressNum));
					setProcessTitle("处理中...");
					showLoading();
					NetmonitorManager.doNewWork(infoBeans, this, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Fetches the per-parcel price for the site; doSuccess then opens the delivery confirmation
	 * dialog.
	 */
	public void doGetExpressSingleMoney(String siteId,String userId){
		expressMoneyBeans = new ExpressMoneyBeans(NetmonitorManager.TYPE_GET_EXPRESS_MONEY);
		try {
			expressMoneyBeans.setRequest(PackageUtil.buildGetExpressMoneyInfo(siteId, userId));
			setProcessTitle("处理中...");
			showLoading();
			NetmonitorManager.doNewWork(expressMoneyBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Confirmation dialog shown before delivery. It displays the site, the total price and an icon
	 * that opens site selection under request code 101. On OK it reads the site back from the
	 * dialog views and starts the balance check with the parcel count.
	 */
	public void showDeliverdDialog(String siteName,String siteId,String status,final String batchid,final String expressType){
		
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_resend_confirm, null);
		if (reSendDialog == null) {
			reSendDialog = new CDialog(this, R.style.CustomDialog);
		}
		tv_site_name_dialog = (TextView) view.findViewById(R.id.tv_site_name);
		if(siteName!=null && !TextUtils.isEmpty(siteName)){
			tv_site_name_dialog.setText(siteName);
		}
		tv_site_id_dialog = (TextView) view.findViewById(R.id.tv_site_id);
		if(siteId!=null && !TextUtils.isEmpty(siteId)){
			tv_site_id_dialog.setText(siteId);
		}
		tv_total_money = (TextView) view.findViewById(R.id.tv_total_money);
		if(expressMoneyBeans!=null){
			String expressMoney = expressMoneyBeans.getExpressMoney();
			double sigleMoney_d = 0.00;
			try {
				sigleMoney_d = Double.parseDouble(expressMoney);
			} catch (Exception e) {
			}
			// The total is the price times the number of listed rows; a price of "2.5" with 4 rows
			// gives 10.0 before StringUtil formats it. A price that does not parse counts as 0.
			sigleMoney_d = sigleMoney_d*listExpressAll.size();
			String singleMoney = StringUtil.getDoubleValueWithString(sigleMoney_d+"");
			tv_total_money.setText("共计"+singleMoney+"元");
		}
		
		ImageView img_modify_site = (ImageView) view.findViewById(R.id.img_modify_site);
		img_modify_site.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExpressWaitDeliver.this,
						ExpressZitiAddSiteActivity.class);
				// Type "2" and the batch details go to the site screen, and its result comes back
				// in onActivityResult as code 101.
				intent.putExtra("type", "2");
				intent.putExtra("siteId", siteId);
				intent.putExtra("status", status);
				intent.putExtra("batchid", batchid);
				intent.putExtra("expressType", expressType);
				startActivityForResult(intent, 101);
			}
		});
		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
            // The values are stored in fields because doSuccess reads siteNameInfoDialog once the
            // balance check passes.
            siteIdInfo  = tv_site_id_dialog.getText().toString();
            siteNameInfoDialog = tv_site_name_dialog.getText().toString();
            if(siteIdInfo!=null && siteNameInfoDialog!=null
            		&& !"".equals(siteIdInfo) && !"".equals(siteNameInfoDialog)){
            		if (reSendDialog != null) {
            			reSendDialog.dismiss();
            		}
            		reSendDialog = null;
            		// The dialog is dismissed before the request, but tv_site_id_dialog keeps its
            		// text for doSuccess.
            		doGetUserBalance(tv_site_id_dialog.getText().toString(), listExpressAll.size()+"");
            }else{
            		ToastTool.showToastShort(ExpressWaitDeliver.this, "投递站点不能为空");
            }
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reSendDialog != null) {
					reSendDialog.dismiss();
				}
				reSendDialog = null;
				// Cancel also removes the loading view left over from the price request.
				showContent();
			}
		});
		reSendDialog.setContentView(view);
		reSendDialog.setCancelable(false);
		reSendDialog.setCanceledOnTouchOutside(false);
		if (!reSendDialog.isShowing()) {
			reSendDialog.show();
		}

		// The key listener is attached after show(). As in the other dialogs, back dismisses by
		// hand because the dialog is not cancelable.
		reSendDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (reSendDialog != null) {
						reSendDialog.dismiss();
					}
					reSendDialog = null;
				}
				return false;
			}
		});
	}
	/**
	 * Site taken from the confirmation dialog, set when OK passes its empty check.
	 */
	String siteIdInfo = "";
	String siteNameInfoDialog = ""; 
	/**
	 * Confirms deleting the whole batch. Mode "4" clears the database rows at once and closes the
	 * screen. Mode "3" asks the server and waits for doSuccess or doError.
	 */
	public void showDelConfirm() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_confirm, null);

		if (delDialog == null) {
			delDialog = new CDialog(this, R.style.CustomDialog);
		}
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("是否确认全部删除?");
		btnOk.setText("确定");
		btnCancel.setText("取消");
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 清空界面数据
				if ("4".equals(status)) {	
					expressInDao.cleanExpressInByBatchId(batchid, status);
					parseCursorParseToList();
					setTitle("待投递列表" + "(" + 0 + ")");
			        tv_express_num_count.setText(0+"");	
				if (delDialog != null) {
					delDialog.dismiss();
				}
				delDialog = null;
				finish();
				}
                if("3".equals(status)){
                	if (delDialog != null) {
        				delDialog.dismiss();
        			}
        			delDialog = null;
                	// Mode "3" shows the server request's loading view, and the screen closes only
                	// after a successful answer.
                	doDelExpressIdInfo(batchid, siteId);
                }
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (delDialog != null) {
					delDialog.dismiss();
				}
				delDialog = null;
			}
		});
		delDialog.setContentView(view);
		delDialog.setCancelable(false);
		delDialog.setCanceledOnTouchOutside(false);
		if(!delDialog.isShowing()){
		delDialog.show();
		}

		delDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (delDialog != null) {
						delDialog.dismiss();
					}
					delDialog = null;
				}
				return false;
			}
		});
	}

	/**
	 * Handles every request answer by comparing its request type against each block in turn. The
	 * submit branch ends the delivery once sendNum drops to zero.
	 */
	@Override
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response
				.getRequestType()) {
			showDeliverdDialog(tv_site_name.getText().toString(), tv_site_id
					.getText().toString(), status,batchid,expressType);
		}
		// The resend confirmation answer simply removes the loading view and closes the screen.
		if (NetmonitorManager.TYPE_EXPRESS_RE_SEND == response.getRequestType()) {
			showContent();
			finish();
		}
		// A response code of "1" moves on to fetching a new batch id for the site picked in the
		// dialog. Any other code shows the low-balance dialog. Both modes take the same step here.
		if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response
				.getRequestType()) {
			String responseCode = PackageUtil
					.readField(69, 1, response.getRequest());
			if ("1".equals(responseCode)) {
				if("4".equals(status)){
                    siteIdInfoReq =  tv_site_id_dialog.getText().toString();
                    siteNameInfo = siteNameInfoDialog;
				doGetBatchId(siteIdInfoReq);
				}
				if("3".equals(status)){
				siteIdInfoReq =  tv_site_id_dialog.getText().toString();
				siteNameInfo = siteNameInfoDialog;
				doGetBatchId(siteIdInfoReq);	
			}
			} else {
				// 重置界面/用户余额不足
				showContent();
				showMoneyIsnotEnoughDialog();
			}
		}

		// A resend answer tells listeners which batch changed before closing.
		if (NetmonitorManager.TYPE_RESEND_EXPRESS == response.getRequestType()) {
			showContent();
			sendMsg();
			finish();
		}
		
		// After the server deletes a mode "3" batch, the in-memory rows are dropped and listeners
		// are told before the screen closes.
		if (NetmonitorManager.TYPE_DEL_EXPRESS_INFO == response.getRequestType()) {
		    showContent();
			listExpressAll.clear();
	        sendMsg();
		    finish();
		}
	
		// The mode "3" list from the server replaces listExpressAll, is stored in the batch cache
		// under batchid, and is drawn.
		if (NetmonitorManager.TYPE_GET_REFUSE_LIST_INFO == response.getRequestType()) {
			showContent();
			listExpressAll.clear();
			List<ExpressIn>lists =  expressSiteRefuseListInfoBeans.lists;
			listExpressAll.addAll(lists);
			expressBeans.values = listExpressAll;
			CTSMApplication.expressInMap.put(batchid,expressBeans);
			parseResuseList();
		}
		// The new batch id is kept in batchid_back for the completion notice, and passed to
		// doExpressUpload together with the current batch id.
		if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
			String batchIdBack = PackageUtil.readField(69, 64,
					response.getRequest());
			batchid_back = PackageUtil.readField(69, 64,
					response.getRequest());
			doExpressUpload(status, batchid, batchIdBack);
		}
		// A submit answer may list failed parcels. A length is read from four bytes as a
		// hexadecimal number: bytes 00 00 00 1A give "0000001a", which is 26. That many characters
		// of text are then split at "|" into entries, and each entry at "," into expressId and
		// failInfo.
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {
			byte[] mags_length = MessageUtil.readMsg(69, 4,
					response.getRequest());
			int msg_length = Integer.parseInt(
					DataConverter.bytesToHexString(mags_length), 16);
			if(msg_length>0){
			String data = PackageUtil.readField(73,msg_length,response.getRequest());	
			String []failArray = data.split("\\|");
			if(failArray.length>0){
				for (int i = 0; i < failArray.length; i++) {
					String itemFail = failArray[i];
				    String[] itemArray = itemFail.split(",");
				    String expresId = StringUtil.getArrayInfoByIndex(itemArray, 0);
				    String failInfo =  StringUtil.getArrayInfoByIndex(itemArray, 1);
				    ExpressIn itemIn = new ExpressIn();
				    if(expresId!=null){
				    	itemIn.expressId = expresId;
				    }
				    if(failInfo!=null){
				       itemIn.failInfo = failInfo;
				    }
				    listFailExpress.add(itemIn);
				}
			  }
			}
			// In mode "4", the completion notice is sent once every submit has been answered. With
			// failures, the batch rows are still cleared from the database and the failure list is
			// shown. Without failures, the rows are cleared, a toast gives the count and the
			// screen closes.
			if ("4".equals(status)) {
				sendNum = sendNum - 1;
				if (sendNum <= 0) {
					int totalNum = 0;
					try {
						totalNum = Integer.parseInt(totalExpressNum);
					} catch (Exception e) {
					}
					if (CTSMApplication.loginBeans != null) {
						doExpressComplateNotice(siteIdInfoReq, batchid_back,
								CTSMApplication.loginBeans.userId);
					}
					if(listFailExpress.size()>0){
						 int i = totalNum -  listFailExpress.size();
		        		StringBuffer sb_show = new StringBuffer();
		        		StringBuffer sb_del = new StringBuffer();
						for (int index = 0; index < listFailExpress.size(); index++) {
							ExpressIn itemInfo = listFailExpress.get(index);
							String expressId = itemInfo.expressId;
							String faiLinfo = itemInfo.failInfo;
							sb_del.append("'").append(expressId).append("',");
							sb_show.append(expressId).append("     ")
									.append(faiLinfo).append("\n");					
						}
						// Every row of the batch is cleared here, failed ones included; the dialog
						// then lists each failed id with its reason.
						expressInDao.cleanExpressInByBatchId(batchid, status);
						parseCursorParseToList();
						showContent();
						showFailExpress(sb_show.toString(), "0");
						return;
					}
					
					// 成功数据清除
					if ((listFailExpress==null || listFailExpress.size()==0) ) {
					expressInDao.cleanExpressInByBatchId(batchid, status);
					parseCursorParseToList();
					showContent();
					if (totalNum > 0) 
						ToastTool.showToastLong(this,"已向" + siteNameInfo + "投递" 
					+ totalNum + "件，等待店主确认中……");

					finish();
					return;
					}
				   }
				 }
				// In mode "3", the completion notice and the batch/status message go out first.
				// Failed parcels are then removed from listExpressAll and shown in a dialog whose
				// OK confirms the resend. A run with no failures empties the list, confirms the
				// resend with the batch's first site and closes.
				if ("3".equals(status)) {	
					sendNum = sendNum - 1;
					if (sendNum <= 0) {
						int totalNum = 0;
						try {
							totalNum = Integer.parseInt(totalExpressNum);
						} catch (Exception e) {
						}
						if (CTSMApplication.loginBeans != null)  
							doExpressComplateNotice(siteIdInfoReq, batchid_back, 
						CTSMApplication.loginBeans.userId);
						sendMsg();
						if(listFailExpress.size()>0){
							int i = totalNum -  listFailExpress.size();
							StringBuffer sb_show = new StringBuffer();
							StringBuffer sb_del = new StringBuffer();
							for (int index = 0; index < listFailExpress.size(); index++) {
								ExpressIn itemInfo = listFailExpress.get(index);
								String expressId = itemInfo.expressId;
								String faiLinfo = itemInfo.failInfo;
								sb_del.append("'").append(expressId).append("',");
								sb_show.append(expressId).append("     ")
										.append(faiLinfo).append("\n");
							}
							// Removes each row whose id appears in listFailExpress; index-- undoes
							// the loop step after a removal so the next row is not skipped. With
							// rows A, B and C and failure B, B is removed at index 1, index
							// returns to 0, and the next step checks C at index 1.
							for (int index = 0; index < listExpressAll.size(); index++) {
								ExpressIn itemInfo = listExpressAll.get(index);
								for (int j = 0; j < listFailExpress.size(); j++) {
								 ExpressIn itemInfoFail = listFailExpress.get(j);
								 if(itemInfoFail.expressId.equals(itemInfo.expressId)){
									listExpressAll.remove(itemInfo);
									index--;
									break;
								 }
								}
							}
							parseResuseList();
							showContent();
							showFailExpress(sb_show.toString(), "1");	
							return;
						 }
						// 成功数据清除
						if (listFailExpress==null || listFailExpress.size()==0) {
						listExpressAll.clear();
						parseResuseList();
						showContent();
						if (totalNum > 0)
							ToastTool.showToastLong(this, "已向" + siteNameInfo + "投递"
									+ totalNum + "件，等待店主确认中……");
						// This local lookup takes the batch's cache entry to find the site the
						// batch first had.
						RefouceExpressBeans expressBeans = CTSMApplication.expressInMap.get(batchid);
						if(expressBeans!=null){
						String old_site_id = expressBeans.siteId_old; 
						  doConirmResendExpressInfo(batchid, old_site_id);
						}
						sendMsg();	
						finish();
						}
			}
		}
	}
	}

	/**
	 * Handles failed answers by request type. For most of them it removes the loading view and
	 * shows the server's message.
	 */
	@Override
	public void doError(BaseResponse response) {
		if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response
				.getRequestType()) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if (NetmonitorManager.TYPE_EXPRESS_RE_SEND == response.getRequestType()) {
			if(response.getErrorMessage().equals("网络请求失败，请检查您的网络！")){
				showContent();
			}else{
				showContent();
			}
		}
		if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response
				.getRequestType()) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}

		if (NetmonitorManager.TYPE_RESEND_EXPRESS == response.getRequestType()) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
	 
		if (NetmonitorManager.TYPE_DEL_EXPRESS_INFO== response.getRequestType()) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		
		
		if (NetmonitorManager.TYPE_GET_REFUSE_LIST_INFO == response.getRequestType()) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}

		// A failed submit still counts as answered. A network error message only sets netError,
		// which suppresses the delivered-count toast. Any other error is parsed for failed parcels
		// in the same way as a success answer, when a response body is present.
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {
			if ("4".equals(status)) {
				sendNum = sendNum - 1;
				boolean netError = false;
				if(response.getErrorMessage().equals("网络连接异常，请检查您的网络！")||
						response.getErrorMessage().equals("网络请求失败，请检查您的网络！")||
						response.getErrorMessage().equals("网络连接异常，请检查您的网络！")){
					ToastTool.showToastShort(this, response.getErrorMessage());
					netError = true;
				}else{
				if (response.getRequest() != null) {
				byte[] mags_length = MessageUtil.readMsg(69, 4,
							response.getRequest());
				int msg_length = Integer.parseInt(
							DataConverter.bytesToHexString(mags_length), 16);
				if(msg_length>0){
					String data = PackageUtil.readField(73,msg_length,response.getRequest());	
					String []failArray = data.split("\\|");
					if(failArray.length>0){
						for (int i = 0; i < failArray.length; i++) {
							String itemFail = failArray[i];
						    String[] itemArray = itemFail.split(",");
						    String expresId = StringUtil.getArrayInfoByIndex(itemArray, 0);
						    String failInfo =  StringUtil.getArrayInfoByIndex(itemArray, 1);
						    ExpressIn itemIn = new ExpressIn();
						    if(expresId!=null){
						    	itemIn.expressId = expresId;
						    }
						    if(failInfo!=null){
						       itemIn.failInfo = failInfo;
						    }
						    listFailExpress.add(itemIn);
						}
					}
				}		
				}
				}
				if (sendNum <= 0) {
					int totalNum = 0;
					try {
						totalNum = Integer.parseInt(totalExpressNum);
					} catch (Exception e) {
					}
					if (CTSMApplication.loginBeans != null) {
						doExpressComplateNotice(siteIdInfoReq, batchid_back,
								CTSMApplication.loginBeans.userId);
					}
					
					// Without reported failures the in-memory list is emptied and the server
					// message is shown.
					if((listFailExpress==null || listFailExpress.size()==0) ){
						ToastTool.showToastShort(this, response.getErrorMessage());
						listExpressAll.clear();
						parseResuseList();
						showContent();	
						if (!netError && totalNum > 0)
							ToastTool.showToastLong(this, "已向" + siteNameInfo + "投递"
									+ totalNum + "件，等待店主确认中……");
					}
					// With failures, the delivered count is reduced by their number, the batch
					// rows are cleared and the failed ids are listed.
					if(listFailExpress.size()>0){
						    totalNum = totalNum -  listFailExpress.size();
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
							showFailExpress(sb_show.toString(), "0");
					}
					showContent();
					if (!netError && totalNum > 0)
						ToastTool.showToastLong(this, "已向" + siteNameInfo + "投递"
								+ totalNum + "件，等待店主确认中……");
				}
			}
			
				// Mode "3" follows the same counting. Without failures, the batch rows are cleared
				// from the database. A ReQryInfo with isReqry set is posted in both cases, and
				// failed parcels are removed from listExpressAll and shown.
				if ("3".equals(status)) {	
					sendNum = sendNum - 1;
					boolean netError = false;
					if(response.getErrorMessage().equals("网络连接异常，请检查您的网络！")||
							response.getErrorMessage().equals("网络请求失败，请检查您的网络！")||
							response.getErrorMessage().equals("网络连接异常，请检查您的网络！")){
						ToastTool.showToastShort(this, response.getErrorMessage());
						netError = true;
					}else{
					byte[] mags_length = MessageUtil.readMsg(69, 4,
								response.getRequest());
					int msg_length = Integer.parseInt(
								DataConverter.bytesToHexString(mags_length), 16);
					if(msg_length>0){
						String data = PackageUtil.readField(73,msg_length,response.getRequest());	
						String []failArray = data.split("\\|");
						if(failArray.length>0){
							for (int i = 0; i < failArray.length; i++) {
								String itemFail = failArray[i];
							    String[] itemArray = itemFail.split(",");
							    String expresId = StringUtil.getArrayInfoByIndex(itemArray, 0);
							    String failInfo =  StringUtil.getArrayInfoByIndex(itemArray, 1);
							    ExpressIn itemIn = new ExpressIn();
							    if(expresId!=null){
							    	itemIn.expressId = expresId;
							    }
							    if(failInfo!=null){
							       itemIn.failInfo = failInfo;
							    }
							    listFailExpress.add(itemIn);
							}
						}
					}
					}
				if (sendNum <= 0) {
				int totalNum = 0;
				try {
					totalNum = Integer.parseInt(totalExpressNum);
				} catch (Exception e) {
				}
				if (CTSMApplication.loginBeans != null) {
					doExpressComplateNotice(siteIdInfoReq, batchid_back,
							CTSMApplication.loginBeans.userId);
				}
				if((listFailExpress==null || listFailExpress.size()==0)){
					expressInDao.cleanExpressInByBatchId(batchid, status);
					parseCursorParseToList();
					ToastTool.showToastShort(this, response.getErrorMessage());
				}
				ReQryInfo reQryInfo = new ReQryInfo();
				reQryInfo.isReqry = true;
				sendmsg(reQryInfo);
				if(listFailExpress.size()>0){
					totalNum = totalNum -  listFailExpress.size();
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
					
					for (int index = 0; index < listExpressAll.size(); index++) {
						ExpressIn itemInfo = listExpressAll.get(index);
						for (int j = 0; j < listFailExpress.size(); j++) {
						 ExpressIn itemInfoFail = listFailExpress.get(j);
						 if(itemInfoFail.expressId.equals(itemInfo.expressId)){
							listExpressAll.remove(itemInfo);
							index--;
							break;
						 }
						}
					}
					
					parseResuseList();
					showFailExpress(sb_show.toString(), "1");
				}
				showContent();
				if (!netError && totalNum > 0)
					ToastTool.showToastLong(this, "已向" + siteNameInfo + "投递"
							+ totalNum + "件，等待店主确认中……");
				
			}
		}
	  }
	}

	/**
	 * Result 100 comes from tapping the site header, and 101 from the confirmation dialog's site
	 * icon. Both update the header. In mode "3" they also update the cached site and post an
	 * ExpressListItemBean.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					String siteIdInfo = b.getString("siteId");
					String siteName = b.getString("siteName");
					tv_site_name.setText(siteName);
					tv_site_id.setText(siteIdInfo);
					
					if("3".equals(status)){
						if(expressBeans!=null){
							expressBeans.sitId = siteIdInfo;
							expressBeans.sitName = siteName;
						}
					// Posts the new site for the batch, then the whole batch with its current
					// rows, so listeners that hold the batch see the new site.
					ExpressListItemBean expressListItemBean = new ExpressListItemBean();
					expressListItemBean.batchId = batchid;
					expressListItemBean.siteId = siteIdInfo;
					expressListItemBean.siteName = siteName;
					sendMsg(expressListItemBean);
					
					//修改投递批次投递站点
					RefouceExpressBeans expressBeansInfo = new RefouceExpressBeans();
					expressBeansInfo.batchId = batchid;
					expressBeansInfo.values = listExpressAll; 
					expressBeansInfo.sitId = tv_site_id.getText().toString();
					expressBeansInfo.sitName = tv_site_name.getText().toString();
					sendMsg(expressBeansInfo);
					}
				}
			}
			break;
		case 101:
			if (resultCode == RESULT_OK && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					String siteIdInfo = b.getString("siteId");
					String siteName = b.getString("siteName");
					// The dialog views are updated too, because OK in the confirmation dialog
					// reads the site from them.
					tv_site_name_dialog.setText(siteName);
					tv_site_id_dialog.setText(siteIdInfo);
					tv_site_name.setText(siteName);
					tv_site_id.setText(siteIdInfo);
					if("3".equals(status)){
						if(expressBeans!=null){
							expressBeans.sitId = siteIdInfo;
							expressBeans.sitName = siteName;
						}
						ExpressListItemBean expressListItemBean = new ExpressListItemBean();
						expressListItemBean.batchId = batchid;
						expressListItemBean.siteId = siteIdInfo;
						expressListItemBean.siteName = siteName;
						sendMsg(expressListItemBean);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Asked before leaving when flagModify is set. OK posts the current rows and site as a
	 * RefouceExpressBeans so the edits are kept elsewhere, then closes the screen.
	 */
	public void showConfirmBack(){
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_confirm, null);

		if (backDialog == null) {
			backDialog = new CDialog(this, R.style.CustomDialog);
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("您的投递信息还未保存,是否确认退出?");
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setText("确定");
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setText("取消");
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backDialog != null) {
					backDialog.dismiss();
				}
				backDialog = null;		
				RefouceExpressBeans expressBeans = new RefouceExpressBeans();
				expressBeans.batchId = batchid;
				expressBeans.values = listExpressAll; 
				expressBeans.sitId = tv_site_id.getText().toString();
				expressBeans.sitName = tv_site_name.getText().toString();
				sendMsg(expressBeans);
				finish();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backDialog != null) {
					backDialog.dismiss();
				}
				backDialog = null;
			}
		});
		backDialog.setContentView(view);
		backDialog.setCancelable(false);
		backDialog.setCanceledOnTouchOutside(false);
		if (!backDialog.isShowing()) {
			backDialog.show();
		}

		backDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (backDialog != null) {
						backDialog.dismiss();
					}
					backDialog = null;
				}
				return false;
			}
		});
	}
	/**
	 * Back is consumed (true is returned), so the system does not also finish the activity. With
	 * unsaved edits the confirm dialog appears after 300 ms; otherwise the screen closes. Other
	 * keys return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			flag = true;
			if(flagModify){
				new Handler().postDelayed(new Runnable() {
					public void run() {
						showConfirmBack();						
					}
				}, 300);
			}else{
			   finish();
			}
			break;
		default:
			break;
		}
		return flag;
	}
	/**
	 * Handles the header, back, add-waybill, deliver-now and delete-all buttons.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_top_info:
			Intent intent = new Intent(this,
					ExpressZitiAddSiteActivity.class);
			intent.putExtra("type", "2");
			intent.putExtra("siteId", tv_site_id.getText().toString());
			intent.putExtra("status", status);
			intent.putExtra("batchid", batchid);
			intent.putExtra("expressType", expressType);
			startActivityForResult(intent,100);

			break;
		case R.id.tv_header_back:
			if(flagModify){
				showConfirmBack();
			}else{
			   finish();
			}
			break;
		case R.id.submit:
			MobclickAgent.onEvent(ExpressWaitDeliver.this,
					"daitoudi_link_tianjiayundan");
			Intent intentModify = new Intent(ExpressWaitDeliver.this,
					CameraScannerExpressActivity.class);
			intentModify.putExtra("status", status);
			intentModify.putExtra("batchId", batchid);
			intentModify.putExtra("type", "2");
			intentModify.putExtra("expressType", expressType);
			intentModify.putExtra("siteId", siteId);
			intentModify.putExtra("siteName", siteName);
			intentModify.putExtra("expressInTime", expressInTime);
			// The current rows go along so the scanner screen starts from the same list.
			intentModify.putExtra("expresslist", listExpressAll);
			startActivity(intentModify);

			break;
		case R.id.tv_now_deleverd:

			// Deliver-now starts the delivery chain with the price request only when the mode's
			// list has rows. Mode "4" counts through the cursor and mode "3" through
			// listExpressAll.
			if("4".equals(status)){
				int count = expressCousor.getCount();
				if (count > 0) {
					doGetExpressSingleMoney(tv_site_id.getText().toString(),usreId);
				} else {
					ToastTool.showToastShort(this, "请添加运单");
				}
			}
			if("3".equals(status)){
				if(listExpressAll.size()>0){
					doGetExpressSingleMoney(tv_site_id.getText().toString(),usreId);
				}else{
					ToastTool.showToastShort(this, "请添加运单");
				}
			}
		
			break;
		case R.id.tv_del_express:
			MobclickAgent.onEvent(ExpressWaitDeliver.this,
					"daitoudi_btn_quanbushanchu");
			// The cursor is requeried first, so the count includes rows added since it was last
			// read.
			if("4".equals(status)){
				expressCousor.requery();
				int count = expressCousor.getCount();
				if (count > 0) {
					showDelConfirm();
				} else {
					ToastTool.showToastShort(this, "无投递记录需要删除");
				}
			}
			if("3".equals(status)){
				if (listExpressAll.size() > 0) {
					showDelConfirm();
				} else {
					ToastTool.showToastShort(this, "无投递记录需要删除");
				}
			}
			
			break;
		default:
			break;
		}
	}
	
    
	/**
	 * Replaces the rows with a list posted on the event bus and redraws it.
	 */
	public void onEventMainThread(ArrayList<ExpressIn> listArray) {
		if (listArray != null && listArray.size() >= 0) {
		    listExpressAll.clear();
            listExpressAll.addAll(listArray);
			parseResuseList();
			setTitle("待投递列表" + "(" + listExpressAll.size() + ")");
		}
	}
	
	/**
	 * Another screen reports whether the batch was edited, which decides whether back asks for
	 * confirmation.
	 */
	public void onEventMainThread(ExpressModifyBean expressModifyBean) {
		  flagModify = expressModifyBean.isFlag();     
	}
	
	/**
	 * Takes a new site from an event. An empty id or name leaves that part unchanged, and the
	 * cache entry is updated when it is present.
	 */
	public void onEventMainThread(SiteInfo siteInfo) {
		if(siteInfo!=null){
			if(!TextUtils.isEmpty(siteInfo.getSiteId())){
			siteId = siteInfo.getSiteId();
			tv_site_id.setText(siteId);
			if(expressBeans!=null)
			expressBeans.sitId = siteId;
			}
			if(!TextUtils.isEmpty(siteInfo.getSiteName())){
			siteName = siteInfo.getSiteName();
			tv_site_name.setText(siteName);
			if(expressBeans!=null)
			expressBeans.sitName = siteName;
			}
		}
	}

	/**
	 * Failure dialog that lists the failed ids. Type "0" just closes the dialog. Type "1" in mode
	 * "3" also confirms the resend with the batch's first site. In both cases the screen then
	 * finishes.
	 */
	public void showFailExpress(String failExpress,final String type) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_submit_failinfo, null);
		TextView tv_fail_info = (TextView) view
				.findViewById(R.id.tv_fail_info);
		TextView tv_fail_title = (TextView) view
				.findViewById(R.id.tv_fail_title);
		tv_fail_title.setText("投递失败");
		tv_fail_info.setText(failExpress);
		Button btn = (Button) view.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("0".equals(type)){
					if (mconfirmiDialogFail != null) {
					 mconfirmiDialogFail.dismiss();
				    }
				}
				if("1".equals(type)){
					if (mconfirmiDialogFail != null) {
						 mconfirmiDialogFail.dismiss();
					}
				    if("3".equals(status)){
				    	RefouceExpressBeans expressBeans = CTSMApplication.expressInMap.get(batchid);
						if(expressBeans!=null){
						String old_site_id =  expressBeans.siteId_old; 
						  doConirmResendExpressInfo(batchid, old_site_id);
						}
				    }
				}
				finish();
			}
		});
		if (mconfirmiDialogFail == null) {
			mconfirmiDialogFail = new CDialog(this, R.style.CustomDialog);
		}
		mconfirmiDialogFail.setContentView(view);
		mconfirmiDialogFail.setCancelable(false);
		mconfirmiDialogFail.setCanceledOnTouchOutside(false);
		if (!mconfirmiDialogFail.isShowing()) {
			mconfirmiDialogFail.show();
		}
		mconfirmiDialogFail
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getRepeatCount() == 0) {
							if (mconfirmiDialogFail != null) {
								mconfirmiDialogFail.dismiss();
							}
							mconfirmiDialogFail = null;
						}
						return false;
					}
				});
	}
	
	
	/**
	 * Posts "batchid,status" as a plain string, for example "B1,3", so listeners can tell which
	 * batch changed.
	 */
	private void sendMsg() {
		Message msg = Message.obtain();
		String msgInfo = batchid+","+status;
        EventBus.getDefault().post(msgInfo);
	}
	

	/**
	 * Posts a ReQryInfo on the event bus; doError sends one with isReqry set after a mode "3"
	 * delivery.
	 */
	public void sendmsg(ReQryInfo reQryInfo) {
        EventBus.getDefault().post(reQryInfo);
	}
	
	private void sendMsg(ExpressResuseInfo expressResuseInfo) {
        EventBus.getDefault().post(expressResuseInfo);
	}
	
	private void sendMsg(RefouceExpressBeans expressBeans) {
        EventBus.getDefault().post(expressBeans);
	}
	
	private void sendMsg(ExpressListItemBean expressListItemBean) {
        EventBus.getDefault().post(expressListItemBean);
	}
	
	/**
	 * Applies a posted site to the header and to the cache entry. A null id or name leaves that
	 * part unchanged. The cache update expects expressBeans to be set.
	 */
	public void onEventMainThread(ExpressListItemBean expressListItemBean) {
        if(expressListItemBean!=null){
        	if( expressListItemBean.siteId!=null){
        	tv_site_id.setText(expressListItemBean.siteId);
        	expressBeans.sitId = expressListItemBean.siteId;
        	}
        	if( expressListItemBean.siteName!=null){
            tv_site_name.setText(expressListItemBean.siteName);
            expressBeans.sitName = expressListItemBean.siteName;
        	}
        }
	}
	/**
	 * Shown when the balance check does not return "1". Recharge opens WXPayEntryActivity with the
	 * balance text from StringUtil.getUserBalance, and both buttons remove the loading view.
	 */
	public void showMoneyIsnotEnoughDialog(){
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_confirm, null);

		if (moneyIsNotEnoughDialog == null) {
			moneyIsNotEnoughDialog = new CDialog(this, R.style.CustomDialog);
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("您的余额不足，无法进行投递。是否\n立即充值?");
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setText("立即充值");
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setText("取消");
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moneyIsNotEnoughDialog != null) {
					moneyIsNotEnoughDialog.dismiss();
				}
				moneyIsNotEnoughDialog = null;
				showContent();
				Intent it = new Intent(ExpressWaitDeliver.this,
						WXPayEntryActivity.class);
				String info = StringUtil.getUserBalance();	
				it.putExtra("info", info);
				startActivity(it);
			  }
		});
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (moneyIsNotEnoughDialog != null) {
					moneyIsNotEnoughDialog.dismiss();
				}
				moneyIsNotEnoughDialog = null;
				showContent();
			}
		});
		moneyIsNotEnoughDialog.setContentView(view);
		moneyIsNotEnoughDialog.setCancelable(false);
		moneyIsNotEnoughDialog.setCanceledOnTouchOutside(false);
		if (!moneyIsNotEnoughDialog.isShowing()) {
			moneyIsNotEnoughDialog.show();
		}

		moneyIsNotEnoughDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (moneyIsNotEnoughDialog != null) {
						moneyIsNotEnoughDialog.dismiss();
					}
					moneyIsNotEnoughDialog = null;
				}
				return false;
			}
		});
	}
}
