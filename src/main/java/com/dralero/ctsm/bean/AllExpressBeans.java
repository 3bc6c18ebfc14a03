/*
 * Parses a page of overdue parcel records into OverTimeExpressItem rows. Before each new day it
 * inserts a date SeparatorItem. The last item seen is kept in a static field, so a loaded-more
 * page continues the day grouping of the previous page instead of repeating the header. parserData
 * builds the header text from the item's time and today count.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.fragment.AllExpressFragment;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.List;

public class AllExpressBeans extends BaseResponse {

	private static final long serialVersionUID = 1L;
	public static String TAG = "DeliverRecodeBeans";
	
	public List<Item> lists = new ArrayList<Item>();
	/**
	 * Being static, this is shared by all instances and survives between parses. It is reset only
	 * when AllExpressFragment.isLoadMore is false.
	 */
	private static OverTimeExpressItem overTimeExpressItem;
	
	public String totalOverTimeExpressNum;
	
	public boolean hasLoadMore = false;
	
	public AllExpressBeans(int requestType, boolean isShowProgerss) {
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
			//若不是加载更多，则取消与上一条OverTimeExpressItem的关联
			if(!AllExpressFragment.isLoadMore){
				overTimeExpressItem = null;
			}
			//若每次请求取10条，则查询后适配器的数组值大于等于10
			if(datas.length >= 10){
				// Any page of 10 or more records sets the flag. It is never cleared here, because
				// each instance starts false.
				hasLoadMore = true;
			}
			
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");
				OverTimeExpressItem item = new OverTimeExpressItem(1);
				item.setPhoneNum(StringUtil.getArrayInfoByIndex(temp_,0));
				item.setBillId(StringUtil.getArrayInfoByIndex(temp_,1));
				item.setExpressState(StringUtil.getArrayInfoByIndex(temp_,2));
				item.setSmsState(StringUtil.getArrayInfoByIndex(temp_,3));
				item.setStationType(StringUtil.getArrayInfoByIndex(temp_,4));
				item.setExpressId(StringUtil.getArrayInfoByIndex(temp_,5));
				item.setOverType(StringUtil.getArrayInfoByIndex(temp_,6));
				item.setOverDesc(StringUtil.getArrayInfoByIndex(temp_,7));
				item.setTotalCount(StringUtil.getArrayInfoByIndex(temp_,8));
				item.setTadayCount(StringUtil.getArrayInfoByIndex(temp_,9));
				item.setExpressTime(StringUtil.getArrayInfoByIndex(temp_,10));
				// With no previous item, a header is always added before the first record.
				if (overTimeExpressItem == null) {
					lists.add(new SeparatorItem(parserData(item.getExpressTime(), item.getTadayCount ()), 2));
					overTimeExpressItem = item;
				}else{
					int compare_result = 0;
					String timeDesc = "";
					String timeDescBefore = "";
					if (item != null && item.getExpressTime() != null) {
						timeDesc = TimeFormator.getReadableTimenew(item.getExpressTime());
					}
					if (overTimeExpressItem != null && overTimeExpressItem.getExpressTime() != null) {
						timeDescBefore = TimeFormator.getReadableTimenew(overTimeExpressItem.getExpressTime());
					}
					// A header is added only when the readable date of this item differs from that
					// of the previous item. For example, two items on the same day share one
					// header.
					compare_result = TimeFormator.compare_date(timeDesc,timeDescBefore);
					if (compare_result != 0) {
						lists.add(new SeparatorItem(parserData(item.getExpressTime(), item.getTadayCount ()), 2));
					}
					// The current item becomes the comparison base for the next record and,
					// through the static field, for the next page.
					overTimeExpressItem = item;
				}
				lists.add(item);
				
			}
		}
	}

	/**
	 * Builds a header label such as "今天(3)" when the time falls on today, "昨天(3)" for yesterday,
	 * or else the month and day followed by the count in parentheses.
	 */
	private String parserData(String receiverTime, String expressTodayNum) {
		StringBuilder time = new StringBuilder();
		String timeDescs = TimeFormator.getReadableTimenew(receiverTime);
		String yesterday = TimeFormator.getYesterday();
		String today = TimeFormator.getToday();
		int result_today = TimeFormator.compare_date(timeDescs, today);
		int result_yesterday = TimeFormator.compare_date(timeDescs, yesterday);
		if (result_today == 0) {
			time.append("今天");
		} else if (result_yesterday == 0) {
			time.append("昨天");
		} else {
			// Only the first 8 characters of the time are passed, so a time string shorter than 8
			// characters throws StringIndexOutOfBoundsException.
			time.append(TimeFormator.getMonthAndDayDesc(receiverTime.substring(0,8)));
		}
		time.append("(");
		time.append(expressTodayNum);
		time.append(")");
		return time.toString();
	}

}
