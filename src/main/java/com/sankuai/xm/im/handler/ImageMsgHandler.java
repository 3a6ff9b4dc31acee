/*
 * Sends and receives image messages. sendMessage builds a MsgInfo from the IMImageInfo body. send
 * then queues it for the database and updates the chat list. When an origin URL is set, send posts
 * the packet at once. Otherwise it asks the file service for an upload token, uploads the local
 * file and reports progress to IMMgr. Each upload outcome handled here ends in onUploadRes, which
 * queues the updated record and then sends it or reports failure. Incoming messages are
 * deduplicated by msgUuid, queued for storage and delivered to the chat list and the upper-layer
 * callback.
 */
package com.sankuai.xm.im.handler;

import android.text.TextUtils;

import com.raltalix.qsapp.model.UploadToken;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.upload.ifself.IFUploadHelp;
import com.raltalix.qsapp.upload.ifself.StroeResponse;
import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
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
import com.sankuai.xm.im.util.ImageUtils;
import com.sankuai.xm.protobase.ProtoWorker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 图片消息(类型4). body 中没有原图URL时(聊天界面只给本地路径), 先把本地图片传到应用的文件存储
 * (与聊天小视频同一个令牌接口), 拿到地址后再发送; 上传进度经 IMMgr.notifyUploadProgress 报给上层.
 */
public class ImageMsgHandler implements IMsgHandler {

    private final IMMgr mIMMgr;

    public ImageMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    @Override
    public int sendMessage(IMMessage message) {
        // The same timestamp feeds the rate check, the server stamp and the last-send time, so all
        // three agree.
        long now = System.currentTimeMillis();
        // When isSendFrequency(now) is true the message is rejected with 4 before anything is
        // built, stored or sent.
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }
        // The body must be an IMImageInfo, since any other type fails this cast.
        IMImageInfo info = (IMImageInfo) message.body;
        // A body needs an origin URL or a local path, and with neither it is rejected with 1. A
        // local path with no URL leads to an upload in send.
        if (info == null || (TextUtils.isEmpty(info.originUrl) && TextUtils.isEmpty(info.localPath))) {
            return 1;
        }
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.msgtype = 4;
        msgInfo.sender = mIMMgr.getMyUid();
        msgInfo.sstamp = mIMMgr.getSStamp(now);
        msgInfo.msgUuid = message.msgUuid;
        msgInfo.dir = 0;
        msgInfo.recver = message.chatId;
        msgInfo.slId = message.chatId;
        // Groups get category 2 and one-to-one chats get 1. send, onUploadRes and sendPacket pick
        // the message table and the send task by this value.
        msgInfo.category = message.isGroup ? 2 : 1;
        msgInfo.groupName = message.groupName;
        msgInfo.extension = message.extension;
        // content holds the local file path, and upload reads the file from it.
        msgInfo.content = info.localPath;
        msgInfo.content_reserve1 = info.thumbnailUrl;
        msgInfo.content_reserve2 = info.thumbSize;
        // send checks this field: an empty value means the image must be uploaded first.
        msgInfo.content_reserve3 = info.originUrl;
        msgInfo.reserve_string1 = info.thumbnailPath;
        msgInfo.reserve32_1 = ImageUtils.imageTypeString2Int(info.type);
        msgInfo.reserve32_2 = info.thumbnailWidth;
        msgInfo.reserve32_3 = info.thumbnailHeight;
        send(msgInfo);
        // Set after send returns. send only queues database and network work, so this marks the
        // attempt, not a confirmed delivery.
        mIMMgr.setLastSendTs(now);
        return 0;
    }

    @Override
    public int resendMessage(MsgInfo msgInfo) {
        // Resending refreshes the server stamp and keeps msgUuid and the other fields, skipping
        // the rate check and body checks of sendMessage. After a failed upload content_reserve3 is
        // still empty, so the resend uploads again.
        msgInfo.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        send(msgInfo);
        return 0;
    }

    private void send(MsgInfo msgInfo) {
        // Example: a body with localPath set and originUrl empty gives upload = true and
        // fileStatus 2, then an upload. With originUrl set it gives fileStatus 4 and a direct
        // packet send.
        boolean upload = TextUtils.isEmpty(msgInfo.content_reserve3);
        msgInfo.msgStatus = 3;
        msgInfo.fileStatus = upload ? 2 : 4;
        msgInfo.flag = -1;
        // The record is queued on ProtoWorker and the chat list is updated before any network
        // work, so a failed upload still leaves a stored message for onUploadRes to update.
        if (msgInfo.category == 1) {
            ProtoWorker.getInstance().post(new DBAddMsgTask(mIMMgr, msgInfo, true));
        } else {
            ProtoWorker.getInstance().post(new DBAddGrpMsgTask(mIMMgr, msgInfo, true));
        }
        mIMMgr.updateChatList(msgInfo);
        if (upload) {
            upload(msgInfo);
        } else {
            sendPacket(msgInfo);
        }
    }

    private void upload(final MsgInfo msgInfo) {
        // The object key comes from FileUtils.generateImageKey applied to a fresh generateVideoKey
        // value. The same key goes into the token request and the upload.
        final String key = FileUtils.generateImageKey(FileUtils.generateVideoKey());
        final File file = new File(msgInfo.content);
        Map<String, String> options = new HashMap<>();
        options.put("imgkey", key);
        options.put("filename", file.getName());
        options.put("filesize", String.valueOf(file.length()));
        // Step one requests an upload token with the key, file name and size. File.length() gives
        // 0 for a missing file, and the request is still made.
        ServiceManager.fileService.getUploadVIMGToken(options).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>() {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                HuluResponse<CommonData> body = response.body();
                // A missing body, missing data or missing hulu token is treated as a failed
                // upload.
                UploadToken token = body == null || body.data == null ? null : body.data.hulu;
                if (token == null) {
                    onUploadRes(msgInfo, null);
                    return;
                }
                // Step two uploads with the token's tokenimg and upurl. Progress arrives as a
                // percentage and is scaled to a fraction, e.g. 42.0 becomes 0.42.
                IFUploadHelp.singleUploadFileForRx(token.tokenimg, token.upurl, key, file, null,
                        new IFUploadHelp.HuluUploadProgressCallback() {
                            @Override
                            public void onProgress(float percent) {
                                mIMMgr.notifyUploadProgress(msgInfo.msgUuid, percent / 100);
                            }
                        }).subscribe(new Consumer<StroeResponse<Map<String, String>>>() {
                    @Override
                    public void accept(StroeResponse<Map<String, String>> res) {
                        // Success needs isOk() and a data map, and the URL is taken from its
                        // downloadUrl entry. A missing entry yields null, which onUploadRes treats
                        // as failure.
                        onUploadRes(msgInfo, res.isOk() && res.data != null ? res.data.get("downloadUrl") : null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) {
                        // Upload errors, like token failures, end in onUploadRes with null, so the
                        // record is marked failed rather than left pending.
                        onUploadRes(msgInfo, null);
                    }
                });
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                onUploadRes(msgInfo, null);
            }
        });
    }

    /** url 为空表示上传失败: 与视频上传失败一样存为发送失败(4/3) */
    private void onUploadRes(MsgInfo msgInfo, String url) {
        // On failure it sets msgStatus 4 and fileStatus 3 and leaves content_reserve3 empty, so a
        // later resend uploads again.
        if (TextUtils.isEmpty(url)) {
            msgInfo.msgStatus = 4;
            msgInfo.fileStatus = 3;
        } else {
            // The uploaded URL fills both the thumbnail and the origin fields. fileStatus 4
            // matches the no-upload case in send.
            msgInfo.content_reserve1 = url;
            msgInfo.content_reserve3 = url;
            msgInfo.fileStatus = 4;
        }
        if (msgInfo.category == 1) {
            // The updated record is queued again, this time through the single-argument task
            // constructor.
            ProtoWorker.getInstance().post(new DBAddMsgTask(msgInfo));
        } else {
            ProtoWorker.getInstance().post(new DBAddGrpMsgTask(msgInfo));
        }
        if (TextUtils.isEmpty(url)) {
            mIMMgr.updateChatListStatus(msgInfo);
            // The failure goes to the upper layer with msgId 0 and status 4/3, the same values
            // just stored.
            ProtoWorker.getInstance().post(new CBOnSendMessageStatusTask(mIMMgr, msgInfo.msgUuid, 0L, 4, 3));
        } else {
            // The packet is built only after the URL is written, so it carries the uploaded
            // address.
            sendPacket(msgInfo);
        }
    }

    private void sendPacket(MsgInfo msgInfo) {
        // The body bytes and the packet info are both derived from the same MsgInfo, and category
        // picks the one-to-one or group send task.
        byte[] body = IMMsgHelper.transformMsgInfoFromDB(msgInfo);
        IMSendPacketInfo packet = IMMsgHelper.msgInfo2PacketInfo(msgInfo);
        if (msgInfo.category == 1) {
            ProtoWorker.getInstance().post(new SendImMsgTask(mIMMgr, packet, body));
        } else {
            ProtoWorker.getInstance().post(new SendGrpIMMsgTask(mIMMgr, packet, body));
        }
    }

    @Override
    public void onRecvMessage(MsgInfo msgInfo) {
        // A msgUuid already in the one-to-one table is a repeat. It is acknowledged again with
        // category 1 and is not stored or delivered twice.
        if (DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid) != null) {
            mIMMgr.ackOneMsg(1, msgInfo.msgId);
            return;
        }
        // New incoming images get fileStatus 14 and flag -1 before the DB task is queued.
        msgInfo.fileStatus = 14;
        msgInfo.flag = -1;
        // The receive path passes this handler to the DB task, while the send path passes the
        // manager.
        ProtoWorker.getInstance().post(new DBAddMsgTask(this, msgInfo));
        deliver(msgInfo);
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msgInfo) {
        // The group variant checks the group table and acknowledges repeats with category 2.
        if (DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) != null) {
            mIMMgr.ackOneMsg(2, msgInfo.msgId);
            return;
        }
        msgInfo.fileStatus = 14;
        msgInfo.flag = -1;
        ProtoWorker.getInstance().post(new DBAddGrpMsgTask(this, msgInfo));
        deliver(msgInfo);
    }

    /**
     * Delivery order is the chat list first, then a one-element list posted as
     * CBOnRecvMessageTask, then IMMsgHandler.onReceiveMsg. No ack is sent from this method.
     */
    private void deliver(MsgInfo msgInfo) {
        mIMMgr.updateChatList(msgInfo);
        ArrayList<IMMessage> list = new ArrayList<>();
        list.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
        ProtoWorker.getInstance().post(new CBOnRecvMessageTask(mIMMgr, list));
        IMMsgHandler.onReceiveMsg(msgInfo);
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }
}
