/*
 * Keeps courier customers (phone and address) in per-site SQLite tables named
 * courier_customer_site_ plus the site id, created on demand, using raw SQLiteDatabase calls on
 * the shared DatabaseHelper. Each write first creates the table if needed, then looks up the
 * phone. If the phone is missing it inserts a row; otherwise it updates the row only when the new
 * address is non-empty, so a blank address never overwrites a stored one. Both insert overloads
 * retry through saveOrUpdate after an error. getCustomerList reads one whole site table, and
 * delete removes one phone from it.
 */
package com.dralero.ctsm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.ormlite.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CourierCustomerDao2 {

    private DatabaseHelper helper;

    public CourierCustomerDao2(Context context) {
        helper = DatabaseHelper.getHelper(context);
    }

    public void createTableIfNotExists(String tableName) {
        try {

            StringBuilder builder = new StringBuilder();
            // The table name is joined into the SQL text rather than bound as a parameter; a null
            // siteId produces courier_customer_site_null through string concatenation.
            // customerPhone is the primary key, which is why the writers check for an existing row
            // before inserting.
            builder.append("create table if not exists ")
                    .append(tableName)
                    .append("(")
                    .append("customerPhone varchar PRIMARY KEY")
                    .append(", customerAddress varchar)");

            String sql = builder.toString();
            SQLiteDatabase db = helper.getWritableDatabase();
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * siteId2 is the fallback used when the item's own siteId is null or empty. For example,
     * siteId "" with siteId2 "12" writes to courier_customer_site_12, and siteId "7" writes to
     * courier_customer_site_7 whatever siteId2 is.
     */
    public void insert(CourierCustomer item, String siteId2) {
        try {
            createTableIfNotExists(getTableName(
                            TextUtils.isEmpty(item.getSiteId()) ? siteId2 : item.getSiteId()
                    )
            );
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("customerPhone", item.getCustomerPhone());
            values.put("customerAddress", item.getCustomerAddress());
            boolean exist;
            Cursor cursor = null;
            try {
                cursor = db.query(
                        getTableName(
                                TextUtils.isEmpty(item.getSiteId()) ? siteId2 : item.getSiteId()
                        ),
                        new String[]{"customerPhone", "customerAddress"},
                        "customerPhone=?",
                        new String[]{item.getCustomerPhone()},
                        null,
                        null,
                        null);
                // moveToNext is true only when at least one row matched the phone, and that result
                // stands for "row exists".
                exist = cursor.moveToNext();
            } catch (Exception e) {
                // A failed lookup, such as a query on a missing table, counts as "no row", so the
                // code goes on to insert.
                exist = false;
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            //기록이 없으면 새로 운 기록을 만든다
            if (!exist) {
                db.insert(getTableName(
                                TextUtils.isEmpty(item.getSiteId()) ? siteId2 : item.getSiteId()
                        ),
                        null, values);
            }
            //기록이 있으면 주소가 비어 있지 않을 때만 업데이트한다
            else if(!TextUtils.isEmpty(item.getCustomerAddress()))
            {
                db.update(getTableName(
                                TextUtils.isEmpty(item.getSiteId()) ? siteId2 : item.getSiteId()
                        ),
                        values, "customerPhone=?", new String[]{item.getCustomerPhone()});
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The retry goes through saveOrUpdate, which uses item.getSiteId() alone, so on this
            // path siteId2 is not applied.
            saveOrUpdate(item);
        }
    }

    /**
     * Same check-then-write flow as the two-argument form, but always uses item.getSiteId(), with
     * no fallback site.
     */
    public void insert(CourierCustomer item) {
        try {
            createTableIfNotExists(getTableName(item.getSiteId()));
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("customerPhone", item.getCustomerPhone());
            values.put("customerAddress", item.getCustomerAddress());
            boolean exist;
            Cursor cursor = null;
            try {
                cursor = db.query(
                        getTableName(item.getSiteId()),
                        new String[]{"customerPhone", "customerAddress"},
                        "customerPhone=?",
                        new String[]{item.getCustomerPhone()},
                        null,
                        null,
                        null);
                exist = cursor.moveToNext();
            } catch (Exception e) {
                exist = false;
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            //기록이 없으면 새로 운 기록을 만든다
            if (!exist) {
                db.insert(getTableName(item.getSiteId()), null, values);
            }
            //기록이 있으면 주소가 비어 있지 않을 때만 업데이트한다
            else if(!TextUtils.isEmpty(item.getCustomerAddress()))
            {
                db.update(getTableName(item.getSiteId()), values, "customerPhone=?", new String[]{item.getCustomerPhone()});
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveOrUpdate(item);
        }
    }

    /**
     * Null or empty lists are ignored. Each item is written by its own call with no surrounding
     * transaction, so a failure partway through leaves the earlier items stored.
     */
    public void insertList(List<CourierCustomer> list) {
        if (list != null && list.size() > 0) {
            for (CourierCustomer item : list) {
                insert(item);
            }
        }
    }

    /**
     * Same flow as insert, but on failure it only prints the error and does not retry, which is
     * why the insert overloads can fall back to it without looping.
     */
    public void saveOrUpdate(CourierCustomer item) {
        try {
            createTableIfNotExists(getTableName(item.getSiteId()));
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("customerPhone", item.getCustomerPhone());
            values.put("customerAddress", item.getCustomerAddress());
            boolean exist;
            Cursor cursor = null;
            try {
                cursor = db.query(
                        getTableName(item.getSiteId()),
                        new String[]{"customerPhone", "customerAddress"},
                        "customerPhone=?",
                        new String[]{item.getCustomerPhone()},
                        null,
                        null,
                        null);
                exist = cursor.moveToNext();
            } catch (Exception e) {
                exist = false;
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
            //기록이 없으면 새로 운 기록을 만든다
            if (!exist) {
                db.insert(getTableName(item.getSiteId()), null, values);
            }
            //기록이 있으면 주소가 비어 있지 않을 때만 업데이트한다
            else if(!TextUtils.isEmpty(item.getCustomerAddress()))
            {
                int ret = db.update(getTableName(item.getSiteId()), values, "customerPhone=?", new String[]{item.getCustomerPhone()});
                // ret is the number of rows updated, normally 1, since phone is the primary key.
                Log.e("tag", "更新地址成功：" + ret + " :" + item.getCustomerAddress());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveOrUpdateList(List<CourierCustomer> list) {
        if (list != null && list.size() > 0) {
            for (CourierCustomer item : list) {
                saveOrUpdate(item);
            }
        }
    }

    /**
     * synchronized serialises calls to this method on one instance only; the write methods are not
     * synchronized. Only siteId chooses the table. If the table does not exist the query throws,
     * the exception is caught, and the result is an empty list.
     */
    public synchronized List<CourierCustomer> getCustomerList(String siteId, String siteId2) {
        List<CourierCustomer> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            cursor =
                    db.query(
                            getTableName(siteId),
                            new String[]{"customerPhone", "customerAddress"},
                            null,
                            null,
                            null,
                            null,
                            null);
            while (cursor.moveToNext()) {
                CourierCustomer item = new CourierCustomer();
                item.setCustomerPhone(cursor.getString(cursor.getColumnIndex("customerPhone")));
                item.setCustomerAddress(cursor.getString(cursor.getColumnIndex("customerAddress")));
                // The per-site tables have no site column, so the site comes from the argument.
                item.setSiteId(siteId);
                list.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Example: siteId "12" gives courier_customer_site_12.
     */
    private String getTableName(String siteId) {
        return "courier_customer_site_" + siteId;
    }

    /**
     * 지정한 사이트의 테이블에서 해당 전화번호의 고객을 삭제한다.
     */
    public void delete(String siteId, CourierCustomer item) {
        try {
            // With an empty siteId the method returns without touching the database, and no table
            // name is built.
            if (TextUtils.isEmpty(siteId)) return;
            SQLiteDatabase db = helper.getWritableDatabase();
            // Matches on phone only; result is the number of rows removed, and 0 when the phone
            // was not in that site's table.
            int result = db.delete(
                    getTableName(siteId),
                    "customerPhone=?",
                    new String[]{item.getCustomerPhone()});
            Log.e("CourierCustomer", "CourierCustomer删除结果:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
