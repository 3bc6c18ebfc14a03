/*
 * Decodes home-page express counters: when the length at offset 69 is non-zero, the text at offset
 * 73 is split on commas, and its first four fields fill todayDeliverZiTi, todayDeliverShangMen,
 * OverTimeNum and waitReceive in that order.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快递记录
 * 
 */
public class HomeExpressBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "HomeExpressBeans";
	public String todayDeliverZiTi;
	public String todayDeliverShangMen;//上门投递快递总件数
	public String OverTimeNum;
	public String waitReceive;


	public HomeExpressBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	protected void parsingData(byte[] response) {
		List<Map<String, String>> mbaList = new ArrayList<Map<String, String>>();
		List<String> mCompanyNameList = new ArrayList<String>();
		byte[] msgLengthInByte = MessageUtil.readMsg(69,4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
		// With a zero length all four counters keep their previous values, which are null on a
		// fresh object.
		if(msgLength!=0){
			Log.d(TAG, "msgLength:" + msgLength);
			String data = PackageUtil.readField(73, msgLength, response);
				Log.d(TAG, "data:" + data);
				// Fields are positional: "3,5,0,2" gives todayDeliverZiTi "3" and waitReceive "2";
				// the values stay strings and are not parsed to numbers.
				String temp_[] =data.split(",");
				todayDeliverZiTi=StringUtil.getArrayInfoByIndex(temp_, 0);
				todayDeliverShangMen = StringUtil.getArrayInfoByIndex(temp_, 1);
				OverTimeNum = StringUtil.getArrayInfoByIndex(temp_, 2);
				waitReceive = StringUtil.getArrayInfoByIndex(temp_, 3);
			}
	}
}
