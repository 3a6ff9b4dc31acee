/*
 * Makes the local group list match the server list. Each listed group is saved with flag 1 and
 * renamed when a name is given. Any stored group whose id is not in the list is then saved with
 * flag 0.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.model.friends.MyGroup;
import com.sankuai.xm.im.GListItem;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 用服务器的群列表替换本地群列表
 */
public class DBReplaceGrpListTask implements Runnable {

    private final ArrayList<GListItem> mList;

    public DBReplaceGrpListTask(ArrayList<GListItem> list) {
        mList = list;
    }

    @Override
    public void run() {
        HashSet<String> keep = new HashSet<>();
        for (GListItem item : mList) {
            String gid = String.valueOf(item.gid);
            keep.add(gid);
            GroupDb.db().saveGroup(gid, 1);
            if (item.name != null) GroupDb.db().updateGroupName(item.name, gid);
        }
        for (MyGroup g : GroupDb.db().getMyGroups()) {
            if (!keep.contains(g.gid)) GroupDb.db().saveGroup(g.gid, 0);
        }
    }
}
