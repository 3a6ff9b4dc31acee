/*
 * Handles video messages of type 49 in one-to-one and group chats, where sending depends on
 * GameManager. An outgoing message with a thumbnail URL is stored and sent at once. One without a
 * thumbnail URL is stored only when GameManager allows it, after the game's uuid and status are
 * recorded, and it waits for onUploadRes(4, ...). Before that call sends, GameManager.needSendIM
 * must also agree. Incoming messages are stored once per uuid, fetched on WiFi, added to the chat
 * list and announced. All database writes, sends and callbacks are posted to ProtoWorker, and the
 * category (1 single, else group) selects table and task.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;
import android.util.Log;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.game.GameManager;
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
import com.sankuai.xm.proto.im.custom.PIMCustomNyedVideo;
import com.sankuai.xm.protobase.ProtoWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

public class VideoNYMsgHandler implements IMsgHandler {
    private static final String TAG = "VideoNYMsgHandler";
    private IMMgr mIMMgr = null;

    public VideoNYMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    @Override
    public int sendMessage(IMMessage msg) {
        IMLog.debug("VideoMsgHandler.sendMessage msg: " + msg);
        // The message is never treated as forwarded here; whether it is sent now depends only on
        // whether it already has a thumbnail URL.
        return sendVideo((short) 1, msg.chatId, msg.extension, (IMVideoInfo) msg.body, msg.isGroup);
    }

    @Override
    public int resendMessage(MsgInfo msg) {
        // Returns 4 when IMMgr reports the send is too frequent; otherwise it returns 0, even when
        // no thumbnail URL exists.
        long ts = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(ts)) {
            return 4;
        }
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        // Without a thumbnail URL the stamp and last-send time are updated but nothing is stored
        // or sent.
        boolean needUpdateUrl = TextUtils.isEmpty(msg.content_reserve1);
        mIMMgr.setLastSendTs(ts);
        if (!needUpdateUrl) {
            onUploadRes(4, msg);
        }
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
     * Duplicates found by uuid are only acked with category 2 for group and 1 otherwise. New
     * messages get flag -1 and are stored, then download, chat list, listener callback and
     * IMMsgHandler follow in that order.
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

        autoDownloadVideo(msg);

        mIMMgr.updateChatList(msg);

        ArrayList<IMMessage> msgList = new ArrayList<>();
        IMMessage imMsg = IMMsgHelper.msgInfo2IMMessage(msg);
        msgList.add(imMsg);
        CBOnRecvMessageTask task = new CBOnRecvMessageTask(mIMMgr, msgList);
        ProtoWorker.getInstance().post(task);

        IMMsgHandler.onReceiveMsg(msg);
    }

    private void autoDownloadVideo(final MsgInfo msg) {
        // A decoded video for this id already on disk means no download is needed.
        if(FileUtils.isDecVideoExists(msg.content)){
            return;
        }

        // Downloads start on their own only on WiFi; on other networks this method does nothing.
        if(NetworkUtils.isWifiConnected(LibApp.getAppContext())) {
            // auto download in wifi
            ServiceManager.fileService.getDownloadUrl(msg.content).enqueue(new HuluCallback<Data<Data,Object>>() {
                @Override
                protected void onOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                    // The returned download URL is queued as a type-1 DownloadRequest carrying the
                    // message, and the shared manager is started.
                    String url = response.body().data.download_url;
                    DownloadManager manager = DownloadManager.getInstance();
                    manager.addRequest(new DownloadRequest(1, url, msg));
                    manager.start();
                }

                // A non-OK response or failure leaves the video undownloaded and is not retried
                // here.
                @Override
                protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {

                }

                @Override
                public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

                }
            });
        }
    }

    public int sendVideo(short appId, long uid, String extension, IMVideoInfo info, boolean isGroup) {
        MsgInfo msg = buildVideoMsg(info, uid, extension, isGroup);
        // This flag is true when a thumbnail URL is already present. In that
        // case the message is stored with fileStatus 4 and sent at once.
        boolean hasThumbUrl = isNotEmpty(msg.content_reserve1);
        if(hasThumbUrl){
            saveSendingMsg(msg, !hasThumbUrl);
            sendVideoPacket(msg);
            mIMMgr.setLastSendTs(System.currentTimeMillis());
        }else {
            // No thumbnail URL yet: the message is stored with fileStatus 2 only if GameManager
            // permits this receiver and uuid. Beforehand the game's uuid, eat status and IM status
            // 2 are recorded. When permission is refused nothing is stored or sent, yet 0 is still
            // returned.
            if (GameManager.canSaveMsgToDb(msg.recver, msg.msgUuid)) {
                GameManager.setGameIMMsgUuid(String.valueOf(msg.recver), msg.msgUuid);
                GameManager.checkToUpdateGameEatStatusToDB(String.valueOf(msg.recver));
                GameManager.setGameIMStatus(String.valueOf(msg.recver), 2);
                saveSendingMsg(msg, !hasThumbUrl);
            }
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
     * Packs the video fields into MsgInfo slots that sendVideoPacket and the stored row rely on;
     * moneyType goes into content_reserve2 and returns as the packet's extra1.
     */
    private MsgInfo buildVideoMsg(IMVideoInfo videoInfo, long uid, String extension, boolean isGroup) {
        MsgInfo msg = new MsgInfo();
        msg.msgUuid = videoInfo.msgUuid;
        msg.msgtype = 49;
        msg.sender = Account.getUid();
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msg.fromName = LoginMyInfo.getInstance().getNick();
        msg.dir = 0;
        msg.content = videoInfo.videoId;
        msg.content_reserve1 = videoInfo.thumbUrl;
        msg.content_reserve2 = videoInfo.moneyType;
        msg.content_reserve3 = videoInfo.thumbCache;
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
     * Marks the message as sending (flag -1, msgStatus 3) with fileStatus 2 when the URL still has
     * to be updated, otherwise 4. It posts the insert with the true flag, updates the chat list
     * and returns the uuid.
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
     * Builds a PIMCustomNyedVideo with the app id from the login info and posts its marshalled
     * bytes. Category 1 uses the single-chat task and any other value the group task.
     */
    private void sendVideoPacket(MsgInfo msg) {
        PIMCustomNyedVideo info = new PIMCustomNyedVideo();
        info.setAppId(LoginMyInfo.getInstance().getAppId());
        info.subDict = msg.subDict;
        info.status = (byte) msg.status_v;
        info.videoId = msg.content;
        info.thumbUrl = msg.content_reserve1;
        info.extra1 = msg.content_reserve2;
        info.content = msg.extension;
        info.type = msg.extension1;
        info.subType = msg.extension2;
        info.version = msg.extension3;

        Log.i(TAG, "sendPIMVideoInfo,info=" + info.toString());
        IMSendPacketInfo packetinfo = IMMsgHelper.msgInfo2PacketInfo(msg);

        if (msg.category == 1) {
            SendImMsgTask task = new SendImMsgTask(mIMMgr, packetinfo, info.marshall());
            ProtoWorker.getInstance().post(task);
        } else {
            SendGrpIMMsgTask task = new SendGrpIMMsgTask(mIMMgr, packetinfo, info.marshall());
            ProtoWorker.getInstance().post(task);
        }
    }

    private String generateUuid(){
        return UUID.randomUUID().toString();
    }

    /**
     * Checks run in order and the first match wins: a missing file gives 3, more than 30 MiB gives
     * 5, and an empty file gives 12. A duration under 1000 gives 16 and over 15000 gives 15,
     * otherwise the result is 0. For example, a 40 MiB file with duration 500 gives 5, not 16.
     */
    private int getVideoSendStatus(IMVideoInfo imVideoInfo) {
        int status = 0;
        File file = FileUtils.getDecVideoFile(imVideoInfo.videoId);
        if(!file.exists()){
            status = 3;
        }else if(file.length() > 31457280L){ // 30 MB
            status = 5;
        }else if(file.length() <= 0){
            status = 12;
        }else if(imVideoInfo.duration < 1000){
            status = 16;
        }else if(imVideoInfo.duration > 15000){
            status = 15;
        }
        return status;
    }

    /**
     * Status 3 stores msgStatus 4, fileStatus 3 and flag 6, and updates the chat-list status and
     * listeners with (4, 3). Status 4 stores msgStatus 3, fileStatus 4 and flag 94 before any
     * send, and other values change nothing.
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
            // The packet goes out only when GameManager still needs this uuid sent to the
            // receiver; otherwise the message just stays stored as sending.
            if (GameManager.needSendIM(msg.recver, msg.msgUuid)) {
                sendVideoPacket(msg);
            }
        }
    }
}
