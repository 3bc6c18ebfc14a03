/*
 * Declares storage for user blacklist entries: save-or-update and delete of single entries, both
 * of which may throw, save and delete of whole lists, existence checks by phone alone or by phone
 * and barcode, and a raw cursor query with bound arguments.
 */
package com.dralero.ctsm.dao;

import android.database.Cursor;

import com.dralero.ctsm.dbBean.UserBlackBean;

import java.util.List;

/**
 * 用户黑名单服务的接口
 * 
 */
public interface IUserBlacklist {
	/**
	 * 保存或者更新记录
	 * @param msg
	 */
	public void  saveOrUpdate(UserBlackBean msg) throws Exception;

	
	/**
	 * 删除一条数据
	 * @param bean
	 * @throws Exception
	 */
	public void  delRecord(UserBlackBean bean) throws Exception;
	
	public boolean isExistRecord(String phone);
	public boolean isExistUserPhoneRecord(String phone,String barcode);
	public Cursor getCursor(String sql,String[] selectionArgs);
	public void saveUserBlackList(List<UserBlackBean> list);
	public void  delUserBlackList(List<UserBlackBean> list);
}
