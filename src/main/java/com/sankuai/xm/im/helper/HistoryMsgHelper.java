/*
 * Requests history messages for one-to-one and group chats from the server and handles the
 * replies. Each pull method reads the current login uid, appid and cookie, builds a pull task and
 * posts it on AsyncExecutor. A group pull also needs the group join timestamp. That value is read
 * from IMSharedPreference when mQueryGJtsStamp shows it was fetched for that group within the last
 * 30 minutes; otherwise the pull goes through onGrpJoinJtsGetRes. The onQuery…Res callbacks keep
 * only the messages not already in the database, hand them to ProtoWorker for insertion, and pass
 * the converted new messages to IMMgr's notify methods.
 */
package com.sankuai.xm.im.helper;

import android.util.Log;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSharedPreference;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBBatchAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBBatchAddMsgTask;
import com.sankuai.xm.im.db.task.DBClearGrpMsgsByTimeTask;
import com.sankuai.xm.im.db.task.DBClearMsgsByTimeTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgBaseTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgByMidsTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgByTimeTask;
import com.sankuai.xm.im.http.task.PullHistoryMsgsByMsgIdTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handle history messages.
 */
public class HistoryMsgHelper {
    private static final String TAG = "HistoryMsgHelper";

    // 规定如果每次拉取历史消息，数量的大小不能超过100条
    private static final int HISTORY_LIMIT = 100;

    // 规定群加入时间戳的请求间隔时间, 30分钟内不重复请求拉取
    private static final long GJTS_QUERY_INTERVAL = 30 * 60 * 1000;

    /**
     * Set once by the constructor. Every pull task built here and every result notification goes
     * through this manager.
     */
    private IMMgr mIMMgr = null;

    // 用于缓存群聊最后一次获取jts的时间
    private ConcurrentHashMap<Long, Long> mQueryGJtsStamp = new ConcurrentHashMap<>();

    public HistoryMsgHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }

    /**
     * 检测群聊天历史消息是否有丢失(前提条件是加群时间戳是否正确)，然后进行拉取
     *
     * @param midlist 客户端有的消息midlist
     */
    public void checkGrpHistoryMsgLoss(long groupID, ArrayList<Long> midlist) {
        short myAppid = LoginMyInfo.getInstance().getAppId();
        final String myCookie = LoginMyInfo.getInstance().getCookie();
        final long myuid = LoginMyInfo.getInstance().getUid();

        // For a group, peer uid is 0 and the group id fills the group slot. The caller's own appid
        // is passed in the peer-appid position.
        PullHistoryMsgByMidsTask pullHistoryMsgMidListTask =
                new PullHistoryMsgByMidsTask(mIMMgr, myuid, myAppid, midlist, 0, HISTORY_LIMIT,
                        myCookie, 0, groupID, myAppid);
        // The stored join timestamp is reused only if it was fetched less than GJTS_QUERY_INTERVAL
        // ago. A fetch 20 minutes back posts the task at once; a fetch 40 minutes back, or none
        // since release(), falls through.
        if (mQueryGJtsStamp.containsKey(groupID)) {
            long lastQueryTime = mQueryGJtsStamp.get(groupID);
            if (System.currentTimeMillis() - lastQueryTime < GJTS_QUERY_INTERVAL) {//在设定的查询间隔时间内
                // The default 0 is returned when nothing is stored for the group.
                long grpjts = IMSharedPreference.getInstance().getLong("grp_jts_" + groupID, 0);
                pullHistoryMsgMidListTask.setGrpJts(grpjts);
                AsyncExecutor.getInstance().post(pullHistoryMsgMidListTask);
                return;
            }
        }
        // Passing rescode -1 takes the failure branch of onGrpJoinJtsGetRes. That branch posts the
        // task with any stored nonzero join timestamp or else reports the pull as failed, and it
        // does not refresh mQueryGJtsStamp.
        onGrpJoinJtsGetRes(-1, groupID, 0, pullHistoryMsgMidListTask);
    }

    /**
     * 用于消息检测
     *
     * @param peerUid 对端uid
     * @param midlist 客户端有的消息midlist
     */
    public void checkHistoryMsgLoss(long peerUid, short peerAppId, ArrayList<Long> midlist) {
        final short myAppid = LoginMyInfo.getInstance().getAppId();
        final String myCookie = LoginMyInfo.getInstance().getCookie();
        final long myuid = LoginMyInfo.getInstance().getUid();
        // In the one-to-one form, the peer uid and appid fill the peer slots and the group id is
        // 0. The task is posted with no join-timestamp lookup.
        PullHistoryMsgByMidsTask pullHistoryMsgMidListTask =
                new PullHistoryMsgByMidsTask(mIMMgr, myuid, myAppid, midlist, 0, HISTORY_LIMIT,
                        myCookie, peerUid, 0, peerAppId);
        AsyncExecutor.getInstance().post(pullHistoryMsgMidListTask);
    }

    /**
     * 拉取群聊天历史消息，最多100条。
     *
     * @param count   拉取数目
     * @param stamp   拉取的起始时间戳
     */
    public void pullGrpHistoryMsgs(long groupID, int count, long stamp) {
        final short myAppid = LoginMyInfo.getInstance().getAppId();
        final String myCookie = LoginMyInfo.getInstance().getCookie();
        final long myuid = LoginMyInfo.getInstance().getUid();

        // Counts above the limit are logged and clamped, so 150 becomes 100. Zero or negative
        // counts pass through unchanged.
        if (count > HISTORY_LIMIT) {
            IMLog.error("HistoryMsgHelper.pullGrpHistoryMsgs, query too much msgs, limit=" + count);
            count = HISTORY_LIMIT;
        }
        // A group pull by time passes appid 0, whereas checkGrpHistoryMsgLoss passes the caller's
        // appid.
        final PullHistoryMsgByTimeTask pullHistoryMsgListTask =
                new PullHistoryMsgByTimeTask(mIMMgr, myuid, myAppid, stamp, 0, count,
                        myCookie, 0, groupID, (short) 0);
        if (mQueryGJtsStamp.containsKey(groupID)) {
            long lastQueryTime = mQueryGJtsStamp.get(groupID);
            if (System.currentTimeMillis() - lastQueryTime < GJTS_QUERY_INTERVAL) {//在设定的查询间隔时间内
                long grpjts = IMSharedPreference.getInstance().getLong("grp_jts_" + groupID, 0);
                pullHistoryMsgListTask.setGrpJts(grpjts);
                AsyncExecutor.getInstance().post(pullHistoryMsgListTask);
                return;
            }
        }
        onGrpJoinJtsGetRes(-1, groupID, 0, pullHistoryMsgListTask);
    }

    /**
     * 拉取与对端的历史消息，最多100条
     *
     * @param count   拉取数目
     * @param stamp   拉取的起始时间戳
     * @param appid   对端appid
     */
    public void pullHistoryMsgs(long uid, int count, short appid, long stamp) {
        final short myAppid = LoginMyInfo.getInstance().getAppId();
        final String myCookie = LoginMyInfo.getInstance().getCookie();
        final long myuid = LoginMyInfo.getInstance().getUid();
        if (count > HISTORY_LIMIT) {
            IMLog.error("HistoryMsgHelper.pullHistoryMsg, query too much msgs, limit=" + count);
            count = HISTORY_LIMIT;
        }
        PullHistoryMsgByTimeTask pullHistoryMsgListTask =
                new PullHistoryMsgByTimeTask(mIMMgr, myuid, myAppid, stamp, 0, count,
                        myCookie, uid, 0, appid);
        AsyncExecutor.getInstance().post(pullHistoryMsgListTask);
    }

    /**
     * 根据msgid拉取历史消息。msgid传0表示拉取最新的消息
     *
     * @param count     需要拉取消息条数
     */
    public void pullHistoryMsgsByID(long msgid, long uid, short peerAppid, int count) {
        // Zero is mapped to Long.MAX_VALUE so the id-based query starts above every real id, which
        // is how the latest-messages case is expressed. Count is not clamped to HISTORY_LIMIT
        // here.
        if (msgid == 0) {
            msgid = Long.MAX_VALUE;
        }
        // The statistic records the mapped msgid and is logged before the task is posted.
        reportQueryStat(msgid, uid, count);

        final short myAppid = LoginMyInfo.getInstance().getAppId();
        final long myuid = LoginMyInfo.getInstance().getUid();
        final String myCookie = LoginMyInfo.getInstance().getCookie();
        PullHistoryMsgsByMsgIdTask task =
                new PullHistoryMsgsByMsgIdTask(mIMMgr, myuid, myAppid, msgid, 0, count,
                        myCookie, uid, 0, peerAppid);
        AsyncExecutor.getInstance().post(task);
    }

    /**
     * 根据msgid拉取群聊天历史消息。msgid传0表示拉取最新的消息
     *
     * @param count   需要拉取消息条数
     */
    public void pullGrpHistoryMsgsByID(long msgid, long groupID, int count) {
        if (msgid == 0) {
            msgid = Long.MAX_VALUE;
        }
        final short myAppid = LoginMyInfo.getInstance().getAppId();
        final String myCookie = LoginMyInfo.getInstance().getCookie();
        final long myuid = LoginMyInfo.getInstance().getUid();
        reportQueryStat(msgid, groupID, count);
        PullHistoryMsgsByMsgIdTask task =
                new PullHistoryMsgsByMsgIdTask(mIMMgr, myuid, myAppid, msgid, 0, count,
                        myCookie, 0, groupID, (short) 0);
        // Id-based group pulls also need the join timestamp, with the same 30-minute cache check
        // and -1 fallback.
        if (mQueryGJtsStamp.containsKey(groupID)) {
            long lastQueryTime = mQueryGJtsStamp.get(groupID);
            if (System.currentTimeMillis() - lastQueryTime < GJTS_QUERY_INTERVAL) {//在设定的查询间隔时间内
                long grpjts = IMSharedPreference.getInstance().getLong("grp_jts_" + groupID, 0);
                task.setGrpJts(grpjts);
                AsyncExecutor.getInstance().post(task);
                return;
            }
        }
        onGrpJoinJtsGetRes(-1, groupID, 0, task);

    }

    /**
     * 返回 query history messages的返回
     */
    public void onQueryHistoryMsgsRes(int rescode, long peerid, short peerappId, ArrayList<MsgInfo> list, boolean clearflag) {
        // A nonzero result code is reported as status 1 with no messages. Success with a null or
        // empty list is reported as status 0 with null, not an empty list.
        if (rescode != 0) {//请求失败
            mIMMgr.notifyQueryMessageRes(1, peerid, peerappId, null);
            return;
        }
        if (list == null || list.isEmpty()) {
            mIMMgr.notifyQueryMessageRes(0, peerid, peerappId, null);
        } else {
            Log.i(TAG, "onQueryHistoryMsgsRe,res=" + rescode + ",list.size=" + list.size());

            // Clearing happens only when the caller sets the flag, and clearOldMsgs acts only if
            // the reply holds at least HISTORY_LIMIT messages.
            if(clearflag){
                clearOldMsgs(false,list);
            }

            // 写入数据库
            ArrayList<MsgInfo> dbadds = new ArrayList<MsgInfo>();
            // Each message is looked up by uuid on the calling thread, and only those not yet
            // stored are kept. Messages already in the table are neither re-inserted nor passed to
            // the listener.
            for (MsgInfo tempMsgInfo : list) {
                final MsgInfo msgInDB = DBService.getInstance().getMsgTable().getMsg(tempMsgInfo.msgUuid);
                if (msgInDB == null) {
                    dbadds.add(tempMsgInfo);
                }
            }
            // 入库
            final DBBatchAddMsgTask dbBatchAddMsgTask = new DBBatchAddMsgTask(dbadds, null, false);
            // The batch insert is handed to ProtoWorker; the notification below does not wait on
            // it in this method.
            ProtoWorker.getInstance().post(dbBatchAddMsgTask);

            // 返回
            final ArrayList<IMMessage> imMsgs = new ArrayList<IMMessage>();
            final Iterator<MsgInfo> iter = dbadds.iterator();
            while (iter != null && iter.hasNext()) {
                final MsgInfo msgInfo = iter.next();
                final IMMessage imMsg = IMMsgHelper.msgInfo2IMMessage(msgInfo);
                imMsgs.add(imMsg);
            }
            mIMMgr.notifyQueryMessageRes(0, peerid, peerappId, imMsgs);
        }
    }

    /**
     * Group counterpart of onQueryHistoryMsgsRes. It uses the same status codes, checks for
     * duplicates by uuid against the group message table, and inserts through
     * DBBatchAddGrpMsgTask.
     */
    public void onQueryHistoryGrpMsgsRes(int rescode, long groupID, ArrayList<MsgInfo> list, boolean isClearMsgFlag) {
        if (rescode != 0) {//请求失败
            mIMMgr.notifyQueryGrpMessageRes(1, groupID, null);
            return;
        }
        if (list == null || list.isEmpty()) {
            mIMMgr.notifyQueryGrpMessageRes(0, groupID, null);
        } else {
            if(isClearMsgFlag){
                clearOldMsgs(true,list);
            }

            // 写入数据库
            ArrayList<MsgInfo> dbadds = new ArrayList<MsgInfo>();
            for (MsgInfo tempMsgInfo : list) {
                final MsgInfo msgInDB = DBService.getInstance().getGrpMsgTable().getGrpMsg(tempMsgInfo.msgUuid);
                if (msgInDB == null) {
                    dbadds.add(tempMsgInfo);
                }
            }
            // 入库
            final DBBatchAddGrpMsgTask dbBatchAddGrpMsgTask = new DBBatchAddGrpMsgTask(dbadds, null, false);
            ProtoWorker.getInstance().post(dbBatchAddGrpMsgTask);

            // 返回
            ArrayList<IMMessage> imMsgs = new ArrayList<IMMessage>();
            final Iterator<MsgInfo> iter = dbadds.iterator();
            while (iter != null && iter.hasNext()) {
                final MsgInfo msgInfo = iter.next();
                final IMMessage imMsg = IMMsgHelper.msgInfo2IMMessage(msgInfo);
                imMsgs.add(imMsg);
            }
            mIMMgr.notifyQueryGrpMessageRes(0, groupID, imMsgs);
        }
    }

    /**
     * 请求群聊加入时间戳的返回结果
     */
    public void onGrpJoinJtsGetRes(int rescode, long groupID, long grpjts, PullHistoryMsgBaseTask task) {
        // Success needs both rescode 0 and a nonzero timestamp. The value is then persisted under
        // "grp_jts_" plus the group id and the fetch time is recorded, so pulls within the next 30
        // minutes skip this method.
        if (rescode == 0 && grpjts != 0) {//接口请求成功
            IMSharedPreference.apply(IMSharedPreference.getInstance().edit().putLong("grp_jts_" + groupID, grpjts));
            mQueryGJtsStamp.put(groupID, System.currentTimeMillis());
            // With a null task, a successful store still falls through to the failure report
            // below.
            if (task != null) {
                task.setGrpJts(grpjts);
                AsyncExecutor.getInstance().post(task);
                return;
            }
        } else {
            // On failure, a previously stored nonzero timestamp still lets the pull proceed.
            // mQueryGJtsStamp is left unchanged, so the next group pull comes back here.
            long storedGrpJts = IMSharedPreference.getInstance().getLong("grp_jts_" + groupID, 0);
            if (storedGrpJts != 0 && task != null) {
                task.setGrpJts(storedGrpJts);
                AsyncExecutor.getInstance().post(task);
                return;
            }
        }

        // Reached when there is no usable timestamp or no task. An "hstyer" event is logged and
        // the group query is reported as failed with status 1.
        LogReport.getInstance().logEvent("hstyer");
        mIMMgr.notifyQueryGrpMessageRes(1, groupID, null);
    }

    /**
     * 清空map
     */
    public void release(){
        // Only the fetch times are dropped. Join timestamps stored in IMSharedPreference remain,
        // so later pulls can still fall back to them.
        mQueryGJtsStamp.clear();
    }

    /**
     * 根据时间降序排列消息
     *
     * @param imMessages
     */
    private ArrayList<IMMessage> sortMessages(ArrayList<IMMessage> imMessages) {

        // A null input yields a new empty list; otherwise the given list is sorted in place and
        // returned.
        if (imMessages == null) {
            imMessages = new ArrayList<IMMessage>();
        }

        //根据时间降序
        Collections.sort(imMessages, new Comparator<IMMessage>() {
            @Override
            public int compare(IMMessage lhs, IMMessage rhs) {
                return compareByStampDesc(lhs, rhs);
            }

            public int compareByStampDesc(IMMessage lhs, IMMessage rhs) {
                // The larger stamp comes first. For lhs stamp 5 and rhs stamp 9 this returns 1,
                // placing 9 ahead.
                return lhs.stamp <= rhs.stamp ? 1 : -1;
            }
        });

        return imMessages;
    }

    /**
     * 上报查询情况
     */
    private void reportQueryStat(long msgId, long target, int count) {
        // Logged as an "hstyst" event; the "uid" key carries either a peer uid or a group id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", target);
        params.put("mid", msgId);
        params.put("limit", count);
        LogReport.getInstance().logEvent("hstyst", params);
    }

    /**
     * 查询到的消息达到上限时，按其中最旧的消息时间清理db中的消息
     * @param isGrpMsg 是否是查询群消息
     * @param msgs 查询到的消息
     */
    private void clearOldMsgs(boolean isGrpMsg, ArrayList<MsgInfo> msgs){
        // Acts only on a full reply, meaning a list of 100 or more messages.
        if(msgs != null && msgs.size() >= HISTORY_LIMIT){
            // 寻找最旧的消息时间sstamp最小的
            MsgInfo oldest = null;
            for (int i = 0; i < msgs.size(); i++) {
                MsgInfo tmpMsg = msgs.get(i);
                // Keeps the smallest sstamp, and on a tie the earlier message stays. For sstamps
                // 7, 3, 3 the second message is picked.
                oldest = oldest != null && oldest.sstamp <= tmpMsg.sstamp ? oldest : tmpMsg;
            }
            if (oldest != null) {
                IMLog.log("HistoryMsgHelper.clearOldMsg, oldest=" + oldest.toString());
                // The oldest message itself is queued on ProtoWorker in the group or one-to-one
                // clear task, as chosen by isGrpMsg.
                ProtoWorker.getInstance().post(isGrpMsg ? new DBClearGrpMsgsByTimeTask(oldest) : new DBClearMsgsByTimeTask(oldest));
            }
        }
    }
}
