/*
 * Parses a page of accreditation history records into AccreditHisItem objects. It also flags
 * whether another page may exist. Each '|'-separated record gives station number, name, logo,
 * start time and end time, in that order.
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

public class AccreditHisBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "AccreditHisBeans";

	public List<AccreditHisItem> lists = new ArrayList<AccreditHisItem>();
	/**
	 * Set only when a page holds exactly 10 records. Otherwise it stays false.
	 */
	public boolean hasLoadMore;

	public AccreditHisBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {

		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		if (msgLength != 0) {
			Log.d(TAG, "msgLength:" + msgLength);
			String data = PackageUtil.readField(73, msgLength, response);
			Log.d(TAG, "data:" + data);
			String[] datas = data.split("\\|");
			// For example, 10 records set hasLoadMore, while 9 or 11 records leave it false.
			if(datas.length  == 10){
				hasLoadMore = true;
			}
			// getArrayInfoByIndex is used for each field, so the missing trailing fields of a
			// short record go through that helper.
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");
				AccreditHisItem item = new AccreditHisItem();
				item.stationNum = StringUtil.getArrayInfoByIndex(temp_,0);
				item.stationName = StringUtil.getArrayInfoByIndex(temp_,1);
				item.stationLogo = StringUtil.getArrayInfoByIndex(temp_,2);
				item.starTime = StringUtil.getArrayInfoByIndex(temp_,3);
				item.endTime = StringUtil.getArrayInfoByIndex(temp_,4);
				lists.add(item);
			}
		}
	}

}
