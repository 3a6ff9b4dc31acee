/*
 * Subclasses supply only onNotice, and every other IMsgHandler method is implemented here. The
 * one-to-one and group paths differ only in the table checked, the ack category and the DB task
 * used.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

/**
 * 只接收的通知类消息(好友/群/朋友圈/钱包通知): 去重, 入库后确认, 更新会话, 回调上层, 再交给 onNotice.
 * 发送与重发什么也不做并返回 0.
 */
public abstract class NoticeMsgHandler implements IMsgHandler {

    protected final IMMgr mIMMgr;

    protected NoticeMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /** 新收到(非重复)的通知 */
    protected abstract void onNotice(MsgInfo msgInfo);

    @Override
    public int sendMessage(IMMessage message) {
        return 0;
    }

    @Override
    public int resendMessage(MsgInfo msgInfo) {
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msgInfo) {
        // A stored msgUuid is acknowledged again with category 1 and stops here, so onNotice never
        // runs twice for the same stored notice.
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
        // Groups use the group table, and repeats are acknowledged with category 2.
        if (DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid) != null) {
            mIMMgr.ackOneMsg(2, msgInfo.msgId);
            return;
        }
        msgInfo.fileStatus = 14;
        msgInfo.flag = -1;
        // The handler itself is passed to the DB task before delivery begins.
        ProtoWorker.getInstance().post(new DBAddGrpMsgTask(this, msgInfo));
        deliver(msgInfo);
    }

    private void deliver(MsgInfo msgInfo) {
        mIMMgr.updateChatList(msgInfo);
        ArrayList<IMMessage> list = new ArrayList<>();
        list.add(IMMsgHelper.msgInfo2IMMessage(msgInfo));
        ProtoWorker.getInstance().post(new CBOnRecvMessageTask(mIMMgr, list));
        IMMsgHandler.onReceiveMsg(msgInfo);
        // onNotice runs last, after the chat list update, the posted callback task and
        // onReceiveMsg.
        onNotice(msgInfo);
    }

    @Override
    public void onAckMessage(int category, long msgId) {
        mIMMgr.ackOneMsg(category, msgId);
    }
}
