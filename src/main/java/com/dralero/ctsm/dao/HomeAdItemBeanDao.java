/*
 * Stores and reads home ad records in the local ORMLite database, tagging each saved record with
 * the phone number currently kept in ShareManager so lookups and deletes can be limited to one
 * user. The DAO handle is obtained once in the constructor and shared by every method. save fills
 * in the phone before writing, and the queries then match on that phone together with the ad id
 * and, optionally, a time value. SQL failures are printed and turned into null results or no-ops
 * instead of being thrown.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.HomeAdItemBean;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.dralero.ctsm.util.ShareManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class HomeAdItemBeanDao {

    private DatabaseHelper helper;
    private Dao<HomeAdItemBean, String> homeAdItemBeanDaoOpe;

    public HomeAdItemBeanDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            homeAdItemBeanDaoOpe = helper.getDao(HomeAdItemBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(HomeAdItemBean bean){
        // The phone is read from the shared store at save time and overwrites any phone the caller
        // set, so the record belongs to whoever is stored at that moment.
        bean.setPhone(ShareManager.getValue(CTSMApplication.getInstance(), Constant.APPTHREE_USER_PHONE));
        // The combined value is the ad id and the phone joined by a comma, e.g. oaId "A1" with
        // phone "p" gives "A1,p"; it must be built after the phone is set above.
        bean.setOaIdAndPhone(bean.getOaId() + "," + bean.getPhone());
        try {
            homeAdItemBeanDaoOpe.createOrUpdate(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<HomeAdItemBean> getHomeAdlist() {
        List<HomeAdItemBean> list = null;
        try {
            // Returns null, not an empty list, when the query throws.
            list = homeAdItemBeanDaoOpe.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public HomeAdItemBean getHomeAdBean(String oaId, String phone) {
        HomeAdItemBean bean = null;
        List<HomeAdItemBean> list = null;
        try {
            // Only the first match is returned; the result is null when nothing matches or the
            // query fails.
            list = homeAdItemBeanDaoOpe.queryBuilder().where().eq("oaId", oaId).and().eq("phone", phone).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (null != list && list.size() > 0) {
            bean = list.get(0);
        }
        return bean;
    }

    public HomeAdItemBean getHomeAdBean(String oaId, String time, String phone){
        HomeAdItemBean bean = null;
        List<HomeAdItemBean> list = null;
        try {
            // Same as the two-argument lookup, but the time value must also be equal.
            list = homeAdItemBeanDaoOpe.queryBuilder().where().eq("oaId", oaId).and().eq("time", time).and().eq("phone", phone).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(null != list && list.size() > 0){
            bean = list.get(0);
        }
        return bean;
    }

    public void delHomeAdInfo(String phone) {
        try {
            DeleteBuilder<HomeAdItemBean, String> deleteBuilder = homeAdItemBeanDaoOpe.deleteBuilder();
            // Removes every ad record stored under the given phone.
            deleteBuilder.where().eq("phone", phone);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
