package com.raltalix.qsapp.model.friendcircle;

/**
 * A video comment in the older theme feed, on video msg_id of theme themeid.
 */
public class Comment extends BaseInfo {
    public long _id;
    public long msg_id;
    public long themeid;
    public long cts;
    public String videourl;
    public String thumburl;
    public String atuid;
    public String atusername;

    public String getAtuid() {
        return atuid;
    }

    public String getAtusername() {
        return atusername;
    }
}
