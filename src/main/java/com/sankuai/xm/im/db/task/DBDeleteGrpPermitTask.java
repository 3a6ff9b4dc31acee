/*
 * Removes one group's stored permissions through deletePermits. If the permit table is
 * unavailable, the task does nothing.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpPermitTable;

/**
 * 删除群权限
 */
public class DBDeleteGrpPermitTask implements Runnable {

    private final long mGid;

    public DBDeleteGrpPermitTask(long gid) {
        mGid = gid;
    }

    @Override
    public void run() {
        GrpPermitTable t = DBService.getInstance().getGrpPermitTable();
        if (t != null) t.deletePermits(mGid);
    }
}
