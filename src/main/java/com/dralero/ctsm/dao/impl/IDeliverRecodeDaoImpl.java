/*
 * Keeps the delivery report list, a mix of DeliverRecodeItem rows and SeparatorItem headings, in
 * DeliverRecodetable. saveDeliverRecodeList clears the table and inserts each item through
 * saveDeliverRecode inside one transaction. getDeliverRecodeList reads every row back and rebuilds
 * the items from the type column: type "1" gives a report item, and any other value gives a
 * separator whose text is kept in the deliverTime column.
 */
package com.dralero.ctsm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralero.ctsm.bean.DeliverRecodeItem;
import com.dralero.ctsm.dao.IDeliverRecodeDao;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;

import java.util.ArrayList;
import java.util.List;

public class IDeliverRecodeDaoImpl implements IDeliverRecodeDao{
	/**
	 * Table and column names shared by the read and write paths. Each must match a real column,
	 * because getColumnIndex returns -1 for an unknown name and reading index -1 fails.
	 */
	public static String DELIVERRECODE_TABLE = "DeliverRecodetable";
	public static String STATIONTYPE = "stationType";
	public  static  String STATIONNAME = "stationName"; 
	public static String PHONENUM = "phoneNum";
	public static  String EXPRESSTYPE = "expressType";
	public static String DELIVERNUM = "deliverNum";
	public static String WAITPICKUPNUM = "waitPickUpNum";
	public static  String OVERNUM = "overNum";
	public static  String DELIVERTIME = "deliverTime";
	public static  String TODAYTOTALNUM = "todayTotalNum";
	public static  String TADAYWAITNUM = "tadayWaitNum";
	public static  String GROUPID = "groupId";
	public static  String STATIONNUM = "stationNum"; 
	public static  String MONEY = "money"; 
	public static String TYPE = "type";
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	/**
	 * Each instance takes the shared helper's writable database once and keeps it in db for every
	 * later call.
	 */
	public IDeliverRecodeDaoImpl(Context context){
		helper = DatabaseHelper.getDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
	@Override
	public List<Item> getDeliverRecodeList() {
		String sql =   "select * from "+DELIVERRECODE_TABLE  ;
		Cursor cursor = db.rawQuery(sql,null);
		ArrayList<Item> list = new ArrayList<Item>();
		while (cursor.moveToNext()) {
		
			// Every column is read as text, whatever its stored type.
			String delivernum = cursor.getString(cursor.getColumnIndex(DELIVERNUM));
			String delivertime = cursor.getString(cursor.getColumnIndex(DELIVERTIME));
			String expresstype = cursor.getString(cursor.getColumnIndex(EXPRESSTYPE));
			String groupid = cursor.getString(cursor.getColumnIndex(GROUPID));
			String overnum = cursor.getString(cursor.getColumnIndex(OVERNUM));
			String phonenum = cursor.getString(cursor.getColumnIndex(PHONENUM));
			String stationname = cursor.getString(cursor.getColumnIndex(STATIONNAME));
			String stationnum = cursor.getString(cursor.getColumnIndex(STATIONNUM));
			String stationtype = cursor.getString(cursor.getColumnIndex(STATIONTYPE));
			String tadaywaitnum = cursor.getString(cursor.getColumnIndex(TADAYWAITNUM));
			String todaytotalnum = cursor.getString(cursor.getColumnIndex(TODAYTOTALNUM));
			String type = cursor.getString(cursor.getColumnIndex(TYPE));
			String waitpickupnum = cursor.getString(cursor.getColumnIndex(WAITPICKUPNUM));
			String money = cursor.getString(cursor.getColumnIndex(MONEY));
			// A null type column makes this equals call throw, so every stored row needs a type.
			if(type.equals("1")){
				DeliverRecodeItem recodeItem = new DeliverRecodeItem(1);
				recodeItem.setDeliverNum(delivernum);
				recodeItem.setDeliverTime(delivertime);
				recodeItem.setExpressType(expresstype);
				recodeItem.setGroupId(groupid);
				recodeItem.setOverNum(overnum);
				recodeItem.setPhoneNum(phonenum);
				recodeItem.setStationName(stationname);
				recodeItem.setStationNum(stationnum);
				recodeItem.setStationType(stationtype);
				recodeItem.setTadayWaitNum(tadaywaitnum);
				recodeItem.setTodayTotalNum(todaytotalnum);
				recodeItem.setWaitPickUpNum(waitpickupnum);
				recodeItem.setMoney(money);
				list.add(recodeItem);
			}else{
				// Separator rows hold only type and deliverTime, so the other columns read back as
				// null here and are ignored.
				SeparatorItem item = new SeparatorItem(delivertime, 2);
				list.add(item);
			}
		}
		cursor.close();
		return list;
	}
	@Override
	public void saveDeliverRecodeList(List<Item> list) {
		//先删除数据
		delete();
		db.beginTransaction();
		try {
			
			for (int i = 0; i < list.size(); i++) {
				saveDeliverRecode(list.get(i));
			}
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// An exception skips setTransactionSuccessful, so endTransaction rolls back all
			// inserts of this call; the error is only printed.
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	
	}
	@Override
	public void saveDeliverRecode(Item temp) throws Exception {
		try {
			
			if(temp instanceof DeliverRecodeItem){
				DeliverRecodeItem item  = (DeliverRecodeItem)temp;
				ContentValues value = new ContentValues();
				value.put(DELIVERNUM, item.getDeliverNum());
				value.put(DELIVERTIME, item.getDeliverTime());
				value.put(EXPRESSTYPE, item.getExpressType());
				value.put(GROUPID, item.getGroupId());
				value.put(OVERNUM, item.getOverNum());
				value.put(PHONENUM, item.getPhoneNum());
				value.put(STATIONNAME, item.getStationName());
				value.put(STATIONNUM, item.getStationNum());
				value.put(STATIONTYPE, item.getStationType());
				value.put(TADAYWAITNUM, item.getTadayWaitNum());
				value.put(TODAYTOTALNUM, item.getTodayTotalNum());
				value.put(TYPE, item.type);
				value.put(WAITPICKUPNUM, item.getWaitPickUpNum());
				value.put(MONEY, item.getMoney());
				db.insert(DELIVERRECODE_TABLE, null, value);
			}else{
				// Any Item that is not a DeliverRecodeItem is cast to SeparatorItem, writing only
				// type and deliverTime.
				SeparatorItem item  = (SeparatorItem)temp;
				ContentValues value = new ContentValues();
				value.put(TYPE, item.type);
				value.put(DELIVERTIME, item.text);
				db.insert(DELIVERRECODE_TABLE, null, value);
			}
		
		} catch (Exception e) {
			// The caught cause is not attached; callers see only the fixed message.
			throw new Exception("插入出错") ; 
		}
	}
	
	@Override
	public void delete() {
		String sql = "delete from " + DELIVERRECODE_TABLE;
		db.execSQL(sql);
	}
	
	
}
