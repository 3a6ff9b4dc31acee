/*
 * Shared helpers for the group tasks, backed by the application's DbManager2 singleton.
 */
package com.sankuai.xm.im.db.task;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.MyGroupOne;

/**
 * 群任务共用: 群与群成员保存在应用的 DbManager2 中
 */
final class GroupDb {

    private GroupDb() {
    }

    static DbManager2 db() {
        return DbManager2.getInstance();
    }

    /** 取已有成员或新建成员 */
    static MyGroupOne member(long gid, long uid) {
        // The lookup takes uid first, then gid, both as decimal strings. A new record has only uid
        // and gid set and is not saved here.
        MyGroupOne m = db().getGMemberByID(String.valueOf(uid), String.valueOf(gid));
        if (m == null) {
            m = new MyGroupOne();
            m.setUid(String.valueOf(uid));
            m.setGid(String.valueOf(gid));
        }
        return m;
    }
}
