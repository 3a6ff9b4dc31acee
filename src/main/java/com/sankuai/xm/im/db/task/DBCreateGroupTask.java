/*
 * Saves a newly created group and its members, then reports the outcome through
 * notifyCreateGroupRes with code 0 and the numeric group id.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.model.friends.MyGroup;
import com.sankuai.xm.im.IMMgr;

/**
 * 保存新建的群及其成员(uids 以逗号分隔), 然后通知建群结果
 */
public class DBCreateGroupTask implements Runnable {

    private final IMMgr mIMMgr;
    private final MyGroup mGroup;
    private final String mUids;

    public DBCreateGroupTask(IMMgr imMgr, MyGroup group, String uids) {
        mIMMgr = imMgr;
        mGroup = group;
        mUids = uids;
    }

    @Override
    public void run() {
        long gid = 0;
        try {
            // A gid that is not a decimal long, such as "12a" or null, is reported as code 1 with
            // gid 0, and nothing is saved.
            gid = Long.parseLong(mGroup.gid);
        } catch (NumberFormatException e) {
            mIMMgr.notifyCreateGroupRes(1, 0);
            return;
        }
        GroupDb.db().saveOrUpdateGroup(mGroup);
        DBAddGrpMemberTask.addMembers(gid, DBAddGrpMemberTask.parseUids(mUids));
        mIMMgr.notifyCreateGroupRes(0, gid);
    }
}
