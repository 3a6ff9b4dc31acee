/*
 * Handles video chat messages of type 14 in one-to-one and group chats, both outgoing and
 * incoming. An outgoing message is built from an IMVideoInfo and stored as sending. A forwarded
 * message is sent at once; any other is sent only when onUploadRes(4, ...) is called later,
 * directly or from resendMessage. An incoming message is checked for duplicates by uuid, stored,
 * added to the chat list and announced to listeners, and its video is fetched on WiFi. Database
 * writes, sends and callbacks are posted as tasks to ProtoWorker, and the message category (1 for
 * single, anything else for group) picks the table and send task.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;
import android.util.Log;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.download2.DownloadManager;
import com.sankuai.xm.im.download2.DownloadRequest;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.task.CBOnSendMessageStatusTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomVideo;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class VideoMsgHandler implements IMsgHandler {
    private static final String TAG = "VideoMsgHandler";
    private static final String VIDEO_FILE_TYPE = "mp4";
    private IMMgr mIMMgr = null;

    public VideoMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    @Override
    public int sendMessage(IMMessage msg) {
        IMLog.debug("VideoMsgHandler.sendMessage msg: " + msg);
        // The body must be an IMVideoInfo or the cast throws ClassCastException; isForward decides
        // whether the packet goes out now or waits for an upload result.
        return sendVideo(msg.chatId, msg.extension, (IMVideoInfo) msg.body, msg.isForward, msg.isGroup);
    }

    @Override
    public int resendMessage(MsgInfo msg) {
        // Returns 4 without touching the message when IMMgr judges this send too close to the last
        // one.
        long ts = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(ts)) {
            return 4;
        }
        // The send stamp is refreshed before the thumbnail check, so a message rejected with 17
        // still carries the new stamp in memory.
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        if (TextUtils.isEmpty(msg.content_reserve1)) {
            return 17;
        }

        // The last-send time is recorded only on the success path; onUploadRes(4, ...) stores the
        // message as sending and sends the packet again.
        mIMMgr.setLastSendTs(ts);
        onUploadRes(4, msg);
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msg) {
        handleReceivedMsg(msg, false);
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msg) {
        handleReceivedMsg(msg, true);
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }

    /**
     * A message whose uuid is already in the matching table is only acked, with category 2 for
     * group and 1 otherwise. A new one is stored with flag -1, then the chat list, listener
     * callback, auto-download and IMMsgHandler are informed, in that order.
     */
    private void handleReceivedMsg(MsgInfo msg, boolean isGroup) {
        // 判断消息是否已经存在
        if ((isGroup ? DBService.getInstance().getGrpMsgTable().getGrpMsg(msg.msgUuid)
                : DBService.getInstance().getMsgTable().getMsg(msg.msgUuid)) != null) {
            mIMMgr.ackOneMsg(isGroup ? 2 : 1, msg.msgId);
            IMLog.log("VideoMsgHandler.onReceiveMsg, duplicate msg, uuid=" + msg.msgUuid + ", msgid=" + msg.msgId);
            return;
        } else {
            msg.flag = -1;
        }

        if (isGroup) {
            DBAddGrpMsgTask task = new DBAddGrpMsgTask(this, msg);
            ProtoWorker.getInstance().post(task);
        } else {
            DBAddMsgTask task = new DBAddMsgTask(this, msg);
            ProtoWorker.getInstance().post(task);
        }

        // The guide flag is cleared before forceGuideUser runs, so the guide is shown again for a
        // new user.
        if(msg.sender == 10L && HuluConfig.isNewUser()){
            //新用户收到此账号的消息时，强制引导
            HuluConfig.setGuideTaskDone(false);
            mIMMgr.forceGuideUser();
        }

        mIMMgr.updateChatList(msg);

        ArrayList<IMMessage> msgList = new ArrayList<>();
        IMMessage imMsg = IMMsgHelper.msgInfo2IMMessage(msg);
        msgList.add(imMsg);
        CBOnRecvMessageTask task = new CBOnRecvMessageTask(mIMMgr, msgList);
        ProtoWorker.getInstance().post(task);

        autoDownloadVideo(msg);

        IMMsgHandler.onReceiveMsg(msg);
    }

    private void autoDownloadVideo(final MsgInfo msg) {
        // Skips the download when a decoded video for this video id (msg.content) is already on
        // disk.
        if(FileUtils.isDecVideoExists(msg.content)){
            return;
        }

        // Downloads start on their own only on WiFi; on other networks this method does nothing.
        if(NetworkUtils.isWifiConnected(LibApp.getAppContext())) {
            // auto download in wifi
            ServiceManager.fileService.getDownloadUrl(msg.content).enqueue(new HuluCallback<Data<Data,Object>>() {
                @Override
                protected void onOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                    // The download URL is taken from the response data and queued as a type-1
                    // DownloadRequest that carries the message, then the shared manager is
                    // started.
                    String url = response.body().data.download_url;
                    DownloadManager manager = DownloadManager.getInstance();
                    manager.addRequest(new DownloadRequest(1, url, msg));
                    manager.start();
                }

                // A non-OK response or a network failure leaves the video undownloaded, and
                // nothing here retries it.
                @Override
                protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {

                }

                @Override
                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * A non-forwarded video is stored with fileStatus 2 and not sent; a forwarded one is stored
     * with fileStatus 4, sent right away and its send time recorded. It returns 0 on both paths.
     */
    public int sendVideo(long uid, String extension, IMVideoInfo info, boolean isForward, boolean isGroup) {
        MsgInfo msg = buildVideoMsg(info, uid, extension, isGroup);
        saveSendingMsg(msg, !isForward);
        if (isForward) {
            sendVideoPacket(msg);
            mIMMgr.setLastSendTs(System.currentTimeMillis());
        }

        return 0;
    }

    private boolean isNotEmpty(String str) {
        if (str == null || TextUtils.isEmpty(str)) {
            return false;
        }
        return true;
    }

    private boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Packs the video fields into the generic MsgInfo slots; sendVideoPacket reads them back from
     * the same slots, so both must change together.
     */
    private MsgInfo buildVideoMsg(IMVideoInfo videoInfo, long uid, String extension, boolean isGroup) {
        MsgInfo msg = new MsgInfo();
        msg.msgUuid = videoInfo.msgUuid;
        msg.msgtype = 14;
        msg.sender = Account.getUid();
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msg.fromName = LoginMyInfo.getInstance().getNick();
        msg.dir = 0;
        msg.content = videoInfo.videoId;
        msg.content_reserve1 = videoInfo.thumbUrl;
        msg.content_reserve3 = videoInfo.thumbCache;
        msg.reserve_string2 = videoInfo.gifThumb;
        msg.reserve_string3 = videoInfo.gifCache;
        msg.subDict = videoInfo.subDict;
        msg.extension1 = videoInfo.type;
        msg.extension2 = videoInfo.subType;
        msg.extension3 = videoInfo.version;
        msg.reserve32_1 = videoInfo.duration;
        msg.reserve32_2 = videoInfo.size;
        msg.reserve32_3 = videoInfo.width;
        msg.reserve32_4 = videoInfo.height;
        msg.reserve64_1 = videoInfo.timestamp;
        msg.recver = uid;
        msg.slId = msg.recver;
        msg.category = isGroup ? 2 : 1;
        msg.extension = extension;
        // This assignment replaces the extension passed in, so the stored extension is the video's
        // own content.
        msg.extension = videoInfo.content;
        return msg;
    }

    /**
     * Marks the message as sending (flag -1, msgStatus 3). fileStatus 2 is used when the URL still
     * has to be updated, otherwise 4. The insert is posted with the true flag, the chat list is
     * updated, and the uuid is returned.
     */
    private String saveSendingMsg(MsgInfo msg, boolean isNeedUpdateUrl) {
        msg.flag = -1;
        msg.msgStatus = 3;
        if (isNeedUpdateUrl) {
            msg.fileStatus = 2;
        } else {
            msg.fileStatus = 4;

        }
        if (msg.category == 1) {
            DBAddMsgTask task = new DBAddMsgTask(mIMMgr, msg, true);
            ProtoWorker.getInstance().post(task);
        } else {
            DBAddGrpMsgTask task = new DBAddGrpMsgTask(mIMMgr, msg, true);
            ProtoWorker.getInstance().post(task);
        }
        mIMMgr.updateChatList(msg);
        return msg.msgUuid;
    }

    /**
     * Copies the stored fields into a PIMCustomVideo with app id 1 and posts its marshalled bytes
     * with the packet info built from the message.
     */
    private void sendVideoPacket(MsgInfo msg) {
        PIMCustomVideo info = new PIMCustomVideo();
        info.setAppId((short) 1);
        info.subDict = msg.subDict;
        info.status = (byte) msg.status_v;
        info.videoId = msg.content;
        info.thumbUrl = msg.content_reserve1;
        info.gifthumb = msg.reserve_string2;
        info.content = msg.extension;
        info.type = msg.extension1;
        info.subType = msg.extension2;
        info.version = msg.extension3;
        info.duration = msg.reserve32_1;
        info.size = msg.reserve32_2;
        // The casts keep only the low 16 bits, so a width of 40000 becomes -25536; status likewise
        // keeps its low 8 bits.
        info.width = (short)msg.reserve32_3;
        info.height = (short)msg.reserve32_4;
        info.timestamp = msg.reserve64_1;

        Log.i(TAG, "sendPIMVideoInfo,info=" + info.toString());
        IMSendPacketInfo packetinfo = IMMsgHelper.msgInfo2PacketInfo(msg);

        // Category 1 goes through the single-chat send task; any other value goes through the
        // group task.
        if (msg.category == 1) {
            SendImMsgTask task = new SendImMsgTask(mIMMgr, packetinfo, info.marshall());
            ProtoWorker.getInstance().post(task);
        } else {
            SendGrpIMMsgTask task = new SendGrpIMMsgTask(mIMMgr, packetinfo, info.marshall());
            ProtoWorker.getInstance().post(task);
        }
    }

    /**
     * Always returns 0, whatever video is given.
     */
    private int getVideoSendStatus(IMVideoInfo imVideoInfo) {
        return 0;
    }

    /**
     * For status 3 the message is stored with msgStatus 4, fileStatus 3 and flag 6, and its
     * chat-list status and listeners are updated with (4, 3). For status 4 it is stored with
     * msgStatus 3, fileStatus 4 and flag 94 and then sent. Any other status changes nothing.
     */
    public void onUploadRes(int msgStatus, MsgInfo msg) {
        if (msgStatus == 3) {
            msg.msgStatus = 4;
            msg.fileStatus = 3;
            msg.flag = 6;
            if (msg.category == 1) {
                DBAddMsgTask task = new DBAddMsgTask(msg);
                ProtoWorker.getInstance().post(task);
            } else {
                DBAddGrpMsgTask task = new DBAddGrpMsgTask(msg);
                ProtoWorker.getInstance().post(task);
            }
            mIMMgr.updateChatListStatus(msg);
            CBOnSendMessageStatusTask task = new CBOnSendMessageStatusTask(mIMMgr, msg.msgUuid, 0L, 4, 3);
            ProtoWorker.getInstance().post(task);
        } else if (msgStatus == 4) {
            msg.msgStatus = 3;
            msg.fileStatus = 4;
            msg.flag = 94;
            if (msg.category == 1) {
                DBAddMsgTask task = new DBAddMsgTask(msg);
                ProtoWorker.getInstance().post(task);
            } else {
                DBAddGrpMsgTask task = new DBAddGrpMsgTask(msg);
                ProtoWorker.getInstance().post(task);
            }
            sendVideoPacket(msg);
        }
    }
}
