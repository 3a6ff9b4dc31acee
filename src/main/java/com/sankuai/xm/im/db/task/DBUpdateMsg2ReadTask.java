/*
 * Marks a conversation's received messages read in the group or one-to-one table and clears the
 * matching unread counter on its chat-list entry. It then notifies the listener and runs the
 * caller's callback.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.util.IMMsgHelper;

import java.util.Collections;

/**
 * 把会话中收到的消息标记为已读(isVideo: 视频消息标为已看, 否则聊天消息标为已读), 并更新会话未读数
 */
public class DBUpdateMsg2ReadTask implements Runnable {

    private final IMMgr mIMMgr;
    private final long mChatId;
    private final short mAppid;
    private final boolean mIsGroup;
    private final boolean mIsVideo;
    private final Runnable mCallback;

    public DBUpdateMsg2ReadTask(IMMgr imMgr, long chatId, short appid, boolean isGroup, boolean isVideo,
                                Runnable callback) {
        mIMMgr = imMgr;
        mChatId = chatId;
        mAppid = appid;
        mIsGroup = isGroup;
        mIsVideo = isVideo;
        mCallback = callback;
    }

    @Override
    public void run() {
        if (mIsGroup) {
            GrpMsgTable t = DBService.getInstance().getGrpMsgTable();
            // If the needed message table is unavailable, the task returns at once, skipping the
            // chat-list update and the callback.
            if (t == null) return;
            t.updateSessionRead2(mChatId, mIsVideo);
        } else {
            MsgTable t = DBService.getInstance().getMsgTable();
            if (t == null) return;
            t.updateSessionRead2(mChatId, mAppid, mIsVideo);
        }
        // The key uses chat type 2 for groups and 1 otherwise, as in DBDeleteChatlistTask.
        String key = IMMsgHelper.getChatlistKey(mChatId, mIsGroup ? 2 : 1);
        ChatListTable table = DBService.getInstance().getChatListTable();
        if (table != null && table.getChatList(key) != null) {
            // A video read clears only the unread-video counter. An ordinary read sets unread to 0
            // and leaves the video counter alone.
            if (mIsVideo) table.clearUnreadVideo(key);
            else table.setUnread(key, 0);
            IMSDK.IIMListener l = mIMMgr.getSDK().getListener();
            if (l != null) l.onChatListChange(mIMMgr.getChatLists(Collections.singleton(key)));
        }
        // The callback still runs when no chat-list entry exists.
        if (mCallback != null) mCallback.run();
    }
}
