/*
 * Writes one one-to-one message back with addMsg. When a callback was requested, it passes the
 * converted IMMessage to the listener's onMessageUpdate.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.util.IMMsgHelper;

/**
 * 更新一条单聊消息(按 msgUuid 覆盖); doCallback 时通知上层
 */
public class DBUpdateMsgTask implements Runnable {

    private final IMMgr mIMMgr;
    private final MsgInfo mMsgInfo;
    private final boolean mDoCallback;

    public DBUpdateMsgTask(IMMgr imMgr, MsgInfo msgInfo, boolean doCallback) {
        mIMMgr = imMgr;
        mMsgInfo = msgInfo;
        mDoCallback = doCallback;
    }

    @Override
    public void run() {
        MsgTable table = DBService.getInstance().getMsgTable();
        if (table == null) return;
        table.addMsg(mMsgInfo);
        // Nothing is reported when the message table is unavailable, because the task has already
        // returned. The listener only hears of the change after it is stored.
        if (mDoCallback) {
            IMSDK.IIMListener l = mIMMgr.getSDK().getListener();
            if (l != null) l.onMessageUpdate(IMMsgHelper.msgInfo2IMMessage(mMsgInfo));
        }
    }
}
