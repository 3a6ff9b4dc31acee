package com.raltalix.qsapp.model;

/**
 * Who got money (cents) from a chat red packet and when; isTheBest marks the biggest share.
 */
public class RedPacketReceiverInfo {
    public String uid;
    public String username;
    public String headurl;
    public long money;
    public String time;
    public boolean isTheBest;
}
