/*
 * Handles ExpressCompanyV2 rows the same way ExpressCompanyDao handles its rows, through a
 * separate ORMLite Dao with Integer ids from the shared DatabaseHelper: bulk upsert in a
 * transaction, read all, delete one, delete all. Each SQLException is printed and swallowed, so
 * the result of a failure is a null list or no change.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class ExpressCompanyDaoV2 {

    private Dao<ExpressCompanyV2, Integer> expressCompanyDaoOpe;
    private DatabaseHelper helper;

    public ExpressCompanyDaoV2(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            expressCompanyDaoOpe = helper.getDao(ExpressCompanyV2.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes rows one by one inside one transaction. A failure stops the loop and rolls back
     * every row written before it.
     */
    public void insertOrReplaceInTx(final List<ExpressCompanyV2> list) {
        try {
            TransactionManager.callInTransaction(expressCompanyDaoOpe.getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            for (ExpressCompanyV2 item : list) {
                                // Each item is inserted or updated by its id, and a repeated id
                                // ends up with the last item's values.
                                expressCompanyDaoOpe.createOrUpdate(item);
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<ExpressCompanyV2> getAllList() {
        // Stays null if the query fails, which callers must tell apart from an empty list.
        List<ExpressCompanyV2> list = null;
        try {
            list = expressCompanyDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void delete(ExpressCompanyV2 item) {
        try {
            // Removes the row whose id matches the item's id.
            expressCompanyDaoOpe.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // Reads every row before deleting them in one call, so a failed read leaves the table
            // untouched.
            List<ExpressCompanyV2> list = expressCompanyDaoOpe.queryForAll();
            expressCompanyDaoOpe.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
