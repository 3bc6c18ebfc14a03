/*
 * Shows the current user's authorized stations in a swipe list, loading them over the network and
 * showing either the list or an empty view. Swiping a row reveals one cancel action, which sends
 * an unauthorize request for that row's station number. The row is held in currendItem and is
 * removed from mAppList only when doSuccess receives the reply of that request type. Both request
 * kinds return through doSuccess, which branches on the response's request type. Adding opens
 * AccreditAddActivity under request code 1002, and any return under that code reloads the list
 * without the loading overlay.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dralero.ctsm.adapter.AccreditHisAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.AccreditAndUnAccreditBeans;
import com.dralero.ctsm.bean.AccreditHisBeans;
import com.dralero.ctsm.bean.AccreditHisItem;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenu;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuCreator;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuItem;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuLayout;
import com.dralero.ctsm.view.swipemenulistview.SwipeMenuListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权网点
 */
public class AccreditActivity extends BaseActivity implements NetWorkListener{
	
	private View llFull;
	private View llEmpty;
	private SwipeMenuListView mListView;
	private List<AccreditHisItem> mAppList = new ArrayList<AccreditHisItem>();
	private AccreditHisAdapter mAdapter;
	private Button btnAddAccredit;
	private Button btnStartAddAccredit;
	/**
	 * Row whose cancel was last tapped. doSuccess removes it from mAppList by equality and then
	 * nulls it, so a second cancel tapped before the first reply arrives replaces the remembered
	 * row.
	 */
	private AccreditHisItem currendItem;
	
	private void showData() {
		llFull.setVisibility(View.VISIBLE);
		llEmpty.setVisibility(View.GONE);
	}

   private void showEmpty() {
		llFull.setVisibility(View.GONE);
		llEmpty.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void initComponent() {
		setTitle("授权网点");
		setRightBtnText("授权历史") ;
		setRighBtnOnclickListener(this) ;
		llFull = findViewById(R.id.ll_full);
		llEmpty = findViewById(R.id.ll_empty_data);
		btnAddAccredit = (Button) findViewById(R.id.btn_add_accredit);
		mListView = (SwipeMenuListView) findViewById(R.id.listView);
		btnStartAddAccredit = (Button) findViewById(R.id.btn_first_accredit);
		
		/**
		 * 添加列表
		 * */
		mAdapter = new AccreditHisAdapter(this, mAppList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			}

		});

		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				openItem.setWidth(dp2px(100));
				openItem.setTitle("取消授权");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};

		// set creator
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 is the only item the creator adds, the cancel action. Open swipe menus
				// are closed before the request is sent.
				switch (index) {
					case 0:
						setView();
						currendItem = mAppList.get(position);
						sendUnAccredit(currendItem.stationNum);
						break;
					default:
						break;
				}
			}
		});

		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
			}

			@Override
			public void onSwipeEnd(int position) {
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});

	}
	
	
	
	/**
	 * Converts dp to pixels using the display density, so 100 dp at density 2.0 gives 200 px. The
	 * int cast truncates any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	@Override
	public int getContentViewResource() {
		return R.layout.accredit_layout;
	}

	@Override
	public void doNet() {
		loadData(true);
	}

	@Override
	protected boolean doNetOnResume() {
		return false;
	}
	private void sendUnAccredit(String num){
		showLoading();
		// The "0" mode argument with a single station number builds the cancel request.
		// AccreditAddActivity uses the same request type with "1" and a bar-joined list to grant
		// stations.
		AccreditAndUnAccreditBeans recodeBeans = new AccreditAndUnAccreditBeans(NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE,false) ;
		try {
			recodeBeans.setRequest(PackageUtil.buildAccreditOrUnAccredit(CTSMApplication.loginBeans.userId,num,"0"));
			NetmonitorManager.doNewWork(recodeBeans, this ,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadData(boolean isShow){
		if(isShow){
			showLoading();
		}
		AccreditHisBeans recodeBeans = new AccreditHisBeans(NetmonitorManager.ACCREDIT_GETACCREDIT_TYPE,false) ;
		try {
			recodeBeans.setRequest(PackageUtil.buildAccrditList(CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(recodeBeans, this ,this);
		} catch (Exception e) {
			// If building or sending the request throws, a retry screen is shown, and its reload
			// repeats the fetch with the loading overlay.
			e.printStackTrace();
			showLoadError(new ReloadListener() {
				@Override
				public void onReload() {
					loadData(true) ;
				}
			}, "");
		}
	}

	@Override
	public void setListener() {
		btnAddAccredit.setOnClickListener(this);
		btnStartAddAccredit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_add_accredit:
			MobclickAgent.onEvent(this, "shouquan_btn_tianjiashouquan");
			Intent intent = new Intent();
			intent.setClass(this, AccreditAddActivity.class) ;
			// The quoted, comma-joined numbers of the listed stations go in the info extra.
			// AccreditAddActivity merges them into the argument of its local station query.
			intent.putExtra("info", getSQl()) ;
			startActivityForResult(intent, 1002);
			break;
		case R.id.btn_first_accredit:
			Intent intents = new Intent();
			intents.setClass(this, AccreditAddActivity.class) ;
			// An empty info string means the add screen's query gets only its recent-station
			// numbers.
			intents.putExtra("info", "") ;
			startActivityForResult(intents, 1002);
			break ;
		// The history button opens AccreditHisActivity without expecting a result, so no reload
		// follows its return.
		case R.id.submit:
			MobclickAgent.onEvent(this, "shouquan_link_shouquanlishi");
			Intent intentss = new Intent();
			intentss.setClass(this,AccreditHisActivity.class) ;
			startActivity(intentss);
			break ;
		default:
			
			break;
		}
	}
	
	/**
	 * Escapes each station number with DatabaseUtils.sqlEscapeString, which wraps it in single
	 * quotes and doubles inner quotes, then joins them with commas and trims the trailing comma.
	 * For stations 12 and 34 this gives '12','34'. An empty list gives an empty string.
	 */
	private String getSQl(){
		StringBuffer sql = new StringBuffer();
		for(int i = 0 ; i < mAppList.size() ; i++){
			AccreditHisItem addItem = mAppList.get(i) ;
			sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(addItem.stationNum))) ;
			sql.append(",") ;
		}
		String sqls = sql.toString() ;
		if (sqls.length() > 0) {
			sqls = sqls.substring(0, sqls.length()
					- 1);
		}
		return sqls ;
	}
	
	@Override
	public void doSuccess(BaseResponse response) {
		showContent();
		if(response.getRequestType() == NetmonitorManager.ACCREDIT_GETACCREDIT_TYPE){
			// A list reply replaces the whole list. The title then carries the count, so 3 rows
			// show "授权网点(3)".
			mAppList.clear();
			AccreditHisBeans recodeBeans = (AccreditHisBeans) response;
			mAppList.addAll(recodeBeans.lists);
			if(mAppList.size() == 0){
				setTitle("授权网点");
				showEmpty();
			}else{
				showData();
				setTitle("授权网点("+mAppList.size()+")");
			}
			mAdapter.notifyDataSetChanged();
		}
		if (NetmonitorManager.ACCREDIT_UNACCREDIT_TYPE == response.getRequestType()) {
			// The cancelled row is dropped locally instead of reloading the list, and the title
			// count and empty view are refreshed to match.
			mAppList.remove(currendItem);
			currendItem = null;
			if(mAppList.size() == 0){
				showEmpty();
				setTitle("授权网点");
			}else {
				showData();
				setTitle("授权网点(" + mAppList.size() + ")");				
			}
			mAdapter.notifyDataSetChanged();
			ToastTool.showToastShort(this,"取消成功");
		}

	}
	/**
	 * Closes any open swipe menu, but only on rows currently laid out, since getChildCount covers
	 * visible children only.
	 */
	private void setView(){
		int count = mListView.getChildCount();
		for (int i = 0; i < count; i++) {  
		    View view = mListView.getChildAt(i);
		    if (view instanceof SwipeMenuLayout) {
		    	SwipeMenuLayout layout = (SwipeMenuLayout) view;
		        if (layout.isOpen) {
		        	layout.closeMenu();
		        }
		    }
		}
	}
	@Override
	public void doError(BaseResponse response) {
		// Any failed request, including a cancel, shows the server message and then the retry
		// screen. That retry always reloads the list.
		ToastTool.showToastShort(this, response.getErrorMessage());
		showLoadError(new ReloadListener() {
			
			@Override
			public void onReload() {
				loadData(true) ;
			}
		}, "");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The reload runs for any resultCode, so leaving the add screen with back also refreshes.
		// Passing false skips the loading overlay.
		if(requestCode == 1002){
			loadData(false) ;
		}
	}

}
