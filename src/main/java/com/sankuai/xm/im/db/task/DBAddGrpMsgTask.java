/*
 * Writes one group message through GrpMsgTable. A received message with a server id is then
 * acknowledged with category 2, through the handler if one was given, otherwise through IMMgr when
 * needAck is set.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;
import com.sankuai.xm.im.handler.IMsgHandler;

/**
 * 保存(或按 msgUuid 覆盖)一条群聊消息. 收到的消息入库后向服务器确认.
 */
public class DBAddGrpMsgTask implements Runnable {

    private final MsgInfo mMsgInfo;
    private IMMgr mIMMgr;
    private IMsgHandler mHandler;
    private boolean mNeedAck;

    /**
     * This constructor never acknowledges.
     */
    public DBAddGrpMsgTask(MsgInfo msgInfo) {
        mMsgInfo = msgInfo;
    }

    /** 入库后由 handler 确认 */
    public DBAddGrpMsgTask(IMsgHandler handler, MsgInfo msgInfo) {
        mMsgInfo = msgInfo;
        mHandler = handler;
    }

    /** needAck: 入库后确认收到的消息 */
    public DBAddGrpMsgTask(IMMgr imMgr, MsgInfo msgInfo, boolean needAck) {
        mMsgInfo = msgInfo;
        mIMMgr = imMgr;
        mNeedAck = needAck;
    }

    @Override
    public void run() {
        GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
        // A null table means no user database is open, so the message is neither stored nor
        // acknowledged.
        if (table == null) return;
        table.addGrpMsg(mMsgInfo);
        // Only direction 1 with a non-zero msgId is acknowledged, and only after the write, so an
        // outgoing message or one without a server id never is.
        boolean received = mMsgInfo.dir == 1 && mMsgInfo.msgId != 0;
        if (!received) return;
        if (mHandler != null) {
            mHandler.onAckMessage(2, mMsgInfo.msgId);
        } else if (mIMMgr != null && mNeedAck) {
            mIMMgr.ackOneMsg(2, mMsgInfo.msgId);
        }
    }
}
