/*
 * Writes one single-chat message through MsgTable. After the write, a received message with a
 * server id is acknowledged with category 1, preferring the handler and otherwise using IMMgr when
 * needAck is set.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.handler.IMsgHandler;

/**
 * 保存(或按 msgUuid 覆盖)一条单聊消息. 收到的消息入库后向服务器确认.
 */
public class DBAddMsgTask implements Runnable {

    private final MsgInfo mMsgInfo;
    private IMMgr mIMMgr;
    private IMsgHandler mHandler;
    private boolean mNeedAck;

    /**
     * This constructor never acknowledges.
     */
    public DBAddMsgTask(MsgInfo msgInfo) {
        mMsgInfo = msgInfo;
    }

    /** 入库后由 handler 确认 */
    public DBAddMsgTask(IMsgHandler handler, MsgInfo msgInfo) {
        mMsgInfo = msgInfo;
        mHandler = handler;
    }

    /** needAck: 入库后确认收到的消息 */
    public DBAddMsgTask(IMMgr imMgr, MsgInfo msgInfo, boolean needAck) {
        mMsgInfo = msgInfo;
        mIMMgr = imMgr;
        mNeedAck = needAck;
    }

    @Override
    public void run() {
        MsgTable table = DBService.getInstance().getMsgTable();
        // A null table means no user database is open, so the message is neither stored nor
        // acknowledged.
        if (table == null) return;
        table.addMsg(mMsgInfo);
        // Acknowledgement needs direction 1 and a non-zero msgId; outgoing messages and those
        // without a server id are only stored.
        boolean received = mMsgInfo.dir == 1 && mMsgInfo.msgId != 0;
        if (!received) return;
        if (mHandler != null) {
            mHandler.onAckMessage(1, mMsgInfo.msgId);
        } else if (mIMMgr != null && mNeedAck) {
            mIMMgr.ackOneMsg(1, mMsgInfo.msgId);
        }
    }
}
