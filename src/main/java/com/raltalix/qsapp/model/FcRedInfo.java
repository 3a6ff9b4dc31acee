package com.raltalix.qsapp.model;

/**
 * A red packet put on a friend circle video.
 */
public class FcRedInfo {
    public String id;
    public String _id;
    public int status;
    public int num;
    public String activeStatus;
    public long expire;
}
