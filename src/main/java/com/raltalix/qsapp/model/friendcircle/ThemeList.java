package com.raltalix.qsapp.model.friendcircle;

import java.util.List;

/**
 * A theme of the older feed and its friend circle videos.
 */
public class ThemeList {
    public long _id;
    public long morderby;
    public List<FriendCircle> fclist;
}
