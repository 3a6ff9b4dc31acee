/*
 * Moves group ownership locally. The current user's record gets ismanager "0" and the new owner's
 * gets "1"; each record is fetched or created by GroupDb.member.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.model.friends.MyGroupOne;

/**
 * 转让群主: 新群主成为管理员, 自己成为普通成员
 */
public class DBTransferGrpManagerTask implements Runnable {

    private final long mGid;
    private final long mNewManager;
    private final long mMyUid;

    public DBTransferGrpManagerTask(long gid, long newManager, long myUid) {
        mGid = gid;
        mNewManager = newManager;
        mMyUid = myUid;
    }

    @Override
    public void run() {
        MyGroupOne me = GroupDb.member(mGid, mMyUid);
        me.setIsmanager("0");
        GroupDb.db().insertGroupMember(me);
        // The new owner is written after the current user, so if both ids are equal the final
        // value is "1".
        MyGroupOne m = GroupDb.member(mGid, mNewManager);
        m.setIsmanager("1");
        GroupDb.db().insertGroupMember(m);
    }
}
