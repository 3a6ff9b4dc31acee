package com.sankuai.xm.proto.im.custom;

/**
 * GroupSystemJoin 消息体, uri 26280008: the fields of {@link PIMCustomGroupSystemCreate}
 */
public class PIMCustomGroupSystemJoin extends PIMCustomGroupSystemCreate {
    public PIMCustomGroupSystemJoin() {
        super(26280008);
    }
}
