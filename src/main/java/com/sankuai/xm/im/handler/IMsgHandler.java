/*
 * Per-type contract: send and resend return an int status, one-to-one and group receipts use
 * separate callbacks, and acks go by category and msgId.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 一种消息类型的发送与接收处理
 */
public interface IMsgHandler {

    /** @return 0 成功, 其他为错误码 */
    int sendMessage(IMMessage message);

    int resendMessage(MsgInfo msgInfo);

    void onRecvMessage(MsgInfo msgInfo);

    void onRecvGrpMessage(MsgInfo msgInfo);

    /** 消息入库后向服务器确认 */
    void onAckMessage(int category, long msgId);
}
