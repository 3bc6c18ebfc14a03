/*
 * Turns a page of delivery records into a flat list for a pinned-header view, with SeparatorItem
 * rows marking each new day ahead of the DeliverRecodeItem rows. parsingData reads the body length
 * at offset 69 and the '|'-separated records at 0x49. It fills fourteen comma-separated fields per
 * record by position, then compares the record's day with the previously added item. That previous
 * item lives in a static field, so grouping carries across pages: it is cleared on a fresh load
 * and kept while DeliverRecodeActivity.isLoadMore is set.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.DeliverRecodeActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.List;

public class DeliverRecodeBeans extends BaseResponse {
	public List<Item> lists = new ArrayList<Item>();

	public DeliverRecodeBeans(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}

	private static final long serialVersionUID = 1L;
	public static String TAG = "DeliverRecodeBeans";
	/**
	 * Holds the last item added, shared by every instance; null means the next record opens a new
	 * day section.
	 */
	private static DeliverRecodeItem deliverRecodeItem;
	public boolean isNextPage;

	@Override
	protected void parsingData(byte[] allPackage) {
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, allPackage);
		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);
		Log.d(TAG, "msgLength:" + msgLength);
		// An empty body marks the end of paging and adds nothing to lists.
		if(msgLength == 0)
		{
			isNextPage = false;
		}
		else
		{
			String data = PackageUtil.readField(0x49, msgLength,
					allPackage);
			Log.d(TAG, "data:" + data);
			String[] datas = data.split("\\|");
			
			if(!DeliverRecodeActivity.isLoadMore)
			{

				deliverRecodeItem = null;
			}
			// Five or more records means another page may follow. With fewer, isNextPage keeps its
			// prior value, which is false on a new instance.
			if(datas.length>=5){
				isNextPage = true;
			}
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");

				DeliverRecodeItem item = new DeliverRecodeItem(
						1);
				item.setStationType(StringUtil.getArrayInfoByIndex(temp_, 0));
				item.setStationName(StringUtil.getArrayInfoByIndex(temp_, 1));
				item.setPhoneNum(StringUtil.getArrayInfoByIndex(temp_, 2));
				item.setExpressType(StringUtil.getArrayInfoByIndex(temp_, 3));
				item.setDeliverNum(StringUtil.getArrayInfoByIndex(temp_, 4));
				item.setWaitPickUpNum(StringUtil.getArrayInfoByIndex(temp_, 5));
				item.setOverNum(StringUtil.getArrayInfoByIndex(temp_, 6));
				item.setDeliverTime(StringUtil.getArrayInfoByIndex(temp_, 7));
				item.setTodayTotalNum(StringUtil.getArrayInfoByIndex(temp_, 8));
				item.setTadayWaitNum(StringUtil.getArrayInfoByIndex(temp_, 9));
				item.setGroupId(StringUtil.getArrayInfoByIndex(temp_, 10));
				item.setStationNum(StringUtil.getArrayInfoByIndex(temp_, 11));
				item.setMoney(StringUtil.getArrayInfoByIndex(temp_, 12));
				item.setDeliverState(StringUtil.getArrayInfoByIndex(temp_, 13));
				// a section header is inserted whenever the day changes
				if(deliverRecodeItem == null){
					lists.add(new SeparatorItem(parserData(item.getDeliverTime(), item.getTodayTotalNum()), 2));
					deliverRecodeItem  = item;
				}else{
					String timeDesc = TimeFormator.getReadableTimenew(item.getDeliverTime());
					String timeDescBefore = TimeFormator.getReadableTimenew(deliverRecodeItem.getDeliverTime());
					// A nonzero result means the day differs from the previous item's, so a record
					// following one from the day before gets its own header.
					int compare_result = TimeFormator.compare_date(timeDesc, timeDescBefore);
					if(compare_result != 0){
						lists.add(new SeparatorItem(parserData(item.getDeliverTime(), item.getTodayTotalNum()), 2));
					}
					deliverRecodeItem = item;
				}
				lists.add(item);
			}
		}
	}
	/**
	 * Builds a header label from the day and the count. Today gives 今天 and yesterday gives 昨天; any
	 * other day gives a month-day text from the first eight characters of receiverTime. The count
	 * follows in parentheses, so today with count 12 gives "今天(12)". Today is tested before
	 * yesterday, and receiverTime needs at least eight characters.
	 */
	private String parserData(String receiverTime,String expressTodayNum){
		StringBuilder time = new StringBuilder();
		String timeDescs = TimeFormator.getReadableTimenew(receiverTime);
		String yesterday = TimeFormator.getYesterday();
		String today = TimeFormator.getToday();
		int result_today = TimeFormator.compare_date(timeDescs, today);
		int result_yesterday = TimeFormator.compare_date(timeDescs, yesterday);
		if(result_today == 0){
			time.append("今天");
		}else{
			if(result_yesterday == 0){
				time.append("昨天");
			}else{
				time.append(TimeFormator.getMonthAndDayDesc(receiverTime.substring(0, 8)));
			}
		}
		time.append("(");
		time.append(expressTodayNum);
		time.append(")");
		return time.toString();
	}
}
