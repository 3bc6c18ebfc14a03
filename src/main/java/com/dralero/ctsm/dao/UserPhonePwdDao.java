/*
 * Stores UserPhonePwdBean entries in the local ORMLite table, caps the table at ten rows after
 * each save, and looks entries up by phone-number prefix. saveOrUpdate writes first and trims
 * afterwards, and getUserPhonePwdList reads the newest matches, so both rely on the updateTime
 * value of saved beans.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.UserPhonePwdBean;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserPhonePwdDao {

    private DatabaseHelper helper;
    private Dao<UserPhonePwdBean, String> userPhonePwdBeanDaoOpe;

    public UserPhonePwdDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            userPhonePwdBeanDaoOpe = helper.getDao(UserPhonePwdBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(UserPhonePwdBean bean){
        try {
            userPhonePwdBeanDaoOpe.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Keep only the 10 most recently updated entries; trimming failures are ignored
        try {
            // Counts every row in the table, not only the rows for one phone.
            long count = userPhonePwdBeanDaoOpe.queryBuilder().countOf();
            if(count > 10){
                // The oldest rows by updateTime go first; e.g. with 13 rows, count-10 is 3, so the
                // three oldest are deleted and ten remain.
                List<UserPhonePwdBean> daleList = userPhonePwdBeanDaoOpe.queryBuilder().orderBy("updateTime", true).limit(count-10).query();
                userPhonePwdBeanDaoOpe.delete(daleList);
            }
        } catch (SQLException e) {
        }
    }

    public List<UserPhonePwdBean> getUserPhonePwdList(String phone){
        List<UserPhonePwdBean> list = new ArrayList<>();
        try {
            // Returns entries whose userPhone starts with the given text, newest first, at most
            // ten; e.g. "138" matches "1381234" but not "2138".
            list = userPhonePwdBeanDaoOpe.queryBuilder()
                    .orderBy("updateTime", false)
                    .limit(10L)
                    .where()
                    .like("userPhone", phone+"%")
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
