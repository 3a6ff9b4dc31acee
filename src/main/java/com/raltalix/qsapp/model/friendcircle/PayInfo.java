package com.raltalix.qsapp.model.friendcircle;

/**
 * A user who paid (a gift giftId) for a friend circle video.
 */
public class PayInfo extends BaseInfo {
    public String giftId;
}
