package com.raltalix.qsapp.model.friendcircle;

/**
 * A member of a star list.
 */
public class StarInfo extends BaseInfo {
}
