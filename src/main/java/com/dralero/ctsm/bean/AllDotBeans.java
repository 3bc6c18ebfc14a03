/*
 * Builds a sectioned list of outlets from the reply. Records are sorted into two groups by type.
 * The list is then laid out as an "all outlets" entry, a separator and an "all stations" entry
 * followed by the type-1 items, then a second separator and an "all boxes" entry followed by the
 * remaining items. The synthetic entries use the type strings "000", "001" and "002".
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class AllDotBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "AllDotBeans";
	
	public List<Item> lists = new ArrayList<Item>();

	public AllDotBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {
		// These temporary lists keep the parsed items in their server order within each group
		// until the sections are assembled.
		ArrayList<AllDotItem> temp_box = new ArrayList<AllDotItem>();
		ArrayList<AllDotItem> temp_xiaoz = new ArrayList<AllDotItem>();
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		if (msgLength != 0) {
			Log.d(TAG, "msgLength:" + msgLength);
			String data = PackageUtil.readField(73, msgLength, response);
			Log.d(TAG, "data:" + data);
			String[] datas = data.split("\\|");
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");
				AllDotItem item = new AllDotItem(1);
				// The fields are indexed directly, so a record with fewer than three
				// comma-separated fields throws ArrayIndexOutOfBoundsException.
				item.setDotType(temp_[0]);
				item.setDotName(temp_[1]);
				item.setDotId(temp_[2]);
				// Items whose getDotType() returns 1 go under the station section. Every other
				// value goes under the box section.
				if (item.getDotType() == 1) {
					temp_xiaoz.add(item);
				}else{
					temp_box.add(item);
				}
			}
		
			// The header entries are added only when the payload length is non-zero. An empty
			// reply therefore yields an empty list with no headers.
			AllDotItem item = new AllDotItem(1);
			item.setDotName("全部网点");
			item.setDotType("000");
			lists.add(item);
			lists.add(new SeparatorItem("腾云小站", 2));
			
			AllDotItem item2 = new AllDotItem(1);
			item2.setDotName("全部小站");
			item2.setDotType("001");
			lists.add(item2);
			lists.addAll(temp_xiaoz);
			lists.add(new SeparatorItem("腾云宝箱", 2));
			AllDotItem item1 = new AllDotItem(1);
			item1.setDotName("全部宝箱");
			item1.setDotType("002");
			lists.add(item1);
			lists.addAll(temp_box);
			
			temp_xiaoz.clear();
			temp_box.clear();
		}
	}
}
