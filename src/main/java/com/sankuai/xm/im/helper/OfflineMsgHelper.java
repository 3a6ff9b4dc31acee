/*
 * Pulls a user's offline data after login and processes what the server returns. pullOffLine first
 * requests read-sync state, delayed one second on the first call. If that request fails on the
 * first call, one-to-one and group offline messages are pulled together as tasks on AsyncExecutor.
 * The two response handlers drop messages already stored, which are acked back instead. They run
 * per-type side effects, batch-insert the new messages on ProtoWorker, refresh chat lists and post
 * receive callbacks. While a per-user preference flag is 0, message ids are collected per session.
 * When the one-to-one pull finishes, they are handed to the history helper's loss check and the
 * flag is set to 1 so later pulls skip collection.
 */
package com.sankuai.xm.im.helper;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.IMSharedPreference;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBBatchAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBBatchAddMsgTask;
import com.sankuai.xm.im.http.task.PullOffLineMsgTask;
import com.sankuai.xm.im.http.task.PullOfflineGrpMsgTask;
import com.sankuai.xm.im.http.task.PullOfflineSyncReadTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.login.LoginMyInfo;
import com.sankuai.xm.login.logrep.LogReport;
import com.sankuai.xm.proto.im.PIMSyncRead;
import com.sankuai.xm.protobase.ProtoWorker;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OfflineMsgHelper {
    private static final String TAG = "OfflineMsgHelper";
    /**
     * One week in milliseconds (7 × 24 × 3600 × 1000 = 604,800,000). The sync-read timestamp is
     * rewound by this amount before each pull.
     */
    private static final long ONE_WEEK = 604800000;
    /**
     * These flags are static, so they are shared by every instance. pullOfflineAllMsgs sets them
     * to false, and only the matching finished callbacks set them back to true.
     */
    private static boolean isPullOfflineFinished = true;
    private static boolean isPullGrpOfflineFinished = true;

    private IMMgr mIMMgr = null;
    /**
     * One-to-one message ids received during an offline pull, grouped by session id plus category.
     * onPullOfflineMsgFinished turns them into loss checks and then empties the map.
     */
    private ConcurrentHashMap<OffLineKey, ArrayList<Long>> mOffLineMsgIds = new ConcurrentHashMap<>();
    /**
     * Group message ids keyed by session id alone. The group finish callback empties this map
     * without running a loss check on it.
     */
    private ConcurrentHashMap<Long, ArrayList<Long>> mGrpOffLineMsgIds = new ConcurrentHashMap<>();

    public OfflineMsgHelper(IMMgr mgr) {
        this.mIMMgr = mgr;
    }

    /**
     * 拉取离线消息
     */
    public void pullOffLine(long uid, boolean isFirst) {
        //同步已读
        pullOfflineSyncRead(uid, isFirst);
    }

    /**
     * 拉取离线消息
     *
     * @param uid
     */
    public void pullOfflineAllMsgs(long uid) {
        // Both flags are cleared before the tasks are posted, so isPullOfflineFinished and
        // isPullGrpOfflineFinished report false until the respective finished callbacks run.
        isPullOfflineFinished = false;
        isPullGrpOfflineFinished = false;
        //离线单聊消息
        pullOfflineMsg(uid);

        //离线群消息
        pullOfflineGrpMsg(uid);
    }

    /**
     * 拉取离线消息
     *
     * @param uid
     */
    public void pullOfflineMsg(long uid) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();

        // 拉单聊离线消息
        PullOffLineMsgTask pullOfflineTask = new PullOffLineMsgTask(mIMMgr, uid, appId, 1, 0, 0, IMMgr.PULL_MSG_NUM, token);
        AsyncExecutor.getInstance().post(pullOfflineTask);
    }

    /**
     * 拉取离线消息
     *
     * @param uid
     */
    public void pullOfflineGrpMsg(long uid) {
        short appId = LoginMyInfo.getInstance().getAppId();
        String token = LoginMyInfo.getInstance().getCookie();

        //离线群消息
        PullOfflineGrpMsgTask pullOffLineGrpMsgTask = new PullOfflineGrpMsgTask(mIMMgr, uid, appId, 1, 0, 0, IMMgr.PULL_MSG_NUM, token);
        AsyncExecutor.getInstance().post(pullOffLineGrpMsgTask);
    }

    /**
     * 接收到离线消息响应
     *
     * @param msgArray
     */
    public void onOffLineMsgs(ArrayList<MsgInfo> msgArray, boolean isFinished) {
        IMLog.log("ImMgr.onOffLineMsgs, len=" + (msgArray == null ? "0" : msgArray.size()));

        // availMsgs collects messages not yet in the database. dupMsgs holds the ids of messages
        // that are already stored and only need an ack.
        ArrayList<MsgInfo> availMsgs = new ArrayList<MsgInfo>();
        ArrayList<Long> dupMsgs = new ArrayList<Long>();
        for (MsgInfo msgInfo : msgArray) {
            // Only category 1 (one-to-one) entries are handled here. Other entries are skipped
            // entirely: no ack, no storage and no loss-check tracking.
            if (!(msgInfo.category == 1)) {
                continue;
            }
            // Duplicates are detected by looking up msgUuid in the one-to-one message table, not
            // by msgId.
            MsgInfo findMsg = DBService.getInstance().getMsgTable().getMsg(msgInfo.msgUuid);
            if (findMsg == null) {//不重复，做必要的额外处理
                mIMMgr.checkMsgStatus(msgInfo);
                // Every new message gets fileStatus 11 and flag -1 before it is queued for storage
                // and notification.
                msgInfo.fileStatus = 11;
                msgInfo.flag = -1;

                // Types not listed here get no side effect, but they are still stored and notified
                // below like any other new message.
                switch (msgInfo.msgtype) {
                    case 16:
                        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
                        break;
                    case 17:
                        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
                        break;
                    case 18:
                        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
                        break;
                    case 19:
                        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
                        break;
                    case 20:
                        IMMsgHandler.deletedByFriend(mIMMgr, msgInfo);
                        break;
                    case 42:
                        IMMsgHandler.onBlockedByOther(mIMMgr, msgInfo);
                        break;
                    case 43:
                        IMMsgHandler.onBlockCancel(mIMMgr, msgInfo);
                        break;
                    case 44:
                        IMMsgHandler.revokeMsg(mIMMgr, msgInfo.msgId, 1);
                        break;
                    case 23:
                        IMMsgHandler.onNewOneWayFriendAddedMe(mIMMgr, msgInfo);
                        break;
                    case 24:
                        IMMsgHandler.onAddFriendRequestGetVerify(mIMMgr, msgInfo);
                        break;
                    case 73:
                        IMMsgHandler.onAddFriendRequestGetVerify(mIMMgr, msgInfo);
                        break;
                    case 22:
                        IMMsgHandler.onBecomeDoubleFriend(mIMMgr, msgInfo);
                        break;
                    case 31:
                        IMMsgHandler.onGroupRemoveMe(mIMMgr, msgInfo);
                        break;
                    case 33:
                        IMMsgHandler.onFriendPublishFC(mIMMgr);
                        break;
                    case 34:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 76:
                        IMMsgHandler.onMyFcHasNewCommentOrPraise(mIMMgr, msgInfo.msgtype);
                        break;
                    case 51:
                        IMMsgHandler.handleMsgRedHint(mIMMgr);
                        break;
                    case 52:
                        IMMsgHandler.handleSysMsgRedHint(mIMMgr);
                        break;
                    case 71:
                        IMMsgHandler.onReceiveVideoText(mIMMgr, msgInfo);
                        break;
                    case 74:
                        IMMsgHandler.onReceiveVideoTextEnd(mIMMgr, msgInfo);
                        break;
                    case 77:
                        IMMsgHandler.onReceiveWalletMsg(mIMMgr, msgInfo.msgtype);
                        break;
                }

                availMsgs.add(msgInfo);

                // 角标消息通知
                IMMsgHandler.onReceiveMsg(msgInfo);
            } else {
                dupMsgs.add(msgInfo.msgId);
            }

            // Runs for new and duplicate messages alike, so the loss check sees every id the
            // server delivered for each session.
            addMsgId(msgInfo); // 用于离线消息拉取结束后丢失消息校验
        }
        if (!dupMsgs.isEmpty()) {
            IMLog.log("ImMgr.onOffLineMsgs.dupMsgs, len=" + dupMsgs.size());
            // Messages that are already stored are not re-inserted or re-notified. Their ids are
            // acked through IMMgr.
            mIMMgr.ackIMMsgs(dupMsgs);
        }
        if (!availMsgs.isEmpty()) {
            // The batch insert is skipped when there is nothing new. The chat-list update and the
            // callback below still run, even with an empty list.
            DBBatchAddMsgTask dbTask = new DBBatchAddMsgTask(availMsgs, mIMMgr, true);
            ProtoWorker.getInstance().post(dbTask);
        }

        //会话提示
        mIMMgr.updateChatList(availMsgs, isFinished);

        //通知
        ArrayList<IMMessage> imMessages = new ArrayList<>();
        for (MsgInfo info : availMsgs) {
            imMessages.add(IMMsgHelper.msgInfo2IMMessage(info));
        }
        CBOnRecvMessageTask task = new CBOnRecvMessageTask(mIMMgr, imMessages);
        ProtoWorker.getInstance().post(task);

        //自动下载
        if (mIMMgr.getAutoDownload()) {
            // For one-to-one messages, every new message is handed to the downloader. The group
            // handler instead passes only a capped subset of types 2 and 4.
            mIMMgr.download(availMsgs);
        }
    }

    /**
     * 接收到离线群消息响应
     *
     * @param msgArray
     */
    public void onOffLineGrpMsgs(ArrayList<MsgInfo> msgArray, boolean isFinished) {
        IMLog.log("ImMgr.onOffLineGrpMsgs, len=" + msgArray.size());

        ArrayList<MsgInfo> availGrpMsgs = new ArrayList<MsgInfo>();
        // Caps group auto-downloads per response. Because the check is `<= 20`, counts 0 through
        // 20 all pass, so up to 21 messages are queued.
        int autoDownloadCount = 0;
        ArrayList<MsgInfo> downloadList = new ArrayList<>();
        ArrayList<Long> dupMsgs = new ArrayList<Long>();
        for (MsgInfo msgInfo : msgArray) {
            // Mirror of the one-to-one handler, restricted to category 2 entries and checked
            // against the group message table.
            if (!(msgInfo.category == 2)) {
                continue;
            }
            MsgInfo findMsg = DBService.getInstance().getGrpMsgTable().getGrpMsg(msgInfo.msgUuid);
            if (findMsg == null) {//不重复，做必要的额外处理
                mIMMgr.checkMsgStatus(msgInfo);
                msgInfo.fileStatus = 11;
                msgInfo.flag = -1;

                switch (msgInfo.msgtype) {
                    case 29:
                        IMMsgHandler.onGroupNameChanged(mIMMgr, msgInfo.slId);
                        break;
                    case 44:
                        IMMsgHandler.revokeMsg(mIMMgr, msgInfo.msgId, 2);
                        break;
                    case 27:
                        IMMsgHandler.onOtherCreateGroupAndInviteMe(mIMMgr, msgInfo);
                        break;
                    case 28:
                        IMMsgHandler.onOtherJoinOrInviteMeJoin(mIMMgr, msgInfo);
                        break;
                    case 26:
                        IMMsgHandler.onOtherExitGroup(mIMMgr, msgInfo.slId);
                        break;
                    case 30:
                        IMMsgHandler.onGroupRemoveOther(mIMMgr, msgInfo.slId);
                        break;
                    case 71:
                        IMMsgHandler.onReceiveVideoText(mIMMgr, msgInfo);
                        break;
                    case 74:
                        IMMsgHandler.onReceiveVideoTextEnd(mIMMgr, msgInfo);
                        break;
                }

                // 角标消息通知
                IMMsgHandler.onReceiveMsg(msgInfo);

                availGrpMsgs.add(msgInfo);

                // Only message types 2 and 4 are eligible for auto-download, and both share the
                // same counter.
                if(msgInfo.msgtype == 2){
                    if(autoDownloadCount <= 20){
                        downloadList.add(msgInfo);
                        autoDownloadCount++;
                    }
                }else if(msgInfo.msgtype == 4){
                    if(autoDownloadCount <= 20){
                        downloadList.add(msgInfo);
                        autoDownloadCount++;
                    }
                }

            } else {
                dupMsgs.add(msgInfo.msgId);
            }
            // Called for duplicates too. Group ids are still collected only while the group
            // loss-check flag is 0.
            addMsgId(msgInfo); // 用于离线消息拉取结束后丢失消息校验
        }
        if (!dupMsgs.isEmpty()) {
            IMLog.log("ImMgr.onOffLineGrpMsgs.dupGrpMsgs, len=" + dupMsgs.size());
            mIMMgr.ackGrpMsgs(dupMsgs);
        }
        if (!availGrpMsgs.isEmpty()) {
            DBBatchAddGrpMsgTask dbTask = new DBBatchAddGrpMsgTask(availGrpMsgs, mIMMgr, true);
            ProtoWorker.getInstance().post(dbTask);
        }

        //会话提示
        mIMMgr.updateGrpChatList(availGrpMsgs, isFinished);

        //通知
        ArrayList<IMMessage> imMessages = new ArrayList<>();
        for (MsgInfo info : availGrpMsgs) {
            imMessages.add(IMMsgHelper.msgInfo2IMMessage(info));
        }
        CBOnRecvMessageTask task = new CBOnRecvMessageTask(mIMMgr, imMessages);
        ProtoWorker.getInstance().post(task);

        if(mIMMgr.getAutoDownload()){
            mIMMgr.download(downloadList);
        }
    }

    /**
     * 拉取离线已读
     */
    public void pullOfflineSyncRead(long uid, boolean isFirst) {
        // On the first pull, the read-sync request is delayed by 1000 ms. Later pulls send it
        // immediately.
        int delay = 0;
        if (isFirst) {
            delay = 1000;
        }

        short appId = mIMMgr.getAppid();
        String token = mIMMgr.getCookie();
        // The last successful sync time defaults to 0. When it is larger than one week, it is
        // moved back one week so the request overlaps the previous window. For example,
        // 1,000,000,000,000 becomes 999,395,200,000. A value of one week or less, including the
        // default 0, is sent unchanged, so the stamp never goes negative.
        long stamp = IMSharedPreference.getInstance().getLong("sync_read_stamp", 0L);
        if (stamp > ONE_WEEK) {
            stamp = stamp - ONE_WEEK;
        }

        PullOfflineSyncReadTask pullOfflineSyncReadTask = new PullOfflineSyncReadTask(mIMMgr, uid, appId, 1, token, stamp);
        AsyncExecutor.getInstance().postDelay(pullOfflineSyncReadTask, delay);
        LogReport.getInstance().logEvent("imscst");
    }

    /**
     * 接收离线已读
     *
     * @param resCode
     */
    public void onOffLineSyncRead(int resCode, PIMSyncRead pimSyncRead, boolean isFirst) {
        // Success requires both a zero result code and a non-null payload. Anything else takes the
        // failure branch.
        if (resCode == 0 && pimSyncRead != null) {
            //离线同步已读成功 记录同步时间
            long curTime = mIMMgr.adjustByServerStamp(System.currentTimeMillis());
            int count = mIMMgr.onPIMSyncRead(pimSyncRead, isFirst);
            LogReport.getInstance().logEvent("imscss", "count", Integer.valueOf(count));
            SharedPreferences.Editor ed = IMSharedPreference.getInstance().edit();
            // If no editor is available, the stamp is not saved, so the next pull reuses the
            // previous stamp.
            if (ed != null) {
                IMSharedPreference.apply(ed.putLong("sync_read_stamp", curTime));
            }
        } else {
            IMLog.log("OfflineMsgHelper.onOffLineSyncRead,rescode=" + resCode);
            LogReport.getInstance().logEvent("imscer");
            // 离线已读失败，直接拉取离线消息
            if(isFirst) {
                pullOfflineAllMsgs(mIMMgr.getMyUid());
            }
        }
    }

    /**
     * Called when the one-to-one offline pull has completed. It marks the pull done, notifies the
     * SDK listener, runs a loss check per collected session and empties the collections. It then
     * persists flag 1, so needLossCheck returns false for this user on later pulls and no more ids
     * are collected.
     */
    public void onPullOfflineMsgFinished() {
        isPullOfflineFinished = true;
        mIMMgr.getSDK().getListener().onPullOfflineMsgFinished();
        Long slId;
        short category;
        ArrayList<Long> msgIds;
        for (Map.Entry<OffLineKey, ArrayList<Long>> entry : mOffLineMsgIds.entrySet()) {
            slId = entry.getKey().slId;
            category = entry.getKey().category;
            msgIds = entry.getValue();

            // isGrp is false, so each session goes to checkHistoryMsgLoss with its category and
            // received ids. The list is cleared immediately after the call returns.
            checkLoss(slId, category, false, msgIds);
            msgIds.clear();
        }
        mOffLineMsgIds.clear();
        saveLossCheckFlag(1);
    }

    /**
     * Group counterpart of onPullOfflineMsgFinished. It discards the collected group ids without
     * checking them and still persists flag 1, so later group pulls stop collecting.
     */
    public void onPullOfflineGrpMsgFinished() {
        isPullGrpOfflineFinished = true;
        mIMMgr.getSDK().getListener().onPullOfflineGrpMsgFinished();
        ArrayList<Long> msgIds;
        for (Map.Entry<Long, ArrayList<Long>> entry : mGrpOffLineMsgIds.entrySet()) {
            msgIds = entry.getValue();
            msgIds.clear();
        }
        mGrpOffLineMsgIds.clear();
        saveGrpLossCheckFlag(1);
    }

    public boolean isPullOfflineFinished() {
        return isPullOfflineFinished;
    }

    public boolean isPullGrpOfflineFinished() {
        return isPullGrpOfflineFinished;
    }

    /**
     * Routes to the group or one-to-one history loss check on the history helper. Only the
     * one-to-one check also receives the category.
     */
    private void checkLoss(long slId, short category, boolean isGrp, ArrayList<Long> msgIds) {
        if(isGrp){
            mIMMgr.getHistoryMsgHelper().checkGrpHistoryMsgLoss(slId, msgIds);
        }else{
            mIMMgr.getHistoryMsgHelper().checkHistoryMsgLoss(slId, category, msgIds);
        }
    }

    //丢失校验,获取验证需要的关联SLId列表
    private void addMsgId(MsgInfo msgInfo) {
        // Any exception is logged and swallowed, so a tracking failure never interrupts offline
        // message processing.
        try {
            if (msgInfo.category == 2) {
                if (needGrpLossCheck()) {
                    if (mGrpOffLineMsgIds.containsKey(msgInfo.slId)) {
                        mGrpOffLineMsgIds.get(msgInfo.slId).add(msgInfo.msgId);
                    } else {
                        ArrayList<Long> msgIds = new ArrayList<>();
                        msgIds.add(msgInfo.msgId);
                        mGrpOffLineMsgIds.put(msgInfo.slId, msgIds);
                    }
                }
            } else if (msgInfo.category == 1) {
                if (needLossCheck()) {
                    // A fresh key is built for every message. Lookups match existing entries only
                    // through OffLineKey's equals and hashCode.
                    OffLineKey key = new OffLineKey();
                    key.slId = msgInfo.slId;
                    key.category = 1;
                    if (mOffLineMsgIds.containsKey(key)) {
                        mOffLineMsgIds.get(key).add(msgInfo.msgId);
                    } else {
                        ArrayList<Long> msgIds = new ArrayList<>();
                        msgIds.add(msgInfo.msgId);
                        mOffLineMsgIds.put(key, msgIds);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            IMLog.error("OffLineMsgHelper.addMsgId, ex=" + e.toString());
        }
    }

    /**
     * Empties each id list, then the map itself. This is the same cleanup that the group finish
     * callback performs inline.
     */
    private void clearGrpMsgIds() {
        for (Map.Entry<Long, ArrayList<Long>> entry : mGrpOffLineMsgIds.entrySet()) {
            ArrayList<Long> msgIds = entry.getValue();
            msgIds.clear();
        }
        mGrpOffLineMsgIds.clear();
    }

    private void clearMsgIds() {
        for (Map.Entry<OffLineKey, ArrayList<Long>> entry : mOffLineMsgIds.entrySet()) {
            ArrayList<Long> msgIds = entry.getValue();
            msgIds.clear();
        }
        mOffLineMsgIds.clear();
    }

    private boolean needGrpLossCheck() {
        // Flags are stored per user: the current uid is appended to the key, so switching accounts
        // starts with flag 0 and collection enabled.
        String key = "IM-GRP-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        int flag = IMSharedPreference.getInstance().getInt(key, 0);
        // 0, the default for a missing key, means ids should still be collected. Any other stored
        // value disables collection.
        return flag == 0;
    }

    private void saveGrpLossCheckFlag(int flag) {
        String key = "IM-GRP-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        SharedPreferences.Editor ed = IMSharedPreference.getInstance().edit();
        if (ed != null) {
            IMSharedPreference.apply(ed.putInt(key, flag));
        }
    }

    private boolean needLossCheck() {
        String key = "IM-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        int flag = IMSharedPreference.getInstance().getInt(key, 0);
        return flag == 0;
    }

    /**
     * Writes the one-to-one flag under the per-user key that needLossCheck reads.
     */
    private void saveLossCheckFlag(int flag) {
        String key = "IM-OFFLINE-CHECK-LOSS_" + mIMMgr.getMyUid();
        if (!TextUtils.isEmpty(key)) {
            SharedPreferences.Editor ed = IMSharedPreference.getInstance().edit();
            if (ed != null) {
                IMSharedPreference.apply(ed.putInt(key, flag));
            }
        }
    }

    /**
     * Value-style map key for mOffLineMsgIds. Two instances with the same session id and category
     * must hash and compare equal, because a new key is created for each message.
     */
    private class OffLineKey {
        public long slId;
        public short category;

        @Override
        public int hashCode() {
            // Folds the 64-bit session id into 32 bits by XOR-ing its halves, then multiplies by
            // 31 and adds the category. For example, slId 5 with category 1 gives 5 × 31 + 1 =
            // 156.
            return (int) (slId ^ (slId >>> 32)) * 31 + category;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Comparing getClass rather than using instanceof means only exact OffLineKey
            // instances can be equal.
            if (o == null || getClass() != o.getClass()) return false;

            OffLineKey key = (OffLineKey) o;
            return (category == key.category && slId == key.slId);
        }
    }
}
