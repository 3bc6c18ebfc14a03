/*
 * Holds the logged-in user's profile. parsingData fills it from a comma-separated login response,
 * saveInNative writes the whole object to preferences as Gson JSON under Constant.USER_INFO, and
 * getLoginBeans reads that JSON back. A saved object therefore survives restarts until a later
 * saveInNative overwrites it.
 */
package com.dralero.ctsm.bean;

import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.StringUtil;
import com.google.gson.Gson;

/**
 * 登陆
 * 
 */
public class LoginBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	
	public String TAG = "LoginBeans";

	public LoginBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	protected void parsingData(byte[] response) {
		byte[] msgLengthInByte = MessageUtil.readMsg(69,
				4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
		Log.d(TAG, "msgLength:" + msgLength);
		// Unlike the other responses there is no zero-length check here; the raw text is kept in
		// data, which is also part of the saved JSON.
		data = PackageUtil.readField(73, msgLength, response);
		Log.d(TAG, "msgLength:" + data);
		String[] dataList = data.split(",");
		
		userId = StringUtil.getArrayInfoByIndex(dataList, 0);
		managerId = StringUtil.getArrayInfoByIndex(dataList, 1);
		// dataList[2] is indexed directly, so a missing third field throws
		// ArrayIndexOutOfBoundsException; that and a non-numeric value are both caught and give
		// 0.0f.
		try {
			personalScore = Float.parseFloat(dataList[2]);
		}
		catch (Exception e)
		{

			personalScore = 0.0f;
		}
		/**
		 * 用户姓名
		 */
		name = StringUtil.getArrayInfoByIndex(dataList, 3);
		/**
		 * 性别
		 */
		try {
			// Any parse failure, such as an empty or non-numeric field, leaves gender at 0.
			String genderTemp = StringUtil.getArrayInfoByIndex(dataList, 4);
			gender = Integer.parseInt(genderTemp);
		} catch (Exception e) {
			gender = 0;
		}

		/**
		 * 快递公司id
		 */
		expressCompanyId = StringUtil.getArrayInfoByIndex(dataList, 5);
		/**
		 * 快递公司名称
		 */
		expressCompanyName = StringUtil.getArrayInfoByIndex(dataList, 6);
		/**
		 * 身份证号
		 */
		personalCard = StringUtil.getArrayInfoByIndex(dataList, 7);
		/**
		 * 注册时间
		 */
		registerTime = StringUtil.getArrayInfoByIndex(dataList, 8);
		/**
		 * 上次密码修改时间
		 */
		pwdUpdateTime = StringUtil.getArrayInfoByIndex(dataList, 9);

		/**
		 * 头像
		 */
		iconUrl = StringUtil.getArrayInfoByIndex(dataList, 10);

		try {
			// The stamp records when the response was parsed, in milliseconds since the epoch, and
			// it travels with the object through saveInNative.
			logintTime = System.currentTimeMillis();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}



	}

	public void saveInNative() {
		Gson sGson = new Gson();
		// Gson writes every non-static, non-transient field, so the stored JSON includes
		// personalCard, the raw data string and the instance field TAG.
		String userObj = sGson.toJson(this);
		PrefsUtil.set(CTSMApplication.getInstance(), Constant.USER_INFO, userObj);


	}

	/**
	 * Returns null when nothing has been saved or the stored string is empty; otherwise it returns
	 * a fresh object rebuilt from the JSON on each call.
	 */
	public static LoginBeans getLoginBeans() {
		LoginBeans beans = null;
		String strBeans =  PrefsUtil.get(CTSMApplication.getInstance(), Constant.USER_INFO);
		if (!TextUtils.isEmpty(strBeans)) {
			Gson sGson = new Gson();
			beans = sGson.fromJson(strBeans, LoginBeans.class);
		}

		return beans;
	}

	public String data;
	/**
	 * 登陆用户的id
	 */
	public String userId;
	/**
	 * 上级经理的id
	 */
	public String managerId;
	/**
	 * 用户评分
	 */
	public float personalScore;

	/**
	 * 用户姓名
	 */
	public String name;
	/**
	 * 性别
	 */
	public int gender;


	/**
	 * 快递公司id
	 */
	public String expressCompanyId;
	/**
	 * 快递公司名称
	 */
	public String expressCompanyName;
	/**
	 * 身份证号
	 */
	public String personalCard;
	/**
	 * 注册时间
	 */
	public String registerTime;
	/**
	 * 上次密码修改时间
	 */
	public String pwdUpdateTime;


	/**
	 * 头像
	 */
	public String iconUrl;

	public  long logintTime;
}
