/*
 * Inserts one GroupDb member row per uid for a group. The string constructor parses a
 * comma-separated uid list and also reports the result to IMMgr after inserting.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加群成员
 */
public class DBAddGrpMemberTask implements Runnable {

    private IMMgr mIMMgr;
    private final long mGid;
    private final ArrayList<Long> mUids;

    public DBAddGrpMemberTask(long gid, ArrayList<Long> uids) {
        mGid = gid;
        mUids = uids;
    }

    /** uids 以逗号分隔; 完成后通知加成员结果 */
    public DBAddGrpMemberTask(IMMgr imMgr, long gid, String uids) {
        mIMMgr = imMgr;
        mGid = gid;
        mUids = parseUids(uids);
    }

    /**
     * Trims each piece, skips pieces that are not numbers and drops 0, but keeps duplicates; for
     * example, "12, x,0,34" gives [12, 34], and null gives an empty list.
     */
    static ArrayList<Long> parseUids(String uids) {
        ArrayList<Long> list = new ArrayList<>();
        if (uids == null) return list;
        for (String s : uids.split(",")) {
            try {
                long uid = Long.parseLong(s.trim());
                if (uid != 0) list.add(uid);
            } catch (NumberFormatException ignored) {
            }
        }
        return list;
    }

    static void addMembers(long gid, List<Long> uids) {
        for (Long uid : uids) GroupDb.db().insertGroupMember(GroupDb.member(gid, uid));
    }

    @Override
    public void run() {
        addMembers(mGid, mUids);
        // Reports result code 0 with the parsed list; only the IMMgr constructor sets mIMMgr.
        if (mIMMgr != null) mIMMgr.notifyAddGrpMemberRes(0, mGid, mUids);
    }
}
