package com.raltalix.qsapp.model.friendcircle;

import java.io.Serializable;

/**
 * The user fields the friend circle items carry: uid, name and avatar.
 */
public class BaseInfo implements Serializable {
    public String uid;
    public String username;
    public String headurl;

    public BaseInfo() {
    }

    public BaseInfo(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getHeadurl() {
        return headurl;
    }
}
