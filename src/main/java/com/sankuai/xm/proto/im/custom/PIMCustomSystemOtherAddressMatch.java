package com.sankuai.xm.proto.im.custom;

/**
 * SystemOtherAddressMatch 消息体, uri 26279988: the fields of {@link PIMCustomSystemAddFriend}
 */
public class PIMCustomSystemOtherAddressMatch extends PIMCustomSystemAddFriend {
    public PIMCustomSystemOtherAddressMatch() {
        super(26279988);
    }
}
