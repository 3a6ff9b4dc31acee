package com.sankuai.xm.proto.im.custom;

/**
 * SystemDelFriend 消息体, uri 26279990: the fields of {@link PIMCustomSystemAddFriend}
 */
public class PIMCustomSystemDelFriend extends PIMCustomSystemAddFriend {
    public PIMCustomSystemDelFriend() {
        super(26279990);
    }
}
