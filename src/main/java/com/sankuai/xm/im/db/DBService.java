/*
 * Owns the per-user SQLite database. createDatabase closes any previous database and opens a file
 * named from uid, appid and environment. It creates the schema on first open, builds one wrapper
 * per table on the shared connection, fixes leftover message states and loads the chat list. The
 * getters return null after release, which is how callers such as the db tasks detect that no user
 * database is open. The synchronized query helpers run directly on the connection and return zero
 * or null when it is closed. A lazily created process-wide instance gives access, and
 * releaseInstance tears it down.
 */
package com.sankuai.xm.im.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltalix.qsapp.model.UnreadInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;

/**
 * IM本地数据库: 每个 uid/appid/环境 一个数据库文件, 包含单聊消息、群聊消息、会话列表、已读同步与群权限表.
 */
public class DBService {

    /** 各表在切换用户/释放时清理自身缓存 */
    public interface ITable {
        /**
         * release calls this on each table before dropping its reference; tables with no cache
         * leave it empty.
         */
        void clear();
    }

    /**
     * onCreate runs only when the file does not yet exist.
     */
    private static final int DB_VERSION = 1;
    /**
     * Shared by msg_info and grp_msg_info. msgUuid is UNIQUE, so a second row with the same uuid
     * conflicts with the stored one.
     */
    private static final String MSG_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, peerAppid INTEGER, slId INTEGER,"
            + " type INTEGER, msgid INTEGER, sender INTEGER, recver INTEGER, sstamp INTEGER, dir INTEGER,"
            + " msgStatus INTEGER, fileStatus INTEGER, fromName TEXT, msgUuid TEXT UNIQUE, content TEXT,"
            + " content_reserve1 TEXT, content_reserve2 TEXT, content_reserve3 TEXT, reserve_string1 TEXT,"
            + " reserve_string2 TEXT, reserve_string3 TEXT, reserve64_1 INTEGER, reserve64_2 INTEGER,"
            + " reserve64_3 INTEGER, reserve64_4 INTEGER, reserve64_5 INTEGER, reserve32_1 INTEGER,"
            + " reserve32_2 INTEGER, reserve32_3 INTEGER, reserve32_4 INTEGER, reserve32_5 INTEGER,"
            + " extension TEXT, extension1 TEXT, extension2 TEXT, extension3 TEXT, subDict TEXT, status_v INTEGER";

    /** 会话的未读数 */
    public static class UnreadCount extends UnreadInfo {
        /**
         * These two counters are filled by searchUnReadMsgCount, which returns the object typed as
         * UnreadInfo.
         */
        public int unread;
        public int unreadVideo;
    }

    /**
     * Created on the first getInstance and cleared by releaseInstance; both synchronize on the
     * class.
     */
    private static DBService sInstance;

    private Context mContext;
    private SQLiteOpenHelper mHelper;
    private SQLiteDatabase mDB;
    private MsgTable mMsgTable;
    private GrpMsgTable mGrpMsgTable;
    private ChatListTable mChatListTable;
    private SyncReadTable mSyncReadTable;
    private GrpPermitTable mGrpPermitTable;

    public static synchronized DBService getInstance() {
        if (sInstance == null) sInstance = new DBService();
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        if (sInstance != null) sInstance.release();
        sInstance = null;
    }

    /**
     * Must be set before createDatabase, which hands it to SQLiteOpenHelper.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public synchronized void createDatabase(long uid, short appid, EnvType envType) {
        // Closes the previous user's database and table caches first, so switching accounts leaves
        // only one connection.
        release();
        // For example, uid 1001 and appid 1 give a name that starts with xm_im_1001_1_ and ends
        // with the environment's string form; each combination gets its own file.
        String name = "xm_im_" + uid + "_" + appid + "_" + envType + ".db";
        mHelper = new SQLiteOpenHelper(mContext, name, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS msg_info (" + MSG_COLUMNS + ")");
                // The (slId, sstamp) indexes serve the per-conversation queries below, which
                // filter on slId and order by sstamp.
                db.execSQL("CREATE INDEX IF NOT EXISTS msg_info_slid ON msg_info (slId, sstamp)");
                // The group table has the same columns plus groupName.
                db.execSQL("CREATE TABLE IF NOT EXISTS grp_msg_info (" + MSG_COLUMNS + ", groupName TEXT)");
                db.execSQL("CREATE INDEX IF NOT EXISTS grp_msg_info_slid ON grp_msg_info (slId, sstamp)");
                // One row per conversation key.
                db.execSQL("CREATE TABLE IF NOT EXISTS chat_list (key TEXT PRIMARY KEY, category INTEGER,"
                        + " peerAppid INTEGER, unread INTEGER, type INTEGER, msgid INTEGER, sender INTEGER,"
                        + " recver INTEGER, sstamp INTEGER, msgStatus INTEGER, fromName TEXT, groupName TEXT,"
                        + " msgUuid TEXT, content TEXT, content_reserve1 TEXT, content_reserve2 TEXT,"
                        + " content_reserve3 TEXT, reserve_string1 TEXT, reserve_string2 TEXT, reserve_string3 TEXT,"
                        + " reserve64_1 INTEGER, reserve64_2 INTEGER, reserve64_3 INTEGER, reserve32_1 INTEGER,"
                        + " reserve32_2 INTEGER, reserve32_3 INTEGER, reserve32_4 INTEGER, extension TEXT,"
                        + " extension1 TEXT, extension2 TEXT, extension3 TEXT, subDict TEXT, status_v INTEGER,"
                        + " flag_stick INTEGER DEFAULT 0, video_uuid TEXT, unread_video INTEGER DEFAULT 0,"
                        + " video_key TEXT, video_cover TEXT, video_type TEXT)");
                // The composite key matches IMSyncReadItem.equals, so a REPLACE write overwrites
                // that conversation's row.
                db.execSQL("CREATE TABLE IF NOT EXISTS sync_read (chatId INTEGER, chatType INTEGER,"
                        + " peerAppid INTEGER, lstamp INTEGER, rstamp INTEGER, PRIMARY KEY (chatId, chatType, peerAppid))");
                // One row per group and permission name.
                db.execSQL("CREATE TABLE IF NOT EXISTS grp_permit (gid INTEGER, name TEXT, value INTEGER,"
                        + " PRIMARY KEY (gid, name))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Opening the database here runs onCreate on a new file, so the tables exist before the
        // wrappers below use them.
        mDB = mHelper.getWritableDatabase();
        mMsgTable = new MsgTable(mDB);
        mGrpMsgTable = new GrpMsgTable(mDB);
        mChatListTable = new ChatListTable(mDB);
        mSyncReadTable = new SyncReadTable(mDB);
        mGrpPermitTable = new GrpPermitTable(mDB);
        // 上次退出时发送中的消息改为发送失败
        mMsgTable.adjustStatus();
        mGrpMsgTable.adjustStatus();
        mChatListTable.loadChatList();
        IMLog.log("DBService.createDatabase, " + name);
    }

    public synchronized void release() {
        // Null entries are skipped, so release also works on an instance that never created a
        // database.
        ITable[] tables = {mMsgTable, mGrpMsgTable, mChatListTable, mSyncReadTable, mGrpPermitTable};
        for (ITable t : tables) {
            if (t != null) t.clear();
        }
        mMsgTable = null;
        mGrpMsgTable = null;
        mChatListTable = null;
        mSyncReadTable = null;
        mGrpPermitTable = null;
        // Closing the helper closes mDB too; the fields are nulled so later getters and queries
        // see no database.
        if (mHelper != null) mHelper.close();
        mHelper = null;
        mDB = null;
    }

    public MsgTable getMsgTable() {
        return mMsgTable;
    }

    public GrpMsgTable getGrpMsgTable() {
        return mGrpMsgTable;
    }

    public ChatListTable getChatListTable() {
        return mChatListTable;
    }

    public SyncReadTable getSyncReadTable() {
        return mSyncReadTable;
    }

    public GrpPermitTable getGrpPermitTable() {
        return mGrpPermitTable;
    }

    private static String table(int category) {
        // Category 2 selects the group table; every other value selects the single-chat table.
        return category == 2 ? "grp_msg_info" : "msg_info";
    }

    /**
     * Adds one placeholder per value and appends the values to args in order; for example, [a, b]
     * gives (?,?) and adds a and b. Callers must keep args in the same order as the placeholders
     * in the final SQL.
     */
    private static String inList(ArrayList<String> types, ArrayList<String> args) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < types.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
            args.add(types.get(i));
        }
        return sb.append(')').toString();
    }

    /** 按服务器消息id查本地消息, 没有时返回 null */
    public synchronized MsgInfo getMsgByMsgId(int category, long msgId) {
        // msgId 0 returns null without a query.
        if (mDB == null || !mDB.isOpen() || msgId == 0) return null;
        String uuid = null;
        try (Cursor c = mDB.rawQuery("SELECT msgUuid FROM " + table(category) + " WHERE msgid=? LIMIT 1",
                new String[]{Long.toString(msgId)})) {
            if (c.moveToFirst()) uuid = c.getString(0);
        }
        if (uuid == null) return null;
        // This step reads only the uuid; the full row comes from the table wrapper's uuid lookup.
        return category == 2 ? mGrpMsgTable.getGrpMsg(uuid) : mMsgTable.getMsg(uuid);
    }

    /** 会话中收到未读的消息数与其中视频消息数 */
    public synchronized UnreadInfo searchUnReadMsgCount(String chatId, int category) {
        // Zero counts are returned when no database is open.
        UnreadCount info = new UnreadCount();
        if (mDB == null || !mDB.isOpen()) return info;
        ArrayList<String> args = new ArrayList<>();
        args.add(chatId);
        // COUNT(*) counts every row in the conversation with msgStatus 7, and SUM counts those
        // whose type is in the video list.
        String sql = "SELECT COUNT(*), SUM(CASE WHEN type IN " + inList(MsgUtil.getVideoTypes(), args)
                + " THEN 1 ELSE 0 END) FROM " + table(category) + " WHERE slId=? AND msgStatus=7";
        // The IN list comes before slId=? in the SQL, so chatId moves from the front of args to
        // the end; for example, [chatId, v1, v2] becomes [v1, v2, chatId].
        args.add(args.remove(0));
        try (Cursor c = mDB.rawQuery(sql, args.toArray(new String[0]))) {
            // An aggregate query without GROUP BY always yields one row.
            if (c.moveToFirst()) {
                info.unread = c.getInt(0);
                info.unreadVideo = c.getInt(1);
            }
        }
        return info;
    }

    /** 会话中收到未读的聊天(非视频)消息数 */
    public synchronized int getNonPlayVideoMsgCount(String chatId, int category) {
        if (mDB == null || !mDB.isOpen()) return 0;
        ArrayList<String> args = new ArrayList<>();
        args.add(chatId);
        // Here slId=? comes before the IN list, so chatId stays first in args.
        String sql = "SELECT COUNT(*) FROM " + table(category) + " WHERE slId=? AND msgStatus=7 AND type IN "
                + inList(MsgUtil.getTextTypes(), args);
        try (Cursor c = mDB.rawQuery(sql, args.toArray(new String[0]))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** 最近 count 条未播放视频消息中最早一条的 msgUuid, 没有时返回 null */
    public synchronized String searchCurrentEarlyUnPlayedMsg(String chatId, int count, int category) {
        // A count of 0 or less returns null without a query.
        if (mDB == null || !mDB.isOpen() || count <= 0) return null;
        ArrayList<String> args = new ArrayList<>();
        args.add(chatId);
        // Sorts newest first and keeps count rows, so the last row is the oldest of the newest
        // count. For example, stamps 50, 40, 30 and 20 with count 3 keep 50, 40 and 30 and pick
        // the uuid at 30.
        String sql = "SELECT msgUuid FROM " + table(category) + " WHERE slId=? AND msgStatus=7 AND type IN "
                + inList(MsgUtil.getVideoTypes(), args) + " ORDER BY sstamp DESC LIMIT ?";
        // LIMIT is bound last, matching its position at the end of the SQL.
        args.add(Integer.toString(count));
        String uuid = null;
        try (Cursor c = mDB.rawQuery(sql, args.toArray(new String[0]))) {
            if (c.moveToLast()) uuid = c.getString(0);
        }
        return uuid;
    }
}
