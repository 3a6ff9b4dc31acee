/*
 * Keeps the packets that are waiting for a server reply in an insertion-ordered map keyed by
 * msgUuid, guarded by this object's lock. checkTimeOut is meant to be called with the current
 * time; checkReLogin is called after a new login. Both collect their work under the lock and then
 * call IMMgr to resend or to mark failures after the lock is released. A reply should lead to
 * removeImSendInfo, or the entry will later time out.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.login.LoginStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * 记录已发出但还没有收到服务器回复的消息包; 超时重发, 多次超时后判为发送失败, 重新登录后全部重发.
 */
public class IMSendHelper {

    /** 等待回复的超时时间 */
    public static final long SEND_TIMEOUT = 15 * 1000;
    /** 最多重发次数 */
    public static final int MAX_RETRIES = 2;

    /**
     * One pending packet: the ready bytes to resend, the time of the last send in stamp, and the
     * number of resends made so far.
     */
    public static class SendInfo {
        public final int category;
        public final String msgUuid;
        public final int type;
        public final byte[] buffer;
        public long stamp;
        public int retries;

        SendInfo(int category, String msgUuid, int type, long stamp, byte[] buffer) {
            this.category = category;
            this.msgUuid = msgUuid;
            this.type = type;
            this.stamp = stamp;
            this.buffer = buffer;
        }
    }

    private final IMMgr mIMMgr;
    private final LinkedHashMap<String, SendInfo> mSending = new LinkedHashMap<>();

    public IMSendHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /**
     * @param category 1 单聊, 2 群聊
     */
    public synchronized void addImSendInfo(int category, String msgUuid, int type, long stamp, byte[] buffer) {
        SendInfo old = mSending.get(msgUuid);
        SendInfo info = new SendInfo(category, msgUuid, type, stamp, buffer);
        // Adding the same msgUuid again replaces the entry but keeps its retry count, so a new
        // send of the same message does not reset the limit.
        if (old != null) info.retries = old.retries;
        mSending.put(msgUuid, info);
    }

    public synchronized void removeImSendInfo(String msgUuid) {
        mSending.remove(msgUuid);
    }

    /**
     * 检查超时: 已登录时重发, 超过重发次数或未登录的判为发送失败
     */
    public void checkTimeOut(long now) {
        ArrayList<SendInfo> resend = new ArrayList<>();
        ArrayList<SendInfo> failed = new ArrayList<>();
        synchronized (this) {
            Iterator<SendInfo> it = mSending.values().iterator();
            while (it.hasNext()) {
                SendInfo info = it.next();
                // Example: for a packet sent at 10000 ms, a check at 24999 leaves it waiting and a
                // check at 25000 treats it as timed out.
                if (now - info.stamp < SEND_TIMEOUT) continue;
                // A retry is made only while the login status equals 4; in any other status a
                // timed-out packet fails at once.
                if (LoginStatus.logicEqualsCurSts(4) && info.retries < MAX_RETRIES) {
                    // With MAX_RETRIES 2 a packet goes out at most three times: retries 0 and 1
                    // lead to resends, and the timeout after retries reaches 2 fails it.
                    info.retries++;
                    // Resetting stamp starts a new 15 s wait for the resent packet.
                    info.stamp = now;
                    resend.add(info);
                } else {
                    it.remove();
                    failed.add(info);
                }
            }
        }
        // IMMgr is called only after the lock is released, so its work never runs while this
        // helper is locked.
        for (SendInfo info : resend) {
            IMLog.log("IMSendHelper.checkTimeOut, resend " + info.msgUuid + ", retries=" + info.retries);
            mIMMgr.resendIm(info.buffer);
        }
        for (SendInfo info : failed) {
            IMLog.error("IMSendHelper.checkTimeOut, send failed " + info.msgUuid);
            // A failed message gets 4 as both message status and file status; isGroup is true only
            // for category 2.
            mIMMgr.updateMessageStatus(info.msgUuid, info.category == 2, 4, 4, "");
        }
    }

    /** 重新登录成功后重发所有未确认的消息 */
    public void checkReLogin() {
        ArrayList<SendInfo> list;
        long now = System.currentTimeMillis();
        synchronized (this) {
            list = new ArrayList<>(mSending.values());
            // Stamps are reset so the resent packets get a fresh timeout; retry counts are kept as
            // they are.
            for (SendInfo info : list) info.stamp = now;
        }
        for (SendInfo info : list) {
            // Entries stay in the map after this resend and leave it only through a reply removal,
            // a timeout failure or release.
            mIMMgr.resendIm(info.buffer);
        }
    }

    public synchronized void release() {
        mSending.clear();
    }
}
