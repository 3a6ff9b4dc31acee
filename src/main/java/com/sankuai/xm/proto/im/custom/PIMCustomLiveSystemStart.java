package com.sankuai.xm.proto.im.custom;

/**
 * LiveSystemStart 消息体, uri 26280014: the fields of {@link PIMCustomLiveSystemClose}
 */
public class PIMCustomLiveSystemStart extends PIMCustomLiveSystemClose {
    public PIMCustomLiveSystemStart() {
        super(26280014);
    }
}
