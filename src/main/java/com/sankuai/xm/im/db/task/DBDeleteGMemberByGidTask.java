/*
 * Clears a group's local member list by passing an empty list to updateGroumMemberList, with the
 * group id as a decimal string.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.MyGroupOne;

import java.util.ArrayList;

/**
 * 删除一个群的全部成员
 */
public class DBDeleteGMemberByGidTask implements Runnable {

    private final long mGid;

    public DBDeleteGMemberByGidTask(long gid) {
        mGid = gid;
    }

    @Override
    public void run() {
        DbManager2.updateGroumMemberList(String.valueOf(mGid), new ArrayList<MyGroupOne>());
    }
}
