/*
 * Pulls history messages starting from a given message id by reusing the shared history pull task.
 * This subclass supplies only the "/msg/history/id" endpoint, adds msgId as the one extra request
 * field, and returns true from clearOld().
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;

import org.json.JSONObject;

/**
 * 从消息 msgId 起拉取历史消息
 */
public class PullHistoryMsgsByMsgIdTask extends PullHistoryMsgBaseTask {

    private final long mMsgId;

    public PullHistoryMsgsByMsgIdTask(IMMgr imMgr, long uid, short appid, long msgId, int order, int limit,
                                      String token, long peerUid, long gid, short peerAppid) {
        super(imMgr, uid, appid, order, limit, token, peerUid, gid, peerAppid);
        mMsgId = msgId;
    }

    @Override
    protected String path() {
        return "/msg/history/id";
    }

    @Override
    protected void fill(JSONObject req) throws Exception {
        req.put("msgId", mMsgId);
    }

    @Override
    protected boolean clearOld() {
        return true;
    }
}
