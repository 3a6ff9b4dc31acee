/*
 * Rebuilds a group's member list from the server list and stores it in one updateGroumMemberList
 * call.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.sankuai.xm.im.GMemberInfo;

import java.util.ArrayList;

/**
 * 用服务器的成员列表替换本地群成员
 */
public class DBReplaceGMembersTask implements Runnable {

    private final long mGid;
    private final ArrayList<GMemberInfo> mList;

    public DBReplaceGMembersTask(long gid, ArrayList<GMemberInfo> list) {
        mGid = gid;
        mList = list;
    }

    @Override
    public void run() {
        ArrayList<MyGroupOne> members = new ArrayList<>();
        for (GMemberInfo info : mList) {
            // Existing member records are reused, so their other stored fields carry over, and
            // unknown uids get new records. Only the role "moderator" gives ismanager "1"; any
            // other role, null included, gives "0".
            MyGroupOne m = GroupDb.member(mGid, info.uid);
            m.setIsmanager("moderator".equals(info.role) ? "1" : "0");
            members.add(m);
        }
        DbManager2.updateGroumMemberList(String.valueOf(mGid), members);
    }
}
