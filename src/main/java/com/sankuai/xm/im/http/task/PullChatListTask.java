/*
 * Fetches the session list from /chatlist and turns each returned packet into a MsgInfo. It picks
 * the group or one-to-one decoder by peeking at the packet URI. The list reaches
 * IMMgr.onPullChatList only when rescode is 0 and no exception occurs. Otherwise the task logs and
 * returns without any callback.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.im.util.IMProtoUriSet;
import com.sankuai.xm.proto.im.PIMSendGroupMsg;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.protobase.ProtoPacket;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 拉取会话列表: 每个会话的最后一条消息(单聊或群聊包)
 */
public class PullChatListTask implements Runnable {

    private final IMMgr mIMMgr;
    private final long mUid;
    private final short mAppid;
    private final long mStamp;
    private final int mOrder;
    private final int mOffset;
    private final int mLimit;
    private final String mToken;

    public PullChatListTask(IMMgr imMgr, long uid, short appid, long stamp, int order, int offset, int limit,
                            String token) {
        mIMMgr = imMgr;
        mUid = uid;
        mAppid = appid;
        mStamp = stamp;
        mOrder = order;
        mOffset = offset;
        mLimit = limit;
        mToken = token;
    }

    @Override
    public void run() {
        ArrayList<MsgInfo> list = new ArrayList<>();
        try {
            JSONObject req = new JSONObject();
            req.put("uid", mUid);
            req.put("appid", mAppid);
            req.put("stamp", mStamp);
            req.put("order", mOrder);
            req.put("offset", mOffset);
            req.put("limit", mLimit);
            req.put("token", mToken);
            JSONObject res = IMHttp.post("/chatlist", req);
            // A non-zero or missing rescode stops here, so onPullChatList is not called. The
            // history tasks, by contrast, report every result.
            if (res.optInt("rescode", -1) != 0) {
                IMLog.error("PullChatListTask, rescode=" + res.optInt("rescode", -1));
                return;
            }
            for (byte[] p : IMHttp.packets(res, "msgs")) {
                // The URI is peeked before decoding. Any packet not marked URI_IM_SEND_GROUP_MSG
                // is decoded as a one-to-one PIMSendMsg.
                if (ProtoPacket.peekUri(p) == IMProtoUriSet.URI_IM_SEND_GROUP_MSG) {
                    PIMSendGroupMsg m = new PIMSendGroupMsg();
                    m.unmarshall(p);
                    list.add(IMMsgHelper.grpMsg2MsgInfo(m, mUid));
                } else {
                    PIMSendMsg m = new PIMSendMsg();
                    m.unmarshall(p);
                    list.add(IMMsgHelper.proto2MsgInfo(m, mUid));
                }
            }
        } catch (Exception e) {
            // One bad packet aborts the whole pull, and messages already converted are dropped
            // rather than delivered.
            IMLog.error("PullChatListTask, ex=" + e);
            return;
        }
        mIMMgr.onPullChatList(list);
    }
}
