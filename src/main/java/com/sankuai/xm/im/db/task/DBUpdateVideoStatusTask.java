/*
 * Stores a new status for the one-to-one video message with the given uuid through
 * updateVideoStatus. No listener is notified, and an unavailable message table makes the run a
 * no-op.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.MsgTable;

/**
 * 更新单聊视频消息的状态
 */
public class DBUpdateVideoStatusTask implements Runnable {

    private final IMMgr mIMMgr;
    private final String mMsgUuid;
    private final int mStatus;

    public DBUpdateVideoStatusTask(IMMgr imMgr, String msgUuid, int status) {
        mIMMgr = imMgr;
        mMsgUuid = msgUuid;
        mStatus = status;
    }

    @Override
    public void run() {
        MsgTable table = DBService.getInstance().getMsgTable();
        if (table != null) table.updateVideoStatus(mMsgUuid, mStatus);
    }
}
