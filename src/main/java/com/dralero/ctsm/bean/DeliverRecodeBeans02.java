/*
 * Parses a page of delivery detail records into DeliverRecodeItem02 objects. Four bytes at offset
 * 69 give the body length, and the body at 0x49 is split on '|' into records. Each record is split
 * on ',' into ten positional fields, which are copied in order into one item and appended to lists
 * in arrival order.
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

public class DeliverRecodeBeans02 extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public List<DeliverRecodeItem02> lists = new ArrayList<DeliverRecodeItem02>();
	public static String TAG = "DeliverRecodeBeans02";

	public DeliverRecodeBeans02(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}

	@Override
	protected void parsingData(byte[] allPackage) {
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, allPackage);
		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);
		// A zero length skips parsing and leaves lists empty.
		if(msgLength != 0)
		{
			Log.d(TAG, "msgLength:" + msgLength);
			String data = PackageUtil.readField(0x49, msgLength,
					allPackage);
			Log.d(TAG, "data:" + data);
			String[] datas = data.split("\\|");
			for (int i = 0; i < datas.length; i++) {
				// The positions are, in order: phone, bill number, express state, SMS state, state
				// type, express id, over type, over day, address and money. Reordering them shifts
				// every field.
				String temp_[] = datas[i].split(",");
				DeliverRecodeItem02 item = new DeliverRecodeItem02();
				item.setPhoneNum(StringUtil.getArrayInfoByIndex(temp_, 0));
				item.setBillNum(StringUtil.getArrayInfoByIndex(temp_, 1));
				item.setExpressState(StringUtil.getArrayInfoByIndex(temp_, 2));
				item.setSmsState(StringUtil.getArrayInfoByIndex(temp_, 3));
				item.setStateType(StringUtil.getArrayInfoByIndex(temp_, 4));
				item.setExpressId(StringUtil.getArrayInfoByIndex(temp_, 5));
				item.setOverType(StringUtil.getArrayInfoByIndex(temp_, 6));
				item.setOverDay(StringUtil.getArrayInfoByIndex(temp_, 7));
				item.setAddress(StringUtil.getArrayInfoByIndex(temp_, 8));
				item.setMoney(StringUtil.getArrayInfoByIndex(temp_, 9));
				lists.add(item);
			}
		}
	}

}
