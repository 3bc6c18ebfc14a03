/*
 * Maintains a per-courier list of recently used cabinets in the local ORMLite table. Every query
 * and delete filters on an owner column equal to the courier id that CTSMApplication returns at
 * call time, so each courier sees and clears only their own rows. insertOrUpdate records a cabinet
 * use by refreshing or creating the row for that cabinet. getRecentCabinets reads back the newest
 * ten by update time, and deleteRecentCabinetBefore prunes entries older than a cut-off. SQL
 * failures are printed and swallowed.
 */
package com.dralero.ctsm.dao;

import android.content.Context;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.RecentCabinet;
import com.dralero.ctsm.ormlite.DatabaseHelper;
import com.dralero.ctsm.util.XLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecentCabinetDao {

    private static final String TAG="RecentCabinetDao";

    private DatabaseHelper helper;
    private Dao<RecentCabinet, Integer> recentCabinetIntegerDao;

    public RecentCabinetDao(Context context){
        try {
            helper = DatabaseHelper.getHelper (context);
            recentCabinetIntegerDao = helper.getDao (RecentCabinet.class);
        } catch (SQLException e) {
            e.printStackTrace ();
        }
    }

    /**
     * Writes the row as given; unlike insertOrUpdate it does not set the owner, so the caller must
     * fill it in for the row to appear in owner-filtered reads.
     */
    public void saveOrUpdate(RecentCabinet recentCabinet){
        try {
            recentCabinetIntegerDao.createOrUpdate (recentCabinet);
        } catch (SQLException e) {
            e.printStackTrace ();
        }
    }

    public void clearAll(){
        try{
            DeleteBuilder<RecentCabinet, Integer> deleteBuilder = recentCabinetIntegerDao.deleteBuilder ();
            // Only the current courier's rows are removed; other couriers' entries remain.
            deleteBuilder.where ().eq ("owner", CTSMApplication.getInstance ().getBoxCourierId ());
            deleteBuilder.delete ();
        }catch(SQLException e){
            e.printStackTrace ();
        }
    }

    public void insertOrUpdate(Cabinet cabinet, long modifyTime){
        try {
            // Looks up an existing row for this cabinet and the current courier, so a repeat use
            // refreshes that row instead of adding a duplicate.
            List<RecentCabinet> list = recentCabinetIntegerDao.queryBuilder ().where ().eq ("cabinetId",
                    cabinet.getCabinetId ()).and().eq("owner", CTSMApplication.getInstance ()
                    .getBoxCourierId ()).query ();
            if(list != null && !list.isEmpty ()){
                // If more than one row matches, only the first is updated.
                RecentCabinet item = list.get (0);
                // Name and address are copied again from the cabinet so the row shows current
                // details; the cabinet id and owner stay unchanged.
                item.setUpdateTime (modifyTime);
                item.setAddress (cabinet.getAddress ());
                item.setName (cabinet.getCabinetName ());
                recentCabinetIntegerDao.update (item);
                XLogger.error(TAG, "修改最近投递柜机数据:" + cabinet.getCabinetName ());
            }else{
                RecentCabinet recentCabinet = new RecentCabinet ();
                recentCabinet.setUpdateTime (modifyTime);
                recentCabinet.setAddress (cabinet.getAddress ());
                recentCabinet.setName (cabinet.getCabinetName ());
                recentCabinet.setCabinetId (cabinet.getCabinetId ());
                // The owner is stamped here so the new row passes the owner filter used by the
                // reads and deletes.
                recentCabinet.setOwner (CTSMApplication.getInstance ().getBoxCourierId ());
                recentCabinetIntegerDao.createOrUpdate (recentCabinet);
                XLogger.error(TAG, "插入最近投递柜机数据:" + cabinet.getCabinetName ());
            }
        } catch (SQLException e) {
            e.printStackTrace ();
        }
    }

    public List<RecentCabinet> getRecentCabinets(){
        List<RecentCabinet> list=new ArrayList<> ();
        try {
            // Returns at most ten rows, newest updateTime first, or an empty list when the query
            // fails.
            list = recentCabinetIntegerDao.queryBuilder ()
            .limit(10L)
                    .orderBy ("updateTime", false)
                    .where ()
                    .eq ("owner", CTSMApplication.getInstance ().getBoxCourierId ()).query ();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteRecentCabinetBefore(long updateTime){
        try {
            DeleteBuilder<RecentCabinet, Integer> deleteBuilder = recentCabinetIntegerDao.deleteBuilder ();
            // Removes the current courier's rows whose updateTime is strictly below the cut-off; a
            // row exactly at the cut-off is kept.
            deleteBuilder.where ().eq ("owner",
                    CTSMApplication.getInstance ().getBoxCourierId ()).and().lt("updateTime", updateTime);
            deleteBuilder.delete ();
        }catch(SQLException e){
            e.printStackTrace ();
        }
    }

}
