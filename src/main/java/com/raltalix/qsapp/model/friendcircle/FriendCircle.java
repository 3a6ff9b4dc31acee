package com.raltalix.qsapp.model.friendcircle;

import java.util.List;

/**
 * A friend circle video in the older theme feed, with its comments and counters.
 */
public class FriendCircle {
    public long _id;
    public long themeid;
    public String thumburl;
    public long cts;
    public int total_comment;
    public int total_praise;
    public boolean ispraise;
    public List<Comment> commentlist;

    public long get_id() {
        return _id;
    }

    public long getCts() {
        return cts;
    }
}
