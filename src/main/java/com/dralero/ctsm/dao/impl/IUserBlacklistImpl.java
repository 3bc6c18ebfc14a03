/*
 * Keeps a blacklist of phone numbers per site in a SQLite table. Single-row save and delete
 * methods each handle one entry, and the batch methods wrap them in one transaction. A single save
 * or delete failure is rethrown as a generic Exception. The batch method catches it, so the
 * transaction ends without being marked successful and all its changes roll back.
 */
package com.dralero.ctsm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.UserBlackBean;

import java.util.List;

public class IUserBlacklistImpl implements IUserBlacklist {
	
	private DatabaseHelper helper;
	public static String USERBLACKLIST_TABLE="UserBlackListTable";
	
	private SQLiteDatabase db;

	public IUserBlacklistImpl(Context context) {
		helper=DatabaseHelper.getDatabaseHelper(context);
		db=helper.getWritableDatabase();
	}

	@Override
	public void saveOrUpdate(UserBlackBean userBlackBean) throws Exception {
		try {
			ContentValues value=new ContentValues();
			value.put("phone", userBlackBean.phone);
			value.put("siteId", userBlackBean.siteId);
			value.put("time", userBlackBean.time);	
			String qrysql="select * from "+USERBLACKLIST_TABLE+" where " +
					" siteId=?  and phone=?";		 
			Cursor cursor=getCursor(qrysql,new String[]{userBlackBean.siteId,userBlackBean.phone});
			// The count of rows with this siteId and phone decides between insert and update.
			int count=cursor.getCount();
			cursor.close();
			long ret=0;
			if(count<=0)	
				ret=db.insert(USERBLACKLIST_TABLE, null, value);
			else{
				// Rewrites phone, siteId and time on every matching row.
				ret=db.update(USERBLACKLIST_TABLE, value, " siteId=?  and phone=?", new String[]{userBlackBean.siteId,userBlackBean.phone});
			}
			 
			System.out.println("ret is :"+ret);
		} catch (Exception e) {
			// The cause is dropped, and only this fixed message reaches the caller.
			throw new Exception("插入出错,这个异常放到外面进行处理");
		}
	}

	@Override
	public void saveUserBlackList(List<UserBlackBean> list) {
        // Either all rows commit together or none do. A null list throws inside the try and is
        // only logged.
        db.beginTransaction();
		try{
			for(UserBlackBean item:list){
				saveOrUpdate(item);
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}

	}

	@Override
	public boolean isExistRecord(String siteId) {
		String qrysql="select * from "+USERBLACKLIST_TABLE+" where " +
				" siteId=? ";		 
		Cursor cursor=getCursor(qrysql,new String[]{siteId});
		cursor.getCount();
		cursor.close();
		// Always reports no record
		return false;
	}

	@Override
	public Cursor getCursor(String selections, String[] para) {
		Cursor cursor=db.rawQuery(selections, para);
		return cursor;
	}

	@Override
	public boolean isExistUserPhoneRecord(String phone, String siteId) {
		String qrysql="select * from "+USERBLACKLIST_TABLE+" where " +
				" phone=?  and  siteId=?";		 
		Cursor cursor=getCursor(qrysql,new String[]{phone,siteId});
		int count=cursor.getCount();
		cursor.close();
		boolean result=false;
		if(count>0) result=true;		
		return result;
	}

	@Override
	public void delRecord(UserBlackBean userBlackBean) throws Exception {
		try {
			String delSql=" siteId=?  and phone=?";
			db.delete(USERBLACKLIST_TABLE, delSql, new String[]{userBlackBean.siteId,userBlackBean.phone});	
		} catch (Exception e) {
			throw new Exception("删除出错,这个异常放到外面进行处理");
		}

	}

	@Override
	public void delUserBlackList(List<UserBlackBean> list) {
		// A null or empty list returns at once without opening a transaction.
		if(list!=null&&list.size()>0){
	        db.beginTransaction();
			try{
				for(UserBlackBean item:list){
					delRecord(item);
				}
				db.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}			
		}

	}


}
