/*
 * Stores group messages as rows of the grp_msg_info table behind one SQLiteDatabase handle,
 * converting MsgInfo objects to rows and back. Writes go through addGrpMsg (look up by msgUuid,
 * then insert or partially update by flag bits), the two bulk adders, the status-rewriting updates
 * and the deletes. Reads go through several queries that copy rows into MsgInfo in the same way,
 * and every object built from a row gets category 2. Every inserted row gets peerAppid 1, which is
 * the value the paged and video queries bind. Most methods are synchronized on the instance and
 * first check that the handle is non-null and open; search, searchOpenRed and msgInfoSort take no
 * lock.
 */
package com.sankuai.xm.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements DBService.ITable. The only state is the database handle, so methods coordinate only
 * through the stored rows and the instance lock taken by the synchronized methods.
 */
public class GrpMsgTable implements DBService.ITable {
    /**
     * Set by the constructor and never reassigned here. It may be null or closed later, which is
     * why nearly every method checks isOpen before using it.
     */
    private SQLiteDatabase mDB;

    /**
     * Stores the handle as given, without opening or checking it. A null handle is accepted, and
     * later calls then return early with their empty result.
     */
    public GrpMsgTable(SQLiteDatabase db) {
        mDB = db;
    }

    /**
     * Required by DBService.ITable. The body is empty, so no rows are removed and no state is
     * reset here.
     */
    @Override
    public void clear() {
    }

    /**
     * Rewrites three status values across the whole table: msgStatus 3 becomes 4, fileStatus 12
     * becomes 13, and fileStatus 2 becomes 3. No new value equals the source value of another
     * update on the same column, so the order of the three statements does not change the result.
     * They run without a transaction. If a later update throws, the earlier ones stay applied, and
     * the catch only logs.
     */
    public synchronized void adjustStatus() {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 4);
            mDB.update("grp_msg_info", values, "msgStatus=?",
                    new String[]{Integer.toString(3)});

            ContentValues values1 = new ContentValues();
            values1.put("fileStatus", 13);
            mDB.update("grp_msg_info", values1, "fileStatus=?",
                    new String[]{Integer.toString(12)});

            ContentValues values2 = new ContentValues();
            values2.put("fileStatus", 3);
            mDB.update("grp_msg_info", values2, "fileStatus=?",
                    new String[]{Integer.toString(2)});

            IMLog.log("DBService.GrpMsgTable.adjustStatus");
        } catch (Exception ex) {
            IMLog.error("DBService.GrpMsgTable.adjustStatus, ex=" + ex.getMessage());
        }
    }

    /**
     * Deletes every row of session msgInfo.slId whose sstamp is strictly below msgInfo.sstamp.
     * With sstamp 1000, a row at 999 is deleted, while the reference row and any row stamped 1000
     * are kept. The arguments are built inside the try, so a null msgInfo gives a
     * NullPointerException that is printed and logged, and the table is left unchanged.
     */
    public synchronized void clearGrpMsgsBefore(MsgInfo msgInfo) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.clearGrpMsgsBefore, mDB is null or is not open");
            return;
        }

        try {
            mDB.delete("grp_msg_info", "slId=? and sstamp<?",
                    new String[]{Long.toString(msgInfo.slId), Long.toString(msgInfo.sstamp)});
        } catch (Exception ex) {
            ex.printStackTrace();
            IMLog.error("MsgInfoTable.clearGrpMsgsBefore, ex=" + ex.toString());
        }
    }

    /**
     * Inserts or updates one group message keyed by msgUuid. Returns 1 when the write
     * succeeded, and 2 when the database is unavailable or the write failed.
     */
    public synchronized int addGrpMsg(MsgInfo msgInfo) {
        // Starts at ADD_FAILED and only becomes ADD_SUCCESS after a write goes through, so every
        // early return or caught exception reports failure.
        int result = DBConst.ADD_FAILED;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addGrpMsg, mDB is null or is not open");
            return result;
        }

        boolean isExists = false;
        // This existence check by msgUuid decides between a full insert and a partial update. It
        // is outside both try blocks, so an exception from query reaches the caller instead of
        // being logged. A null msgUuid also throws here, because Android refuses null bind
        // arguments with IllegalArgumentException.
        Cursor cursor = mDB.query("grp_msg_info", null, "msgUuid=?", new String[]
                {msgInfo.msgUuid}, null, null, null);
        if (cursor == null) {
            IMLog.error("DBService.getGrpMsgFromDB, cursor == null for table msg_info");
        } else {
            // Only whether a row exists is used. Its contents are ignored, and the cursor is
            // closed right after.
            isExists = (cursor.getCount() > 0);
        }
        if (cursor != null) {
            cursor.close();
        }

        if (!isExists) {
            //不存在,插入
            ContentValues values = new ContentValues();
            // The insert path writes every column. peerAppid is fixed at 1 instead of being taken
            // from msgInfo. getGrpMsgs and updateSessionRead2 filter on peerAppid=1, so a row
            // stored with another value would not be found by them.
            values.put("peerAppid", (short) 1);
            values.put("slId", msgInfo.slId);
            values.put("type", msgInfo.msgtype);
            values.put("msgid", msgInfo.msgId);
            values.put("sender", msgInfo.sender);
            values.put("recver", msgInfo.recver);
            values.put("sstamp", msgInfo.sstamp);
            values.put("dir", msgInfo.dir);
            values.put("msgStatus", msgInfo.msgStatus);
            values.put("fileStatus", msgInfo.fileStatus);
            values.put("fromName", msgInfo.fromName);
            values.put("groupName", msgInfo.groupName);
            values.put("msgUuid", msgInfo.msgUuid);
            values.put("content", msgInfo.content);
            values.put("content_reserve1", msgInfo.content_reserve1);
            values.put("content_reserve2", msgInfo.content_reserve2);
            values.put("content_reserve3", msgInfo.content_reserve3);
            values.put("reserve_string1", msgInfo.reserve_string1);
            values.put("reserve_string2", msgInfo.reserve_string2);
            values.put("reserve_string3", msgInfo.reserve_string3);
            values.put("reserve64_1", msgInfo.reserve64_1);
            values.put("reserve64_2", msgInfo.reserve64_2);
            values.put("reserve64_3", msgInfo.reserve64_3);
            values.put("reserve64_4", msgInfo.reserve64_4);
            values.put("reserve64_5", msgInfo.reserve64_5);
            values.put("reserve32_1", msgInfo.reserve32_1);
            values.put("reserve32_2", msgInfo.reserve32_2);
            values.put("reserve32_3", msgInfo.reserve32_3);
            values.put("reserve32_4", msgInfo.reserve32_4);
            values.put("reserve32_5", msgInfo.reserve32_5);
            values.put("extension", msgInfo.extension);
            values.put("extension1", msgInfo.extension1);
            values.put("extension2", msgInfo.extension2);
            values.put("extension3", msgInfo.extension3);
            values.put("subDict", msgInfo.subDict);
            values.put("status_v", msgInfo.status_v);

            try {
                // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
                // so this comparison is what detects failure. The catch handles the exceptions
                // insert does let through.
                if (mDB.insert("grp_msg_info", null, values) != -1) {
                    result = DBConst.ADD_SUCCESS;
                }
            } catch (Exception ex) {
                IMLog.error("DBService.addGrpMsg, e=" + ex.getMessage());
            }
        } else {
            //存在,更新
            ContentValues values = new ContentValues();
            // The update path writes only the columns whose bit is set in msgInfo.flag; other
            // columns keep their stored values. For example, flag = 2 | 8 = 10 updates msgStatus
            // and content and nothing else. slId, type, sender, recver, dir, fromName, groupName,
            // peerAppid, reserve64_2 to reserve64_5 and reserve32_5 have no bit and are only
            // written by the insert.
            if ((msgInfo.flag & 1) != 0) {
                values.put("msgid", msgInfo.msgId);
            }
            if ((msgInfo.flag & 2) != 0) {
                values.put("msgStatus", msgInfo.msgStatus);
            }
            if ((msgInfo.flag & 4) != 0) {
                values.put("fileStatus", msgInfo.fileStatus);
            }
            if ((msgInfo.flag & 8) != 0) {
                values.put("content", msgInfo.content);
            }
            if ((msgInfo.flag & 16) != 0) {
                values.put("content_reserve1", msgInfo.content_reserve1);
            }
            if ((msgInfo.flag & 32) != 0) {
                values.put("content_reserve2", msgInfo.content_reserve2);
            }
            if ((msgInfo.flag & 64) != 0) {
                values.put("content_reserve3", msgInfo.content_reserve3);
            }
            if ((msgInfo.flag & 128) != 0) {
                values.put("reserve_string1", msgInfo.reserve_string1);
            }
            if ((msgInfo.flag & 256) != 0) {
                values.put("reserve_string2", msgInfo.reserve_string2);
            }
            if ((msgInfo.flag & 512) != 0) {
                values.put("reserve_string3", msgInfo.reserve_string3);
            }
            if ((msgInfo.flag & 1024) != 0) {
                values.put("reserve32_1", msgInfo.reserve32_1);
            }
            if ((msgInfo.flag & 2048) != 0) {
                values.put("reserve32_2", msgInfo.reserve32_2);
            }
            if ((msgInfo.flag & 4096) != 0) {
                values.put("reserve32_3", msgInfo.reserve32_3);
            }
            if ((msgInfo.flag & 8192) != 0) {
                values.put("reserve32_4", msgInfo.reserve32_4);
            }
            if ((msgInfo.flag & 16384) != 0) {
                values.put("reserve64_1", msgInfo.reserve64_1);
            }
            if ((msgInfo.flag & 32768) != 0) {
                values.put("sstamp", msgInfo.sstamp);
            }
            if ((msgInfo.flag & 65536) != 0) {
                values.put("extension", msgInfo.extension);
            }
            if ((msgInfo.flag & 131072) != 0) {
                values.put("extension1", msgInfo.extension1);
            }
            if ((msgInfo.flag & 262144) != 0) {
                values.put("extension2", msgInfo.extension2);
            }
            if ((msgInfo.flag & 524288) != 0) {
                values.put("extension3", msgInfo.extension3);
            }
            // The bits are not in ascending order here: 2097152 selects subDict and the lower bit
            // 1048576 selects status_v.
            if ((msgInfo.flag & 2097152) != 0) {
                values.put("subDict", msgInfo.subDict);
            }
            if ((msgInfo.flag & 1048576) != 0) {
                values.put("status_v", msgInfo.status_v);
            }

            try {
                // If no checked bit is set, values is empty, and Android's update throws
                // IllegalArgumentException for empty values; the catch then leaves result at
                // ADD_FAILED. Otherwise success is reported whatever row count update returns,
                // even zero.
                mDB.update("grp_msg_info", values, "msgUuid=?", new String[]{msgInfo.msgUuid});
                result = DBConst.ADD_SUCCESS;
            } catch (Exception e) {
                IMLog.error("DBService.addGrpMsg, ex=" + e.getMessage());
            }
        }

        return result;
    }

    /**
     * Passes each message to addGrpMsg in turn, so each one gets the same
     * lookup-then-insert-or-update handling as its own statement, not one shared transaction.
     * Calling the synchronized addGrpMsg re-enters the lock already held here, which Java monitors
     * allow. Rows keep each message's own slId. The returned code comes from the last message
     * only: if the first of three fails and the last succeeds, the result is ADD_SUCCESS.
     */
    public synchronized int addGrpMsgs(long sessionId, ArrayList<MsgInfo> msgs) {
        int result = DBConst.ADD_FAILED;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addGrpMsgs, mDB is null or is not open");
            return result;
        }

        // A null or empty list is rejected before any write and reported with the same ADD_FAILED
        // code as a closed database.
        if (msgs == null || msgs.isEmpty()) {
            IMLog.error("DBService.addGrpMsgs, msgs is empty");
            return result;
        }

        long startTime = System.currentTimeMillis();
        result = DBConst.ADD_SUCCESS;
        for (MsgInfo msgInfo : msgs) {
            result = addGrpMsg(msgInfo);
        }

        // The elapsed time covers every per-message lookup and write in the loop.
        IMLog.log("DBService.addGrpMsgs, use time=" + (System.currentTimeMillis() - startTime) + ", msgs.size=" + msgs.size());

        return result;
    }


    /**
     * Bulk-inserts full rows inside one transaction. It skips the msgUuid lookup that addGrpMsg
     * does, so each element becomes an insert whatever is already stored. insert returns -1 for a
     * failed row instead of throwing, and that value is not checked, so one failed row does not
     * stop the others from committing. Only an exception thrown out of the loop skips
     * setTransactionSuccessful; endTransaction then rolls back the whole batch. Failures appear
     * only in the log.
     */
    public synchronized void addGrpMsgs(List<MsgInfo> msgs) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addGrpMsgs, mDB is null or is not open");
            return;
        }

        if (msgs == null || msgs.isEmpty()) {
            IMLog.error("DBService.addGrpMsgs, msgs is empty");
            return;
        }

        long startTime = System.currentTimeMillis();
        // With one transaction for the batch, SQLite commits once at the end instead of once per
        // inserted row.
        mDB.beginTransaction();
        try {
            for (MsgInfo msgInfo : msgs) {
                ContentValues values = new ContentValues();
                // Uses the same fixed peerAppid as the single-row insert in addGrpMsg, so bulk
                // rows are found by the queries that filter on peerAppid.
                values.put("peerAppid", (short) 1);
                values.put("slId", msgInfo.slId);
                values.put("type", msgInfo.msgtype);
                values.put("msgid", msgInfo.msgId);
                values.put("sender", msgInfo.sender);
                values.put("recver", msgInfo.recver);
                values.put("sstamp", msgInfo.sstamp);
                values.put("dir", msgInfo.dir);
                values.put("msgStatus", msgInfo.msgStatus);
                values.put("fileStatus", msgInfo.fileStatus);
                values.put("fromName", msgInfo.fromName);
                values.put("groupName", msgInfo.groupName);
                values.put("msgUuid", msgInfo.msgUuid);
                values.put("content", msgInfo.content);
                values.put("content_reserve1", msgInfo.content_reserve1);
                values.put("content_reserve2", msgInfo.content_reserve2);
                values.put("content_reserve3", msgInfo.content_reserve3);
                values.put("reserve_string1", msgInfo.reserve_string1);
                values.put("reserve_string2", msgInfo.reserve_string2);
                values.put("reserve_string3", msgInfo.reserve_string3);
                values.put("reserve64_1", msgInfo.reserve64_1);
                values.put("reserve64_2", msgInfo.reserve64_2);
                values.put("reserve64_3", msgInfo.reserve64_3);
                values.put("reserve64_4", msgInfo.reserve64_4);
                values.put("reserve64_5", msgInfo.reserve64_5);
                values.put("reserve32_1", msgInfo.reserve32_1);
                values.put("reserve32_2", msgInfo.reserve32_2);
                values.put("reserve32_3", msgInfo.reserve32_3);
                values.put("reserve32_4", msgInfo.reserve32_4);
                values.put("reserve32_5", msgInfo.reserve32_5);
                values.put("extension", msgInfo.extension);
                values.put("extension1", msgInfo.extension1);
                values.put("extension2", msgInfo.extension2);
                values.put("extension3", msgInfo.extension3);
                values.put("subDict", msgInfo.subDict);
                values.put("status_v", msgInfo.status_v);

                mDB.insert("grp_msg_info", null, values);
            }

            // Reached only when every insert in the loop returned without throwing. It marks the
            // transaction for commit when endTransaction runs.
            mDB.setTransactionSuccessful();
        } catch (Exception ex) {
            IMLog.error("DBService.addGrpMsgs, ex=" + ex.toString());
        } finally {
            // endTransaction is called only while a transaction is open. It commits if
            // setTransactionSuccessful ran and rolls back otherwise.
            if (mDB.inTransaction()) {
                mDB.endTransaction();
            }
        }
        IMLog.log("DBService.addGrpMsgs, use time=" + (System.currentTimeMillis() - startTime) + ", msgs.size=" + msgs.size());
    }

    /**
     * Pages one session's messages newest first, limited to the given type values, and returns at
     * most count of them. It returns null when nothing matches or the database or type list cannot
     * be used. An sstampOffset of 0 starts from the newest row; any other value keeps only rows
     * strictly older than it, so a caller paging backwards passes the oldest sstamp it already
     * holds. The caller's msgType list is changed in place: two entries are inserted at the front,
     * plus one appended when the offset is non-zero.
     */
    public synchronized ArrayList<MsgInfo> getGrpMsgs(long sessionId, long sstampOffset, int count, ArrayList<String> msgType) {
        Cursor cursor = null;
        ArrayList<MsgInfo> msgList = null;
        // A null or empty type list is refused here, because the placeholder builder below needs
        // at least one entry to trim.
        if (mDB == null || !mDB.isOpen() || msgType == null || msgType.isEmpty()) {
            IMLog.error("DBService.loadMsgs, mDB is null");
            return msgList;
        }

        int size = msgType.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            stringBuilder.append("?,");
        }
        // Builds one placeholder per type. Three types give "?,?,?,"; removing the trailing comma
        // and wrapping in parentheses gives "(?,?,?)".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String strMsgType = "(" + stringBuilder.toString() + ")";

        // Inserting at index 0 in this order leaves "1" first, then sessionId, then the types,
        // then the optional offset. That matches peerAppid=?, slId=?, the IN list and sstamp<? in
        // the selection. With types [a, b] and offset 500, the arguments are ["1", sessionId, a,
        // b, "500"].
        msgType.add(0, Long.toString(sessionId));
        msgType.add(0, "1");

        if (sstampOffset != 0) {
            msgType.add(Long.toString(sstampOffset));
        }

        String[] sArray = msgType.toArray(new String[msgType.size()]);

        if (sstampOffset == 0) {
            // The query has no LIMIT, so every matching row is sorted by sstamp descending, and
            // readMsgs stops after count rows.
            cursor = mDB.query(
                    "grp_msg_info", null,
                    "peerAppid=? and slId=? and type in" + strMsgType,
                    sArray, null, null, "sstamp DESC");
        } else {
            // The concatenation produces "(?,?)and sstamp<?". The closing parenthesis already ends
            // the token, so SQLite parses this without a space.
            cursor = mDB.query(
                    "grp_msg_info", null,
                    "peerAppid=? and slId=? and type in" + strMsgType + "and sstamp<?",
                    sArray, null, null, "sstamp DESC");
        }

        if (cursor == null) {
            IMLog.error("DBService.loadMsgs, cursor == null for table msg_info");
        } else {
            // moveToFirst must come before readMsgs, because readMsgs reads the current row before
            // advancing. With no rows, msgList stays null instead of becoming an empty list.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                msgList = readMsgs(cursor, count);
            }

            // The cursor is closed here in both the empty and non-empty cases; readMsgs leaves
            // closing to its caller.
            cursor.close();
        }

        return msgList;
    }

    /**
     * Loads the row with the given msgUuid. It returns null when the database is closed, nothing
     * matches, or the query could not be built. If several rows share the msgUuid, only the first
     * the cursor returns is used, in no specified order. The only caller is the synchronized
     * getGrpMsg, so this method runs under the instance lock without taking it itself.
     */
    private MsgInfo queryGrpMsg(String msgUuid) {
        Cursor cursor = null;
        MsgInfo msgInfo = null;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.getGrpMsgFromDB, mDB is null or is not open");
            return msgInfo;
        }

        try {
            // A null msgUuid makes argument binding throw IllegalArgumentException. That is caught
            // here and leads to the cursor == null branch below.
            cursor = mDB.query("grp_msg_info", null, "msgUuid=?", new String[]{msgUuid}, null, null, null);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        if (cursor == null) {
            IMLog.error("DBService.getGrpMsgFromDB, cursor == null for table msg_info");
        } else {
            // Closes the cursor and returns before moveToFirst, so no getter runs on an empty
            // cursor.
            if (cursor.getCount() == 0) {
                cursor.close();
                return msgInfo;
            }

            cursor.moveToFirst();

            cursor.getColumnIndex("peerAppid");
            // Column indexes are looked up by name, so the mapping does not depend on the table's
            // column order. A missing column yields -1, and the getter using it would throw.
            int slIdIndex = cursor.getColumnIndex("slId");
            int typeIndex = cursor.getColumnIndex("type");
            int msgidIndex = cursor.getColumnIndex("msgid");
            int senderIndex = cursor.getColumnIndex("sender");
            int recverIndex = cursor.getColumnIndex("recver");
            int sstampIndex = cursor.getColumnIndex("sstamp");
            int dirIndex = cursor.getColumnIndex("dir");
            int msgStatusIndex = cursor.getColumnIndex("msgStatus");
            int fileStatusIndex = cursor.getColumnIndex("fileStatus");
            int fromNameIndex = cursor.getColumnIndex("fromName");
            int groupNameIndex = cursor.getColumnIndex("groupName");
            int msgUuidIndex = cursor.getColumnIndex("msgUuid");
            int contentIndex = cursor.getColumnIndex("content");
            int content_reserve1Index = cursor.getColumnIndex("content_reserve1");
            int content_reserve2Index = cursor.getColumnIndex("content_reserve2");
            int content_reserve3Index = cursor.getColumnIndex("content_reserve3");
            int reserve_string1Index = cursor.getColumnIndex("reserve_string1");
            int reserve_string2Index = cursor.getColumnIndex("reserve_string2");
            int reserve_string3Index = cursor.getColumnIndex("reserve_string3");
            int reserve64_1Index = cursor.getColumnIndex("reserve64_1");
            int reserve64_2Index = cursor.getColumnIndex("reserve64_2");
            int reserve64_3Index = cursor.getColumnIndex("reserve64_3");
            int reserve64_4Index = cursor.getColumnIndex("reserve64_4");
            int reserve64_5Index = cursor.getColumnIndex("reserve64_5");
            int reserve32_1Index = cursor.getColumnIndex("reserve32_1");
            int reserve32_2Index = cursor.getColumnIndex("reserve32_2");
            int reserve32_3Index = cursor.getColumnIndex("reserve32_3");
            int reserve32_4Index = cursor.getColumnIndex("reserve32_4");
            int reserve32_5Index = cursor.getColumnIndex("reserve32_5");
            int extensionIndex = cursor.getColumnIndex("extension");
            int extension1Index = cursor.getColumnIndex("extension1");
            int extension2Index = cursor.getColumnIndex("extension2");
            int extension3Index = cursor.getColumnIndex("extension3");
            int subDictIndex = cursor.getColumnIndex("subDict");
            int statusVIndex = cursor.getColumnIndex("status_v");

            msgInfo = new MsgInfo();
            msgInfo.slId = cursor.getLong(slIdIndex);
            // category is not a table column. Every object built from this table gets the fixed
            // value 2.
            msgInfo.category = 2;
            msgInfo.msgtype = cursor.getInt(typeIndex);
            msgInfo.msgId = cursor.getLong(msgidIndex);
            msgInfo.sender = cursor.getLong(senderIndex);
            msgInfo.recver = cursor.getLong(recverIndex);
            msgInfo.sstamp = cursor.getLong(sstampIndex);
            msgInfo.dir = cursor.getInt(dirIndex);
            msgInfo.msgStatus = cursor.getInt(msgStatusIndex);
            msgInfo.fileStatus = cursor.getInt(fileStatusIndex);
            msgInfo.fromName = cursor.getString(fromNameIndex);
            msgInfo.groupName = cursor.getString(groupNameIndex);
            msgInfo.msgUuid = cursor.getString(msgUuidIndex);
            msgInfo.content = cursor.getString(contentIndex);
            msgInfo.content_reserve1 = cursor.getString(content_reserve1Index);
            msgInfo.content_reserve2 = cursor.getString(content_reserve2Index);
            msgInfo.content_reserve3 = cursor.getString(content_reserve3Index);
            msgInfo.reserve_string1 = cursor.getString(reserve_string1Index);
            msgInfo.reserve_string2 = cursor.getString(reserve_string2Index);
            msgInfo.reserve_string3 = cursor.getString(reserve_string3Index);
            msgInfo.reserve64_1 = cursor.getLong(reserve64_1Index);
            msgInfo.reserve64_2 = cursor.getLong(reserve64_2Index);
            msgInfo.reserve64_3 = cursor.getLong(reserve64_3Index);
            msgInfo.reserve64_4 = cursor.getLong(reserve64_4Index);
            msgInfo.reserve64_5 = cursor.getLong(reserve64_5Index);
            msgInfo.reserve32_1 = cursor.getInt(reserve32_1Index);
            msgInfo.reserve32_2 = cursor.getInt(reserve32_2Index);
            msgInfo.reserve32_3 = cursor.getInt(reserve32_3Index);
            msgInfo.reserve32_4 = cursor.getInt(reserve32_4Index);
            msgInfo.reserve32_5 = cursor.getInt(reserve32_5Index);
            msgInfo.extension = cursor.getString(extensionIndex);
            msgInfo.extension1 = cursor.getString(extension1Index);
            msgInfo.extension2 = cursor.getString(extension2Index);
            msgInfo.extension3 = cursor.getString(extension3Index);
            msgInfo.subDict = cursor.getString(subDictIndex);
            msgInfo.status_v = cursor.getInt(statusVIndex);

            if (cursor != null) {
                cursor.close();
            }
        }

        return msgInfo;
    }

    /**
     * Copies up to count rows, starting at the cursor's current row. The caller must already have
     * called moveToFirst on a non-empty cursor. Each pass reads the current row and then advances,
     * and the loop ends after count rows or when moveToNext finds no more rows. With count 20 and
     * 7 matching rows, 7 objects come back; with count 0 or below, the list is empty. The cursor
     * is left open for the caller.
     */
    private ArrayList<MsgInfo> readMsgs(Cursor cursor, int count) {

        cursor.getColumnIndex("peerAppid");
        int slIdIndex = cursor.getColumnIndex("slId");
        int typeIndex = cursor.getColumnIndex("type");
        int msgidIndex = cursor.getColumnIndex("msgid");
        int senderIndex = cursor.getColumnIndex("sender");
        int recverIndex = cursor.getColumnIndex("recver");
        int sstampIndex = cursor.getColumnIndex("sstamp");
        int dirIndex = cursor.getColumnIndex("dir");
        int msgStatusIndex = cursor.getColumnIndex("msgStatus");
        int fileStatusIndex = cursor.getColumnIndex("fileStatus");
        int fromNameIndex = cursor.getColumnIndex("fromName");
        int groupNameIndex = cursor.getColumnIndex("groupName");
        int msgUuidIndex = cursor.getColumnIndex("msgUuid");
        int contentIndex = cursor.getColumnIndex("content");
        int content_reserve1Index = cursor.getColumnIndex("content_reserve1");
        int content_reserve2Index = cursor.getColumnIndex("content_reserve2");
        int content_reserve3Index = cursor.getColumnIndex("content_reserve3");
        int reserve_string1Index = cursor.getColumnIndex("reserve_string1");
        int reserve_string2Index = cursor.getColumnIndex("reserve_string2");
        int reserve_string3Index = cursor.getColumnIndex("reserve_string3");
        int reserve64_1Index = cursor.getColumnIndex("reserve64_1");
        int reserve64_2Index = cursor.getColumnIndex("reserve64_2");
        int reserve64_3Index = cursor.getColumnIndex("reserve64_3");
        int reserve64_4Index = cursor.getColumnIndex("reserve64_4");
        int reserve64_5Index = cursor.getColumnIndex("reserve64_5");
        int reserve32_1Index = cursor.getColumnIndex("reserve32_1");
        int reserve32_2Index = cursor.getColumnIndex("reserve32_2");
        int reserve32_3Index = cursor.getColumnIndex("reserve32_3");
        int reserve32_4Index = cursor.getColumnIndex("reserve32_4");
        int reserve32_5Index = cursor.getColumnIndex("reserve32_5");
        int extensionIndex = cursor.getColumnIndex("extension");
        int extension1Index = cursor.getColumnIndex("extension1");
        int extension2Index = cursor.getColumnIndex("extension2");
        int extension3Index = cursor.getColumnIndex("extension3");
        int subDictIndex = cursor.getColumnIndex("subDict");
        int statusVIndex = cursor.getColumnIndex("status_v");

        ArrayList<MsgInfo> infoList = new ArrayList<>();
        for (int i = 0; i < count; ++i) {
            MsgInfo msgInfo = new MsgInfo();
            msgInfo.slId = cursor.getLong(slIdIndex);
            msgInfo.category = 2;
            msgInfo.msgtype = cursor.getInt(typeIndex);
            msgInfo.msgId = cursor.getLong(msgidIndex);
            msgInfo.sender = cursor.getLong(senderIndex);
            msgInfo.recver = cursor.getLong(recverIndex);
            msgInfo.sstamp = cursor.getLong(sstampIndex);
            msgInfo.dir = cursor.getInt(dirIndex);
            msgInfo.msgStatus = cursor.getInt(msgStatusIndex);
            msgInfo.fileStatus = cursor.getInt(fileStatusIndex);
            msgInfo.fromName = cursor.getString(fromNameIndex);
            msgInfo.groupName = cursor.getString(groupNameIndex);
            msgInfo.msgUuid = cursor.getString(msgUuidIndex);
            msgInfo.content = cursor.getString(contentIndex);
            msgInfo.content_reserve1 = cursor.getString(content_reserve1Index);
            msgInfo.content_reserve2 = cursor.getString(content_reserve2Index);
            msgInfo.content_reserve3 = cursor.getString(content_reserve3Index);
            msgInfo.reserve_string1 = cursor.getString(reserve_string1Index);
            msgInfo.reserve_string2 = cursor.getString(reserve_string2Index);
            msgInfo.reserve_string3 = cursor.getString(reserve_string3Index);
            msgInfo.reserve64_1 = cursor.getLong(reserve64_1Index);
            msgInfo.reserve64_2 = cursor.getLong(reserve64_2Index);
            msgInfo.reserve64_3 = cursor.getLong(reserve64_3Index);
            msgInfo.reserve64_4 = cursor.getLong(reserve64_4Index);
            msgInfo.reserve64_5 = cursor.getLong(reserve64_5Index);
            msgInfo.reserve32_1 = cursor.getInt(reserve32_1Index);
            msgInfo.reserve32_2 = cursor.getInt(reserve32_2Index);
            msgInfo.reserve32_3 = cursor.getInt(reserve32_3Index);
            msgInfo.reserve32_4 = cursor.getInt(reserve32_4Index);
            msgInfo.reserve32_5 = cursor.getInt(reserve32_5Index);
            msgInfo.extension = cursor.getString(extensionIndex);
            msgInfo.extension1 = cursor.getString(extension1Index);
            msgInfo.extension2 = cursor.getString(extension2Index);
            msgInfo.extension3 = cursor.getString(extension3Index);
            msgInfo.subDict = cursor.getString(subDictIndex);
            msgInfo.status_v = cursor.getInt(statusVIndex);

            infoList.add(msgInfo);

            if (!cursor.moveToNext()) {
                break;
            }
        }

        return infoList;
    }

    /**
     * Sorts the given list in place by sstamp, newest first, and returns the same list object, or
     * a new empty list when given null. The comparator returns 1 when the first stamp is smaller,
     * so stamps [5, 9, 7] end as [9, 7, 5]. Equal stamps compare as 0, and Collections.sort is
     * stable, so ties keep their input order. It neither reads the database nor takes a lock.
     */
    public ArrayList<MsgInfo> msgInfoSort(ArrayList<MsgInfo> msgs) {
        ArrayList<MsgInfo> msgList = msgs;
        if (msgList == null) {
            msgList = new ArrayList<>();
        }

        Collections.sort(msgList, new Comparator() {
            public int compare(Object o, Object n) {
                return ((MsgInfo) o).sstamp < ((MsgInfo) n).sstamp ? 1 : ((((MsgInfo) o).sstamp == ((MsgInfo) n).sstamp) ? 0 : -1);
            }
        });

        return msgList;
    }

    /**
     * Returns the smallest sstamp stored for the session, or 0 when the database is closed or the
     * cursor is null. An aggregate query without GROUP BY returns one row even when no row
     * matches, and MIN is then NULL.
     */
    public synchronized long getOldestStamp(long sessionId) {
        long result = 0L;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.getOldestStamp, mDB is null or is not open");
            return result;
        }

        // The alias "stamp" on MIN(sstamp) lets the value be fetched by that column name below.
        Cursor cursor = mDB.query("grp_msg_info", new String[]{"MIN(sstamp) stamp"}, "slId=?",
                new String[]{Long.toString(sessionId)}, null, null, null);
        if (cursor == null) {
            IMLog.error("DBService.getOldestStamp, cursor == null for table msg_info");
        } else if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            int stampIndex = cursor.getColumnIndex("stamp");
            result = cursor.getLong(stampIndex);

            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * The body is empty: no rows are read or removed for any sessionId.
     */
    public synchronized void reduceCache(long sessionId) {
    }

    /**
     * Public entry point for queryGrpMsg. The synchronized modifier here supplies the lock that
     * the private helper runs under.
     */
    public synchronized MsgInfo getGrpMsg(String msgUuid) {
        return queryGrpMsg(msgUuid);
    }

    /**
     * Returns the newest message of group gid by sstamp, among the seven type values bound below.
     * It returns null if none exists or the database is closed. Rows of other types, including
     * type 45 set by revokeGrpMsgByMsgId, are never returned even if newer. The query has no
     * LIMIT, so all matches are sorted and only the first is read. Unlike the other readers, it
     * does not copy groupName.
     */
    public synchronized MsgInfo getLatestGrpMsg(long gid) {
        MsgInfo msgInfo = null;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.getLatestGrpMsg, mDB is null or is not open");
            return msgInfo;
        }

        // Binding order is gid for slId=?, then the seven types for the IN list. Adding a type
        // needs both a new value and a new placeholder.
        Cursor cursor = mDB.query("grp_msg_info", null,
                "slId=? and type in (?,?,?,?,?,?,?)",
                new String[]{Long.toString(gid),
                        Integer.toString(1),
                        Integer.toString(14),
                        Integer.toString(27),
                        Integer.toString(28),
                        Integer.toString(57),
                        Integer.toString(75),
                        Integer.toString(72)
                }, null, null, "sstamp DESC");
        if (cursor == null) {
            IMLog.error("DBService.getLatestGrpMsg, cursor == null for table msg_info");
        } else {
            if (cursor.getCount() == 0) {
                cursor.close();
                return msgInfo;
            }

            cursor.moveToFirst();

            int slIdIndex = cursor.getColumnIndex("slId");
            int typeIndex = cursor.getColumnIndex("type");
            int msgidIndex = cursor.getColumnIndex("msgid");
            int senderIndex = cursor.getColumnIndex("sender");
            int recverIndex = cursor.getColumnIndex("recver");
            int sstampIndex = cursor.getColumnIndex("sstamp");
            int dirIndex = cursor.getColumnIndex("dir");
            int msgStatusIndex = cursor.getColumnIndex("msgStatus");
            int fileStatusIndex = cursor.getColumnIndex("fileStatus");
            int fromNameIndex = cursor.getColumnIndex("fromName");
            int msgUuidIndex = cursor.getColumnIndex("msgUuid");
            int contentIndex = cursor.getColumnIndex("content");
            int content_reserve1Index = cursor.getColumnIndex("content_reserve1");
            int content_reserve2Index = cursor.getColumnIndex("content_reserve2");
            int content_reserve3Index = cursor.getColumnIndex("content_reserve3");
            int reserve_string1Index = cursor.getColumnIndex("reserve_string1");
            int reserve_string2Index = cursor.getColumnIndex("reserve_string2");
            int reserve_string3Index = cursor.getColumnIndex("reserve_string3");
            int reserve64_1Index = cursor.getColumnIndex("reserve64_1");
            int reserve64_2Index = cursor.getColumnIndex("reserve64_2");
            int reserve64_3Index = cursor.getColumnIndex("reserve64_3");
            int reserve64_4Index = cursor.getColumnIndex("reserve64_4");
            int reserve64_5Index = cursor.getColumnIndex("reserve64_5");
            int reserve32_1Index = cursor.getColumnIndex("reserve32_1");
            int reserve32_2Index = cursor.getColumnIndex("reserve32_2");
            int reserve32_3Index = cursor.getColumnIndex("reserve32_3");
            int reserve32_4Index = cursor.getColumnIndex("reserve32_4");
            int reserve32_5Index = cursor.getColumnIndex("reserve32_5");
            int extensionIndex = cursor.getColumnIndex("extension");
            int extension1Index = cursor.getColumnIndex("extension1");
            int extension2Index = cursor.getColumnIndex("extension2");
            int extension3Index = cursor.getColumnIndex("extension3");
            int status_vIndex = cursor.getColumnIndex("status_v");
            int subDictIndex = cursor.getColumnIndex("subDict");

            msgInfo = new MsgInfo();
            msgInfo.slId = cursor.getLong(slIdIndex);
            msgInfo.category = 2;
            msgInfo.msgtype = cursor.getInt(typeIndex);
            msgInfo.msgId = cursor.getLong(msgidIndex);
            msgInfo.sender = cursor.getLong(senderIndex);
            msgInfo.recver = cursor.getLong(recverIndex);
            msgInfo.sstamp = cursor.getLong(sstampIndex);
            msgInfo.dir = cursor.getInt(dirIndex);
            msgInfo.msgStatus = cursor.getInt(msgStatusIndex);
            msgInfo.fileStatus = cursor.getInt(fileStatusIndex);
            msgInfo.fromName = cursor.getString(fromNameIndex);
            msgInfo.msgUuid = cursor.getString(msgUuidIndex);
            msgInfo.content = cursor.getString(contentIndex);
            msgInfo.content_reserve1 = cursor.getString(content_reserve1Index);
            msgInfo.content_reserve2 = cursor.getString(content_reserve2Index);
            msgInfo.content_reserve3 = cursor.getString(content_reserve3Index);
            msgInfo.reserve_string1 = cursor.getString(reserve_string1Index);
            msgInfo.reserve_string2 = cursor.getString(reserve_string2Index);
            msgInfo.reserve_string3 = cursor.getString(reserve_string3Index);
            msgInfo.reserve64_1 = cursor.getLong(reserve64_1Index);
            msgInfo.reserve64_2 = cursor.getLong(reserve64_2Index);
            msgInfo.reserve64_3 = cursor.getLong(reserve64_3Index);
            msgInfo.reserve64_4 = cursor.getLong(reserve64_4Index);
            msgInfo.reserve64_5 = cursor.getLong(reserve64_5Index);
            msgInfo.reserve32_1 = cursor.getInt(reserve32_1Index);
            msgInfo.reserve32_2 = cursor.getInt(reserve32_2Index);
            msgInfo.reserve32_3 = cursor.getInt(reserve32_3Index);
            msgInfo.reserve32_4 = cursor.getInt(reserve32_4Index);
            msgInfo.reserve32_5 = cursor.getInt(reserve32_5Index);
            msgInfo.extension = cursor.getString(extensionIndex);
            msgInfo.extension1 = cursor.getString(extension1Index);
            msgInfo.extension2 = cursor.getString(extension2Index);
            msgInfo.extension3 = cursor.getString(extension3Index);
            msgInfo.status_v = cursor.getInt(status_vIndex);
            msgInfo.subDict = cursor.getString(subDictIndex);

            if (cursor != null) {
                cursor.close();
            }
        }
        return msgInfo;
    }

    /**
     * Searches text in one session when sid > 0, or in all sessions otherwise, and returns matches
     * newest first. It returns an empty list, never null, when content is empty, the database is
     * closed or nothing matches. The searched column depends on type: types 1 and 12 match
     * content, types 5, 6 and 8 match content_reserve1, and no other type is returned. The
     * statement is built as text instead of with bound arguments, and this method takes no lock.
     */
    public List<MsgInfo> search(String content, long sid) {
        List<MsgInfo> list = new ArrayList<MsgInfo>();
        if (TextUtils.isEmpty(content)) {
            return list;
        }

        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.GrpMsgTable.search, mDB is null or is not open");
            return list;
        }

        // Doubles each single quote, as SQL string literals require, so the search text stays
        // inside the quoted pattern; input it's becomes '%it''s%'. The % signs on both sides make
        // it a substring match, and SQLite's LIKE ignores case only for ASCII letters by default.
        content = content.replace("'", "''");
        String val = "'%" + content + "%'";
        String sql;
        if (sid > 0) {
            // sid is a long, so concatenating it adds only digits. The type conditions have their
            // own parentheses so that the slId test applies to the whole OR group; without them it
            // would bind only to the first type condition.
            sql = "SELECT * FROM grp_msg_info where (slId=" + sid + ") AND (" + "(type=1 AND content LIKE " + val + ")" +
                    " OR (type=5 AND content_reserve1 LIKE " + val + " )" +
                    " OR (type=6 AND content_reserve1 LIKE " + val + ")" +
                    " OR (type=8 AND content_reserve1 LIKE " + val + ")" +
                    " OR (type=12 AND content LIKE " + val + ")" +
                    " ) ORDER BY sstamp DESC";
        } else {
            // Without the session filter the OR chain stands alone, so no outer parentheses are
            // needed.
            sql = "SELECT * FROM grp_msg_info where " + "(type=1 AND content LIKE " + val + ")" +
                    " OR (type=5 AND content_reserve1 LIKE " + val + " )" +
                    " OR (type=6 AND content_reserve1 LIKE " + val + ")" +
                    " OR (type=8 AND content_reserve1 LIKE " + val + ")" +
                    " OR (type=12 AND content LIKE " + val + ")" +
                    " ORDER BY sstamp DESC";
        }

        // rawQuery gets no bind arguments, because every value is already in the sql string.
        Cursor cursor = mDB.rawQuery(sql, null);

        if (cursor == null) {
            IMLog.error("DBService.GrpMsgTable.search, cursor == null for table msg_info");
        } else {
            if (cursor.getCount() == 0) {
                cursor.close();
                return list;
            }

            cursor.moveToFirst();

            // readMsgsInto reads the current row before advancing, so the count check and
            // moveToFirst above must stay ahead of this call.
            readMsgsInto(list, cursor);

            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Finds the rows of session slId with type 32 whose reserve_string2 equals redId exactly, in
     * no specified order. It returns an empty list when none exist or the database is closed.
     * redId is bound as an argument, unlike the LIKE text in search. A null redId makes binding
     * throw IllegalArgumentException, which is not caught here.
     */
    public List<MsgInfo> searchOpenRed(long slId, String redId) {
        List<MsgInfo> list = new ArrayList<MsgInfo>();

        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.search, mDB is null or is not open");
            return list;
        }

        Cursor cursor = mDB.query("grp_msg_info", null,
                "slId=? and type =? and reserve_string2 =?",
                new String[]{String.valueOf(slId), String.valueOf(32), redId}, null, null, null);
        if (cursor == null) {
            IMLog.error("DBService.search, cursor == null for table msg_info");
        } else {
            if (cursor.getCount() == 0) {
                cursor.close();
                return list;
            }
            cursor.moveToFirst();
            readMsgsInto(list, cursor);
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Appends one MsgInfo per row to list, starting at the current row and reading to the end with
     * no count limit. Because it uses do-while, the cursor must already sit on a valid row; on an
     * empty cursor the first getter would throw. Callers in this file check getCount and call
     * moveToFirst before calling it, and they close the cursor afterwards.
     */
    private void readMsgsInto(List<MsgInfo> list, Cursor cursor) {
        int slIdIndex = cursor.getColumnIndex("slId");
        int typeIndex = cursor.getColumnIndex("type");
        int msgidIndex = cursor.getColumnIndex("msgid");
        int senderIndex = cursor.getColumnIndex("sender");
        int recverIndex = cursor.getColumnIndex("recver");
        int sstampIndex = cursor.getColumnIndex("sstamp");
        int dirIndex = cursor.getColumnIndex("dir");
        int msgStatusIndex = cursor.getColumnIndex("msgStatus");
        int fileStatusIndex = cursor.getColumnIndex("fileStatus");
        int fromNameIndex = cursor.getColumnIndex("fromName");
        int groupNameIndex = cursor.getColumnIndex("groupName");
        int msgUuidIndex = cursor.getColumnIndex("msgUuid");
        int contentIndex = cursor.getColumnIndex("content");
        int content_reserve1Index = cursor.getColumnIndex("content_reserve1");
        int content_reserve2Index = cursor.getColumnIndex("content_reserve2");
        int content_reserve3Index = cursor.getColumnIndex("content_reserve3");
        int reserve_string1Index = cursor.getColumnIndex("reserve_string1");
        int reserve_string2Index = cursor.getColumnIndex("reserve_string2");
        int reserve_string3Index = cursor.getColumnIndex("reserve_string3");
        int reserve64_1Index = cursor.getColumnIndex("reserve64_1");
        int reserve64_2Index = cursor.getColumnIndex("reserve64_2");
        int reserve64_3Index = cursor.getColumnIndex("reserve64_3");
        int reserve64_4Index = cursor.getColumnIndex("reserve64_4");
        int reserve64_5Index = cursor.getColumnIndex("reserve64_5");
        int reserve32_1Index = cursor.getColumnIndex("reserve32_1");
        int reserve32_2Index = cursor.getColumnIndex("reserve32_2");
        int reserve32_3Index = cursor.getColumnIndex("reserve32_3");
        int reserve32_4Index = cursor.getColumnIndex("reserve32_4");
        int reserve32_5Index = cursor.getColumnIndex("reserve32_5");
        int extensionIndex = cursor.getColumnIndex("extension");
        int extension1Index = cursor.getColumnIndex("extension1");
        int extension2Index = cursor.getColumnIndex("extension2");
        int extension3Index = cursor.getColumnIndex("extension3");
        int status_vIndex = cursor.getColumnIndex("status_v");
        int subDictIndex = cursor.getColumnIndex("subDict");

        do {
            MsgInfo msgInfo = new MsgInfo();
            msgInfo.slId = cursor.getLong(slIdIndex);
            msgInfo.category = 2;
            msgInfo.msgtype = cursor.getInt(typeIndex);
            msgInfo.msgId = cursor.getLong(msgidIndex);
            msgInfo.sender = cursor.getLong(senderIndex);
            msgInfo.recver = cursor.getLong(recverIndex);
            msgInfo.sstamp = cursor.getLong(sstampIndex);
            msgInfo.dir = cursor.getInt(dirIndex);
            msgInfo.msgStatus = cursor.getInt(msgStatusIndex);
            msgInfo.fileStatus = cursor.getInt(fileStatusIndex);
            msgInfo.fromName = cursor.getString(fromNameIndex);
            msgInfo.groupName = cursor.getString(groupNameIndex);
            msgInfo.msgUuid = cursor.getString(msgUuidIndex);
            msgInfo.content = cursor.getString(contentIndex);
            msgInfo.content_reserve1 = cursor.getString(content_reserve1Index);
            msgInfo.content_reserve2 = cursor.getString(content_reserve2Index);
            msgInfo.content_reserve3 = cursor.getString(content_reserve3Index);
            msgInfo.reserve_string1 = cursor.getString(reserve_string1Index);
            msgInfo.reserve_string2 = cursor.getString(reserve_string2Index);
            msgInfo.reserve_string3 = cursor.getString(reserve_string3Index);
            msgInfo.reserve64_1 = cursor.getLong(reserve64_1Index);
            msgInfo.reserve64_2 = cursor.getLong(reserve64_2Index);
            msgInfo.reserve64_3 = cursor.getLong(reserve64_3Index);
            msgInfo.reserve64_4 = cursor.getLong(reserve64_4Index);
            msgInfo.reserve64_5 = cursor.getLong(reserve64_5Index);
            msgInfo.reserve32_1 = cursor.getInt(reserve32_1Index);
            msgInfo.reserve32_2 = cursor.getInt(reserve32_2Index);
            msgInfo.reserve32_3 = cursor.getInt(reserve32_3Index);
            msgInfo.reserve32_4 = cursor.getInt(reserve32_4Index);
            msgInfo.reserve32_5 = cursor.getInt(reserve32_5Index);
            msgInfo.extension = cursor.getString(extensionIndex);
            msgInfo.extension1 = cursor.getString(extension1Index);
            msgInfo.extension2 = cursor.getString(extension2Index);
            msgInfo.extension3 = cursor.getString(extension3Index);
            msgInfo.status_v = cursor.getInt(status_vIndex);
            msgInfo.subDict = cursor.getString(subDictIndex);

            list.add(msgInfo);
        } while (cursor.moveToNext());
    }


    /**
     * Returns one session's messages with sstamp in an inclusive range, newest first, at most
     * limit rows. A bound of 0 or below counts as open: starttime <= 0 keeps sstamp <= endtime,
     * endtime <= 0 keeps sstamp >= starttime, and both <= 0 returns an empty list without
     * querying. The empty result differs by path: a closed database or no bounds give an empty
     * list, while a null cursor or zero rows give null. For example, starttime 0, endtime 5000 and
     * limit 20 return the 20 newest rows at or before 5000.
     */
    @Deprecated
    public synchronized List<MsgInfo> getGrpMsgs(long sessionId, long starttime, long endtime, int limit) {
        List<MsgInfo> list = new ArrayList<>();
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService getGrpMsgs, mDB is null or is not open");
            return list;
        }
        if (starttime <= 0L && endtime <= 0L) {
            return list;
        }

        Cursor cursor;
        if (starttime <= 0L) {
            // limit is passed as text for the LIMIT clause, and SQLite treats a negative LIMIT as
            // no limit.
            cursor = mDB.query("grp_msg_info", null,
                    "slId=? AND sstamp<=?",
                    new String[]{String.valueOf(sessionId), String.valueOf(endtime)},
                    null, null, "sstamp DESC", String.valueOf(limit));
        } else if (endtime <= 0L) {
            cursor = mDB.query("grp_msg_info", null,
                    "slId=? AND sstamp>=?",
                    new String[]{String.valueOf(sessionId), String.valueOf(starttime)},
                    null, null, "sstamp DESC", String.valueOf(limit));
        } else {
            cursor = mDB.query("grp_msg_info", null,
                    "slId=? AND sstamp>=? AND sstamp<=?",
                    new String[]{String.valueOf(sessionId), String.valueOf(starttime), String.valueOf(endtime)},
                    null, null, "sstamp DESC", String.valueOf(limit));
        }

        if (cursor == null) {
            IMLog.error("DBService getGrpMsgs, cursor == null for table msg_info");
            return null;
        } else {
            // The count is taken after the LIMIT is applied, so with a positive limit it is never
            // larger than limit.
            int count = cursor.getCount();
            IMLog.log("DBService getGrpMsgs, count=" + count);
            if (count == 0) {
                cursor.close();
                return null;
            }

            cursor.moveToFirst();
            int peerAppidIndex = cursor.getColumnIndex("peerAppid");
            int slIdIndex = cursor.getColumnIndex("slId");
            int typeIndex = cursor.getColumnIndex("type");
            int msgidIndex = cursor.getColumnIndex("msgid");
            int senderIndex = cursor.getColumnIndex("sender");
            int recverIndex = cursor.getColumnIndex("recver");
            int sstampIndex = cursor.getColumnIndex("sstamp");
            int dirIndex = cursor.getColumnIndex("dir");
            int msgStatusIndex = cursor.getColumnIndex("msgStatus");
            int fileStatusIndex = cursor.getColumnIndex("fileStatus");
            int fromNameIndex = cursor.getColumnIndex("fromName");
            int groupNameIndex = cursor.getColumnIndex("groupName");
            int msgUuidIndex = cursor.getColumnIndex("msgUuid");
            int contentIndex = cursor.getColumnIndex("content");
            int content_reserve1Index = cursor.getColumnIndex("content_reserve1");
            int content_reserve2Index = cursor.getColumnIndex("content_reserve2");
            int content_reserve3Index = cursor.getColumnIndex("content_reserve3");
            int reserve_string1Index = cursor.getColumnIndex("reserve_string1");
            int reserve_string2Index = cursor.getColumnIndex("reserve_string2");
            int reserve_string3Index = cursor.getColumnIndex("reserve_string3");
            int reserve64_1Index = cursor.getColumnIndex("reserve64_1");
            int reserve64_2Index = cursor.getColumnIndex("reserve64_2");
            int reserve64_3Index = cursor.getColumnIndex("reserve64_3");
            int reserve64_4Index = cursor.getColumnIndex("reserve64_4");
            int reserve64_5Index = cursor.getColumnIndex("reserve64_5");
            int reserve32_1Index = cursor.getColumnIndex("reserve32_1");
            int reserve32_2Index = cursor.getColumnIndex("reserve32_2");
            int reserve32_3Index = cursor.getColumnIndex("reserve32_3");
            int reserve32_4Index = cursor.getColumnIndex("reserve32_4");
            int reserve32_5Index = cursor.getColumnIndex("reserve32_5");
            int extensionIndex = cursor.getColumnIndex("extension");
            int extension1Index = cursor.getColumnIndex("extension1");
            int extension2Index = cursor.getColumnIndex("extension2");
            int extension3Index = cursor.getColumnIndex("extension3");
            int subDictIndex = cursor.getColumnIndex("subDict");
            int status_vIndex = cursor.getColumnIndex("status_v");
            // The do-while is valid here because a zero count already returned and moveToFirst
            // placed the cursor on the first row.
            do {
                MsgInfo msgInfo = new MsgInfo();
                msgInfo.slId = cursor.getLong(slIdIndex);
                msgInfo.category = 2;
                msgInfo.msgtype = cursor.getInt(typeIndex);
                msgInfo.msgId = cursor.getLong(msgidIndex);
                msgInfo.sender = cursor.getLong(senderIndex);
                msgInfo.recver = cursor.getLong(recverIndex);
                msgInfo.sstamp = cursor.getLong(sstampIndex);
                msgInfo.dir = cursor.getInt(dirIndex);
                msgInfo.msgStatus = cursor.getInt(msgStatusIndex);
                msgInfo.fileStatus = cursor.getInt(fileStatusIndex);
                msgInfo.fromName = cursor.getString(fromNameIndex);
                msgInfo.groupName = cursor.getString(groupNameIndex);
                msgInfo.msgUuid = cursor.getString(msgUuidIndex);
                msgInfo.content = cursor.getString(contentIndex);
                msgInfo.content_reserve1 = cursor.getString(content_reserve1Index);
                msgInfo.content_reserve2 = cursor.getString(content_reserve2Index);
                msgInfo.content_reserve3 = cursor.getString(content_reserve3Index);
                msgInfo.reserve_string1 = cursor.getString(reserve_string1Index);
                msgInfo.reserve_string2 = cursor.getString(reserve_string2Index);
                msgInfo.reserve_string3 = cursor.getString(reserve_string3Index);
                msgInfo.reserve64_1 = cursor.getLong(reserve64_1Index);
                msgInfo.reserve64_2 = cursor.getLong(reserve64_2Index);
                msgInfo.reserve64_3 = cursor.getLong(reserve64_3Index);
                msgInfo.reserve64_4 = cursor.getLong(reserve64_4Index);
                msgInfo.reserve64_5 = cursor.getLong(reserve64_5Index);
                msgInfo.reserve32_1 = cursor.getInt(reserve32_1Index);
                msgInfo.reserve32_2 = cursor.getInt(reserve32_2Index);
                msgInfo.reserve32_3 = cursor.getInt(reserve32_3Index);
                msgInfo.reserve32_4 = cursor.getInt(reserve32_4Index);
                msgInfo.reserve32_5 = cursor.getInt(reserve32_5Index);
                msgInfo.extension = cursor.getString(extensionIndex);
                msgInfo.extension1 = cursor.getString(extension1Index);
                msgInfo.extension2 = cursor.getString(extension2Index);
                msgInfo.extension3 = cursor.getString(extension3Index);
                msgInfo.subDict = cursor.getString(subDictIndex);
                msgInfo.status_v = cursor.getInt(status_vIndex);

                list.add(msgInfo);
            } while (cursor.moveToNext());

            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * Deletes old rows across every session. There is no transaction and no catch, so an exception
     * from delete reaches the caller.
     */
    public synchronized void clearOldMsgs() {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService, mDB is null or is not open");
            return;
        }

        // 以当前时间往前算 90 天
        long start = System.currentTimeMillis() - 90 * 24 * 60 * 60 * 1000L;
        // The cutoff is the current time minus 90 * 24 * 60 * 60 * 1000 = 7,776,000,000 ms. The
        // int product 7,776,000 fits, and the final multiply by 1000L is done as long. Rows with
        // sstamp strictly below the cutoff are deleted, which lines up with age only when sstamp
        // uses the same milliseconds-since-epoch unit as currentTimeMillis.
        int id = mDB.delete("grp_msg_info", "sstamp<?", new String[]{Long.toString(start)});
        IMLog.log("DBService.clearOldGrpMsgs, cleared rows=" + id);
    }

    /**
     * Returns a new two-element array of zeros for any sessionId, without reading the table.
     */
    public synchronized int[] getUnread(long sessionId) {
        return new int[2];
    }

    /**
     * For one session, sets every row with msgStatus 7 to 9, whatever its type, and leaves other
     * status values alone. A closed database returns silently, and update errors are only logged.
     */
    public synchronized void updateSessionRead(long sessionId) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 9);
            mDB.update("grp_msg_info", values, "slId=? and msgStatus=?",
                    new String[]{Long.toString(sessionId), Integer.toString(7)});
        } catch (Exception ex) {
            IMLog.error("DBService.updateSessionRead, ex=" + ex.getMessage());
        }
    }

    /**
     * Works like updateSessionRead, but also filters on peerAppid 1 and on type, in two modes.
     * When video is true, session rows with msgStatus 7 and a type from MsgUtil.getVideoTypes
     * become 9. When false, type 1 rows with msgStatus 7 or 9 become 11. Only the video branch is
     * inside a try, so an update exception in the other branch reaches the caller.
     */
    public synchronized void updateSessionRead2(long sessionId, boolean video) {
        IMMsgHelper.getMsgCacheKey(sessionId);
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        if (video) {
            ArrayList<String> msgType = MsgUtil.getVideoTypes();
            int size = msgType.size();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                stringBuilder.append("?,");
            }

            // This needs at least one video type. With an empty list the builder stays empty, and
            // deleteCharAt(-1) throws StringIndexOutOfBoundsException before the try is reached.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            String strMsgType = "(" + stringBuilder.toString() + ")";

            // Inserting at index 0 in this order gives sessionId, "1", "7", then the types,
            // matching slId=?, peerAppid=?, msgStatus=? and the IN list. With types [a, b] the
            // array is [sessionId, "1", "7", a, b]. These inserts change the list object returned
            // by getVideoTypes.
            msgType.add(0, Integer.toString(7));

            msgType.add(0, "1");
            msgType.add(0, Long.toString(sessionId));

            String[] sArray = msgType.toArray(new String[msgType.size()]);


            try {
                ContentValues values = new ContentValues();
                values.put("msgStatus", 9);

                mDB.update("grp_msg_info", values,
                        "slId=? and peerAppid=? and msgStatus=? and type in" + strMsgType,
                        sArray);
            } catch (Exception ex) {
                IMLog.error("DBService.updateSessionRead, ex=" + ex.getMessage());
            }
        } else {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 11);
            // Unlike the video branch, this one accepts both 7 and 9 as the starting status and
            // goes straight to 11.
            mDB.update("grp_msg_info", values, "slId=? and peerAppid=? and msgStatus in(?,?) and type=?",
                    new String[]{Long.toString(sessionId), "1",
                            Integer.toString(7),
                            Integer.toString(9),
                            Integer.toString(1)});
        }
    }

    /**
     * Every session row with msgStatus 7 and sstamp at or below stamp becomes 9. A stamp equal to
     * a message's own sstamp includes that message, and newer rows keep status 7.
     */
    public synchronized void syncRead(long sessionId, long stamp) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 9);
            mDB.update("grp_msg_info", values, "slId=? and msgStatus=? and sstamp<=?",
                    new String[]{Long.toString(sessionId), Integer.toString(7), Long.toString(stamp)});
        } catch (Exception ex) {
            IMLog.error("DBService.updateSessionRead, ex=" + ex.getMessage());
        }
    }

    /**
     * Moves one message, chosen by msgUuid, from status 7 or 9 to 11. Rows at any other status are
     * untouched, so a second call changes nothing.
     */
    public synchronized void markSpecificMsgClicked(String msgUuid) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 11);
            mDB.update("grp_msg_info", values, "msgUuid=? and (msgStatus=? or msgStatus=?)",
                    new String[]{msgUuid, Integer.toString(9), Integer.toString(7)});
        } catch (Exception ex) {
            IMLog.error("DBService.MsgTable.markSpecificMsgClicked, ex=" + ex.getMessage());
        }
    }

    /**
     * Moves one message from status 7 to 9 only. Unlike markSpecificMsgClicked, it leaves a row
     * already at 9 unchanged.
     */
    public synchronized void markSpecificMsgRead(String msgUuid) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        try {
            ContentValues values = new ContentValues();
            values.put("msgStatus", 9);
            mDB.update("grp_msg_info", values, "msgUuid=? and (msgStatus=?)",
                    new String[]{msgUuid, Integer.toString(7)});
        } catch (Exception ex) {
            IMLog.error("DBService.MsgTable.markSpecificMsgClicked, ex=" + ex.getMessage());
        }
    }

    /**
     * Deletes every row of session slId, whatever its type or status. Errors go to IMLog.log, not
     * IMLog.error.
     */
    public synchronized void removeGrpMsg(long slId) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        try {
            mDB.delete("grp_msg_info", "slId=?", new String[]{Long.toString(slId)});
        } catch (Exception ex) {
            IMLog.log("DBService.removeGrpMsg, ex=" + ex.getMessage());
        }
    }

    /**
     * Deletes all rows with this msgUuid. A null uuid makes argument binding throw
     * IllegalArgumentException, which is caught and logged.
     */
    public synchronized void removeGrpMsgByUuid(String uuid) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }

        try {
            mDB.delete("grp_msg_info", "msgUuid=?", new String[]{uuid});
        } catch (Exception ex) {
            IMLog.log("DBService.removeGrpMsgByUuid, ex=" + ex.getMessage());
        }
    }

    // 置为type=45，记录revoke的msgid,type
    public synchronized void revokeGrpMsgByMsgId(String msgUuid, long revokeMsgId, int revokeMsgType) {
        // The row stays in the table; only type, reserve64_1 and reserve32_1 are overwritten, so
        // content and the other columns remain readable. Type 45 is outside the type lists of
        // getLatestGrpMsg and search, so a revoked message drops out of both. getGrpMsgs still
        // returns it if the caller's type list includes 45. A null or empty msgUuid returns before
        // any update.
        if (mDB == null || !mDB.isOpen() || TextUtils.isEmpty(msgUuid)) {
            return;
        }

        try {
            ContentValues updateVal = new ContentValues();
            updateVal.put("type", 45);
            updateVal.put("reserve64_1", revokeMsgId);
            updateVal.put("reserve32_1", revokeMsgType);

            mDB.update("grp_msg_info", updateVal, "msgUuid=?", new String[]{msgUuid});
        } catch (Exception e) {
            IMLog.log("DBService.removeMsgByUuid, ex=" + e.getMessage());
        }
    }
}
