package com.raltalix.qsapp.model.random;

/**
 * A user met in random chat, with the ratings given (counts) and by the user (flags 1).
 */
public class UserList {
    public int id;
    public int fuid;
    public String sessionId;
    public String fname;
    public String headurl;
    public int isPayMatch;
    public int supportCount;
    public int unsupportCount;
    public int chiliCount;
    public int tomatoCount;
    public int isSupport;
    public int isUnsupport;
    public int isChili;
    public int isTomato;
}
