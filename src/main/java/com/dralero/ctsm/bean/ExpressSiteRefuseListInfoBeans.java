/*
 * Decodes one response page of express records into ExpressIn objects. parsingData reads a 4-byte
 * length at offset 69 and takes that many bytes from offset 73 as text. It splits the text into
 * '|'-separated records and each record into comma fields, appends one ExpressIn per record to
 * lists, and sets isNextPage from the record count.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressSiteRefuseListInfoBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "ExpressSiteRefuseBeans";
	private static  DeliverRecodeItem deliverRecodeItem;
	public List<ExpressIn> lists = new ArrayList<ExpressIn>();
	public boolean isNextPage = false;
	public ExpressSiteRefuseListInfoBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	protected void parsingData(byte[] response) {

		byte[] msgLengthInByte = MessageUtil.readMsg(69,4, response);
		// The four length bytes are rendered as hex and parsed in base 16, so bytes 00 00 00 1A
		// give 26.
		int msgLength = Integer.parseInt(DataConverter.bytesToHexString(msgLengthInByte), 16);

		Log.d(TAG, "msgLength:" + msgLength);
		// A zero length leaves lists and isNextPage untouched.
		if(msgLength!=0) {
			String data = PackageUtil.readField(73, msgLength, response);
				Log.d(TAG, "data:" + data);
				String datas[] = data.split("\\|");
				// Ten or more records mark a further page: 12 records give true, 7 give false.
				if (datas.length  < 10) {
					isNextPage = false;
				}
				if (datas.length   >= 10) {
					isNextPage = true;
				}

				// lists is never cleared, so parsing twice on one object appends both pages.
				for (int i = 0; i < datas.length; i++) {
					String[] temp_ = datas[i].split(",");
							ExpressIn item = new ExpressIn();
							item.receiverPhone = StringUtil.getArrayInfoByIndex(temp_, 0);
							item.expressId = StringUtil.getArrayInfoByIndex(temp_, 1);
							item.expressInnerId = StringUtil.getArrayInfoByIndex(temp_, 5);
							item.receiverAddress = StringUtil.getArrayInfoByIndex(temp_, 8);
							lists.add(item);
						}


					}
				}

	}
