/*
 * Stores a group's permission map, from names to on/off flags, through setPermits on the permit
 * table. The write is skipped when that table is unavailable.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.GrpPermitTable;

import java.util.HashMap;

/**
 * 保存群权限
 */
public class DBSetGrpPermitTask implements Runnable {

    private final long mGid;
    private final HashMap<String, Boolean> mPermits;

    public DBSetGrpPermitTask(long gid, HashMap<String, Boolean> permits) {
        mGid = gid;
        mPermits = permits;
    }

    @Override
    public void run() {
        GrpPermitTable t = DBService.getInstance().getGrpPermitTable();
        if (t != null) t.setPermits(mGid, mPermits);
    }
}
