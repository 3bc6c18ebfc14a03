/*
 * Stores one SiteCustomerLastSyncTime row per String id, and findByPhone reads it back by passing
 * a phone number as that id. Both methods share the DAO handle from the constructor and print SQL
 * failures instead of throwing.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.SiteCustomerLastSyncTime;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class SiteCustomerLastSyncTimeDao {

    private DatabaseHelper helper;
    private Dao<SiteCustomerLastSyncTime, String> siteCustomerLastSyncTimeStringDao;

    public SiteCustomerLastSyncTimeDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            siteCustomerLastSyncTimeStringDao = helper.getDao(SiteCustomerLastSyncTime.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(SiteCustomerLastSyncTime siteCustomerLastSyncTime) {
        try {
            // Replaces the stored row when its id already exists, so there is at most one row per
            // id.
            siteCustomerLastSyncTimeStringDao.createOrUpdate(siteCustomerLastSyncTime);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SiteCustomerLastSyncTime findByPhone(String phone){
        SiteCustomerLastSyncTime customerLastSyncTime = null;
        try {
            // Returns null when no row exists for this phone or the query fails.
            customerLastSyncTime = siteCustomerLastSyncTimeStringDao.queryForId(phone);
        } catch (SQLException e) {
            e.printStackTrace ();
        }
        return customerLastSyncTime;
    }
}
