package com.raltalix.qsapp.model;

/**
 * A red packet put on a friend circle video.
 */
public class FcRedInfo {
    public String id;
    public String activeStatus;
    public long expire;
}
