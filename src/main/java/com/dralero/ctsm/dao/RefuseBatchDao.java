/*
 * Stores RefuseBatch records in the local ORMLite table, keyed by an Integer id, and filters them
 * by courier, delivery status and check-in type, optionally narrowed to one site. Writes go
 * through createOrUpdate and deletes go through the entity. Reads return empty lists or null
 * instead of throwing, and every method uses the DAO handle opened in the constructor.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RefuseBatchDao {

    private DatabaseHelper helper;
    private Dao<RefuseBatch,Integer> refuseBatchDaoOpe;

    public RefuseBatchDao(Context context){
        try {
            helper = DatabaseHelper.getHelper(context);
            refuseBatchDaoOpe = helper.getDao(RefuseBatch.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(RefuseBatch refuseBatch){
        try {
            // Inserts when the id is new, otherwise updates the stored row.
            refuseBatchDaoOpe.createOrUpdate(refuseBatch);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(RefuseBatch refuseBatch){
        try {
            // Deletes the row matching the entity's id.
            refuseBatchDaoOpe.delete(refuseBatch);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<RefuseBatch> getRefuseBatchList(String courierId, String deliveryStatus, int checkinType){
        // Starts empty, so a failing query returns an empty list rather than null.
        List<RefuseBatch> list = new ArrayList<>();
        try {
            // All three conditions must match exactly; checkinType is compared as a number and the
            // other two as strings.
            list = refuseBatchDaoOpe.queryBuilder().where()
                    .eq("courierId", courierId)
                    .and()
                    .eq("deliveryStatus", deliveryStatus)
                    .and()
                    .eq("checkinType", checkinType)
                    .query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<RefuseBatch> getRefuseBatchList(String courierId, String siteId, String deliveryStatus, int checkinType){
        List<RefuseBatch> list = new ArrayList<>();
            try {
                // Same filter as the three-argument overload plus a siteId match; the order of the
                // conditions does not change the result.
                list = refuseBatchDaoOpe.queryBuilder().where()
                        .eq("siteId", siteId)
                        .and()
                        .eq("courierId", courierId)
                        .and()
                        .eq("deliveryStatus", deliveryStatus)
                        .and()
                        .eq("checkinType", checkinType)
                        .query();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return list;
    }

    public RefuseBatch findById(int id){
        RefuseBatch refuseBatch = null;
            try {
                // queryForId returns null when no row has that id; a failure also leaves null.
                refuseBatch = refuseBatchDaoOpe.queryForId(id);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        return refuseBatch;
    }
}
