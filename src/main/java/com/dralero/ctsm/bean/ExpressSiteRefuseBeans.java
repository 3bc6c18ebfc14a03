/*
 * Parses a page of refused express items for sites into ExpressListItemBean objects and sets
 * isNextPage for paging. The body length comes from offset 69 and the '|'-separated records from
 * 0x49. Each record's comma-separated fields are copied by position into one bean appended to
 * lists.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.dbBean.ExpressListItemBean;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressSiteRefuseBeans extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public List<ExpressListItemBean> lists = new ArrayList<ExpressListItemBean>();
	public static String TAG = "ExpressSiteRefuseBeans";
	public boolean isNextPage = false;
	private static DeliverRecodeItem deliverRecodeItem;
	public ExpressSiteRefuseBeans(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}

	@Override
	protected void parsingData(byte[] allPackage) {
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, allPackage);
		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);
		Log.d(TAG, "msgLength:" + msgLength);
		// An empty body adds nothing and reports no further page.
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
			
			// Ten records is the page threshold: 10 or more sets isNextPage true, while a page of
			// 9 ends paging.
			if(datas.length<10){
				isNextPage = false;
			}
			
			if(datas.length>=10){
				isNextPage = true;
			}
			for (int i = 0; i < datas.length; i++) {
				String temp_[] = datas[i].split(",");

				ExpressListItemBean item = new ExpressListItemBean();
				// Positions 0 to 7 map to site id, site name, batch id, express number, status, in
				// time, refuse time and reason.
				item.siteId   = StringUtil.getArrayInfoByIndex(temp_, 0);
				item.siteName = StringUtil.getArrayInfoByIndex(temp_, 1);
				item.batchId = StringUtil.getArrayInfoByIndex(temp_,2);
				item.expressNum = StringUtil.getArrayInfoByIndex(temp_,3);
				item.expressStatus = StringUtil.getArrayInfoByIndex(temp_,4);
				item.expressInTime = StringUtil.getArrayInfoByIndex(temp_,5);
				item.expressRefuseTime = StringUtil.getArrayInfoByIndex(temp_,6);
				item.refuseReason = StringUtil.getArrayInfoByIndex(temp_,7);
				lists.add(item);
			}
		}
	}
}
