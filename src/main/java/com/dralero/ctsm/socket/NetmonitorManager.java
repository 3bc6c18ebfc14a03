/*
 * Collects the integer codes that label each kind of server request and offers one entry point
 * that runs a request. doNewWork builds a new RequestTaskHttps for each call, attaches the request
 * data and the result callback, then executes it, so the caller learns the outcome only through
 * that callback.
 */
package com.dralero.ctsm.socket;

import android.annotation.SuppressLint;
import android.content.Context;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.RequestTaskHttps;

/**
 * Turns off lint's API-level check for this class.
 */
@SuppressLint("NewApi")
public class NetmonitorManager {
	
	/**
	 * Codes mostly run from 1 to 47 in steps of one, and each names one server interface.
	 */
	public static int USER_LOGIG_TYPE = 1; // 此Type代表“登录”接口
	public static int EXPRESS_DELIVER_RECODE_TYPE = 2; // 此Type代表“获取历史轨迹信息”接口
	public static int GET_MSGCODE_TYPE = 3; // 此Type代表“获取验证码”接口
	public static int PERSONAL_INFO_TYPE = 4; // 此Type代表“获取个人信息”接口
	public static int OVER_TIME_EXPRESS_TYPE = 5; // 此Type代表“获取逾期件”接口
	public static int PERSONAL_LOGIN_INFO_TYPE = 6; // 此Type代表“登录返回信息”接口
	public static int EXPRESS_DELIVER_RECODE02_TYPE = 7; // 此Type代表“获取历史轨迹信息”外部流程里面的接口
	public static int REGISTER_TYPE = 8; // 此Type代表“新用户注册”接口
	public static int TYPE_MODIFY_PWD = 9; // 此Type代表“修改登录密码”接口
	public static int TYPE_SUGGEST_SUBMIT = 10; // 此Type代表“提交意见”接口
	public static int TYPE_VERSION_UPDATE = 11; // 此Type代表“版本更新”接口
	public static int PWD_RESERT_TYPE = 12; // 此Type代表“重置登录密码”接口
	public static int EXPRESS_SEARCH_TYPE = 13; // 此Type代表“快递单号模糊查询”接口
	//广告
	public static int TYPE_MSG_DOWNLOAD_MAIN = 14;	//程序启动时获取，判断是否存在广告消息
	public static int TYPE_MSG_DOWNLOAD = 15;
	public static int TYPE_GET_HOME_AD_INFO = 16; //获取网点信息
	public static int CHANGE_TOUX_TYPE = 17; //修改头像
	public static int TYPE_GET_BATCH = 18; //试投件发件接口
	//发送
	public static int TYPE_SEND_EXPRESS = 19; //正式发件流程走的接口--第一步
	public static int TYPE_RESEND_CODE = 20; //正式发件流程走的接口--第二步
	public static int TYPE_GET_EXPRESS_DETAIL = 21; //获取详单
	public static int TYPE_MODIFY_EXPRESS = 22; //修改快递单详细
	public static int ALL_DOT_TYPE = 23; //所有网点信息
	/**
	 * STATION_INFO_TYPE and TYPE_GET_REFUSE_INFO both hold 27, so a code of 27 matches either
	 * constant.
	 */
	public static int STATION_INFO_TYPE = 27; //网点信息返回接口
	
	public static int TYPE_PAY_ALIPAY = 24; //获取支付宝成功或者失败结果接口
	/**
	 * Sits outside the 1 to 47 run, so it differs from every other code here, including the older
	 * Alipay code 24.
	 */
	public static int TYPE_PAY_ALIPAY_NEW = 124; //获取支付宝成功或者失败结果新接口
	public static int TYPE_PAY_COMPLATE = 25; //获取不需要支付的时候获取的结果
	public static int TYPE_PAY_WEIXIN = 26; //获取微信支付结果

	public static int TYPE_GET_REFUSE_INFO = 27; //获取预约件详细
	public static int TYPE_GET_REFUSE_LIST_INFO = 28; //获取预约件列表信息
	public static int TYPE_RESEND_EXPRESS = 29; //重发发件详细
	public static int TYPE_GET_USER_CHECK = 30; //用户校验接口
	public static int TYPE_RESET_PWD = 31; //重置密码
	public static int NEAR_USE_STATION_TYPE = 32; //查询附近网点
	
	public static int NEW_STATION_TYPE = 33; //获取对应网点
	public static int TYPE_EXPRESS_SUBMIT = 34; //快递单提交接口
	public static int TYPE_GET_BATCH_ID = 35; //回去批次号接口
	public static int ACCREDIT_UNACCREDIT_TYPE = 36; //授权和去授权接口
	public static int TYPE_DEL_EXPRESS_INFO = 37; //删除快递单接口
	public static int TYPE_MODIFY_SITE_INFO = 38; //修改网点信息
	public static int ACCREDIT_GETACCREDIT_TYPE = 39; //授权列表查询接口
	public static int TYPE_EXPRESS_RE_SEND = 40; //单号发送接口
	public static int HOME_GET_EXPRESS_NUM_TYPE = 41; //获取网点积压件数
	public static int TYPE_INCOME_INFO = 42; //获取收入信息的接口
	public static int TYPE_EXPRESS_COMPLATE = 43; //揽件完成接口
	public static int TYPE_GET_CUSTOMER_INFO = 44; //通过扫码获取用户信息
	public static int TYPE_GET_EXPRESS_MONEY = 45; //获取运费接口
	public static int TYPE_GET_IF_CAN_DELIVED = 46; //查询是否可以派件接口
	public static int TYPE_GET_HOME_USER_BLACK = 47; //获取用户黑名单次数
	
	
	/**
	 * 网络请求处理总入口
	 * @param response
	 */
	public static void doNewWork(BaseResponse response, NetWorkListener rCallback, Context context) {
		
		// Each call gets its own task; the response and callback are set before execute so the
		// task has both when it starts.
		RequestTaskHttps rh = new RequestTaskHttps(context);
		rh.setBaseResponse(response);
		rh.setResultCallback(rCallback);
		rh.execute();
	}
}
