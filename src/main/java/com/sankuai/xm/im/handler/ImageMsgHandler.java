package com.sankuai.xm.im.handler;

import android.text.TextUtils;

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
import com.sankuai.xm.im.task.SendGrpIMMsgTask;
import com.sankuai.xm.im.task.SendImMsgTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.util.ImageUtils;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

/**
 * 图片消息(类型4). 发送时图片已上传, body 中带缩略图与原图的URL.
 */
public class ImageMsgHandler implements IMsgHandler {

    private final IMMgr mIMMgr;

    public ImageMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    @Override
    public int sendMessage(IMMessage message) {
        long now = System.currentTimeMillis();
        if (mIMMgr.isSendFrequency(now)) {
            return 4;
        }
        IMImageInfo info = (IMImageInfo) message.body;
        if (info == null || TextUtils.isEmpty(info.originUrl)) {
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
        msgInfo.category = message.isGroup ? 2 : 1;
        msgInfo.groupName = message.groupName;
        msgInfo.extension = message.extension;
        msgInfo.content = info.localPath;
        msgInfo.content_reserve1 = info.thumbnailUrl;
        msgInfo.content_reserve2 = info.thumbSize;
        msgInfo.content_reserve3 = info.originUrl;
        msgInfo.reserve_string1 = info.thumbnailPath;
        msgInfo.reserve32_1 = ImageUtils.imageTypeString2Int(info.type);
        msgInfo.reserve32_2 = info.thumbnailWidth;
        msgInfo.reserve32_3 = info.thumbnailHeight;
        send(msgInfo);
        mIMMgr.setLastSendTs(now);
        return 0;
    }

    @Override
    public int resendMessage(MsgInfo msgInfo) {
        msgInfo.sstamp = mIMMgr.getSStamp(System.currentTimeMillis());
        send(msgInfo);
        return 0;
    }

    private void send(MsgInfo msgInfo) {
        msgInfo.msgStatus = 3;
        msgInfo.fileStatus = 4;
        msgInfo.flag = -1;
        if (msgInfo.category == 1) {
            ProtoWorker.getInstance().post(new DBAddMsgTask(mIMMgr, msgInfo, true));
        } else {
            ProtoWorker.getInstance().post(new DBAddGrpMsgTask(mIMMgr, msgInfo, true));
        }
        mIMMgr.updateChatList(msgInfo);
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
        if (DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid) != null) {
            mIMMgr.ackOneMsg(1, msgInfo.msgId);
            return;
        }
        msgInfo.fileStatus = 14;
        msgInfo.flag = -1;
        ProtoWorker.getInstance().post(new DBAddMsgTask(this, msgInfo));
        deliver(msgInfo);
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msgInfo) {
        if (DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) != null) {
            mIMMgr.ackOneMsg(2, msgInfo.msgId);
            return;
        }
        msgInfo.fileStatus = 14;
        msgInfo.flag = -1;
        ProtoWorker.getInstance().post(new DBAddGrpMsgTask(this, msgInfo));
        deliver(msgInfo);
    }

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
