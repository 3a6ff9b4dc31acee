/*
 * Asks the server to revoke an already sent message with one HTTP post. Only when rescode is 0
 * does it tell IMMgr through notifyRequestRevokeMsgRes; any other code or an exception is only
 * logged.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.util.IMLog;

import org.json.JSONObject;

/**
 * 请求服务器撤回一条已发送的消息, 成功后通知上层
 */
public class ReVokeMsgTask implements Runnable {

    private final IMMgr mIMMgr;
    private final long mUid;
    private final long mToUid;
    private final int mAppid;
    private final String mToken;
    private final long mMsgId;
    private final int mCts;
    /**
     * Sent in the request as "group" and passed unchanged to the success notification, so both
     * sides see the same chat kind.
     */
    private final boolean mIsGroup;

    public ReVokeMsgTask(IMMgr imMgr, long uid, long toUid, int appid, String token, long msgId, int cts,
                         boolean isGroup) {
        mIMMgr = imMgr;
        mUid = uid;
        mToUid = toUid;
        mAppid = appid;
        mToken = token;
        mMsgId = msgId;
        mCts = cts;
        mIsGroup = isGroup;
    }

    @Override
    public void run() {
        try {
            JSONObject req = new JSONObject();
            req.put("uid", mUid);
            req.put("toUid", mToUid);
            req.put("appid", mAppid);
            req.put("token", mToken);
            req.put("msgId", mMsgId);
            req.put("cts", mCts);
            req.put("group", mIsGroup);
            JSONObject res = IMHttp.post("/msg/revoke", req);
            // A reply without rescode reads as -1 and is treated as a failure.
            int rescode = res.optInt("rescode", -1);
            if (rescode == 0) {
                mIMMgr.notifyRequestRevokeMsgRes(mMsgId, mCts, mIsGroup, mUid);
            } else {
                IMLog.error("ReVokeMsgTask, rescode=" + rescode);
            }
        } catch (Exception e) {
            // No callback reaches IMMgr on this path, so a revoke that throws leaves the caller
            // without a result.
            IMLog.error("ReVokeMsgTask, ex=" + e);
        }
    }
}
