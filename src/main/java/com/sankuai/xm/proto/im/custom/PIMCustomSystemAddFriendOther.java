package com.sankuai.xm.proto.im.custom;

/**
 * SystemAddFriendOther 消息体, uri 26279991: the fields of {@link PIMCustomSystemAddFriend}
 */
public class PIMCustomSystemAddFriendOther extends PIMCustomSystemAddFriend {
    public PIMCustomSystemAddFriendOther() {
        super(26279991);
    }
}
