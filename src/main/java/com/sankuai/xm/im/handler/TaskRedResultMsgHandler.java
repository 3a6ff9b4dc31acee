/*
 * Receives one-to-one task red result messages. A repeat found by msgUuid in the peer table is
 * only acked with category 1; a new message is saved with fileStatus 14 and flag -1, added to the
 * chat list, delivered through a posted CBOnRecvMessageTask and passed to
 * IMMsgHandler.onReceiveMsg. Sending and resending return 0 without doing anything.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

public class TaskRedResultMsgHandler implements IMsgHandler {

    private IMMgr mIMMgr = null;

    public TaskRedResultMsgHandler(IMMgr iMMgr) {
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

            //update chatlist
            mIMMgr.updateChatList(msgInfo);

            // The conversion runs after fileStatus and flag are set and after the chat list
            // update, so the callback sees the stored values.
            ArrayList<IMMessage> arrayList = new ArrayList<IMMessage>();
            arrayList.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
            CBOnRecvMessageTask cbMsg = new CBOnRecvMessageTask(mIMMgr, arrayList);
            ProtoWorker.getInstance().post(cbMsg);

            IMMsgHandler.onReceiveMsg(msgInfo);
        }
    }

    /**
     * Empty: group messages of this kind are neither stored nor acked.
     */
    @Override
    public void onRecvGrpMessage(final MsgInfo msgInfo) {
    }


    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }
}
