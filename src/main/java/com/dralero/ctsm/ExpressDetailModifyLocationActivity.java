/*
 * Edits the building and room of one parcel. initComponent fills the two fields from extras
 * supplied by the detail screen and opens the keyboard. Submitting sends a TYPE_MODIFY_EXPRESS
 * request; doSuccess or doError then shows a dialog for 500 ms, and a successful save also closes
 * the screen after one second. stopFlag is raised in onPause and onStop and cleared in onResume,
 * and it keeps those delayed callbacks from showing or dismissing dialogs while the screen is not
 * in the foreground.
 */
package com.dralero.ctsm;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.ExpressDetail;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.CustomProgressFailDialog;
import com.dralero.ctsm.view.CustomProgressSuccessDialog;

public class ExpressDetailModifyLocationActivity extends BaseActivity implements NetWorkListener,View.OnClickListener{

	ExpressDetail expressDetail;
	String siteId = "";
	String expressInnerId = "";
	String expressId = "";
	String phone = "";
	String buildNum = "";
	String roomNum = "";
	String type = "";
	String detailType = "";
	DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(this);
	TextView tv_express_id,tv_express_inner_id;
	ClearEditText et_express_buildding,et_express_room;
	CustomProgressSuccessDialog customProgressSuccessDialog;
	CustomProgressFailDialog customProgressFailDialog;
	boolean stopFlag = false;//用来跳转过去的时候自动关闭正在展示的dialog

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			// The phone must be non-empty. The building and room sent are the current contents of
			// the two edit fields, not the prefilled extras.
			if(phone != null && !"".equals(phone)){
				doModifyExpressInfo(detailType, expressInnerId, phone, et_express_buildding.getText().toString(), et_express_room.getText().toString());
			}else{
				ToastTool.showToastShort(this, "请输入手机号码");
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * The caller passes detailType as siteType. The loading indicator is shown before the request
	 * is sent, and showContent in doSuccess or doError hides it.
	 */
	public void doModifyExpressInfo(String siteType,String expressInnerId,String phone,String buildNum,String roomNunm){
		try {
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_MODIFY_EXPRESS, true) {

				@Override
				protected void parsingData(byte[] request) {
				}
			};
			setProcessTitle("修改中...");
			showLoading();
			reqBean.setRequest(PackageUtil.buildModifyExpress(siteType, expressInnerId, phone, buildNum, roomNunm));
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopFlag = false;
	}
	@SuppressWarnings("deprecation")
	@Override
	public void initComponent() {
		setTitle("修改楼房号");
		setRightBtnText("保存");
		setRightBtnVisible(true);
		setRighBtnOnclickListener(this);
		stopFlag = false;
		tv_express_id = (TextView) findViewById(R.id.tv_express_id);
		tv_express_inner_id = (TextView) findViewById(R.id.tv_express_inner_id);
		et_express_room = (ClearEditText) findViewById(R.id.et_express_room);
		et_express_buildding = (ClearEditText) findViewById(R.id.et_express_buildding);
		expressInnerId = getIntent().getStringExtra("expressInnerId");
		expressId = getIntent().getStringExtra("expressId");
		phone = getIntent().getStringExtra("phone");
		buildNum = getIntent().getStringExtra("buildNum");
		roomNum = getIntent().getStringExtra("roomNum");
		tv_express_id.setText(expressId);
		tv_express_inner_id.setText(expressInnerId);
		et_express_room.setText(roomNum);
		et_express_buildding.setText(buildNum);
		customProgressSuccessDialog = new CustomProgressSuccessDialog(this, "修改成功");
		if(getIntent()!= null){
			type = getIntent().getStringExtra("type");
			detailType =  getIntent().getStringExtra("detailType");
		}
		// Focus goes to the building field so the keyboard opened by showInput types into it.
		et_express_buildding.requestFocus();
		et_express_buildding.setFocusable(true);
		showInput();
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_express_detail_modify_location;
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
	public void doSuccess(BaseResponse response) {
		if (NetmonitorManager.TYPE_MODIFY_EXPRESS == response.getRequestType()){
			showContent();
			if(customProgressSuccessDialog != null && !stopFlag) {
				customProgressSuccessDialog.show();
			}
			// The dismissal runs 500 ms later and is skipped while the screen is paused or
			// stopped.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(customProgressSuccessDialog!= null && !stopFlag){
						customProgressSuccessDialog.dismiss();
					}
				}
			}, 500);
			
			ExpressDetail expressDetailItem =  new ExpressDetail();
			expressDetailItem.internalExpressId = expressInnerId;
			String buildinginfo = et_express_buildding.getText().toString();
			String roominfo = et_express_room.getText().toString();
			// The location is rebuilt in the "building #room" form that the detail screen splits
			// on "#". "12" and "305" give "12 #305", only "12" gives "12", only "305" gives "305",
			// and two empty fields give "".
			String locationString = "";
			if(!"".equals(buildinginfo) && !"".equals(roominfo)){
				locationString = buildinginfo+" #"+roominfo;
			}
			if("".equals(roominfo) && !"".equals(buildinginfo)){
				locationString = buildinginfo;
			}
			if(!"".equals(roominfo) && "".equals(buildinginfo)){
				locationString = roominfo;
			}
			expressDetailItem.location = locationString;
			// Finishing after 1000 ms lets the 500 ms dialog run first; the detail screen then
			// requests fresh data from the server in its onResume.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 1000);
		}
	}
	public void showInput(){
		// showSoftInput runs 500 ms later instead of at once, after initComponent has requested
		// focus on the building field.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = 
						(InputMethodManager) et_express_buildding.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);     
				inputManager.showSoftInput(et_express_buildding, 0);
			}
		}, 500);
	}

	@Override
	public void doError(BaseResponse response) {
		if (NetmonitorManager.TYPE_MODIFY_EXPRESS == response.getRequestType()){
			showContent();
			// Each error builds a new fail dialog that carries the server's error message. Unlike
			// success, the screen stays open for another attempt.
			customProgressFailDialog = new CustomProgressFailDialog(this, response.getErrorMessage());
			if(customProgressFailDialog != null && !stopFlag) {
				customProgressFailDialog.show();
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(customProgressFailDialog!= null && !stopFlag){
						customProgressFailDialog.dismiss();
					}
				}
			}, 500);
		}
	}

	@Override
	public void doNet() {
		
	}
}
