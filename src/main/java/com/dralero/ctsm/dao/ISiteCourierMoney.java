/*
 * Declares save-or-update, an existence check and an amount lookup for records keyed by site and
 * courier, plus a raw query with bound arguments.
 */
package com.dralero.ctsm.dao;

import android.database.Cursor;

import com.dralero.ctsm.dbBean.SiteCourierMoney;

public interface ISiteCourierMoney {
	/**
	 * 保存或者更新记录
	 * @param msg
	 */
	public void  saveOrUpdate(SiteCourierMoney msg);
	public boolean isExistRecord(String siteid,String courierId);
	public Cursor getCursor(String sql,String[] selectionArgs);
	public String  getCourierMoney(String siteid,String courierId);
}
