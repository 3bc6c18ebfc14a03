/*
 * Runs a UnionPay top-up. initComponent sends an order request through doUnionPaySubmit, and
 * doSuccess passes the reply to parseBackData, which stores the serial in orderCodeString and
 * launches the plugin with the reply's transaction number. The outcome returns in
 * onActivityResult, which maps it to a code and shows a result dialog. Confirming the dialog
 * reports that code with orderCodeString through doUnionPayResult and finishes. The handlers and
 * the Callback path offer further ways to launch the plugin from a tn or show sender results.
 */
package com.dralero.ctsm.pay.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.pay.UnionPaySender;
import com.dralero.ctsm.pay.UnionPayStatusSender;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UnionPayActivity extends com.dralero.ctsm.base.BaseActivity implements Handler.Callback, Runnable, NetWorkListener {
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 下订单网络连接 成功
	 */
	public static final int HMSG_SUCCESS = 1;

	/**
	 * 下订单网络连接 失败
	 */
	public static final int HMSG_FAIL = 2;

	/**
	 * 跟新订单状态网络连接 成功
	 */
	public static final int HMSG_STATUS_SUCCESS = 1;

	/**
	 * 跟新订单状态网络连接 失败
	 */
	public static final int HMSG_STATUS_FAIL = 2;

	/**
	 * Set in initComponent; the dialog's OK handler reads its userId.
	 */
	private LoginBeans loginBeans;

	UnionPaySender unionPaySender;
	UnionPayStatusSender unionPayStatusSender;

	/**
	 * Written by parseBackData or by mHandler on HMSG_SUCCESS, and sent as the order code in the
	 * status report.
	 */
	String orderCodeString = "";

	private static final String TN_URL_01 = "http://203.0.113.10:8080/sim/gettn";

	// 支付控件环境模式
	private final String mMode = "00";
	/**
	 * Opens UnionPay's PayActivity for tn; the outcome is delivered to onActivityResult.
	 */
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn, mode);
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// HMSG_SUCCESS expects obj as "tn,orderCode", so "T1,O9" gives tn "T1" and order code
		// "O9". A string without a comma throws when index 1 is read.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HMSG_SUCCESS: {
				String backInfo = (String) msg.obj;
				String tn = backInfo.split(",")[0];
				String orderCode = backInfo.split(",")[1];
				orderCodeString = orderCode;
				 doStartUnionPayPlugin(UnionPayActivity.this, tn,
				 "00");
			}
				break;
			case HMSG_FAIL: {
				ToastTool.showToastShort(UnionPayActivity.this, "获取订单流水失败："+(String)msg.obj);
			}
				break;
			}
		}
	};

	// 跟新数据库订单状态
	@SuppressLint("HandlerLeak")
	private Handler mHandlerStatus = new Handler() {

		// Shows the status sender's text after a success or failure prefix.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HMSG_STATUS_SUCCESS:
				ToastTool.showToastShort(UnionPayActivity.this, "跟新订单状态成功："+(String)msg.obj);
				break;
			case HMSG_STATUS_FAIL:
				ToastTool.showToastShort(UnionPayActivity.this, "跟新订单状态失败："+(String)msg.obj);
				break;
			}
		}
	};

	private final View.OnClickListener mClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			new Thread(UnionPayActivity.this).start();
		}
	};

	@Override
	public boolean handleMessage(Message msg) {
		// A null or empty obj means no tn arrived, so only an error dialog is shown; otherwise obj
		// is used as the tn.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		} else {
			String tn = (String) msg.obj;
			Class<PayActivity> c = PayActivity.class;
			String mode = "00";
			UPPayAssistEx.startPayByJAR(this, c, null, null, tn, mode);
		}

		// Returning false lets the Handler's own handleMessage process the message as well.
		return false;
	}

	@Override
	public void run() {
	}

	/**
	 * Left-pads with zeros up to strLength, so "42" with 5 gives "00042". Text already that long
	 * is returned unchanged.
	 */
	public String addZeroForNum(String text, int strLength)
	{
		int strLen = text.length();
		if (strLen < strLength) {
			while (strLen < strLength) {
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(text);// 左补0
				text = sb.toString();
				strLen = text.length();
			}
		}

		return text;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/*
	 * 下单数据
	 */
	public void doUnionPaySubmit( String userId , String userName , String type ,String money) {
		try {
			// Uses the Alipay order request type, so doSuccess routes the reply to parseBackData
			// by that type.
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_ALIPAY, true) {

				@Override
				protected void parsingData(byte[] response) {

				}

			};
			reqBean.setRequest(PackageUtil.buildUnionPaySendPackage(userId, userName, type, money));//2为银联支付
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * 支付结果
	 * 
	 */
	public void doUnionPayResult(String userId ,String orderCode ,String status) {
		// Sends the code "0", "1" or "2" from onActivityResult for orderCode. doSuccess and
		// doError take no action on the reply.
		try {
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_COMPLATE, true) {
				@Override
				protected void parsingData(byte[] response) {

				}

			};
			reqBean.setRequest(PackageUtil.buildPlayComplete(userId, orderCode, status));//status返回的结果
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 银联支付完成回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without data there is no dialog and no report.
		if (data == null) {
			return;
		}
		// A pay_result other than success, fail or cancel leaves the code empty, so the dialog
		// shows no text and OK only dismisses it.
		String msgType = "";
		String payResult = data.getExtras().getString("pay_result");
		if (payResult.equalsIgnoreCase("success")) {
				msgType = "0";
		} else if (payResult.equalsIgnoreCase("fail")) {
			msgType = "1";
		} else if (payResult.equalsIgnoreCase("cancel")) {
			msgType = "2";
		}

		showConirmCleanDialog(msgType);
	}
	
	 /**
	   * 银联结果dialog
	   */
	Dialog resultDialog;
	void showConirmCleanDialog(final String result) {
		//Dialog 模式窗口
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_union_payresult, null);
		TextView  tView = (TextView) view.findViewById(R.id.tv_union_result);
		Button btnOk = (Button) view.findViewById(R.id.btn_ok);
		String msgString = "";
		if (result.equals("0")) {
			msgString = "支付成功！";
		}
		if (result.equals("1")) {
			msgString = "支付失败！";
		}
		if (result.equals("2")) {
			msgString = "用户取消了支付";
		}
		
		tView.setText(msgString);
		btnOk .setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each of the three codes is reported unchanged with orderCodeString before the
				// activity finishes.
				resultDialog.dismiss();
				String resutItem = result;
					if (resutItem.equals("0")) {
						
						String userId = loginBeans.userId;
						
						doUnionPayResult(userId,orderCodeString,
								resutItem);
						finish();
					}
					if (resutItem.equals("1")) {
						
						String userId = loginBeans.userId;
						
						doUnionPayResult(userId,orderCodeString,
								resutItem);
						finish();
					}
					if (resutItem.equals("2")) {
						
						String userId = loginBeans.userId;
						
						doUnionPayResult(userId,orderCodeString,
								resutItem);
						finish();
				}
		}
		});
		
		
		resultDialog = new CDialog(this, R.style.CustomDialog);//模式窗口
		resultDialog.setContentView(view);
		// OK is the only way out, so back or an outside touch cannot skip the report.
		resultDialog.setCancelable(false);//返回键不取消窗口
		resultDialog.setCanceledOnTouchOutside(false);//点击窗口外 Dialog不消失
		resultDialog.show();
	}
	
	
	public void parseBackData(BaseResponse responseInfo) {

		byte[] response = responseInfo.getRequest();

		// 平台流水号
		String  orderNo = PackageUtil.readField(69, 30, response);
		orderCodeString = orderNo;
		// 报文长度
		byte[] msgLengthInByte = MessageUtil.readMsg(99, 4, response);
		// The length bytes become hex text parsed base 16, so "0000012C" gives 300 and the tn
		// spans bytes 103 to 402.
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		// 报文
		String bankSerial = PackageUtil.readField(103, msgLength, response);
		
		doStartUnionPayPlugin(this, bankSerial,
				"00");
	}
	
	@Override
	public void doSuccess(BaseResponse responseInfo) {
		int infoType = responseInfo.getRequestType();
		// Only the order reply is acted on here.
		if (NetmonitorManager.TYPE_PAY_ALIPAY == infoType) {
			parseBackData(responseInfo);
			
		}
		int payCompleteType = NetmonitorManager.TYPE_PAY_COMPLATE;
		infoType = responseInfo.getRequestType();
		if (payCompleteType == infoType) {
		}
	}
	@Override
	public void doError(BaseResponse response) {
		int infoType = response.getRequestType();
		if (NetmonitorManager.TYPE_PAY_ALIPAY == infoType) {
			// A failed order request closes the screen and shows the error, while a failed
			// completion report is not acted on.
			finish();
			ToastTool.showToastShort(this,response.getErrorMessage());
		}
		int payCompleteType = NetmonitorManager.TYPE_PAY_COMPLATE;
		infoType = response.getRequestType();
		if (payCompleteType == infoType) {
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.pay_union_main;
	}

	@Override
	public void initComponent() {
		this.hiddenTitle();
		loginBeans = CTSMApplication.loginBeans;
		// The senders get their handlers and message codes before the order request is sent.
		unionPaySender = new UnionPaySender(mHandler, this, HMSG_SUCCESS, HMSG_FAIL);
		unionPayStatusSender = new UnionPayStatusSender(mHandlerStatus, this, HMSG_STATUS_SUCCESS, HMSG_STATUS_FAIL);
		String userId = loginBeans.userId;
		String userName = loginBeans.name;
		String type = "2";
		double mMoney = getIntent().getDoubleExtra("money",0);
		String moneyInfoNew = StringUtil.getStringValueByDouble(mMoney);
		// The order goes out as soon as the screen is set up, with payment type "2".
		doUnionPaySubmit(userId, userName, type, moneyInfoNew);
	}

	@Override
	public void doNet() {
		
	}

	@Override
	public void setListener() {
		
	}

}
