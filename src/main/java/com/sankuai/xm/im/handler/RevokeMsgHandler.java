/*
 * Sends and receives revoke notices, one-to-one (category 1) or group (category 2). A send builds
 * a new type-44 MsgInfo, posts a database insert, posts a send task carrying the marshalled
 * PIMCustomRevokeMsg, then calls IMMsgHandler.revokeMsg for the target id. Every send first passes
 * the manager's isSendFrequency gate and records the send time once dispatched. A received notice
 * whose msgUuid is already stored is only acked; otherwise it is stored and the message id it
 * carries is revoked. Database and network work goes through ProtoWorker tasks, while the shared
 * IMMgr supplies uid, stamps, uuids and acks.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.proto.im.custom.PIMCustomRevokeMsg;
import com.sankuai.xm.protobase.ProtoWorker;

public class RevokeMsgHandler implements IMsgHandler {

    private IMMgr mIMMgr = null;

    public RevokeMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    @Override
    public int sendMessage(IMMessage message) {
        int err;
        if (!message.isGroup) {
            // message.body must be a PIMCustomRevokeMsg, or the cast throws ClassCastException;
            // chatId is used as a peer uid here and as a group id below.
            err = sendMsg(message.chatId, message.extension, (PIMCustomRevokeMsg) message.body);
        } else {
            err = sendGrpMsg(message.chatId, message.groupName, message.extension, (PIMCustomRevokeMsg) message.body);
        }
        return err;
    }

    @Override
    public int resendMessage(MsgInfo msgInfo) {
        return 100;
    }

    @Override
    public void onRecvMessage(final MsgInfo msgInfo) {
        // A notice whose msgUuid is already in the peer table was handled before, so it is only
        // acked again; a new notice is not acked in this method.
        boolean duplicated = (DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid) != null);
        if (duplicated) {
            mIMMgr.ackOneMsg(1, msgInfo.msgId);
        } else {
            //save the message to database
            msgInfo.fileStatus = 14;
            msgInfo.flag = -1;
            DBAddMsgTask task = new DBAddMsgTask(this, msgInfo);
            ProtoWorker.getInstance().post(task);
            // The incoming notice's reserve64_1 is passed as the message to revoke, with category
            // 1 for a peer chat.
            IMMsgHandler.revokeMsg(mIMMgr, msgInfo.reserve64_1, 1);
        }
    }

    @Override
    public void onRecvGrpMessage(final MsgInfo msgInfo) {
        // Group notices are checked against the group table instead, and repeats are acked with
        // category 2.
        boolean duplicated = (DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) != null);
        if (duplicated) {
            mIMMgr.ackOneMsg(2, msgInfo.msgId);
        } else {
            //save the message to database
            msgInfo.fileStatus = 14;
            msgInfo.flag = -1;
            DBAddGrpMsgTask task = new DBAddGrpMsgTask(this, msgInfo);
            ProtoWorker.getInstance().post(task);
            IMMsgHandler.revokeMsg(mIMMgr, msgInfo.reserve64_1, 2);
        }
    }


    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }

    private MsgInfo createMsgInfo() {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.msgtype = 44;
        msgInfo.sender = mIMMgr.getMyUid();
        msgInfo.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        // Unlike text sends, the uuid comes fresh from the manager rather than from the caller's
        // IMMessage.
        msgInfo.msgUuid = mIMMgr.getMsgUUID();
        msgInfo.dir = 0;
        return msgInfo;
    }

    public int sendMsg(long peerUid, String extension, PIMCustomRevokeMsg msg) {
        final long now = System.currentTimeMillis();
        // When isSendFrequency(now) is true, returns 4 before anything is built, saved or sent,
        // and the last send time stays unchanged.
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }

        MsgInfo msgInfo = createMsgInfo();
        msgInfo.recver = peerUid;
        msgInfo.slId = peerUid;
        msgInfo.category = 1;
        msgInfo.extension = extension;
        sendRevokeInfo(msgInfo, msg);

        //update send frequency
        mIMMgr.setLastSendTs(now);

        return 0;
    }

    public int sendGrpMsg(long gid, String groupName, String extension, PIMCustomRevokeMsg msg) {
        final long now = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }

        MsgInfo msgInfo = createMsgInfo();
        msgInfo.recver = gid;
        msgInfo.slId = gid;
        msgInfo.category = 2;
        msgInfo.extension = extension;
        msgInfo.groupName = groupName;

        sendRevokeInfo(msgInfo, msg);
        mIMMgr.setLastSendTs(now);
        return 0;
    }

    private void sendRevokeInfo(MsgInfo msgInfo, PIMCustomRevokeMsg body) {
        // Status fields are set before saveRevokeMsg so the stored row already records the notice
        // as sending.
        msgInfo.msgStatus = 3;
        msgInfo.fileStatus = 4;
        //sendingFlag=-1 except sending succeed at last
        msgInfo.flag = -1;

        // The insert is posted ahead of the send task, and the local revoke runs only after both
        // are posted.
        saveRevokeMsg(msgInfo, true);

        IMSendPacketInfo sendPacketInfo = IMMsgHelper.msgInfo2PacketInfo(msgInfo);
        // Category 1 posts SendImMsgTask; any other value posts SendGrpIMMsgTask.
        if (msgInfo.category == 1) {
            SendImMsgTask task = new SendImMsgTask(mIMMgr, sendPacketInfo, body.marshall());
            ProtoWorker.getInstance().post(task);
        } else {
            SendGrpIMMsgTask task = new SendGrpIMMsgTask(mIMMgr, sendPacketInfo, body.marshall());
            ProtoWorker.getInstance().post(task);
        }

        //revoke the original message locally
        IMMsgHandler.revokeMsg(mIMMgr, body.getMsgId(), msgInfo.category);
    }

    /**
     * needProccess goes to the insert task unchanged; unlike the receive path, the task here is
     * given the IMMgr rather than the handler.
     */
    private void saveRevokeMsg(MsgInfo msgInfo, boolean needProccess) {
        if (msgInfo.category == 1) {
            DBAddMsgTask dbTask = new DBAddMsgTask(mIMMgr, msgInfo, needProccess);
            ProtoWorker.getInstance().post(dbTask);
        } else {
            DBAddGrpMsgTask dbTask = new DBAddGrpMsgTask(mIMMgr, msgInfo, needProccess);
            ProtoWorker.getInstance().post(dbTask);
        }
    }
}
