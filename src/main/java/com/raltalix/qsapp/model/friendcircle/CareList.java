package com.raltalix.qsapp.model.friendcircle;

/**
 * A viewer of a friend circle video: its rank (top) and score.
 */
public class CareList extends BaseInfo {
    public int top;
    public long score;
}
