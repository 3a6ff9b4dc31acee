package com.sankuai.xm.proto.im.custom;

/**
 * LiveSystemOut 消息体, uri 26280016: the fields of {@link PIMCustomLiveSystemClose}
 */
public class PIMCustomLiveSystemOut extends PIMCustomLiveSystemClose {
    public PIMCustomLiveSystemOut() {
        super(26280016);
    }
}
