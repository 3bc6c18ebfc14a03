/*
 * Singleton OrmLite SQLite helper that owns the app's local database file, creates its tables and
 * migrates older schemas. getHelper hands out one instance bound to the application context.
 * getDao caches one DAO per entity class name so repeat calls reuse it, and close shuts the
 * connections and nulls every cached DAO so the next getDao builds fresh ones. Upgrades run as
 * cumulative version blocks that add columns or drop tables through DatabaseUtil. After them,
 * onCreate runs to create any table still missing, including the ones just dropped.
 */
package com.dralero.ctsm.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.bean.CourierCustomerBuildingNumLastSyncTime;
import com.dralero.ctsm.bean.CourierCustomerLastSyncTime;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.ExpressResendBean;
import com.dralero.ctsm.bean.HomeAdItemBean;
import com.dralero.ctsm.bean.InStoreExpressImgBean;
import com.dralero.ctsm.bean.RecentCabinet;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.ResendPickCodeRecord;
import com.dralero.ctsm.bean.SiteAdjustInfo;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.bean.SiteCustomerLastSyncTime;
import com.dralero.ctsm.bean.UserPhonePwdBean;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.util.ShareManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    // name of the database file
    private static final String DATABASE_NAME = "CTManager.db";
    /**
     * Raising this value makes SQLite call onUpgrade on existing installs. Each schema change
     * needs a matching oldVersion block below, and a new table also needs a createTableIfNotExists
     * line in onCreate.
     */
    private static final int LATEST_DATABASE_VERSION = 23;

    /**
     * Assigned only inside getHelper and not cleared by close, so later callers get the same
     * helper back after a close.
     */
    private static DatabaseHelper instance = null;
    /**
     * Keyed by the entity's fully qualified class name. After close the values become null, but
     * the keys are not removed.
     */
    private Map<String, Dao> daos = new HashMap<String, Dao>();

    /**
     * Private, so callers must go through getHelper. The null cursor factory leaves SQLite's
     * default cursors in use.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, LATEST_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        // createTableIfNotExists lets onUpgrade rerun this method without failing on tables that
        // already exist. All calls share one try, so a SQLException is printed and the tables
        // after the failing one are not created.
        try {
            TableUtils.createTableIfNotExists(connectionSource, Batch.class);
            TableUtils.createTableIfNotExists(connectionSource, CourierCustomerLastSyncTime.class);
            TableUtils.createTableIfNotExists(connectionSource, SiteBlack.class);
            TableUtils.createTableIfNotExists(connectionSource, RefuseBatch.class);
            TableUtils.createTableIfNotExists(connectionSource, HomeAdItemBean.class);
            TableUtils.createTableIfNotExists(connectionSource, RefuseExpress.class);
            TableUtils.createTableIfNotExists(connectionSource, SiteAdjustInfo.class);
            TableUtils.createTableIfNotExists(connectionSource,UserPhonePwdBean.class);
            TableUtils.createTableIfNotExists(connectionSource, CourierCustomerBuildingNumLastSyncTime.class);
            TableUtils.createTableIfNotExists(connectionSource, ExpressResendBean.class);
            TableUtils.createTableIfNotExists(connectionSource, ExpressCompany.class);
            TableUtils.createTableIfNotExists(connectionSource, ExpressCompanyV2.class);
            TableUtils.createTableIfNotExists(connectionSource, ResendPickCodeRecord.class);
            TableUtils.createTableIfNotExists(connectionSource, InStoreExpressImgBean.class);
            TableUtils.createTableIfNotExists(connectionSource, SiteCustomerLastSyncTime.class);
            TableUtils.createTableIfNotExists(connectionSource, RecentCabinet.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is called when your application is upgraded and it has a higher version number. This allows you to adjust
     * the various data to match the new version number.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Log.e(TAG, "数据库升级:" + oldVersion + " to " + newVersion);


        try {

            // Installs older than version 5 have the stored blacklist sync time cleared and the
            // blacklist table dropped. onCreate at the end recreates that table empty.
            if (oldVersion < 5) {
                try {
                    ShareManager.setValue(CTSMApplication.getInstance(), Constant.SITE_BLACK_SYNC_TIME, "");
                    TableUtils.dropTable(connectionSource, SiteBlack.class, true);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // The DEFAULT 1 means SQLite fills existing rows with 1 rather than NULL. The dropped
            // sync-time table is recreated empty by the final onCreate call.
            if (oldVersion < 8) {
                try {
                    DatabaseUtil.addColumn(database, RefuseBatch.class, "checkinType", "INTEGER DEFAULT 1");
                    DatabaseUtil.addColumn(database, Batch.class, "checkinType", "INTEGER DEFAULT 1");
                    TableUtils.dropTable(connectionSource, CourierCustomerLastSyncTime.class, true);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            // Blocks are cumulative, not exclusive. For example, oldVersion 9 skips the <5 and <8
            // blocks but runs the 10, 14, 16, 17, 20, 21 and 23 blocks in order. addColumn skips
            // columns that already exist, so overlapping steps do no harm.
            if (oldVersion < 10) {
                // Columns added without DEFAULT read NULL in rows that existed before the upgrade.
                DatabaseUtil.addColumn(database, Batch.class, "receiveCount", "INTEGER");
                DatabaseUtil.addColumn(database, Batch.class, "waitInCount", "INTEGER");
                DatabaseUtil.addColumn(database, Batch.class, "returnCount", "INTEGER");
            }
            if (oldVersion < 14) {
                DatabaseUtil.addColumn(database, RefuseExpress.class, "expressCompanyId", "TEXT");
            }
            if (oldVersion < 16) {
                DatabaseUtil.addColumn(database, RefuseExpress.class, "msgSendType", "INTEGER");
            }
            if (oldVersion < 17) {
                DatabaseUtil.addColumn(database, RefuseExpress.class, "errorCode", "INTEGER");
                DatabaseUtil.addColumn(database, RefuseExpress.class, "errorMessage", "TEXT");
                DatabaseUtil.addColumn(database, RefuseExpress.class, "expressImagePath", "TEXT");
                DatabaseUtil.addColumn(database, RefuseExpress.class, "expressImageUrl", "TEXT");
            }

            // addColumn acts only when the table exists. If this table was never created, the
            // final onCreate creates it with every current column instead.
            if (oldVersion < 20) {
                DatabaseUtil.addColumn(database, InStoreExpressImgBean.class, "createTime", "INTEGER");
                DatabaseUtil.addColumn(database, InStoreExpressImgBean.class, "courierId", "TEXT");
                DatabaseUtil.addColumn(database, InStoreExpressImgBean.class, "url", "TEXT");
            }

            if (oldVersion < 21) {
                DatabaseUtil.addColumn(database, InStoreExpressImgBean.class, "state", "INTEGER");
            }

            if (oldVersion < 23) {
                DatabaseUtil.addColumn(database, InStoreExpressImgBean.class, "lastUploadTime", "INTEGER");
            }

            // Runs last so that tables introduced in later versions, and those dropped above,
            // exist before any DAO is used on them.
            onCreate(database, connectionSource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared helper instance, creating it on first use.
     */
    public static DatabaseHelper getHelper(Context context) {
        // The whole lookup runs under the class lock, so concurrent first calls still create only
        // one instance.
        synchronized (DatabaseHelper.class) {
            // Switching to the application context means the long-lived singleton holds that
            // context rather than the caller's.
            context = context.getApplicationContext();
            if (instance == null) {
                synchronized (DatabaseHelper.class) {
                    if (instance == null) {
                        instance = new DatabaseHelper(context);
                    }
                }
            }

            return instance;
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) throws SQLException {
        Dao dao = null;
        String className = clazz.getName();

        if (daos.containsKey(className)) {
            dao = daos.get(className);
        }
        // This covers both a missing key and a null value left by close. The new DAO replaces the
        // entry in either case.
        if (dao == null) {
            dao = super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        super.close();
        // Putting a value for an existing key is not a structural change, so it causes no
        // ConcurrentModificationException during this keySet loop. The keys stay, and getDao
        // refills them on demand.
        for (String key : daos.keySet()) {
            daos.put(key, null);
        }
    }

}
