/*
 * Holds one reward on a friend circle item, with getters over its public fields.
 */
package com.raltalix.qsapp.model.friendcircle;

/**
 * A reward (dashang) given to friend circle item msg_id.
 */
public class FcReward extends BaseInfo {
    public long _id;
    public long msg_id;
    public long cts;
    public int type;
    public String content;
    /**
     * money is a double while ifcoin is a long, and the class converts neither.
     */
    public double money;
    public long ifcoin;

    public long getMsg_id() {
        return msg_id;
    }

    public long getCts() {
        return cts;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public double getMoney() {
        return money;
    }

    public long getIfcoin() {
        return ifcoin;
    }
}
