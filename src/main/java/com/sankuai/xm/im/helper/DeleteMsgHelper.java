/*
 * Deletes a stored message inside a task posted to ProtoWorker, then refreshes the session's chat
 * list entry from the newest message left in that session. The refresh happens whether or not the
 * deleted message was the newest.
 */
package com.sankuai.xm.im.helper;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * 删除本地的一条消息; 被删的是会话最后一条时, 会话列表改为显示之前的一条
 */
public class DeleteMsgHelper {

    private final IMMgr mIMMgr;

    public DeleteMsgHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /**
     * @param category 1 单聊, 2 群聊
     */
    public void deleteMessage(final String msgUuid, final int category) {
        // The caller returns at once, and all lookups and the removal happen inside the posted
        // task.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MsgInfo removed;
                MsgInfo latest = null;
                // Any category other than 2, such as 1 or 0, uses the one-to-one table.
                if (category == 2) {
                    GrpMsgTable t = DBService.getInstance().getGrpMsgTable();
                    if (t == null) return;
                    // The row is read before removal because its slId names the session to
                    // refresh. An unknown msgUuid ends the task with nothing removed or logged.
                    removed = t.getGrpMsg(msgUuid);
                    if (removed == null) return;
                    t.removeGrpMsgByUuid(msgUuid);
                    // Looked up after removal, so the deleted message cannot be returned.
                    latest = t.getLatestGrpMsg(removed.slId);
                } else {
                    MsgTable t = DBService.getInstance().getMsgTable();
                    if (t == null) return;
                    removed = t.getMsg(msgUuid);
                    if (removed == null) return;
                    t.removeMsgByUuid(msgUuid);
                    latest = t.getLatestMsg(removed.slId);
                }
                IMLog.log("DeleteMsgHelper.deleteMessage, uuid=" + msgUuid + ", category=" + category);
                // If the session is now empty, latest is null and the chat list entry is left
                // unchanged.
                if (latest != null) {
                    // The loaded row gets its category from the argument before it goes to
                    // updateChatList.
                    latest.category = category;
                    mIMMgr.updateChatList(latest);
                }
            }
        });
    }
}
