package com.raltalix.qsapp.model.friends;

/**
 * The video a user sent with a friend request. status 1 means it is no longer available.
 */
public class FriendVideoReqest {
    public String video;
    public String thumb;
    public int status;
    public long ctime;
}
