/*
 * Sends, resends and receives mini-video messages, always with msgtype 41. sendMessage only builds
 * the message, saves it with fileStatus 1 and updates the chat list; the packet itself goes out
 * through sendPIMVideoMiniInfo, which resend calls. Resend is throttled by IMMgr.isSendFrequency
 * and sends only when a thumb URL is present. Received messages are deduped by uuid, and
 * duplicates are acked. New ones are stored, listed and passed to a receive callback, and the
 * video is then fetched in the background when on Wi-Fi and not already decoded locally.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;
import android.util.Log;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.im.data.IMSendPacketInfo;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.download2.DownloadManager;
import com.sankuai.xm.im.download2.DownloadRequest;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomVideoIntercom;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class VideoMiniMsgHandler implements IMsgHandler {

    private static final String TAG = "VideoMiniMsgHandler";

    private IMMgr mIMMgr = null;

    public VideoMiniMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    /**
     * 发送消息
     */
    @Override
    public int sendMessage(IMMessage msg) {
        MsgInfo msgInfo = buildMiniVideoMsgInfo((IMVideoMiniInfo) msg.body, msg.chatId, msg.isGroup);
        saveMsgWithFileStatus(msgInfo, true);
        return 0;
    }


    /**
     * 重发消息
     */
    @Override
    public int resendMessage(MsgInfo msg) {
        Log.i(TAG,"VideoMsgHandler.resendMessage info: "+msg);
        long now = System.currentTimeMillis();
        int result = 0;
        // When sends are too frequent, the method returns 4 without touching msg or the last-send
        // time; otherwise it returns 0.
        if (mIMMgr.isSendFrequency(now)) {
            result = 4;
        } else {
            msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
            String thumbUrl = msg.content_reserve1;
            boolean needUpload = false;
            // A null or empty thumb URL sets needUpload, yet the last-send time below is still
            // updated even though nothing is sent.
            if (TextUtils.isEmpty(thumbUrl)) {
                needUpload = true;
            }

            mIMMgr.setLastSendTs(now);

            // 没有缩略图地址时不重发
            if (!needUpload) {
                saveSentMsg(msg);
                sendPIMVideoMiniInfo(msg);
            }
        }
        return result;
    }

    /**
     * Unlike saveMsgWithFileStatus, this saves with flag 94 and does not update the chat list.
     */
    private void saveSentMsg(MsgInfo msgInfo) {
        msgInfo.msgStatus = 3;
        msgInfo.fileStatus = 4;
        msgInfo.flag = 94;
        if (msgInfo.category == 1) {
			/* 保存DB */
            DBAddMsgTask dbAddTask = new DBAddMsgTask(msgInfo);
            ProtoWorker.getInstance().post(dbAddTask);
        } else {
			/* 保存DB */
            DBAddGrpMsgTask dbAddTask = new DBAddGrpMsgTask(msgInfo);
            ProtoWorker.getInstance().post(dbAddTask);
        }
    }

    @Override
    public void onRecvMessage(MsgInfo m) {
        //判重
        MsgInfo msgInDb = DBService.getInstance().getMsgTable().getMsg(m.msgUuid);
        // A duplicate is acked with category 1 so it is not delivered again, and it is not stored
        // or downloaded.
        if (msgInDb != null) {//已经收到
            mIMMgr.ackOneMsg(1, m.msgId);
            Log.i(TAG, "duplicate msg, uuid=" + m.msgUuid + ", msgid=" + m.msgId);
        } else {
            m.flag = -1;

            DBAddMsgTask dbAddTask = new DBAddMsgTask(this, m);
            ProtoWorker.getInstance().post(dbAddTask);

            mIMMgr.updateChatList(m);

            ArrayList<IMMessage> msgs = new ArrayList<>();
            msgs.add(IMMsgHelper.msgInfo2IMMessage(m));
            CBOnRecvMessageTask cbTask = new CBOnRecvMessageTask(mIMMgr, msgs);
            ProtoWorker.getInstance().post(cbTask);

            // The download check runs only for new messages, after the store and callback tasks
            // have been queued.
            downloadVideoIfNeeded(m);
        }
    }

    @Override
    public void onRecvGrpMessage(MsgInfo m) {
        //判重
        MsgInfo msgInDb = DBService.getInstance().getGrpMsgTable().getGrpMsg(m.msgUuid);
        if (msgInDb != null) {//已经收到
            // Group duplicates are acked with category 2, mirroring the one-to-one path.
            mIMMgr.ackOneMsg(2, m.msgId);
            Log.i(TAG, "duplicate msg, uuid=" + m.msgUuid + ", msgid=" + m.msgId);
        } else {
            m.flag = -1;

            DBAddGrpMsgTask dbAddTask = new DBAddGrpMsgTask(this, m);
            ProtoWorker.getInstance().post(dbAddTask);

            mIMMgr.updateChatList(m);

            ArrayList<IMMessage> msgs = new ArrayList<>();
            msgs.add(IMMsgHelper.msgInfo2IMMessage(m));
            CBOnRecvMessageTask cbTask = new CBOnRecvMessageTask(mIMMgr, msgs);
            ProtoWorker.getInstance().post(cbTask);

            downloadVideoIfNeeded(m);
        }
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }

    /**
     * uploaded true gives fileStatus 1 and false gives 4. sendMessage, the only caller shown,
     * passes true.
     */
    private void saveMsgWithFileStatus(MsgInfo msg, boolean uploaded) {
        msg.flag = -1;
        msg.msgStatus = 3;
        if (uploaded) {//已上传
            msg.fileStatus = 1;
        } else {
            msg.fileStatus = 4;
        }

        if (msg.category == 1) {
            DBAddMsgTask dbAddTask = new DBAddMsgTask(mIMMgr, msg, true);
            ProtoWorker.getInstance().post(dbAddTask);
        } else {
            DBAddGrpMsgTask dbAddTask = new DBAddGrpMsgTask(mIMMgr, msg, true);
            ProtoWorker.getInstance().post(dbAddTask);
        }
        mIMMgr.updateChatList(msg);
    }


    /**
     * The packet takes videoId from content, thumbUrl from content_reserve1 and extra from
     * content_reserve2. buildMiniVideoMsgInfo sets neither reserve field, so those must already be
     * on msg.
     */
    public void sendPIMVideoMiniInfo(MsgInfo msg) {
        PIMCustomVideoIntercom pack = new PIMCustomVideoIntercom();
        pack.setAppId((short) 1);
        pack.videoId = msg.content;
        pack.thumbUrl = msg.content_reserve1;
        pack.extra = msg.content_reserve2;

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
     * The thumb cache path goes into content_reserve3, while content_reserve1 (the thumb URL
     * checked by resend) is left unset here.
     */
    private MsgInfo buildMiniVideoMsgInfo(IMVideoMiniInfo videoInfo, long to, boolean isGroupChat) {
        MsgInfo msg = new MsgInfo();
        msg.msgUuid = videoInfo.msgUuid;
        msg.msgtype = 41;
        msg.sender = Account.getUid();
        msg.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        msg.fromName = LoginMyInfo.getInstance().getNick();
        msg.dir = 0;
        msg.content = videoInfo.videoId;
        msg.content_reserve3 = videoInfo.thumbCache;
        msg.recver = to;
        msg.slId = to;
        msg.category = (isGroupChat) ? 2 : 1;

        return msg;
    }

    /**
     * The method returns early if a decoded copy of the video id exists or Wi-Fi is off. Otherwise
     * it asks fileService for a URL asynchronously and, on an ok body, queues a type-1
     * DownloadRequest for msg and starts the manager.
     */
    private void downloadVideoIfNeeded(final MsgInfo msg) {
        if (FileUtils.isDecVideoExists(msg.content)) return;
        if (!NetworkUtils.isWifiConnected(LibApp.getAppContext())) return;
        ServiceManager.fileService.getDownloadUrl(msg.content).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {

            }

            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                if (response.body().isOk()) {
                    String download_url = response.body().data.download_url;
                    Log.w(TAG, "checkToDownload,try to download:" + download_url);
                    DownloadRequest request = new DownloadRequest(1, download_url, msg);
                    DownloadManager.getInstance().addRequest(request);
                    DownloadManager.getInstance().start();
                }
            }
        });
    }
}
