/*
 * Stores a flat list of dot entries, and the separator headings between them, in alldot_table, and
 * rebuilds that list on read. Rows with type "1" become AllDotItem objects. Any other type becomes
 * a SeparatorItem whose heading text is kept in the dotname column. saveDeliverRecodeList empties
 * the table and then inserts each item inside one transaction.
 */
package com.dralero.ctsm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.dao.IDeliverRecodeDao;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;

import java.util.ArrayList;
import java.util.List;

public class AllDotDaoImpl implements IDeliverRecodeDao{
	
	public static String ALLDOT_TABLE = "alldot_table";
	public static String DOTTYPE = "dottype";
	public  static  String DOTNAME = "dotname"; 
	public  static  String DOTID = "dotid"; 
	public static String TYPE = "type";
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	public AllDotDaoImpl(Context context){
		helper = DatabaseHelper.getDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
	@Override
	public List<Item> getDeliverRecodeList() {
		String sql =   "select * from "+ALLDOT_TABLE  ;
		Cursor cursor = db.rawQuery(sql,null);
		ArrayList<Item> list = new ArrayList<Item>();
		while (cursor.moveToNext()) {
		
			String dotid = cursor.getString(cursor.getColumnIndex(DOTID));
			
			String dotname = cursor.getString(cursor.getColumnIndex(DOTNAME));
		
			String dottype = cursor.getString(cursor.getColumnIndex(DOTTYPE));
			
			String type = cursor.getString(cursor.getColumnIndex(TYPE));
			
			// Every row needs a type; a null type column makes this equals call throw.
			if(type.equals("1")){
				AllDotItem dotItem = new AllDotItem(1);
				dotItem.setDotId(dotid);
				dotItem.setDotName(dotname);
				dotItem.setDotType(dottype);
				list.add(dotItem);
			}else{
				SeparatorItem item = new SeparatorItem(dotname, 2);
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
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	
	}
	@Override
	public void saveDeliverRecode(Item temp) throws Exception {
		try {
			
			if(temp instanceof AllDotItem){
				AllDotItem item  = (AllDotItem)temp;
				ContentValues value = new ContentValues();
				value.put(DOTID, item.getDotId());
				value.put(DOTNAME, item.getDotName());
				value.put(TYPE, item.type);
				value.put(DOTTYPE, item.getDotType());
				db.insert(ALLDOT_TABLE, null, value);
			}else{
				// Any Item that is not an AllDotItem is cast to SeparatorItem; a separator row
				// leaves dotid and dottype unset.
				SeparatorItem item  = (SeparatorItem)temp;
				ContentValues value = new ContentValues();
				value.put(TYPE, item.type);
				value.put(DOTNAME, item.text);
				db.insert(ALLDOT_TABLE, null, value);
			}
		
		} catch (Exception e) {
			// The caught cause is not attached; callers see only the fixed message.
			throw new Exception("插入出错") ; 
		}
	}
	
	@Override
	public void delete() {
		String sql = "delete from " + ALLDOT_TABLE;
		db.execSQL(sql);
	}
	
}
