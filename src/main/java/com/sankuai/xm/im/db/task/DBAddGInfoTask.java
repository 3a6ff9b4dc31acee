/*
 * Writes group changes to GroupDb on whichever thread runs it: either a whole MyGroup is saved or
 * updated, or each entry of a gid-to-GInfoItem map is applied as a quit or a rename.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.model.friends.MyGroup;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.IMMgr;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存群信息: 整个群(MyGroup), 或群信息变化(改名, 解散)
 */
public class DBAddGInfoTask implements Runnable {

    private MyGroup mGroup;
    private HashMap<Long, GInfoItem> mInfos;

    public DBAddGInfoTask(IMMgr imMgr, MyGroup group) {
        mGroup = group;
    }

    public DBAddGInfoTask(HashMap<Long, GInfoItem> infos) {
        mInfos = infos;
    }

    @Override
    public void run() {
        // A group passed to the constructor takes precedence and ends the run.
        if (mGroup != null) {
            GroupDb.db().saveOrUpdateGroup(mGroup);
            return;
        }
        if (mInfos == null) return;
        for (Map.Entry<Long, GInfoItem> e : mInfos.entrySet()) {
            GInfoItem info = e.getValue();
            // GroupDb takes the gid as its decimal string.
            String gid = String.valueOf(e.getKey());
            // status 3 removes the group; otherwise a non-null name renames it, and a null name
            // changes nothing.
            if (info.status == 3) {
                GroupDb.db().quitGroup(gid);
            } else if (info.name != null) {
                GroupDb.db().updateGroupName(info.name, gid);
            }
        }
    }
}
