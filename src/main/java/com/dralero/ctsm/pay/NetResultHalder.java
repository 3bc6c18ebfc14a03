/*
 * Callback contract for the payment senders: resultHalder receives parsed data, and resultError
 * receives a server code or a failure text.
 */
package com.dralero.ctsm.pay;

public interface NetResultHalder {
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String PAY_TYPE_ZHIFUBAO = "1";
	public static final String PAY_TYPE_Unionpay = "2";
	public static final String PAY_TYPE_WECHAT = "3";
	public void netExctption(String string);
	public void resultError(String string);
	public void resultHalder(Object object);
}
