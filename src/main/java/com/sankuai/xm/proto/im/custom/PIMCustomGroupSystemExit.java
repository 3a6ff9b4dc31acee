package com.sankuai.xm.proto.im.custom;

/**
 * GroupSystemExit 消息体, uri 26280006: the fields of {@link PIMCustomGroupSystemCreate}
 */
public class PIMCustomGroupSystemExit extends PIMCustomGroupSystemCreate {
    public PIMCustomGroupSystemExit() {
        super(26280006);
    }
}
