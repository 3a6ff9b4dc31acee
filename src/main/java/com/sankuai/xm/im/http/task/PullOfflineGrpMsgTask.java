/*
 * Pulls group offline messages page by page with the inherited paging loop. Only three things
 * change: the endpoint, decoding each packet as a group send packet, and passing batches to the
 * helper's group callback.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;

import java.util.ArrayList;

/**
 * 分页拉取群聊离线消息
 */
public class PullOfflineGrpMsgTask extends PullOffLineMsgTask {

    public PullOfflineGrpMsgTask(IMMgr imMgr, long uid, short appid, int deviceType, int order, int offset,
                                 int limit, String token) {
        super(imMgr, uid, appid, deviceType, order, offset, limit, token);
    }

    @Override
    protected String path() {
        return "/msg/offline/group";
    }

    @Override
    protected MsgInfo toMsgInfo(byte[] packet) {
        PIMSendGroupMsg msg = new PIMSendGroupMsg();
        msg.unmarshall(packet);
        return IMMsgHelper.grpMsg2MsgInfo(msg, mUid);
    }

    @Override
    protected void deliver(ArrayList<MsgInfo> msgs, boolean finished) {
        mIMMgr.getOfflineMsgHelper().onOffLineGrpMsgs(msgs, finished);
    }

    @Override
    protected Runnable next() {
        // This must build this subclass. If it inherited the parent's next(), every page after the
        // first would go to the one-to-one endpoint and decoder.
        return new PullOfflineGrpMsgTask(mIMMgr, mUid, mAppid, mDeviceType, mOrder, mOffset + mLimit, mLimit, mToken);
    }
}
