/*
 * Shows a paged message list for the logged-in user, with the message category taken from the
 * launching intent's "type" extra. Requests go out through sendReq and NetmonitorManager, and
 * replies come back to doSuccess or doError on this activity. The shared fields refurbish_type and
 * startIndex record whether a reply answers a first load or pull-down (0) or a pull-up for the
 * next page (1). doSuccess uses that flag to pick a parser: one rebuilds listBean from scratch,
 * the other appends to it and restores the saved scroll position.
 */
package com.dralero.ctsm;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.adapter.ListMsgItemAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.MsgBean;
import com.dralero.ctsm.socket.DataTrans;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MessageItemActivity extends BaseActivity implements NetWorkListener {

	 private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式  
	 private PullToRefreshListView mPullRefreshListView;
	 private String userId = "";
	 /**
	  * Page size; each pull-up moves startIndex forward by this amount.
	  */
	 private int  rownums =10;
	 /**
	  * 1-based row offset sent with each request: 1, then 11, 21 and so on after each pull-up with
	  * rownums at 10.
	  */
	 private int  startIndex =1;
	 /**
	  * Set just before each sendReq and read when the reply arrives, so it decides which parser
	  * runs.
	  */
	 private int refurbish_type = 0;
	 private EmptyDataAdapter dataAdapter;
	 String type ="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		
		setTitle("消息");

		// The category code is only used here to pick the title; an unknown or missing code keeps
		// the generic title.
		type = getIntent().getStringExtra("type");
		
		if ("00".equals(type)) {
			setTitle("系统消息");
		}

		if ("01".equals(type)) {
			setTitle("业务消息");
		}

		if ("02".equals(type)) {
			setTitle("个人消息");
		}
		
		if ("03".equals(type)) {
			setTitle("投递通知");
		}

		
	}
	
	
	
	
	 /**
	 * 显示空数据提示
	 * @param tips
	 */
	private void showEmptyTip(String tips) {
		 dataAdapter = new EmptyDataAdapter(
				this, tips,
				getWindowManager(), 0);
		 mPullRefreshListView.setAdapter(dataAdapter);
	}

	/**
	 * 隐藏空数据提示
	 */
	private void hidEmptyTip() {
		mPullRefreshListView.setAdapter(adapter);
	}

	/**
	 * The anonymous BaseResponse has an empty parsingData, so the reply is handled only through
	 * doSuccess/doError via the listener passed to doNetWork. Any exception while building or
	 * sending is printed and swallowed, which leaves no reply for the pull-to-refresh view to
	 * finish.
	 */
	public void sendReq(String userId,String type,String startIndex,int rownums,boolean isShow ) {
		try {
			BaseResponse reqBean = new BaseResponse(
					NetmonitorManager.TYPE_MSG_DOWNLOAD, isShow) {
				@Override
				protected void parsingData(byte[] responseByte) {
				}
			};
		
			reqBean.setRequest(PackageUtil.buildGetPersonDetailPackage(userId,type,startIndex,rownums));
			if (isShow) {
				showLoading();
			}
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Sets the pull-down labels on the start proxy (true, false) and the pull-up labels on the end
	 * proxy (false, true).
	 */
	private void init() {

		// 设置上下文本提示
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时

		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在载入...");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

	}
	
	
	ListMsgItemAdapter adapter;
	Cursor mExpressCursorSingleUser;
	
	List<MsgBean> listBean = new ArrayList<MsgBean>();
	boolean isFirstRequest = true;
	
	@Override
	public void initComponent() {
		userId = CTSMApplication.loginBeans.userId;
		type = getIntent().getStringExtra("type");
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xlistview_msg);
		// BOTH enables pull-down and pull-up. The parsers switch to PULL_FROM_START when a reply
		// carries no rows, which blocks further paging until a later reply has data.
		mPullRefreshListView.setMode(Mode.BOTH);
		init();
		mPullRefreshListView.setOnRefreshListener( new OnRefreshListener2<ListView>() {
            @Override
        	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        		///    再次下拉刷新清空前面的数据
            	refurbish_type =0;
        		// Pull-down restarts paging from the first row, and parseUpBackInfoData will then
        		// replace the whole list.
        		startIndex = 1;
            	refurbish_type =0;
        		sendReq(userId,type,startIndex+"",rownums,false);
            }
           
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	refurbish_type =1;
        		// The offset advances before the request is sent; doError subtracts rownums again
        		// so a failed page can be retried at the same offset.
        		startIndex =startIndex + rownums;
        		 ListView listView =(ListView)mPullRefreshListView.getRefreshableView();
        		 mPullRefreshListView.getRefreshableView();
        		 // 保存列表位置，加载更多后恢复
        		 Parcelable pariSate =listView.onSaveInstanceState();
        		 mPullRefreshListView.setTag(pariSate);
        		sendReq(userId,type,startIndex+"",rownums,false);
            }
        });
        
		refurbish_type =0;
		// Only the initial load passes isShow true, so only this request shows the loading
		// indicator.
		sendReq(userId,type,startIndex+"",rownums,true);
	
	}
	
	
	/**
	 * Handles a first load or pull-down reply by clearing listBean before filling it, so earlier
	 * pages are dropped.
	 */
	public void parseUpBackInfoData(BaseResponse response) {
		
		
		byte[] request = response.getRequest();
		// Reads four bytes at offset 69 as the payload length; the payload itself starts at 73,
		// right after those four bytes.
		byte[] dataLengthInByte = MessageUtil.readMsg(69, 4, request);
		int dataLength = DataTrans.byteToInt(dataLengthInByte);
		 
			
		mPullRefreshListView.onRefreshComplete(); 
		listBean.clear();
		  
		
		if (dataLength >  0) {
			mPullRefreshListView.setMode(Mode.BOTH);
			
			
			byte[] orderDetailInByte = MessageUtil.readMsg(73, dataLength, request);
			
			String orderDetail = "";
			try {
				orderDetail = new String(orderDetailInByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Records are separated by "|" and fields by ",". For a record "x,y,Hi,Body,t", fields
			// 2, 3 and 4 give title "Hi", content "Body" and time "t".
			String[] orderList = orderDetail.split("\\|");
			
			for (String oneOrder : orderList) {
				MsgBean msgBean = new MsgBean();
				String[] orderSubItemList = oneOrder.split(",");
				String title = StringUtil.getArrayInfoByIndex(orderSubItemList, 2);
				String content = StringUtil.getArrayInfoByIndex(orderSubItemList, 3);
				String time = StringUtil.getArrayInfoByIndex(orderSubItemList, 4);
				
				msgBean.setMsgContent(content);
				msgBean.setMsgTitile(title);
				msgBean.setMsgTime(time);
				listBean.add(msgBean);
			}
			// A fresh adapter is built over the same listBean each time rather than notifying the
			// old one.
			if (listBean.size() >0) {
			adapter = new ListMsgItemAdapter(this , listBean);
			mPullRefreshListView.setAdapter(adapter);
			mPullRefreshListView.invalidate();
			}
		} else {
			// Replaces the list adapter with a single empty-data row and allows only pull-down,
			// since there is nothing to page through.
			showEmptyTip("暂无消息");
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			 
		}
	}
	
	
	/**
	 * Handles a pull-up reply by appending to listBean without clearing it. The adapter is then
	 * rebuilt over the grown list, and the saved scroll state is reapplied so the view does not
	 * jump back to the top.
	 */
	public void parseDownBackInfoData(BaseResponse response) {
		
		byte[] request = response.getRequest();
		byte[] dataLengthInByte = MessageUtil.readMsg(69, 4, request);
		int dataLength = DataTrans.byteToInt(dataLengthInByte);
		if (dataLength >  0) {
			mPullRefreshListView.setMode(Mode.BOTH);
			
			byte[] orderDetailInByte = MessageUtil.readMsg(73, dataLength, request);
			String orderDetail = "";
			try {
				orderDetail = new String(orderDetailInByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String[] orderList = orderDetail.split("\\|");
			List<MsgBean> orderBeanList = new ArrayList<MsgBean>();
			for (String oneOrder : orderList) {
				MsgBean msgBean = new MsgBean();
				String[] orderSubItemList = oneOrder.split(",");
				String title = StringUtil.getArrayInfoByIndex(orderSubItemList, 2);
				String content = StringUtil.getArrayInfoByIndex(orderSubItemList, 3);
				String time = StringUtil.getArrayInfoByIndex(orderSubItemList, 4);
				
				msgBean.setMsgContent(content);
				msgBean.setMsgTitile(title);
				msgBean.setMsgTime(time);
				listBean.add(msgBean);
			}
			if ( listBean.size() >0) {
				adapter = new ListMsgItemAdapter(this , listBean);
				mPullRefreshListView.setAdapter(adapter);
				mPullRefreshListView.invalidate();
			} 
			ListView listView =(ListView) mPullRefreshListView.getRefreshableView();
			listView.setAdapter(adapter);
			if (mPullRefreshListView.getTag() != null) {
				listView.onRestoreInstanceState((Parcelable)mPullRefreshListView.getTag());
			}
			
		} else {
			// An empty page leaves the list as it is and turns off pull-up.
			mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		}
	}

	 

	

	@Override
	public void doSuccess(BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.TYPE_MSG_DOWNLOAD) {  
			
			showContent();	
			 // Both branches call onRefreshComplete before parsing so the pull header or footer is
			 // dismissed even when the parser shows nothing new.
			 if (refurbish_type ==0) {
				 mPullRefreshListView.onRefreshComplete();
				 parseUpBackInfoData(response); 
			 } 
				
			 if (refurbish_type ==1) {
				 mPullRefreshListView.onRefreshComplete();
				 parseDownBackInfoData(response);
			 }
		}
	}

	@Override
	public void doError(BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.TYPE_MSG_DOWNLOAD) { 
			mPullRefreshListView.onRefreshComplete();
			if (refurbish_type == 1) {
				// Undoes the advance made in onPullUpToRefresh; a failed pull-down needs no undo
				// because it always resets to 1.
				startIndex = startIndex - rownums;
			}
			showContent();
			ToastTool.showToastShort(this, response.getErrorMessage());
			
		}

	}
	
	@Override
	public int getContentViewResource() {
		return R.layout.activity_siteinfo_msg;
	}



	@Override
	public void doNet() {
	}



	@Override
	public void setListener() {
		
	}
	
}
