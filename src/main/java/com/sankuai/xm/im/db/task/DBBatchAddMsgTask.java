/*
 * Stores a batch of one-to-one messages in the message table. If acknowledgement was requested, it
 * then acks their ids, so an ack is only sent after the write.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.MsgTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量保存单聊消息(离线/历史); needAck 时入库后批量确认
 */
public class DBBatchAddMsgTask implements Runnable {

    private final List<MsgInfo> mMsgs;
    private final IMMgr mIMMgr;
    private final boolean mNeedAck;

    public DBBatchAddMsgTask(List<MsgInfo> msgs, IMMgr imMgr, boolean needAck) {
        mMsgs = msgs;
        mIMMgr = imMgr;
        mNeedAck = needAck;
    }

    @Override
    public void run() {
        MsgTable table = DBService.getInstance().getMsgTable();
        if (table == null || mMsgs == null || mMsgs.isEmpty()) return;
        table.addMsgs(mMsgs);
        if (mIMMgr == null || !mNeedAck) return;
        ArrayList<Long> ids = new ArrayList<>();
        for (MsgInfo m : mMsgs) {
            // Messages with a msgId of 0 are left out; if every message has 0, ackIMMsgs is not
            // called at all.
            if (m.msgId != 0) ids.add(m.msgId);
        }
        if (!ids.isEmpty()) mIMMgr.ackIMMsgs(ids);
    }
}
