/*
 * Sends and receives red packet messages of type 15 for one-to-one (category 1) and group
 * (category 2) chats. A rate-limited send builds a MsgInfo from a PIMCustomRedPacket body.
 * sendSavedMsg then sets the outgoing status, queues storage in the matching table, updates the
 * chat list and posts the matching send task. Resending passes a null body, so it is rebuilt from
 * stored fields. Receiving acks uuids already stored and otherwise reports, stores and lists the
 * message. Group messages whose extension3 JSON marks ISLIVEROOMMSG as "1" are only reported.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketMsgHandler implements IMsgHandler {

    private IMMgr mIMMgr = null;
    private static final int MAX_TEXT_LEN = 500;

    public RedPacketMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    @Override
    public int sendMessage(IMMessage msg) {
        int ret;
        // chatId is the peer uid for one-to-one chats and the group id for groups. msg.body must
        // be a PIMCustomRedPacket, or the cast throws.
        if (!msg.isGroup) {
            ret = sendRed((short) 1, msg.chatId, msg.extension, (PIMCustomRedPacket)msg.body, msg.msgUuid);
        } else {
            ret = sendGrpRed(msg.chatId, msg.groupName, msg.extension, (PIMCustomRedPacket)msg.body, msg.msgUuid);
        }
        return ret;
    }

    @Override
    public int resendMessage(MsgInfo msg) {
        // The stored category is kept, so a group message is resent through the group table and
        // task. No rate-limit check is made, and the result is always 0.
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        sendSavedMsg(msg, null);
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msg) {
        // A repeat uuid in the one-to-one table is only acked as category 1.
        MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(msg.msgUuid);
        if (msgInfo != null) {
            mIMMgr.ackOneMsg(1, msg.msgId);
        } else {
            // Set before the message is converted and queued, so both the store and the callback
            // carry fileStatus 14 and flag -1.
            msg.fileStatus = 14;
            msg.flag = -1;
            DBAddMsgTask addMsgTask = new DBAddMsgTask(this, msg);
            ProtoWorker.getInstance().post(addMsgTask);

            ArrayList<IMMessage> imMsgs = new ArrayList<>();
            IMMessage imMessage = IMMsgHelper.msgInfo2IMMessage(msg);
            imMsgs.add(imMessage);

            CBOnRecvMessageTask onRecvMessageTask = new CBOnRecvMessageTask(mIMMgr, imMsgs);
            ProtoWorker.getInstance().post(onRecvMessageTask);

            // update list
            mIMMgr.updateChatList(msg);

            IMMsgHandler.onReceiveMsg(msg);
        }
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msg) {
        // A repeat uuid in the group table is only acked as category 2.
        MsgInfo msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(msg.msgUuid);
        if (msgInfo != null) {
            mIMMgr.ackOneMsg(2, msg.msgId);
        } else {
            // Stays "" when extension3 is empty, is not JSON or lacks the key, since getString
            // throws JSONException. Such messages are stored. For example, {"ISLIVEROOMMSG":"1"}
            // is only reported, while {} or {"ISLIVEROOMMSG":"0"} is stored.
            String isLiveMsgFlag = "";
            try {
                if (!TextUtils.isEmpty(msg.extension3)) {
                    JSONObject json = new JSONObject(msg.extension3);
                    isLiveMsgFlag = json.getString("ISLIVEROOMMSG");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // In the group path the callback is posted first, for live room messages too. The
            // IMMessage is converted before fileStatus and flag are set.
            ArrayList<IMMessage> imMsgs = new ArrayList<>();
            IMMessage imMessage = IMMsgHelper.msgInfo2IMMessage(msg);
            imMsgs.add(imMessage);
            CBOnRecvMessageTask onRecvMessageTask = new CBOnRecvMessageTask(mIMMgr, imMsgs);
            ProtoWorker.getInstance().post(onRecvMessageTask);
            // live room messages are only delivered, not stored
            if (!"1".equals(isLiveMsgFlag)) {
                msg.fileStatus = 14;
                msg.flag = -1;
                DBAddGrpMsgTask addMsgTask = new DBAddGrpMsgTask(this, msg);
                ProtoWorker.getInstance().post(addMsgTask);

                // update list
                mIMMgr.updateChatList(msg);

                IMMsgHandler.onReceiveMsg(msg);
            }
        }
    }

    @Override
    public void onAckMessage(int msgCategory, long msgId) {
        // 通用消息，只做发送ACK的处理
        mIMMgr.ackOneMsg(msgCategory, msgId);
    }

    /**
     * The group id becomes both receiver and session id, and category 2 selects the group table
     * and task. Returns 4 when rate-limited, otherwise 0.
     */
    public int sendGrpRed(long gid, String groupName, String extension, PIMCustomRedPacket body, String msgUuid) {
        long now = System.currentTimeMillis();
        int ret = 0;

        if (mIMMgr.isSendFrequency(now)) {
            // sending too frequently
            ret = 4;
        } else {
            MsgInfo msg = buildMsg(body, msgUuid);
            msg.recver = gid;
            msg.slId = gid;
            msg.category = 2;
            msg.extension = extension;
            msg.groupName = groupName;
            sendSavedMsg(msg, body);
            mIMMgr.setLastSendTs(now);
        }
        return ret;
    }

    /**
     * The uid becomes both receiver and session id, and category 1 selects the one-to-one table
     * and task. Returns 4 when rate-limited, otherwise 0.
     */
    public int sendRed(short toAppid, long uid, String extension, PIMCustomRedPacket body, String msgUuid) {
        long now = System.currentTimeMillis();
        int ret = 0;

        if (mIMMgr.isSendFrequency(now)) {
            // sending too frequently
            ret = 4;
        } else {
            // The extension argument replaces the copy of body.extra that buildMsg stored.
            MsgInfo msg = buildMsg(body, msgUuid);
            msg.recver = uid;
            msg.slId = uid;
            msg.category = 1;
            msg.extension = extension;
            sendSavedMsg(msg, body);
            mIMMgr.setLastSendTs(now);
        }
        return ret;
    }

    private void sendSavedMsg(MsgInfo msg, PIMCustomRedPacket pMsg) {
        // Outgoing status is set before storage and the chat list update, so both see it.
        msg.msgStatus = 3;
        msg.fileStatus = 4;
        msg.flag = -1;

        // 入库
        if (msg.category == 1) {
            DBAddMsgTask addMsgTask = new DBAddMsgTask(this.mIMMgr, msg, true);
            ProtoWorker.getInstance().post(addMsgTask);
        } else {
            DBAddGrpMsgTask addMsgTask = new DBAddGrpMsgTask(this.mIMMgr, msg, true);
            ProtoWorker.getInstance().post(addMsgTask);
        }
        mIMMgr.updateChatList(msg);

        // 发消息
        if (pMsg == null) {
            // This mapping mirrors buildMsg: totalamount is in extension1, version in
            // reserve_string3, rid in reserve_string2 and type in reserve_string1. extra is taken
            // from msg.extension, which may hold the caller's extension rather than the original
            // body.extra, so a resend can carry a different extra than the first send.
            PIMCustomRedPacket body = new PIMCustomRedPacket();
            body.content = msg.content;
            body.extra = msg.extension;
            body.totalamount = msg.extension1;
            body.version = msg.reserve_string3;
            body.rid = msg.reserve_string2;
            body.type = msg.reserve_string1;
            pMsg = body;
        }
        byte []data = pMsg.marshall();

        IMSendPacketInfo packet = IMMsgHelper.msgInfo2PacketInfo(msg);
        if (msg.category == 1) {
            SendImMsgTask task = new SendImMsgTask(mIMMgr, packet, data);
            ProtoWorker.getInstance().post(task);
        } else {
            SendGrpIMMsgTask task = new SendGrpIMMsgTask(mIMMgr, packet, data);
            ProtoWorker.getInstance().post(task);
        }
    }

    /**
     * The message takes the sender's msgUuid, so resends must reuse the stored message rather than
     * call this again. The caller fills in recver, slId and category.
     */
    private MsgInfo buildMsg(PIMCustomRedPacket pMsg, String msgUuid) {

        MsgInfo msg = new MsgInfo();
        msg.msgtype = 15;
        msg.sender = mIMMgr.getMyUid();
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msg.fromName = LoginMyInfo.getInstance().getNick(); // 取当前帐号nick
        msg.msgUuid = msgUuid;
        msg.dir = 0;

        msg.content = pMsg.content;
        // Replaced by the caller's extension argument in sendRed and sendGrpRed.
        msg.extension = pMsg.extra;

        msg.extension1 = pMsg.totalamount;
        msg.reserve_string3 = pMsg.version;
        msg.reserve_string2 = pMsg.rid;
        msg.reserve_string1 = pMsg.type;

        return msg;
    }
}
