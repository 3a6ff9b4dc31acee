/*
 * Sends, resends and receives plain text messages for peer chats (category 1) and groups (category
 * 2). A send checks rate, presence and length, then builds a type-1 MsgInfo under the caller's
 * uuid. prepareAndSendText then stores it, updates the chat list, converts it to a marshalled
 * PIMTextInfo and posts the matching send task. A resend takes that same path with a fresh sstamp
 * and no checks. A received message whose msgUuid is already stored is only acked; otherwise it is
 * stored, a receive callback is posted, the chat list is updated and IMMsgHandler.onReceiveMsg is
 * called.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.IMTextInfo;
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
import com.sankuai.xm.proto.im.PIMTextInfo;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

public class TextMsgHandler implements IMsgHandler {

    /**
     * Exclusive bound on String.length(), counted in UTF-16 chars: a 299-char text passes, while a
     * 300-char text is rejected with 2.
     */
    private static final int MAX_TEXT_LEN = 300;

    private IMMgr mIMMgr = null;

    public TextMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    @Override
    public int sendMessage(IMMessage message) {
        int err;
        if (!message.isGroup) {
            // body must be an IMTextInfo, or the cast throws; the (short) 1 fills sendText's
            // toAppid.
            err = sendText((short) 1,
                    message.chatId,
                    message.extension,
                    (IMTextInfo) message.body, message.msgUuid);
        } else {
            err = sendGrpText(message.chatId,
                    message.groupName,
                    message.extension,
                    (IMTextInfo) message.body, message.msgUuid);
        }
        return err;
    }

    @Override
    public int resendMessage(MsgInfo msgInfo) {
        // Only the send stamp is renewed, while msgUuid and content are kept; no rate or length
        // check is made, so a resend does not update the last send time.
        msgInfo.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());

        prepareAndSendText(msgInfo);
        return 0;
    }

    @Override
    public void onRecvMessage(final MsgInfo msgInfo) {

        // Duplicate check by msgUuid in the peer table; a repeat is only acked with category 1 and
        // is not stored or reported again.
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

            ArrayList<IMMessage> arrayList = new ArrayList<IMMessage>();
            // Converted after fileStatus and flag are set, so the callback sees the stored values.
            arrayList.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
            CBOnRecvMessageTask cbMsg = new CBOnRecvMessageTask(mIMMgr, arrayList);
            ProtoWorker.getInstance().post(cbMsg);

            IMMsgHandler.onReceiveMsg(msgInfo);

        }
    }

    @Override
    public void onRecvGrpMessage(final MsgInfo msgInfo) {
        // Same flow as onRecvMessage, but checked against the group table, acked with category 2
        // and saved through DBAddGrpMsgTask.
        boolean duplicated = (DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) != null);
        if (duplicated) {
            mIMMgr.ackOneMsg(2, msgInfo.msgId);
        } else {
            //save the message to database
            msgInfo.fileStatus = 14;
            msgInfo.flag = -1;
            DBAddGrpMsgTask task = new DBAddGrpMsgTask(this, msgInfo);
            ProtoWorker.getInstance().post(task);

            //update chatlist
            mIMMgr.updateChatList(msgInfo);

            ArrayList<IMMessage> arrayList = new ArrayList<IMMessage>();
            arrayList.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
            CBOnRecvMessageTask cbMsg = new CBOnRecvMessageTask(mIMMgr, arrayList);
            ProtoWorker.getInstance().post(cbMsg);

            IMMsgHandler.onReceiveMsg(msgInfo);

        }
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }

    public int sendText(short toAppid, long peerUid, String extension, IMTextInfo info, String msgUuid) {
        final long now = System.currentTimeMillis();
        // Checks run in this order: rate (4), missing or empty text (1), length (2). Any failure
        // returns before a MsgInfo is built and leaves the last send time unchanged.
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }

        if (info == null || TextUtils.isEmpty(info.text)) {
            return 1;
        }

        if (info.text.length() >= MAX_TEXT_LEN) {
            return 2;
        }

        MsgInfo msgInfo = createMsgInfo(info, msgUuid);
        msgInfo.recver = peerUid;
        msgInfo.slId = peerUid;
        msgInfo.category = 1;
        msgInfo.extension = extension;

        prepareAndSendText(msgInfo);

        //update send frequency
        mIMMgr.setLastSendTs(now);

        return 0;
    }

    private void prepareAndSendText(MsgInfo msgInfo) {
        // Status fields are set before saveTextMsg so the stored row records the message as
        // sending.
        msgInfo.msgStatus = 3;
        msgInfo.fileStatus = 4;
        msgInfo.flag = -1; //sendingFlag=-1 except sending succeed at last

        saveTextMsg(msgInfo, true);

        // The chat list is updated at send time, before the network task is posted.
        mIMMgr.updateChatList(msgInfo);
        PIMTextInfo text = new PIMTextInfo();
        text.setAppId(LoginMyInfo.getInstance().getAppId());
        // The text is encoded with the cipher type held in reserve32_3, and the same value is
        // written to cipher_type; font name, size and bold come from content_reserve1, reserve32_1
        // and any nonzero reserve32_2.
        text.text = IMMsgHelper.contentEncode(msgInfo.content, msgInfo.reserve32_3);
        text.font_name = msgInfo.content_reserve1;
        text.font_size = msgInfo.reserve32_1;
        text.bold = (msgInfo.reserve32_2 != 0);
        text.cipher_type = (short) msgInfo.reserve32_3;

        sendPacket(msgInfo, text.marshall());
    }

    private void sendPacket(MsgInfo msgInfo, byte[] content) {

        IMSendPacketInfo sendPacketInfo = IMMsgHelper.msgInfo2PacketInfo(msgInfo);
        // Category 1 posts SendImMsgTask; every other value posts SendGrpIMMsgTask.
        if (msgInfo.category == 1) {
            SendImMsgTask task = new SendImMsgTask(mIMMgr, sendPacketInfo, content);
            ProtoWorker.getInstance().post(task);
        } else {
            SendGrpIMMsgTask task = new SendGrpIMMsgTask(mIMMgr, sendPacketInfo, content);
            ProtoWorker.getInstance().post(task);
        }
    }

    /**
     * Posts the insert with needProccess passed on unchanged and the IMMgr as owner, choosing the
     * peer or group table by category as sendPacket does.
     */
    private void saveTextMsg(MsgInfo msgInfo, boolean needProccess) {

        if (msgInfo.category == 1) {
            DBAddMsgTask dbTask = new DBAddMsgTask(mIMMgr, msgInfo, needProccess);
            ProtoWorker.getInstance().post(dbTask);
        } else {
            DBAddGrpMsgTask dbTask = new DBAddGrpMsgTask(mIMMgr, msgInfo, needProccess);
            ProtoWorker.getInstance().post(dbTask);
        }
    }

    public int sendGrpText(long gid, String groupName, String extension, IMTextInfo info, String msgUuid) {
        final long now = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }

        // Same checks and return codes as sendText; a group send also carries groupName.
        if (info == null || TextUtils.isEmpty(info.text)) {
            return 1;
        }

        if (info.text.length() >= MAX_TEXT_LEN) {
            return 2;
        }

        MsgInfo msgInfo = createMsgInfo(info, msgUuid);
        msgInfo.recver = gid;
        msgInfo.slId = gid;
        msgInfo.category = 2;
        msgInfo.extension = extension;
        msgInfo.groupName = groupName;

        prepareAndSendText(msgInfo);
        mIMMgr.setLastSendTs(now);
        return 0;
    }

    /**
     * Builds a new outgoing text from the current user under the sender's msgUuid and an sstamp
     * taken from now. Defaults are font size 13, not bold, and an empty font name.
     */
    private MsgInfo createMsgInfo(IMTextInfo info, String msgUuid) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.msgtype = 1;
        msgInfo.sender = mIMMgr.getMyUid();
        msgInfo.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msgInfo.msgUuid = msgUuid;
        msgInfo.dir = 0;
        msgInfo.reserve32_1 = 13; //font_size
        msgInfo.reserve32_2 = 0; //bold
        msgInfo.reserve32_3 = info.cipher_type; //cipher_type
        msgInfo.content = info.text;
        msgInfo.content_reserve1 = ""; //fontname

        return msgInfo;
    }
}
