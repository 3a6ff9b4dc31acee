/*
 * Works like the group variant but on the one-to-one message table, handing the message to
 * clearMsgsBefore. It does nothing when the table or message is null.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.MsgTable;

/**
 * 删除该会话中比指定消息更早的单聊消息
 */
public class DBClearMsgsByTimeTask implements Runnable {

    private final MsgInfo mOldest;

    public DBClearMsgsByTimeTask(MsgInfo oldest) {
        mOldest = oldest;
    }

    @Override
    public void run() {
        MsgTable table = DBService.getInstance().getMsgTable();
        if (table != null && mOldest != null) table.clearMsgsBefore(mOldest);
    }
}
