/*
 * Plain holder of one group membership: group id, member uid, role and join time, all printed by
 * toString.
 */
package com.sankuai.xm.im;

/**
 * 群成员
 */
public class GMemberInfo {
    public long gid;
    public long uid;
    /** 角色: moderator, participant, employee */
    public String role;
    /** 入群时间 */
    public long jts;

    @Override
    public String toString() {
        return "GMemberInfo{gid=" + gid + ", uid=" + uid + ", role=" + role + ", jts=" + jts + '}';
    }
}
