package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Wraps the ORMLite Dao for ExpressCompany. SQLExceptions are printed and never passed on.
 */
public class ExpressCompanyDao {

    private Dao<ExpressCompany, Integer> expressCompanyDaoOpe;
    private DatabaseHelper helper;

    public ExpressCompanyDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            expressCompanyDaoOpe = helper.getDao(ExpressCompany.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes rows one by one. A failure stops the loop, and earlier rows stay saved. A null list
     * throws NullPointerException.
     */
    public void insertOrReplaceInTx(List<ExpressCompany> list) {
        try {
            for (ExpressCompany item : list) {
                expressCompanyDaoOpe.createOrUpdate(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query fails, not an empty list.
     */
    public List<ExpressCompany> getAllList() {
        List<ExpressCompany> list = null;
        try {
            list = expressCompanyDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void delete(ExpressCompany item) {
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
            List<ExpressCompany> list = expressCompanyDaoOpe.queryForAll();
            expressCompanyDaoOpe.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
