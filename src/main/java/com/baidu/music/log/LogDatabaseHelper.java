/*
 * Static helpers for the "logdatas" table of a local SQLite database, all sharing one lazily
 * opened writable connection. insertLog returns the row ID from SQLiteDatabase.insert, which is -1
 * on error. queryAllLog returns the action and log_data columns of every row, and clearLog deletes
 * all rows.
 */
package com.baidu.music.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class LogDatabaseHelper {
    private static final int DB_VERSION = 1;
    private static String DB_NAME = "baidu_log.db";
    private static SQLiteDatabase mDb;

    public static long insertLog(Context context, ContentValues values) {
        SQLiteDatabase db = getDatabase(context);
        return db.insert("logdatas", null, values);
    }

    public static Cursor queryAllLog(Context context) {
        String columns[] = new String[] {
                "action", "log_data"
        };
        SQLiteDatabase db = getDatabase(context);
        // The caller owns the returned cursor and must close it.
        Cursor cursor = db.query("logdatas", columns, null, null, null, null, null);
        return cursor;
    }

    public static void clearLog(Context context) {
        SQLiteDatabase db = getDatabase(context);
        db.execSQL("delete from logdatas");
    }

    private static SQLiteDatabase getDatabase(Context context) {
        // The cached connection is reopened through LogDbHelper when it is null or has been
        // closed.
        if (mDb == null || !mDb.isOpen()) {
            mDb = new LogDbHelper(context, DB_NAME, DB_VERSION).getWritableDatabase();
        }
        return mDb;
    }
}
