/*
 * Wraps an ORMLite Dao for Batch rows, taken from the shared DatabaseHelper, and offers a
 * transactional bulk upsert, a full read, and single or whole-table deletion. Every method catches
 * SQLException, prints it and returns normally, so callers see a null list or an unchanged table
 * instead of an exception.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class BatchDao {

    private Dao<Batch, Integer> batchDaoOpe;
    private DatabaseHelper helper;

    public BatchDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            // The Dao is built once here and reused by every method below.
            batchDaoOpe = helper.getDao(Batch.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row is written by its own createOrUpdate inside one transaction. A failure stops the
     * loop and rolls back every row written before it.
     */
    public void insertOrReplaceInTx(final List<Batch> list) {
        try {
            TransactionManager.callInTransaction(batchDaoOpe.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (Batch bean : list) {
                                batchDaoOpe.createOrUpdate(bean);
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Batch> getAllList() {
        // Stays null if the query fails, so a null result means a failed read and an empty list
        // means an empty table.
        List<Batch> lists = null;
        try {
            lists = batchDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return lists;
    }

    public void delete(Batch item){
        try {
            // The row is matched by the id of the item passed in.
            batchDaoOpe.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        try {
            // Loads every row and then passes the whole list to delete, so the entire table is
            // read into memory first; if the query fails, no rows are removed.
            List<Batch> list = batchDaoOpe.queryForAll();
            batchDaoOpe.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
