/*
 * Stores one-to-one system block notices and reports each new one through
 * IMMsgHandler.onBlockedByOther. A notice already stored under its msgUuid is only acked with
 * category 1; a new one is saved with fileStatus 14 and flag -1 through a posted DBAddMsgTask
 * before being reported. Sending and resending do nothing and return 0.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.protobase.ProtoWorker;

public class SystemBlackMsgHandler implements IMsgHandler {

    private IMMgr mIMMgr = null;

    public SystemBlackMsgHandler(IMMgr iMMgr) {
        this.mIMMgr = iMMgr;
    }

    @Override
    public int sendMessage(IMMessage message) {
        return 0;
    }

    @Override
    public int resendMessage(MsgInfo msgInfo) {
        return 0;
    }

    @Override
    public void onRecvMessage(final MsgInfo msgInfo) {
        boolean duplicated = (DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid) != null);
        if (duplicated) {
            mIMMgr.ackOneMsg(1, msgInfo.msgId);
        } else {
            //save the message to database
            msgInfo.fileStatus = 14;
            msgInfo.flag = -1;
            DBAddMsgTask task = new DBAddMsgTask(this, msgInfo);
            ProtoWorker.getInstance().post(task);

            IMMsgHandler.onBlockedByOther(mIMMgr, msgInfo);
        }
    }

    /**
     * Empty: group notices are neither stored, reported nor acked.
     */
    @Override
    public void onRecvGrpMessage(final MsgInfo msgInfo) {
    }


    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }
}
