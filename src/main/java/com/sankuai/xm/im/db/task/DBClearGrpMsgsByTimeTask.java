/*
 * Passes the given message to clearGrpMsgsBefore on the group message table, on whatever thread
 * runs the task. A null table or a null message makes the run a no-op.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;

/**
 * 删除该会话中比指定消息更早的群聊消息
 */
public class DBClearGrpMsgsByTimeTask implements Runnable {

    private final MsgInfo mOldest;

    public DBClearGrpMsgsByTimeTask(MsgInfo oldest) {
        mOldest = oldest;
    }

    @Override
    public void run() {
        GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
        if (table != null && mOldest != null) table.clearGrpMsgsBefore(mOldest);
    }
}
