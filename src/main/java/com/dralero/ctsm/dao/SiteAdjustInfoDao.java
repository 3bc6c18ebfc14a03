/*
 * Saves and reads SiteAdjustInfo rows in the local ORMLite table, keyed by a String id that is
 * looked up with a site id. Both methods share the DAO handle opened in the constructor and print
 * SQL failures instead of throwing.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.SiteAdjustInfo;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class SiteAdjustInfoDao {

    private DatabaseHelper helper;
    private Dao<SiteAdjustInfo,String> siteAdjustInfoDaoOpe;

    public SiteAdjustInfoDao(Context context){
        try {
            helper = DatabaseHelper.getHelper(context);
            siteAdjustInfoDaoOpe = helper.getDao(SiteAdjustInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(SiteAdjustInfo siteAdjustInfo){
        try {
            // Inserts for a new site id and replaces the row when one already exists.
            siteAdjustInfoDaoOpe.createOrUpdate(siteAdjustInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public SiteAdjustInfo findBySiteId(String siteId){
        SiteAdjustInfo siteAdjustInfo=null;
        try{
            // Returns null when no row has this site id or the query fails.
            siteAdjustInfo=siteAdjustInfoDaoOpe.queryForId(siteId);
        }catch(SQLException e){
            e.printStackTrace();
        }
        return siteAdjustInfo;
    }
}
