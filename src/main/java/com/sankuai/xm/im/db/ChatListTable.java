/*
 * Keeps an in-memory map of chat-list entries, keyed by each entry's key, in step with rows of the
 * SQLite table chat_list. loadChatList fills the map from the table. addChatList and addChatLists
 * insert or update a row together with its cached entry, and the update methods change one or two
 * columns of an entry that is already cached. Readers answer only from the map, so stored rows are
 * visible to them only after loadChatList has run. Most public methods are synchronized on the
 * instance; clear and loadChatList are not.
 */
package com.sankuai.xm.im.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ChatListTable implements DBService.ITable {

    private static final String TAG = "ChatListTable" ;
    /**
     * Cache of chat_list rows keyed by the key column. Every reader answers from here rather than
     * from the database, and being a HashMap it keeps no row order.
     */
    private HashMap<String, ChatListInfo> mChatLists = new HashMap<String, ChatListInfo>();
    /**
     * Database handle supplied by the caller. Every method that touches the database logs an error
     * and returns early when it is null or closed.
     */
    private SQLiteDatabase mDB;

    public ChatListTable(SQLiteDatabase db) {
        mDB = db;
    }

    @Override
    public void clear() {
        // Empties only the cache. Rows in chat_list stay, so a later loadChatList brings them
        // back.
        mChatLists.clear();
    }

    /**
     * Reads every row of chat_list into the cache, newest sstamp first. The cache is not cleared
     * first, so rows overwrite cached entries with the same key and other cached entries remain.
     * If two rows share a key, the one read later wins: with sstamp values 200 and 100, the row
     * with 100 ends up cached.
     */
    public void loadChatList() {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.loadChatList, mDB is null or is not open");
            return;
        }
        // Passing null for the columns selects every column of the table.
        Cursor cursor = mDB.query("chat_list", null, null, null, null, null,
                "sstamp" + " DESC");
        if (cursor == null) {
            IMLog.error("DBService.loadChatList, cursor == null for table "
                    + "chat_list");
        } else if (cursor.getCount() == 0) {
            // An empty table closes the cursor and leaves the cache as it was.
            cursor.close();
        } else {
            // The count is above zero here, so moveToFirst lands on a row and the do-while reads
            // it before advancing.
            cursor.moveToFirst();
            // Column positions are looked up once by name and reused for every row.
            int fkeyIdx = cursor.getColumnIndex("key");
            int fcategoryIdx = cursor.getColumnIndex("category");
            int funreadIdx = cursor.getColumnIndex("unread");
            int ftypeIdx = cursor.getColumnIndex("type");
            int fmsgIdIdx = cursor.getColumnIndex("msgid");
            int fsenderIdx = cursor.getColumnIndex("sender");
            int frecverIdx = cursor.getColumnIndex("recver");
            int fsstampIdx = cursor.getColumnIndex("sstamp");
            int fstatusIdx = cursor.getColumnIndex("msgStatus");
            int ffromNameIdx = cursor.getColumnIndex("fromName");
            int fgroupNameIdx = cursor.getColumnIndex("groupName");
            int fMsgUuidIdx = cursor.getColumnIndex("msgUuid");
            int fContentIdx = cursor.getColumnIndex("content");
            int fcontentReserve1Idx = cursor.getColumnIndex("content_reserve1");
            int fcontentReserve2Idx = cursor.getColumnIndex("content_reserve2");
            int fcontentReserve3Idx = cursor.getColumnIndex("content_reserve3");
            int freserveString1Idx = cursor.getColumnIndex("reserve_string1");
            int freserveString2Idx = cursor.getColumnIndex("reserve_string2");
            int freserveString3Idx = cursor.getColumnIndex("reserve_string3");
            int freserve64_1 = cursor.getColumnIndex("reserve64_1");
            int freserve64_2 = cursor.getColumnIndex("reserve64_2");
            int freserve64_3 = cursor.getColumnIndex("reserve64_3");
            int freserve32_1 = cursor.getColumnIndex("reserve32_1");
            int freserve32_2 = cursor.getColumnIndex("reserve32_2");
            int freserve32_3 = cursor.getColumnIndex("reserve32_3");
            int freserve32_4 = cursor.getColumnIndex("reserve32_4");
            int fextensionIdx = cursor.getColumnIndex("extension");
            int fextension1Idx = cursor.getColumnIndex("extension1");
            int fextenstion2Idx = cursor.getColumnIndex("extension2");
            int fextension3Idx = cursor.getColumnIndex("extension3");
            int fSubDictIdx = cursor.getColumnIndex("subDict");
            int fstatusVExtIdx = cursor.getColumnIndex("status_v");
            int latestVideoUuidIdx = cursor.getColumnIndex("video_uuid");
            int latestVideoUnreadIdx = cursor.getColumnIndex("unread_video");
            int latestVideoKeyIdx = cursor.getColumnIndex("video_key");
            int latestVideoCoverIdx = cursor.getColumnIndex("video_cover");
            int latestVideoTypeIdx = cursor.getColumnIndex("video_type");
            int fflagStickIdx = cursor.getColumnIndex("flag_stick");

            do {
                ChatListInfo chatListInfo = new ChatListInfo();
                chatListInfo.key = cursor.getString(fkeyIdx);
                chatListInfo.category = cursor.getInt(fcategoryIdx);
                chatListInfo.unread = cursor.getInt(funreadIdx);
                chatListInfo.msgtype = cursor.getInt(ftypeIdx);
                chatListInfo.msgId = cursor.getLong(fmsgIdIdx);
                chatListInfo.sender = cursor.getLong(fsenderIdx);
                chatListInfo.recver = cursor.getLong(frecverIdx);
                chatListInfo.sstamp = cursor.getLong(fsstampIdx);
                chatListInfo.msgStatus = cursor.getInt(fstatusIdx);
                chatListInfo.fromName = cursor.getString(ffromNameIdx);
                chatListInfo.groupName = cursor.getString(fgroupNameIdx);
                chatListInfo.msgUuid = cursor.getString(fMsgUuidIdx);
                chatListInfo.content = cursor.getString(fContentIdx);
                chatListInfo.content_reserve1 = cursor.getString(fcontentReserve1Idx);
                chatListInfo.content_reserve2 = cursor.getString(fcontentReserve2Idx);
                chatListInfo.content_reserve3 = cursor.getString(fcontentReserve3Idx);
                chatListInfo.reserve_string1 = cursor.getString(freserveString1Idx);
                chatListInfo.reserve_string2 = cursor.getString(freserveString2Idx);
                chatListInfo.reserve_string3 = cursor.getString(freserveString3Idx);
                chatListInfo.reserve64_1 = cursor.getLong(freserve64_1);
                chatListInfo.reserve64_2 = cursor.getLong(freserve64_2);
                chatListInfo.reserve64_3 = cursor.getLong(freserve64_3);
                chatListInfo.reserve32_1 = cursor.getInt(freserve32_1);
                chatListInfo.reserve32_2 = cursor.getInt(freserve32_2);
                chatListInfo.reserve32_3 = cursor.getInt(freserve32_3);
                chatListInfo.reserve32_4 = cursor.getInt(freserve32_4);
                chatListInfo.extension = cursor.getString(fextensionIdx);
                chatListInfo.extension1 = cursor.getString(fextension1Idx);
                chatListInfo.extension2 = cursor.getString(fextenstion2Idx);
                chatListInfo.extension3 = cursor.getString(fextension3Idx);
                chatListInfo.subDict = cursor.getString(fSubDictIdx);
                chatListInfo.status_v = cursor.getInt(fstatusVExtIdx);
                chatListInfo.unreadVideo = cursor.getInt(latestVideoUnreadIdx);
                chatListInfo.latestVideoUuid = cursor.getString(latestVideoUuidIdx);
                chatListInfo.latestVideoKey = cursor.getString(latestVideoKeyIdx);
                chatListInfo.latestVideoCover = cursor.getString(latestVideoCoverIdx);
                chatListInfo.latestVideoType = cursor.getString(latestVideoTypeIdx);
                chatListInfo.flagStick = cursor.getInt(fflagStickIdx);
                // a stored status of 3 is reset to 4 on load
                if (chatListInfo.msgStatus == 3) {
                    chatListInfo.msgStatus = 4;
                }
                mChatLists.put(chatListInfo.key, chatListInfo);
            } while (cursor.moveToNext());

            if (cursor != null) {
                cursor.close();
            }
            // The logged size also counts entries that were cached before this load.
            IMLog.log("DBService.loadChatList, size=" + mChatLists.size());
        }
    }

    /**
     * Writes one entry to chat_list and to the cache. It inserts a new row when the key is not
     * cached and otherwise updates the row matched by key. The choice rests on the cache, not on
     * the table, so a row that exists only in the database takes the insert path. Entries that
     * MsgUtil.isValidChatList rejects for their msgtype and sender are dropped without any write.
     */
    public synchronized void addChatList(ChatListInfo chatListInfo) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addChatList, mDB is null or is not open");
            return;
        }
        if (!MsgUtil.isValidChatList(chatListInfo.msgtype, chatListInfo.sender)) {
            return;
        }
        ChatListInfo curChatListInfo = mChatLists.get(chatListInfo.key);
        if (curChatListInfo == null) {
            ContentValues values = new ContentValues();
            values.put("key", chatListInfo.key);
            // peerAppid is written as the constant 1 on both paths.
            values.put("peerAppid", (short) 1);
            values.put("category", chatListInfo.category);
            values.put("unread", chatListInfo.unread);
            values.put("type", chatListInfo.msgtype);
            values.put("msgid", chatListInfo.msgId);
            values.put("sender", chatListInfo.sender);
            values.put("recver", chatListInfo.recver);
            values.put("sstamp", chatListInfo.sstamp);
            values.put("msgStatus", chatListInfo.msgStatus);
            values.put("fromName", chatListInfo.fromName);
            values.put("groupName", chatListInfo.groupName);
            values.put("msgUuid", chatListInfo.msgUuid);
            values.put("content", chatListInfo.content);
            values.put("content_reserve1", chatListInfo.content_reserve1);
            values.put("content_reserve2", chatListInfo.content_reserve2);
            values.put("content_reserve3", chatListInfo.content_reserve3);
            values.put("reserve_string1", chatListInfo.reserve_string1);
            values.put("reserve_string2", chatListInfo.reserve_string2);
            values.put("reserve_string3", chatListInfo.reserve_string3);
            values.put("reserve64_1", chatListInfo.reserve64_1);
            values.put("reserve64_2", chatListInfo.reserve64_2);
            values.put("reserve64_3", chatListInfo.reserve64_3);
            values.put("reserve32_1", chatListInfo.reserve32_1);
            values.put("reserve32_2", chatListInfo.reserve32_2);
            values.put("reserve32_3", chatListInfo.reserve32_3);
            values.put("reserve32_4", chatListInfo.reserve32_4);
            values.put("extension", chatListInfo.extension);
            values.put("extension1", chatListInfo.extension1);
            values.put("extension2", chatListInfo.extension2);
            values.put("extension3", chatListInfo.extension3);
            values.put("subDict", chatListInfo.subDict);
            values.put("unread_video", chatListInfo.unreadVideo);
            values.put("video_uuid", chatListInfo.latestVideoUuid);
            values.put("video_key", chatListInfo.latestVideoKey);
            values.put("video_cover", chatListInfo.latestVideoCover);
            values.put("video_type", chatListInfo.latestVideoType);
            // status_v is left out of the insert when it is zero, so in that case the column takes
            // whatever value the table gives it. The update path always writes it.
            if (chatListInfo.status_v != 0) {
                values.put("status_v", chatListInfo.status_v);
            }
            // A failing insert is only logged. The entry is cached below whether or not the insert
            // succeeded.
            try {
                mDB.insert("chat_list", null, values);
            } catch (Exception e) {
                IMLog.error("DBService.addChatList, e=" + e.getMessage());
            }
            mChatLists.put(chatListInfo.key, chatListInfo);
        } else {
            // Update path: every content column is rewritten from the incoming entry. flag_stick
            // is not in this set; within this class only updateTopStatus writes it.
            ContentValues values = new ContentValues();
            values.put("key", chatListInfo.key);
            values.put("peerAppid", (short) 1);
            values.put("category", chatListInfo.category);
            values.put("unread", chatListInfo.unread);
            values.put("type", chatListInfo.msgtype);
            values.put("msgid", chatListInfo.msgId);
            values.put("sender", chatListInfo.sender);
            values.put("recver", chatListInfo.recver);
            values.put("sstamp", chatListInfo.sstamp);
            values.put("msgStatus", chatListInfo.msgStatus);
            values.put("fromName", chatListInfo.fromName);
            values.put("groupName", chatListInfo.groupName);
            values.put("msgUuid", chatListInfo.msgUuid);
            values.put("content", chatListInfo.content);
            values.put("content_reserve1", chatListInfo.content_reserve1);
            values.put("content_reserve2", chatListInfo.content_reserve2);
            values.put("content_reserve3", chatListInfo.content_reserve3);
            values.put("reserve_string1", chatListInfo.reserve_string1);
            values.put("reserve_string2", chatListInfo.reserve_string2);
            values.put("reserve_string3", chatListInfo.reserve_string3);
            values.put("reserve64_1", chatListInfo.reserve64_1);
            values.put("reserve64_2", chatListInfo.reserve64_2);
            values.put("reserve64_3", chatListInfo.reserve64_3);
            values.put("reserve32_1", chatListInfo.reserve32_1);
            values.put("reserve32_2", chatListInfo.reserve32_2);
            values.put("reserve32_3", chatListInfo.reserve32_3);
            values.put("reserve32_4", chatListInfo.reserve32_4);
            values.put("extension", chatListInfo.extension);
            values.put("extension1", chatListInfo.extension1);
            values.put("extension2", chatListInfo.extension2);
            values.put("extension3", chatListInfo.extension3);
            values.put("subDict", chatListInfo.subDict);
            values.put("status_v", chatListInfo.status_v);
            // For any msgtype other than 14 and 49, the four video fields are copied from the
            // cached entry onto the incoming object itself, so a non-video update keeps the last
            // video details. For example, a text update on a key whose cache holds video_uuid u1
            // writes u1 back. unreadVideo is not carried over and is written as the caller set it.
            if (chatListInfo.msgtype != 14 && chatListInfo.msgtype != 49) {//两种视频类型做特殊处理
                chatListInfo.latestVideoUuid = curChatListInfo.latestVideoUuid;
                chatListInfo.latestVideoKey = curChatListInfo.latestVideoKey;
                chatListInfo.latestVideoCover = curChatListInfo.latestVideoCover;
                chatListInfo.latestVideoType = curChatListInfo.latestVideoType;
            }
            values.put("video_uuid", chatListInfo.latestVideoUuid);
            values.put("video_key", chatListInfo.latestVideoKey);
            values.put("video_cover", chatListInfo.latestVideoCover);
            values.put("video_type", chatListInfo.latestVideoType);
            values.put("unread_video", chatListInfo.unreadVideo);
            // The cache slot for this key now holds the caller's object in place of the previous
            // instance, before the row update runs.
            mChatLists.remove(curChatListInfo.key);
            mChatLists.put(chatListInfo.key, chatListInfo);
            try {
                // Rows are matched by key through a bound argument. A failed update is only
                // logged, and the cache keeps the new entry.
                mDB.update("chat_list", values, "key" + "=?", new String[]{chatListInfo.key});
            } catch (Exception e) {
                IMLog.error("DBService.addChatList, ex=" + e.getMessage());
            }
        }
    }

    /**
     * Adds several entries through addChatList. With two or more entries, all writes run inside
     * one transaction that is committed after the loop. addChatList catches its own insert and
     * update exceptions and logs them, so such a failure does not stop the loop from reaching
     * setTransactionSuccessful.
     */
    public synchronized void addChatLists(List<ChatListInfo> chatlists) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.addChatList, mDB is null or is not open");
            return;
        }
        if (chatlists == null || chatlists.isEmpty()) {
            return;
        }
        // a single entry is added without a transaction
        if (chatlists.size() <= 1) {
            for (ChatListInfo chatlist : chatlists) {
                addChatList(chatlist);
            }
            return;
        }
        // addChatList is synchronized on the same instance, so the nested calls re-enter the lock
        // this method already holds.
        mDB.beginTransaction();
        for (ChatListInfo chatlist : chatlists) {
            addChatList(chatlist);
        }
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
    }

    /**
     * Sets msgStatus on a cached entry and in its row. A key absent from the cache changes
     * nothing, even if the table has a row for it.
     */
    public synchronized void updateStatus(String key, int status) {
        ChatListInfo chatListInfo;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.updateMsgStatus, mDB is null or is not open");
            return;
        }
        chatListInfo = mChatLists.get(key);
        if (chatListInfo != null) {
            chatListInfo.msgStatus = status;
            ContentValues values = new ContentValues();
            values.put("msgStatus", status);
            try {
                mDB.update("chat_list", values, "key" + "=?", new String[]{key});
            } catch (Exception e) {
                IMLog.error("DBService.updateMsgStatus, ex=" + e.getMessage());
            }
        }
    }

    /**
     * Writes sstamp and flag_stick together, in memory and in the table, for a cached key.
     * Uncached keys are ignored.
     */
    public synchronized void updateTopStatus(String key, long timeStamp, int needStick) {
        ChatListInfo chatListInfo;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.updateMsgStatus, mDB is null or is not open");
            return;
        }
        chatListInfo = mChatLists.get(key);
        if (chatListInfo != null) {
            chatListInfo.sstamp = timeStamp;
            chatListInfo.flagStick = needStick;
            ContentValues values = new ContentValues();
            values.put("sstamp", timeStamp);
            values.put("flag_stick", needStick);
            try {
                mDB.update("chat_list", values, "key" + "=?", new String[]{key});
            } catch (Exception e) {
                IMLog.error("DBService.updateMsgStatus, ex=" + e.getMessage());
            }
        }
    }

    /**
     * 清除视频消息未读数
     * */
    public synchronized void clearUnreadVideo(String key) {
        // Zeroes unreadVideo in the cache and the unread_video column for a cached key. Uncached
        // keys are ignored.
        ChatListInfo chatListInfo;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.updateMsgStatus, mDB is null or is not open");
            return;
        }
        chatListInfo = mChatLists.get(key);
        if (chatListInfo != null) {
            chatListInfo.unreadVideo = 0;
            ContentValues values = new ContentValues();
            values.put("unread_video", chatListInfo.unreadVideo);
            try {
                mDB.update("chat_list", values, "key" + "=?", new String[]{key});
            } catch (Exception e) {
                IMLog.error("DBService.updateMsgStatus, ex=" + e.getMessage());
            }
        }
    }

    /**
     * 更新视频消息未读数
     **/
    public synchronized void updateVideoStatus(boolean isReceived, String key, int status) {
        // Only received, cached entries are touched, and only status 11 changes the count. In that
        // case unreadVideo drops by one and is clamped at zero, so 2 becomes 1 and 0 stays 0. Any
        // other status still rewrites unread_video with the unchanged cached value.
        ChatListInfo chatListInfo;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.updateMsgStatus, mDB is null or is not open");
            return;
        }
        chatListInfo = mChatLists.get(key);
        if (chatListInfo != null && isReceived) {
            if (status == 11) {
                Log.i(TAG, "updateVideoStatus,status=" + status);
                chatListInfo.unreadVideo -= 1;
                if (chatListInfo.unreadVideo < 0) {
                    chatListInfo.unreadVideo = 0;
                }
            }
            ContentValues values = new ContentValues();
            values.put("unread_video", chatListInfo.unreadVideo);
            try {
                mDB.update("chat_list", values, "key" + "=?", new String[]{key});
            } catch (Exception e) {
                IMLog.error("DBService.updateMsgStatus, ex=" + e.getMessage());
            }
        }
    }

    /**
     * Replaces the unread count rather than adding to it; getUnreadCnt sums these values across
     * the cache. Uncached keys are ignored.
     */
    public synchronized void setUnread(String key, int unread) {
        ChatListInfo chatlist;
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.setUnread, mDB is null or is not open");
            return;
        }
        chatlist = mChatLists.get(key);
        if (chatlist != null) {
            chatlist.unread = unread;
            ContentValues values = new ContentValues();
            values.put("unread", unread);
            try {
                mDB.update("chat_list", values, "key" + "=?", new String[]{key});
            } catch (Exception e) {
                IMLog.error("DBService.setUnread, ex=" + e.getMessage());
            }
        }
    }

    /**
     * Returns a new list holding the cached ChatListInfo objects themselves, in HashMap order
     * rather than by sstamp, so changes made through them reach the cache. getChatList and
     * getChatLists return clone() results instead.
     */
    public synchronized ArrayList<ChatListInfo> getAllChatList() {
        ArrayList<ChatListInfo> chatlistList = new ArrayList<ChatListInfo>();
        for (HashMap.Entry<String, ChatListInfo> entry : mChatLists.entrySet()) {
            chatlistList.add(entry.getValue());
        }
        return chatlistList;
    }

    /**
     * Returns the clone() of the cached entry, or null when the key is not cached. The database is
     * not consulted.
     */
    public synchronized ChatListInfo getChatList(String key) {
        return mChatLists.containsKey(key) ? mChatLists.get(key).clone() : null;
    }

    /**
     * A null or empty key set yields null. Keys that miss the cache are skipped, so a set with no
     * cached keys yields an empty list.
     */
    public synchronized ArrayList<ChatListInfo> getChatLists(Set<String> keys) {
        if (null == keys || keys.isEmpty()) {
            return null;
        }
        ArrayList<ChatListInfo> chatinfos = new ArrayList<ChatListInfo>();
        for (String key : keys) {
            if (mChatLists.containsKey(key)) {
                chatinfos.add(mChatLists.get(key).clone());
            }
        }
        return chatinfos;
    }

    /**
     * Removes the key from the cache and deletes its row. The delete runs even when the key was
     * not cached, so a row present only in the table is removed as well.
     */
    public synchronized void removeChatList(String remKey) {
        if (mDB == null || !mDB.isOpen()) {
            IMLog.error("DBService.removeChatList, mDB is null or is not open");
            return;
        }
        if (mChatLists.containsKey(remKey)) {
            mChatLists.remove(remKey);
        }
        try {
            mDB.delete("chat_list", "key" + "=?", new String[]{remKey});
        } catch (Exception e) {
            IMLog.log("DBService.removeChatList, ex=" + e.getMessage());
        }
    }

    /**
     * Sums unread over all cached entries; an empty cache gives 0, and entries with unread 2 and 5
     * give 7.
     */
    public synchronized int getUnreadCnt() {
        int unreadCnt = 0;
        for (HashMap.Entry<String, ChatListInfo> entry : mChatLists.entrySet()) {
            unreadCnt += entry.getValue().unread;
        }
        return unreadCnt;
    }
}
