/*
 * History pull that sends the locally known msgIds to /msg/history/mids and never asks the helper
 * to clear older messages.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 丢失检查: 把本地已有的 msgId 发给服务器, 取回本地缺少的消息
 */
public class PullHistoryMsgByMidsTask extends PullHistoryMsgBaseTask {

    private final ArrayList<Long> mMids;

    public PullHistoryMsgByMidsTask(IMMgr imMgr, long uid, short appid, ArrayList<Long> mids, int order, int limit,
                                    String token, long peerUid, long gid, short peerAppid) {
        super(imMgr, uid, appid, order, limit, token, peerUid, gid, peerAppid);
        mMids = mids;
    }

    @Override
    protected String path() {
        return "/msg/history/mids";
    }

    @Override
    protected void fill(JSONObject req) throws Exception {
        JSONArray arr = new JSONArray();
        // A null list is sent as an empty mids array rather than left out.
        if (mMids != null) for (Long id : mMids) arr.put(id.longValue());
        req.put("mids", arr);
    }

    @Override
    protected boolean clearOld() {
        return false;
    }
}
