/*
 * Removes one conversation's chat-list entry and then its stored messages. The isGroup flag picks
 * the group or the one-to-one message table.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.util.IMMsgHelper;

/**
 * 删除一个会话及其本地消息
 */
public class DBDeleteChatlistTask implements Runnable {

    private final IMMgr mIMMgr;
    private final long mChatId;
    private final long mChatAppid;
    private final boolean mIsGroup;

    public DBDeleteChatlistTask(IMMgr imMgr, long chatId, long chatAppid, boolean isGroup) {
        mIMMgr = imMgr;
        mChatId = chatId;
        mChatAppid = chatAppid;
        mIsGroup = isGroup;
    }

    @Override
    public void run() {
        ChatListTable table = DBService.getInstance().getChatListTable();
        // The key uses chat type 2 for groups and 1 for one-to-one chats, the same coding
        // DBHandleSyncReadTask reads from chatType. A null chat-list table only skips this step;
        // the message deletion still runs.
        if (table != null) table.removeChatList(IMMsgHelper.getChatlistKey(mChatId, mIsGroup ? 2 : 1));
        if (mIsGroup) {
            GrpMsgTable t = DBService.getInstance().getGrpMsgTable();
            if (t != null) t.removeGrpMsg(mChatId);
        } else {
            MsgTable t = DBService.getInstance().getMsgTable();
            if (t != null) t.removeMsg(mChatId);
        }
    }
}
