/*
 * Opens one xUtils database per signed-in account and build mode, and exposes typed reads and
 * writes for friends, groups and their members, phone contacts, effect resources, users, game
 * records, clip and video records, video texts, music, upload tasks and playback data. getInstance
 * must succeed first. It builds the DaoConfig, opens the database at version 16 through an upgrade
 * listener, and stores the handle in the static db field that the data methods share, including
 * the two static member-list helpers. releaseInstance closes that handle and clears the singleton,
 * so the next getInstance opens the database again under the current account's uid. Most methods
 * catch the database exception, print or log it, and return null, an empty list, -1, 0 or false
 * instead of throwing.
 */
package com.raltalix.qsapp.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.Effect;
import com.raltalix.qsapp.model.EffectRes;
import com.raltalix.qsapp.model.LVideoRecord;
import com.raltalix.qsapp.model.TsRecord;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.VideoBeanPersist;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.GameRecord;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.model.music.Music;
import com.raltalix.qsapp.model.videoplay.PlayParams;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.model.videotext.VideoText;
import com.raltalix.qsapp.model.videotext.VideoTextSelf;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * Instances carry no fields of their own. The instance only marks that the database was opened,
 * while the open handle lives in the static db field, which the static helpers read as well.
 */
public class DbManager2 {
    private static final String TAG = "DbManager2";
    /**
     * Set by getInstance from x.getDb. releaseInstance closes it but leaves the reference in
     * place, and the next successful getInstance replaces it.
     */
    private static DbManager db;
    /**
     * Kept once built. It holds the directory, the per-user name, version 16 and the upgrade and
     * open listeners handed to x.getDb.
     */
    private static DbManager.DaoConfig daoConfig;

    /**
     * volatile so that a thread taking the fast path of the double-checked lock in getInstance
     * sees an instance only after db has been assigned.
     */
    private static volatile DbManager2 dbManager = null;

    /**
     * Private so that instances come only from getInstance, after the database is open.
     */
    private DbManager2() {
    }

    /**
     * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second
     * check inside the lock stops two threads from both opening the database. Any exception while
     * building the name or opening is logged and leaves the singleton null, so this returns null
     * and callers must check for it.
     */
    public static DbManager2 getInstance() {
        if (dbManager == null) {
            synchronized (DbManager2.class) {
                if (dbManager == null) {
                    try {
                        // The file name combines the account uid with the build mode. For uid
                        // "1001" it is "IF_1001_RELEASE", or "IF_1001_DBUG" when HuluConfig
                        // reports develop mode, so each account and mode gets a separate file
                        // under filesDir/database.
                        String dbNamep = "IF_" + Account.getUser().uid + "_" + (HuluConfig.isDevelopMode(LibApp.getInstance().isDebugBuild()) ? "DBUG" : "RELEASE");
                        daoConfig = new DbManager.DaoConfig()
                                .setDbDir(new File(LibApp.getAppContext().getFilesDir() + File.separator + "database"))
                                .setDbName(dbNamep)
                                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                                    @Override
                                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                                        // The cases have no break, so control enters at oldVersion
                                        // and falls through every later case. For example,
                                        // oldVersion 11 adds TsRecord.type, then the two User
                                        // columns, then creates the VideoPlayInfo table, and cases
                                        // 14 and 15 do nothing. Versions with no case, such as 1,
                                        // skip the switch entirely and run only the checks after
                                        // it.
                                        switch (oldVersion){
                                            case 2:
                                                // Each step has its own try, so an addColumn that
                                                // fails, for instance because the column already
                                                // exists, is printed and the following steps still
                                                // run.
                                                try {
                                                    // Drops the Person table so that its current column
                                                    // set applies when the table is next created.
                                                    db.dropTable(Person.class);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 3:
                                                try {
                                                    db.addColumn(MyGroup.class, "mheadurl");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 4:
                                                try {
                                                    db.addColumn(Friend.class, "sex");
                                                    db.addColumn(Friend.class, "updateTime");
                                                    db.addColumn(MyGroup.class, "quited");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 5:
                                                try {
                                                    // Saving a blank record makes the library create the
                                                    // TsRecord table, and the delete that follows leaves
                                                    // it empty. The same is done for LVideoRecord.
                                                    db.save(new TsRecord());
                                                    db.delete(TsRecord.class);
                                                    db.save(new LVideoRecord());
                                                    db.delete(LVideoRecord.class);

                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            // Case 6 has no step of its own and falls straight
                                            // into case 7's column addition.
                                            case 6:
                                            case 7:
                                                try {
                                                    db.addColumn(Friend.class, "issend");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 8:
                                                try {
                                                    db.addColumn(Friend.class, "identityscore");
                                                    db.addColumn(Friend.class, "newfriendchecked");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 9:
                                                try {
                                                    db.addColumn(Friend.class, "top");
                                                    db.addColumn(Friend.class, "block");
                                                    db.addColumn(Friend.class, "beblock");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 10:
                                                try {
                                                    db.addColumn(Friend.class, "scores");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 11:
                                                try {
                                                    db.addColumn(TsRecord.class, "type");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 12:
                                                try {
                                                    db.addColumn(User.class, "fifcode");
                                                    db.addColumn(User.class, "needifcode");
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }
                                            case 13:
                                                try {
                                                    // Same save-then-delete approach as case 5, so the
                                                    // VideoPlayInfo table exists and is empty after the
                                                    // upgrade.
                                                    db.save(new VideoPlayInfo());
                                                    db.delete(VideoPlayInfo.class);
                                                } catch (DbException e) {
                                                    e.printStackTrace();
                                                }

                                            // Versions 14 and 15 need no schema step here, so only
                                            // the row clearing below applies to them.
                                            case 14:
                                            case 15:
                                        }

                                        // Runs independently of the switch. Any upgrade from
                                        // version 6 or lower wipes the stored effect resources,
                                        // and failures are ignored.
                                        if (oldVersion <= 6) {
                                            try {
                                                db.delete(EffectRes.class);
                                            } catch (DbException e) {
                                            }
                                        }

                                        // 旧版本低于16时，清除VideoBeanPersist表已有数据
                                        if (oldVersion < 16) {
                                            // Because the current version is 16, every upgrade
                                            // path reaches this delete. It catches any Exception,
                                            // not only DbException.
                                            try {
                                                db.delete(VideoBeanPersist.class);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                })
                                .setDbOpenListener(new DbManager.DbOpenListener() {
                                    // The open callback does nothing, so no work happens on an
                                    // ordinary open without an upgrade.
                                    @Override
                                    public void onDbOpened(DbManager db) {
                                    }
                                })
                                .setDbVersion(16);
                        // Opens or creates the database file. If the stored version is lower than
                        // 16, the library calls onUpgrade above first.
                        db = x.getDb(daoConfig);
                        // Assigned only after the open succeeds, so a failed open leaves
                        // getInstance returning null.
                        dbManager = new DbManager2();
                        L.i(TAG, "DbManager2.getInstance, DBService instance created.");
                    } catch (Exception e) {
                        // Resets the singleton explicitly so that a later call retries the open
                        // rather than keeping a half-set state.
                        dbManager = null;
                        L.e(TAG, "getInstance", e);
                    }
                }
            }
        }
        return dbManager;
    }

    /**
     * Uses the same double-checked lock as getInstance. The singleton is cleared even when close
     * throws, so the following getInstance always builds a new DaoConfig for the current user.
     */
    public static void releaseInstance() {
        L.i(TAG, "releaseInstance");
        if (dbManager != null) {
            synchronized (DbManager2.class) {
                if (dbManager != null) {
                    try {
                        dbManager.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    dbManager = null;
                }
            }
        }
    }

    /**
     * Closes the shared static handle, which the static member-list helpers also use.
     */
    private void close() throws IOException {
        db.close();
    }

    // ----------------------------------------------------------------
    // 好友关系处理
    // ----------------------------------------------------------------

    public void saveOrUpdateFriend(final Friend friend) {
        // A null friend is ignored without touching the database.
        if (null != friend) {
            // Stamps updateTime with the current millis on every local write, so the stored value
            // reflects the last save from this method.
            friend.setUpdateTime(System.currentTimeMillis());
            try {
                // saveOrUpdate inserts the row or replaces the existing one with the same
                // identity, so repeated calls for one friend do not add rows.
                db.saveOrUpdate(friend);
            } catch (Exception e) {
                L.e(TAG, "saveOrUpdateFriend", e);
            }
        }
    }

    /**
     * Never returns null. A query error or a null result both give an empty list.
     */
    public List<Friend> getMyFriends() {
        List<Friend> friends = null;
        try {

            // Keeps only rows whose status is 4 or 10. getMyFriendsTwoWay is the status-4 subset
            // of this.
            friends = db.selector(Friend.class).where("status", "in", new Integer[]{4, 10}).findAll();
        } catch (DbException e) {
            L.e(TAG, "getMyFriends", e);
        }
        if (friends == null) {
            friends = new ArrayList<Friend>();
        }
        return friends;
    }

    /**
     * Same shape as getMyFriends, but only status 4 matches, and it also returns an empty list on
     * error.
     */
    public List<Friend> getMyFriendsTwoWay() {
        List<Friend> friends = null;
        try {
            friends = db.selector(Friend.class).where("status", "=", 4).findAll();
        } catch (DbException e) {
            L.e(TAG, "getMyFriends", e);
        }
        if (friends == null) {
            friends = new ArrayList<Friend>();
        }
        return friends;
    }

    /**
     * Returns null both when no friend has this uid and when the query fails, so callers cannot
     * tell the two apart.
     */
    public Friend getFriendByID(String uid) {
        Friend friend = null;
        try {
            friend = db.selector(Friend.class).where("uid", "=", uid).findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return friend;
    }

    /**
     * Writes the given name into the remark field, not a name field. The single-element "in" list
     * matches exactly like equality, and a missing friend leaves the table unchanged.
     */
    public void updateFriend(String name, String uid){
        Friend friend = null;
        try {
            friend = db.selector(Friend.class).where("uid", "in", new String[]{uid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(friend != null){
            friend.setRemark(name);
            try {
                db.update(friend);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every Friend row with this uid. A uid with no row deletes nothing and raises no
     * error.
     */
    public void delFriendRelation(String uid) {
        try {
            db.delete(Friend.class, WhereBuilder.b("uid", "=", uid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    @Deprecated
    public void updateFriendRelation2(String slid, int newStatus) {
        Friend friend = null;
        try {
            friend = db.selector(Friend.class).where("uid", "in", new String[]{slid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(friend != null){
            friend.setStatus(newStatus);
            try {
                db.update(friend);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 群关系处理
     */
    public void saveOrUpdateGroup(MyGroup group) {
        // A null group is ignored, and database errors are swallowed without logging.
        if(group!=null){
            try {
                db.saveOrUpdate(group);
            } catch (DbException e) {
            }
        }
    }

    /**
     * Only groups with issave set to true are returned, so groups marked by quitGroup or by
     * saveGroup(gid, 0) drop out. Never returns null.
     */
    public List<MyGroup> getMyGroups() {
        List<MyGroup> groups = null;
        try {
            groups = db.selector(MyGroup.class).where("issave", "in", new boolean[]{true}).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (groups == null) {
            groups = new ArrayList<MyGroup>();
        }
        return groups;
    }

    /**
     * Returns null when the gid is unknown or the query fails. Several search methods below call
     * this once per matching member row.
     */
    public MyGroup getGroupByID(String groupID) {
        MyGroup group = null;
        try {
            group = db.selector(MyGroup.class).where("gid", "=", groupID).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            e.printStackTrace();
        }
        return group;
    }

    /**
     * Renames the first group with this gid. Nothing happens if the group is not stored.
     */
    public void updateGroupName(String name, String gid){
        MyGroup group = null;
        try {
            group = db.selector(MyGroup.class).where("gid", "in", new String[]{gid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(group != null){
            group.setName(name);
            try {
                db.update(group);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates every row with this gid, not just the first, and then soft-removes the current
     * user's own member row.
     */
    public void quitGroup(String gid) {
        try {
            long res = db.update(MyGroup.class, WhereBuilder.b("gid", "=", gid), new KeyValue("issave", false), new KeyValue("quited", 1));//issave = 0 用来判断该群是否为保存群！quited = 1代表退群！
            L.i(TAG, "quitGroup," + "res=" + res);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs even when the update above failed. It reads the uid from the current account, which
        // must be signed in.
        delMember(Account.getUser().uid, gid);
    }

    /**
     * @param gid 群号
     * @param isSave 是否为保存群
     */
    public void saveGroup(String gid, int isSave) {
        MyGroup group = null;
        try {
            group = db.selector(MyGroup.class).where("gid", "in", new String[]{gid}).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(group != null){
            if(isSave == 1){
                group.setIssave(true);
            }else{
                group.setIssave(false);
            }
            try {
                db.update(group);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static, but it goes through the static db and the dbManager singleton, so getInstance must
     * have succeeded first. The old rows for the gid are deleted before the new list is inserted,
     * and the inserts still run if the delete fails.
     */
    public static void updateGroumMemberList(String gid, List<MyGroupOne> groupMembers) {
        // 旧有群成员信息移除
        try {
            db.delete(MyGroupOne.class, WhereBuilder.b().and("gid", "=", gid));
        } catch (DbException e) {
            e.printStackTrace();
        }

        // 新群成员信息加入
        saveGroupMemberList(groupMembers);
    }

    /**
     * Each member goes through insertGroupMember, so defaults and the oid key are set per element.
     * The list itself must not be null.
     */
    public static void saveGroupMemberList(List<MyGroupOne> members) {
        for (MyGroupOne member : members) {
            dbManager.insertGroupMember(member);
        }
    }

    /**
     * Prepares the member before saving. ismanager defaults to "0", ex is cleared, and del is set
     * to true, which in this class marks a member who is still in the group (see delMember and
     * getGroupMemberByGID).
     */
    public void insertGroupMember(MyGroupOne gMember) {
        if (gMember != null) {
            if (gMember.getIsmanager() == null) {
                gMember.setIsmanager("0");
            }
            gMember.setEx(false);
            gMember.setDel(true);
            // The oid key is uid followed by gid, for example uid "12" and gid "345" give "12345".
            // getGMemberByID looks rows up by the same concatenation.
            gMember.setOid(gMember.getUid() + gMember.getGid());
            try {
                db.saveOrUpdate(gMember);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null without querying when either id is null. Otherwise it builds the same uid+gid
     * oid that insertGroupMember stores.
     */
    public MyGroupOne getGMemberByID(String uid, String gid) {
        MyGroupOne gmember = null;
        try {
            if (uid != null && gid !=null){
                gmember = db.selector(MyGroupOne.class).where("oid", "=", uid + gid).findFirst();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return gmember;
    }

    /**
     * Soft removal: the row is kept, but del becomes false, so getGroupMemberByGID no longer
     * returns it. A member that is not found is ignored.
     */
    public void delMember(String uid, String gid){
        MyGroupOne member = getGMemberByID(uid, gid);
        if (member != null){
            member.setDel(false);
            try {
                db.update(member);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns only members whose del flag is true, meaning still in the group. It can return null
     * when the query fails.
     */
    public List<MyGroupOne> getGroupMemberByGID(String groupID) {
        List<MyGroupOne> gmembers = null;
        try {
            gmembers = db.selector(MyGroupOne.class).where("gid", "=", groupID).and("del", "=", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return gmembers;
    }

    /**
     * 按号码或名称检索通讯录好友
     *
     * @param numOrName
     * @return
     */
    public List<TelFriend> getInIFTelFriend(String numOrName) {
        List<TelFriend> tlist = new ArrayList<TelFriend>();
        SqlInfo sql = new SqlInfo();
        if (StringUtils.isMatchPhone(numOrName)) {
            sql.setSql("SELECT * FROM telfriend WHERE phone like ?");
        } else {
            sql.setSql("SELECT * FROM telfriend WHERE username like ?");
        }
        // Only the value of the KeyValue is bound to the single placeholder; its key is a label.
        sql.addBindArg(new KeyValue("numOrName", numOrName));
        List<DbModel> friends = null;
        try {
            friends = db.findDbModelAll(sql);
            // Each row is copied into a new TelFriend by hand. The list stays empty when there is
            // no match or the query fails, so the result is never null.
            if (friends != null) {
                for (DbModel friend : friends) {
                    if (friend != null) {
                        TelFriend temp = new TelFriend();
                        temp.setUsername(friend.getString("username"));
                        temp.setUid(friend.getString("uid"));
                        temp.setPyuname(friend.getString("pyuname"));
                        temp.setRemark(friend.getString("remark"));
                        temp.setPyremark(friend.getString("pyremark"));
                        temp.setHeadurl(friend.getString("headurl"));
                        temp.setPhone(friend.getString("phone"));
                        temp.setStatus(friend.getInt("status"));
                        temp.setEx(friend.getBoolean("ex"));
                        tlist.add(temp);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return tlist;
    }

    /**
     * 返回符合搜索条件的MyGroupOne列表
     * @param selection
     * @return
     */
    public List<MyGroupOne> getMyGroupOnesByUserName(String selection) {

        SqlInfo sql = new SqlInfo("SELECT * FROM mygroupone WHERE username like ?");
        sql.addBindArg(new KeyValue("username", selection));
        List<DbModel> groups = null;
        List<MyGroupOne> tlist = null;
        try {
            groups = db.findDbModelAll(sql);
            if (groups != null) {
                tlist = new ArrayList<MyGroupOne>();
                for (DbModel group : groups) {
                    if (group != null) {
                        MyGroupOne temp = new MyGroupOne();
                        temp.setOid(group.getString("oid"));
                        temp.setUid(group.getString("uid"));
                        temp.setUsername(group.getString("username"));
                        temp.setPyuname(group.getString("pyuname"));
                        temp.setHeadurl(group.getString("headurl"));
                        temp.setQmd(group.getInt("qmd"));
                        temp.setUsertype(group.getString("usertype"));
                        temp.setIsmanager(group.getString("ismanager"));
                        temp.setRemark(group.getString("remark"));
                        temp.setDel(group.getBoolean("del"));
                        temp.setGid(group.getString("gid"));
                        temp.setEx(group.getBoolean("ex"));
                        tlist.add(temp);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return tlist;
    }

    /**
     * 返回包含符合搜索条件的用户的所有群名单列表
     * @param selection
     * @return
     */
    public List<MyGroup> getMyGroupsByUserName(String selection) {
        List<MyGroupOne> groupOnes = getMyGroupOnesByUserName(selection);
        List<MyGroup> myGroups = null;
        if (groupOnes != null) {
            try {
                myGroups = new ArrayList<MyGroup>();
                for (MyGroupOne group : groupOnes) {
                    if (group != null) {
                        MyGroup myGroup = getGroupByID(group.getGid());
                        if (myGroup != null) {
                            myGroups.add(myGroup);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return myGroups;
    }

    /**
     * 1.返回符合搜索条件的ID名单，然后由名单到群信息列表
     * 2.使用的是查询关键字的方法。
     * 3.查看用户和指定好友共同参与过的所有群
     *
     * @param inputString
     * @param myUid
     * @return
     */
    public List<MyGroup> getMyGroupsLikeUserName(String inputString
            , String myUid) {
        List<MyGroupOne> groupOnes = getTogetherOnesByUserName(inputString
                , myUid);
        List<MyGroup> myGroups = null;
        if (groupOnes != null) {
            try {
                myGroups = new ArrayList<MyGroup>();
                for (MyGroupOne group : groupOnes) {
                    if (group != null) {
                        MyGroup myGroup = getGroupByID(group.getGid());
                        if (myGroup != null) {
                            L.d("group: " + myGroup.toString());
                            myGroups.add(myGroup);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return myGroups;
    }

    /**
     * 1.使用的是查询关键字的方法。
     * 2.查看用户和指定好友共同参与过的所有群
     *
     * @param inputString
     * @param myUid
     * @return
     */
    public List<MyGroupOne> getTogetherOnesByUserName(String inputString
            , String myUid) {
        List<MyGroupOne> tlist = null;
        if (!TextUtils.isEmpty(inputString)) {
            try {
                // The search text is put into the SQL literal rather than bound, so it is escaped
                // first. For example "a_b" becomes "a/_b", and the pattern '%a/_b%' ESCAPE '/'
                // then matches a literal underscore.
                String string = sqliteEscape(inputString);
                String querySql = "SELECT * FROM mygroupone " +
                        "WHERE " +
                        "uid = ? " +
                        "and gid in " +
                        "(SELECT gid FROM mygroupone " +
                        "WHERE username like " +
                        "'%" + string + "%' ESCAPE '/'" +
                        " union " +
                        "SELECT gid FROM mygroup " +
                        "WHERE name like " + "'%" + string + "%' ESCAPE '/')";
                SqlInfo sql = new SqlInfo(querySql);
                // Only the uid is a bound argument; both LIKE patterns are already inside the SQL
                // string.
                sql.addBindArg(new KeyValue("uid", myUid));
                List<DbModel> groups = db.findDbModelAll(sql);
                L.i("dbModels size " + groups.size());
                if (groups != null) {
                    tlist = new ArrayList<MyGroupOne>();
                    for (DbModel group : groups) {
                        if (group != null) {
                            MyGroupOne temp = new MyGroupOne();
                            temp.setOid(group.getString("oid"));
                            temp.setUid(group.getString("uid"));
                            temp.setUsername(group.getString("username"));
                            temp.setPyuname(group.getString("pyuname"));
                            temp.setHeadurl(group.getString("headurl"));
                            temp.setQmd(group.getInt("qmd"));
                            temp.setUsertype(group.getString("usertype"));
                            temp.setIsmanager(group.getString("ismanager"));
                            temp.setRemark(group.getString("remark"));
                            temp.setDel(group.getBoolean("del"));
                            temp.setGid(group.getString("gid"));
                            temp.setEx(group.getBoolean("ex"));
                            L.i("groupOne : " + temp.toString());
                            tlist.add(temp);
                        }
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return tlist;
    }

    // 转义LIKE查询中的特殊字符及单引号，配合 ESCAPE '/' 使用
    public static String sqliteEscape(String keyWord) {
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&", "/&");
        keyWord = keyWord.replace("_", "/_");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }

    /**
     * Returns the first member row for this uid in any group, or null. Which group's row is
     * returned is not fixed by an ORDER BY.
     */
    public MyGroupOne getGroupMemberByUID(String userID) {
        MyGroupOne gmember = null;
        try {
            gmember = db.selector(MyGroupOne.class).where("uid", "=", userID)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return gmember;
    }

    // ----------------------------------------------------------------
    // 联系人以及推荐关系 处理
    // ----------------------------------------------------------------

    /**
     * 保存联系人名单
     *
     * @param rosters
     */
    public void saveRosters(List<Person> rosters) {
        Person old;
        for (Person temp : rosters) {
            try {
                // Looks up an existing row by its phone column using the contact's number.
                old = db.selector(Person.class).where("phone", "=", temp.getNumber()).findFirst();
                if (old == null) {
                    // if phone does not exist in database,save the contact
                    // (person).
                    db.save(temp);
                } else {
                    // if phone already exists,just update the name and avatar
                    // of that contact (person).
                    db.update(temp, "name", "avatar");
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    // 清空联系人表
    public void clearRoster() {
        try {
            // Deletes every Person row; the table itself remains.
            db.delete(Person.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 取出所有联系人信息
    public List<Person> getAllRosters() {
        // Returns null when the query fails, otherwise the table contents.
        List<Person> people = null;
        try {
            people = db.selector(Person.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return people;
    }

    // 查询需要推荐的联系人
    public List<Person> getRostersNeedRecommend() {
        // Never returns null. The raw SQL picks contacts whose has_recommended is 0, and only
        // avatar, name, number and has_registered are copied into each Person.
        List<Person> people = new ArrayList<Person>();
        SqlInfo info = new SqlInfo("SELECT * FROM person " +
                "where person.has_recommended=0");
        List<DbModel> models = null;
        try {
            models = db.findDbModelAll(info);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (models != null && !models.isEmpty()) {
            Person temp;
            for (DbModel item : models) {
                temp = new Person();
                temp.setAvatar(item.getString("avatar"));
                temp.setName(item.getString("name"));
                temp.setNumber(item.getString("number"));
                temp.setRegistered(item.getInt("has_registered"));
                people.add(temp);
            }
        }
        return people;
    }

    // 标记手机联系人已经推荐了
    public void flagHasRecommended(String phone) {
        // Sets has_recommended to 1 for every row with this number, which removes them from
        // getRostersNeedRecommend.
        try {
            db.update(Person.class, WhereBuilder.b("number", "=", phone)
                    , new KeyValue("has_recommended", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 标记手机联系人已经注册了
    public void flagHasRegistered(String phone) {
        // Sets has_registered to 1 for every row with this number, and leaves has_recommended
        // unchanged.
        try {
            db.update(Person.class, WhereBuilder.b("number", "=", phone)
                    , new KeyValue("has_registered", 1));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 添加或者更新联系人推荐好友信息
    public void saveOrUpdateRecommended(List<Person> recommendList) {
        // Saves or replaces each person separately, so one failing element does not stop the rest.
        for (Person person : recommendList) {
            try {
                db.saveOrUpdate(person);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 联系人 加入数据库
     *
     * @param tels
     */
    public void insertTelFriend(List<TelFriend> tels) {
        // Each contact is saved or replaced on its own; a failure is printed and the loop goes on.
        for (TelFriend temp : tels) {
            try {
                db.saveOrUpdate(temp);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves or replaces a single contact, with the same per-row behaviour as insertTelFriend.
     */
    public void saveOrUpdate(TelFriend f) {
        try {
            db.saveOrUpdate(f);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 联系人表 清空
    public void clearTelFriend() {
        try {
            db.delete(TelFriend.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // 联系人查询
    public List<TelFriend> getAllTelFriend() {
        // Returns null when the query fails.
        List<TelFriend> tlist = null;
        try {
            tlist = db.selector(TelFriend.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return tlist;
    }

    // ----------------------------------------------------------------
    // 特效操作
    // ----------------------------------------------------------------

    // 特效资源 添加
    public void insertEffectRess(List<EffectRes> erlist) {
        // Saves the whole list in one call. Errors are swallowed without logging, so callers get
        // no sign of failure.
        try {
            db.save(erlist);
        } catch (DbException e) {
        }
    }

    // 特效资源 删除
    public void delEffectRess(List<EffectRes> erlist) {
        try {
            // Deletes the rows matching the given entities. Errors are ignored silently.
            db.delete(erlist);
        } catch (DbException e) {
        }
    }

    // 特效资源 根据ID删除
    public void delEffectResById(String cgId, String resId) {
        // Both conditions are joined with AND, so only the row with this category id and resource
        // id is deleted. It goes through the Effect mapping rather than EffectRes.
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("category_id", "=", cgId);
            wb.and("res_id", "=", resId);
            db.delete(Effect.class, wb);
        } catch (DbException e) {
        }
    }

    // 特效资源 更新
    public void updateEffectRess(List<EffectRes> erlist) {
        try {
            db.saveOrUpdate(erlist);
        } catch (DbException e) {
        }
    }

    // 特效资源 仅更新FilePath
    public void updateEffectRes(String url, String epath) {
        try {
            // Sets e_path on every effect row whose res_url matches. The bind arguments are added
            // in placeholder order: the path first, then the url.
            SqlInfo sql = new SqlInfo("UPDATE effect SET e_path = ?" + " WHERE res_url = ?");
            sql.addBindArg(new KeyValue("e_path", epath));
            sql.addBindArg(new KeyValue("res_url", url));
            db.executeUpdateDelete(sql);
        } catch (DbException e) {
        }
    }

    // 特效资源 库中数量
    public int getEffectResCount() {
        // Returns 0 both for an empty table and for a failed query. The count is read from the
        // alias "num" in the first result row.
        try {
            SqlInfo sql = new SqlInfo("SELECT COUNT(*) as num FROM effect");
            List<DbModel> rs = db.findDbModelAll(sql);
            if (rs != null && rs.size() > 0) {
                return rs.get(0).getInt("num");
            }
        } catch (DbException e) {
        }
        return 0;
    }

    // 特效资源 获取全部
    public List<EffectRes> getAllEffectRess(boolean withx3d) {
        // withx3d true returns every effect. false keeps only rows whose res_type is '2D'. Both
        // sort by category order, then by resource order within a category.
        List<EffectRes> erlist = new ArrayList<EffectRes>();
        try {

            SqlInfo sql;
            if (withx3d) {
                sql = new SqlInfo("SELECT * FROM effect ORDER BY category_orderby, res_orderby");
            } else {
                sql = new SqlInfo("SELECT * FROM effect WHERE res_type = '2D' ORDER BY category_orderby, res_orderby");
            }
            List<DbModel> rs = db.findDbModelAll(sql);
            if (rs != null) {
                for (DbModel et : rs) {
                    // Each row is copied column by column into a new EffectRes. Any Exception
                    // stops the loop, and the rows copied so far are still returned.
                    EffectRes ef = new EffectRes();

                    ef.set_id(et.getInt("_id"));

                    ef.setEid(et.getString("e_id"));
                    ef.setEpath(et.getString("e_path"));
                    ef.setEloadface(et.getBoolean("e_loadface"));
                    ef.setVersion(et.getString("version"));

                    ef.setCategoryId(et.getString("category_id"));
                    ef.setCategoryName(et.getString("category_name"));
                    ef.setCategoryIcon(et.getString("category_icon"));
                    ef.setCategoryOrderby(et.getString("category_orderby"));

                    ef.setResId(et.getString("res_id"));
                    ef.setResName(et.getString("res_name"));
                    ef.setResIsfacerec(et.getInt("res_isfacerec"));
                    ef.setTip(et.getString("tip"));
                    ef.setResIcon(et.getString("res_icon"));
                    ef.setResType(et.getString("res_type"));

                    ef.setResUrl(et.getString("res_url"));
                    ef.setResStype(et.getInt("res_stype"));
                    ef.setResSourcename(et.getString("res_sourcename"));
                    ef.setResMd5(et.getString("res_md5"));
                    ef.setResTimestamp(et.getLong("res_timestamp"));
                    ef.setResOrderby(et.getString("res_orderby"));

                    erlist.add(ef);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return erlist;
    }

    // 特效资源 清空全部
    public void clearEffectRes() {
        try {
            // Deletes all EffectRes rows, and errors are printed.
            db.delete(EffectRes.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    // ----------------------------------------------------------------
    // 用户信息
    // ----------------------------------------------------------------

    // 获取多个用户详细信息
    public List<User> getUsersByIds(String... ids) {
        // Returns null only when a null array is passed explicitly; calling with no arguments
        // gives an empty list. Ids with no stored user are skipped, and the input order is kept
        // for the rest.
        List<User> userList = null;
        if (ids != null) {
            int l = ids.length;
            userList = new ArrayList<User>(l);
            for (int i = 0; i < l; i++) {
                User user = getUserById(ids[i]);
                if (user != null) {
                    userList.add(user);
                }
            }
        }
        return userList;
    }

    // 获取用户详细信息
    public User getUserById(String uid) {
        User user = null;
        try {
            user = db.selector(User.class).where("uid", "=", uid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return user;
    }

    // 保存用户详细信息
    public void saveUsers(List<User> users) {
        // A null or empty list is ignored. This path uses save, not saveOrUpdate like the
        // single-user overload, so the library inserts rather than replacing.
        if (users != null && !users.isEmpty()) {
            try {
                db.save(users);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    // 保存用户详细信息
    public void saveUsers(User user) {
        // A null user is ignored. saveOrUpdate replaces an existing row with the same identity.
        if (user != null) {
            try {
                db.saveOrUpdate(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }


    // ----------------------------------------------------------------
    // 游戏相关
    // ----------------------------------------------------------------

    public int getGameEatStatus(String slid) {
        // Defaults to 1 when no record exists for the uid or the query fails.
        int gameEatStatus = 1;
        GameRecord gr = null;
        try {
            gr = db.selector(GameRecord.class).where("uid", "=", slid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (gr != null) {
            gameEatStatus = gr.getEatStatus();
        }
        return gameEatStatus;
    }

    /**
     * When no record exists, saves a new GameRecord built from the uid parsed as a long. slid must
     * therefore be numeric, because the NumberFormatException is not caught here. Otherwise only
     * the eat status is changed.
     */
    public void setGameEatStatus(String slid, int status) {
        try {
            GameRecord gr = db.selector(GameRecord.class).where("uid", "=", slid).findFirst();
            if (gr == null) {
                gr = new GameRecord(Long.valueOf(slid), status, 1);
                db.save(gr);
            } else {
                gr.setEatStatus(status);
                // Writes only the eat_status column, so the im_status and uuid already stored are
                // kept.
                db.update(gr, "eat_status");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no record exists or the query fails.
     */
    public GameRecord getGameRecord(String slid) {
        GameRecord gr = null;
        try {
            gr = db.selector(GameRecord.class).where("uid", "=", slid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return gr;
    }

    /**
     * Mirrors setGameEatStatus, but a new record gets the given status in the other position, and
     * an update writes only im_status.
     */
    public void setGameIMStatus(String slid, int status) {
        try {
            GameRecord gr = db.selector(GameRecord.class).where("uid", "=", slid).findFirst();
            if (gr == null) {
                gr = new GameRecord(Long.valueOf(slid), 1, status);
                db.save(gr);
            } else {
                gr.setImStatus(status);
                db.update(gr, "im_status");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates just the uuid column of an existing record. Otherwise it saves a new record with the
     * constants 1 and 2 and the uuid. slid must be numeric.
     */
    public void setGameMsgUuid(String slid, String uuid) {
        try {
            GameRecord gr = db.selector(GameRecord.class).where("uid", "=", slid).findFirst();
            if (gr != null) {
                gr.setUuid(uuid);
                db.update(gr, "uuid");
            } else {
                gr = new GameRecord(Long.valueOf(slid), 1, 2, uuid);
                db.save(gr);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------
    // RecordClip		切片记录
    // ----------------------------------------------------------------

    public List<TsRecord> getTsRecords(String key) {
        // Returns every record for the key, ascending by index, or null when the query fails.
        List<TsRecord> list = null;
        try {
            list = db.selector(TsRecord.class).where("key", "=", key).orderBy("index").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public TsRecord getTsRecordByType(String key, int type) {
        TsRecord rc = null;
        try {
            // Returns the lowest-index record of this key and type, or null.
            rc = db.selector(TsRecord.class).where("key", "=", key).and("type", "=", type).orderBy("index").findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rc;
    }

    /**
     * Counts every record for the key whatever its type, and returns 0 on error.
     */
    public long getAllTsRecordCount(String key) {
        long c = 0;
        try {
            c = db.selector(TsRecord.class).where("key", "=", key).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Counts by key and type together, and returns 0 on error.
     */
    public long getTsRecordCountByType(String key, int type) {
        long c = 0;
        try {
            c = db.selector(TsRecord.class).where("key", "=", key).and("type", "=", type).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return c;
    }

    public void insertTsRecord(TsRecord tsr) {
        try {
            db.save(tsr);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how many rows were deleted, so 0 means no record had that id and -1 means the delete
     * failed.
     */
    public int removeTsRecord(long id) {
        try {
            return db.delete(TsRecord.class, WhereBuilder.b("_id", "=", id));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Removes every clip record under the key in one delete.
     */
    public void clearTsRecord(String key) {
        try {
            db.delete(TsRecord.class, WhereBuilder.b("key", "=", key));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first record with this key, or null.
     */
    public LVideoRecord getLVideo(String key) {
        LVideoRecord lv = null;
        try {
            lv = db.selector(LVideoRecord.class).where("key", "=", key).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return lv;
    }

    /**
     * Sorted by lastTime ascending, so the least recently updated video comes first. Returns null
     * on error.
     */
    public List<LVideoRecord> getAllLVideos() {
        List<LVideoRecord> list = null;
        try {
            list = db.selector(LVideoRecord.class).orderBy("lastTime").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void removeLVideo(String key) {
        try {
            db.delete(LVideoRecord.class, WhereBuilder.b("key", "=", key));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * A record with lastTime 0 is stamped before saving, so a new record carries a time for
     * getAllLVideos to sort by. rc must not be null.
     */
    public void saveOrUpdateLVideo(LVideoRecord rc) {
        try {
            if (rc.lastTime == 0) {
                rc.updateLastTime();
            }
            db.saveOrUpdate(rc);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateLVideoLastTime(String key, long lastTime) {
        try {
            // Writes lastTime on every row with this key without loading the records.
            db.update(LVideoRecord.class, WhereBuilder.b("key", "=", key), new KeyValue("lastTime", lastTime));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    // ----------------------------------------------------------------
    // createtext		文字编辑
    // ----------------------------------------------------------------

    public long insertVideoTextSelf(@NonNull VideoTextSelf bean) {
        long count = -1;
        try {
            // 添加
            db.save(bean);
            count = db.selector(bean.getClass()).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the number of rows deleted, or -1 on failure. moveVideoTextSelfs continues only when
     * this is above 0.
     */
    public int delVideoTextSelfByVKey(String videoID) {
        int count = -1;
        try {
            // 删除
            count = db.delete(VideoTextSelf.class, WhereBuilder.b("vt_vkey", "=", videoID));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    public void delAllVideoTextSelfs() {
        try {
            // 删除
            db.delete(VideoTextSelf.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only the named columns of the row matching bean. Returns true when no exception was
     * thrown, even if no row matched.
     */
    public boolean updateVideoTextSelf(VideoTextSelf bean, String... fields) {
        boolean ret = false;
        try {
            // 更新相关项目
            db.update(bean, fields);
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 根据Key值批量更新
     */
    public boolean updateVideoTextSelfPriority(String videoID, int priority) {
        // Starts as true and becomes false only on an exception. It sets vt_priority on every row
        // of the video except those whose vt_status is 3.
        boolean ret = true;
        try {
            // 更新相关项目
            db.update(VideoTextSelf.class,
                    WhereBuilder.b("vt_vkey", "=", videoID).and("vt_status", "!=", 3),
                    new KeyValue("vt_priority", priority));
        } catch (DbException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Updates the row matching bean's identity. The result is true when no exception occurred,
     * whether or not a row changed.
     */
    public boolean updateVideoTextSelf(VideoTextSelf bean) {
        boolean ret = false;
        try {
            // 更新相关项目
            db.update(bean);
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A null status array returns every row for the key. Otherwise only rows whose vt_status is in
     * the array match. Returns null on error.
     */
    public List<VideoTextSelf> selectVideoTextSelfsByVKey(String videoID, Integer[] status) {
        List<VideoTextSelf> vwbs = null;
        try {
            if (status == null) {
                vwbs = db.selector(VideoTextSelf.class).where("vt_vkey", "=", videoID).findAll();
            } else {
                vwbs = db.selector(VideoTextSelf.class).where("vt_vkey", "=", videoID).and("vt_status", "in",
                        status).findAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vwbs;
    }

    public List<VideoTextSelf> selectVideoTextSelfsLatest(int maxLimit) {
        List<VideoTextSelf> vwbs = null;
        try {
            // Matches vt_status against the string "0". The true flag sorts by _id descending, so
            // the newest rows come first, capped at maxLimit.
            vwbs = db.selector(VideoTextSelf.class).where("vt_status", "=", "0").orderBy("_id", true).limit(maxLimit).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vwbs;
    }

    public long countVideoTextSelfStatus(Integer[] status) {
        long count = 0;
        try {
            // Counts rows across all videos whose vt_status is in the given array, and returns 0
            // on error.
            count = db.selector(VideoTextSelf.class)
                    .where("vt_status", "in", status).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns the row with this _id, or null when it is missing or the query fails.
     */
    public VideoTextSelf selectVideoTextSelfByID(int id) {
        VideoTextSelf bean = null;
        try {
            bean = db.selector(VideoTextSelf.class).where("_id", "=", id).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Converts a video's rows: it reads them, deletes them, and inserts the VideoText versions
     * only when the delete removed at least one row. With 5 stored rows, the delete returns 5,
     * five VideoTexts are inserted, and the result is true. A null read skips the delete and
     * returns false.
     */
    public boolean moveVideoTextSelfs(String videoKey) {
        boolean ret = false;
        // 将VideoTextSelf转为VideoText
        List<VideoTextSelf> vwbs = selectVideoTextSelfsByVKey(videoKey, null);
        if (vwbs != null && delVideoTextSelfByVKey(videoKey) > 0) {
            insertVideoText(VideoTextSelf.toVideoTexts(vwbs));
            ret = true;
        }
        return ret;
    }


    // ----------------------------------------------------------------
    // createtext		文字编辑
    // ----------------------------------------------------------------

    public long insertVideoText(@NonNull VideoText bean) {
        // As with insertVideoTextSelf, returns the table's row count after the save, or -1 on
        // failure.
        long count = -1;
        try {
            // 添加
            db.save(bean);
            count = db.selector(bean.getClass()).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Saves the whole list in one call. moveVideoTextSelfs uses this overload for converted rows.
     */
    public void insertVideoText(@NonNull List<VideoText> beans) {
        try {
            // 添加
            db.save(beans);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<VideoText> selectVideoTextsByVKey(String videoID) {
        List<VideoText> vwbs = null;
        try {
            // Returns the video's texts ascending by index, or null on error.
            vwbs = db.selector(VideoText.class).where("vt_vkey", "=", videoID).orderBy("index").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vwbs;
    }

    /**
     * true means no exception was thrown, not that a row was changed.
     */
    public boolean updateVideoText(VideoText bean) {
        boolean ret = false;
        try {
            // 更新相关项目
            db.update(bean);
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 有则更新 无则添加
     *
     * @param bean
     * @return
     */
    public boolean saveOrUpdateVideoText(VideoText bean) {
        // Rows are matched on vkey and index together. When one exists, only content, type, toGid
        // and toUid are copied onto it; bean's other fields are not written. Otherwise bean is
        // inserted whole. Returns false only on an exception.
        boolean ret = false;
        try {
            VideoText item = db.selector(bean.getClass()).where("vt_vkey", "=", bean.vkey).and("vt_index",
                    "=", bean.index).findFirst();
            if (item != null) {
                item.content = bean.content;
                item.type = bean.type;
                item.toGid = bean.toGid;
                item.toUid = bean.toUid;
                db.update(item);
            } else {
                db.save(bean);
            }
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the number of deleted rows, or -1 on failure.
     */
    public int delVideoTextByVKey(String videoID) {
        int count = -1;
        try {
            // 删除
            count = db.delete(VideoText.class, WhereBuilder.b("vt_vkey", "=", videoID));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Empties the VideoText table; the VideoTextSelf rows are untouched.
     */
    public void delAllVideoTexts() {
        try {
            // 删除
            db.delete(VideoText.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    // ----------------------------------------------------------------
    // toolmusic		音乐选择
    // ----------------------------------------------------------------

    public void insertMusic(@NonNull Music bean) {
        // Inserts a single music row; failures are only printed.
        try {
            db.save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void insertMusic(@NonNull List<Music> beans) {
        try {
            // Inserts the whole list in one call.
            db.save(beans);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<Music> selectMusics() {
        List<Music> mms = null;
        try {
            // Returns every music row ascending by _id, including hidden ones, or null on error.
            mms = db.selector(Music.class).orderBy("_id").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mms;
    }

    /**
     * 根据app类型查询
     *
     * @param whichApp
     * @return
     */
    public List<Music> selectMusics(int whichApp) {
        // Keeps rows whose ms_for_app is 0, whichApp or 3 and whose ms_is_show is 1, ascending by
        // _id. For example, whichApp 1 matches 0, 1 and 3.
        List<Music> mms = null;
        try {
            mms = db.selector(Music.class)
                    .where("ms_for_app", "in",
                            new Integer[]{ 0, whichApp, 3})
                    .and("ms_is_show", "=", 1).orderBy("_id").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mms;
    }


    /**
     * Returns the music with this _id, or null.
     */
    public Music selectMusicById(int id) {
        Music mm = null;
        try {
            mm = db.selector(Music.class).where("_id", "=", id).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mm;
    }

    /**
     * Matches the exact url and returns the first row, or null.
     */
    public Music selectMusicByUrl(String url) {
        Music mm = null;
        try {
            mm = db.selector(Music.class).where("ms_url", "=", url).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mm;
    }

    /**
     * Saves or replaces each music in the list. Errors are swallowed silently, as in the other
     * music write methods below.
     */
    public void updateMusic(@NonNull List<Music> bms) {
        try {
            db.saveOrUpdate(bms);
        } catch (DbException e) {
        }
    }

    public void updateMusic(@NonNull Music bm) {
        try {
            db.saveOrUpdate(bm);
        } catch (DbException e) {
        }
    }

    /**
     * Deletes the rows matching the given entities.
     */
    public void deleteMusic(List<Music> bms) {
        try {
            db.delete(bms);
        } catch (DbException e) {
        }
    }

    /**
     * Deletes by _id only; a missing id deletes nothing.
     */
    public void deleteMusicById(int id) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("_id", "=", id);
            db.delete(Music.class, wb);
        } catch (DbException e) {
        }
    }

    /**
     * Deletes every row with exactly this url.
     */
    public void deleteMusicByUrl(@NonNull String url) {
        try {
            WhereBuilder wb = WhereBuilder.b();
            wb.and("ms_url", "=", url);
            db.delete(Music.class, wb);
        } catch (DbException e) {
        }
    }


    // ----------------------------------------------------------------
    // upload task		上传任务
    // ----------------------------------------------------------------

    public void insertUploadTask(@NonNull VideoBeanPersist bean) {
        // Inserts the task. updateUploadTask is the path that replaces an existing one.
        try {
            db.save(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void updateUploadTask(@NonNull VideoBeanPersist bean) {
        try {
            // saveOrUpdate inserts the task when it is absent and replaces it otherwise.
            db.saveOrUpdate(bean);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<VideoBeanPersist> selectAllTask() {
        List<VideoBeanPersist> vbbs = null;
        try {
            // Returns the tasks ascending by vu_timestamp, oldest first, or null on error.
            vbbs = db.selector(VideoBeanPersist.class).orderBy("vu_timestamp").findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vbbs;
    }

    public VideoBeanPersist selectTaskByKey(String vkey) {
        VideoBeanPersist vbb = null;
        try {
            // Returns the first task with this key, or null.
            vbb = db.selector(VideoBeanPersist.class).where("vu_key", "=", vkey).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vbb;
    }

    public List<VideoBeanPersist> selectTaskByStatus(String status) {
        List<VideoBeanPersist> vbbs = null;
        try {
            // Matches vu_projectstatus against the given string, oldest first.
            vbbs = db.selector(VideoBeanPersist.class).where("vu_projectstatus", "=", status).orderBy("vu_timestamp")
                    .findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vbbs;
    }

    public void deleteTaskByKey(String vkey) {
        try {
            // Removes every task row with this key.
            WhereBuilder wb = WhereBuilder.b();
            wb.and("vu_key", "=", vkey);
            db.delete(VideoBeanPersist.class, wb);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    // ----------------------------------------------------------------
    // play					播放
    // ----------------------------------------------------------------

    public PlayParams getPlayParamsByKey(String videoKey) {
        // Returns the stored params for the video, or null.
        PlayParams pp = null;
        try {
            pp = db.selector(PlayParams.class).where("videoKey", "=", videoKey).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return pp;
    }

    public void saveOrUpdatePlayParams(PlayParams pp, String videoKey) {
        try {
            // Sets the key on pp before saving so getPlayParamsByKey can find this row later. pp
            // must not be null.
            pp.videoKey = videoKey;
            db.saveOrUpdate(pp);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deletePlayParams(String videoKey) {
        try {
            // Deletes every params row for the video key.
            db.delete(PlayParams.class, WhereBuilder.b().and("videoKey", "=", videoKey));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<VideoPlayInfo> getPlayInfoList(long msgid) {
        List<VideoPlayInfo> vif = null;
        try {
            // Matches the msgid column, so it can return several rows for one message, or null on
            // error.
            vif = db.selector(VideoPlayInfo.class).where("msgid", "=", msgid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return vif;
    }

    public void savePlayInfoList(List<VideoPlayInfo> vilist) {
        // A null or empty list is ignored. Otherwise the whole list is inserted in one call.
        if (vilist != null && !vilist.isEmpty()) {
            try {
                db.save(vilist);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite the parameter name, the value is compared with the _id column, not msgid. Returns
     * null when no row matches or the query fails.
     */
    public VideoPlayInfo getPlayInfoByid(long msgid) {
        try {
            return db.selector(VideoPlayInfo.class).where("_id", "=", msgid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

}
