/*
 * Deletes each listed uid from the group's local members, then reports code 0 with the same gid
 * and list. A null list deletes nothing but is still reported.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;

import java.util.ArrayList;

/**
 * 删除群成员并通知结果
 */
public class DBDeleteGrpMemberTask implements Runnable {

    private final IMMgr mIMMgr;
    private final long mGid;
    private final ArrayList<Long> mUids;

    public DBDeleteGrpMemberTask(IMMgr imMgr, long gid, ArrayList<Long> uids) {
        mIMMgr = imMgr;
        mGid = gid;
        mUids = uids;
    }

    @Override
    public void run() {
        if (mUids != null) {
            for (Long uid : mUids) GroupDb.db().delMember(String.valueOf(uid), String.valueOf(mGid));
        }
        mIMMgr.notifyDelGrpMemberRes(0, mGid, mUids);
    }
}
