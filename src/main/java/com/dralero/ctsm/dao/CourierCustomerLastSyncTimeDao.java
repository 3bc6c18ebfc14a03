/*
 * Saves and looks up CourierCustomerLastSyncTime rows through an ORMLite Dao from the shared
 * DatabaseHelper, with the phone string as the id. saveOrUpdate upserts a row and findByPhone
 * reads one back; errors are printed and swallowed.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.CourierCustomerLastSyncTime;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class CourierCustomerLastSyncTimeDao {

    private Dao<CourierCustomerLastSyncTime, String> courierCustomerLastSyncTimeDaoOpe;
    private DatabaseHelper helper;

    public CourierCustomerLastSyncTimeDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            courierCustomerLastSyncTimeDaoOpe = helper.getDao(CourierCustomerLastSyncTime.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(CourierCustomerLastSyncTime item) {
        try {
            // createOrUpdate inserts a new phone and overwrites the row of an existing one.
            courierCustomerLastSyncTimeDaoOpe.createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public CourierCustomerLastSyncTime findByPhone(String phone) {
        // Stays null when no row exists for the phone or when the query fails, and callers cannot
        // tell these apart.
        CourierCustomerLastSyncTime result = null;
        try {
            result = courierCustomerLastSyncTimeDaoOpe.queryForId(phone);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

}
