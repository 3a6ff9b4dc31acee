/*
 * Persists per-conversation read stamps in sync_read: lstamp is set locally through setLocalStamp,
 * and rstamp arrives in batches through addRemoteItems. Both paths read the current row and write
 * the whole row back with REPLACE, so the stamp they don't change survives. The public methods
 * synchronize on the table instance, and the private helpers are reached only from them.
 */
package com.sankuai.xm.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sankuai.xm.im.data.IMSyncReadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已读同步表 sync_read: 每个会话本地已读时间(lstamp)与其他端同步来的已读时间(rstamp)
 */
public class SyncReadTable implements DBService.ITable {

    private final SQLiteDatabase mDB;

    public SyncReadTable(SQLiteDatabase db) {
        mDB = db;
    }

    /**
     * Holds no cache, so clearing has nothing to do.
     */
    @Override
    public void clear() {
    }

    public synchronized IMSyncReadItem getSyncItem(long chatId, int chatType, short peerAppid) {
        // Returns null both when no database is open and when the conversation has no row.
        if (mDB == null || !mDB.isOpen()) return null;
        try (Cursor c = mDB.query("sync_read", null, "chatId=? AND chatType=? AND peerAppid=?",
                new String[]{Long.toString(chatId), Integer.toString(chatType), Short.toString(peerAppid)},
                null, null, null)) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public synchronized ArrayList<IMSyncReadItem> getSyncItems() {
        ArrayList<IMSyncReadItem> list = new ArrayList<>();
        // Returns an empty list when no database is open.
        if (mDB == null || !mDB.isOpen()) return list;
        try (Cursor c = mDB.query("sync_read", null, null, null, null, null, null)) {
            while (c.moveToNext()) list.add(read(c));
        }
        return list;
    }

    /** 记录本地已读时间 */
    public synchronized void setLocalStamp(long chatId, int chatType, short peerAppid, long lstamp) {
        // Reading first keeps the stored rstamp; a fresh item would write rstamp 0 over it.
        IMSyncReadItem item = getSyncItem(chatId, chatType, peerAppid);
        if (item == null) {
            item = new IMSyncReadItem();
            item.chatId = chatId;
            item.chatType = chatType;
            item.peerAppid = peerAppid;
        }
        // lstamp is stored as given, with no comparison against the previous value.
        item.lstamp = lstamp;
        write(item);
    }

    /** 保存其他端同步来的已读时间, 只会变大 */
    public synchronized void addRemoteItems(List<IMSyncReadItem> items) {
        if (mDB == null || !mDB.isOpen()) return;
        // One transaction covers the whole batch, so it commits at once.
        mDB.beginTransaction();
        try {
            // A new conversation is written as received, including any lstamp it carries; an
            // existing one only has its rstamp raised and keeps its lstamp.
            for (IMSyncReadItem it : items) {
                IMSyncReadItem old = getSyncItem(it.chatId, it.chatType, it.peerAppid);
                if (old == null) {
                    write(it);
                } else if (old.rstamp < it.rstamp) {
                    old.rstamp = it.rstamp;
                    write(old);
                }
            }
            mDB.setTransactionSuccessful();
        } finally {
            mDB.endTransaction();
        }
    }

    private void write(IMSyncReadItem item) {
        if (mDB == null || !mDB.isOpen()) return;
        ContentValues cv = new ContentValues();
        cv.put("chatId", item.chatId);
        cv.put("chatType", item.chatType);
        cv.put("peerAppid", item.peerAppid);
        cv.put("lstamp", item.lstamp);
        cv.put("rstamp", item.rstamp);
        mDB.insertWithOnConflict("sync_read", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static IMSyncReadItem read(Cursor c) {
        IMSyncReadItem item = new IMSyncReadItem();
        // Columns are looked up by name, so a missing column throws.
        item.chatId = c.getLong(c.getColumnIndexOrThrow("chatId"));
        item.chatType = c.getInt(c.getColumnIndexOrThrow("chatType"));
        // Read as an int and narrowed back to short, matching the short that write stored.
        item.peerAppid = (short) c.getInt(c.getColumnIndexOrThrow("peerAppid"));
        item.lstamp = c.getLong(c.getColumnIndexOrThrow("lstamp"));
        item.rstamp = c.getLong(c.getColumnIndexOrThrow("rstamp"));
        return item;
    }
}
