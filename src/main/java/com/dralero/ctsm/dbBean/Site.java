/*
 * Plain holder for one site's id and name, both starting as empty strings and read or written
 * through getters and setters, with a matching key string for each field.
 */
package com.dralero.ctsm.dbBean;

/**
 * 记录站点id网点名称
 */
public class Site {
	
	public static final String TAG_SITE_ID = "site_id";
	public static final String TAG_SITE_NAME = "site_name";
	
	public String mSiteId = "";
	
	public String mSiteName = "";

	public String getmSiteId() {
		return mSiteId;
	}

	public void setmSiteId(String mSiteId) {
		this.mSiteId = mSiteId;
	}

	public String getmSiteName() {
		return mSiteName;
	}

	public void setmSiteName(String mSiteName) {
		this.mSiteName = mSiteName;
	}
}
