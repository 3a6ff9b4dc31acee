/*
 * Removes one group locally by passing its id, as a decimal string, to quitGroup.
 */
package com.sankuai.xm.im.db.task;

/**
 * 本地移除一个群(已退出或已解散)
 */
public class DBRemoveGroupTask implements Runnable {

    private final long mGid;

    public DBRemoveGroupTask(long gid) {
        mGid = gid;
    }

    @Override
    public void run() {
        GroupDb.db().quitGroup(String.valueOf(mGid));
    }
}
