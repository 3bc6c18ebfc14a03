/*
 * Keeps the app's local SQLite database, gjapp.db, as one shared SQLiteOpenHelper and holds the
 * table access for incoming parcels, parcel details, home ads, customer config and customers.
 * onCreate builds every table in one pass, seeds data by running the SQL lines in the product.txt
 * asset, and uses table and column names taken from the DAO implementation classes. onUpgrade
 * checks each table and column one at a time and creates only the ones that are missing, so it
 * ignores the version numbers and can run again without harm. The insert-or-update methods all
 * work the same way: they build a ContentValues, count the rows that match a key with a query,
 * then either insert or update. Query methods that return a Cursor hand it to the caller, who must
 * close it.
 */
package com.dralero.ctsm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.dralero.ctsm.dao.impl.AllDotDaoImpl;
import com.dralero.ctsm.dao.impl.IDeliverRecodeDaoImpl;
import com.dralero.ctsm.dao.impl.ISiteCourierMoneyImpl;
import com.dralero.ctsm.dao.impl.IUserBlacklistImpl;
import com.dralero.ctsm.dao.impl.OverTimeExpressDaoImpl;
import com.dralero.ctsm.dao.impl.StationInfoImpl;
import com.dralero.ctsm.dbBean.CustomerConfigBean;
import com.dralero.ctsm.dbBean.CustomerNew;
import com.dralero.ctsm.dbBean.ExpressDetail;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.dbBean.HomeAdBean;
import com.dralero.ctsm.util.FileUtil;
import com.dralero.ctsm.util.LogHelper;
import com.dralero.ctsm.util.TimeFormator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类是一个sqlite数据库连接类<br>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DatabaseHelper";
    private static final String DATABASE_NAME = "gjapp.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened. New installs go through onCreate instead.
     */
    private static final int DATABASE_VERSION = 29;
    private Context mContext;

    private static final String EXPRESS_IN_TABLE_NAME = "t_express_in";
    private static final String EXPRESS_DETAIL_TABLE_NAME = "t_express_detail";
    private static final String CUSTOMER_TABLE_NAME = "t_customer";
    private static final String HOME_AD_TABLE_NAME = "t_home_ad";
    private static final String CUSTOMER_CONFIG_TABLE_NAME = "t_customer_config";
    /**
     * Name of the integer primary key column shared by most tables. Because it is declared INTEGER
     * PRIMARY KEY, SQLite treats it as the rowid, so inserts that leave it out get the next free
     * id.
     */
    public  static String TAG_ID = "_id";

    /**
     * Private, so the only way to get an instance is through getDatabaseHelper. The stored context
     * is used later by the create and upgrade code to open the product.txt asset.
     */
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
    }

    private static DatabaseHelper mDatabaseHelper = null;

    /**
     * Creates the instance on the first call and returns that same instance from then on. The
     * context passed on the first call is the one kept for the rest of the process, and later
     * calls ignore their argument.
     */
    public static DatabaseHelper getDatabaseHelper(Context context) {
        if (mDatabaseHelper == null) {
            mDatabaseHelper = new DatabaseHelper(context);
        }
        return mDatabaseHelper;
    }

    /**
     * Checks for a column by reading the result set's column names from a query that returns no
     * rows. If the query fails, for example because the table is missing, the exception is logged
     * and false is returned. Callers should treat false as "add it" only when they know the table
     * exists.
     */
    private boolean checkColumnExist1(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // 仅查询表结构，不取数据
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex returns -1 when the name is not among the result columns, so a column
            // named "money" in a table that has one gives a non-negative index and true.
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;
            if (result) {
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkColumnExists1..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Looks the name up in sqlite_master, which lists tables, indexes, views and triggers. Any
     * schema object with that exact name counts as a match. The result is true when at least one
     * row comes back.
     */
    public boolean exitsTable(SQLiteDatabase db, String table) {
        boolean exits = false;
        String sql = "select * from sqlite_master where name='" + table + "'";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() != 0) {
            exits = true;
        }
        return exits;
    }

    /**
     * Runs only when the database file does not exist yet, and builds every table at the current
     * schema. Any table added here must also be given an existence check in onUpgrade, or devices
     * that upgrade will never get it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE " + HOME_AD_TABLE_NAME + " (" + TAG_ID
                + " INTEGER PRIMARY KEY" + ","
                + "adBeginTime TEXT,"
                + "adcontent TEXT,"
                + "adType TEXT,"
                + "adLocation TEXT,"
                + "adUrl TEXT,"
                + "adEndTime TEXT"

                + ");"); // create home_ad Info table

        db.execSQL("CREATE TABLE " + CUSTOMER_CONFIG_TABLE_NAME + " (" + TAG_ID
                + " INTEGER PRIMARY KEY" + ","
                + "courierId TEXT,"
                + "updateTime TEXT" + ");"); // create customer config table

        db.execSQL("CREATE TABLE " + EXPRESS_DETAIL_TABLE_NAME + " (" + TAG_ID
                + " INTEGER PRIMARY KEY" + "," + "company_icon_url TEXT,"
                + "compnayId TEXT," + "compnayName TEXT,"
                + "msg_send_status TEXT," + "expressId TEXT,"
                + "internalExpressId TEXT," + "phone TEXT,"
                + "kuwei TEXT," + "location TEXT," + "status TEXT,"
                + "receiver_time TEXT," + "finish_time TEXT,"
                + "siteType TEXT," + "siteName TEXT," + "sitePhone TEXT,"
                + "deliverType TEXT," + "overTimeFlag TEXT,"
                + "overTimeRemark TEXT," + "msgSendTime TEXT" + ");"); // create express detail table

        db.execSQL("CREATE TABLE " + IDeliverRecodeDaoImpl.DELIVERRECODE_TABLE + " ("
                + TAG_ID + " INTEGER PRIMARY KEY,"
                + IDeliverRecodeDaoImpl.DELIVERNUM + " TEXT,"
                + IDeliverRecodeDaoImpl.DELIVERTIME + " TEXT,"
                + IDeliverRecodeDaoImpl.EXPRESSTYPE + " TEXT,"
                + IDeliverRecodeDaoImpl.GROUPID + " TEXT,"
                + IDeliverRecodeDaoImpl.OVERNUM + " TEXT,"
                + IDeliverRecodeDaoImpl.PHONENUM + " TEXT,"
                + IDeliverRecodeDaoImpl.STATIONNAME + " TEXT,"
                + IDeliverRecodeDaoImpl.STATIONNUM + " TEXT,"
                + IDeliverRecodeDaoImpl.STATIONTYPE + " TEXT,"
                + IDeliverRecodeDaoImpl.TADAYWAITNUM + " TEXT,"
                + IDeliverRecodeDaoImpl.TODAYTOTALNUM + " TEXT,"
                + IDeliverRecodeDaoImpl.TYPE + " TEXT,"
                + IDeliverRecodeDaoImpl.MONEY + " TEXT,"
                + IDeliverRecodeDaoImpl.WAITPICKUPNUM + " TEXT" + ");");// create deliver record table

        db.execSQL("CREATE TABLE " + OverTimeExpressDaoImpl.OVERTIMEEXPRESS_TABLE
                + " (" + TAG_ID + " INTEGER PRIMARY KEY,"
                + OverTimeExpressDaoImpl.ADDRESS + " TEXT,"
                + OverTimeExpressDaoImpl.BILLID + " TEXT,"
                + OverTimeExpressDaoImpl.EXPRESSID + " TEXT,"
                + OverTimeExpressDaoImpl.EXPRESSSTATE + " TEXT,"
                + OverTimeExpressDaoImpl.EXPRESSTIME + " TEXT,"
                + OverTimeExpressDaoImpl.KUWEINUM + " TEXT,"
                + OverTimeExpressDaoImpl.OVERDAY + " TEXT,"
                + OverTimeExpressDaoImpl.OVERTIMENUM + " TEXT,"
                + OverTimeExpressDaoImpl.OVERTYPE + " TEXT,"
                + OverTimeExpressDaoImpl.PHONENUM + " TEXT,"
                + OverTimeExpressDaoImpl.SMSSTATE + " TEXT,"
                + OverTimeExpressDaoImpl.STATIONNAME + " TEXT,"
                + OverTimeExpressDaoImpl.STATIONTYPE + " TEXT,"
                + OverTimeExpressDaoImpl.TYPE + " TEXT" + ");");// create overtime express table

        db.execSQL("CREATE TABLE " + AllDotDaoImpl.ALLDOT_TABLE
                + " (" + TAG_ID + " INTEGER PRIMARY KEY,"
                + AllDotDaoImpl.DOTID + " TEXT,"
                + AllDotDaoImpl.DOTNAME + " TEXT,"
                + AllDotDaoImpl.DOTTYPE + " TEXT,"
                + AllDotDaoImpl.TYPE + " TEXT" + ");");// create dot_list-info table

        // The columns here have no declared types, so SQLite gives them no type affinity and
        // stores values as they are given. site_uuid is a plain primary key, not INTEGER PRIMARY
        // KEY, so it does not replace the rowid and uniqueness is enforced on its values.
        db.execSQL("CREATE TABLE " + StationInfoImpl.DELIVERRECODE_TABLE + "(site_uuid primary key,"
                + " site_status,"
                + " site_name,"
                + " site_chargeperson,"
                + " site_staffflag,"
                + " site_opertime," +
                "site_money)");

        // 逐行执行 assets/product.txt 中的初始化 SQL
        try {
            // Each line that readLine returns is passed to execSQL on its own, so the asset must
            // hold one complete statement per line. The station table is created just above and
            // before this loop runs. An IOException is only printed, and the tables below are
            // still created.
            InputStream is = mContext.getAssets().open("product.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            String sql = "";
            while (null != (sql = br.readLine())) {
                db.execSQL(sql);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Holds incoming parcels, keyed by expressId in the methods of this class. receiverTime is
        // filled in by inserOrUpdateExpressIn, not by the caller.
        db.execSQL("CREATE TABLE " + EXPRESS_IN_TABLE_NAME + " (" + TAG_ID
                + " INTEGER PRIMARY KEY,"
                + "companyId TEXT,"
                + "compnayName TEXT,"
                + "expressId TEXT,"
                + "expressInnerId TEXT,"
                + "courierId TEXT,"
                + "courierName TEXT,"
                + "courierPhone TEXT,"
                + "expressType TEXT,"
                + "bitchId TEXT,"
                + "receiverPhone TEXT,"
                + "receiverAddress TEXT,"
                + "mobileBitchId TEXT,"
                + "siteName TEXT,"
                + "status TEXT,"
                + "siteId TEXT,"
                + "money TEXT,"
                + "receiverTime TEXT" + ");"); // create express info table

        db.execSQL("CREATE TABLE " + CUSTOMER_TABLE_NAME + " (" + TAG_ID
                + " INTEGER PRIMARY KEY" + ","
                + "buildingnum TEXT,"
                + "roomnum TEXT,"
                + "time TEXT,"
                + "siteId TEXT,"
                + "phone TEXT" + ");"); // create customer table

        db.execSQL("CREATE TABLE " + ISiteCourierMoneyImpl.SITECOURIERMONEY_TABLE + " ("
                + TAG_ID + " INTEGER PRIMARY KEY,"
                + "siteId TEXT,"
                + "money TEXT,"
                + "siteName TEXT,"
                + "courierId TEXT,"
                + "opertime TEXT" + ");");// 快递员收入表

        db.execSQL("CREATE TABLE " + IUserBlacklistImpl.USERBLACKLIST_TABLE + " ("
                + TAG_ID + " INTEGER PRIMARY KEY,"
                + "phone TEXT   ,"
                + "siteId TEXT,"
                + "time TEXT"
                + ");");// 黑名单用户
    }

    /**
     * Ignores oldVersion and newVersion and instead brings any older schema up to date by checking
     * for each table and column. Every step is guarded, so running it on a database that is
     * already current changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (!exitsTable(db, HOME_AD_TABLE_NAME)) {
            db.execSQL("CREATE TABLE " + HOME_AD_TABLE_NAME + " (" + TAG_ID
                    + " INTEGER PRIMARY KEY" + ","
                    + "adBeginTime TEXT,"
                    + "adcontent TEXT,"
                    + "adType TEXT,"
                    + "adLocation TEXT,"
                    + "adUrl TEXT,"
                    + "adEndTime TEXT"

                    + ");"); // create home_ad Info table
        }
        if (!exitsTable(db, CUSTOMER_CONFIG_TABLE_NAME)) {
            db.execSQL("CREATE TABLE " + CUSTOMER_CONFIG_TABLE_NAME + " (" + TAG_ID
                    + " INTEGER PRIMARY KEY" + ","
                    + "courierId TEXT,"
                    + "updateTime TEXT" + ");"); // create customer config table
        }
        // The two overTime columns were added to the detail table after it first existed. The
        // check runs before each ALTER because adding a column that already exists raises an
        // error.
        if (!checkColumnExist1(db, EXPRESS_DETAIL_TABLE_NAME, "overTimeFlag")) {
            db.execSQL("ALTER TABLE " + EXPRESS_DETAIL_TABLE_NAME + " ADD COLUMN overTimeFlag TEXT");
        }
        if (!checkColumnExist1(db, EXPRESS_DETAIL_TABLE_NAME, "overTimeRemark")) {
            db.execSQL("ALTER TABLE " + EXPRESS_DETAIL_TABLE_NAME + " ADD COLUMN overTimeRemark TEXT");
        }
        // For t_express_in, the missing columns are added only when the table already exists. If
        // the table is missing, the CREATE further down builds it with all of these columns, so
        // both paths end with the same set of columns.
        if (exitsTable(db, EXPRESS_IN_TABLE_NAME) && !checkColumnExist1(db, EXPRESS_IN_TABLE_NAME, "mobileBitchId")) {
            db.execSQL("ALTER TABLE " + EXPRESS_IN_TABLE_NAME + " ADD COLUMN mobileBitchId TEXT");
        }
        if (exitsTable(db, EXPRESS_IN_TABLE_NAME) && !checkColumnExist1(db, EXPRESS_IN_TABLE_NAME, "siteName")) {
            db.execSQL("ALTER TABLE " + EXPRESS_IN_TABLE_NAME + " ADD COLUMN siteName TEXT");
        }
        if (exitsTable(db, EXPRESS_IN_TABLE_NAME) && !checkColumnExist1(db, EXPRESS_IN_TABLE_NAME, "status")) {
            db.execSQL("ALTER TABLE " + EXPRESS_IN_TABLE_NAME + " ADD COLUMN status TEXT");
        }
        if (exitsTable(db, EXPRESS_IN_TABLE_NAME) && !checkColumnExist1(db, EXPRESS_IN_TABLE_NAME, "siteId")) {
            db.execSQL("ALTER TABLE " + EXPRESS_IN_TABLE_NAME + " ADD COLUMN siteId TEXT");
        }
        if (exitsTable(db, EXPRESS_IN_TABLE_NAME) && !checkColumnExist1(db, EXPRESS_IN_TABLE_NAME, "money")) {
            db.execSQL("ALTER TABLE " + EXPRESS_IN_TABLE_NAME + " ADD COLUMN money TEXT");
        }

        // Same columns as in onCreate but in a different order, with money placed before siteName.
        // This class addresses columns only by name, through ContentValues and getColumnIndex, so
        // the order does not matter here.
        if (!exitsTable(db, EXPRESS_IN_TABLE_NAME)) {

            db.execSQL("CREATE TABLE " + EXPRESS_IN_TABLE_NAME + " (" + TAG_ID
                    + " INTEGER PRIMARY KEY,"
                    + "companyId TEXT,"
                    + "compnayName TEXT,"
                    + "expressId TEXT,"
                    + "expressInnerId TEXT,"
                    + "courierId TEXT,"
                    + "courierName TEXT,"
                    + "courierPhone TEXT,"
                    + "expressType TEXT,"
                    + "bitchId TEXT,"
                    + "receiverPhone TEXT,"
                    + "receiverAddress TEXT,"
                    + "mobileBitchId TEXT,"
                    + "money TEXT,"
                    + "siteName TEXT,"
                    + "status TEXT,"
                    + "siteId TEXT,"
                    + "receiverTime TEXT" + ");"); // create express info table
        }
        if (!exitsTable(db, CUSTOMER_TABLE_NAME)) {

            db.execSQL("CREATE TABLE " + CUSTOMER_TABLE_NAME + " (" + TAG_ID
                    + " INTEGER PRIMARY KEY" + ","
                    + "buildingnum TEXT,"
                    + "roomnum TEXT,"
                    + "time TEXT,"
                    + "siteId TEXT,"
                    + "phone TEXT" + ");"); // create customer table
        }
        // The column is added first and the table is created second. The order is safe because the
        // existence check keeps ALTER from running on a missing table, and the CREATE that follows
        // already includes the MONEY column.
        if (exitsTable(db, IDeliverRecodeDaoImpl.DELIVERRECODE_TABLE) && !checkColumnExist1(db, IDeliverRecodeDaoImpl.DELIVERRECODE_TABLE, IDeliverRecodeDaoImpl.MONEY)) {
            db.execSQL("ALTER TABLE " + IDeliverRecodeDaoImpl.DELIVERRECODE_TABLE + " ADD COLUMN " + IDeliverRecodeDaoImpl.MONEY + " TEXT");
        }
        if (!exitsTable(db, IDeliverRecodeDaoImpl.DELIVERRECODE_TABLE)) {
            db.execSQL("CREATE TABLE " + IDeliverRecodeDaoImpl.DELIVERRECODE_TABLE + " ("
                    + TAG_ID + " INTEGER PRIMARY KEY,"
                    + IDeliverRecodeDaoImpl.DELIVERNUM + " TEXT,"
                    + IDeliverRecodeDaoImpl.DELIVERTIME + " TEXT,"
                    + IDeliverRecodeDaoImpl.EXPRESSTYPE + " TEXT,"
                    + IDeliverRecodeDaoImpl.GROUPID + " TEXT,"
                    + IDeliverRecodeDaoImpl.OVERNUM + " TEXT,"
                    + IDeliverRecodeDaoImpl.PHONENUM + " TEXT,"
                    + IDeliverRecodeDaoImpl.STATIONNAME + " TEXT,"
                    + IDeliverRecodeDaoImpl.STATIONNUM + " TEXT,"
                    + IDeliverRecodeDaoImpl.STATIONTYPE + " TEXT,"
                    + IDeliverRecodeDaoImpl.TADAYWAITNUM + " TEXT,"
                    + IDeliverRecodeDaoImpl.TODAYTOTALNUM + " TEXT,"
                    + IDeliverRecodeDaoImpl.TYPE + " TEXT,"
                    + IDeliverRecodeDaoImpl.MONEY + " TEXT,"
                    + IDeliverRecodeDaoImpl.WAITPICKUPNUM + " TEXT" + ");");// create deliver record table
        }
        if (!exitsTable(db, OverTimeExpressDaoImpl.OVERTIMEEXPRESS_TABLE)) {
            db.execSQL("CREATE TABLE " + OverTimeExpressDaoImpl.OVERTIMEEXPRESS_TABLE
                    + " (" + TAG_ID + " INTEGER PRIMARY KEY,"
                    + OverTimeExpressDaoImpl.ADDRESS + " TEXT,"
                    + OverTimeExpressDaoImpl.BILLID + " TEXT,"
                    + OverTimeExpressDaoImpl.EXPRESSID + " TEXT,"
                    + OverTimeExpressDaoImpl.EXPRESSSTATE + " TEXT,"
                    + OverTimeExpressDaoImpl.EXPRESSTIME + " TEXT,"
                    + OverTimeExpressDaoImpl.KUWEINUM + " TEXT,"
                    + OverTimeExpressDaoImpl.OVERDAY + " TEXT,"
                    + OverTimeExpressDaoImpl.OVERTIMENUM + " TEXT,"
                    + OverTimeExpressDaoImpl.OVERTYPE + " TEXT,"
                    + OverTimeExpressDaoImpl.PHONENUM + " TEXT,"
                    + OverTimeExpressDaoImpl.SMSSTATE + " TEXT,"
                    + OverTimeExpressDaoImpl.STATIONNAME + " TEXT,"
                    + OverTimeExpressDaoImpl.STATIONTYPE + " TEXT,"
                    + OverTimeExpressDaoImpl.TYPE + " TEXT" + ");");// create overtime express table
        }
        if (!exitsTable(db, AllDotDaoImpl.ALLDOT_TABLE)) {
            db.execSQL("CREATE TABLE " + AllDotDaoImpl.ALLDOT_TABLE
                    + " (" + TAG_ID + " INTEGER PRIMARY KEY,"
                    + AllDotDaoImpl.DOTID + " TEXT,"
                    + AllDotDaoImpl.DOTNAME + " TEXT,"
                    + AllDotDaoImpl.DOTTYPE + " TEXT,"
                    + AllDotDaoImpl.TYPE + " TEXT" + ");");// create dot_list-info table
        }

        // The product.txt seed runs only when the station table is created here. An existing
        // station table is left with its current rows.
        if (!exitsTable(db, StationInfoImpl.DELIVERRECODE_TABLE)) {
            db.execSQL("CREATE TABLE " + StationInfoImpl.DELIVERRECODE_TABLE + "(site_uuid primary key,"
                    + " site_status,"
                    + " site_name,"
                    + " site_chargeperson,"
                    + " site_staffflag,"
                    + " site_opertime," +
                    "site_money)");

            // 逐行执行 assets/product.txt 中的初始化 SQL
            try {
                // Same line-by-line execution of the asset as in onCreate. One statement per line
                // is required, and an IOException is only printed.
                InputStream is = mContext.getAssets().open("product.txt");
                BufferedReader br = new BufferedReader(new InputStreamReader(is));

                String sql = "";
                while (null != (sql = br.readLine())) {
                    db.execSQL(sql);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (!exitsTable(db, ISiteCourierMoneyImpl.SITECOURIERMONEY_TABLE)) {
            db.execSQL("CREATE TABLE " + ISiteCourierMoneyImpl.SITECOURIERMONEY_TABLE + " ("
                    + TAG_ID + " INTEGER PRIMARY KEY,"
                    + "money TEXT,"
                    + "siteId TEXT,"
                    + "siteName TEXT,"
                    + "courierId TEXT,"
                    + "opertime TEXT" + ");");// 快递员收入表
        }

        if (!exitsTable(db, IUserBlacklistImpl.USERBLACKLIST_TABLE)) {
            db.execSQL("CREATE TABLE " + IUserBlacklistImpl.USERBLACKLIST_TABLE + " ("
                    + TAG_ID + " INTEGER PRIMARY KEY,"
                    + "phone TEXT ,"
                    + "siteId TEXT,"
                    + "time TEXT"
                    + ");");// 黑名单用户
        }

        // Adds SITE_MONEY to a station table that existed before the column was introduced. A
        // table created just above already has site_money, so the check returns true and the ALTER
        // is skipped.
        if (!checkColumnExist1(db, StationInfoImpl.DELIVERRECODE_TABLE, StationInfoImpl.SITE_MONEY)) {
            db.execSQL("ALTER TABLE " + StationInfoImpl.DELIVERRECODE_TABLE + " ADD COLUMN " + StationInfoImpl.SITE_MONEY + " TEXT");

        }
    }

    /**
     * Copies a database file from the app's private data directory to the root of external
     * storage, writing it as ctdb.db there.
     */
    public void dump() {
        LogHelper.log("dump");
        FileUtil.copyFile("/data/data/com.dralero.ctstationclassc/databases/box.db", Environment.getExternalStorageDirectory() + "/ctdb.db");
    }

    public void dropTable() {
    }

    /**
     * Deletes every row in t_express_in.
     */
    public void cleanExpressIn(String dayInfo, String type) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + EXPRESS_IN_TABLE_NAME);
    }

    /**
     * Deletes every incoming-parcel row with this expressId. The id is bound as a parameter, not
     * pasted into the SQL text.
     */
    public void cleanExpressInById(String expressId) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + EXPRESS_IN_TABLE_NAME + " where expressId=?", new Object[]{expressId});
    }

    /**
     * Updates only the receiver phone and receiver address of rows matching expressId, and skips
     * either one when it is null or empty. For example, receiverPhone "" with a non-empty address
     * changes only the address and keeps the stored phone. It returns the number of rows changed,
     * or -1 when the argument is null.
     */
    public long updateExpressIn(ExpressIn expressIn) {

        if (expressIn == null)
            return -1;

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("expressId", expressIn.expressId);
        // expressId is written back unchanged, so an update that skips both fields still has a
        // non-empty ContentValues.
        if (expressIn.receiverPhone != null && !"".equals(expressIn.receiverPhone))
            cv.put("receiverPhone", expressIn.receiverPhone);
        if (expressIn.receiverAddress != null && !"".equals(expressIn.receiverAddress))
            cv.put("receiverAddress", expressIn.receiverAddress);

        // This is an update only, so an expressId with no stored row changes nothing and returns
        // 0.
        return db.update(EXPRESS_IN_TABLE_NAME, cv, "expressId = ?", new String[]{expressIn.expressId});

    }

    /**
     * selections is the WHERE clause text with no bound arguments, and null returns every row. The
     * caller owns the returned cursor and must close it.
     */
    public Cursor getExpressDetailIn(String selections) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(EXPRESS_IN_TABLE_NAME, null, selections, null, null, null, null);
        return cursor;
    }

    /**
     * Inserts a new row or overwrites the one with the same expressId. It returns the new rowid
     * after an insert or the count of changed rows after an update, and -1 for null input.
     */
    public long inserOrUpdateExpressIn(ExpressIn expressIn) {

        if (expressIn == null)
            return -1;

        ContentValues cv = new ContentValues();
        cv.put("companyId", expressIn.companyId);
        cv.put("compnayName", expressIn.compnayName);
        cv.put("expressId", expressIn.expressId);
        cv.put("expressInnerId", expressIn.expressInnerId);
        cv.put("courierId", expressIn.courierId);
        cv.put("courierName", expressIn.courierName);
        cv.put("courierPhone", expressIn.courierPhone);
        cv.put("expressType", expressIn.expressType);
        cv.put("bitchId", expressIn.bitchId);
        cv.put("receiverPhone", expressIn.receiverPhone);
        cv.put("receiverAddress", expressIn.receiverAddress);
        // receiverTime is set from TimeFormator.getTime() on every call, so an update also resets
        // it. mobileBitchId, siteName, status, siteId and money are not put here, so an update
        // keeps their stored values and an insert leaves them null.
        cv.put("receiverTime", TimeFormator.getTime());
        SQLiteDatabase db = getWritableDatabase();
        // The existence check only counts rows, and the cursor is closed before the write so it is
        // not left open.
        Cursor cursor = db.query(EXPRESS_IN_TABLE_NAME, null, "expressId = ?",
                new String[]{String.valueOf(expressIn.expressId)}, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        // Zero matches means insert. One or more matches means every row with that expressId is
        // updated with the same values.
        if (count == 0) {
            return db.insert(EXPRESS_IN_TABLE_NAME, null, cv);
        }
        return db.update(EXPRESS_IN_TABLE_NAME, cv, "expressId = ?", new String[]{expressIn.expressId});
    }

    /**
     * Upserts a parcel detail keyed by expressId and returns the rowid, the update count, or -1
     * for null. location is not put, so it stays as stored on update and is null on insert.
     */
    public long inserOrUpdateExpressDetail(ExpressDetail expressDetail) {

        if (expressDetail == null)
            return -1;

        ContentValues cv = new ContentValues();
        cv.put("company_icon_url", expressDetail.company_icon_url);
        cv.put("compnayId", expressDetail.compnayId);
        cv.put("compnayName", expressDetail.compnayName);
        cv.put("msg_send_status", expressDetail.msg_send_status);
        cv.put("expressId", expressDetail.expressId);
        cv.put("internalExpressId", expressDetail.internalExpressId);
        cv.put("phone", expressDetail.phone);
        cv.put("kuwei", expressDetail.kuwei);
        cv.put("receiver_time", expressDetail.receiver_time);
        cv.put("finish_time", expressDetail.finish_time);
        cv.put("siteType", expressDetail.siteType);
        cv.put("siteName", expressDetail.siteName);
        cv.put("sitePhone", expressDetail.sitePhone);
        cv.put("deliverType", expressDetail.deliverType);
        cv.put("msgSendTime", expressDetail.msgSendTime);
        cv.put("status", expressDetail.status);
        cv.put("overTimeFlag", expressDetail.overTimeFlag);
        cv.put("overTimeRemark", expressDetail.overTimeRemark);
        SQLiteDatabase db = getWritableDatabase();
        // String.valueOf is used here, while the update below passes expressId directly. For a
        // non-null id both forms match the same rows.
        Cursor cursor = db.query(EXPRESS_DETAIL_TABLE_NAME, null, "expressId = ?",
                new String[]{String.valueOf(expressDetail.expressId)}, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return db.insert(EXPRESS_DETAIL_TABLE_NAME, null, cv);
        }
        return db.update(EXPRESS_DETAIL_TABLE_NAME, cv, "expressId = ?", new String[]{expressDetail.expressId});
    }

    /**
     * selections is raw WHERE text with no arguments. The returned cursor belongs to the caller.
     */
    public Cursor getExpressDetailCursor(String selections) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(EXPRESS_DETAIL_TABLE_NAME, null, selections, null, null, null, null);
        return cursor;
    }

    /**
     * Deletes every row in t_express_detail.
     */
    public void cleanExpressDeteail(String dayInfo, String type) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + EXPRESS_DETAIL_TABLE_NAME);
    }

    /**
     * Returns the detail for an expressId, or null when there is no match. If several rows share
     * the id, each one overwrites detail in turn, so the last row read is the one returned. Only
     * the columns read below are filled.
     */
    public ExpressDetail getExpressDetail(String expressId) {
        List<ExpressDetail> listback = new ArrayList<ExpressDetail>();
        ExpressDetail detail = null;
        Cursor cursor = getReadableDatabase().query(EXPRESS_DETAIL_TABLE_NAME, null, "expressId = ?",
                new String[]{String.valueOf(expressId)}, null, null, null);
        // Both branches close the cursor before returning. With zero rows the loop is skipped and
        // detail stays null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                detail = new ExpressDetail();
                detail.company_icon_url = cursor.getString(cursor.getColumnIndex("company_icon_url"));
                detail.compnayId = cursor.getString(cursor.getColumnIndex("compnayId"));
                detail.compnayName = cursor.getString(cursor.getColumnIndex("compnayName"));
                detail.msg_send_status = cursor.getString(cursor.getColumnIndex("msg_send_status"));
                detail.expressId = cursor.getString(cursor.getColumnIndex("expressId"));
                detail.internalExpressId = cursor.getString(cursor.getColumnIndex("internalExpressId"));
                detail.phone = cursor.getString(cursor.getColumnIndex("phone"));
                detail.kuwei = cursor.getString(cursor.getColumnIndex("kuwei"));
                detail.location = cursor.getString(cursor.getColumnIndex("location"));
                detail.status = cursor.getString(cursor.getColumnIndex("status"));
                detail.receiver_time = cursor.getString(cursor.getColumnIndex("receiver_time"));
                detail.finish_time = cursor.getString(cursor.getColumnIndex("finish_time"));
                detail.siteType = cursor.getString(cursor.getColumnIndex("siteType"));
                detail.siteName = cursor.getString(cursor.getColumnIndex("siteName"));
                detail.sitePhone = cursor.getString(cursor.getColumnIndex("sitePhone"));
                detail.deliverType = cursor.getString(cursor.getColumnIndex("deliverType"));
                detail.msgSendTime = cursor.getString(cursor.getColumnIndex("msgSendTime"));

            }
            cursor.close();
            return detail;
        }
        cursor.close();
        return detail;

    }

    /**
     * Reads every ad that matches selections into a list and returns the first in cursor order, or
     * null when none match. No ORDER BY is given, so "first" is the order SQLite produces.
     */
    public HomeAdBean getHomeAdBean(String selections) {
        List<HomeAdBean> listback = new ArrayList<HomeAdBean>();
        HomeAdBean backAdBean = null;
        Cursor cursor = getHomeAdCursor(selections);
        int count = cursor.getCount();
        // Each row is mapped by column name, so the table's column order has no effect on this
        // mapping.
        while (cursor.moveToNext()) {
            HomeAdBean homeAdBean = new HomeAdBean();
            homeAdBean.adcontent = cursor.getString(cursor.getColumnIndex("adcontent"));
            homeAdBean.adType = cursor.getString(cursor.getColumnIndex("adType"));
            homeAdBean.adUrl = cursor.getString(cursor.getColumnIndex("adUrl"));
            homeAdBean.adBeginTime = cursor.getString(cursor.getColumnIndex("adBeginTime"));
            homeAdBean.adEndTime = cursor.getString(cursor.getColumnIndex("adEndTime"));
            homeAdBean.adLocation = cursor.getString(cursor.getColumnIndex("adLocation"));
            listback.add(homeAdBean);
        }
        cursor.close();
        // listback is created at the top of the method and never set to null, so this test reduces
        // to checking whether any row was read.
        if (listback != null && listback.size() > 0) {
            backAdBean = listback.get(0);
        }
        return backAdBean;
    }

    /**
     * Raw WHERE text with no arguments, and the returned cursor belongs to the caller.
     * getHomeAdBean closes the cursor it gets from this method.
     */
    public Cursor getHomeAdCursor(String selections) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(HOME_AD_TABLE_NAME, null, selections, null, null, null, null);
        return cursor;
    }

    /**
     * Keeps one ad per adLocation by updating the rows at that location, or inserting one when
     * none exist. It returns the rowid or the update count, and -1 for null input.
     */
    public long inserOrUpdateHomeAd(HomeAdBean homeAdBean) {

        if (homeAdBean == null)
            return -1;

        ContentValues cv = new ContentValues();
        cv.put("adBeginTime", homeAdBean.adBeginTime);
        cv.put("adcontent", homeAdBean.adcontent);
        cv.put("adType", homeAdBean.adType);
        cv.put("adLocation", homeAdBean.adLocation);
        cv.put("adUrl", homeAdBean.adUrl);
        cv.put("adEndTime", homeAdBean.adEndTime);

        SQLiteDatabase db = getWritableDatabase();
        // adLocation is the key for ads, not TAG_ID. Two ads sent for the same location leave only
        // the values of the second.
        Cursor cursor = db.query(HOME_AD_TABLE_NAME, null, "adLocation = ?",
                new String[]{String.valueOf(homeAdBean.adLocation)}, null, null, null);

        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return db.insert(HOME_AD_TABLE_NAME, null, cv);
        }
        return db.update(HOME_AD_TABLE_NAME, cv, "adLocation = ?", new String[]{homeAdBean.adLocation});
    }

    /**
     * Deletes every row in t_home_ad.
     */
    public void cleanHomeAd(String dayInfo, String type) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from " + HOME_AD_TABLE_NAME);
    }

    /**
     * Upserts the config row for a courierId. Unlike the other upserts, it keeps the lookup cursor
     * open until after the write, then closes it on both paths.
     */
    public long insertOrUpdateCustomerConfig(CustomerConfigBean customerConfigBean) {

        if (customerConfigBean == null) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put("courierId", customerConfigBean.courierId);
        cv.put("updateTime", customerConfigBean.updateTime);

        SQLiteDatabase db = getWritableDatabase();
        String sqlString = "select * from " + CUSTOMER_CONFIG_TABLE_NAME + "   where  courierId = ?";
        // The lookup goes through getCustomerConfig, which binds courierId to the single
        // placeholder in sqlString.
        Cursor cursor = getCustomerConfig(sqlString, customerConfigBean.courierId);
        if (cursor.getCount() == 0) {
            long insertResult = db.insert(CUSTOMER_CONFIG_TABLE_NAME, null, cv);
            cursor.close();
            return insertResult;
        }
        long upResult = db.update(CUSTOMER_CONFIG_TABLE_NAME, cv, "courierId = ?", new String[]{customerConfigBean.courierId});
        cursor.close();
        return upResult;

    }

    /**
     * Runs caller-supplied SQL, which must contain exactly one "?" because exactly one argument is
     * bound. The caller owns the returned cursor.
     */
    public Cursor getCustomerConfig(String selections, String para) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(selections, new String[]{para});
        return cursor;

    }

    /**
     * Upserts a customer keyed by the pair of phone and siteId, so the same phone at two sites
     * gives two rows. It returns the rowid, the update count, or -1 for null input.
     */
    public long insertOrUpdateCustomer(CustomerNew customer) {

        if (customer == null)
            return -1;

        ContentValues cv = new ContentValues();
        cv.put("phone", customer.getPhone());
        cv.put("buildingnum", customer.getBuildingnum());
        cv.put("roomnum", customer.getRoomnum());
        cv.put("siteId", customer.getSiteId());
        // time is refreshed on every call, which moves the customer to the top of the "time desc"
        // orderings used by the readers below.
        cv.put("time", TimeFormator.getTime());
        SQLiteDatabase db = getWritableDatabase();
        // The ordering does not change the count, which is the only thing read from this cursor.
        Cursor cursor = db.query(CUSTOMER_TABLE_NAME, null, "phone = ? and siteId = ?",
                new String[]{String.valueOf(customer.getPhone()), String.valueOf(customer.getSiteId())},
                null, null, "time  desc ");

        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            return db.insert(CUSTOMER_TABLE_NAME, null, cv);
        }
        return db.update(CUSTOMER_TABLE_NAME, cv, "phone = ? and siteId = ?", new String[]{customer.getPhone(), customer.getSiteId()});
    }

    /**
     * selections is raw WHERE text. Rows come newest first by the text value of time, and the
     * caller must close the cursor.
     */
    public Cursor getCustomer(String selections) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(CUSTOMER_TABLE_NAME, null, selections, null, null, null, "time  desc ");
        return cursor;
    }

    /**
     * Returns the customer with this exact phone at any site, or null when there is none. Rows are
     * sorted "time desc", so the first row in the list is the most recently written. Only phone,
     * buildingnum and roomnum are filled.
     */
    public CustomerNew getCustomerInfoByPhone(String phone) {

        List<CustomerNew> listback = new ArrayList<CustomerNew>();
        CustomerNew model = null;
        Cursor cursor = getReadableDatabase().query(CUSTOMER_TABLE_NAME, null, "phone = ?",
                new String[]{String.valueOf(phone)}, null, null, "time  desc ");
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                model = new CustomerNew();
                model.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
                model.setBuildingnum(cursor.getString(cursor.getColumnIndex("buildingnum")));
                model.setRoomnum(cursor.getString(cursor.getColumnIndex("roomnum")));
                listback.add(model);
            }
            // At this point model holds the last row read. Replacing it with element 0 returns the
            // newest row instead. For example, rows timed 10:05 and 09:00 return the 10:05 row.
            if (listback != null && listback.size() > 0)
                model = listback.get(0);
            cursor.close();
            return model;
        }
        cursor.close();
        return model;
    }

    /**
     * Returns customers at one site whose phone contains the given text anywhere, newest first.
     * For example, "123" matches "13812345678". Only the phone field is filled, and no match gives
     * an empty list, never null.
     */
    public List<CustomerNew> getCustomerInfo(String phone, String sidId) {

        List<CustomerNew> listback = new ArrayList<CustomerNew>();
        int size = 0;
        // The % wildcards are added in code and the whole pattern is bound as an argument. Any %
        // or _ in the input still act as LIKE wildcards.
        Cursor cursor = getReadableDatabase().query(CUSTOMER_TABLE_NAME, null, "phone like ? and siteId = ?",
                new String[]{"%" + phone + "%", String.valueOf(sidId)}, null, null, "time  desc ");
        size = cursor.getCount();
        while (cursor.moveToNext()) {
            CustomerNew model = new CustomerNew();
            model.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            listback.add(model);
        }
        cursor.close();
        return listback;
    }

    /**
     * Runs caller-supplied SQL and binds two or three arguments, chosen by expressReceivedType.
     * The caller must pass SQL with a matching number of placeholders, and owns the returned
     * cursor.
     */
    public Cursor getExpressCurosrNew(String selections, String bitchId, String expressId, String expressReceivedType) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor;
        // A null or empty expressReceivedType binds only bitchId and expressId, so selections must
        // then have exactly two placeholders. Any other value is bound as the third argument.
        if (expressReceivedType == null || "".equals(expressReceivedType)) {
            cursor = db.rawQuery(selections, new String[]{bitchId, expressId});
        } else {
            cursor = db.rawQuery(selections, new String[]{bitchId, expressId, expressReceivedType});
        }
        return cursor;
    }
}
