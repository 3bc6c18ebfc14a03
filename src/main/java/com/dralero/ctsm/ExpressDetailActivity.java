/*
 * Shows the detail of one parcel record. On every resume it asks the server for the record named
 * by the intent extras "expressId" and "detailType", parses the pipe- and comma-separated reply,
 * caches it through DatabaseHelper and renders it in showInfo. Resend requests use the same
 * NetmonitorManager.doNewWork path. Both request types come back in doSuccess or doError, which
 * branch on getRequestType. When connectivity changes, setNetState renders the cached row or shows
 * the reload panel, and each successful parse or resend posts a comma-joined summary string on the
 * default EventBus.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.ExpressDetail;
import com.dralero.ctsm.socket.DataTrans;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.net.NetEvent;
import com.dralero.ctsm.view.CustomProgressFailDialog;
import com.dralero.ctsm.view.CustomProgressSuccessDialog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;

public class ExpressDetailActivity extends BaseActivity implements
		NetWorkListener, View.OnClickListener {

	TextView tv_express_site_name, tv_express_id, tv_express_inner_id,
			tv_express_phone;
	TextView tv_kuwei_info, tv_location;
	TextView tv_express_status;
	TextView tv_express_receiver_time;
	TextView tv_last_resend_time;
	TextView tv_finish_time, tv_finish_desc;
	ImageView img_status;
	LinearLayout layout_last_send_info;
	TextView tv_express_status_desc;
	TextView tv_seperate;
	RelativeLayout layout_make_phone, layout_finish_time;
	Button btn_express_modify, btn_express_resend;
	TextView tv_location_separate;
	LinearLayout layout_no_network_reload;
	LinearLayout layout_express_detail;
	LinearLayout layout_express_detail_btn;
	TextView tv_express_type, tv_express_type_desc;

	Button btn_info_reload;
	ImageView img_make_phone, img_make_phone_site;

	TextView tv_express_phone_site;
	View layout_make_phone_site_line;
	RelativeLayout layout_make_phone_site;
	CustomProgressSuccessDialog customProgressSuccessDialog;
	CustomProgressFailDialog customProgressFailDialog;

	/**
	 * These fields are filled from the last parsed detail by sendEventBusInfo and read by sendMsg
	 * to build the broadcast; smsState is also forced by sendEventBusSMS.
	 */
	private String expressid = "";
	private String phone = "";
	private String smsState = "";
	private String kuWei = "";
	private String address = "";
	View layout_qry_before;
	TextView tv_desc;
	private String expressStatu;

	/**
	 * type and peisongType are forwarded unchanged as extras to ExpressDetailModifyActivity when
	 * the modify button is tapped.
	 */
	String type = "";
	String peisongType = "";
	String expressReceivedType = "";

	String expressWaitTakeTYpe = ""; // 待取件

	/**
	 * Comes from the intent in initComponent and is the first argument of both the detail request
	 * and the resend request.
	 */
	String detailType = "";
	String siteId = "";
	String userId = "";

	String siteIsOpen = "";

	/**
	 * Internal record id from the intent. It is the key for the server requests, for the database
	 * cache and for internalExpressId, and it is the first field of the broadcast string.
	 */
	String expressInnerId = "";

	/**
	 * Set only by the reload button, so that a non-network error on that retry also shows a toast;
	 * doError clears it after the toast.
	 */
	boolean flag = false;

	DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(this);

	/**
	 * True while the activity is paused or stopped. Both result dialogs are shown only when it is
	 * false, so a reply that arrives in the background opens no dialog.
	 */
	boolean stopFlag = false;

	@Override
	public void onClick(View v) {
		// The header back view is handled here but is not registered in setListener, so its
		// listener must be attached elsewhere.
		switch (v.getId()) {
		case R.id.layout_make_phone:
			// Dials whatever text showInfo last wrote, so an empty reply field leaves the earlier
			// text in place.
			showMakePhone(tv_express_phone.getText().toString());
			break;
		case R.id.layout_make_phone_site:
			showMakePhone(tv_express_phone_site.getText().toString());
			break;
		case R.id.btn_express_modify:
			MobclickAgent.onEvent(this, "mingxi_btn_xiugaiyundan");
			Intent it = new Intent(ExpressDetailActivity.this,
					ExpressDetailModifyActivity.class);
			// The key names cross over: "expressInnerId" carries the displayed waybill number and
			// "expressId" carries the internal id. The receiving screen must read them under
			// exactly these keys.
			it.putExtra("expressInnerId", tv_express_id.getText().toString());
			it.putExtra("type", type);
			it.putExtra("peisongType", peisongType);
			it.putExtra("detailType", detailType);
			it.putExtra("expressId", expressInnerId);
			it.putExtra("express_status", tv_express_status.getText().toString());
			startActivity(it);
			break;
		case R.id.btn_express_resend:
			MobclickAgent.onEvent(this, "mingxi_btn_chongfa");
			String info = tv_express_phone.getText().toString();
			// Checks the phone text currently shown rather than the cached bean. An empty number
			// stops the resend before any request or loading overlay.
			if ("".equals(info)) {
				ToastTool.showToastShort(ExpressDetailActivity.this, "手机号码不能为空");
				break;
			}
			doReSendCOde(detailType, expressInnerId);
			break;
		case R.id.btn_info_reload:
			// Hides the reload panel before refetching. If the retry fails again, doError shows it
			// again.
			layout_no_network_reload.setVisibility(View.GONE);
			flag = true;
			doGetExpressDetailInfo(detailType, expressInnerId);
			break;
		case R.id.tv_header_back:
			// While the loading overlay is up, back only dismisses it, matching onKeyDown.
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				showContent(); 
			} else {
				finish();
			} 
			break;
		default:
			break;
		}
	}

	@Override 
	public void initComponent() {
		setTitle("运单详情");
		// Cleared here and again in onResume so dialogs can show once the screen is active.
		stopFlag = false;
		tv_express_site_name = (TextView) findViewById(R.id.tv_express_site_name);
		tv_express_phone_site = (TextView) findViewById(R.id.tv_express_phone_site);
		tv_express_id = (TextView) findViewById(R.id.tv_express_id);
		tv_express_inner_id = (TextView) findViewById(R.id.tv_express_inner_id);
		tv_express_phone = (TextView) findViewById(R.id.tv_express_phone);
		tv_kuwei_info = (TextView) findViewById(R.id.tv_kuwei_info);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_express_status = (TextView) findViewById(R.id.tv_express_status);
		tv_express_status_desc = (TextView) findViewById(R.id.tv_express_status_desc);
		tv_express_receiver_time = (TextView) findViewById(R.id.tv_express_receiver_time);
		tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);
		tv_finish_desc = (TextView) findViewById(R.id.tv_finish_desc);
		img_status = (ImageView) findViewById(R.id.img_status);
		layout_last_send_info = (LinearLayout) findViewById(R.id.layout_last_send_info);
		layout_make_phone_site_line = findViewById(R.id.layout_make_phone_site_line);

		tv_seperate = (TextView) findViewById(R.id.tv_seperate);

		layout_make_phone = (RelativeLayout) findViewById(R.id.layout_make_phone);
		layout_finish_time = (RelativeLayout) findViewById(R.id.layout_finish_time);

		btn_express_modify = (Button) findViewById(R.id.btn_express_modify);
		btn_express_resend = (Button) findViewById(R.id.btn_express_resend);
		tv_last_resend_time = (TextView) findViewById(R.id.tv_last_resend_time);

		tv_location_separate = (TextView) findViewById(R.id.tv_location_separate);
		layout_no_network_reload = (LinearLayout) findViewById(R.id.layout_no_network_reload);
		layout_express_detail = (LinearLayout) findViewById(R.id.layout_express_detail);

		layout_express_detail_btn = (LinearLayout) findViewById(R.id.layout_express_detail_btn);
		btn_info_reload = (Button) findViewById(R.id.btn_info_reload);
		img_make_phone = (ImageView) findViewById(R.id.img_make_phone);
		img_make_phone_site = (ImageView) findViewById(R.id.img_make_phone_site);
		layout_make_phone_site = (RelativeLayout) findViewById(R.id.layout_make_phone_site);
		tv_express_type = (TextView) findViewById(R.id.tv_express_type);
		tv_express_type_desc = (TextView) findViewById(R.id.tv_express_type_desc);
		layout_qry_before = (LinearLayout) findViewById(R.id.layout_qry_before);
		tv_desc = (TextView) findViewById(R.id.tv_desc);

		userId = CTSMApplication.loginBeans.userId;
		// The fetch started in onResume needs these two extras, so they must be read before any
		// request is made.
		expressInnerId = getIntent().getStringExtra("expressId");
		detailType = getIntent().getStringExtra("detailType");

		// The success dialog is built once and reused. The failure dialog is built again on each
		// error because its text comes from the response.
		customProgressSuccessDialog = new CustomProgressSuccessDialog(this,
				"发送成功");
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopFlag = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopFlag = true;
	}

	@Override
	public void setListener() {
		btn_express_modify.setOnClickListener(this);
		btn_express_resend.setOnClickListener(this);
		layout_make_phone.setOnClickListener(this);
		btn_info_reload.setOnClickListener(this);
		layout_make_phone_site.setOnClickListener(this);
	}

	/**
	 * Builds an anonymous BaseResponse tagged TYPE_GET_EXPRESS_DETAIL whose parsingData does
	 * nothing. The raw reply is parsed later by doParseDetailBack from response.getRequest() when
	 * doSuccess sees this type.
	 */
	public void doGetExpressDetailInfo(String type, String expressInnerId) {
		try {
			BaseResponse reqBean = new BaseResponse(
					NetmonitorManager.TYPE_GET_EXPRESS_DETAIL, true) {

				@Override
				protected void parsingData(byte[] response) {

				}
			};
			// The title is set before showLoading so the overlay appears with the right text.
			setProcessTitle("加载中...");
			showLoading();
			reqBean.setRequest(PackageUtil.buildGetExpressDetailInfo(type,
					expressInnerId));
			// The activity is passed as both context and listener, so the reply arrives in
			// doSuccess or doError.
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			// Any exception here is only printed, and no error callback follows from this method.
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as doGetExpressDetailInfo with TYPE_RESEND_CODE. onClick passes detailType as
	 * siteType.
	 */
	public void doReSendCOde(String siteType, String expressInnerId) {
		try {
			BaseResponse reqBean = new BaseResponse(
					NetmonitorManager.TYPE_RESEND_CODE, true) {

				@Override
				protected void parsingData(byte[] response) {

				}
			};
			setProcessTitle("发送中...");
			showLoading();
			reqBean.setRequest(PackageUtil.buildResendCode(siteType,
					expressInnerId));
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_express_detail;
	}

	@Override
	protected void onResume() {
		// Refetches each time the screen returns to the foreground, including after the modify
		// screen closes, so the view is rebuilt from the newest reply.
		super.onResume();

		doGetExpressDetailInfo(detailType, expressInnerId);
		stopFlag = false;

	}

	public void doParseDetailBack(byte[] response) {
		// A successful reply replaces any offline banner or reload panel with the detail layout
		// before parsing starts.
		no_network_rl.setVisibility(View.GONE);
		layout_express_detail.setVisibility(View.VISIBLE);
		layout_express_detail_btn.setVisibility(View.VISIBLE);
		layout_no_network_reload.setVisibility(View.GONE);

		// The body length is a 4-byte field at offset 69. The body starts right after it at 73 (69
		// + 4). For example, a decoded length of 120 makes bytes 73 through 192 the text.
		byte[] msgBodyLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgBodyLength = DataTrans.byteToInt(msgBodyLengthInByte);


		byte[] orderDetailInByte = MessageUtil.readMsg(73, msgBodyLength,
				response);

		String backInfo = "";
		try {
			// If decoding fails, backInfo stays empty and the whole render and cache step is
			// skipped.
			backInfo = new String(orderDetailInByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (!"".equals(backInfo)) {
			// The pipe is escaped because split takes a regular expression. Only segment 0 is
			// used.
			String[] orderList = backInfo.split("\\|");

			String expresDetailinfo = StringUtil.getArrayInfoByIndex(orderList,
					0);// 详情信息
			if (!"".equals(expresDetailinfo)) {
				// Positions 0 to 14 map one to one onto bean fields. A value that itself contains
				// a comma would shift every later position.
				String[] arrayDetail = expresDetailinfo.split(",");

				ExpressDetail beanDetail = new ExpressDetail();
				beanDetail.siteType = StringUtil.getArrayInfoByIndex(
						arrayDetail, 0);
				beanDetail.siteName = StringUtil.getArrayInfoByIndex(
						arrayDetail, 1);
				beanDetail.expressId = StringUtil.getArrayInfoByIndex(
						arrayDetail, 2);
				beanDetail.phone = StringUtil.getArrayInfoByIndex(arrayDetail,
						3);
				beanDetail.sitePhone = StringUtil.getArrayInfoByIndex(
						arrayDetail, 4);
				beanDetail.kuwei = StringUtil.getArrayInfoByIndex(arrayDetail,
						5);
 				beanDetail.location = StringUtil.getArrayInfoByIndex(
						arrayDetail, 6);
 				beanDetail.deliverType = StringUtil.getArrayInfoByIndex(
						arrayDetail, 7);
 				beanDetail.status = StringUtil.getArrayInfoByIndex(arrayDetail,
						8);

 				beanDetail.receiver_time = StringUtil.getArrayInfoByIndex(
						arrayDetail, 9);
				beanDetail.finish_time = StringUtil.getArrayInfoByIndex(
						arrayDetail, 10);
				beanDetail.msg_send_status = StringUtil.getArrayInfoByIndex(
						arrayDetail, 11);
				beanDetail.msgSendTime = StringUtil.getArrayInfoByIndex(
						arrayDetail, 12);
   				beanDetail.overTimeFlag = StringUtil.getArrayInfoByIndex(
						arrayDetail, 13);
				beanDetail.overTimeRemark = StringUtil.getArrayInfoByIndex(
						arrayDetail, 14);
				// The id comes from the activity rather than the reply, so the cached row is
				// stored under the same key that setNetState and doError look up.
				beanDetail.internalExpressId = expressInnerId;

				// The cache is written before rendering and broadcasting, so offline views read
				// exactly what was last shown.
				dbHelper.inserOrUpdateExpressDetail(beanDetail);

				showInfo(beanDetail);

				sendEventBusInfo(beanDetail);
			}
		}

	}

	private void sendEventBusInfo(ExpressDetail beanDetail) {
		// expressid receives the waybill number, but sendMsg puts expressInnerId in the first slot
		// instead.
		expressid = beanDetail.expressId;
		phone = beanDetail.phone;
		smsState = beanDetail.msg_send_status;
		kuWei = beanDetail.kuwei;
		address = beanDetail.location;
		expressStatu = beanDetail.status;
		sendMsg();
	}

	private void sendMsg() {
		Message.obtain();
		// Produces six comma-separated fields in a fixed order: inner id, phone, SMS state, kuwei,
		// location, status. For example, "X1,P,0,K,L,S". Subscribers split on commas, so a
		// location containing a comma adds extra fields.
		String msg = expressInnerId + "," + phone + "," + smsState + ","
				+ kuWei + "," + address + "," + expressStatu;
		EventBus.getDefault().post(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 显示更新
	 * 
	 * @param beanDetail
	 */
	public void showInfo(ExpressDetail beanDetail) {

		// This flag picks the branch below and later chooses the finish-time label.
		boolean isFinish = StringUtil.isExpressFinish(beanDetail.status);

		StringUtil.isExpressInProcess(beanDetail.status);

		// The finished branch hides the action buttons and shows the finish-time row. The other
		// branch shows both buttons and picks the resend label from the status code.
		if (isFinish) {// 完成（签收、退件）
			// 隐藏取件按钮、
			hideAllButton();

			if (!TextUtils.isEmpty(beanDetail.status)) {
				tv_express_status.setText(beanDetail.status);
				tv_express_status_desc.setText(ExpressTypeUtils
						.getExpressType(beanDetail.status));
			}

			layout_finish_time.setVisibility(View.VISIBLE);
			if (beanDetail.finish_time != null
					&& !"".equals(beanDetail.finish_time)) {
				tv_finish_time.setText(TimeFormator
						.getReadableTime(beanDetail.finish_time));
			}
		} else {
			// 显示出修改运单，重发取件码
			btn_express_modify.setVisibility(View.VISIBLE);
			btn_express_resend.setVisibility(View.VISIBLE);
			tv_seperate.setVisibility(View.GONE);

			// Statuses 0031 and 0005 get the send label, while 0006, 0001 and 0002 get the resend
			// label. Any other code keeps the button's earlier text.
			if ("0031".equals(beanDetail.status)) {
				showAllPeiSong();
				btn_express_resend.setText("发送取件码");
			}

			if ("0006".equals(beanDetail.status)) {
				showAllZiTi();
				btn_express_resend.setText("重发取件码");
			}

			if ("0001".equals(beanDetail.status)) {
				showAllZiTi();
				btn_express_resend.setText("重发取件码");
			}
			if ("0002".equals(beanDetail.status)) {
				showAllZiTi();
				btn_express_resend.setText("重发取件码");
			}
			if ("0005".equals(beanDetail.status)) {
				showAllPeiSong();
				btn_express_resend.setText("发送取件码");
			}
			layout_finish_time.setVisibility(View.GONE);

			// 自提
			 showAllZiTi();

			if (!TextUtils.isEmpty(beanDetail.status)) {
				tv_express_status.setText(beanDetail.status);
				tv_express_status_desc.setText(ExpressTypeUtils
						.getExpressType(beanDetail.status));
			}

  			// With overTimeFlag "2" and a non-empty remark, the description gets the day count
  			// appended. A remark of "3" gives the type text + "(逾期3天)". Flag "0" restores the
  			// plain text, and flag "1" changes nothing shown.
  			if (beanDetail.overTimeFlag != null
					&& !"0".equals(beanDetail.overTimeFlag)) {

 				if ("1".equals(beanDetail.overTimeFlag)) {
					String overTimeRemark = beanDetail.overTimeRemark;
				}

  				if ("2".equals(beanDetail.overTimeFlag)
						&& beanDetail.overTimeRemark != null
						&& !"".equals(beanDetail.overTimeRemark)) {
  					tv_express_status_desc
							.setText(ExpressTypeUtils
									.getExpressType(beanDetail.status)
									+ "("
									+ "逾期"
									+ beanDetail.overTimeRemark
									+ "天"
									+ ")");
				}
			}
  			if (beanDetail.overTimeFlag != null
					&& "0".equals(beanDetail.overTimeFlag)) {
  				tv_express_status_desc.setText(ExpressTypeUtils
						.getExpressType(beanDetail.status));
			}

 		}

		// Each text view is overwritten only when its value is non-empty. An empty field keeps
		// whatever was shown before, either from an earlier render or from the layout.
		if (!TextUtils.isEmpty(beanDetail.siteName)) {
			tv_express_site_name.setText(beanDetail.siteName);
		}

		if (!TextUtils.isEmpty(beanDetail.expressId)) {
			tv_express_id.setText(beanDetail.expressId);
		}

		if (!TextUtils.isEmpty(beanDetail.internalExpressId)) {
			tv_express_inner_id.setText(beanDetail.internalExpressId);
		}

		if (!TextUtils.isEmpty(beanDetail.phone)) {
			tv_express_phone.setText(beanDetail.phone);
		}

		if (!TextUtils.isEmpty(beanDetail.sitePhone)) {
			tv_express_phone_site.setText(beanDetail.sitePhone);
		}

		if (!TextUtils.isEmpty(beanDetail.kuwei)) {
			tv_kuwei_info.setText(beanDetail.kuwei);
		}

		if (!TextUtils.isEmpty(beanDetail.location)) {
			tv_location.setText(beanDetail.location);
		}

  		if (!TextUtils.isEmpty(beanDetail.deliverType)) {
			tv_express_type_desc.setText(ExpressTypeUtils
					.getExpressDeliverTypeDesc(beanDetail.deliverType));
		}

		// Taken together, these checks leave the separator visible only when both location and
		// kuwei are non-empty. If location is empty, or kuwei is empty while location is set, it
		// ends up hidden.
		if (beanDetail.location == null || "".equals(beanDetail.location)) {
			tv_location_separate.setVisibility(View.GONE);
		}

		if (beanDetail.location != null && beanDetail.location.length() > 0) {
			tv_location_separate.setVisibility(View.VISIBLE);
		}

		if ((beanDetail.kuwei == null || "".equals(beanDetail.kuwei))
				&& (beanDetail.location != null && beanDetail.location.length() > 0)) {
			tv_location_separate.setVisibility(View.GONE);
		}

		if ((beanDetail.kuwei == null || "".equals(beanDetail.kuwei))
				&& (beanDetail.location == null || "".equals(beanDetail.location))) {
			tv_location_separate.setVisibility(View.GONE);
		}

		if ((beanDetail.kuwei != null || !"".equals(beanDetail.kuwei))
				&& (beanDetail.location == null && "".equals(beanDetail.location))) {
			tv_location_separate.setVisibility(View.GONE);
		}

		// This method only hides the call icons and never shows them again, so once hidden they
		// stay hidden for later renders in this screen.
		if (beanDetail.phone == null || "".equals(beanDetail.phone)) {
			img_make_phone.setVisibility(View.GONE);
		}
		if (beanDetail.sitePhone == null || "".equals(beanDetail.sitePhone)) {
			img_make_phone_site.setVisibility(View.GONE);
		}

		// Both times are formatted even when empty. The behaviour for empty input rests on
		// TimeFormator.
		tv_last_resend_time.setText(TimeFormator
				.getReadableTime(beanDetail.msgSendTime));

		tv_express_receiver_time.setText(TimeFormator
				.getReadableTime(beanDetail.receiver_time));

		if (beanDetail.finish_time != null && !"".equals(beanDetail.finish_time)) {
			tv_finish_time.setText(TimeFormator
					.getReadableTime(beanDetail.finish_time));
		}

		// The label helpers here are the capital-I variants, not isExpressFinish. If both matched,
		// the back label would win because it runs last.
		if (isFinish) {
			if (StringUtil.IsExpressFinish(beanDetail.status)) {
				tv_finish_desc.setText("签收时间");
			}
			if (StringUtil.IsExpressBack(beanDetail.status)) {
				tv_finish_desc.setText("退件时间");
			}
		}

		// The icon is chosen by SMS state: "0" and "1" share one drawable, while "2" and "3" each
		// have their own. Other values leave the icon unchanged.
		if ("0".equals(beanDetail.msg_send_status)
				|| "1".equals(beanDetail.msg_send_status)) {
			img_status.setImageResource(R.drawable.jies_icon_xjfsz);
			img_status.setVisibility(View.VISIBLE);
		}

		if ("3".equals(beanDetail.msg_send_status)) {
			img_status.setImageResource(R.drawable.jies_icon_xjfs);
			img_status.setVisibility(View.VISIBLE);
		}

		if ("2".equals(beanDetail.msg_send_status)) {
			img_status.setImageResource(R.drawable.jies_icon_xjsb);
			img_status.setVisibility(View.VISIBLE);
		}

		String siteType = beanDetail.siteType;

		// For site type "002", the site phone row is removed and the buttons are hidden, except
		// when the status is 0041.
		if ("002".equals(siteType)) {
			layout_make_phone_site_line.setVisibility(View.GONE);
			layout_make_phone_site.setVisibility(View.GONE);
			if (!"0041".equals(beanDetail.status)) {
				hideAllButton();
			}
		}

		// Runs last, so it overrides the earlier choices. For 0001, 0003 and 0004 the resend
		// button and the SMS icon are hidden even after the unfinished branch showed them.
		if ("0001".equals(beanDetail.status) || "0003".equals(beanDetail.status)
				|| "0004".equals(beanDetail.status)) {
			img_status.setVisibility(View.GONE);
			btn_express_resend.setVisibility(View.GONE);
		}
	}

	/**
	 * Also shows the finish-time and separator views, so this method serves as the finished-state
	 * layout and not only as a button toggle.
	 */
	public void hideAllButton() {
		btn_express_modify.setVisibility(View.GONE);
		btn_express_resend.setVisibility(View.GONE);
		tv_last_resend_time.setVisibility(View.GONE);
		layout_last_send_info.setVisibility(View.GONE);
		tv_finish_time.setVisibility(View.VISIBLE);
		tv_finish_desc.setVisibility(View.VISIBLE);
		tv_seperate.setVisibility(View.VISIBLE);
	}

	public void showModifyAndResend() {
		btn_express_modify.setVisibility(View.VISIBLE);
		btn_express_resend.setVisibility(View.VISIBLE);
		tv_last_resend_time.setVisibility(View.GONE);
		layout_last_send_info.setVisibility(View.GONE);
		tv_finish_time.setVisibility(View.GONE);
		tv_finish_desc.setVisibility(View.GONE);
		tv_seperate.setVisibility(View.GONE);
	}

	/**
	 * Its body is the same as showAllZiTi. Callers set the resend label themselves.
	 */
	public void showAllPeiSong() { 
		btn_express_modify.setVisibility(View.VISIBLE);
		btn_express_resend.setVisibility(View.VISIBLE);
		layout_last_send_info.setVisibility(View.GONE);
	}

	public void showAllZiTi() { 
		btn_express_modify.setVisibility(View.VISIBLE);
		btn_express_resend.setVisibility(View.VISIBLE);
		layout_last_send_info.setVisibility(View.GONE);
	}

	/**
	 * EventBus calls this on the main thread for each NetEvent, so the view changes in setNetState
	 * are safe to make directly.
	 */
	@Override
	public void onEventMainThread(NetEvent event) {
		setNetState(event.isNet());

	}

	@Override
	public void setNetState(boolean netState) {
		// The cached row is read first so both branches can decide between the cached detail and
		// the reload panel.
		ExpressDetail expressDetail = dbHelper
				.getExpressDetail(expressInnerId);

		if (!netState) {
			// Offline with a cached row, the offline banner is shown together with the cached
			// detail. Offline with no row, only the reload panel is shown.
			if (expressDetail != null && no_network_rl != null) {
				no_network_rl.setVisibility(View.VISIBLE);
				layout_express_detail.setVisibility(View.VISIBLE);
				layout_express_detail_btn.setVisibility(View.VISIBLE);
				layout_no_network_reload.setVisibility(View.GONE);
				showInfo(expressDetail);
			}
			if (expressDetail == null && no_network_rl != null) {
				no_network_rl.setVisibility(View.GONE);
				layout_express_detail.setVisibility(View.GONE);
				layout_express_detail_btn.setVisibility(View.GONE);
				layout_no_network_reload.setVisibility(View.VISIBLE);
			}
		}

		// Coming back online hides the banner and re-renders the cache, but it starts no new
		// request. A fresh fetch happens only in onResume or on reload.
		if (netState) {
			no_network_rl.setVisibility(View.GONE);
			layout_express_detail.setVisibility(View.VISIBLE);
			layout_express_detail_btn.setVisibility(View.VISIBLE);
			layout_no_network_reload.setVisibility(View.GONE);
			if (expressDetail != null) {
				showInfo(expressDetail);
			}

		}

	}

	@Override
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_GET_EXPRESS_DETAIL == response
				.getRequestType()) {
			// Dismisses the loading overlay before parsing, so a parse that renders nothing still
			// leaves the screen usable.
			showContent();
			doParseDetailBack(response.getRequest());
		}

		if (NetmonitorManager.TYPE_RESEND_CODE == response.getRequestType()) {

			showContent();
			// Updates the last-send row and the icon locally with the current time instead of
			// refetching. The icon uses the same drawable as SMS state "0" and "1".
			layout_last_send_info.setVisibility(View.VISIBLE);
			tv_last_resend_time.setText(TimeFormator.getCurrentTime());
			img_status.setImageResource(R.drawable.jies_icon_xjfsz);
			img_status.setVisibility(View.VISIBLE);
			sendEventBusSMS();

			if (customProgressSuccessDialog != null && !stopFlag) {
				customProgressSuccessDialog.show();
			}

			// The dismiss is scheduled 500 ms later whether or not the dialog was shown.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (customProgressSuccessDialog != null) {
						customProgressSuccessDialog.dismiss();
					}
				}
			}, 500);

		}
	}

	private void sendEventBusSMS() {
		// Forces state "0" so the broadcast matches the icon just set. Every other field still
		// comes from the last parsed detail.
		smsState = "0";
		sendMsg();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键
		// Returning true consumes the back key, so the default finish happens only through the
		// explicit finish call.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (loadingLayout.getVisibility() == View.VISIBLE) {
				showContent();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doError(BaseResponse response) {
		if (NetmonitorManager.TYPE_GET_EXPRESS_DETAIL == response
				.getRequestType()) {

			showContent();

			// Network-failure texts produce a toast. The reload panel replaces the detail only
			// when nothing is cached, so a cached view stays on screen.
			if (response.getErrorMessage().equals("网络连接异常，请检查您的网络！")
					|| response.getErrorMessage().equals("网络请求失败，请检查您的网络！")
					|| response.getErrorMessage().equals("网络连接异常，请检查您的网络！")) {

				ToastTool.showToastShort(ExpressDetailActivity.this,
						response.getErrorMessage());

				ExpressDetail expressDetail = dbHelper
						.getExpressDetail(expressInnerId);

				if (expressDetail == null) {

					no_network_rl.setVisibility(View.GONE);
					layout_express_detail.setVisibility(View.GONE);
					layout_express_detail_btn.setVisibility(View.GONE);
					layout_no_network_reload.setVisibility(View.VISIBLE);

				}
			} else {

				// Any other error text is shown in the query panel, and the detail and reload
				// views are hidden.
				tv_desc.setText(response.getErrorMessage());
				layout_qry_before.setVisibility(View.VISIBLE);
				no_network_rl.setVisibility(View.GONE);
				layout_express_detail.setVisibility(View.GONE);
				layout_express_detail_btn.setVisibility(View.GONE);
				layout_no_network_reload.setVisibility(View.GONE);
				if (flag) {
					ToastTool.showToastShort(ExpressDetailActivity.this,
							"网络请求失败，请检查您的网络！");
					flag = false;
				}
			}
		}

		if (NetmonitorManager.TYPE_RESEND_CODE == response.getRequestType()) {

			showContent();
			// Rebuilt on every resend error so the dialog shows this response's message.
			customProgressFailDialog = new CustomProgressFailDialog(this,
					response.getErrorMessage());

			// When this condition holds, only a toast is shown. Otherwise the fail dialog appears
			// if it is not already showing and the screen is active, and it is dismissed after
			// 1000 ms.
			if (response.getErrorMessage() == "网络连接异常，请检查您的网络！"
					|| response.getErrorMessage() == "网络请求失败，请检查您的网络！"
					|| response.getErrorMessage() == "网络连接异常，请检查您的网络！") {
				ToastTool.showToastShort(ExpressDetailActivity.this,
						response.getErrorMessage());

			} else {

				if (customProgressFailDialog != null
						&& !customProgressFailDialog.dlg.isShowing()
						&& !stopFlag) {
					customProgressFailDialog.show();
				}

				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (customProgressFailDialog != null) {
							customProgressFailDialog.dismiss();
						}
					}
				}, 1000);
			}
		}
	}

	/**
	 * The override is empty, so calls to it have no effect on this screen.
	 */
	@Override
	public void doNet() {

	}
}
