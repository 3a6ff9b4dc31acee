package com.raltalix.qsapp.statis.model;

/**
 * Who uses the app: the launch channel, the uid ("guest" when logged out) and "1"/"0" for logged in.
 */
public class UserMetrics implements IMetrics {
    public String lc;
    public String uid;
    public String isLogin;
}
