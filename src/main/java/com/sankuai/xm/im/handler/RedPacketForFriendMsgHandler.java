/*
 * Sends and receives one-to-one red packet messages of type 73 whose body is a
 * PIMCustomAddFriendRevertRedPacket. A rate-limited send copies the body into a MsgInfo's content,
 * extension and reserve fields, queues storage and calls IMMsgHandler.updateNewFriendVideo. It
 * then marshals the body and posts a send task. Resending rebuilds the body from those stored
 * fields. Receiving stores messages whose uuid is not yet in the message table and calls
 * updateNewFriendVideo, while group receive does nothing.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomAddFriendRevertRedPacket;
import com.sankuai.xm.protobase.ProtoWorker;

public class RedPacketForFriendMsgHandler implements IMsgHandler {

    private IMMgr mIMMgr = null;
    private static final int MAX_TEXT_LEN = 500;

    public RedPacketForFriendMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    @Override
    public int sendMessage(IMMessage msg) {
        // msg.body must be a PIMCustomAddFriendRevertRedPacket, or the cast throws
        // ClassCastException.
        return sendRed(msg.chatId, msg.extension, (PIMCustomAddFriendRevertRedPacket)msg.body, msg.msgUuid);
    }

    @Override
    public int resendMessage(MsgInfo msg) {
        // Passes a null body so sendSavedMsg rebuilds it from the stored fields. No rate-limit
        // check is made, and the result is always 0.
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        sendSavedMsg(msg, null);
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msg) {
        // A repeat uuid is only acked. New messages are stored and passed to updateNewFriendVideo,
        // with no receive callback or chat list update posted here.
        MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(msg.msgUuid);
        if (msgInfo != null) {
            mIMMgr.ackOneMsg(1, msg.msgId);
        } else {
            msg.fileStatus = 14;
            msg.flag = -1;
            DBAddMsgTask addMsgTask = new DBAddMsgTask(this, msg);
            ProtoWorker.getInstance().post(addMsgTask);

            IMMsgHandler.updateNewFriendVideo(mIMMgr, msg);
        }
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msg) {
        // No implementation
    }

    @Override
    public void onAckMessage(int msgCategory, long msgId) {
        // 通用消息，只做发送ACK的处理
        mIMMgr.ackOneMsg(msgCategory, msgId);
    }

    /**
     * Returns 4 when rate-limited and 0 once queued. The extension argument replaces the copy of
     * body.extra set in buildMsg, but the body is sent as given. With extension "a" and body.extra
     * "b", the stored message holds "a" and the sent body holds "b".
     */
    public int sendRed(long uid, String extension, PIMCustomAddFriendRevertRedPacket body, String msgUuid) {
        long now = System.currentTimeMillis();
        int ret = 0;

        if (mIMMgr.isSendFrequency(now)) {
            // sending too frequently
            ret = 4;
        } else {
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

    private void sendSavedMsg(MsgInfo msg, PIMCustomAddFriendRevertRedPacket pMsg) {
        msg.msgStatus = 3;
        msg.fileStatus = 4;
        msg.flag = -1;

        // 入库
        DBAddMsgTask addMsgTask = new DBAddMsgTask(mIMMgr, msg, true);
        ProtoWorker.getInstance().post(addMsgTask);

        IMMsgHandler.updateNewFriendVideo(mIMMgr, msg);

        // 发消息
        if (pMsg == null) {
            // This mapping mirrors buildMsg: redPacketId is in reserve_string2, key in
            // reserve_string1 and money in reserve64_1. Changing one side without the other
            // corrupts resends.
            PIMCustomAddFriendRevertRedPacket body = new PIMCustomAddFriendRevertRedPacket();
            body.content = msg.content;
            body.extra = msg.extension;
            body.redPacketId = msg.reserve_string2;
            body.key = msg.reserve_string1;
            body.money = msg.reserve64_1;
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

    private void doNothing(){

    }

    /**
     * The message takes the sender's msgUuid. The caller fills in recver, slId and category.
     */
    private MsgInfo buildMsg(PIMCustomAddFriendRevertRedPacket pMsg, String msgUuid) {

        MsgInfo msg = new MsgInfo();
        msg.msgtype = 73;
        msg.sender = mIMMgr.getMyUid();
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msg.fromName = LoginMyInfo.getInstance().getNick(); // 取当前帐号nick
        msg.msgUuid = msgUuid;
        msg.dir = 0;

        msg.content = pMsg.content;
        // The caller in sendRed overwrites this with its own extension argument.
        msg.extension = pMsg.extra;

        msg.reserve_string2 = pMsg.redPacketId;
        msg.reserve_string1 = pMsg.key;
        msg.reserve64_1 = pMsg.money;

        return msg;
    }
}
