/*
 * Template for history pulls. run builds a request from the shared fields and lets the subclass
 * add its own with fill, then posts to path(). Each returned packet is decoded as group or
 * one-to-one depending on whether a gid was given, and the result goes to the history helper. The
 * helper is called after every outcome, with rescode -1 and an empty list after an early
 * exception. clearOld tells the helper whether to drop older local messages.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 拉取历史消息的公共部分: 单聊(peerUid)或群聊(gid, 只取入群时间 grpJts 之后的消息)
 */
public abstract class PullHistoryMsgBaseTask implements Runnable {

    protected final IMMgr mIMMgr;
    protected final long mUid;
    protected final short mAppid;
    protected final int mOrder;
    protected final int mLimit;
    protected final String mToken;
    protected final long mPeerUid;
    protected final long mGid;
    protected final short mPeerAppid;
    /**
     * Defaults to 0 and is sent as jts. setGrpJts has to be called before run for a group pull to
     * be limited to messages after the join time.
     */
    protected long mGrpJts = 0;

    protected PullHistoryMsgBaseTask(IMMgr imMgr, long uid, short appid, int order, int limit, String token,
                                     long peerUid, long gid, short peerAppid) {
        mIMMgr = imMgr;
        mUid = uid;
        mAppid = appid;
        mOrder = order;
        mLimit = limit;
        mToken = token;
        mPeerUid = peerUid;
        mGid = gid;
        mPeerAppid = peerAppid;
    }

    public void setGrpJts(long grpJts) {
        mGrpJts = grpJts;
    }

    protected boolean isGroup() {
        // A gid of 0 means a one-to-one pull. Any other value makes it a group pull, whatever
        // peerUid holds.
        return mGid != 0;
    }

    protected abstract String path();

    /** 各查询方式自己的参数 */
    protected abstract void fill(JSONObject req) throws Exception;

    /** 结果达到上限时是否按最旧一条清理本地更早的消息 */
    protected abstract boolean clearOld();

    @Override
    public void run() {
        int rescode = -1;
        ArrayList<MsgInfo> list = new ArrayList<>();
        try {
            JSONObject req = new JSONObject();
            req.put("uid", mUid);
            req.put("appid", mAppid);
            req.put("order", mOrder);
            req.put("limit", mLimit);
            req.put("token", mToken);
            // Peer and group fields are always both sent. The mode is decided locally by isGroup.
            req.put("peerUid", mPeerUid);
            req.put("gid", mGid);
            req.put("peerAppid", mPeerAppid);
            req.put("jts", mGrpJts);
            // fill runs after the shared fields are set, so a subclass can add fields or overwrite
            // any shared one.
            fill(req);
            JSONObject res = IMHttp.post(path(), req);
            rescode = res.optInt("rescode", -1);
            // Packets are decoded only for rescode 0. Other codes reach the helper with an empty
            // list.
            if (rescode == 0) {
                for (byte[] p : IMHttp.packets(res, "msgs")) {
                    if (isGroup()) {
                        PIMSendGroupMsg m = new PIMSendGroupMsg();
                        m.unmarshall(p);
                        list.add(IMMsgHelper.grpMsg2MsgInfo(m, mUid));
                    } else {
                        PIMSendMsg m = new PIMSendMsg();
                        m.unmarshall(p);
                        list.add(IMMsgHelper.proto2MsgInfo(m, mUid));
                    }
                }
            }
        } catch (Exception e) {
            // rescode is set before decoding, so a packet that fails midway still reports rescode
            // 0 with the packets decoded so far.
            IMLog.error(getClass().getSimpleName() + ", ex=" + e);
        }
        // Group results are keyed by gid, and one-to-one results by peerUid and peerAppid.
        if (isGroup()) {
            mIMMgr.getHistoryMsgHelper().onQueryHistoryGrpMsgsRes(rescode, mGid, list, clearOld());
        } else {
            mIMMgr.getHistoryMsgHelper().onQueryHistoryMsgsRes(rescode, mPeerUid, mPeerAppid, list, clearOld());
        }
    }
}
