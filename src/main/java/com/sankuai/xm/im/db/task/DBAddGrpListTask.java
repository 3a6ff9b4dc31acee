/*
 * Saves a group by its gid string through GroupDb, then renames it when an item with a non-null
 * name was given.
 */
package com.sankuai.xm.im.db.task;

import com.sankuai.xm.im.GListItem;

/**
 * 把群加入群列表(保存到通讯录), 可同时更新群名
 */
public class DBAddGrpListTask implements Runnable {

    private final long mGid;
    private final GListItem mItem;

    public DBAddGrpListTask(long gid) {
        this(gid, null);
    }

    public DBAddGrpListTask(long gid, GListItem item) {
        mGid = gid;
        mItem = item;
    }

    @Override
    public void run() {
        String gid = String.valueOf(mGid);
        // The save runs even when no item was given.
        GroupDb.db().saveGroup(gid, 1);
        if (mItem != null && mItem.name != null) GroupDb.db().updateGroupName(mItem.name, gid);
    }
}
