/*
 * Runs an Alipay top-up. initComponent reads the amount, and doAlipaySubmit asks the platform for
 * an order. doSuccess passes the reply to parseBackData, which extracts the platform serial and
 * the order string and runs PayTask on a worker thread. mHandler maps the result status to a toast
 * and, for success or cancellation, reports back through doPayComplate. Both requests use this
 * activity as listener, and orderNo is written in parseBackData before mHandler reads it.
 */
package com.dralero.ctsm.pay.alipay;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.pay.NetResultHalder;
import com.dralero.ctsm.pay.PayAlipaySender;
import com.dralero.ctsm.pay.PayResult;
import com.dralero.ctsm.pay.PayStatusSender;
import com.dralero.ctsm.pay.ZhiFuParameterData;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

public class PayDemoActivity extends BaseActivity implements NetWorkListener {
	static final String	TAG					= "PayDemoActivity";
	private static final int	SDK_PAY_FLAG		= 1;
	// 平台流水号
	private String orderNo;
	/**
	 * Created on the main thread, so it receives the PayTask result that the worker thread in
	 * parseBackData posts back.
	 */
	@SuppressLint("HandlerLeak")
	private Handler		mHandler			= new Handler() {
												@SuppressWarnings("unused")
												public void handleMessage(Message msg) {
													switch (msg.what) {
													case PayDemoActivity.SDK_PAY_FLAG: {
														PayResult payResult = new PayResult((String) msg.obj);
														final String result = payResult
																.getResult();

														// Status 9000 reports "2"; 8000 only shows a pending
														// toast; 6001 reports "4" when the memo has the
														// cancellation text; 4000 shows the memo and closes
														// without a report; any other value shows the code
														// and memo.
														String resultStatus = payResult.getResultStatus();
														String memo = payResult.getMemo();
														// 判断resultStatus 为“9000”则代表支付成功

														if (TextUtils.equals(resultStatus, "9000")) {
															Toast.makeText(PayDemoActivity.this, "支付成功",
																	Toast.LENGTH_SHORT)
																	.show();
															doPayComplate(CTSMApplication.loginBeans.userId,orderNo,"2");
														}
														// 支付结果确认中
														else if (TextUtils.equals(resultStatus,
																"8000")) {
															Toast.makeText(PayDemoActivity.this, "支付结果确认中",
																	Toast.LENGTH_SHORT)
																	.show();
														}

														else if (TextUtils.equals(resultStatus,
																"6001")) {
															// A 6001 whose memo lacks this text shows nothing
															// and reports nothing.
															if(memo.contains("操作已经取消")){ 
																ToastTool.showToastShort(CTSMApplication.getInstance().getApplicationContext(),memo);
																 doPayComplate(CTSMApplication.loginBeans.userId,orderNo,"4");
															}
														} else if(TextUtils.equals(resultStatus,"4000")){
															ToastTool.showToastShort(CTSMApplication.getInstance().getApplicationContext(),memo);
														    PayDemoActivity.this.finish();
															
														} else
														
														
														{
															// 其他值就可以判断为支付失败
															
															Toast.makeText(PayDemoActivity.this,
																	"支付失败，错误码："+resultStatus+",错误描述:"+memo,
																			Toast.LENGTH_SHORT)
																	.show();
														}
														break;
													}
													default:
														break;
													}
												};
											};
	private PayAlipaySender payAlipaySender;
	private int money;
	double mMoney=0;
	PayDemoActivity payDemoActivity;											
	public void doAlipaySubmit(
			String messageType, 	// CUP1阿里支付
			String useID,			// 用户ID
			String userNmae,		// 用户名称
			String chongzhiType,	// 充值类型
			String meney,			// 充值金额
			String appid) {
		try {
			// parsingData stays empty because the reply bytes are read later through getRequest in
			// parseBackData.
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_ALIPAY, true) {

				@Override
				protected void parsingData(byte[] response) {

				}
			};
			reqBean.setRequest(PackageUtil.buildChongZhiPackage(messageType, useID, userNmae,meney,appid));
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private PayStatusSender payStatusSender;
	/**
	 * Reports the outcome for orderNo as type TYPE_PAY_COMPLATE. The reply, success or error,
	 * finishes the activity through doSuccess or doError.
	 */
	public void doPayComplate (String useID, String orderNo, String payStatus) {
		try {
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_COMPLATE, true) {

				@Override
				protected void parsingData(byte[] response) {

				}
			};
			reqBean.setRequest(PackageUtil.buildPlayComplete(useID,orderNo,payStatus));//2是成功
			NetmonitorManager.doNewWork(reqBean, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payStatusSender = new PayStatusSender(new uploadOrderNoState());
		// Kept so uploadOrderNoState can finish this activity from its callbacks.
		payDemoActivity=this;
		this.hiddenTitle();
	}
	/**
	 * 上传订单状态回调
	 */
	class uploadOrderNoState implements NetResultHalder{

		/**
		 * A result closes the activity, while an error or exception shows its text with a "--平台"
		 * suffix.
		 */
		@Override
		public void resultHalder(Object object) {
			payDemoActivity.finish();
		}

		@Override
		public void resultError(String error) {
			ToastTool.showToastShort(CTSMApplication.getInstance().getContext(),error+"--平台");
		}

		@Override
		public void netExctption(String error) {
			ToastTool.showToastShort(CTSMApplication.getInstance().getContext(),error+"--平台");
		}
		
	}
	@Override
	public int getContentViewResource() {
		return R.layout.pay_aplipy_main;
	}

	@Override
	public void initComponent() {
		mMoney = getIntent().getDoubleExtra("money",0);
		String moneyInfoNew = StringUtil.getStringValueByDouble(mMoney);
		// The order request goes out as soon as the screen is set up, with "1" as the top-up type
		// and an empty appid.
		doAlipaySubmit("CUP1",CTSMApplication.loginBeans.userId, CTSMApplication.loginBeans.name, "1", moneyInfoNew+"", "");
	}
	
	@Override
	public void doNet() {

	}

	@Override
	public void setListener() {

	}
	/**
	 * 解析字段
	 */	
	public void parseBackData(BaseResponse responseInfo) {

		// Reply layout: a 30-byte serial at offset 69, a 4-byte length at 99 and the payload from
		// 103. For a length of 200, the payload spans bytes 103 to 302.
		byte[] response = responseInfo.getRequest();

		// 平台流水号
		orderNo = PackageUtil.readField(69, 30, response);
		// 报文长度
		byte[] msgLengthInByte = MessageUtil.readMsg(99, 4, response);
		int msgLength = DataConverter.byteToInt(msgLengthInByte);

		// 报文
		String chinaPayReq = PackageUtil.readField(103, msgLength, response);

		final ZhiFuParameterData data = new ZhiFuParameterData();
		data.setAlipy(chinaPayReq);
		data.setOrderNO(orderNo);

		// PayTask.pay blocks until the user leaves the Alipay screen, so it runs off the main
		// thread and hands its result to mHandler.
		new Thread(new Runnable() {
			
			public void run() {
				try {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(PayDemoActivity.this);
					// 调用支付接口，获取支付结果
					String result = (String) alipay.pay(data.getAlipy());

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void doSuccess(BaseResponse response) {
		int infoType = response.getRequestType();
		
		// Both request types arrive here, so the type decides the step. An order reply starts
		// payment, and a completion reply closes the screen.
		if (NetmonitorManager.TYPE_PAY_ALIPAY == infoType) {
			parseBackData(response);
		}
		if (NetmonitorManager.TYPE_PAY_COMPLATE == infoType) {
			PayDemoActivity.this.finish();
		}
	}

	@Override
	public void doError(BaseResponse response) {
		int infoType = response.getRequestType();
		// Failure of either request shows the error message and closes the screen.
		if (NetmonitorManager.TYPE_PAY_ALIPAY == infoType) {
			ToastTool.showToastShort(CTSMApplication.getInstance().getContext(),response.getErrorMessage());
			PayDemoActivity.this.finish();
		}
		if (NetmonitorManager.TYPE_PAY_COMPLATE == infoType) {
			ToastTool.showToastShort(CTSMApplication.getInstance().getContext(),response.getErrorMessage());
			PayDemoActivity.this.finish();
		}
	}
	
	
}
