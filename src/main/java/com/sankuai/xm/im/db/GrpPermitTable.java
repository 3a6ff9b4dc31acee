/*
 * Stores per-group permission switches in grp_permit on the connection DBService passes in.
 * setPermits upserts a batch in one transaction, and deletePermits removes all of a group's rows.
 */
package com.sankuai.xm.im.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * 群权限表 grp_permit: 每个群的权限名与开关
 */
public class GrpPermitTable implements DBService.ITable {

    private final SQLiteDatabase mDB;

    public GrpPermitTable(SQLiteDatabase db) {
        mDB = db;
    }

    /**
     * Keeps no in-memory state, so there is nothing to clear.
     */
    @Override
    public void clear() {
    }

    /**
     * A null map does nothing, and names absent from the map keep their stored rows.
     */
    public synchronized void setPermits(long gid, Map<String, Boolean> permits) {
        if (mDB == null || !mDB.isOpen() || permits == null) return;
        mDB.beginTransaction();
        try {
            for (Map.Entry<String, Boolean> e : permits.entrySet()) {
                ContentValues cv = new ContentValues();
                cv.put("gid", gid);
                cv.put("name", e.getKey());
                // A null value is stored as 0, the same as false.
                cv.put("value", Boolean.TRUE.equals(e.getValue()) ? 1 : 0);
                // REPLACE on the (gid, name) key overwrites a value set earlier.
                mDB.insertWithOnConflict("grp_permit", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Without this mark, endTransaction rolls back, so an exception midway commits none of
            // the batch.
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
    }

    public synchronized void deletePermits(long gid) {
        if (mDB == null || !mDB.isOpen()) return;
        mDB.delete("grp_permit", "gid=?", new String[]{Long.toString(gid)});
    }
}
