/*
 * Holds one opener of a chat red packet; the constructor sets all four fields.
 */
package com.raltalix.qsapp.model;

/**
 * Who opened a chat red packet and when.
 */
public class OpenRedItem {
    /**
     * Unlike the string uids the other models use, this id is a number.
     */
    public long redpacketOpenId;
    public String redpacketOpenUserName;
    public String redpacketOpenHeadurl;
    public long sstamp;

    public OpenRedItem(long redpacketOpenId, String redpacketOpenUserName, String redpacketOpenHeadurl, long sstamp) {
        this.redpacketOpenId = redpacketOpenId;
        this.redpacketOpenUserName = redpacketOpenUserName;
        this.redpacketOpenHeadurl = redpacketOpenHeadurl;
        this.sstamp = sstamp;
    }
}
