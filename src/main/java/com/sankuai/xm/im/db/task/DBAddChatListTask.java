package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.data.ChatListInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.ChatListTable;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.msg.MsgUtil;

/**
 * 用一条消息更新会话列表: 该消息成为会话最后一条, 收到的未读消息累加未读数; 完成后执行 callback
 */
public class DBAddChatListTask implements Runnable {

    private final MsgInfo mMsgInfo;
    private final Runnable mCallback;

    public DBAddChatListTask(MsgInfo msgInfo, Runnable callback) {
        mMsgInfo = msgInfo;
        mCallback = callback;
    }

    @Override
    public void run() {
        ChatListTable table = DBService.getInstance().getChatListTable();
        if (table == null) return;
        ChatListInfo info = IMMsgHelper.msgInfo2ChatListInfo(mMsgInfo);
        ChatListInfo cur = table.getChatList(info.key);
        if (cur != null) {
            info.unread = cur.unread;
            info.unreadVideo = cur.unreadVideo;
            // 比当前最后一条更早的消息不替换会话的最后一条
            if (cur.sstamp > mMsgInfo.sstamp && !cur.msgUuid.equals(mMsgInfo.msgUuid)) {
                if (mCallback != null) mCallback.run();
                return;
            }
        }
        if (mMsgInfo.dir == 1 && mMsgInfo.msgStatus == 7 && (cur == null || !mMsgInfo.msgUuid.equals(cur.msgUuid))) {
            info.unread += 1;
            if (MsgUtil.isValidVideoMsg(mMsgInfo.msgtype)) info.unreadVideo += 1;
        }
        table.addChatList(info);
        if (mCallback != null) mCallback.run();
    }
}
