/*
 * Decodes the result of an express upload: a zero-length body means nothing failed, while a
 * non-empty body lists the failed items. The body starts at offset 73, and its length is in the 4
 * bytes at 69. Records are separated by '|', and each holds an express id and a failure message
 * separated by a comma, giving one ExpressIn per record in lists.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressUploadBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	
	public static String TAG = "ExpressUploadBeans";
	
	public boolean isFailRecord;
	
	public List<ExpressIn> lists = new ArrayList<ExpressIn>();

	public ExpressUploadBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	protected void parsingData(byte[] response) {
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, response);
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);
		//没有失败的
		if (msgLength == 0) {
			isFailRecord = false;
		}
		//有失败的，做处理
		else if (msgLength > 0) {
			isFailRecord = true;
			final  String data = PackageUtil.readField(73, msgLength, response);
			final  String[] failArray = data.split("\\|");
			// split drops trailing empty strings, so a body made only of '|' yields no records;
			// any other non-empty body yields at least one.
			if (failArray.length > 0) {
			for (int i = 0; i < failArray.length; i++ ) {
				String[] itemArray = failArray[i].split(",");
				String expresId = StringUtil.getArrayInfoByIndex(itemArray, 0);
				String failInfo = StringUtil.getArrayInfoByIndex(itemArray,1);
				ExpressIn itemIn = new ExpressIn();
				// A field that comes back null keeps the ExpressIn default instead of being
				// overwritten.
				if (expresId != null) {
					itemIn.expressId = expresId;
				}
				if (failInfo != null) {
					itemIn.failInfo = failInfo;
				}
				lists.add(itemIn);

			}
			}
		}

	}

}
