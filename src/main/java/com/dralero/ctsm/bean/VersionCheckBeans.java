/*
 * Parses a version-check response packet whose fields sit one after another from offset 69. pos is
 * advanced past each field in turn. After the variable-length body come a 16-byte publish time, a
 * one-character forced-update flag and a 128-byte download URL, so every offset after the body
 * depends on the length read before it.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

public class VersionCheckBeans  extends BaseResponse{
	private static final long serialVersionUID = 1L;
	private static String TAG = "VersionCheckBeans";
	public String lastVersion;
	public String data;
	public String publishTime;
	public String downLoadUrl;
	public String resourceMD5Code;
	public boolean isForcedUpdate;

	public VersionCheckBeans(int requestId, boolean isShowProgerss) {
		super(requestId, isShowProgerss);
	}

	@Override
	protected void parsingData(byte[] response) {
		int pos = 69;
		lastVersion = PackageUtil.readField(pos, 16, response);
		// MD5 字段从 89 开始
		pos = pos + 20;
		resourceMD5Code = PackageUtil.readField(pos, 32, response);
		pos = pos + 32;
		
		byte[] msgLengthInByte =  MessageUtil.readMsg(pos, 4, response);
		pos = pos + 4;
		int 	msgLength =Integer.parseInt( DataConverter.bytesToHexString(msgLengthInByte),16);
		Log.d(TAG, "msgLength:"+msgLength);
		data = PackageUtil.readField(pos, msgLength, response);
		// With a 10-byte body read at 125, the publish time starts at 125 + 10 = 135.
		pos = pos + msgLength;
		Log.d(TAG, "msgLength:"+data);
		
		publishTime = PackageUtil.readField(pos, 16, response);
		pos = pos + 16;
		String isForcedUpdateStr = PackageUtil.readField(pos, 1, response);
		// Only the text "1" counts as forced; any other value gives false.
		isForcedUpdate = isForcedUpdateStr.equals("1");
		pos = pos + 1;
		downLoadUrl =  PackageUtil.readField(pos, 128, response);
		
	}

}
