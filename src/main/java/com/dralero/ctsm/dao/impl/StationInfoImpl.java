/*
 * Caches station records in a SQLite table and answers three queries over them: the list of
 * stations with status '0', the latest operation time, and one station's money.
 * saveDeliverRecodeList writes a list in one transaction through saveDeliverRecode, which inserts
 * each AccreditAddItem with replace-on-conflict. The read methods map the columns back onto
 * AccreditAddItem fields.
 */
package com.dralero.ctsm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dralero.ctsm.bean.AccreditAddItem;
import com.dralero.ctsm.dao.IStationInfoDao;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.pinneview.Item;

import java.util.ArrayList;
import java.util.List;

public class StationInfoImpl implements IStationInfoDao {

	private DatabaseHelper helper;
	public static String DELIVERRECODE_TABLE ="StationInfoDao";
	private SQLiteDatabase db;
	 public static String SITE_UUID="site_uuid";
	 public static String SITE_STATUS="site_status";
	 public static String SITE_CHARGEPERSON="site_chargeperson";
	 public static String SITE_STAFFFLAG="site_staffflag";	 
	 public static String SITE_OPERTIME="site_opertime";
	 public static String SITE_NAME="site_name";
	 public static String SITE_MONEY="site_money";
	public StationInfoImpl(Context context) {
		helper=DatabaseHelper.getDatabaseHelper(context);
		db=helper.getWritableDatabase();
	}

	@Override
	public List<Item> getDeliverRecodeList(String sel) {
		String sql = "";
		// With no sel, every row whose site_status is '0' is returned. Otherwise sel is spliced
		// verbatim into NOT IN (...), so it must already be SQL list text, such as quoted uuids
		// separated by commas.
		if (TextUtils.isEmpty(sel)) {
			sql = "select * from " + DELIVERRECODE_TABLE + " where site_status"
					+ " = '0'";
		} else {
			sql = "select * from " + DELIVERRECODE_TABLE + " where site_uuid"
					+ " not in (" + sel + ") and site_status = '0'";
		}

		Cursor cursor = db.rawQuery(sql, null);
		List<Item> list = new ArrayList<Item>();

		while (cursor.moveToNext()) {
			String site_uuid=cursor.getString(cursor.getColumnIndex(SITE_UUID));
			String site_chargeperson=cursor.getString(cursor.getColumnIndex(SITE_CHARGEPERSON));
			String site_name=cursor.getString(cursor.getColumnIndex(SITE_NAME));			
			String site_opertime=cursor.getString(cursor.getColumnIndex(SITE_OPERTIME));
			String site_staffflag=cursor.getString(cursor.getColumnIndex(SITE_STAFFFLAG));
			String site_status=cursor.getString(cursor.getColumnIndex(SITE_STATUS));
			// site_money is not read back here; getSiteDeliverMoney is the only reader of that
			// column in this class.
			AccreditAddItem recodeItem = new AccreditAddItem(1);
			recodeItem.name = site_name;
			recodeItem.stationNo = site_uuid;
			recodeItem.site_status = site_status;
			recodeItem.site_opertime = site_opertime;
			recodeItem.responsiblePersonNo = site_chargeperson;
			recodeItem.openServer = site_staffflag;
			list.add(recodeItem);
		}
		cursor.close();
		return list;
	}

	@Override
	public void saveDeliverRecodeList(List<Item> list) {	 
        db.beginTransaction();
		try{
		   for(int i=0;i<list.size();i++){
			   saveDeliverRecode(list.get(i));
		   }
		   db.setTransactionSuccessful();
		}catch(Exception e){
			// A failing item ends the loop, setTransactionSuccessful is skipped, and
			// endTransaction rolls back every insert in the batch.
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}

	}

	@Override
	public void saveDeliverRecode(Item temp) throws Exception {	 
		try {
			// Items of any other type are skipped without error.
			if (temp instanceof AccreditAddItem) {			 
				AccreditAddItem item=(AccreditAddItem) temp;
				ContentValues value=new ContentValues();
				value.put(SITE_CHARGEPERSON, item.responsiblePersonNo);
				value.put(SITE_NAME, item.name);
				value.put(SITE_OPERTIME, item.site_opertime);
				value.put(SITE_STAFFFLAG, item.openServer);
				value.put(SITE_STATUS, item.site_status);
				value.put(SITE_UUID, item.stationNo);
				value.put(SITE_MONEY, item.money);
				// CONFLICT_REPLACE makes a row that breaks a uniqueness constraint replace the
				// existing row instead of failing the insert.
				db.insertWithOnConflict(DELIVERRECODE_TABLE, null, value,SQLiteDatabase.CONFLICT_REPLACE);
			}
		} catch (Exception e) {
			throw new Exception("插入出错");
		}

	}

	@Override
	public String getRencentlyPostTime() {
		// An aggregate query returns exactly one row. On an empty table moveToNext still succeeds,
		// and oprTime becomes null rather than "".
		String sql = "select max("+SITE_OPERTIME+") as "+SITE_OPERTIME+" from "
				+ DELIVERRECODE_TABLE ;
		Cursor cursor = db.rawQuery(sql, null);
        String oprTime="";
		if (cursor.moveToNext()) {
			oprTime = cursor.getString(cursor.getColumnIndex(SITE_OPERTIME));
		}
		cursor.close();
		return oprTime;
	}

	@Override
	public String getSiteDeliverMoney(String siteId) {
		String money="";
		// Only the first matching row is read; with no match the method returns "".
		String sql="select "+SITE_MONEY+"   from "+DELIVERRECODE_TABLE+"   where  "+SITE_UUID+"=? ";
	    Cursor cursor=db.rawQuery(sql, new String[]{siteId});
	    if(cursor.moveToNext()){
	    	 money=cursor.getString(cursor.getColumnIndex(SITE_MONEY));
	    }
	    cursor.close();
		return money;
	}

}
