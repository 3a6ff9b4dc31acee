/*
 * Sends, resends and receives long-video messages whose msgtype is fixed per handler instance.
 * Sending builds a MsgInfo from IMVideoInfo and queues its save and chat-list update. Only when
 * msg.isForward is true does it also marshal and post the custom packet; otherwise the saved row
 * waits for onUploadRes. onUploadRes with 3 records a failed send and posts a status callback, and
 * with 4 it saves the sending state and sends the packet. Resend goes straight through
 * onUploadRes(4). Receiving dedups by uuid in the one-to-one or group table, and every DB write
 * and send is posted as a task on ProtoWorker.
 */
package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.account.Account;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomAddFriendRevertVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomFcToLongVideo;
import com.sankuai.xm.proto.im.custom.PIMCustomLongVideo;
import com.sankuai.xm.protobase.ProtoPacket;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

public class VideoLongMsgHandler implements IMsgHandler {

    private static final String TAG = "VideoLongMsgHandler";

    private IMMgr mIMMgr = null;
    /**
     * Becomes the msgtype of every message built here, and sendCustomPacket switches on that
     * msgtype to pick the packet class.
     */
    private int msgType;

    public VideoLongMsgHandler(IMMgr imMgr, int msgType) {
        mIMMgr = imMgr;
        this.msgType = msgType;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    /**
     * 发送消息
     */
    @Override
    public int sendMessage(IMMessage msg) {
        return sendLongVideoMsg(msg.chatId, msg.extension, (IMVideoInfo) msg.body, msg.isForward, msg.isGroup);
    }

    /**
     * 重发消息
     */
    @Override
    public int resendMessage(MsgInfo msg) {
        // Resend refreshes sstamp and the last-send time, then reuses the upload-success path, so
        // the message is re-saved with fileStatus 4 and its packet is sent again.
        long now = System.currentTimeMillis();
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        mIMMgr.setLastSendTs(now);
        onUploadRes(4, msg);
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo m) {
        handleRecvMessage(m, false);
    }

    @Override
    public void onRecvGrpMessage(MsgInfo m) {
        handleRecvMessage(m, true);
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }

    /**
     * isGroup picks both the table used for the duplicate check and the insert task, so a group
     * message is never looked up in the one-to-one table.
     */
    private void handleRecvMessage(MsgInfo m, boolean isGroup) {
        MsgInfo msgInDb = isGroup ? DBService.getInstance().getGrpMsgTable().getGrpMsg(m.msgUuid)
                : DBService.getInstance().getMsgTable().getMsg(m.msgUuid);
        // Duplicates are acked (2 for group, 1 otherwise) and dropped; only new messages have flag
        // reset to -1 and go on to the store, chat-list update and callback below.
        if (msgInDb != null) {//已经收到
            mIMMgr.ackOneMsg(isGroup ? 2 : 1, m.msgId);
            return;
        } else {
            m.flag = -1;
        }

        if (isGroup) {
            DBAddGrpMsgTask dbAddTask = new DBAddGrpMsgTask(this, m);
            ProtoWorker.getInstance().post(dbAddTask);
        } else {
            DBAddMsgTask dbAddTask = new DBAddMsgTask(this, m);
            ProtoWorker.getInstance().post(dbAddTask);
        }
        mIMMgr.updateChatList(m);

        ArrayList<IMMessage> msgs = new ArrayList<>();
        msgs.add(IMMsgHelper.msgInfo2IMMessage(m));
        CBOnRecvMessageTask cbTask = new CBOnRecvMessageTask(mIMMgr, msgs);
        ProtoWorker.getInstance().post(cbTask);
        // This runs after the callback task has only been posted, so it may run before that
        // callback does.
        IMMsgHandler.onReceiveMsg(m);
    }

    /**
     * isUpLoadFinish comes from msg.isForward. For example, false saves with fileStatus 2 and
     * sends nothing. True saves with fileStatus 4, sends the packet at once and updates the
     * last-send time.
     */
    private int sendLongVideoMsg(long sid, String extension, IMVideoInfo videoInfo, boolean isUpLoadFinish, boolean isGroupChat) {
        MsgInfo msg = buildLongVideoMsgInfo(videoInfo, sid, extension, isGroupChat);

        boolean saveFile = !isUpLoadFinish;
        saveSendingMsg(msg, saveFile);

        if (isUpLoadFinish) {
            sendCustomPacket(msg);
            long now = System.currentTimeMillis();
            mIMMgr.setLastSendTs(now);
        }
        return 0;
    }

    /**
     * category is 2 for a group chat and 1 otherwise, and the chat id goes into both recver and
     * slId. content and content_reserve1 hold the video id and thumb URL that sendCustomPacket
     * later reads.
     */
    private MsgInfo buildLongVideoMsgInfo(IMVideoInfo videoInfo, long to, String extension, boolean isGroupChat) {
        MsgInfo msg = new MsgInfo();
        msg.msgUuid = videoInfo.msgUuid;
        msg.msgtype = msgType;
        msg.sender = Account.getUid();
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msg.fromName = LoginMyInfo.getInstance().getNick();
        msg.dir = 0;
        msg.content = videoInfo.videoId;
        msg.content_reserve1 = videoInfo.thumbUrl;
        msg.content_reserve3 = videoInfo.thumbCache;
        msg.reserve_string2 = videoInfo.gifThumb;
        msg.reserve_string3 = videoInfo.gifCache;
        msg.reserve64_1 = videoInfo.timestamp;
        msg.recver = to;
        msg.slId = to;
        msg.category = (isGroupChat) ? 2 : 1;
        msg.extension = extension;

        return msg;
    }

    /**
     * Save and chat-list update are queued before any packet is sent, so the message shows in the
     * list even when sending waits for an upload result. The uuid it returns is the one copied
     * from IMVideoInfo.
     */
    private String saveSendingMsg(MsgInfo msg, boolean saveFile) {
        msg.flag = -1;
        msg.msgStatus = 3;
        if (saveFile) {
            msg.fileStatus = 2;
        } else {
            msg.fileStatus = 4;
        }

        // Only category 1 goes to the one-to-one table; any other value is treated as a group
        // message.
        if (msg.category == 1) {
            DBAddMsgTask dbAddTask = new DBAddMsgTask(mIMMgr, msg, true);
            ProtoWorker.getInstance().post(dbAddTask);
        } else {
            DBAddGrpMsgTask dbAddTask = new DBAddGrpMsgTask(mIMMgr, msg, true);
            ProtoWorker.getInstance().post(dbAddTask);
        }
        mIMMgr.updateChatList(msg);
        return msg.msgUuid;
    }

    private void sendCustomPacket(MsgInfo msg) {
        ProtoPacket pack = null;
        // Type 72 builds the add-friend revert packet, which also carries extension1 as content.
        // Type 75 and any other type carry only key and thumbUrl. Every branch uses app id 1, key
        // from content and thumbUrl from content_reserve1.
        switch (msg.msgtype) {
            case 72:
                pack = new PIMCustomAddFriendRevertVideo();
                pack.setAppId((short) 1);
                ((PIMCustomAddFriendRevertVideo) pack).key = msg.content;
                ((PIMCustomAddFriendRevertVideo) pack).thumbUrl = msg.content_reserve1;
                ((PIMCustomAddFriendRevertVideo) pack).content = msg.extension1;
                break;
            case 75:
                pack = new PIMCustomFcToLongVideo();
                pack.setAppId((short) 1);
                ((PIMCustomFcToLongVideo) pack).key = msg.content;
                ((PIMCustomFcToLongVideo) pack).thumbUrl = msg.content_reserve1;
                break;
            default:
                pack = new PIMCustomLongVideo();
                pack.setAppId((short) 1);
                ((PIMCustomLongVideo) pack).key = msg.content;
                ((PIMCustomLongVideo) pack).thumbUrl = msg.content_reserve1;
                break;

        }
        // The packet info is derived from the same MsgInfo, and category again decides between the
        // one-to-one and group send task.
        IMSendPacketInfo packInfo = IMMsgHelper.msgInfo2PacketInfo(msg);

        if (msg.category == 1) {
            SendImMsgTask sendImMsgTask = new SendImMsgTask(mIMMgr, packInfo, pack.marshall());
            ProtoWorker.getInstance().post(sendImMsgTask);
        } else {
            SendGrpIMMsgTask sendGrpIMMsgTask = new SendGrpIMMsgTask(mIMMgr, packInfo, pack.marshall());
            ProtoWorker.getInstance().post(sendGrpIMMsgTask);
        }
    }

    /**
     * Only results 3 and 4 are acted on; any other value leaves msg untouched and does nothing.
     * Branch 3 updates the chat-list status and notifies listeners, while branch 4 re-saves and
     * sends without touching the chat list.
     */
    public void onUploadRes(int result, MsgInfo msg) {
        if (result == 3) {
            msg.msgStatus = 4;
            msg.fileStatus = 3;
            msg.flag = 6;

            if (msg.category == 1) {
                DBAddMsgTask dbAddTask = new DBAddMsgTask(msg);
                ProtoWorker.getInstance().post(dbAddTask);
            } else {
                DBAddGrpMsgTask dbAddTask = new DBAddGrpMsgTask(msg);
                ProtoWorker.getInstance().post(dbAddTask);
            }
            mIMMgr.updateChatListStatus(msg);

            // The last two arguments are the same 4 and 3 just written to msgStatus and
            // fileStatus, and 0L is passed in place of a server message id.
            CBOnSendMessageStatusTask cbTask = new CBOnSendMessageStatusTask(mIMMgr,
                    msg.msgUuid,
                    0L,
                    4,
                    3);
            ProtoWorker.getInstance().post(cbTask);

        } else if (result == 4) {
            // These values match what sendLongVideoMsg stores for an already-uploaded video. They
            // are written before sendCustomPacket so the saved row reflects the send in progress.
            msg.msgStatus = 3;
            msg.fileStatus = 4;
            msg.flag = -1;

            if (msg.category == 1) {
                DBAddMsgTask dbAddTask = new DBAddMsgTask(msg);
                ProtoWorker.getInstance().post(dbAddTask);
            } else {
                DBAddGrpMsgTask dbAddTask = new DBAddGrpMsgTask(msg);
                ProtoWorker.getInstance().post(dbAddTask);
            }

            sendCustomPacket(msg);
        }
    }
}
