/*
 * Writes role changes for one group's members. The map goes from role name to uids; each uid's
 * record is fetched or created by GroupDb.member and saved with insertGroupMember.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.model.friends.MyGroupOne;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 更新群成员角色: moderator 为管理员, 其他为普通成员
 */
public class DBUpdateGMemberRoleTask implements Runnable {

    private final long mGid;
    private final HashMap<String, ArrayList<Long>> mRoles;

    public DBUpdateGMemberRoleTask(long gid, HashMap<String, ArrayList<Long>> roles) {
        mGid = gid;
        mRoles = roles;
    }

    @Override
    public void run() {
        for (Map.Entry<String, ArrayList<Long>> e : mRoles.entrySet()) {
            // Only the key "moderator" maps to ismanager "1"; any other key, null included, maps
            // to "0".
            String manager = "moderator".equals(e.getKey()) ? "1" : "0";
            for (Long uid : e.getValue()) {
                MyGroupOne m = GroupDb.member(mGid, uid);
                m.setIsmanager(manager);
                GroupDb.db().insertGroupMember(m);
            }
        }
    }
}
