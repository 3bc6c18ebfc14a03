/*
 * Parses a station-change response packet into a time string and a list of stations. parsingData
 * reads a 16-byte time field at offset 69 and a 4-byte body length at 85, then reads that many
 * bytes from 89 as text. Each |-separated record of that text fills one AccreditAddItem, which is
 * added to lists.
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

/**
 * 站点变更数据
 * 
 */
public class StationNewBeans extends BaseResponse{

	private static final long serialVersionUID = 1L;
	public static String TAG = "StationNewBeans";
	public String time;
	public List<Item> lists = new ArrayList<>();
	
	
	public StationNewBeans(int requestId, boolean isShowProgerss) {
		super(requestId, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {
		time = PackageUtil.readField(69, 16, response);
		byte[] msgLengthInByte =  MessageUtil.readMsg(85, 4, response);
		// 剩余包长度
		int msgLength =Integer.parseInt( DataConverter.bytesToHexString(msgLengthInByte),16);
		// A zero length leaves lists empty and reads no body.
		if(msgLength != 0){
			Log.d(TAG, "msgLength:"+msgLength);
			String data = PackageUtil.readField(89, msgLength, response);
			Log.d(TAG, "data:"+data);
			// 解析站点信息，记录以 | 分隔，字段以 , 分隔
			String[] datas = data.split("\\|");
			for(int i=0; i<datas.length; i++){
				String[] temp_ = datas[i].split(",");
				AccreditAddItem item = new AccreditAddItem(1);
				item.stationNo = StringUtil.getArrayInfoByIndex(temp_, 0);
				item.name = StringUtil.getArrayInfoByIndex(temp_, 1);
				item.responsiblePersonNo = StringUtil.getArrayInfoByIndex(temp_, 2);
				item.openServer = StringUtil.getArrayInfoByIndex(temp_, 3);
				lists.add(item);
			}
		}
	}

}
