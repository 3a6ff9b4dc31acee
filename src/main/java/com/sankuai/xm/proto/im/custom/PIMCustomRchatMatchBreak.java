package com.sankuai.xm.proto.im.custom;

/**
 * RchatMatchBreak 消息体, uri 26280042: the fields of {@link PIMCustomRchatMatchSuccess}
 */
public class PIMCustomRchatMatchBreak extends PIMCustomRchatMatchSuccess {
    public PIMCustomRchatMatchBreak() {
        super(26280042);
    }
}
