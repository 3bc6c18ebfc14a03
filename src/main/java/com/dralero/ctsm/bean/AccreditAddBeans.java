/*
 * Parses a list of stations from the reply payload into AccreditAddItem rows for a list adapter.
 * The payload is a text of records split by '|', with fields split by ','. Each record's six
 * fields are mapped in order.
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

public class AccreditAddBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "AccreditAddBeans";

	public List<Item> lists = new ArrayList<Item>();

	public AccreditAddBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {

		// The 4 bytes at 69 are turned into a hex string and parsed base 16. For example,
		// "0000001A" gives a payload length of 26. A value above 7FFFFFFF makes parseInt throw.
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		// With a length of zero, lists stays empty.
		if (msgLength != 0) {
			Log.d(TAG, "msgLength:" + msgLength);
			String data = PackageUtil.readField(73, msgLength, response);
			Log.d(TAG, "data:" + data);
			String[] datas = data.split("\\|");
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");
				// Every parsed row uses item type 1.
				AccreditAddItem item = new AccreditAddItem(1);
					item.stationNo = StringUtil.getArrayInfoByIndex(temp_, 0);
					item.name = StringUtil.getArrayInfoByIndex(temp_, 1);
					item.responsiblePersonNo = StringUtil.getArrayInfoByIndex(temp_, 2);
					item.site_status = StringUtil.getArrayInfoByIndex(temp_, 3);
					item.openServer = StringUtil.getArrayInfoByIndex(temp_, 4);
					item.site_opertime = StringUtil.getArrayInfoByIndex(temp_, 5);
					lists.add(item);
			}
		}
	}

}
