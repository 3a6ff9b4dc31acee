/*
 * Runnable that defers sending one group message. It holds the packet info and the encoded body
 * until it runs, then passes both to IMMgr.sendPIMSendGroupMsg.
 */
package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.IMSendPacketInfo;

/**
 * 发送一条群聊消息
 */
public class SendGrpIMMsgTask implements Runnable {

    private final IMMgr mIMMgr;
    private final IMSendPacketInfo mInfo;
    private final byte[] mBody;

    public SendGrpIMMsgTask(IMMgr imMgr, IMSendPacketInfo info, byte[] body) {
        mIMMgr = imMgr;
        mInfo = info;
        mBody = body;
    }

    @Override
    public void run() {
        mIMMgr.sendPIMSendGroupMsg(mInfo, mBody);
    }
}
