package com.sankuai.xm.proto.im.custom;

/**
 * InviteIfcoin 消息体, uri 26280056: the fields of {@link PIMCustomSystemNormal}
 */
public class PIMCustomInviteIfcoin extends PIMCustomSystemNormal {
    public PIMCustomInviteIfcoin() {
        super(26280056);
    }
}
