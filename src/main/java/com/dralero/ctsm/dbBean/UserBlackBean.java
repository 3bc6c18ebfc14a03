/*
 * Plain record of a site id, phone and time, all strings starting empty, with one key constant per
 * field.
 */
package com.dralero.ctsm.dbBean;

public class UserBlackBean {

	public static final String TAG_SITEID = "siteId";
	public static final String TAG_PHONE = "phone";
	public static final String TAG_TIME = "time";

	public String siteId = "";
	public String phone = "";
	public String time = "";
}
