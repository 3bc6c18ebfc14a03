/*
 * Holds one delivery detail record as plain strings, filled by DeliverRecodeBeans02 from ten
 * positional fields of a comma-separated record. Each field has a getter and setter that store and
 * return the value unchanged, with no conversion or validation, so values such as money and over
 * day stay text.
 */
package com.dralero.ctsm.bean;

public class DeliverRecodeItem02 {
	private String address;//	寄件人地址	
	private String money;//	快件价格	
	private String overType;//	退件类型	
	private String overDay;//	超期天数	
	private String phoneNum;//	手机号	
	private String billNum;//	订单号	
	private String expressState;//	快件状态	
	private String smsState;//	短信发送状态	
	private String stateType;//	快件状态类型	
	private String expressId;//	快件编号	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getOverType() {
		return overType;
	}
	public void setOverType(String overType) {
		this.overType = overType;
	}
	public String getOverDay() {
		return overDay;
	}
	/**
	 * The parameter name differs from the field, but the value is stored in overDay and returned
	 * by getOverDay.
	 */
	public void setOverDay(String overDetail) {
		this.overDay = overDetail;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public String getBillNum() {
		return billNum;
	}
	public void setBillNum(String billNum) {
		this.billNum = billNum;
	}
	public String getExpressState() {
		return expressState;
	}
	public void setExpressState(String expressState) {
		this.expressState = expressState;
	}
	public String getSmsState() {
		return smsState;
	}
	public void setSmsState(String smsState) {
		this.smsState = smsState;
	}
	public String getStateType() {
		return stateType;
	}
	public void setStateType(String stateType) {
		this.stateType = stateType;
	}
	public String getExpressId() {
		return expressId;
	}
	public void setExpressId(String expressId) {
		this.expressId = expressId;
	}
	
}
