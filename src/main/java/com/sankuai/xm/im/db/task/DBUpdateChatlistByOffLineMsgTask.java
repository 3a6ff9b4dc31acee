/*
 * Merges the last offline message and its unread count into that conversation's chat-list entry.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.util.IMMsgHelper;

/**
 * 离线消息拉取后更新会话: 最后一条消息, 未读数加上离线未读数
 */
public class DBUpdateChatlistByOffLineMsgTask implements Runnable {

    private final MsgInfo mLastMsg;
    private final int mUnread;

    public DBUpdateChatlistByOffLineMsgTask(MsgInfo lastMsg, int unread) {
        mLastMsg = lastMsg;
        mUnread = unread;
    }

    @Override
    public void run() {
        ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null || mLastMsg == null) return;
        ChatListInfo info = IMMsgHelper.msgInfo2ChatListInfo(mLastMsg);
        ChatListInfo cur = table.getChatList(info.key);
        info.unread = mUnread;
        if (cur != null) {
            info.unread += cur.unread;
            info.unreadVideo = cur.unreadVideo;
            // If the stored entry is newer than the offline message, only the summed unread is
            // saved: stored 2 plus offline 3 gives 5, and the newer last message stays. Otherwise
            // the whole entry is replaced, keeping the stored unreadVideo.
            if (cur.sstamp > mLastMsg.sstamp) {
                table.setUnread(info.key, info.unread);
                return;
            }
        }
        table.addChatList(info);
    }
}
