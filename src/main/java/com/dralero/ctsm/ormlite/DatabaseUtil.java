/*
 * Migration helpers for changing a schema. addColumn resolves the OrmLite table name from an
 * entity class, then issues ALTER TABLE ADD COLUMN only when that table exists and lacks the
 * column. Both checks are private SQLite probes, and every failure is printed or swallowed, so
 * addColumn never throws and may do nothing.
 */
package com.dralero.ctsm.ormlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.table.DatabaseTableConfig;

public class DatabaseUtil {

    public static void addColumn(SQLiteDatabase database, Class clazz, String field, String style) {

        // Uses OrmLite's table-naming rule for the entity, so the ALTER targets the same table
        // that OrmLite created.
        String tableName = DatabaseTableConfig.extractTableName(clazz);

        addColumn(database, tableName, field, style);
    }

    /**
     * 添加新的栏位
     */
    public static void addColumn(SQLiteDatabase db, String table, String field, String style) {
        try {

            if (isTableExist(db, table)) {

                // Skipping a column that is already present lets migration blocks run again
                // without SQLite's duplicate-column error.
                if (!checkColumnExist(db, table, field)) {
                    // style is appended raw as the type and constraints. For example, field
                    // "state" with style "INTEGER" yields "ALTER TABLE <table> ADD COLUMN state
                    // INTEGER".
                    String sql = "ALTER TABLE " + table + " ADD COLUMN " + field + " " + style;
                    db.execSQL(sql);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     * 判断表是否存在
     */
    private static boolean isTableExist(SQLiteDatabase db, String tableName) {
        Cursor cursor;
        boolean result = false;
        try {
            // Counts the matching table entries in sqlite_master. Any error leaves result false,
            // so addColumn then does nothing.
            String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?";
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 判断表中是否存在该字段
     */
    private static boolean checkColumnExist(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        boolean exist = false;
        try {
            // 只取列信息，不取数据
            cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            exist = (cursor != null && cursor.getColumnIndex(column) != -1);
        } catch (Exception e) {
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return exist;
    }

}
