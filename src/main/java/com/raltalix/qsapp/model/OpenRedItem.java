package com.raltalix.qsapp.model;

/**
 * Who opened a chat red packet and when.
 */
public class OpenRedItem {
    public String redpacketOpenHeadurl;
    public String redpacketOpenUserName;
    public long sstamp;
}
