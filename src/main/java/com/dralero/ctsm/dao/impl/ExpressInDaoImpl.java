/*
 * Implements express-in storage on the t_express_in table through one writable database, obtained
 * from the shared helper in the constructor. A record is identified by the combination of bitchId,
 * expressId, expressType and status. inserOrUpdateExpressIn queries for that combination through
 * getExpressCurosrNew and then inserts or updates. Other methods delete, check or update rows by
 * subsets of these keys. Methods returning a Cursor leave it open for the caller to close. closeDb
 * closes the connection that every later call on this object uses.
 */
package com.dralero.ctsm.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.util.TimeFormator;

import java.util.ArrayList;
import java.util.List;

public class ExpressInDaoImpl implements ExpressInDao{
	private DatabaseHelper helper;
	private SQLiteDatabase db;
	private  static final String EXPRESS_IN_TABLE_NAME = "t_express_in";
	public ExpressInDaoImpl(Context context) {
		helper = DatabaseHelper.getDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}
	
	
	
	@Override
	public long inserOrUpdateExpressIn(ExpressIn expressIn) {
		// A null record writes nothing and returns -1, the same value insert gives on failure.
		if (expressIn == null) {
			return -1;
		}

		ContentValues cv = new ContentValues();
		cv.put("companyId", expressIn.companyId);
		cv.put("compnayName", expressIn.compnayName);
		cv.put("expressId", expressIn.expressId);
		cv.put("expressInnerId", expressIn.expressInnerId);
		cv.put("courierId", expressIn.courierId);
		cv.put("courierName", expressIn.courierName);
		cv.put("courierPhone", expressIn.courierPhone);
		cv.put("expressType", expressIn.expressType);
		cv.put("bitchId", expressIn.bitchId);
		cv.put("receiverPhone", expressIn.receiverPhone);
		cv.put("receiverAddress", expressIn.receiverAddress);
		// receiverTime is stamped with the current time on both insert and update, replacing any
		// earlier value; getLateDateInfo takes the max of this column.
		cv.put("receiverTime", TimeFormator.getTime());
		cv.put("receiverTime", TimeFormator.getTime());
		cv.put("mobileBitchId", expressIn.mobileBitchId);
		cv.put("siteName", expressIn.siteName);
		cv.put("status", expressIn.status);
		cv.put("siteId", expressIn.siteId);
		 // The four placeholders bind in the order bitchId, expressId, expressType, status,
		 // matching the four values getExpressCurosrNew binds when status is non-empty.
		 String sqlString =" select * from "+"  "+
				           EXPRESS_IN_TABLE_NAME + "   "+
				          "where "  +" "+ "bitchId"+" "+"="+" "+
				          "?"+ " " +"and"+" "+ "expressId"+"="+"?"+" "+"and"+" "+ "expressType"+"="+"?"+" "+"and"+" "+ "status"+"="+"?"+"";
		 Cursor   cursor =	getExpressCurosrNew(sqlString,expressIn.bitchId,expressIn.expressId,expressIn.expressType, expressIn.status);
		long flag = -1;
		
		// 先查询快件是否存在 如果存在更新 如果不存在插入
		
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		if (!exists) {
			// The result means different things per branch: the new row id from insert, or the
			// number of rows changed by update.
			flag = db.insert(EXPRESS_IN_TABLE_NAME, null, cv);
		} else {
			// Here the same four keys bind in a different order: expressId, status, expressType,
			// bitchId. String.valueOf turns a null key into the text "null".
			flag = db.update(EXPRESS_IN_TABLE_NAME, cv, "expressId"
					+ " = ? and status=? and "+
							"expressType"   +" =? and bitchId =?",
							new String[]{String.valueOf(expressIn.expressId),
									String.valueOf(expressIn.status),
									String.valueOf(expressIn.expressType),
									String.valueOf(expressIn.bitchId)});
		}
		return flag;
	}

	@Override
	public Cursor getExpressDetailInCoursorWithPara(String selections) {
		// Runs the caller's complete SQL with no bound values.
		Cursor cursor = db.rawQuery(selections,null);
		return cursor;
	}
    
	
	@Override
	public Cursor getExpressDetailInCoursor(String selections) {
		// selections is a bare where clause with no arguments; null returns every row of the
		// table.
		Cursor cursor = db.query(EXPRESS_IN_TABLE_NAME, null, selections, null, null, null, null);
		return cursor;
	}




	@Override
	public long updateExpressIn(ExpressIn expressIn) {
		if (expressIn == null) {
			return -1;
		}

		// Phone and address are written only when non-null and non-empty, so blank inputs keep the
		// stored values.
		ContentValues cv = new ContentValues();
		cv.put("expressId", expressIn.expressId);
		if (expressIn.receiverPhone != null && !"".equals(expressIn.receiverPhone)) {
			cv.put("receiverPhone", expressIn.receiverPhone);
		}
		
		if (expressIn.receiverAddress != null && !"".equals(expressIn.receiverAddress)) {
			cv.put("receiverAddress", expressIn.receiverAddress);
		}
		

		// Matches on expressId alone, so the same express is updated in every batch and status;
		// returns the number of rows changed.
		return db.update(EXPRESS_IN_TABLE_NAME, cv, "expressId"
				+ " = ?", new String[]{String.valueOf(expressIn.expressId)});
	}



	@Override
	public void cleanExpressInById(String expressId,String mobileBitchId,String status,String type) {
		// Only an empty type drops the expressType condition; mobileBitchId is compared with the
		// bitchId column.
		if ("".equals(type)) {
				db.execSQL("delete from "+EXPRESS_IN_TABLE_NAME+" where expressId=? and bitchId=? and status=?", new String[]{expressId,mobileBitchId,status});	
		}else {
			db.execSQL("delete from "+EXPRESS_IN_TABLE_NAME+" where expressId=? and bitchId=? and status=? and "+
		" "+"expressType"+"=? ", new String[]{expressId,mobileBitchId,status,type});
		}
		
	
	}



	@Override
	public void closeDb() {
  // Closing is skipped when already closed; nothing here reopens db afterwards.
  if(db!=null&&db.isOpen()){
	  db.close();
  }
		
	}



	@Override
	public void cleanExpressInByBatchId(String mobileBitchId, String status) {
		// Only statuses "3" and "4" delete, and both remove every row of the batch whatever its
		// status; any other status does nothing.
		if ("3".equals(status)) {
			db.execSQL("delete from "+EXPRESS_IN_TABLE_NAME+" where bitchId=?", new String[]{mobileBitchId});
		}
		if ("4".equals(status)) {
			db.execSQL("delete from "+EXPRESS_IN_TABLE_NAME+" where bitchId=?", new String[]{mobileBitchId});
		}
	
	}



	@Override
	public boolean isReceivedOnceMore(String batchId,
			String expressId, String expressType,String status) {
		// Only batch and express ID are matched, so a row of any type or status counts as
		// received.
		String sqlString ="SELECT *  FROM "+" "+ EXPRESS_IN_TABLE_NAME+" "+"   WHERE bitchId = ? and expressId = ?";
		Cursor cursor = getExpressCursorBypara(sqlString, batchId, expressId);
		boolean received = cursor.getCount() > 0;
		cursor.close();
		return received;
	}



	@Override
	public Cursor getExpressCurosrNew(String selections, String bitchId,
			String expressId,String expressReceivedType,String status) {
		
		Cursor cursor;
		// The number of bound values must equal the placeholders in selections: four when a status
		// is given, three when only a type is given, otherwise two.
		if (status != null && !"".equals(status)) {
			cursor = db.rawQuery(selections, new String[]{bitchId,expressId,expressReceivedType,status});
		} else if (expressReceivedType != null && !"".equals(expressReceivedType)) {
			cursor = db.rawQuery(selections, new String[]{bitchId,expressId,expressReceivedType});
		}else {
			cursor = db.rawQuery(selections, new String[]{bitchId,expressId});	
		}
		
		return cursor;
	}



	@Override
	public Cursor getExpressCursorBypara(String selections, String batchId,
			String expressId) {
		// selections must hold exactly two placeholders, batch first, then express ID.
		Cursor  cursor = db.rawQuery(selections, new String []{batchId,expressId});
		return cursor;
	}



	@Override
	public String getLateDateInfo(String batchId,
			String status,String expressType) {
		
		String backInfo="";
		
		// An aggregate without grouping always returns one row, so with no matching records max
		// gives null and backInfo becomes null rather than empty.
		String  sqlString=" select max("+"receiverTime"+")"+" as "+
				           "timeinfo"+"  "+
		          "from"+"  "+EXPRESS_IN_TABLE_NAME+"  "+"where"+"  "+
	                      "status" +"=?"+" "+"and"+" "+"expressType" +"=?"+" "+"and"+" "+"bitchId" +"=?";
		Cursor cursor = 	db.rawQuery(sqlString, new String []{status,expressType,batchId});
		if (cursor.getCount() > 0) {
			
			if (cursor.moveToFirst()) {
				backInfo = cursor.getString(cursor.getColumnIndex("timeinfo"));
			}
			cursor.close();
		}else {
			backInfo="";
		}
		return backInfo;
	}



	@Override
	public void updateSiteIdinfo(String siteId,String siteName, String batchId, String status,
			String expressType) {
		// Values bind in the order siteId, siteName, status, expressType, bitchId; every record of
		// that batch, status and type gets the new site.
		String sqlString=" update"+" "+EXPRESS_IN_TABLE_NAME+" " +" set"+" "+
                         "siteId" +"=?"+" ,"+""+"siteName"+"=?"+
		"where"+"  "+"status" +"=?"+" "+"and"+" "+"expressType" +"=?"+" "+"and"+" "+"bitchId" +"=?";
		db.execSQL(sqlString, new String[]{siteId,siteName,status,expressType,batchId});
		
		
	}



	@Override
	public void cleanExpressInByBatchIdWithSuccess(String mobileBitchId,
			String status, String failExpressIdList) {
		// failExpressIdList joins the failed express IDs with commas, each ID may be quoted, as in
		// 'id1','id2', and each ID is bound as its own value.
		List<String> args = new ArrayList<String>();
		args.add(mobileBitchId);
		StringBuilder marks = new StringBuilder();
		// For 'A1', 'B2' the loop binds A1 and B2 and builds ?,?, giving expressId not in (?,?).
		// If no IDs remain, the list is empty and every row of the batch is deleted.
		for (String id : failExpressIdList.split(",")) {
			id = id.trim().replace("'", "");
			if (id.length() > 0) {
				args.add(id);
				marks.append(marks.length() > 0 ? ",?" : "?");
			}
		}
		db.execSQL("delete from "+EXPRESS_IN_TABLE_NAME+" where "+
			"bitchId=?"+ " " +"and "+" "+
		" "+"expressId"+"  "+ "not in"+" "+"("+marks+"  "+ ")"+""
				,
		args.toArray());
		
		
	}



	@Override
	public long updateExpressInfo(String batchId,String expressId,String status,String phone,String address) {
	    // All five values are written, nulls included, unlike updateExpressIn; rows match on
	    // batch, status and express ID, and the count changed is returned.
	    ContentValues cv = new ContentValues();
		cv.put("expressId", expressId);
		cv.put("bitchId", batchId);
		cv.put("receiverPhone", phone);
		cv.put("status", status);
		cv.put("receiverAddress", address);
		return db.update(EXPRESS_IN_TABLE_NAME, cv, "bitchId"
				+ " = ? and status=? and "+
		"expressId"   +" =?",
						new String[]{String.valueOf(batchId), String.valueOf(status), String.valueOf(expressId)});
	}

}
