/*
 * Writes one group message back with addGrpMsg. If a callback was requested, it converts the
 * message to an IMMessage and passes it to the listener's onMessageUpdate.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpMsgTable;
import com.sankuai.xm.im.util.IMMsgHelper;

/**
 * 更新一条群聊消息(按 msgUuid 覆盖); doCallback 时通知上层
 */
public class DBUpdateGrpMsgTask implements Runnable {

    private final IMMgr mIMMgr;
    private final MsgInfo mMsgInfo;
    private final boolean mDoCallback;

    public DBUpdateGrpMsgTask(IMMgr imMgr, MsgInfo msgInfo, boolean doCallback) {
        mIMMgr = imMgr;
        mMsgInfo = msgInfo;
        mDoCallback = doCallback;
    }

    @Override
    public void run() {
        GrpMsgTable table = DBService.getInstance().getGrpMsgTable();
        if (table == null) return;
        table.addGrpMsg(mMsgInfo);
        // The listener is called only after the write. It is not called at all when the group
        // table is unavailable, since the task has already returned.
        if (mDoCallback) {
            IMSDK.IIMListener l = mIMMgr.getSDK().getListener();
            if (l != null) l.onMessageUpdate(IMMsgHelper.msgInfo2IMMessage(mMsgInfo));
        }
    }
}
