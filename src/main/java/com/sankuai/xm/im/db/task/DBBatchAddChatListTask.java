/*
 * Merges server-pulled last messages into chat_list. Each MsgInfo is converted to a ChatListInfo
 * and compared with the stored entry for the same key, and the survivors are written in one
 * addChatLists call. With doCallback, the full chat list is then read from IMMgr and passed to the
 * SDK listener.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.util.IMMsgHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存从服务器拉取的会话列表(每个会话的最后一条消息); doCallback 时通知上层全部会话
 */
public class DBBatchAddChatListTask implements Runnable {

    private final IMMgr mIMMgr;
    private final List<MsgInfo> mMsgs;
    private final boolean mDoCallback;

    public DBBatchAddChatListTask(IMMgr imMgr, List<MsgInfo> msgs, boolean doCallback) {
        mIMMgr = imMgr;
        mMsgs = msgs;
        mDoCallback = doCallback;
    }

    @Override
    public void run() {
        ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null) return;
        if (mMsgs != null) {
            ArrayList<ChatListInfo> infos = new ArrayList<>();
            for (MsgInfo m : mMsgs) {
                ChatListInfo info = IMMsgHelper.msgInfo2ChatListInfo(m);
                ChatListInfo cur = table.getChatList(info.key);
                if (cur != null) {
                    // A stored entry at the same or a later sstamp wins; for example, a stored 200
                    // skips an incoming 150 or 200, while 250 replaces it.
                    if (cur.sstamp >= m.sstamp) continue;
                    // The stored unread counts carry over, so replacing the last message leaves
                    // them unchanged.
                    info.unread = cur.unread;
                    info.unreadVideo = cur.unreadVideo;
                }
                infos.add(info);
            }
            table.addChatLists(infos);
        }
        // Runs even when mMsgs is null, and then requires a non-null mIMMgr.
        if (mDoCallback) {
            IMSDK.IIMListener l = mIMMgr.getSDK().getListener();
            ArrayList<IMChatList> all = mIMMgr.getAllChatLists();
            if (l != null) l.onChatListChange(all);
        }
    }
}
