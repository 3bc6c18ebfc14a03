/*
 * Parses an operation time and a list of stations into AccreditAddItem rows. Unlike
 * AccreditAddBeans, the fields are shifted: a 16-byte time field sits at 69, the length sits at 85
 * and the data starts at 89. Each record also carries a seventh money field.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AccreditNewStationAddBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * The tag matches AccreditAddBeans, so both classes log under the same name.
	 */
	public static String TAG = "AccreditAddBeans";

	public List<Item> lists = new ArrayList<Item>();
	public String oprTime;

	public AccreditNewStationAddBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {

		// oprTime is read before the length check, so it is filled even when no station records
		// follow.
		oprTime = PackageUtil.readField(69,16, response);
		byte[] msgLengthInByte = MessageUtil.readMsg(85, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		// A length of 0 or 6 skips parsing, and lists stays empty.
		if (msgLength != 0 && msgLength !=6) {
			Log.d(TAG, "msgLength:" + msgLength);
			String data = PackageUtil.readField(89, msgLength, response);
			Log.d(TAG, "data:" + data);
			String[] datas = data.split("\\|");
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");
				AccreditAddItem item = new AccreditAddItem(1);
					item.stationNo = StringUtil.getArrayInfoByIndex(temp_, 0);
					item.name = StringUtil.getArrayInfoByIndex(temp_, 1);
					item.responsiblePersonNo = StringUtil.getArrayInfoByIndex(temp_, 2);
					item.site_status = StringUtil.getArrayInfoByIndex(temp_, 3);
					item.openServer = StringUtil.getArrayInfoByIndex(temp_, 4);
					item.site_opertime = StringUtil.getArrayInfoByIndex(temp_, 5);
					// Field 6 goes into money, which AccreditAddBeans leaves unset.
					item.money = StringUtil.getArrayInfoByIndex(temp_, 6);
					lists.add(item);
			}
		}
	}

}
