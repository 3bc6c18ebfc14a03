/*
 * Plain holder for payment parameters parsed from server replies. The Alipay sender fills the
 * payment string and order number. The WeChat sender fills the app id, nonce, package, partner id,
 * prepay id, timestamp, signature and order number. Fields that are never set stay null.
 */
package com.dralero.ctsm.pay;

public class ZhiFuParameterData {
	String orderNO;// 订单号
	String alipy;//支付宝参数
	/**
	 * These fields are package-private, so code in the same package can read them without the
	 * getters.
	 */
	String APPID;
	String NONCESTR;
	String PACKAGE;
	String PARTNERID;
	String PREPAYID;
	String TIMESTAMP;
	String SIGN; 
	
	public String getAPPID() {
		return APPID;
	}
	public void setAPPID(String APPID) {
		this.APPID = APPID;
	}
	public String getNONCESTR() {
		return NONCESTR;
	}
	public void setNONCESTR(String NONCESTR) {
		this.NONCESTR = NONCESTR;
	}
	public String getPACKAGE() {
		return PACKAGE;
	}
	public void setPACKAGE(String PACKAGE) {
		this.PACKAGE = PACKAGE;
	}
	public String getPARTNERID() {
		return PARTNERID;
	}
	public void setPARTNERID(String PARTNERID) {
		this.PARTNERID = PARTNERID;
	}
	public String getPREPAYID() {
		return PREPAYID;
	}
	public void setPREPAYID(String PREPAYID) {
		this.PREPAYID = PREPAYID;
	}
	public String getTIMESTAMP() {
		return TIMESTAMP;
	}
	public void setTIMESTAMP(String TIMESTAMP) {
		this.TIMESTAMP = TIMESTAMP;
	}
	public String getSIGN() {
		return SIGN;
	}
	public void setSIGN(String SIGN) {
		this.SIGN = SIGN;
	}
	public String getOrderNO() {
		return orderNO;
	}
	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	
	public String getAlipy() {
		return alipy;
	}
	public void setAlipy(String alipy) {
		this.alipy = alipy;
	} 
}
