/*
 * Group management for the IM layer. Request methods take the current user's uid, appid and cookie
 * from IMMgr and post HTTP or database tasks to AsyncExecutor. The on…Res callbacks take the
 * server results, post database sync tasks on ProtoWorker, store list version strings in
 * IMSharedPreference and then notify IMMgr. Server push notices come in through onGroupNotice,
 * which dispatches on the notice type and mostly posts to ProtoLPWorker. The version keys
 * "glist_version", "gmlist_version_<gid>" and "gpermit_version_<gid>" are shared between the
 * callbacks and the notice parsers, and permit queries are throttled by a per-group timestamp.
 */
package com.sankuai.xm.im.helper;

import android.util.Log;

import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.utils.ServerUtils;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.GMemberInfo;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSharedPreference;
import com.sankuai.xm.im.db.task.DBAddGInfoTask;
import com.sankuai.xm.im.db.task.DBAddGrpListTask;
import com.sankuai.xm.im.db.task.DBAddGrpMemberTask;
import com.sankuai.xm.im.db.task.DBCreateGroupTask;
import com.sankuai.xm.im.db.task.DBDeleteGMemberByGidTask;
import com.sankuai.xm.im.db.task.DBDeleteGrpListTask;
import com.sankuai.xm.im.db.task.DBDeleteGrpMemberTask;
import com.sankuai.xm.im.db.task.DBDeleteGrpPermitTask;
import com.sankuai.xm.im.db.task.DBRemoveGroupTask;
import com.sankuai.xm.im.db.task.DBRemoveGrpListTask;
import com.sankuai.xm.im.db.task.DBReplaceGMembersTask;
import com.sankuai.xm.im.db.task.DBReplaceGrpListTask;
import com.sankuai.xm.im.db.task.DBSetGrpPermitTask;
import com.sankuai.xm.im.db.task.DBTransferGrpManagerTask;
import com.sankuai.xm.im.db.task.DBUpdateGMemberRoleTask;
import com.sankuai.xm.im.http.task.GrpDestroyTask;
import com.sankuai.xm.im.http.task.GrpExitTask;
import com.sankuai.xm.im.http.task.GrpInfoSetTask;
import com.sankuai.xm.im.util.ConcurrentHashSet;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.JSONObjectWrapper;
import com.sankuai.xm.proto.im.PIMGroupNotice;
import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群信息相关功能
 *
 */
public class GInfoHelper {
    private static final String TAG = "GInfoHelper";

    /**
     * Manager used for the current uid, appid and cookie and as the target of result
     * notifications; set once in the constructor.
     */
    private IMMgr mIMMgr = null;
    /**
     * Time in milliseconds of the last group-info query per group id, read by shouldQueryGInfo; a
     * stored 0 counts as never queried.
     */
    private ConcurrentHashMap<Long, Long> mQueryGInfoStamp = new ConcurrentHashMap<Long, Long>();
    /**
     * Time in milliseconds of the last successful permit query per group id: onGrpPermitsGetRes
     * writes it on result 0 and removes it on results 10 and 15, and queryGroupPermits reads it to
     * skip repeat queries.
     */
    private ConcurrentHashMap<Long, Long> mQueryGPermitStamp = new ConcurrentHashMap<Long, Long>();

    private ConcurrentHashSet<Long> mQueryGInfoRequests = new ConcurrentHashSet<>();

    /**
     * 1 * 60 * 60 * 1000 = 3,600,000 ms, one hour; the shown checks compare against a 10,000 ms
     * literal instead of this value.
     */
    private static final long GINFO_QUERY_INTERVAL = 1 * 60 * 60 * 1000;
    private static final long GPERMIT_QUERY_INTERVAL = 1 * 60 * 60 * 1000;
    private static final int QUERY_UINFO_REQUEST_INTERVAL = 500;

    public GInfoHelper(IMMgr imMgr) {
        this.mIMMgr = imMgr;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    public void pullGrpList(long uid, int timeout) {
    }

    /**
     * Posts a DBCreateGroupTask with the group model and the member uid string, so the group is
     * written by that task off the caller's thread.
     */
    public void createGroup(MyGroup item, String uids) {
        DBCreateGroupTask task = new DBCreateGroupTask(mIMMgr, item, uids);
        AsyncExecutor.getInstance().post(task);
    }

    /**
     * Posts a destroy request built from the user's uid, appid and cookie as token; the task is
     * given this helper, and onGrpDestroyRes is where a destroy result is applied to the database.
     */
    public void destroyGroup(long gid) {
        long uid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
        GrpDestroyTask task = new GrpDestroyTask(this, uid, appid, token, gid);
        AsyncExecutor.getInstance().post(task);
    }

    /**
     * Same request pattern as destroyGroup, with a GrpExitTask; onGrpExitRes applies an exit
     * result.
     */
    public void exitGroup(long gid) {
        long uid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
        GrpExitTask task = new GrpExitTask(this, uid, appid, token, gid);
        AsyncExecutor.getInstance().post(task);
    }

    public void setGroupPermits(long gid, HashMap<String, Boolean> permits) {

        long uid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
    }

    /**
     * If a permit query for this group succeeded less than 10,000 ms ago, it answers at once with
     * result 0 and the value of getGroupPermits, which returns null here, and returns. Example: a
     * stamp at 1,000,000 and a current time of 1,004,000 give a difference of 4,000, so no new
     * query is made.
     */
    public void queryGroupPermits(long gid) {
        if (mQueryGPermitStamp.containsKey(gid)) {
            long lastQueryStamp = mQueryGPermitStamp.get(gid);
            if (lastQueryStamp != 0 && System.currentTimeMillis() - lastQueryStamp < 10000L) {
                HashMap<String, Boolean> permits = getGroupPermits(gid);
                mIMMgr.notifyQueryGrpPermitsRes(0, gid, permits);
                return;
            }
        }
        long uid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
        String version = IMSharedPreference.getInstance().getString("gpermit_version_" + gid, null);
    }

    public HashMap<String, Boolean> getGroupPermits(long gid) {

        return null;
    }

    /**
     * Reads the group straight from DbManager2 on the calling thread; a group not in the database
     * gives null, and a warning is logged.
     */
    public MyGroup getGInfo(String gid) {
        MyGroup group = DbManager2.getInstance().getGroupByID(gid);
        if (group == null) {
            group = null;
            Log.w(TAG, "getUInfo,group==null");
        }

        return group;
    }

    /**
     * Requests the group from the server through GroupTask. Only an ok response whose payload is a
     * MyGroup reaches onGInfoGetRes with result 0, where it is persisted. Not-ok and error
     * responses pass result 1 and null, which onGInfoGetRes ignores, so the stored data stays as
     * it was.
     */
    public void queryGInfo(long gid, boolean forceQuery) {
        GroupTask.getGroupInfo(String.valueOf(gid),new ServerUtils.ServerCallback() {
            @Override
            public void onOk(Data data) {
                if (data.data instanceof MyGroup) {
                    onGInfoGetRes(0,(MyGroup) data.data);
                }
            }

            @Override
            public void onNotOk(int errCode, String errMsg) {
                onGInfoGetRes(1,null);
            }

            @Override
            public void onError(String errMsg) {
                onGInfoGetRes(1,null);
            }
        });
    }

    /**
     * forceQuery always allows the query. Otherwise the query is refused only when a nonzero stamp
     * exists and is under 10,000 ms old. Example: a stamp at 50,000 and a current time of 58,000
     * give 8,000 < 10,000, so false; at 61,000 it gives 11,000, so true.
     */
    private boolean shouldQueryGInfo(long gid, boolean forceQuery) {
        if (forceQuery) {
            return true;
        }
        if (mQueryGInfoStamp.containsKey(gid)) {
            long lastQueryStamp = mQueryGInfoStamp.get(gid);
            //两次查询时间不能小于查询间隔
            if (lastQueryStamp != 0 && System.currentTimeMillis() - lastQueryStamp < 10000L) {
                IMLog.error("GInfoHelper.queryGInfo, ignore because just queried, gid=" + gid);
                return false;
            }
        }
        return true;
    }

    /**
     * A gid of 0 is dropped without any request or notification. The mask passed on tells which
     * fields change; onUpdateGInfoRes reads bit 1 as the name and bit 4 as the head url.
     */
    public void updateGInfo(long gid, String name, String info, String headurl, int mask) {
        if (gid == 0) {
            return;
        }

        long uid = mIMMgr.getMyUid();
        GrpInfoSetTask task = new GrpInfoSetTask(this, mIMMgr, uid, gid, name, info, headurl, mask);
        AsyncExecutor.getInstance().post(task);
    }

    public ArrayList<GMemberInfo> getGroupMembers(long gid) {
        return null;
    }

    public void queryGroupMembers(String gid, boolean requireNotify) {
        long uid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
        String version = IMSharedPreference.getInstance().getString("gmlist_version_" + gid, null);
    }

    public void transferGroupManager(long gid, long uid) {
        long muid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
    }

    public GMemberInfo getGMemberInfo(long gid, long uid) {

        return null;
    }

    /**
     * Posts a DBAddGrpMemberTask with the uid string, so members are added locally through that
     * task rather than through a server callback here.
     */
    public void addMember(long gid, String uids) {
        DBAddGrpMemberTask task = new DBAddGrpMemberTask(mIMMgr, gid, uids);
        AsyncExecutor.getInstance().post(task);
    }

    /**
     * Calls onGrpMemberDeleteRes directly with result 0, so the listed uids are deleted from the
     * local database without any server round trip, and no notification goes to IMMgr.
     */
    public void delMember(long gid, ArrayList<Long> uids) {
        int res = 0;
        onGrpMemberDeleteRes(res, gid, uids);
    }

    public void addGrpList(long gid) {
        long uid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
    }

    public void removeGrpList(long gid) {
        long uid = mIMMgr.getMyUid();
        short appid = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
    }

    /**
     * Only result 0 changes local state. A null list returns before the version is stored and
     * before IMMgr is notified. An empty list clears the stored group list, and a non-empty list
     * replaces it. Any other result only notifies.
     */
    public void onGrpListGetRes(int result, String version, ArrayList<GListItem> list) {
        IMLog.log("GInfoHelper.onGrpListGetRes, res=" + result + ", list.size=" + (list == null ? 0 : list.size()));
        switch (result) {
            case 0:
                if (list == null) {
                    return;
                }
                if (list.isEmpty()) {
                    // 群列表为空，直接将库中的也清掉
                    DBDeleteGrpListTask task = new DBDeleteGrpListTask();
                    ProtoWorker.getInstance().post(task);
                } else {
                    DBReplaceGrpListTask task = new DBReplaceGrpListTask(list);
                    ProtoWorker.getInstance().post(task);
                }

                //更新缓存版本信息
                IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("glist_version", version));
                // Stores the version even when the list was empty, so the next query sends the
                // version that matches the cleared table.
                break;
        }
        mIMMgr.onGrpListGetRes(result, list);
    }

    /**
     * On success, deletes the group row and all its member rows, then writes a GInfoItem with
     * status 3 and flag 8 for the gid. A gid of 0 skips every database step. IMMgr is notified for
     * every result.
     */
    public void onGrpDestroyRes(int result, long gid) {
        IMLog.log("GInfoHelper.onGrpDestroyRes, res=" + result + ", gid=" + gid);
        switch (result) {
            case 0: {
                if (gid == 0) {
                    break;
                }
                // 同步数据库：移除该群及其成员
                {
                    DBRemoveGroupTask task = new DBRemoveGroupTask(gid);
                    ProtoWorker.getInstance().post(task);
                }
                {
                    DBDeleteGMemberByGidTask task = new DBDeleteGMemberByGidTask(gid);
                    ProtoWorker.getInstance().post(task);
                }
                // 标记群信息为失效状态
                GInfoItem ginfo = new GInfoItem();
                if (ginfo != null) {
                    ginfo.status = 3;
                    ginfo.flag = 8;
                    HashMap<Long, GInfoItem> ginfos = new HashMap<>();
                    ginfos.put(gid, ginfo);

                    DBAddGInfoTask task = new DBAddGInfoTask(ginfos);
                    ProtoWorker.getInstance().post(task);
                }
            }
            break;
        }
        mIMMgr.notifyDestroyGroupRes(result, gid);
    }

    /**
     * Unlike destroy, only the current user's own member row is deleted, together with the group
     * row; the other members' rows and the group info are left alone.
     */
    public void onGrpExitRes(int result, long gid) {
        IMLog.log("GInfoHelper.onGrpExitRes, res=" + result + ", gid=" + gid);
        switch (result) {
            case 0: {
                if (gid == 0) {
                    break;
                }
                // 该群同步数据库
                {
                    DBRemoveGroupTask task = new DBRemoveGroupTask(gid);
                    ProtoWorker.getInstance().post(task);
                }
                {
                    ArrayList<Long> uids = new ArrayList<>();
                    uids.add(mIMMgr.getMyUid());
                    DBDeleteGrpMemberTask task = new DBDeleteGrpMemberTask(mIMMgr, gid, uids);
                    ProtoWorker.getInstance().post(task);
                }
            }
            break;
        }
        mIMMgr.notifyExitGroupRes(result, gid);
    }

    /**
     * For result 0, nothing is stored unless the caller is a member and the list is non-null. An
     * empty list deletes all member rows for the gid; otherwise the rows are replaced, and the
     * version string is saved. Result 4 removes the group and marks its info the same way a
     * destroy does, but leaves the member rows. The notification is sent only when requireNotify
     * is set.
     */
    public void onGrpMembersGetRes(int result, long gid, String version, boolean isMember,
                                   ArrayList<GMemberInfo> list, boolean requireNotify) {
        IMLog.log("GInfoHelper.onGrpMembersGetRes, res=" + result + ", gid=" + gid);
        switch (result) {
            case 0:
                if (isMember == false || list == null) {
                    break;
                }
                if (list.isEmpty()) {
                    // 没有群成员情况下,需要删除之前
                    DBDeleteGMemberByGidTask task = new DBDeleteGMemberByGidTask(gid);
                    ProtoWorker.getInstance().post(task);
                } else {
                    DBReplaceGMembersTask task = new DBReplaceGMembersTask(gid, list);
                    ProtoWorker.getInstance().post(task);
                }
                //更新缓存版本信息
                IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString(
                        "gmlist_version_" + gid, version));
                break;
            case 4:
                //该群同步数据库
                {
                    DBRemoveGroupTask task = new DBRemoveGroupTask(gid);
                    ProtoWorker.getInstance().post(task);
                }
                {
                    // 标记群信息为失效状态
                    GInfoItem ginfo = new GInfoItem();
                    if (ginfo != null) {
                        ginfo.status = 3;
                        ginfo.flag = 8;
                        HashMap<Long, GInfoItem> ginfos = new HashMap<>();
                        ginfos.put(gid, ginfo);

                        DBAddGInfoTask task = new DBAddGInfoTask(ginfos);
                        ProtoWorker.getInstance().post(task);

                    }
                }
                break;
        }
        if (requireNotify) {
            if (result == 0 && list != null && !list.isEmpty()) {
                // Sorting happens only on the notification path and after the database tasks were
                // posted.
                sortMembersByJts(list);
            }
            mIMMgr.notifyQueryGrpMembersRes(result, gid, list);
        }
    }

    /**
     * Sorts in place by ascending jts. It compares with > and < rather than subtracting, so large
     * long values cannot overflow into the wrong sign. Example: jts 9, 2, 5 becomes 2, 5, 9.
     * Collections.sort is stable, so members with equal jts keep their order.
     */
    private void sortMembersByJts(ArrayList<GMemberInfo> list) {
        Collections.sort(list, new Comparator<GMemberInfo>() {
            @Override
            public int compare(GMemberInfo o1, GMemberInfo o2) {
                return compareByJts(o1, o2);
            }

            public int compareByJts(GMemberInfo o1, GMemberInfo o2) {
                return o1.jts > o2.jts ? 1 : o1.jts < o2.jts ? -1 : 0;
            }
        });
    }

    /**
     * Only logs and forwards the result; no database change is made here.
     */
    public void onGrpMemberAddRes(int result, long gid, ArrayList<Long> list) {
        IMLog.log("GInfoHelper.onGrpMemberAddRes, res=" + result + ", gid=" + gid);

        mIMMgr.notifyAddGrpMemberRes(result, gid, list);
    }

    /**
     * On result 0, deletes the listed uids from the group's member table. No IMMgr notification is
     * sent from this method for any result.
     */
    public void onGrpMemberDeleteRes(int result, long gid, ArrayList<Long> list) {
        IMLog.log("GInfoHelper.onGrpMemberDeleteRes, res=" + result + ", gid=" + gid);
        switch (result) {
            case 0: {
                //更新DB数据
                DBDeleteGrpMemberTask task = new DBDeleteGrpMemberTask(mIMMgr, gid, list);
                ProtoWorker.getInstance().post(task);
            }
            break;
        }
    }

    /**
     * The database task gets the group, the new manager uid and the current user's uid, so roles
     * on both sides can be updated; IMMgr is notified for every result.
     */
    public void onGrpManagerTransferRes(int result, long gid, long uid) {
        IMLog.log("GInfoHelper.onGrpManagerTransferRes, res=" + result + ", gid=" + gid + ",desUid=" + uid);
        switch (result) {
            case 0: {
                DBTransferGrpManagerTask task = new DBTransferGrpManagerTask(gid, uid, mIMMgr.getMyUid());
                ProtoWorker.getInstance().post(task);
            }
            break;
        }
        mIMMgr.notifyTransferGroupManagerRes(result, gid, uid);
    }

    /**
     * A success with gid 0 is turned into result 1 before IMMgr is notified, so callers see a
     * failure. Result 15 deletes the stored permits for a nonzero gid. Other results leave the
     * database as it is.
     */
    public void onGrpPermitsSetRes(int result, long gid, HashMap<String, Boolean> permits) {
        IMLog.log("GInfoHelper.onGrpPermitsSetRes, res=" + result + ", gid=" + gid);
        switch (result) {
            case 0: {
                if (gid == 0) {
                    result = 1;
                    break;
                }
                // 更新DB数据
                DBSetGrpPermitTask task = new DBSetGrpPermitTask(gid, permits);
                ProtoWorker.getInstance().post(task);
            }
            break;
            case 15: {
                // 同步数据库，删除该群权限
                if (gid != 0) {
                    DBDeleteGrpPermitTask task = new DBDeleteGrpPermitTask(gid);
                    ProtoWorker.getInstance().post(task);
                }
            }
            break;
        }
        mIMMgr.notifySetGrpPermitsRes(result, gid, permits);
    }

    /**
     * On result 0, a null map leaves the stored permits and version as they are but still
     * refreshes the timestamp. An empty map deletes the permits, and a non-empty map stores them,
     * and the version is saved in both cases. Results 10 and 15 drop the permits, version and
     * timestamp, so the next queryGroupPermits goes past the 10-second shortcut.
     */
    public void onGrpPermitsGetRes(int result, long gid, HashMap<String, Boolean> permits, String version) {
        IMLog.log("GInfoHelper.onGrpPermitsGetRes, res=" + result + ", gid=" + gid);
        switch (result) {
            case 0: {
                if (permits != null) {
                    if (permits.isEmpty()) {
                        // 更新DB数据
                        DBDeleteGrpPermitTask task = new DBDeleteGrpPermitTask(gid);
                        ProtoWorker.getInstance().post(task);
                    } else {
                        // 更新DB数据
                        DBSetGrpPermitTask task = new DBSetGrpPermitTask(gid, permits);
                        ProtoWorker.getInstance().post(task);
                    }

                    //更新缓存版本信息
                    IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("gpermit_version_" + gid, version));
                }
                //更新时间
                mQueryGPermitStamp.put(gid, System.currentTimeMillis());
            }
            break;
            case 10:
            case 15:
                DBDeleteGrpPermitTask task = new DBDeleteGrpPermitTask(gid);
                ProtoWorker.getInstance().post(task);

                // 清除版本号
                IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("gpermit_version_" + gid, null));
                //清除时间
                mQueryGPermitStamp.remove(gid);
                break;
        }
        mIMMgr.notifyQueryGrpPermitsRes(result, gid, permits);
    }

    /**
     * Persists a successful result only; failures and null payloads leave the database as it is,
     * and nothing is sent to IMMgr here.
     */
    public void onGInfoGetRes(int result, MyGroup ginfo) {
        if (result == 0 && ginfo != null) {
            DBAddGInfoTask task = new DBAddGInfoTask(mIMMgr, ginfo);
            ProtoWorker.getInstance().post(task);
        }
    }

    /**
     * A success with a nonzero gid refreshes the group list, adds the gid locally and notifies 0.
     * Any other case passes the original result through, so result 0 with gid 0 still notifies 0,
     * but without database changes.
     */
    public void onAddGrpListRes(int result, long gid) {
        if (result == 0 && gid != 0) {
            // 如果成功,则需要发起群列表刷新
            pullGrpList(mIMMgr.getMyUid(), 0);

            DBAddGrpListTask task = new DBAddGrpListTask(gid);
            ProtoWorker.getInstance().post(task);
            mIMMgr.notifyAddGrpListRes(0, gid);
        } else {
            mIMMgr.notifyAddGrpListRes(result, gid);
        }
    }

    /**
     * On success it only posts the removal task, which is given mIMMgr, and no notification is
     * sent here. Failures, and result 0 with gid 0, notify IMMgr directly.
     */
    public void onRemoveGrpListRes(int result, long gid) {
        if (result == 0 && gid != 0) {
            DBRemoveGrpListTask dbTask = new DBRemoveGrpListTask(mIMMgr, gid);
            ProtoWorker.getInstance().post(dbTask);
        } else {
            mIMMgr.notifyRemoveGrpListRes(result, gid);
        }
    }

    /**
     * Only a success does anything; other results send no notification. The stored group gets the
     * name when bit 1 of the mask is set and the head url when bit 4 is set; info is not applied.
     * Example: mask 5 sets both, and mask 4 sets only the url. IMMgr is notified even when the
     * group is not in the database.
     */
    public void onUpdateGInfoRes(int result, long gid, String name, String info, String url, int mask) {
        if (result == 0) {
            MyGroup myGroup = DbManager2.getInstance().getGroupByID(String.valueOf(gid));
            if(myGroup !=null){
                //更新群组信息
                if((mask & 1) != 0){
                    myGroup.name = name;
                }
                if((mask & 4) != 0){
                    myGroup.gheadurl = url;
                }


                DBAddGInfoTask dbTask = new DBAddGInfoTask(mIMMgr, myGroup);
                ProtoWorker.getInstance().post(dbTask);
            }
            mIMMgr.notifyUpdateGInfoRes(result, gid, name, info, url);
        }
    }

    /**
     * Dispatches a server push by type, using the notice's target group id and its JSON data. A
     * JSONException from any parse is logged and ends that branch, but the raw notice is still
     * forwarded to IMMgr afterwards. Unknown types only notify.
     */
    public void onGroupNotice(PIMGroupNotice notice) {
        if (notice == null) {
            return;
        }
        long gid = notice.getToGuid();
        int type = notice.getType();
        String content = notice.getData();

        try {
            switch (type) {
                case 1: // 更新群信息
                {
                    GInfoItem gInfo = new GInfoItem();
                    if (gInfo != null) {
                        // parseGInfo fills only the fields present in the JSON. Its return value
                        // says whether a name was sent, which decides whether the group list entry
                        // also gets the new name.
                        boolean isNameChanged = parseGInfo(content, gInfo);
                        HashMap<Long, GInfoItem> writeItems = new HashMap<>();
                        writeItems.put(gid, gInfo);
                        DBAddGInfoTask dbTask = new DBAddGInfoTask(writeItems);
                        ProtoLPWorker.getInstance().post(dbTask);
                        if (isNameChanged) {
                            IMLog.log("GIM_GINFO_UPDATE.GListUpdate,name=" + gInfo.name);
                            GListItem gItem = new GListItem();
                            if (gItem != null) {
                                gItem.name = gInfo.name;
                                DBAddGrpListTask task = new DBAddGrpListTask(gid, gItem);
                                ProtoLPWorker.getInstance().post(task);
                            }
                        }
                    }
                }
                break;
                case 2: // 群成员刷新
                {
                    queryGroupMembers(String.valueOf(gid), false);
                }
                break;
                // Member and group removal go to ProtoLPWorker, while the status 3 / flag 8 info
                // write goes to ProtoWorker, the same marker onGrpDestroyRes writes.
                case 3: // 解散群
                {
                    // 同步数据库：移除该群及其成员
                    {
                        DBDeleteGMemberByGidTask task = new DBDeleteGMemberByGidTask(gid);
                        ProtoLPWorker.getInstance().post(task);
                    }
                    {
                        DBRemoveGroupTask task = new DBRemoveGroupTask(gid);
                        ProtoLPWorker.getInstance().post(task);
                    }
                    // 标记群信息为失效状态
                    GInfoItem ginfo = new GInfoItem();
                    if (ginfo != null) {
                        ginfo.status = 3;
                        ginfo.flag = 8;
                        HashMap<Long, GInfoItem> ginfos = new HashMap<>();
                        ginfos.put(gid, ginfo);

                        DBAddGInfoTask task = new DBAddGInfoTask(ginfos);
                        ProtoWorker.getInstance().post(task);
                    }
                }
                break;
                // If the local member list version differs from the notice's versionBefore, the
                // delta cannot be applied, so the full list is fetched again. Otherwise only the
                // listed uids are added. Either way, group info is queried again with force set.
                case 4: // 增加群成员
                {
                    // 判断群成员列表是否发生变化
                    if (isMemberListChanged(content, gid)) {
                        queryGroupMembers(String.valueOf(gid), false);
                    } else {
                        DBAddGrpMemberTask task = new DBAddGrpMemberTask(gid, parseGMemberUids(content, gid));
                        ProtoLPWorker.getInstance().post(task);
                    }
                    queryGInfo(gid, true);
                }
                break;
                // Mirrors the add case: a version mismatch triggers a full refresh, and otherwise
                // the listed uids are deleted locally. Group info is then queried again.
                case 5: // 减少群成员
                {
                    // 判断群成员列表是否发生变化
                    if (isMemberListChanged(content, gid)) {
                        queryGroupMembers(String.valueOf(gid), false);
                    } else {
                        DBDeleteGrpMemberTask task = new DBDeleteGrpMemberTask(mIMMgr, gid, parseGMemberUids(content, gid));
                        ProtoLPWorker.getInstance().post(task);
                    }
                    queryGInfo(gid, true);
                }
                break;
                // parseRoleMembers groups uids under role names, and the database task applies
                // those roles for this gid.
                case 6: // 群成员角色变化
                {
                    DBUpdateGMemberRoleTask task = new DBUpdateGMemberRoleTask(gid, parseRoleMembers(content));
                    ProtoLPWorker.getInstance().post(task);
                }
                break;
                default:
                    break;
            }
        } catch (JSONException e) {
            IMLog.log("GInfoHelper.onGroupNotice,e=" + e.getMessage());
        }
        // 通知上层界面
        mIMMgr.notifyGrpNoticeRes(gid, type, content);
    }

    /**
     * Reads name, info and uts only when each key is present, so absent keys leave the GInfoItem
     * defaults. It returns true whenever a name key exists, even if the value is the same as
     * before. Example: {"info":"x"} sets info and returns false.
     */
    private boolean parseGInfo(String jsonStr, GInfoItem gInfo) throws JSONException {
        boolean ret = false;
        JSONObject root = new JSONObject(jsonStr);
        if (root.has("name")) {
            ret = true;
            gInfo.name = root.getString("name");
        }
        if (root.has("info")) {
            gInfo.info = root.getString("info");
        }
        if (root.has("uts")) {
            gInfo.uts = root.getLong("uts");
        }
        return ret;
    }

    /**
     * Compares the notice's versionBefore with the cached member list version. A missing cached
     * version gives null, so the comparison reports a change and forces a full refresh. Example:
     * cached "v7" and versionBefore "v7" give false, and the delta is applied.
     */
    private boolean isMemberListChanged(String jsonStr, long gid) throws JSONException {
        JSONObjectWrapper root = new JSONObjectWrapper(jsonStr);
        String vBefore = root.getString("versionBefore");

        //检查缓存信息
        String version = IMSharedPreference.getInstance().getString("gmlist_version_" + gid, null);
        return !vBefore.equals(version);
    }

    /**
     * Collects the uids from the "ul" array and skips zeros. Example: [12, 0, 34] gives [12, 34].
     */
    private ArrayList<Long> parseGMemberUids(String jsonStr, long gid) throws JSONException {
        ArrayList<Long> uids = new ArrayList<>();
        JSONObjectWrapper root = new JSONObjectWrapper(jsonStr);
        String versionAfter = root.getString("versionAfter");
        JSONArray memList = root.getJsonArray("ul");
        if (memList != null && memList.length() > 0) {
            for (int i = 0; i < memList.length(); i++) {
                long uid = memList.getLong(i);
                if (uid != 0) {
                    uids.add(uid);
                }
            }
        }
        IMLog.log("GInfoHelper.parseGMemberList,e=" + memList);

        //更新缓存版本信息
        IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putString("gmlist_version_" + gid, versionAfter));

        return uids;
    }

    /**
     * Builds a map with up to three role keys: moderator, participant and employee. A missing key
     * or an empty array leaves that role out. Example: {"moderator":[5],"participant":[]} gives
     * {moderator=[5]}. A non-numeric element throws JSONException out to onGroupNotice.
     */
    private HashMap<String, ArrayList<Long>> parseRoleMembers(String jsonStr) throws JSONException {
        HashMap<String, ArrayList<Long>> roleMembers = new HashMap<>();
        JSONObject root = new JSONObject(jsonStr);
        if (root.has("moderator")) {
            JSONArray array = root.getJSONArray("moderator");
            if (array.length() > 0) {
                ArrayList<Long> uids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    uids.add(array.getLong(i));
                }
                roleMembers.put("moderator", uids);
            }
        }
        if (root.has("participant")) {
            JSONArray array = root.getJSONArray("participant");
            if (array.length() > 0) {
                ArrayList<Long> uids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    uids.add(array.getLong(i));
                }
                roleMembers.put("participant", uids);
            }
        }
        if (root.has("employee")) {
            JSONArray array = root.getJSONArray("employee");
            if (array.length() > 0) {
                ArrayList<Long> uids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    uids.add(array.getLong(i));
                }
                roleMembers.put("employee", uids);
            }
        }
        return roleMembers;
    }
}
