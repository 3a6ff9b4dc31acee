package com.sankuai.xm.proto.im.custom;

/**
 * RchatCloseChat 消息体, uri 26280044: the fields of {@link PIMCustomRchatMatchSuccess}
 */
public class PIMCustomRchatCloseChat extends PIMCustomRchatMatchSuccess {
    public PIMCustomRchatCloseChat() {
        super(26280044);
    }
}
