package com.raltalix.qsapp.model;

import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friends.Friend;

import java.util.List;

/**
 * A recommended user with some of their videos; overdue_time (seconds) ends the offer.
 */
public class ReCommendFriend {
    public Friend u_info;
    public int msgType;
    public int sameFriendNum;
    public long overdue_time;
    public List<FriendCircle> fclist;
}
