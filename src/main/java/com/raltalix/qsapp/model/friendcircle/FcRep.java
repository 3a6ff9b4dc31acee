package com.raltalix.qsapp.model.friendcircle;

/**
 * The red packet put on a friend circle video by payuid: packetId, its state and expiry.
 */
public class FcRep extends BaseInfo {
    public String id;
    public String packetId;
    public String payuid;
    public int status;
    public String activeStatus;
    public long expire;
    public boolean receive;
    public boolean refreshed;
    public int getPayInfoStatus;

    public String getUserName() {
        return getUsername();
    }
}
