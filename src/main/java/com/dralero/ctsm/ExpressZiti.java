/*
 * Shows a courier's self-pickup batches and drives their delivery to a site. The list merges
 * batches counted from the local t_express_in table (status '4', grouped by batch) with refused
 * batches fetched page by page from the server. parseCursorToList rebuilds the merged list and
 * adapter whenever either side changes, including from the onEventMainThread handlers. Confirming
 * a status-4 batch first requests a new batch id, then doExpressUpload reads the batch's local
 * rows and submits them in groups of five, and sendNum counts replies until the last one clears
 * the local batch and reports failures; confirming a refused (status 3) batch sends one resend
 * request instead. Fields such as status, batchIdInfo, siteIdInfo and totalExpressNum carry each
 * flow's context from request to reply handler, so they must be set before the request goes out.
 */
package com.dralero.ctsm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.EmptyDataAdapterZiTi;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.ExpressResuseInfo;
import com.dralero.ctsm.bean.ExpressSiteRefuseBeans;
import com.dralero.ctsm.bean.ExpressWaitSend;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.PersonalInfoBeans;
import com.dralero.ctsm.bean.ReQryInfo;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.dbBean.ExpressListItemBean;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.zbar.CameraScannerExpressActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpressZiti extends BaseActivity implements NetWorkListener {

	@Override
	public int getContentViewResource() {
		return R.layout.express_ziti_activity;
	}

	Button btn_express_received_in;

	/**
	 * Pull-to-refresh list whose tag holds the saved scroll state of its inner ListView, written
	 * before leaving or paging and read back after each rebuild.
	 */
	PullToRefreshListView xlistview_express_ziti;
	ExpressInDao expressInDao;
	/**
	 * Batches built from the local grouped cursor; cleared and refilled on every parseCursorToList
	 * call.
	 */
	List<ExpressListItemBean> listExpressLocal = new ArrayList<ExpressListItemBean>();
	/**
	 * Refused batches received from the server, one page of rownums rows at a time; replaced on a
	 * first-page reply, appended to on later pages, and edited in place by the event handlers.
	 */
	List<ExpressListItemBean> listExpressRemote = new ArrayList<ExpressListItemBean>();
	TextView tv_site_name;
	TextView tv_site_id;
	/**
	 * Remote batch chosen when a refused batch is resent; doSuccess removes it from
	 * listExpressRemote once the resend succeeds.
	 */
	ExpressListItemBean expressListItemBeanReSend = null;
	/**
	 * Backing list of the adapter: local batches first, then remote ones.
	 */
	List<ExpressListItemBean> listExpressAll = new ArrayList<ExpressListItemBean>();
	/**
	 * Grouped cursor opened once in initComponent, requeried before every read and closed in
	 * onDestroy.
	 */
	Cursor expressCousor;
	Dialog reSendDialog = null;
	Button btnOk;
	Button btnCancel;
	/**
	 * Express type from the launching intent; filters the local query, is mapped to the refuse
	 * request type and is stamped on every remote batch.
	 */
	String type = "";
	String usreId = "";
	/**
	 * Holds the last refuse-info request; doSuccess reads its lists and isNextPage from this field
	 * rather than from the response argument.
	 */
	ExpressSiteRefuseBeans expressSiteRefuseBeans;
	/**
	 * status, batchIdInfo, siteIdInfo and siteNameInfo describe the batch being uploaded; the
	 * confirm dialog sets them before doGetBatchId and the reply handlers read them.
	 */
	String status = "";
	String batchIdInfo = "";
	String siteIdInfo = "";
	String siteNameInfo = "";
	/**
	 * Counter appended to the new batch id to build each parcel's inner id; it is only ever
	 * incremented in this class, so a later upload in the same activity continues the sequence.
	 */
	int mInternalExpressIdSuffix = 1;
	/**
	 * Number of submit requests still awaiting a reply; every reply, success or error, decrements
	 * it, and reaching zero or below triggers the upload summary.
	 */
	int sendNum = 0;
	/**
	 * Parcel count shown in the result toast: the number of rows read for an upload, or the remote
	 * batch's count for a resend.
	 */
	String totalExpressNum = "";
	/**
	 * Parcels reported as failed during the current upload; cleared at the start of
	 * doExpressUpload and filled from error replies.
	 */
	List<ExpressIn> listFailExpress = new ArrayList<ExpressIn>();
	/**
	 * 1-based index of the first remote row requested.
	 */
	int startNo = 1;
	/**
	 * Page size of the refuse-info request.
	 */
	int rownums = 10;
	/**
	 * When true the next refuse-info reply replaces listExpressRemote, otherwise it is appended.
	 */
	boolean isFirst = true;
	boolean isShowProcess = true;
	Dialog mconfirmiDialogFail;

	private EmptyDataAdapterZiTi adapterZiTi;
	Dialog moneyIsNotEnoughDialog = null;

	/**
	 * Passed as the show-loading flag of refuse-info requests started from initComponent and
	 * ReQryInfo; a ReQryInfo event sets it false for good.
	 */
	boolean isFirstFlag = true;

	/**
	 * Rebuilds the list from the local table each time the screen returns and restores the scroll
	 * position saved before leaving.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		expressCousor.requery();
		parseCursorToList();
		
		if (xlistview_express_ziti.getTag() != null) {
			ListView actualListView = xlistview_express_ziti
					.getRefreshableView();
			actualListView.onRestoreInstanceState((Parcelable) xlistview_express_ziti
					.getTag());
		}
		// Only paging state is reset here; no network request is made, so remote rows stay as last
		// received until a pull or requery event.
		isFirst = true;
		startNo = 1;
		isShowProcess = false;
		// Saves the current scroll state into the list's tag, which parseCursorToList and
		// doSuccess read back.
		ListView actualListView = xlistview_express_ziti.getRefreshableView();
		Parcelable listState = actualListView.onSaveInstanceState();
		xlistview_express_ziti.setTag(listState);
	}

	public void showListView() {
		setAdapter();
	}

	/**
	 * Swaps in the placeholder adapter used when there are no batches, passing along the express
	 * type.
	 */
	public void showNoDataInfo() {
		adapterZiTi = new EmptyDataAdapterZiTi(this, getWindowManager(),0);
		adapterZiTi.setExpressType(type);
		xlistview_express_ziti.setAdapter(adapterZiTi);
	}

	/**
	 * Posts an ExpressWaitSend event with its flag set, reaching any EventBus subscriber of that
	 * type.
	 */
	@Override
	public void doNet() {
		ExpressWaitSend expressWaitSend = new ExpressWaitSend();
		expressWaitSend.setFlag(true);
		sendMsg(expressWaitSend);
	}

	// 获取用户余额
	public void doGetUserBalance() {
		LoginBeans loginInfo = CTSMApplication.loginBeans;
		PersonalInfoBeans infoBeans = new PersonalInfoBeans(
				NetmonitorManager.PERSONAL_INFO_TYPE);
		// The request goes out only when a login with a user id exists; errors while building or
		// sending it are only printed.
		if (loginInfo != null && loginInfo.userId != null)
			try {
				infoBeans
						.setRequest(PackageUtil
								.buildPersonalInfoPackage(loginInfo.userId));
				NetmonitorManager.doNewWork(infoBeans, this, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Updates the parcel count of the remote batch with the same id, then re-renders; nothing
	 * happens when no remote batches are loaded.
	 */
	public void onEventMainThread(ExpressResuseInfo expressResuseInfo) {
		if (listExpressRemote.size() > 0) {
			for (int i = 0; i < listExpressRemote.size(); i++) {
				ExpressListItemBean item = listExpressRemote.get(i);
				if (item.getBatchId().equals(expressResuseInfo.getBatchId())) {
					// Removing and reinserting at index i keeps the batch in the same place in the
					// list.
					listExpressRemote.remove(item);
					item.setExpressNum(expressResuseInfo.getExpressNum());
					listExpressRemote.add(i, item);
					break;
				}
			}
			parseCursorToList();
		}
	}

	/**
	 * A requery request restarts remote paging at row 1 and fetches the first page without a
	 * loading indicator, since isFirstFlag is now false; isFirst makes the reply replace the
	 * remote list.
	 */
	public void onEventMainThread(ReQryInfo reQryInfo) {
		if (reQryInfo.isReqry) {
			startNo = 1;
			isFirst = true;
			isFirstFlag = false;
			ListView actualListView = xlistview_express_ziti
					.getRefreshableView();
			Parcelable listState = actualListView.onSaveInstanceState();
			xlistview_express_ziti.setTag(listState);
			doSendRefuseInfo(usreId, type, startNo + "", rownums + "",
					isFirstFlag);
		}
	}

	/**
	 * Applies a refused-batch update in place: the count becomes the number of entries in values,
	 * and site id and name change only when present.
	 */
	public void onEventMainThread(RefouceExpressBeans refouceExpressBeans) {
		if (listExpressRemote.size() > 0 && refouceExpressBeans != null) {
			for (int i = 0; i < listExpressRemote.size(); i++) {
				ExpressListItemBean item = listExpressRemote.get(i);
				if (item.getBatchId().equals(refouceExpressBeans.batchId)) {
					if (refouceExpressBeans.values != null) {
						item.setExpressNum(refouceExpressBeans.values.size()
								+ "");
					}
					if (refouceExpressBeans.sitId != null) {
						item.setSiteId(refouceExpressBeans.sitId);
					}
					if (refouceExpressBeans.sitName != null) {
						item.setSiteName(refouceExpressBeans.sitName);
					}
					break;
				}
			}
			parseCursorToList();
		}
	}

	/**
	 * Copies a new site id and name onto the matching remote batch at the same position, then
	 * re-renders.
	 */
	public void onEventMainThread(ExpressListItemBean expressListItemBean) {
		if (listExpressRemote.size() > 0) {
			for (int i = 0; i < listExpressRemote.size(); i++) {
				ExpressListItemBean item = listExpressRemote.get(i);
				if (item.getBatchId().equals(expressListItemBean.getBatchId())) {
					listExpressRemote.remove(item);
					item.setSiteId(expressListItemBean.getSiteId());
					item.setSiteName(expressListItemBean.getSiteName());
					listExpressRemote.add(i, item);
					break;
				}
			}
			parseCursorToList();
		}
	}

	/**
	 * The payload is "batchId,count"; only the batch id decides which remote batch is removed,
	 * e.g. "abc,5" removes batch abc.
	 */
	public void onEventMainThread(String batchIdInfo) {
		String temp_[] = batchIdInfo.split(",");
		final String batchid = StringUtil.getArrayInfoByIndex(temp_, 0);
		final String expressNum = StringUtil.getArrayInfoByIndex(temp_, 1);
		if (listExpressRemote.size() > 0) {
			for (int i = 0; i < listExpressRemote.size(); i++) {
				ExpressListItemBean item = listExpressRemote.get(i);
				if (batchid.equals(item.getBatchId())) {
					listExpressRemote.remove(item);
					break;
				}
			}
			parseCursorToList();
		}
	}

	/**
	 * Builds a fresh content view on each call and reuses the dialog object only while it is still
	 * referenced; every close path drops it, so the next call creates a new one.
	 */
	public void showMoneyIsnotEnoughDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_confirm, null);
		if (moneyIsNotEnoughDialog == null) {
			moneyIsNotEnoughDialog = new CDialog(this,
					R.style.CustomDialog);
		}
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("您的余额不足，无法进行投递。是否\n立即充值?");
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnOk.setText("立即充值");
		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setText("取消");
		// Dismisses and forgets the dialog, then opens the recharge screen.
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
	
				if (moneyIsNotEnoughDialog != null) {
					moneyIsNotEnoughDialog.dismiss();
				}
				moneyIsNotEnoughDialog = null;
				Intent it = new Intent(ExpressZiti.this,ChongZhiActivity.class);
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
			}
		});
		moneyIsNotEnoughDialog.setContentView(view);
		// Not cancelable, so back and outside taps do nothing by themselves; the key listener
		// below closes it on the first back press, ignoring held-key repeats.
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
				// Returning false leaves the key event unconsumed.
				return false;
			}
		});
	}

	/**
	 * Rebuilds listExpressAll from scratch: reads the grouped local cursor, adds the sorted remote
	 * batches after the local ones, and switches between the empty placeholder and the real
	 * adapter. Every event handler and network reply that changes data ends by calling this.
	 */
	public void parseCursorToList() {
		listExpressLocal.clear();
		listExpressAll.clear();
		expressCousor.requery();
		while (expressCousor.moveToNext()) {
			ExpressListItemBean expressListItemBean = new ExpressListItemBean();
			// Column names come from the grouped query in initComponent: numinfo is the row count
			// per batch and receiverTime its latest time.
			expressListItemBean.setSiteId(expressCousor.getString(expressCousor
					.getColumnIndex("siteId")));
			expressListItemBean.setBatchId(expressCousor.getString(expressCousor
					.getColumnIndex("bitchId")));
			expressListItemBean.setSiteName(expressCousor
					.getString(expressCousor.getColumnIndex("siteName")));
			expressListItemBean.setExpressStatus(expressCousor
					.getString(expressCousor.getColumnIndex("status")));
			expressListItemBean
					.setExpressInTime(expressCousor.getString(expressCousor
							.getColumnIndex("receiverTime")));
			expressListItemBean.setExpressNum(expressCousor
					.getString(expressCousor.getColumnIndex("numinfo")));
			expressListItemBean.setExpressType(expressCousor
					.getString(expressCousor.getColumnIndex("expressType")));
			listExpressLocal.add(expressListItemBean);
		}

		// Remote batches are ordered by expressInTime descending, comparing the strings as text;
		// local batches already arrive ordered by the SQL. The two groups are not interleaved by
		// time, so all local batches stay above all remote ones.
		Collections.sort(listExpressRemote,
				new Comparator<ExpressListItemBean>() {
					@Override
					public int compare(ExpressListItemBean arg0,
							ExpressListItemBean arg1) {
						return arg1.getExpressInTime().compareTo(
								arg0.getExpressInTime());
					}
				});
		listExpressAll.addAll(listExpressLocal);
		listExpressAll.addAll(listExpressRemote);
		// With nothing to show, the right header button is hidden and its listener removed;
		// otherwise it becomes the scan button handled in onClick.
		if (listExpressAll == null || listExpressAll.size() == 0) {
			setRightBtnVisible(false);
			showNoDataInfo();
			setRightBtnText("");
			setRighBtnOnclickListener(null);
		} else {
			setRightBtnVisible(true);
			showListView();
			setRightBtnText("扫描面单");
			setRighBtnOnclickListener(this);
		}
		// 列表填充
		if (listExpressAll != null && listExpressAll.size() > 0) {
			setAdapter();

			// Restores the scroll position last saved into the tag, so rebuilding the adapter
			// keeps the user's place.
			if (xlistview_express_ziti.getTag() != null) {
				ListView actualListView = xlistview_express_ziti
						.getRefreshableView();
				actualListView.onRestoreInstanceState((Parcelable) xlistview_express_ziti
						.getTag());
			}
		}

	}

	/**
	 * 设置Adapter
	 */
	private void setAdapter() {
		// Each row shows site, type, count and batch id, plus status-specific parts: status 3
		// shows the refusal block and a redeliver button, status 4 a deliver button, and status 1
		// hides the button and refusal block.
		xlistview_express_ziti
				.setAdapter(new QuickAdapter<ExpressListItemBean>(this,
						R.layout.express_in_item, listExpressAll) {
					@Override
					protected void convert(
							final BaseAdapterHelper helper,
							final ExpressListItemBean item) {
						if (TextUtils.isEmpty(item.getSiteName())) {
							helper.setText(R.id.tv_site_name, "");
						} else {
							helper.setText(R.id.tv_site_name,
									item.getSiteName());
						}
						if (TextUtils.isEmpty(item.getSiteId())) {
							helper.setText(R.id.tv_site_id, "");
						} else {
							helper.setText(R.id.tv_site_id,
									item.getSiteId());
						}
						if (TextUtils.isEmpty(item.getExpressType())) {
							helper.setText(R.id.tv_express_type, "");
						} else {
							helper.setText(R.id.tv_express_type,
									item.getExpressType());
						}
						if (TextUtils.isEmpty(item.getExpressNum())) {
							helper.setText(R.id.tv_express_num, "");
						} else {
							helper.setText(R.id.tv_express_num,
									item.getExpressNum());
						}
						if (TextUtils.isEmpty(item.getBatchId())) {
							helper.setText(R.id.tv_batch_id, "");
						} else {
							helper.setText(R.id.tv_batch_id,
									item.getBatchId());
						}
						final View layout_refuse_info = helper
								.getView(R.id.layout_refuse_info);
						final View layout_refuse_reason_info = helper
								.getView(R.id.layout_refuse_reason_info);
						Button btn_express_scan = (Button) helper
								.getView(R.id.btn_express_scan);
						if (TextUtils.isEmpty(item.getRefuseReason())) {
							helper.setText(R.id.tv_refuse_reason, "无");
						} else {
							helper.setText(R.id.tv_refuse_reason,
									item.getRefuseReason());
						}
						// Captured as finals for the click listeners below.
						final String statusInfo = item.getExpressStatus();
						final String batchId = item.getBatchId();
						String expressInTime = item.getExpressInTime();
						final String siteName = item.getSiteName();
						final String siteId = item.getSiteId();
						final String expressType = item.getExpressType();
						final String expressNum = item.getExpressNum();
						final String expressInTime2 = item.getExpressInTime();
						View tv_separate_line_2 = helper
								.getView(R.id.tv_separate_line_2);
						View tv_separate_line_1 = helper
								.getView(R.id.tv_separate_line_1);
						View tv_separate_line_3 = helper
								.getView(R.id.tv_separate_line_3);
						View tv_refuse_reason = helper
								.getView(R.id.tv_refuse_reason);
						// Reset to visible on every bind because only the status-1 branch hides
						// it.
						btn_express_scan.setVisibility(View.VISIBLE);
						// Status 3 is labelled as refused by the site; the hidden status text set
						// here is what the list's item click listener in initComponent reads back.
						if ("3".equals(statusInfo)) {
							helper.setText(
									R.id.tv_express_status_desc_info,
									"小站拒收");
							helper.setText(R.id.tv_express_status, "3");
							layout_refuse_info.setVisibility(View.VISIBLE);
							layout_refuse_reason_info
							.setVisibility(View.VISIBLE);
							tv_separate_line_2.setVisibility(View.VISIBLE);
							tv_separate_line_1.setVisibility(View.VISIBLE);
							tv_separate_line_3.setVisibility(View.GONE);
							tv_refuse_reason.setVisibility(View.VISIBLE);
							btn_express_scan.setText("再次投递");
						}
						// Status 1 leaves the status texts untouched and only hides the button and
						// refusal views.
						if ("1".equals(statusInfo)) {
							btn_express_scan.setVisibility(View.GONE);
							layout_refuse_info.setVisibility(View.GONE);
							layout_refuse_reason_info
							.setVisibility(View.GONE);
							tv_separate_line_2.setVisibility(View.GONE);
							tv_separate_line_3.setVisibility(View.GONE);
							tv_refuse_reason.setVisibility(View.GONE);
						}
						// Status 4 is labelled as waiting for delivery, with the refusal block
						// hidden.
						if ("4".equals(statusInfo)) {
							helper.setText(R.id.tv_express_status_desc_info,
									"待投递");
							helper.setText(R.id.tv_express_status, "4");
							layout_refuse_info.setVisibility(View.GONE);
							layout_refuse_reason_info
							.setVisibility(View.GONE);
							tv_separate_line_2.setVisibility(View.GONE);
							tv_separate_line_3.setVisibility(View.GONE);
							tv_refuse_reason.setVisibility(View.GONE);
							btn_express_scan.setText("立即投递");
						}
						// Clicking anywhere on the row opens the batch detail screen with its
						// status, id, site, type and time, saving the scroll position first so it
						// is restored on return.
						final View allView = helper.getView();
						allView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent it = new Intent(ExpressZiti.this,ExpressWaitDeliver.class);
								it.putExtra("status", statusInfo);
								it.putExtra("batchid", batchId);
								it.putExtra("siteName", siteName);
								it.putExtra("siteId", siteId);
								it.putExtra("expressType", expressType);
								it.putExtra("expressInTime", expressInTime2);

								ListView actualListView = xlistview_express_ziti
										.getRefreshableView();
								Parcelable listState = actualListView
										.onSaveInstanceState();
								xlistview_express_ziti.setTag(listState);
								startActivity(it);
							}
						});
						// Times go through TimeFormator; empty values set an empty text.
						if (TextUtils.isEmpty(item.getExpressInTime())) {
							helper.setText(R.id.tv_receiver_time, "");
						} else {
							helper.setText(
									R.id.tv_receiver_time,
									TimeFormator.getReadableTime(item
											.getExpressInTime()));
						}
						if (TextUtils.isEmpty(item.getExpressRefuseTime())) {
							helper.setText(R.id.tv_refuse_time, "");
						} else {
							helper.setText(
									R.id.tv_refuse_time,
									TimeFormator.getReadableTime(item
											.getExpressRefuseTime()));
						}
						// The deliver button opens the same detail screen with the same extras as
						// a row click.
						btn_express_scan.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent it = new Intent(ExpressZiti.this,ExpressWaitDeliver.class);
								it.putExtra("status", statusInfo);
								it.putExtra("batchid", batchId);
								it.putExtra("siteName", siteName);
								it.putExtra("siteId", siteId);
								it.putExtra("expressType", expressType);
								it.putExtra("expressInTime", expressInTime2);

								ListView actualListView = xlistview_express_ziti
										.getRefreshableView();
								Parcelable listState = actualListView
										.onSaveInstanceState();
								xlistview_express_ziti.setTag(listState);
								startActivity(it);
							}
						});
					}
				});
	}

	/**
	 * Asks the server for a new batch id for the chosen site under a loading state; doSuccess then
	 * starts doExpressUpload, or doError shows the message.
	 */
	public void doGetBatchId(String siteId) {
		try {
			BaseResponse request = new BaseResponse(
					NetmonitorManager.TYPE_GET_BATCH_ID, true) {
				// Parsing is left empty; the handlers read the raw reply bytes through getRequest.
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			setProcessTitle("发送中...");
			showLoading();
			request.setRequest(PackageUtil.buildGetBatchId(siteId));
			NetmonitorManager.doNewWork(request, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one group of up to five parcel records; the caller increments sendNum for each call,
	 * and the reply reaches doSuccess or doError under TYPE_EXPRESS_SUBMIT.
	 */
	public void doSubmitExpress(String siteId, String userId, String expressInfo) {
		try {
			BaseResponse request = new BaseResponse(
					NetmonitorManager.TYPE_EXPRESS_SUBMIT, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			request.setRequest(PackageUtil.buildSubmitExpress(siteId, userId,
					expressInfo));
			NetmonitorManager.doNewWork(request, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request 100 is the site picker opened from the confirm dialog; a chosen site id or name is
	 * written into the dialog's text views, which the OK button reads, and into the upload context
	 * fields.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK && data != null) {
				Bundle b = data.getExtras();
				if (b != null) {
					String siteId = b.getString("siteId");
					String siteName = b.getString("siteName");
					if (!TextUtils.isEmpty(siteId)) {
						tv_site_id.setText(siteId);
						siteIdInfo = siteId;
					}
					if (!TextUtils.isEmpty(siteName)) {
						tv_site_name.setText(siteName);
						siteNameInfo = siteName;
					}
					flagReload = true;
				}
			}
			break;
		default:
			break;
		}
	}

	boolean flagReload = false;

	/**
	 * Sets up the screen: opens and renders the grouped local cursor, fetches the first page of
	 * refused batches, wires paging and item clicks, and requests the user balance.
	 */
	@Override
	public void initComponent() {
		setTitle("自提件投递");
		setRightBtnText("扫描面单");
		setRighBtnOnclickListener(this);
		type = getIntent().getStringExtra("type");
		btn_express_received_in = (Button) findViewById(R.id.btn_express_received_in);
		xlistview_express_ziti = (PullToRefreshListView) findViewById(R.id.xlistview_express_ziti);
		expressInDao = new ExpressInDaoImpl(this);
		usreId = CTSMApplication.loginBeans.userId;
		// Groups the courier's status-4 rows of this type by batch, counting rows as numinfo and
		// keeping the latest receiverTime; the outer select orders batches newest first. Values
		// pass through sqlLiteral so they are quoted.
		String cursorSql = "select siteName,status,siteId, count(*) as numinfo,bitchId,max(receiverTime) as  receiverTime,expressType      from    t_express_in     where expressType="
				+ sqlLiteral(type) + "   and courierId=" + sqlLiteral(usreId) + "  ";
		cursorSql += "  and status='4'  group by  bitchId";
		cursorSql = "select * from ( " + cursorSql + " ) order by receiverTime desc";
		expressCousor = expressInDao
				.getExpressDetailInCoursorWithPara(cursorSql);
		expressCousor.requery();
		parseCursorToList();
		startNo = 1;

		// Shows loading, because isFirstFlag is still true at this point.
		doSendRefuseInfo(usreId, type, startNo + "", rownums + "", isFirstFlag);
		// Both pull directions stay on until the first reply says whether another page exists.
		xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
		xlistview_express_ziti
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// Pull-down reloads page one without a loading dialog; isFirst makes the reply replace
			// the remote list.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				startNo = 1;
				isFirst = true;
				isShowProcess = false;
				ListView actualListView = xlistview_express_ziti
				.getRefreshableView();
				Parcelable listState = actualListView
				.onSaveInstanceState();
				xlistview_express_ziti.setTag(listState);
				doSendRefuseInfo(usreId, type, startNo + "",
						rownums + "", false);
			}

			// Pull-up asks for the next page; with isFirst false the reply is appended and the
			// saved scroll state restored.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isShowProcess = false;
				isFirst = false;
				// Asks for the row after the remote rows already held, so full pages of 10 give
				// rows 11, 21 and so on.
				startNo = listExpressRemote.size() + 1;
				ListView actualListView = xlistview_express_ziti
				.getRefreshableView();
				Parcelable listState = actualListView
				.onSaveInstanceState();
				xlistview_express_ziti.setTag(listState);
				doSendRefuseInfo(usreId, type, startNo + "",
						rownums + "", false);
			}
		});
		// Reads status and batch id back from the row's hidden text views and opens the detail
		// screen with only those two extras.
		xlistview_express_ziti.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				TextView tv_express_status = (TextView) arg1.findViewById(R.id.tv_express_status);
				TextView tv_batch_id = (TextView) arg1.findViewById(R.id.tv_batch_id);
				final String statusInfo = tv_express_status.getText().toString();
				final String batchId = tv_batch_id.getText().toString();
				Intent it = new Intent(ExpressZiti.this,ExpressWaitDeliver.class);
				it.putExtra("status", statusInfo);
				it.putExtra("batchid", batchId);
				startActivity(it);
			}
		});
		isShowProcess = true;
		doGetUserBalance();
	}

	private void sendMsg(ExpressWaitSend eressWaitSend) {
		EventBus.getDefault().post(eressWaitSend);
	}

	/**
	 * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles any quote inside,
	 * e.g. O'Neil becomes 'O''Neil'; String.valueOf turns null into the text null.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public void setListener() {
		btn_express_received_in.setOnClickListener(this);
	}

	/**
	 * super runs first for every key; back additionally closes HomeActivity through the activity
	 * manager and returns true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyActivityManager.getInstance().finishActivity(HomeActivity.class);
			return true;
		}
		return false;
	}

	/**
	 * Both scan entry points log the same analytics event and open the scanner for this type with
	 * status 4; only the in-screen button adds a slide animation.
	 */
	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.tv_header_back:
			MyActivityManager.getInstance().finishActivity(HomeActivity.class);
			break;
		case R.id.submit:
			MobclickAgent.onEvent(this, "zitijian_btn_saomiaomiandan");
			it = new Intent(this,CameraScannerExpressActivity.class);
			it.putExtra("type", type);
			it.putExtra("status", "4");
			startActivity(it);
			break;
		case R.id.btn_express_received_in:
			MobclickAgent.onEvent(this, "zitijian_btn_saomiaomiandan");
			it = new Intent(this,CameraScannerExpressActivity.class);
			it.putExtra("type", type);
			it.putExtra("status", "4");
			startActivity(it);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
			break;
		}
	}

	/**
	 * Shows the delivery confirmation for one batch with its site prefilled; the edit icon opens
	 * the site picker for result 100, and OK starts either a fresh upload (status 4) or a resend
	 * (status 3).
	 */
	public void showConfirmSendDialog(final String siteName,final String siteId,final String batchid,final String expressType,final String status) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_resend_confirm, null);
		if (reSendDialog == null) {
			reSendDialog = new CDialog(this,
					R.style.CustomDialog);
		}
		// Stored in fields so onActivityResult can write the picked site into them.
		tv_site_name = (TextView) view.findViewById(R.id.tv_site_name);
		if (siteName!=null&&!TextUtils.isEmpty(siteName)) {
			tv_site_name.setText(siteName);
		}
		tv_site_id = (TextView) view.findViewById(R.id.tv_site_id);
		if (siteId!=null&&!TextUtils.isEmpty(siteId)) {
			tv_site_id.setText(siteId);
		}
		ImageView img_modify_site = (ImageView) view.findViewById(R.id.img_modify_site);
		img_modify_site.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent  intent = new Intent(ExpressZiti.this, ExpressZitiAddSiteActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("siteId", siteId);
				intent.putExtra("status",status);
				intent.putExtra("batchid",batchid);
				intent.putExtra("expressType",expressType);
				ExpressZiti.this.startActivityForResult(intent, 100);
			}
		});

		btnOk = (Button) view.findViewById(R.id.btn_ok);
		btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The site comes from the views, not the arguments, so a site picked through the
				// edit icon is used; an empty one keeps the dialog open with a toast.
				String siteIdInfoBack = tv_site_id.getText().toString();
				String siteNameInfoBack = tv_site_name.getText().toString();
				if (siteIdInfoBack == null || siteNameInfoBack == null
						|| "".equals(siteIdInfoBack)
						|| "".equals(siteNameInfoBack)) {
					ToastTool.showToastShort(ExpressZiti.this, "投递站点不能为空");
				} else {
					if (reSendDialog != null) {
						reSendDialog.dismiss();
					}
					reSendDialog = null;
					// The upload context is stored before the batch-id request because its reply
					// handler reads these fields.
					if ("4".equals(status)) {
						siteNameInfo = siteNameInfoBack;
						siteIdInfo = siteIdInfoBack;
						ExpressZiti.this.status = status;
						batchIdInfo = batchid;
						doGetBatchId(siteIdInfo);
					}
					if ("3".equals(status)) {
						siteNameInfo = siteNameInfoBack;
						siteIdInfo = siteIdInfoBack;
						expressListItemBeanReSend = null;
						// The last remote batch with this id is kept; its count feeds the success
						// toast and doSuccess removes it from the list.
						for (ExpressListItemBean item : listExpressRemote) {
							if (TextUtils.equals(batchid, item.getBatchId())) {
								expressListItemBeanReSend = item;
								totalExpressNum = item.getExpressNum();
							}
						}
						doReSendExpress(usreId, batchid);
					}
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (reSendDialog != null) {
					reSendDialog.dismiss();
				}
				reSendDialog = null;
			}
		});
		// Not cancelable; back is handled by the key listener, which dismisses and drops the
		// dialog.
		reSendDialog.setContentView(view);
		reSendDialog.setCancelable(false);
		reSendDialog.setCanceledOnTouchOutside(false);
		if (!reSendDialog.isShowing()) {
			reSendDialog.show();
		}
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
	 * Sends one resend request for the batch id passed as expressIds; the reply removes the remote
	 * batch and toasts, or shows the error.
	 */
	public void doReSendExpress(String userId, String expressIds) {
		try {
			BaseResponse request = new BaseResponse(
					NetmonitorManager.TYPE_RESEND_EXPRESS, true) {
				@Override
				protected void parsingData(byte[] response) {
				}
			};
			setProcessTitle("发送中...");
			showLoading();
			request.setRequest(PackageUtil.buildReSendExpress(userId,
					expressIds));
			NetmonitorManager.doNewWork(request, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page of refused batches. The isShowProcess parameter hides the field of the
	 * same name and only decides whether loading is shown. Type 0 is sent as 01 and 1 as 02; any
	 * other type goes unchanged.
	 */
	public void doSendRefuseInfo(final String userId, final String type,
			final String startNo, final String rownums, boolean isShowProcess) {
		try {
			expressSiteRefuseBeans = new ExpressSiteRefuseBeans(
					NetmonitorManager.TYPE_GET_REFUSE_INFO, true) {
			};
			if (isShowProcess) {
				showLoading();
			}

			String refuseType = type;
			if (type.equals("0")) {
				refuseType = "01";
			} else if (type.equals("1")) {
				refuseType = "02";
			}
			expressSiteRefuseBeans.setRequest(PackageUtil.buildStationRefuse(
					userId, refuseType, startNo, rownums));
			NetmonitorManager.doNewWork(expressSiteRefuseBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches by request type; for the resend type two blocks run, one toasting and
	 * re-rendering, the other closing the confirm dialog.
	 */
	@Override
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_RESEND_EXPRESS == response.getRequestType()) {
			showContent();
			ToastTool.showToastLong(
					ExpressZiti.this,
					"已向" + siteNameInfo + "投递" + totalExpressNum
							+ "件，等待店主确认中……");
			// Drops the batch found in the confirm dialog from the remote list before
			// re-rendering.
			listExpressRemote.remove(expressListItemBeanReSend);
			parseCursorToList();
		}
		if (NetmonitorManager.TYPE_GET_REFUSE_INFO == response.getRequestType()) {
			showContent();
			xlistview_express_ziti.onRefreshComplete();
			// A first-page reply replaces the remote list; without a next page, PULL_FROM_START
			// turns pull-up off.
			if (isFirst) {
				if (!expressSiteRefuseBeans.isNextPage) {
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists;
					listExpressRemote.clear();
					listExpressRemote.addAll(listBack);
					parseCursorToList();
				} else {
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
					List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists;
					listExpressRemote.clear();
					listExpressRemote.addAll(listBack);
					parseCursorToList();
				}

			}
			// Later pages are appended, then the saved scroll position is restored.
			if (!isFirst) {
				if (!expressSiteRefuseBeans.isNextPage) {
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists;
					listExpressRemote.addAll(listBack);
				} else {
					xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
					List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists;
					listExpressRemote.addAll(listBack);
				}
				if (xlistview_express_ziti.getTag() != null) {
					ListView actualListView = xlistview_express_ziti
							.getRefreshableView();
					actualListView.onRestoreInstanceState((Parcelable) xlistview_express_ziti
							.getTag());
				}
			}
			// Records each remote batch's site id and name in the application-wide expressInMap
			// keyed by batch id.
			if (listExpressRemote.size() > 0) {
				for (int i = 0; i < listExpressRemote.size(); i++) {
					ExpressListItemBean itemBean = listExpressRemote.get(i);
					RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
					refouceExpressBeans.sitId = itemBean.getSiteId();
					refouceExpressBeans.sitName = itemBean.getSiteName();
					CTSMApplication.expressInMap.put(itemBean.getBatchId(),
							refouceExpressBeans);
				}
			}
			// Stamps the screen's express type on every remote batch, which rows display, then
			// re-renders; this is also where appended pages get rendered.
			if (listExpressRemote.size() > 0) {
				for (int i = 0; i < listExpressRemote.size(); i++) {
					ExpressListItemBean itemBean = listExpressRemote.get(i);
					itemBean.setExpressType(type);
				}
				parseCursorToList();
			}
		}
		// Only the last submit reply to arrive summarises the upload. totalNum starts as the
		// number of rows read and loses one per recorded failure, e.g. 12 parcels with 2 failures
		// reports 10 delivered.
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {
			sendNum--;
			if (sendNum <= 0) {
				int totalNum = 0;
				try {
					// A non-numeric count leaves totalNum at 0, which suppresses the toast.
					totalNum = Integer.parseInt(totalExpressNum);
				} catch (Exception e) {
				}
				if (listFailExpress == null || listFailExpress.size() == 0) {
					// With no failures the batch's local rows are removed, which drops it from the
					// list.
					expressInDao.cleanExpressInByBatchId(batchIdInfo, status);
					parseCursorToList();
				}
				// Failures recorded by earlier error replies count here too; the local batch is
				// removed anyway and the failed ids are listed as "id,reason" lines.
				if (listFailExpress.size() > 0) {
					totalNum -= listFailExpress.size();
					StringBuffer sb_show = new StringBuffer();
					StringBuffer sb_del = new StringBuffer();
					for (int i = 0; i < listFailExpress.size(); i++) {
						ExpressIn itemInfo = listFailExpress.get(i);
						String expressId = itemInfo.expressId;
						String faiLinfo = itemInfo.failInfo;
						sb_del.append("'").append(expressId).append("',");
						sb_show.append(expressId).append(",").append(faiLinfo)
								.append("\n");
					}
					expressInDao.cleanExpressInByBatchId(batchIdInfo, status);
					parseCursorToList();
					showFailExpress(sb_show.toString());
				}
				showContent();
				if (totalNum > 0) {
					ToastTool.showToastLong(ExpressZiti.this, "已向" + siteNameInfo
							+ "投递" + totalNum + "件，等待店主确认中……");
				}
			}
		}
		// The new batch id is the 64-long field starting at offset 69 of the reply bytes; the
		// stored status and old batch id locate the local rows to upload.
		if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
			String batchId = PackageUtil.readField(69, 64, response.getRequest());
			doExpressUpload(status, batchIdInfo, batchId);
		}
		if (NetmonitorManager.TYPE_RESEND_EXPRESS == response.getRequestType()) {
			if (reSendDialog != null) {
				reSendDialog.dismiss();
			}
			reSendDialog = null;
		}
	}

	/**
	 * Mirrors doSuccess per request type, showing the server or network message.
	 */
	@Override
	public void doError(BaseResponse response) {
		if (NetmonitorManager.TYPE_RESEND_EXPRESS == response.getRequestType()) {
			showContent();
			ToastTool.showToastShort(ExpressZiti.this, response.getErrorMessage());
		}
		if (NetmonitorManager.TYPE_GET_REFUSE_INFO == response.getRequestType()) {
			showContent();
			xlistview_express_ziti.onRefreshComplete();
			ToastTool.showToastShort(ExpressZiti.this, response.getErrorMessage());
			// After a failed later page startNo is moved back by 10, the same as rownums.
			if (!isFirst) {
				startNo = startNo - 10;
			}
		}
		if (NetmonitorManager.TYPE_EXPRESS_SUBMIT == response.getRequestType()) {
			boolean netError = false;
			// Network failures are recognised only by the exact message text; such replies record
			// no failed parcels.
			if (response.getErrorMessage().equals("网络连接异常，请检查您的网络！") || response.getErrorMessage().equals("网络请求失败，请检查您的网络！") || response.getErrorMessage().equals("网络连接异常，请检查您的网络！")) {
				netError = true;
				ToastTool.showToastShort(ExpressZiti.this, response.getErrorMessage());
			} else {
				// Other errors are read as a failed-parcel list whose length is the 4 bytes at
				// offset 69 read as hex, e.g. bytes 00 00 00 1A give 26.
				byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response.getRequest());
				int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
				// A zero length adds nothing to listFailExpress.
				// The payload starts right after the length field, at 69 + 4 = 73. Entries are
				// separated by "|", and each one is "expressId,failInfo".
				String data = msgLength == 0 ? "" : PackageUtil.readField(73, msgLength, response.getRequest());
				// A length of 0 yields one empty entry, which the msgLength check skips.
				String[] failArray = data.split("\\|");
				if (msgLength > 0 && failArray.length > 0) {
					for (int i = 0; i < failArray.length; i++) {
						String itemFail = failArray[i];
						String[] itemArray = itemFail.split(",");
						String expresId = StringUtil.getArrayInfoByIndex(itemArray, 0);
						String failInfo = StringUtil.getArrayInfoByIndex(itemArray, 1);
						ExpressIn itemIn = new ExpressIn();
						if (expresId != null) {
							itemIn.expressId = expresId;
						}
						if (failInfo != null) {
							itemIn.failInfo = failInfo;
						}
						listFailExpress.add(itemIn);
					}
				}
			}
			// Error replies count down like successful ones, so a failed group still lets the
			// summary run. netError describes only this reply: when set, the local rows are kept
			// unless failures were recorded, and no success toast is shown.
			sendNum--;
			if (sendNum <= 0) {
				int totalNum = 0;
				try {
					totalNum = Integer.parseInt(totalExpressNum);
				} catch (Exception e) {
				}
				if (!netError && (listFailExpress == null || listFailExpress.size() == 0)) {
					expressInDao.cleanExpressInByBatchId(batchIdInfo, status);
					parseCursorToList();
				}
				if (listFailExpress.size() > 0) {
					totalNum -= listFailExpress.size();
					StringBuffer sb_show = new StringBuffer();
					StringBuffer sb_del = new StringBuffer();
					for (int i = 0; i < listFailExpress.size(); i++) {
						ExpressIn itemInfo = listFailExpress.get(i);
						String expressId = itemInfo.expressId;
						String faiLinfo = itemInfo.failInfo;
						sb_del.append("'").append(expressId).append("',");
						sb_show.append(expressId).append(",").append(faiLinfo)
								.append("\n");
					}
					expressInDao.cleanExpressInByBatchId(batchIdInfo, status);
					parseCursorToList();
					showFailExpress(sb_show.toString());
				}
				showContent();
				if (!netError && totalNum > 0) {
					ToastTool.showToastLong(ExpressZiti.this,"已向" + siteNameInfo
							+ "投递" + totalNum + "件，等待店主确认中……");
				}
			}
		}
		if (NetmonitorManager.TYPE_GET_BATCH_ID == response.getRequestType()) {
			showContent();
			ToastTool.showToastShort(ExpressZiti.this, response.getErrorMessage());
		}
		if (NetmonitorManager.TYPE_RESEND_EXPRESS == response.getRequestType()) {
			showContent();
			ToastTool.showToastLong(ExpressZiti.this, response.getErrorMessage());
		}
	}

	/**
	 * Collects the local rows of the old batch and status, gives each the new batch id and a
	 * four-digit suffix, then submits them in groups of five, counting each request in sendNum.
	 */
	public void doExpressUpload(String status, String batchIdInfo,
			String batchId) {
		String upLoadSql = "select * from  t_express_in where bitchId="
				+ sqlLiteral(batchIdInfo) + "  and " + "status" + "="
				+ sqlLiteral(status);
		Cursor cursor = expressInDao.getExpressDetailInCoursorWithPara(upLoadSql);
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
			// Pads the counter to four digits, e.g. 7 becomes 0007 and 123 becomes 0123; from 1000
			// upward it is used as is.
			String suffix = mInternalExpressIdSuffix + "";
			if (suffix.length() == 1) {
				suffix = "000" + suffix;
			} else if (suffix.length() == 2) {
				suffix = "00" + suffix;
			} else if (suffix.length() == 3) {
				suffix = "0" + suffix;
			}
			String innerExpressId = batchId + suffix;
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
			// Every row is sent under the new batch id from the server.
			expressIn.bitchId = batchId;
			expressIn.receiverPhone = cursor.getString(cursor
					.getColumnIndex("receiverPhone"));
			expressIn.receiverAddress = cursor.getString(cursor
					.getColumnIndex("receiverAddress"));
			listExpressInfo.add(expressIn);
		}
		cursor.close();
		// Number of rows read, used for the summary toast; the failure list is cleared so only
		// this upload's failures count.
		totalExpressNum = listExpressInfo.size() + "";
		listFailExpress.clear();

		StringBuffer sb = new StringBuffer();
		// Five rows or fewer go in one request; an empty batch still sends one request with an
		// empty payload.
		if (listExpressInfo.size() <= 5) {
			for (int i = 0; i < listExpressInfo.size(); i++) {
				ExpressIn itemExpressIn = listExpressInfo.get(i);
				// Each record is eleven comma-separated fields followed by "|".
				String itemInfo = itemExpressIn.companyId + ","
						+ itemExpressIn.compnayName + ","
						+ itemExpressIn.expressId + ","
						+ itemExpressIn.expressInnerId + ","
						+ itemExpressIn.courierId + ","
						+ itemExpressIn.courierName + ","
						+ itemExpressIn.courierPhone + ","
						+ itemExpressIn.expressType + ","
						+ itemExpressIn.bitchId + ","
						+ itemExpressIn.receiverPhone + ","
						+ itemExpressIn.receiverAddress + "|";
				sb.append(itemInfo);
			}
			doSubmitExpress(siteIdInfo, usreId, sb.toString());
			sendNum++;
			return;
		}
		int express_size_yu = 0;
		int expressSize = listExpressInfo.size();
		int i = expressSize / 5;
		express_size_yu = (expressSize) % 5;
		// An exact multiple of five sends a request at every fifth row, e.g. 10 rows give 2
		// requests.
		if (express_size_yu == 0) {
			int count = 1;
			for (int temp_i = 1; temp_i <= expressSize; temp_i++) {
				// count and temp_i advance together, so count - 1 indexes each row in order.
				ExpressIn itemExpressIn = listExpressInfo.get(count - 1);
				String itemInfo = itemExpressIn.companyId + ","
						+ itemExpressIn.compnayName + ","
						+ itemExpressIn.expressId + ","
						+ itemExpressIn.expressInnerId + ","
						+ itemExpressIn.courierId + ","
						+ itemExpressIn.courierName + ","
						+ itemExpressIn.courierPhone + ","
						+ itemExpressIn.expressType + ","
						+ itemExpressIn.bitchId + ","
						+ itemExpressIn.receiverPhone + ","
						+ itemExpressIn.receiverAddress + "|";
				sb.append(itemInfo);
				if (count % 5 == 0) {
					doSubmitExpress(siteIdInfo, usreId, sb.toString());
					sendNum++;
					sb.setLength(0);
				}
				count++;
			}
		} else {
			// Otherwise the remainder is sent on reaching the last row, e.g. 12 rows send rows
			// 1-5, 6-10 and 11-12, three requests.
			int count = 1;
			for (int temp_i = 1; temp_i <= expressSize; temp_i++) {
				ExpressIn itemExpressIn = listExpressInfo.get(count - 1);
				String itemInfo = itemExpressIn.companyId + ","
						+ itemExpressIn.compnayName + ","
						+ itemExpressIn.expressId + ","
						+ itemExpressIn.expressInnerId + ","
						+ itemExpressIn.courierId + ","
						+ itemExpressIn.courierName + ","
						+ itemExpressIn.courierPhone + ","
						+ itemExpressIn.expressType + ","
						+ itemExpressIn.bitchId + ","
						+ itemExpressIn.receiverPhone + ","
						+ itemExpressIn.receiverAddress + "|";
				sb.append(itemInfo);
				if (count % 5 == 0) {
					doSubmitExpress(siteIdInfo, usreId, sb.toString());
					sendNum++;
					sb.setLength(0);
				}
				if (count % 5 != 0 && count == expressSize) {
					doSubmitExpress(siteIdInfo, usreId, sb.toString());
					sendNum++;
				}
				count++;
			}
		}
	}

	/**
	 * Shows the failed parcels under a receive-failure title. OK dismisses but keeps the dialog
	 * for reuse; back dismisses and drops it.
	 */
	public void showFailExpress(String failExpress) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_express_submit_failinfo, null);
		TextView tv_fail_info = (TextView) view
				.findViewById(R.id.tv_fail_info);
		TextView tv_fail_title = (TextView) view
				.findViewById(R.id.tv_fail_title);
		tv_fail_title.setText("接收失败");
		tv_fail_info.setText(failExpress);
		Button btn = (Button) view.findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mconfirmiDialogFail.dismiss();
			}
		});
		if (mconfirmiDialogFail == null) {
			mconfirmiDialogFail = new CDialog(this,
					R.style.CustomDialog);
		}
		mconfirmiDialogFail.setContentView(view);
		mconfirmiDialogFail.setCancelable(false);
		mconfirmiDialogFail.setCanceledOnTouchOutside(false);
		if (!mconfirmiDialogFail.isShowing()) {
			mconfirmiDialogFail.show();
		}
		mconfirmiDialogFail.setOnKeyListener(new DialogInterface.OnKeyListener() {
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
	 * Closes the grouped cursor opened in initComponent.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!expressCousor.isClosed()) {
			expressCousor.close();
		}
	}
}
