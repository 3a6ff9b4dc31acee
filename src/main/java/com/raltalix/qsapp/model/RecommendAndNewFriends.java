package com.raltalix.qsapp.model;

import com.raltalix.qsapp.model.friends.Friend;

import java.util.List;

/**
 * New friend requests, recommended users and the invite count (alreadySum of inviteMax).
 */
public class RecommendAndNewFriends {
    public List<Friend> newList;
    public List<Friend> recommendList;
    public int inviteMax;
    public int alreadySum;
}
