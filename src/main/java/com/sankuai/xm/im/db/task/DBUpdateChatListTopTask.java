/*
 * Sets or clears a conversation's pinned state with updateTopStatus, passing the stamp and status
 * through unchanged. It then notifies the listener with that single conversation.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;

import java.util.Collections;

/**
 * 会话置顶/取消置顶
 */
public class DBUpdateChatListTopTask implements Runnable {

    private final IMMgr mIMMgr;
    private final String mKey;
    private final int mStatus;
    private final long mStamp;

    public DBUpdateChatListTopTask(IMMgr imMgr, String key, int status, long stamp) {
        mIMMgr = imMgr;
        mKey = key;
        mStatus = status;
        mStamp = stamp;
    }

    @Override
    public void run() {
        ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null) return;
        // No check is made that the conversation exists. With no listener, the write still happens
        // but nobody is told.
        table.updateTopStatus(mKey, mStamp, mStatus);
        IMSDK.IIMListener l = mIMMgr.getSDK().getListener();
        if (l != null) l.onChatListChange(mIMMgr.getChatLists(Collections.singleton(mKey)));
    }
}
