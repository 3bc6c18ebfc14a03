/*
 * Parses the detail of a single express item from one comma-separated record. parsingData reads
 * the body length from four bytes at offset 69 and keeps the raw body text at 0x49 in data. It
 * then splits that text, keeping empty fields, and hands the first thirteen values to setDatas.
 * setDatas assigns them to the private fields that the getters expose, and the setters can change
 * each field later one at a time.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

public class ExpressDetalBeans extends BaseResponse {

	private static final long serialVersionUID = 1L;
	private static String TAG = "ExpressDetalBeans";
	/**
	 * Raw body text as received, kept public alongside the parsed fields.
	 */
	public 	String data;
	
	private String expressCompanyId;
	private String expressCompanyName;
	private String expressId;
	private String innerExpressId;
	private String expressPhone;
	private String expressAddress;
	private String kuWeiNum;
	private String expressState;
	private String receiveTime;
	private String signOrReturnTime;
	private String messageState;
	private String isOverTime;
	private String remarks;
	public String getExpressCompanyId() {
		return expressCompanyId;
	}
	public void setExpressCompanyId(String expressCompanyId) {
		this.expressCompanyId = expressCompanyId;
	}
	public String getExpressCompanyName() {
		return expressCompanyName;
	}
	public void setExpressCompanyName(String expressCompanyName) {
		this.expressCompanyName = expressCompanyName;
	}
	public String getExpressId() {
		return expressId;
	}
	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}
	public String getInnerExpressId() {
		return innerExpressId;
	}
	public void setInnerExpressId(String innerExpressId) {
		this.innerExpressId = innerExpressId;
	}
	public String getExpressPhone() {
		return expressPhone;
	}
	public void setExpressPhone(String expressPhone) {
		this.expressPhone = expressPhone;
	}
	public String getExpressAddress() {
		return expressAddress;
	}
	public void setExpressAddress(String expressAddress) {
		this.expressAddress = expressAddress;
	}
	public String getKuWeiNum() {
		return kuWeiNum;
	}
	public void setKuWeiNum(String kuWeiNum) {
		this.kuWeiNum = kuWeiNum;
	}
	public String getExpressState() {
		return expressState;
	}
	public void setExpressState(String expressState) {
		this.expressState = expressState;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getSignOrReturnTime() {
		return signOrReturnTime;
	}
	public void setSignOrReturnTime(String signOrReturnTime) {
		this.signOrReturnTime = signOrReturnTime;
	}
	public String getMessageState() {
		return messageState;
	}
	public void setMessageState(String messageState) {
		this.messageState = messageState;
	}
	public String getIsOverTime() {
		return isOverTime;
	}
	public void setIsOverTime(String isOverTime) {
		this.isOverTime = isOverTime;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	/**
	 * Assigns all thirteen fields at once in wire order, so callers must pass the arguments in
	 * exactly this order. Each value is stored as given.
	 */
	public void setDatas(String expressCompanyId, String expressCompanyName, String expressId, String innerExpressId, String expressPhone,
			String expressAddress, String kuWeiNum, String expressState, String receiveTime, String signOrReturnTime, String messageState,
			String isOverTime, String remarks)
	{
		this.expressCompanyId = expressCompanyId;
		this.expressCompanyName = expressCompanyName;
		this.expressId = expressId;
		this.innerExpressId = innerExpressId;
		this.expressPhone = expressPhone;
		this.expressAddress = expressAddress;
		this.kuWeiNum = kuWeiNum;
		this.expressState = expressState;
		this.receiveTime = receiveTime;
		this.signOrReturnTime = signOrReturnTime;
		this.messageState = messageState;
		this.isOverTime = isOverTime;
		this.remarks = remarks;		
	}

	public ExpressDetalBeans(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}

	@Override
	protected void parsingData(byte[] allPackage) {
			byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, allPackage);
			// The hex text of the four length bytes is parsed in base 16, so "0000012C" gives 300.
			// A value above 7FFFFFFF makes parseInt throw NumberFormatException.
			int msgLength = Integer.parseInt(
					DataConverter.bytesToHexString(msgLengthInByte), 16);
			Log.d(TAG, "msgLength:" + msgLength);
			// 0x49 is 73, the first byte after the length field at offsets 69 to 72.
			data = PackageUtil.readField(0x49, msgLength,
					allPackage);
			Log.d(TAG, "msgLength:" + data);
			String dataList[];
			// split with a negative limit keeps trailing empty strings, so an empty remarks field
			// still yields thirteen elements and index 12 exists.
			dataList = data.split(",", -1);	
			// At least thirteen comma-separated values are required, or indexing throws
			// ArrayIndexOutOfBoundsException, and values past index 12 are ignored. A comma inside
			// the remarks text splits it, so only the part before that comma reaches remarks.
			setDatas(dataList[0], dataList[1], dataList[2], dataList[3], dataList[4], dataList[5],
			dataList[6], dataList[7], dataList[8], dataList[9], dataList[10], dataList[11], dataList[12]);
	}
}
