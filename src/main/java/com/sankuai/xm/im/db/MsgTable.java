/*
 * Stores, reads, updates and deletes chat messages in the SQLite table msg_info, converting
 * between MsgInfo objects and rows column by column. The only shared state is the database handle
 * passed to the constructor, and almost every method runs synchronized on this instance, so their
 * reads and writes do not interleave. Writes go through toContentValues, which always stores
 * peerAppid 1. Reads map each row back through the same column names, with category always set to
 * 1. Status changes are fixed moves between msgStatus codes, and each is limited to rows already
 * in the expected source code.
 */
package com.sankuai.xm.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgTable implements DBService.ITable {
    private static final String TAG = MsgTable.class.getSimpleName();
    /**
     * Set only by the constructor. Every method checks it for null and isOpen before use, so
     * closing the database elsewhere makes each call return its default result instead of
     * throwing.
     */
    private SQLiteDatabase mDB;


    /**
     * Keeps the given handle without checking it. A null handle is accepted and turns every method
     * into an early return.
     */
    public MsgTable(SQLiteDatabase db) {
        mDB = db;
    }

    /**
     * Has an empty body, so clearing through the ITable interface leaves msg_info unchanged.
     */
    @Override
    public void clear() {
    }

    /**
     * Runs three independent updates on the whole table, not limited to any session, and with no
     * transaction. If one throws, the later ones are skipped and the earlier ones stay applied.
     */
    public synchronized void adjustStatus() {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            // Every row whose msgStatus is 3 becomes 4. The argument is passed as the string "3"
            // because selection arguments are bound as text.
            cv.put("msgStatus", 4);
            mDB.update("msg_info", cv, "msgStatus=?",
                    new String[]{Integer.toString(3)});
            ContentValues cv2 = new ContentValues();
            // The two fileStatus moves, 12 to 13 and then 2 to 3, can run in either order. Neither
            // target value is the other's source, so no row is moved twice.
            cv2.put("fileStatus", 13);
            mDB.update("msg_info", cv2, "fileStatus=?",
                    new String[]{Integer.toString(12)});
            ContentValues cv3 = new ContentValues();
            cv3.put("fileStatus", 3);
            mDB.update("msg_info", cv3, "fileStatus=?",
                    new String[]{Integer.toString(2)});
            IMLog.log("DBService.MsgTable.adjustStatus");
        } catch (Exception e) {
            IMLog.error("DBService.MsgTable.adjustStatus, ex=" + e.getMessage());
        }
    }

    /**
     * Sets msgStatus to the given value on every row with this msgUuid, whatever its current
     * status or type. A failure is written to the platform log rather than IMLog and is not
     * reported to the caller.
     */
    public synchronized void updateVideoStatus(String msgUuid, int msgStatus) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.clearMsgsBefore, mDB is null or is not open");
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("msgStatus", msgStatus);
            mDB.update("msg_info", cv, "msgUuid=?",
                    new String[]{msgUuid});
            IMLog.log("DBService.MsgTable.updateVideoStatus=" + msgStatus);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }


    /**
     * Deletes the older messages of one session: rows with info.slId, peerAppid 1 and sstamp
     * strictly below info.sstamp. The row for info itself, and any row with an equal stamp,
     * survives.
     */
    public synchronized void clearMsgsBefore(MsgInfo info) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.clearMsgsBefore, mDB is null or is not open");
            return;
        }
        try {
            // For example, with info.sstamp 5000, rows stamped 4999 or lower in that session are
            // removed and a row at 5000 is kept.
            mDB.delete(
                    "msg_info",
                    "slId=? and peerAppid=? and sstamp<?",
                    new String[]{Long.toString(info.slId),
                            Short.toString((short) 1),
                            Long.toString(info.sstamp)});
        } catch (Exception exp1) {
            exp1.printStackTrace();
            IMLog.error("MsgInfoTable.clearMsgsBefore, ex=" + exp1.toString());
        }
    }

    /**
     * Builds up to limit MsgInfo objects starting at the cursor's current row. The caller must
     * have moved the cursor onto a row first, as getMsgs does with moveToFirst after checking
     * getCount. The cursor is left open for the caller to close.
     */
    private ArrayList<MsgInfo> readMsgList(Cursor cursor, int limit) {

        int count = 0;
        ArrayList<MsgInfo> list = new ArrayList<>();

        // Column indexes are looked up once, before the loop, so each row only reads values. The
        // names must match the ones written by toContentValues.
        int cServerID = cursor.getColumnIndex("slId");
        int cMsgtype = cursor.getColumnIndex("type");
        int cMsgId = cursor.getColumnIndex("msgid");
        int cSender = cursor.getColumnIndex("sender");
        int cRecver = cursor.getColumnIndex("recver");
        int cSstamp = cursor.getColumnIndex("sstamp");
        int cDir = cursor.getColumnIndex("dir");
        int cMsgStatus = cursor.getColumnIndex("msgStatus");
        int cFileStatus = cursor.getColumnIndex("fileStatus");
        int cFromName = cursor.getColumnIndex("fromName");
        int cMsgUuid = cursor.getColumnIndex("msgUuid");
        int cContent = cursor.getColumnIndex("content");
        int cContentRes1 = cursor.getColumnIndex("content_reserve1");
        int cContentRes2 = cursor.getColumnIndex("content_reserve2");
        int cContentRes3 = cursor.getColumnIndex("content_reserve3");
        int cReserveStr1 = cursor.getColumnIndex("reserve_string1");
        int cReserveStr2 = cursor.getColumnIndex("reserve_string2");
        int cReserveStr3 = cursor.getColumnIndex("reserve_string3");
        int cReserve641 = cursor.getColumnIndex("reserve64_1");
        int cReserve642 = cursor.getColumnIndex("reserve64_2");
        int cReserve643 = cursor.getColumnIndex("reserve64_3");
        int cReserve644 = cursor.getColumnIndex("reserve64_4");
        int cReserve645 = cursor.getColumnIndex("reserve64_5");
        int cReserve321 = cursor.getColumnIndex("reserve32_1");
        int cReserve322 = cursor.getColumnIndex("reserve32_2");
        int cReserve323 = cursor.getColumnIndex("reserve32_3");
        int cReserve324 = cursor.getColumnIndex("reserve32_4");
        int cReserve325 = cursor.getColumnIndex("reserve32_5");
        int cExtension = cursor.getColumnIndex("extension");
        int cExtension1 = cursor.getColumnIndex("extension1");
        int cExtension2 = cursor.getColumnIndex("extension2");
        int cExtension3 = cursor.getColumnIndex("extension3");
        int sub_dict = cursor.getColumnIndex("subDict");
        int cStatusV = cursor.getColumnIndex("status_v");


        // read at most limit rows, stopping early at the end of the cursor
        while (count < limit) {
            // Because the first row is read before any moveToNext, a limit of 0 or less still
            // returns an empty list, as the loop body is never entered.
            MsgInfo info = new MsgInfo();
            info.slId = cursor.getLong(cServerID);
            // category is not a column of msg_info, so it is set to 1 here and is not read back
            // from the row.
            info.category = 1;
            info.msgtype = cursor.getInt(cMsgtype);
            info.msgId = cursor.getLong(cMsgId);
            info.sender = cursor.getLong(cSender);
            info.recver = cursor.getLong(cRecver);
            info.sstamp = cursor.getLong(cSstamp);
            info.dir = cursor.getInt(cDir);
            info.msgStatus = cursor.getInt(cMsgStatus);
            info.fileStatus = cursor.getInt(cFileStatus);
            info.fromName = cursor.getString(cFromName);
            info.msgUuid = cursor.getString(cMsgUuid);
            info.content = cursor.getString(cContent);
            info.content_reserve1 = cursor.getString(cContentRes1);
            info.content_reserve2 = cursor.getString(cContentRes2);
            info.content_reserve3 = cursor.getString(cContentRes3);
            info.reserve_string1 = cursor.getString(cReserveStr1);
            info.reserve_string2 = cursor.getString(cReserveStr2);
            info.reserve_string3 = cursor.getString(cReserveStr3);
            info.reserve64_1 = cursor.getLong(cReserve641);
            info.reserve64_2 = cursor.getLong(cReserve642);
            info.reserve64_3 = cursor.getLong(cReserve643);
            info.reserve64_4 = cursor.getLong(cReserve644);
            info.reserve64_5 = cursor.getLong(cReserve645);
            info.reserve32_1 = cursor.getInt(cReserve321);
            info.reserve32_2 = cursor.getInt(cReserve322);
            info.reserve32_3 = cursor.getInt(cReserve323);
            info.reserve32_4 = cursor.getInt(cReserve324);
            info.reserve32_5 = cursor.getInt(cReserve325);
            info.extension = cursor.getString(cExtension);
            info.extension1 = cursor.getString(cExtension1);
            info.extension2 = cursor.getString(cExtension2);
            info.extension3 = cursor.getString(cExtension3);
            info.subDict = cursor.getString(sub_dict);
            info.status_v = cursor.getInt(cStatusV);
            list.add(info);

            count++;
            // The move comes after the add, so the last row is kept before the loop stops. With
            // limit 20 and 5 matching rows the result has 5 entries. With 30 rows it stops at 20.
            if (!cursor.moveToNext()) {
                break;
            }
        }

        return list;
    }

    /**
     * Inserts the message, or overwrites the row that has the same msgUuid. Returns 1 on success,
     * and 2 when the database is unavailable or the write fails. The existence check and the
     * write run under this object's lock, so other synchronized MsgTable methods on the same
     * instance cannot run between them.
     */
    public synchronized int addMsg(MsgInfo info) {

        // Stays ADD_SUCCESS unless the database is closed, the insert returns -1, or the insert or
        // update throws.
        int result = DBConst.ADD_SUCCESS;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addMsg, mDB is null or is not open");
            result = DBConst.ADD_FAILED;
            return result;
        }

        // Fetches every row with this msgUuid only to count them. The column values are not read.
        Cursor c1 = mDB.query("msg_info", null, "msgUuid=?",
                new String[]{info.msgUuid}, null, null, null);
        if (c1 == null) {
            IMLog.error("DBService.getGrpMsgFromDB, cursor == null for table msg_info");
        }

        // One or more matching rows means the message is treated as already stored, and the write
        // below becomes an update.
        boolean existed = false;
        if (null != c1 && c1.getCount() > 0) {
            existed = true;
        }

        // The cursor is closed before writing, so it is not held open during the insert or update.
        if (null != c1) {
            c1.close();
        }

        if (!existed) {
            ContentValues cv = toContentValues(info);
            try {
                // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so
                // both paths set ADD_FAILED.
                if (mDB.insert("msg_info", null, cv) == -1) {
                    result = DBConst.ADD_FAILED;
                    IMLog.error("DBService.addMsg, insert failed");
                }
            } catch (Exception exp1) {
                result = DBConst.ADD_FAILED;
                IMLog.error("DBService.addMsg, e=" + exp1.getMessage());
            }
        } else {
            ContentValues cv = toContentValues(info);
            try {
                // Overwrites every column from info on all rows sharing this msgUuid, including
                // peerAppid, which is reset to 1. A return value of 0 rows is not checked and
                // still counts as success.
                mDB.update("msg_info", cv, "msgUuid=?",
                        new String[]{info.msgUuid});
            } catch (Exception exp1) {
                result = DBConst.ADD_FAILED;
                IMLog.error("DBService.addGrpMsg, ex=" + exp1.getMessage());
            }
        }

        return result;
    }

    @NonNull
    private ContentValues toContentValues(MsgInfo info) {
        ContentValues cv = new ContentValues();
        // Every row written here gets peerAppid 1. That is the value getMsgs(long, ...),
        // clearMsgsBefore and updateSessionRead2 filter on.
        cv.put("peerAppid", (short) 1);
        cv.put("slId", info.slId);
        cv.put("type", info.msgtype);
        cv.put("msgid", info.msgId);
        cv.put("sender", info.sender);
        cv.put("recver", info.recver);
        cv.put("sstamp", info.sstamp);
        cv.put("dir", info.dir);
        cv.put("msgStatus", info.msgStatus);
        cv.put("fileStatus", info.fileStatus);
        cv.put("fromName", info.fromName);
        cv.put("msgUuid", info.msgUuid);
        cv.put("content", info.content);
        cv.put("content_reserve1", info.content_reserve1);
        cv.put("content_reserve2", info.content_reserve2);
        cv.put("content_reserve3", info.content_reserve3);
        cv.put("reserve_string1", info.reserve_string1);
        cv.put("reserve_string2", info.reserve_string2);
        cv.put("reserve_string3", info.reserve_string3);
        cv.put("reserve64_1", info.reserve64_1);
        cv.put("reserve64_2", info.reserve64_2);
        cv.put("reserve64_3", info.reserve64_3);
        cv.put("reserve64_4", info.reserve64_4);
        cv.put("reserve64_5", info.reserve64_5);
        cv.put("reserve32_1", info.reserve32_1);
        cv.put("reserve32_2", info.reserve32_2);
        cv.put("reserve32_3", info.reserve32_3);
        cv.put("reserve32_4", info.reserve32_4);
        cv.put("reserve32_5", info.reserve32_5);
        cv.put("extension", info.extension);
        cv.put("extension1", info.extension1);
        cv.put("extension2", info.extension2);
        cv.put("extension3", info.extension3);
        cv.put("subDict", info.subDict);
        cv.put("status_v", info.status_v);
        return cv;
    }

    /**
     * Upserts each message in turn through addMsg. Java monitors are reentrant, so the nested
     * synchronized call does not block. There is no shared transaction, so rows written before a
     * failure stay written.
     */
    public synchronized int addMsgs(long cacheKey, ArrayList<MsgInfo> msgs) {
        int result = DBConst.ADD_FAILED;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addMsgs, mDB is null or is not open");
            return result;
        }
        // A null or empty list returns ADD_FAILED without touching the database.
        if (msgs == null || msgs.isEmpty()) {
            IMLog.error("DBService.addMsgs, msgs is empty");
            return result;
        }
        result = DBConst.ADD_SUCCESS;
        long btime = System.currentTimeMillis();
        for (MsgInfo info : msgs) {
            // Only the last message's outcome is kept. For three messages where the first fails
            // and the third succeeds, the method returns ADD_SUCCESS.
            result = addMsg(info);
        }
        IMLog.log("DBService.addMsgs, use time=" + (System.currentTimeMillis() - btime) + ", msgs.size="
                + msgs.size());
        return result;
    }

    /**
     * Inserts every message inside one transaction without the msgUuid existence check that addMsg
     * makes.
     */
    @Deprecated
    public synchronized void addMsgs(List<MsgInfo> msgs) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addMsgs, mDB is null or is not open");
            return;
        }

        if (msgs == null || msgs.isEmpty()) {
            IMLog.error("DBService.addMsgs, msgs is empty");
            return;
        }

        long btime = System.currentTimeMillis();
        // One transaction means one commit for the whole batch, which is the point of this variant
        // over repeated addMsg calls.
        mDB.beginTransaction();
        try {
            for (MsgInfo info : msgs) {
                ContentValues cv = toContentValues(info);
                // A -1 result from insert is not checked, so a row that fails to insert is skipped
                // while the rest still commit.
                mDB.insert("msg_info", null, cv);
            }
            // This is reached only if no exception was thrown. If one was thrown, endTransaction
            // below runs without this mark and every insert in the batch is rolled back.
            mDB.setTransactionSuccessful();
        } catch (Exception exp1) {
            IMLog.error("DBService.addMsgs, ex=" + exp1.toString());
        } finally {
            // The inTransaction check guards endTransaction.
            if (mDB.inTransaction()) {
                mDB.endTransaction();
            }
        }
        IMLog.log("DBService.addMsgs, use time=" + (System.currentTimeMillis() - btime) + ", msgs.size="
                + msgs.size());

    }


    /**
     * Loads up to limit messages of session sid, with peerAppid 1 and a type in msgTypes, newest
     * first. When stamp is non-zero, only rows with sstamp strictly below it are included, which
     * lets the caller page backwards from the oldest message it already holds. Returns null, not
     * an empty list, when the database is closed, msgTypes is null or empty, or no row matches.
     */
    public synchronized ArrayList<MsgInfo> getMsgs(long sid, long stamp, final int limit,
                                                   ArrayList<String> msgTypes) {

        Cursor cursor = null;
        ArrayList<MsgInfo> list = null;
        if (mDB == null || !mDB.isOpen() || msgTypes == null || msgTypes.isEmpty()) {
            IMLog.error("DBService.loadMsgs, mDB is null");
            return list;
        }

        // Builds one placeholder per type, then drops the trailing comma. For two types this gives
        // "?,?," and then "(?,?)". The empty check above keeps deleteCharAt from being called on
        // an empty builder.
        int len = msgTypes.size();
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sBuilder.append("?,");
        }
        sBuilder.deleteCharAt(sBuilder.length() - 1);
        String subString = '(' + sBuilder.toString() + ')';

        // The selection arguments are built in the caller's own msgTypes list, which therefore
        // grows by two entries, or three when stamp is non-zero. The inserts at index 0 run in
        // reverse, so "1" ends up first and sid second, matching the order peerAppid, slId, then
        // types.
        msgTypes.add(0, Long.toString(sid));
        msgTypes.add(0, "1");
        if (stamp != 0) {
            // The stamp goes last because its placeholder follows the type list in the selection.
            // For sid 42, types "1" and "5" and stamp 1000, the arguments are "1", "42", "1", "5",
            // "1000".
            msgTypes.add(Long.toString(stamp));
        }
        String[] selectArgs = new String[msgTypes.size()];
        selectArgs = msgTypes.toArray(selectArgs);
        String selection = null;
        // The SQL query has no LIMIT, so every matching row is fetched and readMsgList stops after
        // limit rows.
        if (stamp == 0) {
            selection = "peerAppid=? and slId=? and type in" + subString;
            cursor = mDB.query(
                    "msg_info",
                    null, selection,
                    selectArgs, null, null, "sstamp DESC");
        } else {
            // Both branches sort by sstamp descending, so the first row read is the newest one
            // before stamp.
            selection = "peerAppid=? and slId=? and type in" + subString + "and sstamp<?";
            cursor = mDB.query(
                    "msg_info",
                    null, selection,
                    selectArgs, null, null,
                    "sstamp DESC");
        }
        if (cursor == null) {
            IMLog.error("DBService.loadMsgs, cursor == null for table msg_info");
            return list;
        }
        // readMsgList expects to start on a row, so the cursor is moved to the first row only when
        // there is at least one.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            list = readMsgList(cursor, limit);
        }

        if (null != cursor) {
            cursor.close();
        }
        return list;
    }

    /**
     * 取历史消息，按时间降序方式获取，即最新的消息在最前面
     */
    public synchronized List<MsgInfo> getMsgs(short peerAppid, long peerUid,
                                              long startTimeMilis, long endTimeMilis, int limit) {
        // Unlike the other getMsgs, this one never returns null. Every early exit returns this
        // empty list.
        List<MsgInfo> msgInfoList = new ArrayList<MsgInfo>();

        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService getMsgs, mDB is null");
            return msgInfoList;
        }

        // With both bounds zero or negative there is no range to query, and an empty list is
        // returned without touching the database.
        if (startTimeMilis <= 0 && endTimeMilis <= 0) {
            return msgInfoList;
        }

        Cursor cursor;
        // A start of zero or less means there is no lower bound, so all rows up to and including
        // endTimeMilis are matched.
        if (startTimeMilis <= 0) {
            cursor = mDB.query("msg_info", null,
                    "peerAppid=? AND slId=? AND sstamp<=?",
                    new String[]{Short.toString(peerAppid), Long.toString(peerUid), String.valueOf(endTimeMilis)}, null, null,
                    "sstamp DESC", String.valueOf(limit));
        } else if (endTimeMilis <= 0) {
            cursor = mDB.query("msg_info", null,
                    "peerAppid=? AND slId=? AND sstamp>=?",
                    new String[]{Short.toString(peerAppid), Long.toString(peerUid), String.valueOf(startTimeMilis)}, null, null,
                    "sstamp DESC", String.valueOf(limit));
        } else {
            // With both bounds set, the range is inclusive at both ends. The LIMIT is applied by
            // SQLite after the descending sort, so the newest limit rows in the range are
            // returned.
            cursor = mDB.query("msg_info", null,
                    "peerAppid=? AND slId=? AND sstamp>=? AND sstamp<=?",
                    new String[]{Short.toString(peerAppid), Long.toString(peerUid), String.valueOf(startTimeMilis), String.valueOf(endTimeMilis)}, null, null,
                    "sstamp DESC", String.valueOf(limit));
        }

        if (cursor == null) {
            IMLog.error("DBService getMsgs, cursor == null for table msg_info");
            return msgInfoList;
        }

        IMLog.log("DBService getMsgs, count=" + cursor.getCount());

        // An empty result closes the cursor here, because the do-while below reads a row before
        // checking whether one exists.
        if (cursor.getCount() == 0) {
            cursor.close();
            return msgInfoList;
        }

        // Must come before the loop, since the do-while reads the current row first.
        cursor.moveToFirst();

        int cPeerAppid = cursor.getColumnIndex("peerAppid");
        int cServerID = cursor.getColumnIndex("slId");
        int cMsgtype = cursor.getColumnIndex("type");
        final int cMsgId = cursor.getColumnIndex("msgid");
        final int cSender = cursor.getColumnIndex("sender");
        final int cRecver = cursor.getColumnIndex("recver");
        final int cSstamp = cursor.getColumnIndex("sstamp");
        final int cDir = cursor.getColumnIndex("dir");
        final int cMsgStatus = cursor.getColumnIndex("msgStatus");
        int cFileStatus = cursor.getColumnIndex("fileStatus");
        int cFromName = cursor.getColumnIndex("fromName");
        final int cMsgUuid = cursor.getColumnIndex("msgUuid");
        final int cContent = cursor.getColumnIndex("content");
        final int cContentRes1 = cursor.getColumnIndex("content_reserve1");
        final int cContentRes2 = cursor.getColumnIndex("content_reserve2");
        final int cContentRes3 = cursor.getColumnIndex("content_reserve3");
        final int cReserveStr1 = cursor.getColumnIndex("reserve_string1");
        final int cReserveStr2 = cursor.getColumnIndex("reserve_string2");
        final int cReserveStr3 = cursor.getColumnIndex("reserve_string3");
        final int cReserve641 = cursor.getColumnIndex("reserve64_1");
        final int cReserve642 = cursor.getColumnIndex("reserve64_2");
        final int cReserve643 = cursor.getColumnIndex("reserve64_3");
        final int cReserve644 = cursor.getColumnIndex("reserve64_4");
        final int cReserve645 = cursor.getColumnIndex("reserve64_5");
        final int cReserve321 = cursor.getColumnIndex("reserve32_1");
        final int cReserve322 = cursor.getColumnIndex("reserve32_2");
        final int cReserve323 = cursor.getColumnIndex("reserve32_3");
        final int cReserve324 = cursor.getColumnIndex("reserve32_4");
        final int cReserve325 = cursor.getColumnIndex("reserve32_5");
        final int cExtension = cursor.getColumnIndex("extension");
        final int cExtension1 = cursor.getColumnIndex("extension1");
        final int cExtension2 = cursor.getColumnIndex("extension2");
        final int cExtension3 = cursor.getColumnIndex("extension3");
        final int cSubDict = cursor.getColumnIndex("subDict");
        final int cStatusV = cursor.getColumnIndex("status_v");

        // Each iteration copies one row. The loop ends when moveToNext fails after the last row.
        do {
            MsgInfo info = new MsgInfo();

            info.slId = cursor.getLong(cServerID);
            info.category = 1;
            info.msgtype = cursor.getInt(cMsgtype);
            info.msgId = cursor.getLong(cMsgId);
            info.sender = cursor.getLong(cSender);
            info.recver = cursor.getLong(cRecver);
            info.sstamp = cursor.getLong(cSstamp);
            info.dir = cursor.getInt(cDir);
            info.msgStatus = cursor.getInt(cMsgStatus);
            info.fileStatus = cursor.getInt(cFileStatus);
            info.fromName = cursor.getString(cFromName);
            info.msgUuid = cursor.getString(cMsgUuid);
            info.content = cursor.getString(cContent);
            info.content_reserve1 = cursor.getString(cContentRes1);
            info.content_reserve2 = cursor.getString(cContentRes2);
            info.content_reserve3 = cursor.getString(cContentRes3);
            info.reserve_string1 = cursor.getString(cReserveStr1);
            info.reserve_string2 = cursor.getString(cReserveStr2);
            info.reserve_string3 = cursor.getString(cReserveStr3);
            info.reserve64_1 = cursor.getLong(cReserve641);
            info.reserve64_2 = cursor.getLong(cReserve642);
            info.reserve64_3 = cursor.getLong(cReserve643);
            info.reserve64_4 = cursor.getLong(cReserve644);
            info.reserve64_5 = cursor.getLong(cReserve645);
            info.reserve32_1 = cursor.getInt(cReserve321);
            info.reserve32_2 = cursor.getInt(cReserve322);
            info.reserve32_3 = cursor.getInt(cReserve323);
            info.reserve32_4 = cursor.getInt(cReserve324);
            info.reserve32_5 = cursor.getInt(cReserve325);
            info.extension = cursor.getString(cExtension);
            info.extension1 = cursor.getString(cExtension1);
            info.extension2 = cursor.getString(cExtension2);
            info.extension3 = cursor.getString(cExtension3);
            info.subDict = cursor.getString(cSubDict);
            info.status_v = cursor.getInt(cStatusV);
            msgInfoList.add(info);
        } while (cursor.moveToNext());

        if (null != cursor) {
            cursor.close();
        }
        return msgInfoList;
    }

    /**
     * Takes this instance's lock around the lookup. queryMsgByUuid itself is private and
     * unsynchronized.
     */
    public synchronized MsgInfo getMsg(String msgUuid) {
        return queryMsgByUuid(msgUuid);
    }


    /**
     * Returns the first row with this msgUuid, or null when the database is closed, the query
     * gives no cursor, or no row matches. If several rows share the uuid, which one counts as
     * first is not fixed, because the query has no ORDER BY.
     */
    private MsgInfo queryMsgByUuid(String msgUuid) {
        MsgInfo info = null;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.getMsgFromDB, mDB is null or is not open");
            return info;
        }

        Cursor cursor = mDB.query("msg_info", null, "msgUuid=?", new String[]{msgUuid},
                null, null, null);

        if (cursor == null) {
            IMLog.error("DBService.getMsgFromDB, cursor == null for table msg_info");
            return null;
        }
        // 如果游标为0, 说明数据库里没有对应数据
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        // The count was checked to be non-zero, so the first row exists and its columns can be
        // read.
        cursor.moveToFirst();
        int cPeerAppid = cursor.getColumnIndex("peerAppid");
        int cServerID = cursor.getColumnIndex("slId");
        final int cMsgtype = cursor.getColumnIndex("type");
        final int cMsgId = cursor.getColumnIndex("msgid");
        final int cSender = cursor.getColumnIndex("sender");
        final int cRecver = cursor.getColumnIndex("recver");
        final int cSstamp = cursor.getColumnIndex("sstamp");
        final int cDir = cursor.getColumnIndex("dir");
        final int cMsgStatus = cursor.getColumnIndex("msgStatus");
        final int cFileStatus = cursor.getColumnIndex("fileStatus");
        final int cFromName = cursor.getColumnIndex("fromName");
        final int cMsgUuid = cursor.getColumnIndex("msgUuid");
        final int cContent = cursor.getColumnIndex("content");
        final int cContentRes1 = cursor.getColumnIndex("content_reserve1");
        final int cContentRes2 = cursor.getColumnIndex("content_reserve2");
        final int cContentRes3 = cursor.getColumnIndex("content_reserve3");
        final int cReserveStr1 = cursor.getColumnIndex("reserve_string1");
        final int cReserveStr2 = cursor.getColumnIndex("reserve_string2");
        final int cReserveStr3 = cursor.getColumnIndex("reserve_string3");
        final int cReserve641 = cursor.getColumnIndex("reserve64_1");
        final int cReserve642 = cursor.getColumnIndex("reserve64_2");
        final int cReserve643 = cursor.getColumnIndex("reserve64_3");
        final int cReserve644 = cursor.getColumnIndex("reserve64_4");
        final int cReserve645 = cursor.getColumnIndex("reserve64_5");
        final int cReserve321 = cursor.getColumnIndex("reserve32_1");
        final int cReserve322 = cursor.getColumnIndex("reserve32_2");
        final int cReserve323 = cursor.getColumnIndex("reserve32_3");
        final int cReserve324 = cursor.getColumnIndex("reserve32_4");
        final int cReserve325 = cursor.getColumnIndex("reserve32_5");
        final int cExtension = cursor.getColumnIndex("extension");
        final int cExtension1 = cursor.getColumnIndex("extension1");
        final int cExtension2 = cursor.getColumnIndex("extension2");
        final int cExtension3 = cursor.getColumnIndex("extension3");
        final int cSubDict = cursor.getColumnIndex("subDict");
        final int cStatusV = cursor.getColumnIndex("status_v");


        // Only this single row is copied into a new MsgInfo. Any further rows in the cursor are
        // ignored.
        info = new MsgInfo();
        info.slId = cursor.getLong(cServerID);
        info.category = 1;
        info.msgtype = cursor.getInt(cMsgtype);
        info.msgId = cursor.getLong(cMsgId);
        info.sender = cursor.getLong(cSender);
        info.recver = cursor.getLong(cRecver);
        info.sstamp = cursor.getLong(cSstamp);
        info.dir = cursor.getInt(cDir);
        info.msgStatus = cursor.getInt(cMsgStatus);
        info.fileStatus = cursor.getInt(cFileStatus);
        info.fromName = cursor.getString(cFromName);
        info.msgUuid = cursor.getString(cMsgUuid);
        info.content = cursor.getString(cContent);
        info.content_reserve1 = cursor.getString(cContentRes1);
        info.content_reserve2 = cursor.getString(cContentRes2);
        info.content_reserve3 = cursor.getString(cContentRes3);
        info.reserve_string1 = cursor.getString(cReserveStr1);
        info.reserve_string2 = cursor.getString(cReserveStr2);
        info.reserve_string3 = cursor.getString(cReserveStr3);
        info.reserve64_1 = cursor.getLong(cReserve641);
        info.reserve64_2 = cursor.getLong(cReserve642);
        info.reserve64_3 = cursor.getLong(cReserve643);
        info.reserve64_4 = cursor.getLong(cReserve644);
        info.reserve64_5 = cursor.getLong(cReserve645);
        info.reserve32_1 = cursor.getInt(cReserve321);
        info.reserve32_2 = cursor.getInt(cReserve322);
        info.reserve32_3 = cursor.getInt(cReserve323);
        info.reserve32_4 = cursor.getInt(cReserve324);
        info.reserve32_5 = cursor.getInt(cReserve325);
        info.extension = cursor.getString(cExtension);
        info.extension1 = cursor.getString(cExtension1);
        info.extension2 = cursor.getString(cExtension2);
        info.extension3 = cursor.getString(cExtension3);
        info.subDict = cursor.getString(cSubDict);
        info.status_v = cursor.getInt(cStatusV);

        if (null != cursor) {
            cursor.close();
        }
        return info;
    }


    /**
     * Deletes every message in all sessions whose sstamp is more than 90 days before now. This
     * only works if sstamp holds milliseconds on the same clock as System.currentTimeMillis.
     */
    public synchronized void clearOldMsgs() {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService, mDB is null or is not open");
            return;
        }

        // 90 * 24 * 3600 is 7,776,000, which fits in an int. The 1000L then makes the final
        // product a long, 7,776,000,000. Done entirely in int, it would overflow.
        long maxMiliSeconds = 90 * 24 * 3600 * 1000L;
        long time = System.currentTimeMillis() - maxMiliSeconds;

        String[] selectArgs = new String[]{Long.toString(time)};
        // Unlike most writes in this class, this delete is not wrapped in a try, so an SQL
        // exception reaches the caller.
        int count = mDB
                .delete("msg_info", "sstamp<?", selectArgs);

        IMLog.log("DBService.clearOldMsgs, cleared rows=" + count);
    }


    /**
     * Moves messages of session slId and toAppid from msgStatus 7 to 9. Rows in any other status
     * are left alone.
     */
    public synchronized void updateSessionRead(long slId, short toAppid) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        try {
            ContentValues cv2 = new ContentValues();
            cv2.put("msgStatus", 9);
            // peerAppid comes from the caller here, whereas updateSessionRead2 always matches
            // peerAppid 1.
            mDB.update("msg_info", cv2,
                    "slId=? and peerAppid=? and msgStatus=?",
                    new String[]{Long.toString(slId), Short.toString(toAppid), Integer.toString(7)});
        } catch (Exception e) {
            IMLog.error("DBService.updateSessionRead, ex=" + e.getMessage());
        }
    }

    /**
     * With isVideo set, moves the session's messages of the types returned by
     * MsgUtil.getVideoTypes from msgStatus 7 to 9. Otherwise, moves type 1 messages from msgStatus
     * 7 or 9 to 11. Both branches match only peerAppid 1.
     */
    public synchronized void updateSessionRead2(long slId, short toAppid, boolean isVideo) {
        IMMsgHelper.getMsgCacheKey(slId);
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        if (isVideo) {
            ArrayList<String> list = MsgUtil.getVideoTypes();
            int len = list.size();
            // Builds one placeholder per video type in the same way as getMsgs. For three types
            // the result is "(?,?,?)".
            StringBuilder sBuilder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sBuilder.append("?,");
            }
            sBuilder.deleteCharAt(sBuilder.length() - 1);
            String subString = '(' + sBuilder.toString() + ')';

            // The three inserts at index 0 run in reverse order, so the list ends up as slId, "1",
            // "7", then the types. That matches the placeholders slId, peerAppid, msgStatus, then
            // type in the selection.
            list.add(0, Integer.toString(7));
            list.add(0, "1");
            list.add(0, Long.toString(slId));
            String[] selectArgs = new String[list.size()];
            selectArgs = list.toArray(selectArgs);
            try {
                ContentValues cv2 = new ContentValues();
                cv2.put("msgStatus", 9);
                mDB.update("msg_info", cv2,
                        "slId=? and peerAppid=? and msgStatus=? and type in" + subString,
                        selectArgs);
            } catch (Exception e) {
                IMLog.error("DBService.updateSessionRead, ex=" + e.getMessage());
            }
        } else {
            ContentValues cv2 = new ContentValues();
            cv2.put("msgStatus", 11);
            // Rows already at 11, and rows in any status other than 7 or 9, are untouched. This
            // branch has no try, so an exception from the update reaches the caller.
            mDB.update("msg_info", cv2,
                    "slId=? and peerAppid=? and msgStatus in(?,?) and type=?",
                    new String[]{Long.toString(slId), "1",
                            Integer.toString(7),
                            Integer.toString(9),
                            Integer.toString(1)});
        }
    }

    /**
     * Marks as read, moving status 7 to 9, every message in session sid with peerAppid that is
     * stamped at or before stamp. For stamp 5000, a row at 5000 is included and one at 5001 is
     * not.
     */
    public synchronized void syncRead(long sid, short peerAppid, long stamp) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        try {
            ContentValues cv2 = new ContentValues();
            cv2.put("msgStatus", 9);
            mDB.update("msg_info", cv2,
                    "slId=? and peerAppid=? and msgStatus=? and sstamp<=?",
                    new String[]{Long.toString(sid), Short.toString(peerAppid), Integer.toString(7),
                            Long.toString(stamp)});
        } catch (Exception e) {
            IMLog.error("DBService.updateSessionRead, ex=" + e.getMessage());
        }
    }

    /**
     * Moves a single message identified by uuid to msgStatus 11 if it is currently 7 or 9. A row
     * in any other status keeps its value.
     */
    public synchronized void markSpecificMsgClicked(String uuid) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        try {
            ContentValues cv2 = new ContentValues();
            cv2.put("msgStatus", 11);
            mDB.update("msg_info", cv2, "msgUuid=? and (msgStatus=? or msgStatus=?)",
                    new String[]{uuid, Integer.toString(9),
                            Integer.toString(7)});
        } catch (Exception e) {
            IMLog.error("DBService.MsgTable.markSpecificMsgClicked, ex=" + e.getMessage());
        }
    }

    /**
     * Moves one message from msgStatus 7 to 9. A message already at 11 is not moved back to 9,
     * because only status 7 matches.
     */
    public synchronized void markSpecificMsgRead(String uuid) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        try {
            ContentValues cv2 = new ContentValues();
            cv2.put("msgStatus", 9);
            mDB.update("msg_info", cv2,
                    "msgUuid=? and (msgStatus=?)",
                    new String[]{uuid, Integer.toString(7)});
        } catch (Exception e) {
            IMLog.error("DBService.MsgTable.markSpecificMsgClicked, ex=" + e.getMessage());
        }
    }


    /**
     * Deletes every row of session slId, whatever its peerAppid. A failure is only logged.
     */
    public synchronized void removeMsg(long slId) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        IMMsgHelper.getMsgCacheKey(slId);
        try {
            mDB.delete("msg_info", "slId=?", new String[]{Long.toString(slId)});
        } catch (Exception e) {
            IMLog.log("DBService.removeMsgByUid, ex=" + e.getMessage());
        }
    }

    /**
     * A null uuid returns before the delete, so no row is matched against a null argument.
     */
    public synchronized void removeMsgByUuid(String msgUuid) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        if (msgUuid == null) {
            return;
        }
        try {
            mDB.delete("msg_info", "msgUuid=?", new String[]{msgUuid});
        } catch (Exception e) {
            IMLog.log("DBService.removeMsgByUuid, ex=" + e.getMessage());
        }
    }

    /**
     * Turns the message with msgUuid into a type 45 row and stores msgId in reserve64_1 and mt in
     * reserve32_1. Content and every other column keep their values, so readers see the original
     * text alongside the new type.
     */
    public synchronized void revokeMsgByMsgId(String msgUuid, long msgId, int mt) {
        if (mDB == null || !mDB.isOpen()) {
            return;
        }
        if (msgUuid == null) {
            return;
        }
        try {
            ContentValues cv2 = new ContentValues();
            cv2.put("type", 45);
            cv2.put("reserve64_1", msgId);
            cv2.put("reserve32_1", mt);
            mDB.update("msg_info", cv2, "msgUuid=?",
                    new String[]{msgUuid});
        } catch (Exception e) {
            IMLog.log("DBService.removeMsgByUuid, ex=" + e.getMessage());
        }
    }

    /**
     * Returns the newest message of session sid whose type is one of the seven listed, or null
     * when there is none. peerAppid is not filtered, unlike the session queries above.
     */
    public synchronized MsgInfo getLatestMsg(long sid) {
        MsgInfo info = null;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.getLatestMsg, mDB is null or is not open");
            return info;
        }

        // The seven type arguments fill the seven placeholders after slId, in the same order.
        // Adding a type means adding both a "?" and an argument.
        Cursor cursor = mDB.query("msg_info", null, "slId=? and type in (?,?,?,?,?,?,?)",
                new String[]{Long.toString(sid), Integer.toString(1),
                        Integer.toString(14),
                        Integer.toString(27),
                        Integer.toString(28),
                        Integer.toString(57),
                        Integer.toString(75),
                        Integer.toString(72)},
                null, null,
                "sstamp DESC");

        if (cursor == null) {
            IMLog.error("DBService.getLatestMsg, cursor == null for table msg_info");
            return null;
        }
        // 如果游标为0, 说明数据库里没有对应数据
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        // Because of the sstamp DESC ordering, the first row is the newest match. Only that row is
        // copied.
        cursor.moveToFirst();
        int cPeerAppid = cursor.getColumnIndex("peerAppid");
        int cServerID = cursor.getColumnIndex("slId");
        final int cMsgtype = cursor.getColumnIndex("type");
        final int cMsgId = cursor.getColumnIndex("msgid");
        final int cSender = cursor.getColumnIndex("sender");
        final int cRecver = cursor.getColumnIndex("recver");
        final int cSstamp = cursor.getColumnIndex("sstamp");
        final int cDir = cursor.getColumnIndex("dir");
        final int cMsgStatus = cursor.getColumnIndex("msgStatus");
        final int cFileStatus = cursor.getColumnIndex("fileStatus");
        final int cFromName = cursor.getColumnIndex("fromName");
        final int cMsgUuid = cursor.getColumnIndex("msgUuid");
        final int cContent = cursor.getColumnIndex("content");
        final int cContentRes1 = cursor.getColumnIndex("content_reserve1");
        final int cContentRes2 = cursor.getColumnIndex("content_reserve2");
        final int cContentRes3 = cursor.getColumnIndex("content_reserve3");
        final int cReserveStr1 = cursor.getColumnIndex("reserve_string1");
        final int cReserveStr2 = cursor.getColumnIndex("reserve_string2");
        final int cReserveStr3 = cursor.getColumnIndex("reserve_string3");
        final int cReserve641 = cursor.getColumnIndex("reserve64_1");
        final int cReserve642 = cursor.getColumnIndex("reserve64_2");
        final int cReserve643 = cursor.getColumnIndex("reserve64_3");
        final int cReserve644 = cursor.getColumnIndex("reserve64_4");
        final int cReserve645 = cursor.getColumnIndex("reserve64_5");
        final int cReserve321 = cursor.getColumnIndex("reserve32_1");
        final int cReserve322 = cursor.getColumnIndex("reserve32_2");
        final int cReserve323 = cursor.getColumnIndex("reserve32_3");
        final int cReserve324 = cursor.getColumnIndex("reserve32_4");
        final int cReserve325 = cursor.getColumnIndex("reserve32_5");
        final int cExtension = cursor.getColumnIndex("extension");
        final int cExtension1 = cursor.getColumnIndex("extension1");
        final int cExtension2 = cursor.getColumnIndex("extension2");
        final int cExtension3 = cursor.getColumnIndex("extension3");
        final int cStatusV = cursor.getColumnIndex("status_v");
        final int cSubDict = cursor.getColumnIndex("subDict");


        info = new MsgInfo();
        info.slId = cursor.getLong(cServerID);
        info.category = 1;
        info.msgtype = cursor.getInt(cMsgtype);
        info.msgId = cursor.getLong(cMsgId);
        info.sender = cursor.getLong(cSender);
        info.recver = cursor.getLong(cRecver);
        info.sstamp = cursor.getLong(cSstamp);
        info.dir = cursor.getInt(cDir);
        info.msgStatus = cursor.getInt(cMsgStatus);
        info.fileStatus = cursor.getInt(cFileStatus);
        info.fromName = cursor.getString(cFromName);
        info.msgUuid = cursor.getString(cMsgUuid);
        info.content = cursor.getString(cContent);
        info.content_reserve1 = cursor.getString(cContentRes1);
        info.content_reserve2 = cursor.getString(cContentRes2);
        info.content_reserve3 = cursor.getString(cContentRes3);
        info.reserve_string1 = cursor.getString(cReserveStr1);
        info.reserve_string2 = cursor.getString(cReserveStr2);
        info.reserve_string3 = cursor.getString(cReserveStr3);
        info.reserve64_1 = cursor.getLong(cReserve641);
        info.reserve64_2 = cursor.getLong(cReserve642);
        info.reserve64_3 = cursor.getLong(cReserve643);
        info.reserve64_4 = cursor.getLong(cReserve644);
        info.reserve64_5 = cursor.getLong(cReserve645);
        info.reserve32_1 = cursor.getInt(cReserve321);
        info.reserve32_2 = cursor.getInt(cReserve322);
        info.reserve32_3 = cursor.getInt(cReserve323);
        info.reserve32_4 = cursor.getInt(cReserve324);
        info.reserve32_5 = cursor.getInt(cReserve325);
        info.extension = cursor.getString(cExtension);
        info.extension1 = cursor.getString(cExtension1);
        info.extension2 = cursor.getString(cExtension2);
        info.extension3 = cursor.getString(cExtension3);
        info.subDict = cursor.getString(cSubDict);
        info.status_v = cursor.getInt(cStatusV);

        if (null != cursor) {
            cursor.close();
        }
        return info;
    }

    /**
     * 查询拆红包的消息
     */
    public List<MsgInfo> searchOpenRed(long slid, String rid) {
        // Returns all messages of session slid with type 32 whose reserve_string2 equals rid, or
        // an empty list. Unlike most methods here it is not synchronized, so it can run while
        // another thread is inside a synchronized method of this instance.
        List<MsgInfo> list = new ArrayList<>();
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.search, mDB is null or is not open");
            return list;
        }

        Cursor cursor = mDB.query("msg_info", null, "slId=? and type =? and reserve_string2 =?",
                new String[]{String.valueOf(slid), String.valueOf(32),
                        rid},
                null, null, null);

        // Whichever branch is taken, the cursor is closed whenever it was obtained, and the list
        // stays empty unless rows matched.
        if (cursor == null) {
            IMLog.error("searchOpenRed, cursor == null for table msg_info");
        } else if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            // fillMsgList needs the cursor on its first row, which the moveToFirst above ensures
            // after the count check.
            fillMsgList(list, cursor);
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * Looks across all sessions for a message whose content equals vkey exactly. Returns the first
     * such row, or null when there is none or the database is closed. This method is not
     * synchronized.
     */
    public MsgInfo searchNewFriendVideo(String vkey) {
        MsgInfo existmsg = null;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.search, mDB is null or is not open");
            return existmsg;
        }
        List<MsgInfo> list = new ArrayList<>();
        Cursor cursor = mDB.query("msg_info", null, "content =?",
                new String[]{vkey},
                null, null, null);
        if (cursor == null) {
            IMLog.error("searchOpenRed, cursor == null for table msg_info");
        } else if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            // Every matching row is copied, even though only the first is returned.
            fillMsgList(list, cursor);
            if (null != cursor) {
                cursor.close();
            }
            if (!list.isEmpty()) {
                return list.get(0);
            }
        }
        return existmsg;
    }

    /**
     * 查询任务消息
     */
    public List<MsgInfo> searchTaskMsg(long slid, String tid, int msgType) {
        List<MsgInfo> list = new ArrayList<>();
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.search, mDB is null or is not open");
            return list;
        }

        // Matches messages of session slid with the given msgType whose content_reserve1 equals
        // tid. Unlike searchOpenRed, the type comes from the caller. This method is not
        // synchronized.
        Cursor cursor = mDB.query("msg_info", null, "slId=? and type =? and content_reserve1 =?",
                new String[]{String.valueOf(slid), String.valueOf(msgType), tid},
                null, null, null);

        if (cursor == null) {
            IMLog.error("searchOpenRed, cursor == null for table msg_info");
        } else if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            fillMsgList(list, cursor);
            if (null != cursor) {
                cursor.close();
            }
        }

        return list;
    }

    /**
     * 搜索历史消息
     */
    public List<MsgInfo> search(String searchKey, long sid) {
        // Finds messages whose text contains searchKey, newest first. An empty or null key returns
        // an empty list before the database is checked. This method is not synchronized.
        List<MsgInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(searchKey)) {
            return list;
        }

        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.search, mDB is null or is not open");
            return list;
        }
        // quotes are doubled so the key stays inside the SQL string literal
        String likeValue = "'%" + searchKey.replace("'", "''") + "%'";
        String sql = null;
        // A positive sid limits the search to that session. Zero or a negative sid searches every
        // session.
        if (sid > 0) {
            // Type 1 and type 12 are matched on content, while types 5, 6 and 8 are matched on
            // content_reserve1. For the key it's, likeValue is '%it''s%', which matches any text
            // containing it's. Percent or underscore characters inside the key still act as LIKE
            // wildcards.
            sql = "SELECT * FROM msg_info where (slId=" + sid + ")"
                    + " AND ("
                    + "(type=1 AND content LIKE " + likeValue + ")"
                    + " OR (type=5 AND content_reserve1 LIKE " + likeValue + " )"
                    + " OR (type=6 AND content_reserve1 LIKE " + likeValue + ")"
                    + " OR (type=8 AND content_reserve1 LIKE " + likeValue + ")"
                    + " OR (type=12 AND content LIKE " + likeValue + ") )"
                    + " ORDER BY sstamp DESC";
        } else {
            // Without the session clause, the five type conditions are joined only by OR, with no
            // outer parentheses needed.
            sql = "SELECT * FROM msg_info where "
                    + "(type=1 AND content LIKE " + likeValue + ")"
                    + " OR (type=5 AND content_reserve1 LIKE " + likeValue + " )"
                    + " OR (type=6 AND content_reserve1 LIKE " + likeValue + ")"
                    + " OR (type=8 AND content_reserve1 LIKE " + likeValue + ")"
                    + " OR (type=12 AND content LIKE " + likeValue + ")"
                    + " ORDER BY sstamp DESC";
        }

        // The statement is sent as full SQL text with no bound arguments, so the quote doubling
        // above is what keeps the key inside its literal.
        Cursor cursor = mDB.rawQuery(sql, null);

        if (cursor == null) {
            IMLog.error("DBService.search, cursor == null for table msg_info");
        } else if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            fillMsgList(list, cursor);
            if (null != cursor) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Appends one MsgInfo per remaining row to list, starting at the cursor's current row. It does
     * not clear the list, move to the first row, or close the cursor. Callers must position the
     * cursor on a row first and close it afterwards.
     */
    private void fillMsgList(@NonNull List<MsgInfo> list, @NonNull Cursor cursor) {
        int cServerID = cursor.getColumnIndex("slId");
        final int cMsgtype = cursor.getColumnIndex("type");
        final int cMsgId = cursor.getColumnIndex("msgid");
        final int cSender = cursor.getColumnIndex("sender");
        final int cRecver = cursor.getColumnIndex("recver");
        final int cSstamp = cursor.getColumnIndex("sstamp");
        final int cDir = cursor.getColumnIndex("dir");
        final int cMsgStatus = cursor.getColumnIndex("msgStatus");
        final int cFileStatus = cursor.getColumnIndex("fileStatus");
        final int cFromName = cursor.getColumnIndex("fromName");
        final int cMsgUuid = cursor.getColumnIndex("msgUuid");
        final int cContent = cursor.getColumnIndex("content");
        final int cContentRes1 = cursor.getColumnIndex("content_reserve1");
        final int cContentRes2 = cursor.getColumnIndex("content_reserve2");
        final int cContentRes3 = cursor.getColumnIndex("content_reserve3");
        final int cReserveStr1 = cursor.getColumnIndex("reserve_string1");
        final int cReserveStr2 = cursor.getColumnIndex("reserve_string2");
        final int cReserveStr3 = cursor.getColumnIndex("reserve_string3");
        final int cReserve641 = cursor.getColumnIndex("reserve64_1");
        final int cReserve642 = cursor.getColumnIndex("reserve64_2");
        final int cReserve643 = cursor.getColumnIndex("reserve64_3");
        final int cReserve644 = cursor.getColumnIndex("reserve64_4");
        final int cReserve645 = cursor.getColumnIndex("reserve64_5");
        final int cReserve321 = cursor.getColumnIndex("reserve32_1");
        final int cReserve322 = cursor.getColumnIndex("reserve32_2");
        final int cReserve323 = cursor.getColumnIndex("reserve32_3");
        final int cReserve324 = cursor.getColumnIndex("reserve32_4");
        final int cReserve325 = cursor.getColumnIndex("reserve32_5");
        final int cExtension = cursor.getColumnIndex("extension");
        final int cExtension1 = cursor.getColumnIndex("extension1");
        final int cExtension2 = cursor.getColumnIndex("extension2");
        final int cExtension3 = cursor.getColumnIndex("extension3");
        final int cStatusV = cursor.getColumnIndex("status_v");
        final int cSubDict = cursor.getColumnIndex("subDict");

        // There is no row limit, so every row from the current position to the end of the cursor
        // is added.
        do {
            MsgInfo info = new MsgInfo();

            info.slId = cursor.getLong(cServerID);
            info.category = 1;
            info.msgtype = cursor.getInt(cMsgtype);
            info.msgId = cursor.getLong(cMsgId);
            info.sender = cursor.getLong(cSender);
            info.recver = cursor.getLong(cRecver);
            info.sstamp = cursor.getLong(cSstamp);
            info.dir = cursor.getInt(cDir);
            info.msgStatus = cursor.getInt(cMsgStatus);
            info.fileStatus = cursor.getInt(cFileStatus);
            info.fromName = cursor.getString(cFromName);
            info.msgUuid = cursor.getString(cMsgUuid);
            info.content = cursor.getString(cContent);
            info.content_reserve1 = cursor.getString(cContentRes1);
            info.content_reserve2 = cursor.getString(cContentRes2);
            info.content_reserve3 = cursor.getString(cContentRes3);
            info.reserve_string1 = cursor.getString(cReserveStr1);
            info.reserve_string2 = cursor.getString(cReserveStr2);
            info.reserve_string3 = cursor.getString(cReserveStr3);
            info.reserve64_1 = cursor.getLong(cReserve641);
            info.reserve64_2 = cursor.getLong(cReserve642);
            info.reserve64_3 = cursor.getLong(cReserve643);
            info.reserve64_4 = cursor.getLong(cReserve644);
            info.reserve64_5 = cursor.getLong(cReserve645);
            info.reserve32_1 = cursor.getInt(cReserve321);
            info.reserve32_2 = cursor.getInt(cReserve322);
            info.reserve32_3 = cursor.getInt(cReserve323);
            info.reserve32_4 = cursor.getInt(cReserve324);
            info.reserve32_5 = cursor.getInt(cReserve325);
            info.extension = cursor.getString(cExtension);
            info.extension1 = cursor.getString(cExtension1);
            info.extension2 = cursor.getString(cExtension2);
            info.extension3 = cursor.getString(cExtension3);
            info.subDict = cursor.getString(cSubDict);
            info.status_v = cursor.getInt(cStatusV);
            list.add(info);

        } while (cursor.moveToNext());
    }
}
