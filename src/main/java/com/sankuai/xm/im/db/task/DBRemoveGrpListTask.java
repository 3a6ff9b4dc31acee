/*
 * Saves the group with flag 0 to take it off the group list, then always reports code 0 for that
 * gid.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.IMMgr;

/**
 * 把群移出群列表
 */
public class DBRemoveGrpListTask implements Runnable {

    private final IMMgr mIMMgr;
    private final long mGid;

    public DBRemoveGrpListTask(IMMgr imMgr, long gid) {
        mIMMgr = imMgr;
        mGid = gid;
    }

    @Override
    public void run() {
        GroupDb.db().saveGroup(String.valueOf(mGid), 0);
        mIMMgr.notifyRemoveGrpListRes(0, mGid);
    }
}
