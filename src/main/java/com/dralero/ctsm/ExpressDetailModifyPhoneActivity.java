/*
 * Lets the user change the recipient phone number of one parcel. initComponent reads the parcel
 * ids, phone, building and room from the intent, fills the views and raises the keyboard. A click
 * on the view with id submit validates the input and calls doModifyExpressInfo, which shows a
 * loading view and sends a TYPE_MODIFY_EXPRESS request through NetmonitorManager with this
 * activity as listener. doSuccess or doError then hides the loading view, shows a short result
 * dialog and makes submit clickable again. stopFlag is set in onPause and onStop and cleared in
 * onResume, and each dialog show or dismiss checks it first.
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
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.CustomProgressFailDialog;
import com.dralero.ctsm.view.CustomProgressSuccessDialog;

/*
 * 修改收件人手机号码
 */
public class ExpressDetailModifyPhoneActivity extends BaseActivity implements NetWorkListener, View.OnClickListener {
	
	
	/**
	 * The input must pass three checks in order: exactly 11 characters, all numeric, and different
	 * from the phone passed in. For example, "1380013800" has 10 characters and gets the error
	 * toast, and the unchanged original number asks for a new one.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);			
		switch (view.getId()) {
		case R.id.submit:{
			if(et_express_phone.length()!=11){
				ToastTool.showToastShort(ExpressDetailModifyPhoneActivity.this, "请输入正确的手机号");
			}else{
				if(StringUtil.isNumeric(et_express_phone.getText().toString())){
					if(phone.equals(et_express_phone.getText().toString())){
						ToastTool.showToastShort(ExpressDetailModifyPhoneActivity.this, "请输入新的手机号码");
					}else{
						// Disabling submit before sending blocks a second tap from sending a
						// duplicate request. doSuccess makes it clickable again at once, and
						// doError does so after 1000 ms.
						submit.setClickable(false);
						// The new number is read from the field again here, so the value sent is
						// the one that was just validated.
						doModifyExpressInfo(detailType,expressInnerId,et_express_phone.getText().toString(),buildNum,roomNum);
					}
					
				}else{
					ToastTool.showToastShort(ExpressDetailModifyPhoneActivity.this, "请输入正确的手机号");
				}
				
			}
			
			break;
		}
		default:
			break;
		}
	}
	
	
	
	String siteId="";
	String expressInnerId="";
	String expressId="";
	/*
	 * 收件人手机号码
	 */
	String phone="";
	//快递编号
	TextView tv_express_id;
	//内部快递编号
	TextView tv_express_inner_id;
	//修改快递收件人手机号
	ClearEditText et_express_phone;
	ExpressDetail expressDetail;
	
	/**
	 * The phone extra must be present, because its length is read to place the cursor at the end
	 * of the prefilled text.
	 */
	@Override
	public void initComponent() {
		setTitle("修改收件人手机号");
		setRightBtnText("保存");
		setRightBtnVisible(true);
		setRighBtnOnclickListener(this);
		tv_express_id=(TextView)findViewById(R.id.tv_express_id);
		tv_express_inner_id=(TextView)findViewById(R.id.tv_express_inner_id);
		et_express_phone=(ClearEditText)findViewById(R.id.et_express_phone);
		expressInnerId=getIntent().getStringExtra("expressInnerId");
		expressId=getIntent().getStringExtra("expressId");
		phone=getIntent().getStringExtra("phone");
		buildNum=getIntent().getStringExtra("buildNum");
		roomNum=getIntent().getStringExtra("roomNum");
		tv_express_id.setText(expressId);
		tv_express_inner_id.setText(expressInnerId);
		et_express_phone.setText(phone);
		et_express_phone.setSelection(phone.length());
		// type and peiSongType are read here and again in onResume. detailType is read only here
		// and is sent as the siteType argument of the request.
		if(getIntent()!=null){
			type=getIntent().getStringExtra("type");
			peiSongType=getIntent().getStringExtra("peisongType");
			detailType=getIntent().getStringExtra("detailType");
			
		}
		
		showInput();
		// This one success dialog is created here and reused by each doSuccess call.
		customProgressSuccessDialog = new CustomProgressSuccessDialog(this,"修改成功");
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(getIntent()!=null){
			type=getIntent().getStringExtra("type");
			peiSongType=getIntent().getStringExtra("peisongType");
		
		}
		// Clearing the flag lets the result dialogs show again once the screen is back in the
		// foreground.
		stopFlag=false;
	}
  
	@Override
	public void setListener() {
		
	}

	@Override
	public void doNet() {
		
	}

	
	/**
	 * True from onPause or onStop until the next onResume. The callbacks and their delayed
	 * runnables skip dialog show and dismiss while it is true.
	 */
	boolean stopFlag=false;
	public void doModifyExpressInfo(String siteType,String expressInnerId,String phone,String buildNum,String roomNunm){
		try {
			// parsingData is empty, so the response body is never read. Only the request type and,
			// on failure, the error message decide what the callbacks do.
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_MODIFY_EXPRESS, true) {

				@Override
				protected void parsingData(byte[] responseData) {

				}
			};
			setProcessTitle("修改中...");
			// The loading view shown here is replaced by showContent in doSuccess or doError.
			showLoading();
			// 请求参数
			reqBean.setRequest(PackageUtil.buildModifyExpress(siteType,expressInnerId,phone,buildNum,roomNunm));
			NetmonitorManager.doNewWork(reqBean, ExpressDetailModifyPhoneActivity.this,this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public int getContentViewResource() {
		return R.layout.activity_express_detail_modify_phone;
	}
	
	
	
	CustomProgressSuccessDialog customProgressSuccessDialog;
	CustomProgressFailDialog customProgressFailDialog;
	String type="";
	String detailType="";
	String peiSongType="";
	String buildNum="";
	String roomNum="";
	DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(this);
	/**
	 * The success dialog is shown, dismissed after 500 ms, and the activity finishes after 1000
	 * ms, so the confirmation stays visible for about half a second before the screen closes.
	 */
	@Override
	public void doSuccess(BaseResponse response) {
		// 修改快递是否成功
		if(NetmonitorManager.TYPE_MODIFY_EXPRESS == response.getRequestType()){
			showContent();
			submit.setClickable(true);
			if(customProgressSuccessDialog!=null&&!stopFlag){
				customProgressSuccessDialog.show();			
			}
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if(customProgressSuccessDialog!=null&&!stopFlag){
						customProgressSuccessDialog.dismiss();
					}
				}
			}, 500);
			
			ExpressDetail expressDetailItem=new ExpressDetail();
			expressDetailItem.internalExpressId=expressInnerId;
			expressDetailItem.phone=et_express_phone.getText().toString();
			
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// finish is posted whether or not stopFlag is set.
					finish();
				}
			}, 1000);
		}
	}

	/**
	 * The activity stays open on failure so the user can retry. Each error builds a new fail
	 * dialog with the server message, and shows it only in the foreground and only if its inner
	 * dialog is not already showing.
	 */
	@Override
	public void doError(BaseResponse response) {
		// 修改快递informations
		if(NetmonitorManager.TYPE_MODIFY_EXPRESS == response.getRequestType()){
			showContent();
			if(customProgressFailDialog!=null){
				customProgressFailDialog=null;
			}			
			customProgressFailDialog = new CustomProgressFailDialog(this, response.getErrorMessage());
			if(customProgressFailDialog!=null&&stopFlag==false&&customProgressFailDialog.dlg!=null&&customProgressFailDialog.dlg.isShowing()==false){
				customProgressFailDialog.show();		
			}	
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// Submit stays disabled until the error dialog is dismissed, so a retry cannot
					// start while the message is shown.
					submit.setClickable(true);
					if(customProgressFailDialog!=null&&!stopFlag){
						customProgressFailDialog.dismiss();
					}
				}
			}, 1000);
			
		}
	}
	
	/**
	 * The keyboard request is posted 500 ms after initComponent runs. Flag 0 asks for no extra
	 * show options.
	 */
	public void showInput() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_express_phone.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_express_phone, 0);
			}

		}, 500);
	}
	
	@Override
    protected void onPause() {
	    super.onPause();
	    stopFlag=true;
    }
	@Override
    protected void onStop() {
	    super.onStop();
	    stopFlag=true;
    }
	
	
}
