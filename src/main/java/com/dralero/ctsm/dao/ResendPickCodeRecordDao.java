/*
 * Records each resend of a pick code in the local ORMLite table and lets callers look up or clear
 * those records per courier and express id, or for the whole table. Every method shares the DAO
 * handle created in the constructor. Writes use createOrUpdate, so saving a record whose id
 * already exists replaces it. SQL failures are printed, and lookups then return null.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.ResendPickCodeRecord;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class ResendPickCodeRecordDao {

    private DatabaseHelper helper;
    private Dao<ResendPickCodeRecord,Integer> resendRecordDaoOpe;

    public ResendPickCodeRecordDao(Context context){
        try {
            helper = DatabaseHelper.getHelper(context);
            resendRecordDaoOpe = helper.getDao(ResendPickCodeRecord.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重发短信时-创建记录
     * @param resendPickCodeRecord
     */
    public void insertOrReplaceInTx(ResendPickCodeRecord resendPickCodeRecord){
        try {
            // Inserts when the record's id is new, otherwise overwrites the stored row.
            resendRecordDaoOpe.createOrUpdate(resendPickCodeRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重发短信时-创建记录（批量）
     * @param list
     */
    public void insertOrReplaceInTx(List<ResendPickCodeRecord> list){
        try {
            // One try wraps the whole loop, unlike the per-item loops in the other DAOs, so the
            // first failed write stops the rest; a null list throws NullPointerException, which is
            // not caught here.
            for (ResendPickCodeRecord item : list) {
                resendRecordDaoOpe.createOrUpdate(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ResendPickCodeRecord> getAllList(){
        List<ResendPickCodeRecord> list = null;
        try {
            // Returns null when the query fails.
            list = resendRecordDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 重发短信时-删除记录
     * @param resendPickCodeRecord
     */
    public void delete(ResendPickCodeRecord resendPickCodeRecord){
        try {
            resendRecordDaoOpe.delete(resendPickCodeRecord);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重发短信时-删除所有的记录
     */
    public void deleteAll(){
        try {
            // Loads every row first and then deletes them by id in one call.
            resendRecordDaoOpe.delete(resendRecordDaoOpe.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 快递员向单个用户重发短信-获取重发记录
     * @param courierId
     * @param expressId
     */
    public ResendPickCodeRecord getLastResendRecordForExpressId(String courierId, String expressId) {
        try {
            // Returns the first matching row for this courier and express id, or null when none
            // matches or the query fails.
            ResendPickCodeRecord record = resendRecordDaoOpe.queryBuilder().where().eq("courierId",
                    courierId).and().eq("expressId", expressId).queryForFirst();
            return record;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 快递员向单个用户重发短信-删除当前用户的所有重发短信记录
     * @param courierId
     * @param expressId
     */
    public void deleteResendRecordForExpressId(String courierId, String expressId){
        try {
            // Fetches all rows for the pair and deletes them together, so every resend record for
            // that express id is cleared at once.
            List<ResendPickCodeRecord> list = resendRecordDaoOpe.queryBuilder().where().eq("courierId",
                    courierId).and().eq("expressId", expressId).query();
            if(list != null){
                resendRecordDaoOpe.delete(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
