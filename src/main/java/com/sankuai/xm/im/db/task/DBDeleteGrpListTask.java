/*
 * Re-saves each group from getMyGroups with flag 0, the flag DBReplaceGrpListTask gives dropped
 * groups.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.model.friends.MyGroup;

/**
 * 清空群列表
 */
public class DBDeleteGrpListTask implements Runnable {

    @Override
    public void run() {
        for (MyGroup g : GroupDb.db().getMyGroups()) {
            GroupDb.db().saveGroup(g.gid, 0);
        }
    }
}
