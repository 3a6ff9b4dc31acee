/*
 * Updates the status stored for a conversation's last message, but only while that last message
 * still has the given uuid. It then tells the listener about that one conversation.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;

import java.util.Collections;

/**
 * 会话的最后一条消息是这条消息时, 更新会话中的消息状态并通知上层
 */
public class DBUpdateChatListStatusTask implements Runnable {

    private final IMMgr mIMMgr;
    private final String mKey;
    private final String mMsgUuid;
    private final int mStatus;
    private final long mStamp;

    public DBUpdateChatListStatusTask(IMMgr imMgr, String key, String msgUuid, int status, long stamp) {
        mIMMgr = imMgr;
        mKey = key;
        mMsgUuid = msgUuid;
        mStatus = status;
        mStamp = stamp;
    }

    @Override
    public void run() {
        ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null) return;
        ChatListInfo cur = table.getChatList(mKey);
        // A null uuid, a missing conversation or a different last message stops the task. This
        // keeps a late status from landing on a message that has since replaced it.
        if (cur == null || mMsgUuid == null || !mMsgUuid.equals(cur.msgUuid)) return;
        table.updateStatus(mKey, mStatus);
        IMSDK.IIMListener l = mIMMgr.getSDK().getListener();
        if (l != null) l.onChatListChange(mIMMgr.getChatLists(Collections.singleton(mKey)));
    }
}
