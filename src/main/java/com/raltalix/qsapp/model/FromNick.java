package com.raltalix.qsapp.model;

/**
 * The sender's name and avatar, sent as JSON in a group message's from-name.
 */
public class FromNick {
    public String username;
    public String headurl;

    public FromNick(String username, String headurl) {
        this.username = username;
        this.headurl = headurl;
    }
}
