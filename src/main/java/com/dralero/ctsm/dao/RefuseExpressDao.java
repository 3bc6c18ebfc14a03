/*
 * Stores RefuseExpress rows in the local ORMLite table, keyed by an Integer id. It offers single
 * and batch create-or-update, single and batch delete, and lookup of every row that shares an
 * expressSeq value. The DAO handle comes from the constructor, and SQL failures are printed rather
 * than thrown.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RefuseExpressDao {

    private DatabaseHelper helper;
    private Dao<RefuseExpress,Integer> refuseExpressDaoOpe;

    public RefuseExpressDao(Context context){
        try {
            helper = DatabaseHelper.getHelper(context);
            refuseExpressDaoOpe = helper.getDao(RefuseExpress.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(RefuseExpress refuseExpress){
        try {
            refuseExpressDaoOpe.createOrUpdate(refuseExpress);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteInTx(List<RefuseExpress> list){
        try {
            // A single DAO call deletes all listed rows by id.
            refuseExpressDaoOpe.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delRefuseExpress(RefuseExpress refuseExpress){
        try {
            refuseExpressDaoOpe.delete(refuseExpress);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateList(List<RefuseExpress> refuseExpressList) {
        if (refuseExpressList != null && refuseExpressList.size() > 0) {
            // Saves from last to first, each item in its own try, so one failed row does not stop
            // the others; null or empty lists do nothing.
            for (int i = refuseExpressList.size() - 1; i >= 0; i--) {
                try {
                    refuseExpressDaoOpe.createOrUpdate(refuseExpressList.get(i));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public List<RefuseExpress> getExpressListBySeq(String expressSeq){
        List<RefuseExpress> list = new ArrayList<>();
        try {
            // Returns every row with that expressSeq, or an empty list when none match or the
            // query fails.
            list = refuseExpressDaoOpe.queryBuilder().where()
                    .eq("expressSeq", expressSeq)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
