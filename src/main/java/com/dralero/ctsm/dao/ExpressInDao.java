/*
 * Declares storage for received express records. Operations cover insert-or-update keyed on batch,
 * express ID, type and status, partial field updates, deletion by express or by batch, a
 * repeat-receive check, the latest receive time, site assignment and closing the database. Several
 * methods take raw SQL plus separate values to bind, so the placeholders in the SQL must match
 * those values.
 */
package com.dralero.ctsm.dao;

import android.database.Cursor;

import com.dralero.ctsm.dbBean.ExpressIn;

public interface ExpressInDao {
	long inserOrUpdateExpressIn(ExpressIn expressIn);
	Cursor getExpressDetailInCoursorWithPara(String selections);
	Cursor getExpressDetailInCoursor(String selectionString);
	    
	long updateExpressIn(ExpressIn expressIn);
	void cleanExpressInById(String expressId, String mobileBitchId,
			String status, String type);
	void cleanExpressInByBatchId(String mobileBitchId, String status);
	
	void closeDb();
	boolean isReceivedOnceMore(String batchId, String expressId,
			String expressType, String status);
	Cursor getExpressCurosrNew(String selections, String bitchId,
			String expressId, String expressReceivedType, String status);
	Cursor getExpressCursorBypara(String selections,String batchId,
			String expressId);
	String getLateDateInfo(String batchId,	String status, String expressType);
	void updateSiteIdinfo(String siteId, String siteName, String batchId,
			String status, String expressType);
	void cleanExpressInByBatchIdWithSuccess(String mobileBitchId,
			String status, String failExpressIdList);
	
	long updateExpressInfo(String batchId, String expressId,String status,String phone,String address);
}
