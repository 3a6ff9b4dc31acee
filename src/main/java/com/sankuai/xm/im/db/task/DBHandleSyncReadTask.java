/*
 * Applies read positions synced from another device. The items are saved, each chat's messages are
 * marked read up to the item's rstamp, and a chat's unread count is reset when its last message is
 * not newer. All chats that changed are reported in one onChatListChange call. The offline pull,
 * when requested, runs afterwards, even if a table was unavailable.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.IMSyncReadItem;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.db.SyncReadTable;
import com.sankuai.xm.im.util.IMMsgHelper;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 处理其他端同步来的已读: 保存已读时间, 把该时间之前收到的消息标为已读, 更新会话未读数;
 * pullOffline 时随后拉取离线消息
 */
public class DBHandleSyncReadTask implements Runnable {

    private final IMMgr mIMMgr;
    private final ArrayList<IMSyncReadItem> mItems;
    private final boolean mPullOffline;

    public DBHandleSyncReadTask(IMMgr imMgr, ArrayList<IMSyncReadItem> items, boolean pullOffline) {
        mIMMgr = imMgr;
        mItems = items;
        mPullOffline = pullOffline;
    }

    @Override
    public void run() {
        SyncReadTable syncTable = DBService.getInstance().getSyncReadTable();
        ChatListTable chatList = DBService.getInstance().getChatListTable();
        MsgTable msgTable = DBService.getInstance().getMsgTable();
        GrpMsgTable grpTable = DBService.getInstance().getGrpMsgTable();
        if (syncTable != null && msgTable != null && grpTable != null && chatList != null) {
            syncTable.addRemoteItems(mItems);
            HashSet<String> changed = new HashSet<>();
            for (IMSyncReadItem it : mItems) {
                // chatType 2 selects the group table, which is keyed by chat id alone; any other
                // type goes to the one-to-one table together with the peer appid.
                if (it.chatType == 2) grpTable.syncRead(it.chatId, it.rstamp);
                else msgTable.syncRead(it.chatId, it.peerAppid, it.rstamp);
                String key = IMMsgHelper.getChatlistKey(it.chatId, it.chatType);
                ChatListInfo info = chatList.getChatList(key);
                // Unread is cleared only when sstamp is at or before rstamp. For example, sstamp
                // 100 with rstamp 120 clears it, while sstamp 130 keeps it.
                if (info != null && info.unread > 0 && info.sstamp <= it.rstamp) {
                    chatList.setUnread(key, 0);
                    changed.add(key);
                }
            }
            IMSDK.IIMListener l = mIMMgr.getSDK().getListener();
            if (l != null && !changed.isEmpty()) l.onChatListChange(mIMMgr.getChatLists(changed));
        }
        if (mPullOffline) {
            mIMMgr.getOfflineMsgHelper().pullOfflineAllMsgs(mIMMgr.getMyUid());
        }
    }
}
