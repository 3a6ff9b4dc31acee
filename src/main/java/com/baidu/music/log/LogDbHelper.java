/*
 * Defines the local SQLite store for log records: one table whose rows hold an integer id, the
 * time the row was added, an action string and the log text. The table is built when the database
 * is first created. Any version change drops and recreates it, so stored rows are discarded rather
 * than migrated. The column-name constants let other code query by the same names.
 */
package com.baidu.music.log;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.music.util.LogUtil;

class LogDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "LogDbHelper";

    public LogDbHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.d(TAG, "+++DatabaseHelper create new database!!!");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int fromVersion, int toVersion) {
        LogUtil.d(TAG, "+++updateDatabase,fromVersion:" + fromVersion
                + ",toVersion:" + toVersion);
        // The drop must come first: createTable uses IF NOT EXISTS, so without it the old table
        // would be kept unchanged.
        dropTable(db);
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS "
                    + TABLE_NAME
                    + "( _id INTEGER PRIMARY KEY, added_time INTEGER, action TEXT, log_data TEXT);");
        } catch (SQLException ex) {
            LogUtil.d(TAG, "++++couldn't create table in downloads database");
            // Rethrowing after logging lets the code that opened the database see the failure,
            // instead of getting a database without its table.
            throw ex;
        }
    }

    private void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        } catch (SQLException ex) {
            LogUtil.d(TAG, "++++ouldn't drop table in downloads database");
            throw ex;
        }
    }

    public static final String TABLE_NAME = "logdatas";// 表名
    public static final String COLUMN_ADDED_TIME = "added_time"; // 记录写入数据库的时间
    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_LOG_DATA = "log_data";
}
