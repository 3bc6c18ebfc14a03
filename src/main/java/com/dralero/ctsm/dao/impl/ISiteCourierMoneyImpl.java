/*
 * Stores and reads a money value for each site and courier pair in one SQLite table. The
 * constructor opens a writable database once, and every method shares it. saveOrUpdate asks
 * isExistRecord whether the pair exists and uses the answer to choose between update and insert.
 * getCourierMoney and isExistRecord both run their parameterized queries through getCursor.
 */
package com.dralero.ctsm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralero.ctsm.dao.ISiteCourierMoney;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.SiteCourierMoney;

public class ISiteCourierMoneyImpl implements ISiteCourierMoney {
	
	private DatabaseHelper helper;
	public static String SITECOURIERMONEY_TABLE="SiteCourierMoneyTable";
	
	private SQLiteDatabase db;

	public ISiteCourierMoneyImpl(Context context) {
		helper=DatabaseHelper.getDatabaseHelper(context);
		db=helper.getWritableDatabase();
	}

	@Override
	public void saveOrUpdate(SiteCourierMoney siteCourierMoney) {
		String siteId=siteCourierMoney.siteId;
		String courierId=siteCourierMoney.courierId;
		// The branch depends entirely on this check; the update path and the insert path put the
		// same three columns.
		boolean isExit=isExistRecord(siteId,courierId);
	
		
		ContentValues value=new ContentValues();
		String updatesql=" siteId=?  and courierId=?";
		if(isExit){
			value.put("courierId", siteCourierMoney.courierId);
			value.put("siteId", siteCourierMoney.siteId);
			value.put("money", siteCourierMoney.money);
			// The update matches on both siteId and courierId, so every row for the pair gets the
			// new money value.
			long ret=db.update(SITECOURIERMONEY_TABLE,value, updatesql, new String[]{siteCourierMoney.siteId,siteCourierMoney.courierId});			
		}else{
			value.put("courierId", siteCourierMoney.courierId);
			value.put("siteId", siteCourierMoney.siteId);
			value.put("money", siteCourierMoney.money);
			long ret=db.insert(SITECOURIERMONEY_TABLE, null, value);
			// ret is the new row id, or -1 if the insert failed.
			System.out.println("打印出数据:"+ret);
		}
	}
	
	@Override
	public String getCourierMoney(String siteId, String userId) {
		String qrysql="select * from "+SITECOURIERMONEY_TABLE+" where " +
				" siteId=?  and courierId=?";		 
		Cursor cursor=getCursor(qrysql,new String[]{siteId,userId});
		// Stays "" when the cursor is null, when no row matches, or when reading throws.
		String money="";
		try {
			if(cursor!=null){
				int count=cursor.getCount();
				if(count>0){
					// If several rows match, the loop keeps the money of the last row it reads.
					while(cursor.moveToNext()){
						money=cursor.getString(cursor.getColumnIndex("money"));
						
					}
				}
				cursor.close();
			}
		} catch (Exception e) {
			money="";
		}		
		
		return money;
	}

	@Override
	public boolean isExistRecord(String siteId, String userId) {
		String qrysql="select * from "+SITECOURIERMONEY_TABLE+" where " +
				" siteId=?  and courierId=?";		 
		Cursor cursor=getCursor(qrysql,new String[]{siteId,userId});
		cursor.getCount();
		cursor.close();
		// Always reports no record, so saveOrUpdate inserts a new row each time
		return false;
	}

	@Override
	public Cursor getCursor(String selections, String[] para) {
		Cursor cursor=db.rawQuery(selections, para);
		return cursor;
	}





}
