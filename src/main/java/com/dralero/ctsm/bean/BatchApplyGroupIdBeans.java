/*
 * Parses a length-prefixed response body into group ids. The length comes from offset 69, the text
 * body from offset 73 just after it, and the body is split on '|' into groupIds.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

public class BatchApplyGroupIdBeans extends BaseResponse{
	
	private static final long serialVersionUID = 1L;
	public  static String TAG = "BatchApplyGroupIdBeans";

	public BatchApplyGroupIdBeans(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}
	public String data;
	public String[] groupIds;

	@Override
	protected void parsingData(byte[] allPackage) {
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, allPackage);
		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);
		if(msgLength != 0)
		{
			Log.d(TAG, "msgLength:" + msgLength);
			data = PackageUtil.readField(73, msgLength,
					allPackage);
			Log.d(TAG, "msgLength:" + data);
			 // A body of "a|b|c" gives three ids. When msgLength is zero, both data and groupIds
			 // stay null.
			 groupIds = data.split("\\|");
		}
	}
}
