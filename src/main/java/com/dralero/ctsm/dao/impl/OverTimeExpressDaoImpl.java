/*
 * Caches a list of overdue delivery rows mixed with separator rows in one SQLite table, and
 * rebuilds the same mixed list from it. Each row's type column tells the two kinds apart.
 * saveDeliverRecode writes either a full OverTimeExpressItem or a SeparatorItem reduced to its
 * type and text. getDeliverRecodeList turns type "1" back into an OverTimeExpressItem and any
 * other value into a SeparatorItem. saveDeliverRecodeList replaces the whole table with a new
 * list.
 */
package com.dralero.ctsm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralero.ctsm.bean.OverTimeExpressItem;
import com.dralero.ctsm.dao.IDeliverRecodeDao;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;

import java.util.ArrayList;
import java.util.List;

public class OverTimeExpressDaoImpl implements IDeliverRecodeDao {

	private DatabaseHelper helper;
	public static String OVERTIMEEXPRESS_TABLE ="OverTimeExpressTable";
	
    /**
     * These column names are shared by the insert code and the read code, so both use the same
     * spelling for each column.
     */
    public static String STATIONTYPE="stationType";
    public static String STATIONNAME="stationName";
    public static String EXPRESSID="expressId";
    public static String BILLID="billId";
    public static String PHONENUM="phoneNum";
	public static String KUWEINUM="KuWeiNum";
	public static String ADDRESS="address";
	public static String EXPRESSSTATE="expressState";
	public static String SMSSTATE="SmsState";	
	public static String EXPRESSTIME="expressTime";
	public static String OVERTIMENUM="overTimeNum";
	public static String OVERTYPE="overType";
	public static String OVERDAY="overDay";
    public static String TYPE="type";	
	
	private SQLiteDatabase db;

	public OverTimeExpressDaoImpl(Context context) {
		helper=DatabaseHelper.getDatabaseHelper(context);
		db=helper.getWritableDatabase();
	}

	@Override
	public List<Item> getDeliverRecodeList() {
		

		
		// No ORDER BY is given, so the list follows whatever order SQLite returns the rows in.
		String sql="select * from "+OVERTIMEEXPRESS_TABLE;
		Cursor cursor=db.rawQuery(sql, null);
		List<Item> list = new ArrayList<Item>();
		while (cursor.moveToNext()) {
			String address=cursor.getString(cursor.getColumnIndex(ADDRESS));
			String billid=cursor.getString(cursor.getColumnIndex(BILLID));		
			String expressid=cursor.getString(cursor.getColumnIndex(EXPRESSID));		
			String expressstate=cursor.getString(cursor.getColumnIndex(EXPRESSSTATE));		
			String expresstime=cursor.getString(cursor.getColumnIndex(EXPRESSTIME));
			String kuweinum=cursor.getString(cursor.getColumnIndex(KUWEINUM));						
			String overday=cursor.getString(cursor.getColumnIndex(OVERDAY));
			String overtimenum=cursor.getString(cursor.getColumnIndex(OVERTIMENUM));
			String phonenum=cursor.getString(cursor.getColumnIndex(PHONENUM));
			String smsstate=cursor.getString(cursor.getColumnIndex(SMSSTATE));
			String stationname=cursor.getString(cursor.getColumnIndex(STATIONNAME));
			String stationtype=cursor.getString(cursor.getColumnIndex(STATIONTYPE));
			String type=cursor.getString(cursor.getColumnIndex(TYPE));
			String overtype=cursor.getString(cursor.getColumnIndex(OVERTYPE));						
			// Only the exact string "1" produces a full item. For separator rows, the other
			// columns were never written, so they read as null and are not used.
			if(type.equals("1")){
				OverTimeExpressItem over=new OverTimeExpressItem(1);
				over.setAddress(address);
				over.setBillId(billid);
				over.setExpressId(expressid);
				over.setExpressState(expressstate);
				over.setExpressTime(expresstime);
				over.setKuWeiNum(kuweinum);
				// The overDay column feeds overDesc and the overTimeNum column feeds totalCount,
				// mirroring the mapping in saveDeliverRecode.
				over.setOverDesc(overday);
				over.setTotalCount(overtimenum);
				over.setOverType(overtype);
				over.setPhoneNum(phonenum);
				over.setSmsState(smsstate);
				over.setStationName(stationname);
				over.setStationType(stationtype);	
				list.add(over);
			}else{
				// A separator's text was stored in the expressTime column, so it is read back from
				// there.
				SeparatorItem item=new SeparatorItem(expresstime, 2);
				list.add(item);
			}

		}

		cursor.close();
		return list;
	}

	@Override
	public void saveDeliverRecodeList(List<Item> list) {
		// The table is emptied before the transaction starts, so this delete is not part of the
		// rollback.
		delete();
        db.beginTransaction();
		try{
		   // An insert failure surfaces as an Exception that stops the loop and skips
		   // setTransactionSuccessful. endTransaction then rolls back the inserts already made.
		   for(int i=0;i<list.size();i++){
			   saveDeliverRecode(list.get(i));
		   }
		   db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}

	@Override
	public void saveDeliverRecode(Item temp) throws Exception {	 
		try {
			if (temp instanceof OverTimeExpressItem) {			
				OverTimeExpressItem item=(OverTimeExpressItem) temp;
				ContentValues value=new ContentValues();
				value.put(ADDRESS, item.getAddress());
				value.put(BILLID, item.getBillId());
				value.put(EXPRESSID, item.getExpressId());
				value.put(EXPRESSSTATE, item.getExpressState());
				value.put(KUWEINUM, item.getKuWeiNum());
				value.put(OVERDAY, item.getOverDesc());
				value.put(OVERTIMENUM, item.getTotalCount());
				value.put(OVERTYPE, item.getOverType());
				value.put(PHONENUM, item.getPhoneNum());
				value.put(SMSSTATE, item.getSmsState());
				value.put(STATIONNAME, item.getStationName());
				value.put(TYPE, item.type);
				value.put(STATIONTYPE, item.getStationType());
				value.put(EXPRESSTIME, item.getExpressTime());				
			    db.insert(OVERTIMEEXPRESS_TABLE, null, value);
			}else{
				// Any Item that is not an OverTimeExpressItem is cast here. A ClassCastException
				// is caught below and rethrown as the generic insert error.
				SeparatorItem item=(SeparatorItem) temp;
				
				ContentValues value=new ContentValues();
				value.put(TYPE, item.type);
				value.put(EXPRESSTIME, item.text);
				db.insert(OVERTIMEEXPRESS_TABLE, null, value);
				
			}
		} catch (Exception e) {
			throw new Exception("插入出错");
		}


	}

	@Override
	public void delete() {
		String sql="delete from "+OVERTIMEEXPRESS_TABLE;
		db.execSQL(sql);
	}
   
}
