/*
 * Pulls history messages from a time stamp by reusing the shared history pull task. This subclass
 * supplies only the "/msg/history/time" endpoint, adds the stamp as the one extra request field,
 * and returns true from clearOld().
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;

import org.json.JSONObject;

/**
 * 从 stamp 起按时间拉取历史消息
 */
public class PullHistoryMsgByTimeTask extends PullHistoryMsgBaseTask {

    private final long mStamp;

    public PullHistoryMsgByTimeTask(IMMgr imMgr, long uid, short appid, long stamp, int order, int limit,
                                    String token, long peerUid, long gid, short peerAppid) {
        super(imMgr, uid, appid, order, limit, token, peerUid, gid, peerAppid);
        mStamp = stamp;
    }

    @Override
    protected String path() {
        return "/msg/history/time";
    }

    @Override
    protected void fill(JSONObject req) throws Exception {
        req.put("stamp", mStamp);
    }

    @Override
    protected boolean clearOld() {
        return true;
    }
}
