package com.sankuai.xm.proto.im.custom;

/**
 * SystemMyAddressMatch 消息体, uri 26279987: the fields of {@link PIMCustomSystemAddFriend}
 */
public class PIMCustomSystemMyAddressMatch extends PIMCustomSystemAddFriend {
    public PIMCustomSystemMyAddressMatch() {
        super(26279987);
    }
}
