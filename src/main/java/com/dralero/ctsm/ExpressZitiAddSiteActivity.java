/*
 * Lets a courier pick one delivery station from a list and then, depending on the "type" intent
 * extra, does one of three things with the parcels passed in the "expresslist" extra: submits them
 * to the server, saves them locally, or moves an existing batch to the chosen station. doNet
 * fetches the recently used stations; doSuccess puts them under a separator, and iniData(String)
 * appends the locally stored stations sorted by first letter. Search text narrows the copy of that
 * list held in adapterItems. For an online delivery the button click starts a chain of requests,
 * each started from the previous success branch: per-parcel price, then a deliverability check,
 * then a batch id, then the parcels in chunks of five. sendNum, listFailExpress and
 * submitExpressInfos are shared by doSuccess and doError to tell when the last chunk has answered
 * and which parcels failed. Results leave the activity as setResult data, EventBus posts and new
 * ExpressZiti activities.
 */
package com.dralero.ctsm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.dralero.ctsm.bean.ExpressModifyBean;
import com.dralero.ctsm.bean.ExpressMoneyBeans;
import com.dralero.ctsm.bean.ExpressWaitSend;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.SiteInfo;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dao.impl.StationInfoImpl;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.dbBean.ExpressListItemBean;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PinYinUtils;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.AssortPinyinList;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.dralero.ctsm.view.ShowExpressDeliverDialog;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressZitiAddSiteActivity extends BaseActivity implements NetWorkListener {
	private PinnedSectionListView mListView;
	private Button btnAddAccredit;
	private ClearEditText etSearch;
	private StationInfoImpl infoImpl;
	/**
	 * Full list of separator rows plus station rows, in the order built by doSuccess and
	 * iniData(String); filtering and clearing the search both start from this list.
	 */
	private List<Item> mItems = new ArrayList<Item>();
	/**
	 * The rows the adapter actually shows: a copy of mItems or a filtered subset of it, holding
	 * the same item objects, so a check made through either list is visible in both.
	 */
	private List<Item> adapterItems = new ArrayList<Item>();
	private List<Item> selectItems = new ArrayList<Item>();
	/**
	 * Mode from the intent: "0" submits online, "1" saves locally, "2" changes a batch's station;
	 * it picks the button label and the branch taken on click.
	 */
	private String type="";
	/**
	 * Collects the SQL-escaped numbers of recently used stations, comma separated, which are
	 * handed to iniData(String).
	 */
	private StringBuffer sql = new StringBuffer();
	private DeliverRecodeAdapter adapter;
	private int count = 0;
	String typeNew ="";
	/**
	 * Parcels handed over in the "expresslist" extra; their count drives the price total, the
	 * deliverability check and the upload chunks.
	 */
	ArrayList<ExpressIn> listExpressAll = new ArrayList<ExpressIn>();
	Dialog confirmDialog = null;
	ExpressInDao expressInDao = null;
	String siteId = "";
	String siteName = "";
	String status = "";
	/**
	 * batchid comes from the intent and names the batch being modified; batchid_back is the id the
	 * server returns for a new upload and is used for the completion notice.
	 */
	String batchid = "";
	String batchid_back = "";
	String expressType ="";
	/**
	 * Running counter appended, zero padded to four digits, to the batch id to form each parcel's
	 * internal id; it keeps counting across calls to doExpressUpload.
	 */
	int mInternalExpressIdSuffix = 1;
	String usreId = "";
	/**
	 * Number of submit requests still awaiting doSuccess or doError; the batch is wrapped up once
	 * this drops to zero or below.
	 */
	int sendNum = 0;
	String totalExpressNum = "";
	/**
	 * Failed parcels gathered from every submit answer of the batch, each holding the parcel id
	 * and the failure text.
	 */
	List<ExpressIn> listFailExpress = new ArrayList<ExpressIn>();
	/**
	 * Maps each submit request to the record string it carried, so doError can mark those parcels
	 * as failed when the request itself fails.
	 */
	Map<BaseResponse, String> submitExpressInfos = new HashMap<BaseResponse, String>();
	Dialog moneyIsNotEnoughDialog = null;
	/**
	 * The single selected station, or null before any selection; the button click and several
	 * response handlers read its name and station number.
	 */
	private AccreditAddItem accreditAddItem;
    View empty_content_layout_info;
    ExpressMoneyBeans expressMoneyBeans ;
    Dialog mconfirmiDialogFail ;
    ShowExpressDeliverDialog showExpressDeliverDialog;
	/**
	 * 余额不足的提示框
	 */
	public void showMoneyIsnotEnoughDialog() {
		// Inflates a fresh layout on each call but reuses the dialog object if one is held. All
		// three exits (OK, Cancel, back key) set the field to null and make the button clickable
		// again, undoing the setClickable(false) done by doGetUserBalance. OK also opens the
		// payment activity with StringUtil.getUserBalance() as the "info" extra.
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
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (moneyIsNotEnoughDialog != null) {
					moneyIsNotEnoughDialog.dismiss();
				}
				moneyIsNotEnoughDialog = null;
				btnAddAccredit.setClickable(true);
				Intent it  = new Intent(ExpressZitiAddSiteActivity.this,WXPayEntryActivity.class);
				String info = StringUtil.getUserBalance();
				it.putExtra("info", info);
				startActivity(it);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (moneyIsNotEnoughDialog != null) {
					moneyIsNotEnoughDialog.dismiss();
				}
				moneyIsNotEnoughDialog = null;
				btnAddAccredit.setClickable(true);
				showContent();
			}
		});
		moneyIsNotEnoughDialog.setContentView(view);
		moneyIsNotEnoughDialog.setCancelable(false);
		moneyIsNotEnoughDialog.setCanceledOnTouchOutside(false);
		if (!moneyIsNotEnoughDialog.isShowing()) {

			moneyIsNotEnoughDialog.show();
		}
		// The dialog is not cancelable, so back would otherwise not close it; this listener closes
		// it on the first press (repeat count 0) and returns false so the event is not consumed.
		moneyIsNotEnoughDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (moneyIsNotEnoughDialog != null) {

                        moneyIsNotEnoughDialog.dismiss();
                    }
                    moneyIsNotEnoughDialog = null;
                    btnAddAccredit.setClickable(true);
                }
                return false;
            }
        });

	}
	/**
	 * 确认投递提示框
	 */
	public void showConfirm(final String siteName ,final String siteId) {
		// In mode "1", OK saves the parcels locally and opens ExpressZiti, as the button click
		// does. In mode "0" it goes straight to the batch id request, without the price and
		// balance steps that the button click runs. In any other mode OK has no effect.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_confirm, null);
		if (confirmDialog == null) {
			confirmDialog = new CDialog(this, R.style.CustomDialog);
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("确定想"+siteName+"  投递?");

		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setText("确定");
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setText("取消");

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(type.equals("1")){
					if(listExpressAll.size()>0){
						for (ExpressIn expressIn : listExpressAll) {
							 // Each parcel gets status "4", the logged-in courier's company and
							 // identity, the current time and the chosen station, and is then
							 // written back with inserOrUpdateExpressIn.
							 expressIn.status = "4"; 
							 expressIn.companyId = CTSMApplication.loginBeans.expressCompanyId;
						     expressIn.compnayName = CTSMApplication.loginBeans.expressCompanyName;
						     expressIn.courierId =CTSMApplication.loginBeans.userId;
						     expressIn.courierName = CTSMApplication.loginBeans.name;
						     expressIn.courierPhone = PrefsUtil.get(ExpressZitiAddSiteActivity.this,
										Constant.APPTHREE_USER_ACCOUNT);
						     expressIn.receiverTime = TimeFormator.getTime();
						     expressIn.siteName = siteName;
						     expressIn.siteId = siteId;
						     expressInDao.inserOrUpdateExpressIn(expressIn);
						}
					}
					if (confirmDialog != null) {
						confirmDialog.dismiss();
					}
					confirmDialog = null;
					Intent it = new Intent(ExpressZitiAddSiteActivity.this,ExpressZiti.class);
					it.putExtra("type", typeNew);
					startActivity(it);
				}
				if(type.equals("0")){
					doGetBatchId(siteId);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (confirmDialog != null) {

					confirmDialog.dismiss();
				}
				confirmDialog = null;
			}
		});
		confirmDialog.setContentView(view);
		confirmDialog.setCancelable(false);
		confirmDialog.setCanceledOnTouchOutside(false);
		if (!confirmDialog.isShowing()) {

			confirmDialog.show();
		}
		// Back dismisses the dialog but, unlike the Cancel button, keeps the field, so the next
		// showConfirm reuses this dialog object.
		confirmDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (confirmDialog != null) {

                        confirmDialog.dismiss();
                    }
                }
                return false;
            }
        });
	}

    /**
     * Swaps between the station list and the empty placeholder; filterData picks one of these two
     * after every filter run.
     */
    public void showSiteContent() {
        empty_content_layout_info.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }
    public  void showEmptySiteContent(){
        empty_content_layout_info.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

    }
	/**
	 * 上报快递批次完毕
	 */
	public void doExpressComplateNotice(String siteId, String batchId,
			String courierId) {
		// Tells the server that the upload of batchId to siteId has finished. doSuccess and
		// doError have no branch for TYPE_EXPRESS_COMPLATE, so the answer is ignored, and an
		// exception while building or sending is only printed.
		BaseResponse loginBeans;
		try {
			loginBeans = new BaseResponse(NetmonitorManager.TYPE_EXPRESS_COMPLATE,
					true) {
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
	 * Wires the views and reads the intent extras before any network call. The adapter is bound to
	 * adapterItems, so every later change goes through that list and notifyDataSetChanged.
	 */
	@Override
	public void initComponent() {
		infoImpl = new StationInfoImpl(this);
		expressInDao = new ExpressInDaoImpl(this);
		setTitle("腾云小站");
		mListView = (PinnedSectionListView) findViewById(R.id.plv_show);
        empty_content_layout_info = findViewById(R.id.empty_content_layout_info);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		btnAddAccredit = (Button) findViewById(R.id.btn_add_accredit);
	    adapterItems.addAll(mItems);
		usreId = CTSMApplication.loginBeans.userId;
		// The extras set the mode, the preselected station (siteId), the status and id of a batch
		// being changed, and the parcel list. The button label follows the mode: confirm delivery,
		// deliver later, or confirm change.
		type = getIntent().getStringExtra("type");
		typeNew = getIntent().getStringExtra("typeNew");
		siteId =  getIntent().getStringExtra("siteId");
		status =  getIntent().getStringExtra("status");
		batchid = getIntent().getStringExtra("batchid");
		expressType =  getIntent().getStringExtra("expressType");
		listExpressAll = (ArrayList<ExpressIn>) getIntent().getExtras().get("expresslist");
        if("0".equals(type)){
           btnAddAccredit.setText("确认投递");
        }
		if("1".equals(type)){
			btnAddAccredit.setText("稍后投递");
		}
		if("2".equals(type)){
		    btnAddAccredit.setText("确认修改");
		}
		adapter = new DeliverRecodeAdapter(this, adapterItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The list's positions are one higher than the indices of adapterItems, so
				// position 1 maps to index 0.
				int cur_position = pos - 1;
				Item item = adapterItems.get(cur_position);
				if (item instanceof AccreditAddItem) {
					AccreditAddItem addItem = (AccreditAddItem) item;
					boolean isCheck;
					// Single-choice selection. With nothing selected yet, the tapped station is
					// toggled on, and the scan over mItems makes the checked entry
					// accreditAddItem. Each checked entry met in the scan unchecks the held one
					// and replaces it, so one station stays checked.
					if(accreditAddItem ==null){
						isCheck = addItem.isCheck;
						addItem.isCheck = !isCheck;
						for (int i = 0; i < mItems.size(); i++) {
							Item items = mItems.get(i);
							if (items instanceof AccreditAddItem) {
								AccreditAddItem addItems = (AccreditAddItem) items;
								if (addItems.stationNo.equals(addItem.stationNo)) {
									addItems.isCheck = addItem.isCheck;
								}
								if (addItems.isCheck) {
									if(accreditAddItem !=null){
										accreditAddItem.isCheck = false;
										accreditAddItem = addItems;
									}else{
										accreditAddItem =addItems;
									}
								}
								count = selectItems.size();
							}
						}
						adapter.notifyDataSetChanged();
					}
			
					// With another station already held, tapping a different one runs the same
					// toggle and scan. For example, with A held, tapping B checks B; the scan
					// unchecks A and ends with accreditAddItem = B. This block is skipped right
					// after the first one, because accreditAddItem then has the tapped station
					// number. Tapping the held station again changes nothing.
					if(accreditAddItem !=null && !accreditAddItem.stationNo.equals(addItem.stationNo)){
						isCheck = addItem.isCheck;
						addItem.isCheck = !isCheck;
						for (int i = 0; i < mItems.size(); i++) {
							Item items = mItems.get(i);
							if (items instanceof AccreditAddItem) {
								AccreditAddItem addItems = (AccreditAddItem) items;
								if (addItems.stationNo.equals(addItem.stationNo)) {
									addItems.isCheck = addItem.isCheck;
								}
								if (addItems.isCheck) {
									if(accreditAddItem !=null){
										accreditAddItem.isCheck = false;
										accreditAddItem = addItems;
									}else{
										accreditAddItem =addItems;
									}
								}
								count = selectItems.size();
							}
						}
						adapter.notifyDataSetChanged();
					}
					
				}

			}
		});
		etSearch = (ClearEditText) findViewById(R.id.et_search);
		etSearch.setonClearListener(new ClearEditText.onClearListener() {
			/**
			 * 清除搜索内容后全部显示
			 */
			public void onClear() {
				// Clearing the search restores every row, separators included.
				adapterItems.clear();
				adapterItems.addAll(mItems);
				adapter.notifyDataSetChanged();
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change refilters from the full list.
				filterData(s.toString());

			}
			

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
	}

    /**
	 * 过滤数据
	 */
	private void filterData(String filterStr) {
		// Rebuilds adapterItems from mItems. An empty filter restores everything. Otherwise a
		// station row is kept when its name contains the text, its initials contain the
		// upper-cased text, or matcherSpell matches its full spelling. Separator rows are dropped
		// while filtering.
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
					// Example: allSpell "ZHANG:SAN" and input "san" become the syllables
					// ["ZHANG","SAN"] and the search "SAN", which matcherSpell finds as the start
					// of the suffix "SAN".
					if (name.indexOf(filterStr) != -1
							|| fristSpell.contains(filterStr.toUpperCase())
							|| matcherSpell(allSpell.split(":"),
									filterStr.toUpperCase()))
						adapterItems.add(item);
				}

			}

		}

		adapter.notifyDataSetChanged();
		  // An empty result swaps in the placeholder view; any match brings the list back.
		  if(adapterItems.size()==0){
	            showEmptySiteContent();
	        }
	        if(adapterItems.size()>0){
	            showSiteContent();
	        }
		
	}

	/**
	 * 判断从任一音节开始拼接的全拼是否以str开头
	 */
	private boolean matcherSpell(String[] split, String str) {
		// Builds every suffix join of the syllables and tests each one for the prefix.
		// ["ZHANG","SAN"] gives "ZHANGSAN" and "SAN", so "ZHANGS" and "SA" match but "ANG" does
		// not. An empty array gives no candidates and returns false.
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
	 * Loads the local station list with an empty argument, puts the separator on top when anything
	 * was found, and checks the station matching the siteId extra, making it accreditAddItem.
	 */
	private void  iniData(){
		mItems.clear();
		mItems.addAll(infoImpl.getDeliverRecodeList(""));
		if (mItems.size() > 0) {
			mItems.add(0, new SeparatorItem("所有", 2));
		}
	   if(siteId !=null && !"".equals(siteId)){
	           for (int i = 0; i < mItems.size(); i++) {
					Item items = mItems.get(i);
					if (items instanceof AccreditAddItem) {
						AccreditAddItem addItems = (AccreditAddItem) items;
						if (addItems.stationNo.equals(siteId)) {
							addItems.isCheck = true;
						}
						if (addItems.isCheck) {
							if(accreditAddItem !=null){
								accreditAddItem.isCheck = false;
								accreditAddItem = addItems;
							}else{
								accreditAddItem =addItems;
							}
						}
					}
					adapter.notifyDataSetChanged();
	           }
	   }
	}
	/**
	 * Appends the "all stations" separator and the stations that getDeliverRecodeList returns for
	 * the given string after whatever mItems already holds. doSuccess passes the recent-station
	 * numbers; doError passes an empty string.
	 */
	private void iniData(String sql) {
	mItems.add(new SeparatorItem("所有小站", 2));
		List<Item> list = infoImpl.getDeliverRecodeList(sql);
		// Spelling fields are filled before sorting. The comparator casts every element to
		// AccreditAddItem, so the list must hold only station rows.
		PinYinUtils.setSpellText(list);
		// Orders stations by the first character that AssortPinyinList.getFirstCharNew derives
		// from the name. Collections.sort is stable, so stations sharing a first character keep
		// the DAO order.
		Collections.sort(list, new Comparator<Item>() {

			@Override
			public int compare(Item lhs, Item rhs) {
				AccreditAddItem user0 = (AccreditAddItem) lhs;
				AccreditAddItem user1 = (AccreditAddItem) rhs;
				String user0_fristSpell = AssortPinyinList
						.getFirstCharNew(user0.name);
				String user1_fristSpell = AssortPinyinList
						.getFirstCharNew(user1.name);
				return user0_fristSpell
						.compareTo(user1_fristSpell);
			}
		});
		mItems.addAll(list);
		list.clear();
		// Copies mItems into adapterItems before preselecting. The selection changes item objects
		// shared by both lists, so the adapter refresh inside the loop shows it.
		notifyDataSetChange();
	   // When the intent named a station, its row is checked and becomes accreditAddItem, so the
	   // button works without a tap.
	   if(siteId !=null && !"".equals(siteId)){
	           for (int i = 0; i < mItems.size(); i++) {
					Item items = mItems.get(i);
					if (items instanceof AccreditAddItem) {
						AccreditAddItem addItems = (AccreditAddItem) items;
						if (addItems.stationNo.equals(siteId)) {
							addItems.isCheck = true;
						}
						if (addItems.isCheck) {
							if(accreditAddItem !=null){
								accreditAddItem.isCheck = false;
								accreditAddItem = addItems;
							}else{
								accreditAddItem =addItems;
							}
						}
					}
					adapter.notifyDataSetChanged();
	           }
	   }
	}

	/**
	 * Converts density-independent pixels to pixels for this screen, truncating toward zero: 10 dp
	 * at density 1.5 gives 15 px.
	 */
	private int dp2px(int dp) {

		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public int getContentViewResource() {
		return R.layout.express_ziti_add_station_layout;
	}

	/**
	 * The first network step is fetching the recent stations; their response builds the whole
	 * list.
	 */
	@Override
	public void doNet() {
		loadNearUseStation();
	}

	/**
	 * 加载当前用户最近使用的站点
	 */
	private void loadNearUseStation() {
		// Shows the loading state, which the NEAR_USE_STATION_TYPE branches of doSuccess and
		// doError end with showContent.
		showLoading();
		AccreditAddBeans recodeBeans = new AccreditAddBeans(
				NetmonitorManager.NEAR_USE_STATION_TYPE, false);
		try {
			recodeBeans.setRequest(PackageUtil.buildNearUsedStationForExpress("0",CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(recodeBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes the button to this activity's onClick.
	 */
	@Override
	public void setListener() {
		btnAddAccredit.setOnClickListener(this);
	}
	 
	/**
	 * Asks the server for a new batch id for siteId. The TYPE_GET_BATCH_ID branch of doSuccess
	 * reads the id and starts the upload, while doError re-enables the button and shows the
	 * message.
	 */
	public void doGetBatchId(String siteId){
		BaseResponse loginBeans;
		try {
			loginBeans = new BaseResponse(NetmonitorManager.TYPE_GET_BATCH_ID,
					true) {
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
	 * Sends the new station for an existing batch. On success, doSuccess returns the selected
	 * station as the result and, for status "3", posts an ExpressListItemBean.
	 */
	public void doModifySiteInfo(String siteId,String siteName,String batchId,String userId){
		BaseResponse loginBeans;
		try {
			loginBeans = new BaseResponse(NetmonitorManager.TYPE_MODIFY_SITE_INFO,
					true) {
				@Override
				protected void parsingData(byte[] response) {
					
				}
			};
			
			setProcessTitle("发送中...");
			showLoading();
			loginBeans.setRequest(PackageUtil.buildModifyExpressStation(siteId, siteName, batchId, userId));
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts an ExpressListItemBean carrying the batch and the new station to EventBus subscribers.
	 */
	private void sendMsg(String batchId,String siteId,String siteName) {
		Message.obtain();
		ExpressListItemBean expressListItemBean = new ExpressListItemBean();
		expressListItemBean.batchId = batchId;
		expressListItemBean.siteId = siteId;
		expressListItemBean.siteName = siteName;
		EventBus.getDefault().post(expressListItemBean);
	}
	  
	/**
	 * Second step of an online delivery: asks whether the user may deliver expressNum parcels to
	 * siteId. The button is disabled here; doError or the insufficient-balance dialog re-enables
	 * it.
	 */
	public void doGetUserBalance(String siteId,String expressNum) {
		btnAddAccredit.setClickable(false);
		LoginBeans loginInfo = CTSMApplication.loginBeans;
		BaseResponse infoBeans = new BaseResponse(
				NetmonitorManager.TYPE_GET_IF_CAN_DELIVED, false) {

		};
		if (loginInfo != null && loginInfo.userId != null) {
			try {
				infoBeans.setRequest(PackageUtil
						.buildIfCanDelivedifoPackage(siteId, loginInfo.userId,expressNum));
				setProcessTitle("处理中...");
				showLoading();
				NetmonitorManager.doNewWork(infoBeans, this, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * These overloads post the given event object to EventBus subscribers.
	 */
	private void sendMsg(ExpressWaitSend eressWaitSend) {
		EventBus.getDefault().post(eressWaitSend);
	}
	private void sendMsg(SiteInfo siteInfo) {
		EventBus.getDefault().post(siteInfo);
	}
	private void sendMsg(ExpressListItemBean expressListItemBean) {
		EventBus.getDefault().post(expressListItemBean);
	}
	private void sendMsg(ExpressModifyBean expressModifyBean) {
		EventBus.getDefault().post(expressModifyBean);
	}
	/**
	 * 
	 * @param siteId
	 *            站点ID
	 * @param userId
	 *            快递员ID
	 */
	public void doGetExpressSingleMoney(String siteId,String userId) {
		// First step of an online delivery: requests the per-parcel price for the station and
		// user. expressMoneyBeans is kept in a field because the TYPE_GET_EXPRESS_MONEY branch of
		// doSuccess reads the price from it.
		btnAddAccredit.setClickable(false);
		expressMoneyBeans = new ExpressMoneyBeans(
				NetmonitorManager.TYPE_GET_EXPRESS_MONEY);
		try {
			expressMoneyBeans.setRequest(PackageUtil.buildGetExpressMoneyInfo(
					siteId, userId));
			setProcessTitle("处理中...");
			showLoading();
			NetmonitorManager.doNewWork(expressMoneyBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The button only proceeds when a checked station is held. It copies that station into siteId
	 * and siteName, which later steps and result intents use.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_accredit:
			if (accreditAddItem == null) {
				ToastTool.showToastShort(this, "请选择投递站点");
				break;
			}
			if(accreditAddItem != null && !accreditAddItem.isCheck){
				ToastTool.showToastShort(this, "请选择投递站点");
				break;
			}
			new StringBuffer();
			String stationName = accreditAddItem.name;
			String stationNo = accreditAddItem.stationNo;
			siteId = accreditAddItem.stationNo;
			siteName = stationName;
              /*查看用户余额是否足够*/
             StringUtil.isUerBalanceIsEnough();
             // Mode "0" with parcels starts the online chain with the price request. With no
             // parcels, no later branch matches and the click does nothing more.
             if("0".equals(type)){
            	 if(listExpressAll.size()>0){
            		 doGetExpressSingleMoney(siteId, usreId);
            	     break;
            	 }
             }
					// Mode "1" stores every parcel locally against the chosen station instead of
					// sending it. It then posts an ExpressWaitSend flag event and opens
					// ExpressZiti with the typeNew extra.
					if("1".equals(type)){
						if(listExpressAll.size()>0){
							for (ExpressIn expressIn : listExpressAll) {
								 expressIn.status = "4"; 
								 expressIn.companyId = CTSMApplication.loginBeans.expressCompanyId;
							     expressIn.compnayName = CTSMApplication.loginBeans.expressCompanyName;
							     expressIn.courierId =CTSMApplication.loginBeans.userId;
							     expressIn.courierName = CTSMApplication.loginBeans.name;
							     expressIn.courierPhone = PrefsUtil.get(ExpressZitiAddSiteActivity.this,
											Constant.APPTHREE_USER_ACCOUNT);
							     expressIn.receiverTime = TimeFormator.getTime();
							     expressIn.siteName = stationName;
							     expressIn.siteId = stationNo;
							     expressInDao.inserOrUpdateExpressIn(expressIn);
							}
						}
						if(confirmDialog!=null){
							confirmDialog.dismiss();
						}
						confirmDialog = null;
						ToastTool.showToastLong(ExpressZitiAddSiteActivity.this, "已成功保存到本地");
                        ExpressWaitSend expressWaitSend = new ExpressWaitSend();
                        expressWaitSend.setFlag(true);
                        sendMsg(expressWaitSend);
						Intent it = new Intent(ExpressZitiAddSiteActivity.this,ExpressZiti.class);
						it.putExtra("type", typeNew);
						startActivity(it);
					}
					// Mode "2" changes the station of an existing batch without a network call.
					// Status "4" also rewrites the batch's local rows through updateSiteIdinfo;
					// status "3" also posts an ExpressModifyBean. Both statuses return the station
					// via setResult, post a SiteInfo event and finish; other statuses do nothing.
					if("2".equals(type)){
						MobclickAgent.onEvent(ExpressZitiAddSiteActivity.this, "xiugaizhandian_btn_querenxiugai");
						if("4".equals(status) ){
							expressInDao.updateSiteIdinfo(siteId, stationName, batchid, status, expressType);
							Intent intent = new Intent();
							intent.putExtra("siteId", siteId);
							intent.putExtra("siteName", siteName);
							setResult(RESULT_OK, intent);
							SiteInfo siteInfo = new SiteInfo();
							siteInfo.setStatus("4");
							siteInfo.setSiteId(siteId);
							siteInfo.setSiteName(stationName);
							sendMsg(siteInfo);
							finish();
						}else if("3".equals(status)){
							Intent intent = new Intent();
							intent.putExtra("siteId", siteId);
							intent.putExtra("siteName", siteName);
							setResult(RESULT_OK, intent);
							SiteInfo siteInfo = new SiteInfo();
							siteInfo.setStatus("3");
							siteInfo.setSiteId(siteId);
							siteInfo.setSiteName(stationName);
							sendMsg(siteInfo);
							ExpressModifyBean expressModifyBean = new ExpressModifyBean();
							expressModifyBean.setFlag(true);
							sendMsg(expressModifyBean);
							finish();
						}	
               
					}
			break;
		}
	}
	public  void doSubmitExpress(String siteId, String userId,
			String expressInfo) {
		// Sends one chunk of parcel records. The map entry lets doError recover the chunk's
		// parcels, and both doSuccess and doError remove the entry when the answer arrives.
		BaseResponse loginBeans = null;
		try {
			loginBeans = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_SUBMIT, true) {
				@Override
				protected void parsingData(byte[] response) {

				}
			};
			loginBeans.setRequest(PackageUtil.buildSubmitExpress(siteId, userId,
					expressInfo));
			submitExpressInfos.put(loginBeans, expressInfo);
			NetmonitorManager.doNewWork(loginBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public  void doExpressUpload(ArrayList<ExpressIn> listExpressAll,String batchIdBack,String siteId, String userId){
		// Sends the parcels in chunks of at most five records and counts each sent chunk in
		// sendNum. Each record has eleven comma-separated fields ending in "|": company id and
		// name, parcel id, internal id, courier id, name and phone, parcel type, batch id,
		// receiver phone and address.
		if (listExpressAll.size() <= 5) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < listExpressAll.size(); i++) {
				ExpressIn itemExpressIn = listExpressAll.get(i);
				String suffix = mInternalExpressIdSuffix + "";
				// Pads the counter to four digits: 7 gives "0007" and 42 gives "0042"; from 10000
				// on the counter is used as is. With batch id "B", a counter of 1 yields internal
				// id "B0001".
				if (suffix.length() == 1) {
					suffix = "000" + suffix;
				} else if (suffix.length() == 2) {
					suffix = "00" + suffix;
				} else if (suffix.length() == 3) {
					suffix = "0" + suffix;
				}
				String innerExpressId = batchIdBack + suffix;
				mInternalExpressIdSuffix++;
				String itemInfo = itemExpressIn.companyId + ","
						+ itemExpressIn.compnayName + ","
						+ itemExpressIn.expressId + "," + innerExpressId + ","
						+ itemExpressIn.courierId + ","
						+ itemExpressIn.courierName + ","
						+ itemExpressIn.courierPhone + ","
						+ itemExpressIn.expressType + "," + batchIdBack + ","
						+ itemExpressIn.receiverPhone + ","
						+ itemExpressIn.receiverAddress + "|";
				sb.append(itemInfo);
			}
			doSubmitExpress(siteId, userId, sb.toString());
			sendNum++;
		} else {
			// More than five parcels: a chunk is sent after every fifth record. With 12 parcels,
			// chunks go out after records 5 and 10, then the remaining two at record 12, so
			// sendNum grows by 3. With 10 parcels the remainder is zero and exactly 2 chunks go
			// out.
			StringBuffer sb = new StringBuffer();
			int   expressSize = listExpressAll.size();
			int i = (expressSize) / 5;
			int express_size_yu = expressSize % 5;
			if (express_size_yu == 0) {
				for (int k = 1; k <= expressSize; k++) {
					ExpressIn itemExpressIn = listExpressAll.get(k - 1);
					String suffix = mInternalExpressIdSuffix + "";
					if (suffix.length() == 1) {
						suffix = "000" + suffix;
					} else if (suffix.length() == 2) {
						suffix = "00" + suffix;
					} else if (suffix.length() == 3) {
						suffix = "0" + suffix;
					}
					String innerExpressId = batchIdBack + suffix;
					mInternalExpressIdSuffix++;
					String itemInfo = itemExpressIn.companyId + ","
							+ itemExpressIn.compnayName + ","
							+ itemExpressIn.expressId + "," + innerExpressId
							+ "," + itemExpressIn.courierId + ","
							+ itemExpressIn.courierName + ","
							+ itemExpressIn.courierPhone + ","
							+ itemExpressIn.expressType + "," + batchIdBack
							+ "," + itemExpressIn.receiverPhone + ","
							+ itemExpressIn.receiverAddress + "|";
					sb.append(itemInfo);
					if (k % 5 == 0) {
						doSubmitExpress(siteId, usreId, sb.toString());
						sendNum ++;
						// Clearing the buffer starts the next chunk empty.
						sb.setLength(0);
					} 
				}
			} else {
				for (int k = 1; k <= expressSize; k++) {
					ExpressIn itemExpressIn = listExpressAll.get(k - 1);
					String suffix = mInternalExpressIdSuffix + "";
					if (suffix.length() == 1) {
						suffix = "000" + suffix;
					} else if (suffix.length() == 2) {
						suffix = "00" + suffix;
					} else if (suffix.length() == 3) {
						suffix = "0" + suffix;
					}
					String innerExpressId = batchIdBack + suffix;
					mInternalExpressIdSuffix++;
					String itemInfo = itemExpressIn.companyId + ","
							+ itemExpressIn.compnayName + ","
							+ itemExpressIn.expressId + "," + innerExpressId
							+ "," + itemExpressIn.courierId + ","
							+ itemExpressIn.courierName + ","
							+ itemExpressIn.courierPhone + ","
							+ itemExpressIn.expressType + "," + batchIdBack
							+ "," + itemExpressIn.receiverPhone + ","
							+ itemExpressIn.receiverAddress + "|";
					sb.append(itemInfo);
					if (k % 5 == 0) {
						doSubmitExpress(siteId, usreId, sb.toString());
						sendNum ++;
						sb.setLength(0);
					}
					// Only in the branch with a remainder: the last record flushes the partial
					// chunk.
					if ((k % 5 != 0) && (k == expressSize)) {
						doSubmitExpress(siteId, usreId, sb.toString());
						sendNum ++;
					}
				}
			}

		}
	}

	private void sendAccredit() {
		// Sends the joined station numbers from getValue together with the user id as one request;
		// the ACCREDIT_UNACCREDIT_TYPE branches of doSuccess and doError end its loading state.
		showLoading();
		AccreditAndUnAccreditBeans recodeBeans = new AccreditAndUnAccreditBeans(
				NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE, false);
		try {
			String value = getValue();
			recodeBeans.setRequest(PackageUtil.buildAccreditOrUnAccredit(
					CTSMApplication.loginBeans.userId, value, "1"));
			NetmonitorManager.doNewWork(recodeBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getValue() {
		// Joins the station numbers of selectItems with "|" and drops the final separator:
		// stations 12 and 30 give "12|30".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < selectItems.size(); i++) {
			AccreditAddItem item = (AccreditAddItem) selectItems.get(i);
			buffer.append(item.stationNo);
			buffer.append("|");
		}
		String value = buffer.toString();
		return value.substring(0, value.length() - 1);
	}

	/**
	 * 显示失败的快递
	 */
	public void showFailExpress(String failExpress) {
		// Lists the failed parcels built by doSuccess or doError. OK closes the dialog and
		// finishes the activity; back only closes the dialog.
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_submit_failinfo, null);
		TextView tv_fail_info = (TextView) view.findViewById(R.id.tv_fail_info);
		TextView tv_fail_title = (TextView) view.findViewById(R.id.tv_fail_title);
		tv_fail_title.setText("投递失败");
		tv_fail_info.setText(failExpress);
		Button btn = (Button) view.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mconfirmiDialogFail != null) {
					mconfirmiDialogFail.dismiss();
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
		mconfirmiDialogFail.setOnKeyListener(new DialogInterface.OnKeyListener() {
            
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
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
	 * Dispatches on the request type. The branches form the delivery chain of price,
	 * deliverability, batch id and upload, and each later step is started from the branch before
	 * it.
	 */
	@Override
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response
				.getRequestType()) {

			// The price arrived, so the button is usable again and the delivery dialog shows the
			// station and the total cost.
			btnAddAccredit.setClickable(true);
			showContent();
			showExpressDeliverDialog = new ShowExpressDeliverDialog(this);
			showExpressDeliverDialog.show();
			String moneyInfo = "";
			if (expressMoneyBeans != null) {
				String expressMoney = expressMoneyBeans.getExpressMoney();
				// Total = per-parcel price times parcel count, and an unparsable price counts as
				// 0. Example: "1.5" for 4 parcels gives 6.0 before formatting.
				double sigleMoney_d = 0.0;
				try {
					sigleMoney_d = Double.parseDouble(expressMoney);
				} catch (Exception e) {
				}
				sigleMoney_d = sigleMoney_d * listExpressAll.size();
				String singleMoney = StringUtil.getDoubleValueWithString(sigleMoney_d
						+ "");

				moneyInfo = "共计" + singleMoney + "元";

			}
			
			showExpressDeliverDialog.showData(siteId, siteName, moneyInfo);
			btnAddAccredit.setClickable(true);
			// Only a positive confirmation in the dialog continues with the deliverability check
			// for the full parcel count.
			showExpressDeliverDialog.setEditSend(new ShowExpressDeliverDialog.EditSend() {
				@Override
				public void sendEdit(String siteId, String siteName, boolean flag) {
					showExpressDeliverDialog.setBtnCliTrue(true);
					if (flag) {
						doGetUserBalance(siteId, listExpressAll.size()+"");
					}
					
				}
			});
			
		}
		if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response
				.getRequestType()) {
			// The one-character field at offset 69 decides: "1" continues to the batch id request,
			// and anything else shows the insufficient-balance dialog.
			String responseCode = PackageUtil.readField(69, 1, response.getRequest());
			if("1".equals(responseCode)){
				doGetBatchId(siteId);
			}else{
				showContent();
				showMoneyIsnotEnoughDialog();
			}
		}
		
		if (response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE) {
			showContent();
			AccreditAddBeans addBeans = (AccreditAddBeans) response;
			mItems.clear();
			for (int i = 0; i < addBeans.lists.size(); i++) {
				AccreditAddItem addItem = (AccreditAddItem) addBeans.lists.get(i);
				// Each recent station number is quoted by sqlEscapeString, so stations 101 and 205
				// become "'101','205'" once the trailing comma is cut below.
				sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(addItem.stationNo)));
				sql.append(",");
			}
			if (addBeans.lists.size() > 0) {
				// The recent-stations header is only added when the server returned stations;
				// iniData(String) then appends the local list after these rows.
				mItems.add(new SeparatorItem("最近投递过的腾云小站", 2));
			}
			
			mItems.addAll(addBeans.lists);
			String sqls = sql.toString();
			if(sqls.length()>0){
				sqls = sqls.substring(0, sqls.length()-1);
			}
			iniData(sqls.toString());
		}
		/**
		 * 授权或者取消授权操作完成
		 */
		if (response.getRequestType() == NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE) {
			showContent();
			AccreditAndUnAccreditBeans beans = (AccreditAndUnAccreditBeans) response;
		}
		/*
		 * 确认修改操作成功后的处理,告诉主界面，修改成功了
		 */
		if (response.getRequestType() == NetmonitorManager.TYPE_MODIFY_SITE_INFO) {
			// Returns the held station as the activity result; only status "3" also posts the
			// batch id and station via EventBus.
			showContent();
			String siteName = accreditAddItem.name;
			String siteId = accreditAddItem.stationNo;
			Intent intent = new Intent();
			intent.putExtra("siteId", siteId);
			intent.putExtra("siteName", siteName);
			if("3".equals(status)){
				sendMsg(batchid, siteId, siteName);
			}
			setResult(RESULT_OK, intent);
			finish();
		}
		if (NetmonitorManager.TYPE_GET_BATCH_ID == response
				.getRequestType()) {
			// The 64-character field at offset 69 is the new batch id. It starts the upload to the
			// held station and is kept for the completion notice.
			String batchIdBack = PackageUtil.readField(69, 64, response.getRequest());
			batchid_back = PackageUtil.readField(69, 64, response.getRequest());
			doExpressUpload(listExpressAll, batchIdBack, accreditAddItem.stationNo  , usreId);
			
		}
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response
				.getRequestType()) {
			// Each answer closes one outstanding chunk.
			sendNum  --;
			submitExpressInfos.remove(response);
		    // Four bytes at offset 69, read as hex, give the length of the failure list that
		    // follows at offset 73: bytes 00 00 00 1A give 26.
		    byte[] msgLengthInByte = MessageUtil.readMsg(69, 4,
		    		 response.getRequest());
		    int msgLength=  Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
		   if(msgLength > 0){
			   String data = PackageUtil.readField(73,msgLength,response.getRequest());
			   // The failure list holds "parcelId,reason" entries separated by "|"; each entry
			   // becomes an ExpressIn in listFailExpress.
			   String[] failArray = data.split("\\|");
			   if(failArray.length >0){
					for (int k = 0; k < failArray.length; k++) {
						String itemFail = failArray[k];
						String[] itemArray = itemFail.split(",");
						String expresId = StringUtil.getArrayInfoByIndex(itemArray,0);
						String failInfo = StringUtil.getArrayInfoByIndex(itemArray,1);
						ExpressIn itemIn = new ExpressIn();
						if(expresId!=null){
							itemIn.expressId = expresId;
						}
						if(failInfo !=null){
							itemIn.failInfo = failInfo;
						}
						listFailExpress.add(itemIn);
					}
				}
		   }
		   // Only the last answer wraps up. The completion notice is sent for batchid_back. Then
		   // either all parcels succeeded, which posts ExpressWaitSend, opens ExpressZiti with
		   // expressType and finishes, or the failures are listed in a dialog.
		   if(sendNum <=0){
			   showContent();
			    btnAddAccredit.setClickable(true);
			    int totalNum = listExpressAll.size();

                doExpressComplateNotice(siteId, batchid_back, usreId);
				if(listFailExpress == null || listFailExpress.size() ==0){
                    ExpressWaitSend expressWaitSend = new ExpressWaitSend();
                    expressWaitSend.setFlag(true);
                    sendMsg(expressWaitSend);
					Intent itIntent = new Intent(ExpressZitiAddSiteActivity.this,ExpressZiti.class);
					itIntent.putExtra("type",expressType);
					startActivity(itIntent);
					finish();
				}
				if(listFailExpress.size() > 0 ){
					// The toast counts successes: 12 parcels with 2 failures report 10.
					totalNum  = totalNum - listFailExpress.size();
					StringBuffer sb_show = new StringBuffer();
		            StringBuffer sb_del = new StringBuffer(); 
					for(int k = 0;k<listFailExpress.size();k++ ){
						ExpressIn itemInfo = listFailExpress.get(k);
						String expressId = itemInfo.expressId;
						String faiLinfo = itemInfo.failInfo;
						sb_del.append("'").append(expressId).append("',");
						sb_show.append(expressId).append("     ").append(faiLinfo).append("\n");
					}
					showFailExpress(sb_show.toString());
		   
				}
				if(totalNum > 0){
					ToastTool.showToastLong(ExpressZitiAddSiteActivity.this,
							"已向"+accreditAddItem.name +"投递"+totalNum+"件，等待店主确认中……");
				}		   
		   }
		}
	}
	//刷新数据
		private void notifyDataSetChange() {
			// Refreshes the spelling fields and shows the whole of mItems again, so the shown rows
			// no longer reflect any search text.
			PinYinUtils.setSpellText(mItems);
			adapterItems.clear();
			adapterItems.addAll(mItems);
			adapter.notifyDataSetChanged();
		}
	

	/**
	 * Mirrors doSuccess per request type: most branches end the loading state and show the error
	 * message, and a failed recent-station request falls back to the local list alone.
	 */
	@Override
	public void doError(BaseResponse response) {
		 if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response
					.getRequestType()) {
				showContent();
				btnAddAccredit.setClickable(true);
				ToastTool.showToastShort(this, response.getErrorMessage());
			}
		if (response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE) {
			// With an empty argument, iniData(String) builds the list from the local query under
			// the "all stations" header only.
			iniData("");
			showContent();
			notifyDataSetChange();
		}
		if (response.getRequestType() == NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if (NetmonitorManager.TYPE_GET_IF_CAN_DELIVED == response
				.getRequestType()) {
			btnAddAccredit.setClickable(true);
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if (response.getRequestType() == NetmonitorManager.TYPE_MODIFY_SITE_INFO) {
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if (NetmonitorManager.TYPE_GET_BATCH_ID == response
				.getRequestType()) {
			showContent();
			btnAddAccredit.setClickable(true);
			ToastTool.showToastShort(this, response.getErrorMessage());
			
		}
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response
				.getRequestType()) {
			sendNum  --;
			// Takes this chunk's record string out of the map, so it is available for the
			// network-error case below.
			String submitInfo = submitExpressInfos.remove(response);
			// For these network messages the message is shown and every parcel of the batch counts
			// as failed. Any other error body is parsed for failed parcels the same way as a success.
			if(response.getErrorMessage().equals("网络连接异常，请检查您的网络！") || 
					response.getErrorMessage().equals("网络请求失败，请检查您的网络！") ||
					response.getErrorMessage().equals("网络连接异常，请检查您的网络！")){
				ToastTool.showToastShort(this, response.getErrorMessage());
				if (submitInfo != null) {
					// split drops the trailing empty entry after the last "|", so five records
					// give five failures; field index 2 of each record is the parcel id.
					for (String record : submitInfo.split("\\|")) {
						ExpressIn itemIn = new ExpressIn();
						itemIn.expressId = StringUtil.getArrayInfoByIndex(record.split(","), 2);
						itemIn.failInfo = response.getErrorMessage();
						listFailExpress.add(itemIn);
					}
				}
			}else{
			    // Other errors carry the same length-prefixed failure list as a successful answer.
			    byte[] msgLengthInByte = MessageUtil.readMsg(69, 4,
			    		 response.getRequest());
			    int msgLength=  Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
			   if(msgLength > 0){
				   String data = PackageUtil.readField(73,msgLength,response.getRequest());
				   String[] failArray = data.split("\\|");
				   if(failArray.length >0){
						for (int k = 0; k < failArray.length; k++) {
							String itemFail = failArray[k];
							String[] itemArray = itemFail.split(",");
							String expresId = StringUtil.getArrayInfoByIndex(itemArray,0);
							String failInfo = StringUtil.getArrayInfoByIndex(itemArray,1);
							ExpressIn itemIn = new ExpressIn();
							if(expresId!=null){
								itemIn.expressId = expresId;
							}
							if(failInfo !=null){
								itemIn.failInfo = failInfo;
							}
							listFailExpress.add(itemIn);
						}
					}
			   }
			}
			   // Same wrap-up as in doSuccess once the last chunk has answered, except that
			   // without any failures only the error message is shown and the activity stays open.
			   if(sendNum <=0){
				    btnAddAccredit.setClickable(true);
				    int totalNum = listExpressAll.size();
					if(listFailExpress == null || listFailExpress.size() ==0){
							ToastTool.showToastShort(this,
									response.getErrorMessage());
					}
					 doExpressComplateNotice(siteId, batchid_back, usreId);
					if(listFailExpress.size() > 0 ){
						totalNum  = totalNum - listFailExpress.size();
						StringBuffer sb_show = new StringBuffer();
			            StringBuffer sb_del = new StringBuffer(); 
						for(int k = 0;k<listFailExpress.size();k++ ){
							ExpressIn itemInfo = listFailExpress.get(k);
							String expressId = itemInfo.expressId;
							String faiLinfo = itemInfo.failInfo;
							sb_del.append("'").append(expressId).append("',");
							sb_show.append(expressId).append("     ").append(faiLinfo).append("\n");
						}
						showFailExpress(sb_show.toString());
			   
					}
					showContent();
					if(totalNum > 0){
					ToastTool.showToastLong(ExpressZitiAddSiteActivity.this,
							"已向"+accreditAddItem.name +"投递"+totalNum+"件，等待店主确认中……");
					}			   
			   }
		}
	}
		
}
