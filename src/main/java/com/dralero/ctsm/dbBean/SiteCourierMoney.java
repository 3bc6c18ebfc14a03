/*
 * Plain record of a site, a courier, a money amount and an operation time, all public strings that
 * start empty; each TAG constant is the key string for one field.
 */
package com.dralero.ctsm.dbBean;

public class SiteCourierMoney {

	public static final String TAG_SITEID = "siteId";
	public static final String TAG_SITENAME = "siteName";
	public static final String TAG_COURIERID = "courierId";
	public static final String TAG_MONEY = "money";
	public static final String TAG_OPERTIME = "opertime";

	public String siteId = "";
	public String siteName = "";
	public String courierId = "";
	public String money = "";
	public String opertime = "";
}
