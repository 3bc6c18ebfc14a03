/*
 * Builds a sectioned list of frequently used stations from a response with two length-prefixed
 * text sections. The first section has its length at 69 and its text at 73, and holds box stations
 * with eight comma fields each. The second section's length follows right after the first section,
 * and it holds small stations with four fields each. parsingData rebuilds lists from scratch as a
 * header followed by its box items, then a header followed by its station items.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OftenUserStationBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "AllDotBeans";
	public List<Item> lists = new ArrayList<Item>();

	public OftenUserStationBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	protected void parsingData(byte[] response) {
		ArrayList<OftenUserStationBoxItem> temp_box = new ArrayList<OftenUserStationBoxItem>();
		ArrayList<OftenUserStationXiaoZItem> temp_xiaoz = new ArrayList<OftenUserStationXiaoZItem>();
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
		if (msgLength != 0) {
			Log.d(TAG, "msgLength:" + msgLength);
			String data = PackageUtil.readField(73, msgLength, response);
			Log.d(TAG, "data:" + data);
			String[] datas = data.split("\\|");
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");
				OftenUserStationBoxItem item = new OftenUserStationBoxItem(1);

				// Fields 0 to 6 are indexed and parsed directly, so a record with fewer than seven
				// fields or a non-numeric count throws and aborts the whole parse.
				item.setNumberId(temp_[0]);
				item.setStationName(temp_[1]);
				item.setBigBoxNum(Integer.parseInt(temp_[2]));
				item.setBigBoxUsed(Integer.parseInt(temp_[3]));
				item.setMiddBoxNum(Integer.parseInt(temp_[4]));
				item.setMiddBoxUsed(Integer.parseInt(temp_[5]));
				item.setSmaillBoxNum(Integer.parseInt(temp_[6]));
				item.setSmaillBoxUsed(Integer.parseInt(StringUtil.getArrayInfoByIndex(temp_, 7)));
				temp_box.add(item);
			}
		}

		/**
		 * 小站解析
		 */
		byte[] msgLengthInByteXiaoz = MessageUtil.readMsg(msgLength + 73, 4, response);
		// The second length is read at 73 + msgLength even when msgLength is 0: with a first
		// section of 40 bytes it comes from 113, and its text from 117.
		int msgLengthXiaoz = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByteXiaoz), 16);
		if (msgLengthXiaoz != 0) {
			Log.d(TAG, "msgLength:" + msgLengthXiaoz);
			String dataXiaoz = PackageUtil.readField(msgLength + 73 + 4, msgLengthXiaoz, response);
			Log.d(TAG, "data:" + dataXiaoz);
			String[] datasXiaoz = dataXiaoz.split("\\|");
			for (int i = 0; i < datasXiaoz.length; i++) {
				String temp_[] = datasXiaoz[i].split(",");
				OftenUserStationXiaoZItem item = new OftenUserStationXiaoZItem(3);
				item.setNumberId(StringUtil.getArrayInfoByIndex(temp_, 0));
				item.setStationName(StringUtil.getArrayInfoByIndex(temp_, 1));
				item.setBusinessTime(StringUtil.getArrayInfoByIndex(temp_, 2));
				item.setCloseTime(StringUtil.getArrayInfoByIndex(temp_, 3));
				temp_xiaoz.add(item);
			}
		}

		// Clearing first makes each parse replace the previous list rather than append to it.
		lists.clear();
		// A header is only added when its group is non-empty, so two boxes and no stations give
		// [header, box, box]. Box items carry type 1, headers 2 and station items 3.
		if (temp_box.size() > 0) {
			lists.add(new SeparatorItem("腾云宝箱   (空柜/总数)", 2));
		}
		lists.addAll(temp_box);
		if (temp_xiaoz.size() > 0) {
			lists.add(new SeparatorItem("腾云小站", 2));
		}
		lists.addAll(temp_xiaoz);
		temp_box.clear();
		temp_xiaoz.clear();
	}

}
