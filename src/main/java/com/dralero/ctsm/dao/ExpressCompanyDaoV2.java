package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Wraps the ORMLite Dao for ExpressCompanyV2. SQLExceptions are printed and never passed on.
 */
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
     * Writes rows one by one. A failure stops the loop, and earlier rows stay saved. A null list
     * throws NullPointerException.
     */
    public void insertOrReplaceInTx(List<ExpressCompanyV2> list) {
        try {
            for (ExpressCompanyV2 item : list) {
                expressCompanyDaoOpe.createOrUpdate(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query fails, not an empty list.
     */
    public List<ExpressCompanyV2> getAllList() {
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
            expressCompanyDaoOpe.delete(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every row, then deletes that collection. If loading fails, the table is left
     * unchanged.
     */
    public void deleteAll() {
        try {
            List<ExpressCompanyV2> list = expressCompanyDaoOpe.queryForAll();
            expressCompanyDaoOpe.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
