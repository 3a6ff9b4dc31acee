package com.raltalix.qsapp.model;

/**
 * A user whose friend circle video carries a red packet, and when it expires.
 */
public class FcUserList {
    public String uid;
    public long expire;
}
