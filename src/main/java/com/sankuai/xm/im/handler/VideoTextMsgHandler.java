/*
 * Stores incoming video-text messages and hands each new one to IMMsgHandler.onReceiveVideoText.
 * Unlike the notice handlers, it neither updates the chat list nor posts a receive callback.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * 弹屏视频消息(类型71), 只接收: 发送与重发什么也不做并返回 0.
 */
public class VideoTextMsgHandler implements IMsgHandler {
    private IMMgr mIMMgr;

    public VideoTextMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    @Override
    public int sendMessage(IMMessage msg) {
        return 0;
    }

    @Override
    public int resendMessage(MsgInfo msg) {
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msg) {
        // 判断消息是否已经存在
        if (DBService.getInstance().getMsgTable().getMsg(msg.msgUuid) != null) {
            // A msgUuid already in the one-to-one table is acknowledged again with category 1 and
            // is not stored or passed on.
            mIMMgr.ackOneMsg(1, msg.msgId);
        } else {
            // New messages are stored with fileStatus 14 and flag -1, then passed to
            // onReceiveVideoText.
            msg.fileStatus = 14;
            msg.flag = -1;
            DBAddMsgTask task = new DBAddMsgTask(this, msg);
            ProtoWorker.getInstance().post(task);
            // The callback follows the posted DB task directly, with no chat list update or
            // CBOnRecvMessageTask in between.
            IMMsgHandler.onReceiveVideoText(mIMMgr, msg);
        }
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msg) {
        // 判断消息是否已经存在
        if (DBService.getInstance().getGrpMsgTable()
                .getGrpMsg(msg.msgUuid) != null) {
            // A group repeat is acknowledged with category 2 instead.
            mIMMgr.ackOneMsg(2, msg.msgId);
        } else {
            msg.fileStatus = 14;
            msg.flag = -1;
            DBAddGrpMsgTask task = new DBAddGrpMsgTask(this, msg);
            ProtoWorker.getInstance().post(task);
            // Group messages go to the same onReceiveVideoText as one-to-one ones.
            IMMsgHandler.onReceiveVideoText(mIMMgr, msg);
        }
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }

}
