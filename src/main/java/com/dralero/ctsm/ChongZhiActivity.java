/*
 * Runs the account top-up (recharge) screen: it shows the user's phone and balance, lets the user
 * pick WeChat, Alipay or UnionPay, and starts a payment for the amount typed. On OK, doChongZhi
 * checks the amount and sends a request to the app server through NetmonitorManager, tagged with a
 * request type. doSuccess and doError receive the reply and route it by that type to a parser. The
 * parser reads fixed-offset fields from the reply bytes and hands them to the matching payment
 * SDK. Alipay results come back on a worker thread and reach mHandler. The handler then reports
 * the final status to the server with doPayComplate.
 */
package com.dralero.ctsm;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.LoginBeans;
import com.dralero.ctsm.bean.PersonalInfoBeans;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.contanst.Contains;
import com.dralero.ctsm.pay.ZhiFuParameterData;
import com.dralero.ctsm.pay.alipay.PayResult;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.UiUtil;
import com.dralero.ctsm.view.ClearEditText;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;

/**
 * Network replies arrive through NetWorkListener's doSuccess and doError; WeChat callbacks arrive
 * through IWXAPIEventHandler's onReq and onResp.
 */
public class ChongZhiActivity extends BaseActivity implements NetWorkListener,IWXAPIEventHandler{
	ImageView iv_union,iv_alipay,iv_wechat;
	LinearLayout layout_union,layout_wechat,layout_alipay;
	TextView tvPhone,tv_chongzhi_balance,tvBalance;
	
	static final int TYPE_UNION=3;
	static final int TYPE_ALIPAY=1;
	static final int TYPE_WECHAT=2;
	
	/**
	 * Holds the current payment choice and is read only when OK is pressed; the three layout click
	 * listeners keep it in step with the pay_yes/pay_no icons.
	 */
	int mType=TYPE_WECHAT;		//默认选中微信
	
	final IWXAPI msgApi=WXAPIFactory.createWXAPI(this, null);
	
	
	Map<String, String> resultunifiedorder;
	/**
	 * Created once in initComponent and reused for every WeChat payment, so parseBackDataForWeixin
	 * relies on initComponent having run first.
	 */
	PayReq req;
	
	private static final String TN_URL_01 = "http://203.0.113.10:8080/sim/gettn";  
	private final String mMode = "00";
	private static final int EXIST =1201;
	private static final int NOEXIST=1202;

	 
	TextView mTvTitle;
	/**
	 * The what code for messages the Alipay worker thread posts to mHandler; no other value is
	 * handled there.
	 */
	private static final int SDK_PAY_FLAG = 1;

	ClearEditText mEtMoney;
	
 	@Override
	public int getContentViewResource() {
		return R.layout.activity_chong_zhi;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Queries the balance each time the screen comes back to the front, for example after
		// returning from a payment app.
		doGetJinErInfo();
	}
	
	// 充值余额查询
	public void doGetJinErInfo() {
		// If no one is logged in, loginInfo is null and reading userId throws inside the try
		// below. The catch prints the error and no request is sent.
		LoginBeans loginInfo = CTSMApplication.loginBeans;
		PersonalInfoBeans infoBeans = new PersonalInfoBeans(
				NetmonitorManager.PERSONAL_INFO_TYPE);
		try {
			infoBeans.setRequest(PackageUtil
					.buildPersonalInfoPackage(loginInfo.userId));
			// The reply comes back tagged PERSONAL_INFO_TYPE; doSuccess and doError both refresh
			// tvBalance from stored preferences for that tag.
			NetmonitorManager.doNewWork(infoBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void initComponent() {
		setTitle("账户充值");
		Button btn_ok=(Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		mEtMoney = (ClearEditText) findViewById(R.id.et_money);
		// onKey fires for both key down and key up. For Enter it hides the keyboard and drops
		// focus, and returns true to consume the key; other keys return false so typing works
		// normally.
		mEtMoney.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result =false;
				if(keyCode == KeyEvent.KEYCODE_ENTER){//点击确认
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if(imm.isActive()) {
						imm.hideSoftInputFromWindow(mEtMoney.getApplicationWindowToken(), 0);
					}
					mEtMoney.clearFocus();	
					mEtMoney.setSelected(false);
					result =true;
				}
				return result;
			}
		});
		layout_union=(LinearLayout) findViewById(R.id.layout_union);
		layout_wechat=(LinearLayout) findViewById(R.id.layout_wechat);
		layout_alipay=(LinearLayout) findViewById(R.id.layout_alipay);
		iv_union=(ImageView) findViewById(R.id.iv_union);
		iv_wechat=(ImageView) findViewById(R.id.iv_wechat);
		iv_alipay=(ImageView) findViewById(R.id.iv_alipay);
		
		tvPhone=(TextView) findViewById(R.id.tv_chongzhi_phone);
		tvPhone.setText(PrefsUtil.get(this, Constant.APPTHREE_USER_ACCOUNT));
		
		tvBalance=(TextView) findViewById(R.id.tv_chongzhi_balance);
		// Each payment row sets its own icon to pay_yes and the other two to pay_no, so exactly
		// one looks selected and matches mType.
		layout_union.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_union.setImageResource(R.drawable.pay_yes);
				iv_alipay.setImageResource(R.drawable.pay_no);
				iv_wechat.setImageResource(R.drawable.pay_no);
				mType=TYPE_UNION;
			}
		
		});
		layout_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_union.setImageResource(R.drawable.pay_no);
				iv_alipay.setImageResource(R.drawable.pay_no);
				iv_wechat.setImageResource(R.drawable.pay_yes);
				mType=TYPE_WECHAT;
			}
		
		});
		UiUtil.closeSoftInput(this);
		mEtMoney.clearFocus();
		layout_alipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_union.setImageResource(R.drawable.pay_no);
				iv_alipay.setImageResource(R.drawable.pay_yes);
				iv_wechat.setImageResource(R.drawable.pay_no);
				mType=TYPE_ALIPAY;
			}
		
		});
		
		 req = new PayReq();;
		StringBuffer sb=new StringBuffer();
		
		// Registers the WeChat app id with the SDK before any payment; parseBackDataForWeixin
		// registers it again just before sendReq.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	@Override
	public void doNet() {
		// Shows the balance passed in the "info" extra as a first value; a balance query that
		// completes later overwrites it.
		String str=getIntent().getStringExtra("info");
		tvBalance.setText(str);
	}
	
	@Override
	public void setListener() {
		
	}
	
	//支付宝支付
	public void doAlipaySubmit(String messageType,String useID,String userNmae,String chongzhiType,String meney,String appid){
		try {
			// parsingData is empty, so nothing is parsed here. The reply is handled in doSuccess,
			// which matches TYPE_PAY_ALIPAY and calls parseBackData.
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_ALIPAY, true) {
				@Override
				protected void parsingData(byte[] response) {  }
            };
            reqBean.setRequest(PackageUtil.buildChongZhiPackage(messageType,useID,userNmae,meney,appid));  
			NetmonitorManager.doNewWork(reqBean, this,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//微信支付
	public void doWeinXinSubmit(String messageType,String useID,String userNmae,String chongzhiType,String meney,String appid){
		try {
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_WEIXIN, true) {
				@Override
				protected void parsingData(byte[] response) {  }
            };
            reqBean.setRequest(PackageUtil.buildChongZhiPackage(messageType,useID,userNmae,meney,appid));  
			NetmonitorManager.doNewWork(reqBean, this,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**银联支付回调结果转化*/
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null Intent means the UnionPay plugin returned no data, so nothing is shown.
		if (data == null) {

			return;

		}
		String msg = "";
		/* 处理返回的支付结果 */
		String str = data.getExtras().getString("pay_result");
		// The pay_result value is matched ignoring case. Any value other than success, fail or
		// cancel leaves msg empty, and a blank long toast is shown.
		if (str.equalsIgnoreCase("success")) {

			msg = "支付成功！";

		} else if (str.equalsIgnoreCase("fail")) {

			msg = "支付失败！";

		} else if (str.equalsIgnoreCase("cancel")) {

			msg = "用户取消了支付";

		}
		ToastTool.showToastLong(this, msg);

	}
	
	//支付完成通知服务器
	public void doPayComplate(String useID,String orderNo,String payStatus) {
		try {
			// Called from mHandler with payStatus "2" after Alipay status 9000, or "4" after a
			// 6001 cancel. doSuccess has no TYPE_PAY_COMPLATE branch, so the server's reply is not
			// acted on.
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_COMPLATE, true) {
				@Override
				protected void parsingData(byte[] response) {  }
            };
            reqBean.setRequest(PackageUtil.buildPlayComplete(useID,orderNo,payStatus));  
			NetmonitorManager.doNewWork(reqBean, this,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	//调起银联支付
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {  
        // Opens the UnionPay plugin with the transaction number and mode "00". Its result comes
        // back through onActivityResult.
        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null,
                null, tn, mode);  
    }  
	
	//通知服务器获取支付信息
	public void doUnionPaySubmit(String userId,String userName,String type,String money) {
		try {
			// Tagged TYPE_PAY_ALIPAY_NEW even though it is the UnionPay request; doSuccess routes
			// that tag to parseBackDataForUnion.
			BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_PAY_ALIPAY_NEW, true) {
				@Override
				protected void parsingData(byte[] response) {  }
            };  
            reqBean.setRequest(PackageUtil.buildUnionPaySendPackage(userId,userName,type,money));  
			NetmonitorManager.doNewWork(reqBean, this,this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String money;
	void doChongZhi(){
		// Any text that Double.valueOf rejects, including an empty field, shows the toast and
		// stops. Zero or a negative value such as "-5" is caught by the check below instead.
		money=mEtMoney.getText().toString();
		Double mon;
		try{
			 mon=Double.valueOf(money);
		}catch(Exception e){
			ToastTool.showToastShort(this, "请正确输入金额");
			return;
		}
		
		if(mon<=0){
			ToastTool.showToastShort(this, "请正确输入金额");
		}else{
			// Only one branch runs, chosen by mType. Each branch sends the amount as formatted by
			// StringUtil.getStringValueByDouble, together with its own message type ("CUP1",
			// "CUP3") or type code.
			if (TYPE_ALIPAY == mType) {
				// 通知服务器获取支付信息
				String moneyInfoNew = StringUtil.getStringValueByDouble(Double
						.parseDouble(money));
				// Reads loginBeans directly, unlike the UnionPay branch below, which substitutes
				// empty strings when no one is logged in.
				doAlipaySubmit("CUP1", CTSMApplication.loginBeans.userId,
						CTSMApplication.loginBeans.name, "1", moneyInfoNew + "",
						"");
			} else if (TYPE_WECHAT == mType) {
				String moneyInfo = StringUtil.getStringValueByDouble(Double
						.parseDouble(money));
				doWeinXinSubmit("CUP3", CTSMApplication.loginBeans.userId,
						CTSMApplication.loginBeans.name, "3", moneyInfo,
						"YOUR_WECHAT_APP_ID");
			} else if (TYPE_UNION == mType) {
				LoginBeans loginBeans = CTSMApplication.loginBeans;
				String userId = "";
				String userName = "";
				if (null != loginBeans) {
					userId = loginBeans.userId;
					userName = loginBeans.name;
				}
				String type = "2";
				String moneyInfoNew = StringUtil.getStringValueByDouble(Double
						.parseDouble(money));
				// 请求交易流水号
				doUnionPaySubmit(userId, userName, type, moneyInfoNew);
			}
		}
		
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_ok:{
			// Only the OK button is handled here; every other click goes to BaseActivity.onClick
			// above.
			doChongZhi();
		}
		
		}
	}
	
	/** 解析银联回传数据 */
	public void parseBackDataForUnion(BaseResponse responseInfo){
		byte[] response=responseInfo.getRequest();
		PackageUtil.readField(69, 30, response);		//命令流水号
		byte[] msgLengthInByte=MessageUtil.readMsg(99, 4, response);
		// The four length bytes are turned into a hex string and read in base 16. For example,
		// bytes 00 00 00 1A give "0000001a", which is 26, so 26 bytes are read from offset 103 as
		// the bank serial.
		int msgLength=Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
		String bankSerial=PackageUtil.readField(103, msgLength, response);
		doStartUnionPayPlugin(ChongZhiActivity.this, bankSerial, mMode);
	}
	
	/**解析微信回传数据*/
	public void parseBackDataForWeixin(BaseResponse responseInfo){
		byte[] response=responseInfo.getRequest();
		
		// The fields sit back to back at fixed offsets, each starting where the previous one ends:
		// 69+20=89, 89+16=105, 105+10=115, and so on up to orderNO at 207 for 30 bytes.
		String APPID=PackageUtil.readField(69, 20, response);
		String NONCESTR=PackageUtil.readField(89, 16, response);
		String PACKAGE=PackageUtil.readField(105, 10,response);
		String PARTNERID=PackageUtil.readField(115, 10, response);
		String PREPAYID= PackageUtil.readField(125, 40, response);
		String TIMESTAMP= PackageUtil.readField(165, 10, response);
		String SIGN= PackageUtil.readField(175, 32, response);
		String orderNO=PackageUtil.readField(207, 30, response);
		
		ZhiFuParameterData data=new ZhiFuParameterData();
		
		data.setAPPID(APPID);
		data.setNONCESTR(NONCESTR);
		data.setPACKAGE(PACKAGE);
		data.setPARTNERID(PARTNERID);
		data.setPREPAYID(PREPAYID);
		data.setTIMESTAMP(TIMESTAMP);
		data.setSIGN(SIGN);
		data.setOrderNO(orderNO);
		
		// 发送到微信支付服务器
		
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = data.getPARTNERID();
		req.prepayId = data.getPREPAYID();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = data.getNONCESTR();
		req.timeStamp = data.getTIMESTAMP();
		req.sign = data.getSIGN();
		// Keeps the WeChat order number in the static Contains.chongzhiOrder rather than on this
		// activity.
		Contains.chongzhiOrder = data.getOrderNO();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");  
        msgApi.sendReq(req);
	}
	
	private String orderNo;
	public void parseBackData(BaseResponse responseInfo){
		byte[] response=responseInfo.getRequest();
		// Stored in a field because mHandler needs it later, on another thread, to report the
		// final status. A new Alipay reply replaces it.
		orderNo=PackageUtil.readField(69, 30, response);
		// Unlike the UnionPay parser, this length is converted with DataConverter.byteToInt rather
		// than through a hex string.
		int length=DataConverter.byteToInt(MessageUtil.readMsg(99, 4, response));
		final String applayData=PackageUtil.readField(103, length, response);
		
		final ZhiFuParameterData data=new ZhiFuParameterData();
		data.setAlipy(applayData);
		data.setOrderNO(orderNo);
		// PayTask.pay blocks while the user completes the payment, so it runs on a separate
		// thread. Its result is posted to mHandler, and any exception is only printed, in which
		// case no message is posted.
		final Runnable payRunnable = new Runnable() {  
	         
            @Override  
            public void run() {  
                try {
                	PayTask alipay = new PayTask(ChongZhiActivity.this);  
                    String result = alipay.pay(data.getAlipy());  
                     
                    Message msg = new Message();  
                    msg.what = SDK_PAY_FLAG;  
                    msg.obj = result;  
                    mHandler.sendMessage(msg);
					
				} catch (Exception e) {
					e.printStackTrace();
				}   
            }  
        };  
        // 在后台线程中调用支付
        Thread payThread = new Thread(payRunnable);  
        payThread.start();  
	}

	
	/**
	 * Created while the activity is being constructed, so it handles messages on the thread that
	 * built the activity. That is where the Alipay toasts and doPayComplate run.
	 */
	private Handler mHandler = new Handler() {  
		@Override
	    public void handleMessage(Message msg) {  
	        switch (msg.what) {
	        case SDK_PAY_FLAG: {  
	            PayResult payResult = new PayResult((String) msg.obj);  
	             
	            payResult.getResult();
	             
	            String resultStatus = payResult.getResultStatus();  
	            String memo=payResult.getMemo();
	             
	            // 判断resultStatus 为9000则代表支付成功  
	            if (TextUtils.equals(resultStatus, "9000")) {  
	            	Toast.makeText(ChongZhiActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
	            	doPayComplate(CTSMApplication.loginBeans.userId,orderNo,"2");
	            } else if (TextUtils.equals(resultStatus, "8000")) {  
	            	Toast.makeText(ChongZhiActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
	            } else if(TextUtils.equals(resultStatus,"6001")){
	            	// A 6001 result reports status "4" only when the memo contains that cancel
	            	// text; otherwise nothing is shown or sent.
	            	if(memo.contains("操作已经取消")){
		            	ToastTool.showToastShort(CTSMApplication.getInstance().getApplicationContext(), memo);
		            	doPayComplate(CTSMApplication.loginBeans.userId,orderNo,"4");
	            	}
	            } else if(TextUtils.equals(resultStatus,"4000")){
	            	ToastTool.showToastShort(CTSMApplication.getInstance().getApplicationContext(), memo);
	            } else {  
	                // 其他值判断为支付失败
	            	Toast.makeText(ChongZhiActivity.this,"支付失败，错误码："+resultStatus+",错误描述:"+memo, Toast.LENGTH_SHORT).show();
	            }  
	            break;  
	        }  
	        default:  
	            break;  
	        }  
	    }  
	};
	
	String orderCodeString="";
	
	@Override
	public void doSuccess(BaseResponse response) {
		// The balance shown is the sum of two values kept in preferences, not values read from
		// this reply. A value that is missing or not a number counts as 0. For example, "12.5" and
		// "" give 12.5.
		if(NetmonitorManager.PERSONAL_INFO_TYPE==response.getRequestType()){
			String ableBalance = PrefsUtil.get(CTSMApplication.getInstance(),
					"Cst.PN_USER_ABLEBALANCE");
			String unableBalance = PrefsUtil.get(CTSMApplication.getInstance(),
					"Cst.PN_USER_UNABLEBALANCE");
			double double_ableBalance = 0;
			double double_unableBalance = 0;
			if (!TextUtils.isEmpty(ableBalance)) {
				try {
					double_ableBalance = Double.parseDouble(ableBalance);
				} catch (Exception e) {
				}
			}
			if (!TextUtils.isEmpty(unableBalance)) {
				try {
					double_unableBalance = Double
							.parseDouble(unableBalance);
				} catch (Exception e) {
				}
			}
			double double_All=double_ableBalance+double_unableBalance;
			String s=String.valueOf(double_All);
			String moneyString = StringUtil.getDoubleValueWithString("" + s);
			tvBalance.setText(moneyString);
		}
		// Each reply is matched against every request type. A reply matches at most one of these
		// tags and goes to its parser.
		if (NetmonitorManager.TYPE_PAY_ALIPAY== response.getRequestType()) {
			parseBackData(response);
		}
		if (NetmonitorManager.TYPE_PAY_WEIXIN == response.getRequestType()) {
			parseBackDataForWeixin(response);
		}

		if (NetmonitorManager.TYPE_PAY_ALIPAY_NEW == response.getRequestType()) {
			parseBackDataForUnion(response);
		}
	}
	
	
	@Override
	public void doError(BaseResponse response) {
		// WeChat and payment-complete errors have no branch here, so they pass without a message.
		if (NetmonitorManager.TYPE_PAY_ALIPAY_NEW == response.getRequestType()) {
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		if (NetmonitorManager.TYPE_PAY_ALIPAY == response.getRequestType()) {
			ToastTool.showToastShort(this, response.getErrorMessage());
		}
		// On a failed balance query, it falls back to the stored balances in the same way as
		// doSuccess, so the screen still shows a value.
		if(NetmonitorManager.PERSONAL_INFO_TYPE==response.getRequestType()){
			String ableBalance = PrefsUtil.get(CTSMApplication.getInstance(),
					"Cst.PN_USER_ABLEBALANCE");
			String unableBalance = PrefsUtil.get(CTSMApplication.getInstance(),
					"Cst.PN_USER_UNABLEBALANCE");
			double double_ableBalance = 0;
			double double_unableBalance = 0;
			if (!TextUtils.isEmpty(ableBalance)) {
				try {
					double_ableBalance = Double.parseDouble(ableBalance);
				} catch (Exception e) {
				}
			}
			if (!TextUtils.isEmpty(unableBalance)) {
				try {
					double_unableBalance = Double
							.parseDouble(unableBalance);
				} catch (Exception e) {
				}
			}
			double double_All=double_ableBalance+double_unableBalance;
			String s=String.valueOf(double_All);
			String moneyString = StringUtil.getDoubleValueWithString("" + s);
			tvBalance.setText(moneyString);
		}
	}
	
	//微信支付回调接口
	@Override
	public void onReq(BaseReq arg0) {
		
	}

	@Override
	public void onResp(BaseResp request) {
		// Shows only the raw WeChat error code as a long toast; the response type is read and then
		// ignored.
		ToastTool.showToastLong(this, String.valueOf(request.errCode));
		request.getType();
	}
}
