package com.raltalix.qsapp.model;

/**
 * Who opened a friend circle red packet, when, and for how much.
 */
public class OpenRecords {
    public String uid;
    public String username;
    public String headurl;
    public long money;
    public long time;
}
