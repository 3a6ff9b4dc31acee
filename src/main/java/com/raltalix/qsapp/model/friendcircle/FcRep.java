package com.raltalix.qsapp.model.friendcircle;

/**
 * The red packet put on a friend circle video by payuid: packetId, its state and expiry.
 */
public class FcRep extends BaseInfo {
    public String packetId;
    public String payuid;
    public String activeStatus;
    public long expire;
    public boolean receive;

    public String getUserName() {
        return getUsername();
    }
}
