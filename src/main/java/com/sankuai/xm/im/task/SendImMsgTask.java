/*
 * Runnable that defers sending one one-to-one message. It holds the packet info and the encoded
 * body until it runs, then passes both to IMMgr.sendPIMSendMsg.
 */
package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.IMSendPacketInfo;

/**
 * 发送一条单聊消息
 */
public class SendImMsgTask implements Runnable {

    private final IMMgr mIMMgr;
    private final IMSendPacketInfo mInfo;
    private final byte[] mBody;

    public SendImMsgTask(IMMgr imMgr, IMSendPacketInfo info, byte[] body) {
        mIMMgr = imMgr;
        mInfo = info;
        mBody = body;
    }

    @Override
    public void run() {
        mIMMgr.sendPIMSendMsg(mInfo, mBody);
    }
}
