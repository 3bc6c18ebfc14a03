/*
 * Saves and looks up CourierCustomerBuildingNumLastSyncTime rows through an ORMLite Dao from the
 * shared DatabaseHelper, with the phone string as the primary key, so each phone has at most one
 * row. Errors are printed and swallowed.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.CourierCustomerBuildingNumLastSyncTime;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class CourierCustomerBuildingNumLastSyncTimeDao {

    private Dao<CourierCustomerBuildingNumLastSyncTime, String> courierCustomerLastSyncTimeDaoOpe;
    private DatabaseHelper helper;

    public CourierCustomerBuildingNumLastSyncTimeDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            courierCustomerLastSyncTimeDaoOpe = helper.getDao(CourierCustomerBuildingNumLastSyncTime.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(CourierCustomerBuildingNumLastSyncTime item) {
        try {
            // createOrUpdate inserts when no row has this id and overwrites the row when one does.
            courierCustomerLastSyncTimeDaoOpe.createOrUpdate(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public CourierCustomerBuildingNumLastSyncTime findByPhone(String phone) {
        // Stays null both when no row exists for the phone and when the query fails.
        CourierCustomerBuildingNumLastSyncTime result = null;
        try {
            result = courierCustomerLastSyncTimeDaoOpe.queryForId(phone);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

}
