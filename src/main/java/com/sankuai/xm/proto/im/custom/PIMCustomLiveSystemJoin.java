package com.sankuai.xm.proto.im.custom;

/**
 * LiveSystemJoin 消息体, uri 26280012: the fields of {@link PIMCustomLiveSystemCreate}
 */
public class PIMCustomLiveSystemJoin extends PIMCustomLiveSystemCreate {
    public PIMCustomLiveSystemJoin() {
        super(26280012);
    }
}
