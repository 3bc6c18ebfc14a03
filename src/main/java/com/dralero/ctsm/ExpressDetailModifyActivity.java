/*
 * Shows one parcel's details and lets the user open screens that edit its phone number or its
 * building and room. onResume reads the launch extras, loads any cached ExpressDetail from the
 * local database and sends a detail request through NetmonitorManager. doSuccess hands the reply
 * to doParseDetailBack, which decodes it, writes it back to the database and calls showInfo. The
 * extras detailType and express_status decide, in both setListener and showInfo, which edit rows
 * respond to taps. The text shown in the location field is later split on "#" to prefill the
 * location editor.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.UnsupportedEncodingException;

public class ExpressDetailModifyActivity extends BaseActivity implements NetWorkListener,View.OnClickListener{

	TextView tv_express_site_name,tv_express_id,tv_express_inner_id,tv_express_phone;
	TextView tv_kuwei_info,tv_location,tv_express_status,tv_express_status_desc;
	TextView tv_express_receiver_time,tv_express_phone_site,
			tv_location_separate,tv_express_type,tv_express_type_desc;
	View layout_make_phone_site,layout_make_phone_site_line;//客服电话以及分割线
	RelativeLayout layout_detail_phone,layout_detail_location;//电话号码修改布局
	ImageView img_location_next,img_phone_next,img_status;//手机号码中修改和楼栋号码修改，电话icon
	String siteId = "";
	String expressInnerId = "";
	ExpressDetail expressDetail;
	DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(this);
	String express_status="";//表示是否是已夺件状态
	String detailType = "";//表示是否进入修改页面 002说明进入不可以修改页面
	String expressId = "";//运单号
	String type = "";//从扫描和搜索跳转过来的标识
	String peisongType = "";//判断是上门配送还是社区配送

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each edit screen receives the values currently on screen rather than the database copy,
		// so the editor starts from what the user sees.
		switch (v.getId()) {
		case R.id.layout_make_phone_site:
			showMakePhone(tv_express_phone_site.getText().toString());
			break;
		case R.id.layout_detail_phone://修改手机号码页面
			Intent it = new Intent(this,ExpressDetailModifyPhoneActivity.class);
			// The "expressInnerId" extra carries this activity's expressId field, while
			// "expressId" carries the text of the waybill field.
			it.putExtra("expressInnerId", expressId);
			it.putExtra("expressId",tv_express_id.getText().toString());
			it.putExtra("phone",tv_express_phone.getText().toString());
			it.putExtra("peisongType",peisongType);
			it.putExtra("express_status", tv_express_status.getText().toString());
			it.putExtra("detailType",detailType);
			// Location text has the form building, then "#", then room: "12 #305" splits into "12
			// " and "305". String.split drops trailing empty parts, so the array is empty only
			// when the text is made of "#" characters alone; an empty text still gives one empty
			// element.
			String[] arraylocation = tv_location.getText().toString().split("#");
			if (arraylocation.length>0) {
				it.putExtra("buildNum",StringUtil.getArrayInfoByIndex(arraylocation, 0));
				it.putExtra("roomNum",StringUtil.getArrayInfoByIndex(arraylocation, 1));
				// type is forwarded only when it was supplied with this screen's launch, so the
				// phone editor gets the same origin flag.
				if(type != null && !"".equals(type)){
					it.putExtra("type", type);
					it.putExtra("peisongType", peisongType);
				}
			}else {
				it.putExtra("buildNum","");
				it.putExtra("roomNum","");
				if(type != null && !"".equals(type)){
					it.putExtra("type", type);
					it.putExtra("peisongType", peisongType);
				}
			}
			startActivity(it);
			break;
		case R.id.layout_detail_location://修改楼栋号码页面
			Intent it1 = new Intent(this,ExpressDetailModifyLocationActivity.class);
			it1.putExtra("expressInnerId",expressId);
			it1.putExtra("expressId",tv_express_id.getText().toString());
			it1.putExtra("phone",tv_express_phone.getText().toString());
			it1.putExtra("detailType",detailType);
			String locationInfo = tv_location.getText().toString();
			// There are three cases. Text with "#" and exactly two parts fills both building and
			// room. Text with "#" and any other number of parts puts only the first part in
			// building. Text without "#", or made only of "#", goes whole into roomNum, so "305"
			// opens with an empty building and room "305".
			if (locationInfo.contains("#")) {
				String[] arraylocationInfo = locationInfo.split("#");
				if (arraylocationInfo.length>0) {
					if (arraylocationInfo.length == 2) {
						it1.putExtra("buildNum",StringUtil.getArrayInfoByIndex(arraylocationInfo, 0));
						it1.putExtra("roomNum",StringUtil.getArrayInfoByIndex(arraylocationInfo, 1));
					}else {
						it1.putExtra("buildNum",StringUtil.getArrayInfoByIndex(arraylocationInfo, 0));
						it1.putExtra("roomNum","");
					}
					if(type != null && !"".equals(type)){
						it1.putExtra("type", type);
					}
				}else {
					it1.putExtra("buildNum","");
					it1.putExtra("roomNum",locationInfo);
					if(type != null && !"".equals(type)){
						it1.putExtra("type", type);
					}
				}
			}else {
				it1.putExtra("buildNum","");
				it1.putExtra("roomNum",locationInfo);
				if(type != null && !"".equals(type)){
					it1.putExtra("type", type);
				}
			}
			startActivity(it1);
			break;
		default:
			break;
		}
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Extras are read again on every resume, then the cache is consulted and a fresh request
		// is sent, so returning from an edit screen refreshes the data from the server.
		if(getIntent()!= null){
			type = getIntent().getStringExtra("type");
			peisongType = getIntent().getStringExtra("peisongType");
			expressInnerId = getIntent().getStringExtra("expressInnerId");
			expressId = getIntent().getStringExtra("expressId");
			detailType =  getIntent().getStringExtra("detailType");
			express_status = getIntent().getStringExtra("express_status");
		}
		// The cache lookup uses expressInnerId while the network request uses expressId; onResume
		// itself does not display the loaded value, only the server reply reaches showInfo.
		expressDetail = dbHelper.getExpressDetail(expressInnerId);
		doGetExpressDetailInfo(detailType, expressId);
	}


	/**
	 * The request has type TYPE_GET_EXPRESS_DETAIL and a body built by PackageUtil, and its own
	 * parsingData does nothing; the reply is handled in doSuccess. Any exception while building or
	 * sending is printed and the request is dropped.
	 */
	public void doGetExpressDetailInfo(String type,String expressInnerId){
		try {
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_GET_EXPRESS_DETAIL, true) {

				@Override
				protected void parsingData(byte[] request) {
				}
			};
			reqBean.setRequest(PackageUtil.buildGetExpressDetailInfo(type, expressInnerId));
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doNet() {
	}

	@Override
	public void initComponent() {
		setTitle("修改运单");
		tv_express_site_name = (TextView) findViewById(R.id.tv_express_site_name);
		tv_express_id = (TextView) findViewById(R.id.tv_express_id);
		tv_express_inner_id = (TextView) findViewById(R.id.tv_express_inner_id);
		tv_express_phone = (TextView) findViewById(R.id.tv_express_phone);
		tv_kuwei_info = (TextView) findViewById(R.id.tv_kuwei_info);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_express_status = (TextView) findViewById(R.id.tv_express_status);
		tv_express_status_desc = (TextView) findViewById(R.id.tv_express_status_desc);
		tv_express_receiver_time = (TextView) findViewById(R.id.tv_express_receiver_time);
		
		tv_express_phone_site = (TextView) findViewById(R.id.tv_express_phone_site);
		tv_location_separate = (TextView) findViewById(R.id.tv_location_separate);
		
		layout_make_phone_site =  findViewById(R.id.layout_make_phone_site);
		layout_make_phone_site_line =  findViewById(R.id.layout_make_phone_site_line);

		layout_detail_phone = (RelativeLayout) findViewById(R.id.layout_detail_phone);
		layout_detail_location = (RelativeLayout) findViewById(R.id.layout_detail_location);
		img_location_next = (ImageView) findViewById(R.id.img_location_next);
		img_phone_next = (ImageView) findViewById(R.id.img_phone_next);
		
		// expressInnerId and detailType are read before the cache lookup, and the full set of
		// extras is read again afterward.
		expressInnerId = getIntent().getStringExtra("expressInnerId");
		detailType =  getIntent().getStringExtra("detailType");
		
		img_status = (ImageView) findViewById(R.id.img_status);
		tv_express_type = (TextView) findViewById(R.id.tv_express_type);
		tv_express_type_desc = (TextView) findViewById(R.id.tv_express_type_desc);
		
		expressDetail = dbHelper.getExpressDetail(expressInnerId);
		if(getIntent()!= null){
			type = getIntent().getStringExtra("type");
			peisongType = getIntent().getStringExtra("peisongType");
			expressInnerId = getIntent().getStringExtra("expressInnerId");
			expressId = getIntent().getStringExtra("expressId");
			detailType =  getIntent().getStringExtra("detailType");
			express_status = getIntent().getStringExtra("express_status");
		}
		// Cached data, when present, is shown at once, before any network reply arrives.
		if (expressDetail != null) {
			showInfo(expressDetail);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setListener() {
		// With detailType "002" the phone row is tappable only for status "0041". For every other
		// detailType, the second block makes both the phone and the location rows tappable.
		if("002".equals(detailType)){//快件状态是正常出柜的才能够修改手机号码
			if("0041".equals(express_status)){
				layout_detail_phone.setOnClickListener(this);
				img_phone_next.setVisibility(View.VISIBLE);
			}else{
				img_phone_next.setVisibility(View.GONE);
			}
		}else{
			layout_detail_phone.setOnClickListener(this);
			img_phone_next.setVisibility(View.VISIBLE);
		}
		if(!detailType.equals("002")){
			layout_detail_phone.setOnClickListener(this);
			img_phone_next.setVisibility(View.VISIBLE);
			layout_detail_location.setOnClickListener(this);
			img_location_next.setVisibility(View.VISIBLE);
		}
		// The service phone row always gets the listener; showInfo hides it when detailType is
		// "002".
		layout_make_phone_site.setOnClickListener(this);
		
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_express_detail_modify;
	}

	@SuppressWarnings("deprecation")
	public void showInfo(ExpressDetail beanDetail){//展示运单信息
		// Each text field is written only when the incoming value is non-empty, so an empty field
		// in a server reply leaves the previously shown value in place.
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
		if (!TextUtils.isEmpty(beanDetail.kuwei)) {
			tv_kuwei_info.setText(beanDetail.kuwei);
		}
		//客服电话
		if (!TextUtils.isEmpty(beanDetail.sitePhone)) {
			tv_express_phone_site.setText(beanDetail.sitePhone);
			tv_express_phone_site.setVisibility(View.VISIBLE);
		}
		// An empty service phone hides its text view instead of showing a blank number.
		if (TextUtils.isEmpty(beanDetail.sitePhone)) {
			tv_express_phone_site.setText(beanDetail.sitePhone);
			tv_express_phone_site.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(beanDetail.location)) {
			tv_location.setText(beanDetail.location);
		}
		//楼栋号
		if (beanDetail.location != null && beanDetail.location.length() != 0) {
			tv_location_separate.setVisibility(View.VISIBLE);
		}else {
			tv_location_separate.setVisibility(View.GONE);
		}
		if (beanDetail.location == null || "".equals(beanDetail.location)) {
			tv_location_separate.setVisibility(View.GONE);
		}
		if ((beanDetail.location != null) && (beanDetail.location.length() > 0)) {
			tv_location_separate.setVisibility(View.VISIBLE);
		}
		if ((beanDetail.kuwei == null || "".equals(beanDetail.kuwei))  && (beanDetail.location != null   && (beanDetail.location.length() > 0) )) {
			tv_location_separate.setVisibility(View.GONE);
		}
		if ((beanDetail.kuwei == null || "".equals(beanDetail.kuwei))  && (beanDetail.location == null   || ("".equals(beanDetail.location)) )) {
			tv_location_separate.setVisibility(View.GONE);
		}
		if ( (beanDetail.kuwei != null || !"".equals(beanDetail.kuwei))  && (beanDetail.location == null   && ("".equals(beanDetail.location)) )) {
			tv_location_separate.setVisibility(View.GONE);
		}
		
		//快件状态
		if (!TextUtils.isEmpty(beanDetail.status)) {
			tv_express_status.setText(beanDetail.status);
			tv_express_status_desc.setText(ExpressTypeUtils.getExpressType(beanDetail.status));
		}
		if (!TextUtils.isEmpty(beanDetail.status)) {
			tv_express_status_desc.setText(ExpressTypeUtils.getExpressType(beanDetail.status));
		}
		// receiver_time is formatted by TimeFormator before display.
		if (beanDetail.receiver_time != null) {
			tv_express_receiver_time.setText(TimeFormator.getReadableTime(beanDetail.receiver_time));
		}
		
		if (!TextUtils.isEmpty(beanDetail.deliverType)) {
			tv_express_type_desc.setText(ExpressTypeUtils.getExpressDeliverTypeDesc(beanDetail.deliverType));
		}
		
		//overTimeFlag 是否逾期 2逾期
		if ((beanDetail.overTimeFlag != null) && !("0".equals(beanDetail.overTimeFlag))  ) {
			if("1".equals(beanDetail.overTimeFlag)){
				@SuppressWarnings("unused")
				String overTimeRemark = beanDetail.overTimeRemark;
			}
			if("2".equals(beanDetail.overTimeFlag)){
				if(beanDetail.overTimeRemark != null && !"".equals(beanDetail.overTimeRemark)){
					tv_express_status_desc.setText(ExpressTypeUtils.getExpressType(beanDetail.status) +"("+"逾期"+beanDetail.overTimeRemark+"天"+")");
				}
			}
		}
		if ((beanDetail.overTimeFlag != null) && ("0".equals(beanDetail.overTimeFlag))){
			tv_express_status_desc.setText(ExpressTypeUtils.getExpressType(beanDetail.status));
		}
		
		
		
		// This block repeats the rule from setListener. For "002" it also hides the service phone
		// row and its divider, and the location row gets no listener here.
		if(detailType.equals("002")){
			layout_make_phone_site.setVisibility(View.GONE);
			layout_make_phone_site_line.setVisibility(View.GONE);
			if("0041".equals(express_status)){//快件状态是正常出柜的才能够修改手机号码
				layout_detail_phone.setOnClickListener(this);
				img_phone_next.setVisibility(View.VISIBLE);
			}else{
				img_phone_next.setVisibility(View.GONE);
			}
		}else{
			layout_detail_phone.setOnClickListener(this);
			img_phone_next.setVisibility(View.VISIBLE);
			layout_detail_location.setOnClickListener(this);
			img_location_next.setVisibility(View.VISIBLE);
		}
	}
	
	public void doParseDetailBack(byte[] response) {
		// The no-network banner is hidden as soon as any reply arrives, even one that is rejected
		// below.
		no_network_rl.setVisibility(View.GONE);
		// 报文体长度位于偏移69处，占4字节；报文体从偏移73开始
		if (response == null || response.length < 73) {
			return;
		}
		byte[] msgBodyLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgBodyLength = DataTrans.byteToInt(msgBodyLengthInByte);
		// Negative lengths, and lengths that would run past the end of the buffer, are rejected,
		// so readMsg reads only bytes the reply holds; a 100-byte reply allows a body of at most
		// 27 bytes.
		if (msgBodyLength < 0 || msgBodyLength > response.length - 73) {
			return;
		}
		byte[] orderDetailInByte = MessageUtil.readMsg(73, msgBodyLength, response);
		String backInfo = "";
		try {
			// If UTF-8 decoding fails, backInfo stays empty and nothing is stored or shown.
			backInfo = new String(orderDetailInByte, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (!"".equals(backInfo)) {
			// Only the first "|"-separated record is used. Its comma-separated fields map by
			// position, index 0 through 14, from siteType to overTimeRemark.
			String[] orderList = backInfo.split("\\|");
			String expresDetailinfo = StringUtil.getArrayInfoByIndex(orderList, 0);
			if(!"".equals(expresDetailinfo)){
				String[] arrayDetail = expresDetailinfo.split(",");
				ExpressDetail beanDetail = new ExpressDetail();
				beanDetail.siteType = StringUtil.getArrayInfoByIndex(arrayDetail, 0);
				beanDetail.siteName = StringUtil.getArrayInfoByIndex(arrayDetail, 1);
				beanDetail.expressId = StringUtil.getArrayInfoByIndex(arrayDetail, 2);
				beanDetail.phone = StringUtil.getArrayInfoByIndex(arrayDetail, 3);
				beanDetail.sitePhone = StringUtil.getArrayInfoByIndex(arrayDetail, 4);
				beanDetail.kuwei = StringUtil.getArrayInfoByIndex(arrayDetail, 5);
				beanDetail.location = StringUtil.getArrayInfoByIndex(arrayDetail, 6);
				beanDetail.deliverType = StringUtil.getArrayInfoByIndex(arrayDetail, 7);
				beanDetail.status = StringUtil.getArrayInfoByIndex(arrayDetail, 8);
				beanDetail.receiver_time = StringUtil.getArrayInfoByIndex(arrayDetail, 9);
				beanDetail.finish_time = StringUtil.getArrayInfoByIndex(arrayDetail, 10);
				beanDetail.msg_send_status = StringUtil.getArrayInfoByIndex(arrayDetail, 11);
				beanDetail.msgSendTime = StringUtil.getArrayInfoByIndex(arrayDetail, 12);
				beanDetail.overTimeFlag = StringUtil.getArrayInfoByIndex(arrayDetail, 13);
				beanDetail.overTimeRemark = StringUtil.getArrayInfoByIndex(arrayDetail, 14);
				// The decoded record is saved before it is displayed, so the next cache lookup
				// sees it.
				dbHelper.inserOrUpdateExpressDetail(beanDetail);
				showInfo(beanDetail);
			}
		}
	}

	@Override
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_GET_EXPRESS_DETAIL == response.getRequestType()){
			doParseDetailBack(response.getRequest());
		}
	}

	@Override
	public void doError(BaseResponse response) {
		 // The error path for the detail request takes no action, so any cached data stays on
		 // screen.
		 if (NetmonitorManager.TYPE_GET_EXPRESS_DETAIL == response.getRequestType()){
			 
		 }
	}


}
