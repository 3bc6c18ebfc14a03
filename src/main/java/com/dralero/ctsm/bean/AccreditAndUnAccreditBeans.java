/*
 * Parses a payload of '|'-separated records into AccreditResponse entries. In each record, field 0
 * is the station number and field 1 is the response code.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AccreditAndUnAccreditBeans extends BaseResponse {

	public List<AccreditResponse> list = new ArrayList<AccreditResponse>();

	public AccreditAndUnAccreditBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {

		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		// A zero length leaves the list empty.
		if (msgLength != 0) {
			String data = PackageUtil.readField(73, msgLength, response);
			String[] datas = data.split("\\|");
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");
				AccreditResponse item = new AccreditResponse();
				// Field 1 is read into response and field 0 into stationNo. stationName is never
				// filled by this parse.
				item.response = StringUtil.getArrayInfoByIndex(temp_, 1);
				item.stationNo = StringUtil.getArrayInfoByIndex(temp_, 0);
				list.add(item);
			}
		}
	}
	
	/**
	 * This is a non-static inner class, so each instance holds a reference to the enclosing beans
	 * object.
	 */
	public class AccreditResponse{
		/**
		 * 响应码
		 */
		public String response;
		
		/**
		 * 物流柜编号
		 */
		public String stationNo;
		
		/**
		 * 物流柜名称
		 */
		public String stationName;
		
	}
}
