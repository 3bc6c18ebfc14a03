package com.dralero.ctsm;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.adapter.ListMsgAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.MsgBean;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.DataTrans;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MesssageMainActivity extends BaseActivity implements
		NetWorkListener {
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String userId = "";
	private int rownums = 10;
	private int startIndex = 1;
	private int refurbish_type = 0;
	List<MsgBean> info = new ArrayList<MsgBean>();
	ListMsgAdapter adapter;
	PullToRefreshListView xlistview_msg_main;
	Cursor mExpressCursorSingleUser;
	@Override
	protected void onResume() {
		super.onResume();
		// 获取消息并重新刷新至首页
		sendReq(userId, true);
		doGetHomeUserInfo(userId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("消息");
	}

	public void sendReq(String userId, boolean flag) {
		try {
			BaseResponse reqBean = new BaseResponse(
					NetmonitorManager.TYPE_MSG_DOWNLOAD_MAIN, flag) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			if (flag) {
				showLoading();
			}
			reqBean.setRequest(PackageUtil.buildGetMsgMain(userId));
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
	}

	public void doGetHomeUserInfo(String userId) {
		try {
			BaseResponse loginBeans = new BaseResponse(
					NetmonitorManager.PERSONAL_INFO_TYPE, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			loginBeans.setRequest(PackageUtil
					.buildPersonalInfoPackage(CTSMApplication.loginBeans.userId));
			NetmonitorManager.doNewWork(loginBeans, this, this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void initComponent() {
		userId = CTSMApplication.loginBeans.userId;
		xlistview_msg_main = (PullToRefreshListView) findViewById(R.id.xlistview_msg_main);
		xlistview_msg_main.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		xlistview_msg_main
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						sendReq(userId, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
		sendReq(userId, true);
		xlistview_msg_main
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView msg_type = (TextView) view
								.findViewById(R.id.tv_msg_type);
						TextView tv_user_icon_msg = (TextView) view
								.findViewById(R.id.tv_user_icon_msg);
						String type = msg_type.getText().toString();
						Intent it = new Intent(MesssageMainActivity.this,
							MessageItemActivity.class);

							if ("系统消息".equals(type)) {
								String personNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_SYSTEM_NUM");
								int numPerson = 0;
								if (!"".equals(personNum)) {
									numPerson = Integer.parseInt(personNum);
								}
								String totalNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM");
								int numTotal = 0;
								if (!"".equals(totalNum)) {
									numTotal = Integer.parseInt(totalNum);
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_SYSTEM_NUM", "");
								int newTotal = numTotal - numPerson;
								if (newTotal < 0) {
									newTotal = 0;
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM", newTotal
												+ "");
								tv_user_icon_msg.setVisibility(View.GONE);
								it.putExtra("type", "00");
								startActivity(it);
							}

							if ("业务消息".equals(type)) {
								String personNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_BUSINESS_NUM");
								int numPerson = 0;
								if (!"".equals(personNum)) {
									numPerson = Integer.parseInt(personNum);
								}
								String totalNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM");
								int numTotal = 0;
								if (!"".equals(totalNum)) {
									numTotal = Integer.parseInt(totalNum);
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_BUSINESS_NUM", "");
								int newTotal = numTotal - numPerson;
								if (newTotal < 0) {
									newTotal = 0;
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM", newTotal
												+ "");
								tv_user_icon_msg.setVisibility(View.GONE);
								it.putExtra("type", "01");
								startActivity(it);
							}

							if ("个人消息".equals(type)) {
								String personNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_PERSON_NUM");
								int numPerson = 0;
								if (!"".equals(personNum)) {
									numPerson = Integer.parseInt(personNum);
								}
								String totalNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM");
								int numTotal = 0;
								if (!"".equals(totalNum)) {
									numTotal = Integer.parseInt(totalNum);
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_PERSON_NUM", "");
								int newTotal = numTotal - numPerson;
								if (newTotal < 0) {
									newTotal = 0;
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM", newTotal
												+ "");
								tv_user_icon_msg.setVisibility(View.GONE);
								it.putExtra("type", "02");
								startActivity(it);
							}

							if ("投递通知".equals(type)) {
								String personNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_EXPRESS_NUM");
								int numPerson = 0;
								if (!"".equals(personNum)) {
									numPerson = Integer.parseInt(personNum);
								}
								String totalNum = PrefsUtil.get(
										MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM");
								int numTotal = 0;
								if (!"".equals(totalNum)) {
									numTotal = Integer.parseInt(totalNum);
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_EXPRESS_NUM", "");
								int newTotal = numTotal - numPerson;
								if (newTotal < 0) {
									newTotal = 0;
								}
								PrefsUtil.set(MesssageMainActivity.this,
										"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM", newTotal
												+ "");
								tv_user_icon_msg.setVisibility(View.GONE);
								it.putExtra("type", "03");
								startActivity(it);
							}
					}
				});
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_siteinfo_msg_main;
	}

	public void parseBackData(BaseResponse response) {
		byte[] msg = response.getRequest();
		byte[] msgBodyLengthInByte = MessageUtil.readMsg(69, 4,
				msg);
		int msgBodyLength = DataTrans.byteToInt(msgBodyLengthInByte);
		if (msgBodyLength > 0) {
			info.clear();
			byte[] orderDetailInByte = MessageUtil.readMsg(
					73, msgBodyLength, msg);
			String orderDetail = "";
			try {
				orderDetail = new String(orderDetailInByte, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String[] array = orderDetail.split("\\|");
			if (array.length > 0) {
				String[] itemInfoArray;
				for (int i = 0; i < array.length; i++) {
					String item = array[i];
					itemInfoArray = item.split(",");
					String msgType = StringUtil.getArrayInfoByIndex(
							itemInfoArray, 0);
					String msgTitle = StringUtil.getArrayInfoByIndex(
							itemInfoArray, 1);
					String msgContent = StringUtil.getArrayInfoByIndex(
							itemInfoArray, 2);
					String msgTime = StringUtil.getArrayInfoByIndex(
							itemInfoArray, 3);
					StringUtil.getArrayInfoByIndex(
							itemInfoArray, 4);
					MsgBean itemBean = new MsgBean();
					itemBean.setMsgContent(msgContent);
					itemBean.setMsgTime(msgTime);
					itemBean.setMsgTitile(msgTitle);
					itemBean.setMsgType(msgType);
					info.add(itemBean);
				}
			}
			adapter = new ListMsgAdapter(this, info);
			xlistview_msg_main.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			showEmptyTip("暂无消息");
		}
	}
	private PullToRefreshListView mPullRefreshListView;
	private EmptyDataAdapter dataAdapter;

	private void showEmptyTip(String string) {
		dataAdapter = new EmptyDataAdapter(this, string, getWindowManager(),
				0);
		xlistview_msg_main.setAdapter(dataAdapter);
	}

	public void parseHomeUserInfo(BaseResponse response) {
		byte[] backInfo = response.getRequest();
		byte[] sizeInByte = MessageUtil.readMsg(149,
				4, backInfo);
		int size = Integer.parseInt(
				DataConverter.bytesToHexString(sizeInByte), 16);
		if (size > 0) {
			String requestInfo = PackageUtil.readField(153, size, backInfo);
			String[] arrayInfo = requestInfo.split("\\|");
			int num = 0;
			for (int i = 0; i < arrayInfo.length; i++) {
				String item = arrayInfo[i];
				String[] itemArray = item.split(",");
				String type = StringUtil.getArrayInfoByIndex(itemArray, 0);
				String Msgnum = StringUtil.getArrayInfoByIndex(itemArray, 1);
				
				int msgNum = 0;
				try {
					msgNum = Integer.parseInt(Msgnum);
				} catch (Exception e) {

				}
				num += msgNum;
				
				if ("00".equals(type)) {
					PrefsUtil.set(CTSMApplication.getInstance(),
							"Cst.PN_HOME_MSG_TYPE_SYSTEM_NUM", Msgnum);
				}
				if ("01".equals(type)) {
					PrefsUtil.set(CTSMApplication.getInstance(),
							"Cst.PN_HOME_MSG_TYPE_BUSINESS_NUM", Msgnum);
				}
				if ("02".equals(type)) {
					PrefsUtil.set(CTSMApplication.getInstance(),
							"Cst.PN_HOME_MSG_TYPE_PERSON_NUM", Msgnum);
				}
			}
			PrefsUtil.set(CTSMApplication.getInstance(),
					"Cst.PN_HOME_MSG_TYPE_TOTAL_NUM", num + "");
			String msgNum = PrefsUtil.get(this, "Cst.PN_HOME_MSG_TYPE_TOTAL_NUM");
			if (!"".equals(msgNum) && !"0".equals(msgNum)) {
				setTitle("消息(" + msgNum + ")");
			}
			if ("".equals(msgNum) || "0".equals(msgNum)) {
				setTitle("消息(0)");
			}
		}
	}

	@Override
	public void doSuccess(com.dralero.ctsm.base.BaseResponse response) {
		if (response.getRequestType() == NetmonitorManager.TYPE_MSG_DOWNLOAD_MAIN) {
			showContent();
			xlistview_msg_main.onRefreshComplete();
			parseBackData(response);
		}
		if (response.getRequestType() == NetmonitorManager.PERSONAL_INFO_TYPE) {
			parseHomeUserInfo(response);
		}
	}

	@Override
	public void doError(BaseResponse response) {
		xlistview_msg_main.onRefreshComplete();
		showContent();
		if (response.getRequestType() == NetmonitorManager.TYPE_MSG_DOWNLOAD_MAIN) {
			xlistview_msg_main.onRefreshComplete();
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
	}

	@Override
	public void doNet() {
	}
}
