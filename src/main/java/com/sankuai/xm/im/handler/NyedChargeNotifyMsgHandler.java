/*
 * Handles one-to-one charge-notice messages of type 50. Sending builds a MsgInfo for the current
 * account and passes it through dispatchMsg, which queues storage, updates the chat list and
 * queues a network send. Receiving looks up the uuid in the message table. A repeat is only acked;
 * a new message is stored, listed and passed to the receive callback. Group receive and ack do
 * nothing, and all storage and network work is posted to ProtoWorker.
 */
package com.sankuai.xm.im.handler;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.account.Account;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomNyedChargeNotify;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

public class NyedChargeNotifyMsgHandler implements IMsgHandler {

    /**
     * Manager shared by every path: rate limit, server timestamps, chat list updates and acks.
     */
    private IMMgr mIMMgr = null;

    public NyedChargeNotifyMsgHandler(@NonNull IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /**
     * Returns 0 once the message is queued, or 4 when isSendFrequency rejects the current time.
     * Only a queued send records the last send time, so a rejected attempt leaves it unchanged. Of
     * the IMMessage, only msgUuid and chatId are used.
     */
    @Override
    public int sendMessage(IMMessage msg) {
        long now = System.currentTimeMillis();
        int ret = 0;

        if (mIMMgr.isSendFrequency(now)) {
            // sending too frequently
            ret = 4;
        } else {
            MsgInfo msgInfo = buildMsg(msg.msgUuid, msg.chatId);
            dispatchMsg(msgInfo);
            mIMMgr.setLastSendTs(now);
        }
        return ret;
    }

    /**
     * saveMsg runs first because it sets the outgoing status fields that updateChatList and the
     * send packet then see.
     */
    private void dispatchMsg(@NonNull MsgInfo msgInfo) {
        saveMsg(msgInfo);
        mIMMgr.updateChatList(msgInfo);
        sendNotify(msgInfo);
    }

    /**
     * Refreshes the server timestamp and reuses the same uuid, so the stored row is written again
     * under it. No rate-limit check is made, and the result is always 0.
     */
    @Override
    public int resendMessage(MsgInfo msg) {
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        dispatchMsg(msg);

        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msg) {
        // A uuid already in the message table marks a repeat delivery, which is acked as category
        // 1 and not stored or reported again.
        MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(msg.msgUuid);
        if (msgInfo != null) {
            mIMMgr.ackOneMsg(1, msg.msgId);
            IMLog.log("TextMsgHandler.onRecvMessage, duplicate msg, uuid=" + msg.msgUuid + ", msgId=" + msg.msgId);
        } else {
            // Received messages are stored with msgStatus 7, fileStatus 14 and flag -1. Outgoing
            // ones get 3, 4 and -1 in saveMsg.
            msg.msgStatus = 7;
            msg.fileStatus = 14;
            msg.flag = -1;
            DBAddMsgTask addMsgTask = new DBAddMsgTask(this, msg);
            ProtoWorker.getInstance().post(addMsgTask);

            // update list
            mIMMgr.updateChatList(msg);

            // The callback takes a list, so the single message is wrapped in a one-item list.
            ArrayList<IMMessage> imMsgs = new ArrayList<>();
            IMMessage imMessage = IMMsgHelper.msgInfo2IMMessage(msg);
            imMsgs.add(imMessage);
            CBOnRecvMessageTask onRecvMessageTask = new CBOnRecvMessageTask(mIMMgr, imMsgs);
            ProtoWorker.getInstance().post(onRecvMessageTask);
            IMMsgHandler.onReceiveMsg(msg);
        }
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msg) {
        // No implementation
    }

    @Override
    public void onAckMessage(int msgCategory, long msgId) {
    }

    /**
     * uid is the chat id of the IMMessage and becomes both the receiver and the session id.
     * Category 1 routes the message to the one-to-one table in saveMsg.
     */
    private MsgInfo buildMsg(String msgUuid, long uid) {

        MsgInfo msg = new MsgInfo();
        msg.msgUuid = msgUuid;
        msg.msgtype = 50;
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msg.fromName = LoginMyInfo.getInstance().getNick(); // 取当前帐号nick
        msg.dir = 0;
        msg.sender = Account.getUid();
        msg.recver = uid;
        msg.slId = uid;
        msg.category = 1;

        return msg;
    }

    /**
     * Category 1 goes to the one-to-one table and any other value to the group table, which can
     * matter for a resent MsgInfo. The returned uuid is not read by dispatchMsg.
     */
    private String saveMsg(MsgInfo msg) {
        msg.flag = -1;
        msg.msgStatus = 3;
        msg.fileStatus = 4;
        if (msg.category == 1) {
            DBAddMsgTask addMsgTask = new DBAddMsgTask(this.mIMMgr, msg, true);
            ProtoWorker.getInstance().post(addMsgTask);
        } else {
            DBAddGrpMsgTask addMsgTask = new DBAddGrpMsgTask(this.mIMMgr, msg, true);
            ProtoWorker.getInstance().post(addMsgTask);
        }
        return msg.msgUuid;
    }

    private void sendNotify(MsgInfo msgInfo) {
        // The body has a fixed app id of 1 and an empty extra; no field of msgInfo goes into it,
        // only into the packet header.
        PIMCustomNyedChargeNotify body = new PIMCustomNyedChargeNotify();
        body.setAppId((short) 1);
        body.extra = "";
        byte[] data = body.marshall();

        IMSendPacketInfo packet = IMMsgHelper.msgInfo2PacketInfo(msgInfo);
        SendImMsgTask task = new SendImMsgTask(mIMMgr, packet, data);
        ProtoWorker.getInstance().post(task);
    }
}
