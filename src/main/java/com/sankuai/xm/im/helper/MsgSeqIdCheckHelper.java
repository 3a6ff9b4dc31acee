/*
 * Tracks the sequence ids of incoming messages to detect gaps. It keeps one range for one-to-one
 * chats and one range per slId for groups, each paired with a set of missing ids. Each check
 * widens a range and records the skipped ids, or removes an id that fills a gap. On a new gap it
 * cancels and re-posts the shared mPullOffLineTask with a 10000 delay, so a burst of gaps leads to
 * one run. That run requests group and/or one-to-one offline pulls through IMMgr's offline helper
 * and then empties the missing sets.
 */
package com.sankuai.xm.im.helper;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

public class MsgSeqIdCheckHelper {
    private AtomicReference<SeqIdRange> mRecvSeqId = new AtomicReference<>(); //收到单聊消息seqid,需要置空
    private CopyOnWriteArraySet<Long> mLostSeqIdSet = new CopyOnWriteArraySet<Long>(); //丢失的单消息的seqid,需要置空

    private ConcurrentHashMap<Long, SeqIdRange> mRecvGrpMsgMap = new ConcurrentHashMap<>(); //收到群聊消息seqid,需要置空
    private ConcurrentHashMap<Long, CopyOnWriteArraySet<Long>> mLostGrpSeqIdSetMap = new ConcurrentHashMap<>(); //丢失的群消息的seqid,需要置空
    private IMMgr mIMMgr;

    /**
     * A single Runnable is shared by both checks. A gap in either kind of chat reschedules it, and
     * each run handles both kinds.
     */
    private Runnable mPullOffLineTask = new Runnable() {
        @Override
        public void run() {
            IMLog.log("MsgSeqIdCheckHelper.PullOffLineTask.run()");
            // One group offline pull covers all groups when any group's set is non-empty. The sets
            // are emptied afterwards, but their map entries are kept.
            if (hasLostGrpSeqIds(mLostGrpSeqIdSetMap)) {
                IMLog.error("MsgSeqIdCheckHelper.mPullOffLineTask group lost message, so pull group offline message");
                mIMMgr.getOfflineMsgHelper().pullOfflineGrpMsg(mIMMgr.getMyUid());
                clearLostGrpSeqIds();
            }

            if (mLostSeqIdSet.size() > 0) {
                IMLog.error("MsgSeqIdCheckHelper.mPullOffLineTask lost message, so pull offline message mLostSeqIdSet.size: " + mLostSeqIdSet.size());
                mIMMgr.getOfflineMsgHelper().pullOfflineMsg(mIMMgr.getMyUid());
                // The missing ids are forgotten once the pull is requested; the seq range itself
                // is kept.
                mLostSeqIdSet.clear();
            }
        }

        private boolean hasLostGrpSeqIds(ConcurrentHashMap<Long, CopyOnWriteArraySet<Long>> lostGrpSeqIdSetMap) {
            Iterator iter = lostGrpSeqIdSetMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                CopyOnWriteArraySet set = (CopyOnWriteArraySet) entry.getValue();
                if (set.size() > 0) {
                    return true;
                }
            }
            return false;
        }
    };

    public MsgSeqIdCheckHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /**
     * 检测单聊消息seqid
     */
    public void checkMsgSeqId(MsgInfo msgInfo) {
        // Messages without a positive seqId are ignored silently here, while the group check logs
        // them.
        if (msgInfo != null && msgInfo.seqId > 0) {
            SeqIdRange curSeqId = mRecvSeqId.get();
            IMLog.log("MsgSeqIdCheckHelper.checkMsgSeqId seqId: " + msgInfo.seqId + "  curSeqId: " + curSeqId);
            // The first message only seeds the range [seqId, seqId], so no gap can be found until
            // a second message arrives.
            if (curSeqId == null) {
                IMLog.log("MsgSeqIdCheckHelper.checkMsgSeqId curSeqId is null");
                mRecvSeqId.set(new SeqIdRange(msgInfo.seqId, msgInfo.seqId));
            } else {
                long minSeqId = curSeqId.minSeqId;
                long maxSeqId = curSeqId.maxSeqId;

                // For an id below the range, the ids between it and the old minimum are marked
                // missing. With range [5,8] and seqId 2, ids 3 and 4 are added and min becomes 2.
                if (minSeqId > msgInfo.seqId) {// 比最小值还要小
                    for (long i = msgInfo.seqId + 1; i < minSeqId; i++) {
                        mLostSeqIdSet.add(i);
                    }
                    curSeqId.minSeqId = msgInfo.seqId;
                    // 去拉一次，可能消息确实就空洞了
                    ProtoWorker.getInstance().cannel(mPullOffLineTask);
                    // Cancelling and then re-posting restarts the 10000 delay, so the pull runs
                    // only once no new gap has appeared for that long.
                    ProtoWorker.getInstance().post(mPullOffLineTask, 10000);
                } else if (msgInfo.seqId < maxSeqId) {// seqId已经在 (min, max)之间了，如果后来的消息补上了seqid为1,2,4的空洞
                    // An id inside the range removes itself if it was recorded, otherwise the
                    // removal does nothing; seqId 6 in [5,8] is one such case. An id equal to min,
                    // when min < max, also lands here.
                    mLostSeqIdSet.remove(msgInfo.seqId);
                } else { // 比最大值还要大
                    // For an id at or above max, max moves to it, and only a jump of more than one
                    // opens a gap. With max 8, seqId 11 marks 9 and 10, while seqId 8 or 9 marks
                    // none.
                    curSeqId.maxSeqId = msgInfo.seqId;
                    if (msgInfo.seqId - maxSeqId > 1) {
                        IMLog.error("MsgSeqIdCheckHelper.checkMsgSeqId current receive msg.msgid " + msgInfo.msgId
                                + " msg.uuid: " + msgInfo.msgUuid + " msg.seqId: " +msgInfo.seqId + " seqId:" + curSeqId);
                        for (long i = maxSeqId + 1; i < msgInfo.seqId; i++) {
                            mLostSeqIdSet.add(i);
                        }

                        ProtoWorker.getInstance().cannel(mPullOffLineTask);
                        ProtoWorker.getInstance().post(mPullOffLineTask, 10000);
                    }
                }
            }
        }
    }

    /**
     * 检测群聊消息seqid
     */
    public void checkGrpMsgSeqId(MsgInfo msgInfo) {
        if (msgInfo != null && msgInfo.seqId > 0) {
            // Ranges and missing sets are keyed by slId, so each group is tracked on its own.
            SeqIdRange curSeqId = mRecvGrpMsgMap.get(msgInfo.slId);
            IMLog.log("MsgSeqIdCheckHelper.checkGrpMsgSeqId seqId: " + msgInfo.seqId + " curSeqId: " + curSeqId);
            if (curSeqId == null) {
                IMLog.log("MsgSeqIdCheckHelper.checkGrpMsgSeqId curSeqId is null");
                mRecvGrpMsgMap.put(msgInfo.slId, new SeqIdRange(msgInfo.seqId, msgInfo.seqId));
            } else {
                long minSeqId = curSeqId.minSeqId;
                long maxSeqId = curSeqId.maxSeqId;

                if (minSeqId > msgInfo.seqId) {// 比最小值还要小
                    CopyOnWriteArraySet<Long> lostSeqIdSet = mLostGrpSeqIdSetMap.get(msgInfo.slId);
                    // The missing set is created the first time a gap appears for that slId.
                    if (lostSeqIdSet == null) {
                        lostSeqIdSet = new CopyOnWriteArraySet<Long>();
                        mLostGrpSeqIdSetMap.put(msgInfo.slId, lostSeqIdSet);
                    }
                    for (long i = msgInfo.seqId + 1; i < minSeqId; i++) {
                        lostSeqIdSet.add(i);
                    }
                    curSeqId.minSeqId = msgInfo.seqId;

                    // 去拉一次，可能消息确实就空洞了
                    ProtoWorker.getInstance().cannel(mPullOffLineTask);
                    ProtoWorker.getInstance().post(mPullOffLineTask, 10000);

                } else if (msgInfo.seqId < maxSeqId) {// seqId已经在 (min, max)之间了，如果后来的消息补上了seqid为1,2,4的空洞
                    CopyOnWriteArraySet<Long> lostSeqIdSet = mLostGrpSeqIdSetMap.get(msgInfo.slId);
                    // A group with no recorded gaps has no set yet, hence the null check.
                    if (lostSeqIdSet != null) {
                        lostSeqIdSet.remove(msgInfo.seqId);
                    }
                } else { // 比最大值还要大
                    curSeqId.maxSeqId = msgInfo.seqId;
                    if (msgInfo.seqId - maxSeqId > 1) {
                        IMLog.error("MsgSeqIdCheckHelper.checkGrpMsgSeqId current receive msg.msgid " + msgInfo.msgId
                                + " msg.uuid: " + msgInfo.msgUuid + " msg.seqId: " + msgInfo.seqId + " curSeqId:" + curSeqId);
                        CopyOnWriteArraySet<Long> lostSeqIdSet = mLostGrpSeqIdSetMap.get(msgInfo.slId);
                        if (lostSeqIdSet == null) {
                            lostSeqIdSet = new CopyOnWriteArraySet<Long>();
                            mLostGrpSeqIdSetMap.put(msgInfo.slId, lostSeqIdSet);
                        }
                        for (long i = maxSeqId + 1; i < msgInfo.seqId; i++) {
                            lostSeqIdSet.add(i);
                        }

                        ProtoWorker.getInstance().cannel(mPullOffLineTask);
                        ProtoWorker.getInstance().post(mPullOffLineTask, 10000);
                    }
                }
            }
        } else {
            IMLog.error("MsgSeqIdCheckHelper.checkGrpMsgSeqId msg is null or seqId less than 0");
        }
    }

    /**
     * The one-to-one range becomes null and group ranges are removed, so each chat's next message
     * seeds a new range. Group missing sets are emptied but keep their entries, and a pending
     * mPullOffLineTask is not cancelled.
     */
    public void clear() {
        mRecvSeqId.set(null);
        mRecvGrpMsgMap.clear();
        mLostSeqIdSet.clear();
        clearLostGrpSeqIds();
    }

    private void clearLostGrpSeqIds() {
        Iterator iter = mLostGrpSeqIdSetMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            CopyOnWriteArraySet set = (CopyOnWriteArraySet) entry.getValue();
            if (set.size() > 0) {
                set.clear();
            }
        }
    }

    /**
     * A mutable min/max pair that the check methods update in place; toString prints the pair as
     * first and second.
     */
    private class SeqIdRange {
        long minSeqId;
        long maxSeqId;

        public SeqIdRange(long min, long max) {
            this.minSeqId = min;
            this.maxSeqId = max;
        }

        @Override
        public String toString() {
            return "Pair{" +
                    "first=" + minSeqId +
                    ", second=" + maxSeqId +
                    '}';
        }
    }
}
