/*
 * Decodes one page of income and expense records. The text body at offset 73, whose length is in
 * the 4 bytes at 69, is split on '|' into records. Each record is split on commas into type,
 * title, number, money and time, which fill one InOutComeItemBean appended to lists.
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

/**
 * 收支记录表
 *
 */
public class InOutComeBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "InOutComeBeans";
	public List<InOutComeItemBean> lists = new ArrayList<InOutComeItemBean>();
	public boolean isNextPage = false;

	public InOutComeBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	protected void parsingData(byte[] response) {

		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		Log.d(TAG, "msgLength:" + msgLength);
		if (msgLength != 0) {
			String data = PackageUtil.readField(73, msgLength, response);
			Log.d(TAG, "data:" + data);

			String datas[] = data.split("\\|");
			// isNextPage turns true at ten or more records on this page and false at nine or
			// fewer. A zero-length body skips this block and leaves it as it was.
			if (datas.length < 10) {
				isNextPage = false;
			}
			if (datas.length >= 10) {
				isNextPage = true;
			}

			// Values stay strings, so num and money are not parsed here; lists accumulates across
			// calls because it is never cleared.
			for (int i = 0; i < datas.length; i++) {
				String[] temp_ = datas[i].split(",");
				InOutComeItemBean item = new InOutComeItemBean();
				item.setType(StringUtil.getArrayInfoByIndex(temp_, 0));
				item.setTitle(StringUtil.getArrayInfoByIndex(temp_, 1));
				item.setNum(StringUtil.getArrayInfoByIndex(temp_, 2));
				item.setMoney(StringUtil.getArrayInfoByIndex(temp_, 3));
				item.setTime(StringUtil.getArrayInfoByIndex(temp_, 4));
				lists.add(item);
			}

		}

	}
}
