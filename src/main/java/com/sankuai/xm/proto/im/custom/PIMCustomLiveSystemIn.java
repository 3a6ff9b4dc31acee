package com.sankuai.xm.proto.im.custom;

/**
 * LiveSystemIn 消息体, uri 26280015: the fields of {@link PIMCustomLiveSystemClose}
 */
public class PIMCustomLiveSystemIn extends PIMCustomLiveSystemClose {
    public PIMCustomLiveSystemIn() {
        super(26280015);
    }
}
