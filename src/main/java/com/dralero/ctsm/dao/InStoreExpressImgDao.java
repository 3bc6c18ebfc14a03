/*
 * Keeps images of in-store express items in the local ORMLite table, keyed by an Integer id. It
 * offers single and batch writes, lookup by express code, reads by creation time and cleanup by
 * age. All methods share the DAO handle created in the constructor and print SQL failures rather
 * than throwing them. The time-based read and the cleanup work on opposite sides of a cut-off:
 * reads return rows newer than a base time, and cleanup removes rows older than one, except rows
 * in state 1.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.InStoreExpressImgBean;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class InStoreExpressImgDao {

    private DatabaseHelper helper;
    private Dao<InStoreExpressImgBean,Integer> inStoreExpressImgBeanIntegerDao;

    public InStoreExpressImgDao(Context context){
        try {
            helper = DatabaseHelper.getHelper(context);
            inStoreExpressImgBeanIntegerDao = helper.getDao(InStoreExpressImgBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(InStoreExpressImgBean inStoreExpressImgBean){
        try {
            // createOrUpdate inserts when the bean's id is not yet in the table and updates the
            // existing row otherwise.
            inStoreExpressImgBeanIntegerDao.createOrUpdate(inStoreExpressImgBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteInTx(List<InStoreExpressImgBean> list){
        try {
            // Deletes all listed rows through a single DAO call; a failure is printed and is not
            // retried.
            inStoreExpressImgBeanIntegerDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delInStoreExpressImgBean(InStoreExpressImgBean inStoreExpressImgBean){
        try {
            inStoreExpressImgBeanIntegerDao.delete(inStoreExpressImgBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateList(List<InStoreExpressImgBean> inStoreExpressImgBeanList) {
        if (inStoreExpressImgBeanList != null && inStoreExpressImgBeanList.size() > 0) {
            // Walks the list from last to first. Each item has its own try, so a failed write is
            // printed and the remaining items are still saved. Null or empty lists are skipped.
            for (int i = inStoreExpressImgBeanList.size() - 1; i >= 0; i--) {
                try {
                    inStoreExpressImgBeanIntegerDao.createOrUpdate(inStoreExpressImgBeanList.get(i));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public InStoreExpressImgBean getInStoreExpressImgBean(String expressCode) {
        InStoreExpressImgBean inStoreExpressImgBean = null;
        List<InStoreExpressImgBean> list = null;
        try {
            // Returns the first row with the given express code, or null when none matches or the
            // query fails.
            list = inStoreExpressImgBeanIntegerDao.queryBuilder().where().eq("expressCode", expressCode).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (null != list && list.size() > 0) {
            inStoreExpressImgBean = list.get(0);
        }
        return inStoreExpressImgBean;
    }

    public List<InStoreExpressImgBean> getInStoreExpressImgBeans(long baseTime, long limitNum){
        // Starts as an empty list, so a failing query yields an empty result instead of null.
        List<InStoreExpressImgBean> list = new ArrayList<>();
        try {
            // Selects rows with createTime strictly greater than baseTime, oldest first, capped at
            // limitNum; e.g. baseTime 100 over rows at 90, 100, 150 and 200 with limit 1 returns
            // only the row at 150.
            list = inStoreExpressImgBeanIntegerDao.queryBuilder()
                    .limit(limitNum)
                    .orderBy("createTime", true)
                    .where()
                    .gt("createTime", baseTime)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteInStoreExpressImgBeans(long baseTime){
        try {
            DeleteBuilder<InStoreExpressImgBean, Integer> deleteBuilder = inStoreExpressImgBeanIntegerDao.deleteBuilder();
            // Rows in state 1 are kept whatever their age. Other rows are removed once createTime
            // is strictly below baseTime, e.g. baseTime 100 removes a state-0 row at 99 but keeps
            // one at 100.
            deleteBuilder
                    .where()
                    .ne("state", 1)
                    .and()
                    .lt("createTime", baseTime);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(InStoreExpressImgBean inStoreExpressImgBean){
        try {
            inStoreExpressImgBeanIntegerDao.delete(inStoreExpressImgBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
