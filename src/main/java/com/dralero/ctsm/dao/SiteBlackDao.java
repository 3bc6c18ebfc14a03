/*
 * Keeps SiteBlack entries in the local ORMLite table and lists the ones with status 1, either for
 * one site or across all sites. Before every write, a combined value of site id and user phone is
 * filled in, and batch saves go through the single save so each item receives it. deleteAll
 * empties the table by loading and then deleting every row.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SiteBlackDao {

    private DatabaseHelper helper;
    private Dao<SiteBlack, String> siteBlackDaoOpe;

    public SiteBlackDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            siteBlackDaoOpe = helper.getDao(SiteBlack.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        try {
            // Reads all rows, then deletes them by id in one call.
            siteBlackDaoOpe.delete(siteBlackDaoOpe.queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateList(List<SiteBlack> siteBlacks) {
        if (siteBlacks != null && siteBlacks.size() > 0) {
            for (SiteBlack siteBlack : siteBlacks) {
                // Each item goes through saveOrUpdate so it gets the combined site and phone
                // value; a failing item is printed and the loop continues.
                saveOrUpdate(siteBlack);
            }
        }
    }

    public void saveOrUpdate(SiteBlack siteBlack) {
        try {
            // Joins site id and phone with a slash, e.g. site "S1" and phone "p" give "S1/p"; it
            // is set before the write so it is stored with the row.
            siteBlack.setSiteIdAndUserPhone(siteBlack.getSiteId()+"/"+siteBlack.getUserPhone());
            siteBlackDaoOpe.createOrUpdate(siteBlack);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<SiteBlack> getSiteBlackList(String siteId){
        List<SiteBlack> list = new ArrayList<>();
        try {
            // Returns only rows of that site with status 1; rows with any other status are left
            // out.
            list = siteBlackDaoOpe.queryBuilder().where()
                    .eq("siteId", siteId)
                    .and()
                    .eq("status", 1)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<SiteBlack> getSiteBlackList(){
        List<SiteBlack> list = new ArrayList<>();
        try {
            // Returns status-1 rows from every site.
            list = siteBlackDaoOpe.queryBuilder().where()
                    .eq("status", 1)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }
}
