package com.sankuai.xm.proto.im.custom;

/**
 * RevokeMsgHistory 消息体, uri 26280021: the fields of {@link PIMCustomRevokeMsg}
 */
public class PIMCustomRevokeMsgHistory extends PIMCustomRevokeMsg {
    public PIMCustomRevokeMsgHistory() {
        super(26280021);
    }
}
