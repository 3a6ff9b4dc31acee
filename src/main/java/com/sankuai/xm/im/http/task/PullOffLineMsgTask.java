/*
 * Pulls one page of one-to-one offline messages over HTTP and, while the server reports more,
 * queues the next page on the async executor. run() posts request() to path(), decodes each packet
 * of the "msgs" array with toMsgInfo(), and hands the batch to the offline message helper through
 * deliver(). It then posts next(), a new task whose offset has moved forward by limit. The hooks
 * are protected so the group variant can change the path, decoding and delivery but keep this
 * paging loop.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.proto.im.PIMSendMsg;
import com.sankuai.xm.protobase.utils.AsyncExecutor;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 分页拉取单聊离线消息, 直到服务器说没有更多
 */
public class PullOffLineMsgTask implements Runnable {

    protected final IMMgr mIMMgr;
    protected final long mUid;
    protected final short mAppid;
    protected final int mDeviceType;
    protected final int mOrder;
    protected final int mOffset;
    protected final int mLimit;
    protected final String mToken;

    public PullOffLineMsgTask(IMMgr imMgr, long uid, short appid, int deviceType, int order, int offset,
                              int limit, String token) {
        mIMMgr = imMgr;
        mUid = uid;
        mAppid = appid;
        mDeviceType = deviceType;
        mOrder = order;
        mOffset = offset;
        mLimit = limit;
        mToken = token;
    }

    protected String path() {
        return "/msg/offline";
    }

    protected JSONObject request() throws Exception {
        JSONObject req = new JSONObject();
        req.put("uid", mUid);
        req.put("appid", mAppid);
        req.put("deviceType", mDeviceType);
        req.put("order", mOrder);
        req.put("offset", mOffset);
        req.put("limit", mLimit);
        req.put("token", mToken);
        return req;
    }

    protected MsgInfo toMsgInfo(byte[] packet) {
        PIMSendMsg msg = new PIMSendMsg();
        msg.unmarshall(packet);
        return IMMsgHelper.proto2MsgInfo(msg, mUid);
    }

    protected void deliver(ArrayList<MsgInfo> msgs, boolean finished) {
        mIMMgr.getOfflineMsgHelper().onOffLineMsgs(msgs, finished);
    }

    protected Runnable next() {
        // Each page starts where the last one ended. With offset 0 and limit 50, the pages ask for
        // offsets 0, 50, 100 and so on; every other field is carried over unchanged.
        return new PullOffLineMsgTask(mIMMgr, mUid, mAppid, mDeviceType, mOrder, mOffset + mLimit, mLimit, mToken);
    }

    @Override
    public void run() {
        ArrayList<MsgInfo> msgs = new ArrayList<>();
        boolean more = false;
        try {
            JSONObject res = IMHttp.post(path(), request());
            // A reply without rescode reads as -1, so it counts as a failure and is logged.
            if (res.optInt("rescode", -1) == 0) {
                for (byte[] p : IMHttp.packets(res, "msgs")) msgs.add(toMsgInfo(p));
                // Paging goes on only when the server sets next and this page had messages, so an
                // empty page ends the loop even if next is true.
                more = res.optBoolean("next", false) && !msgs.isEmpty();
            } else {
                IMLog.error(getClass().getSimpleName() + ", rescode=" + res.optInt("rescode", -1));
            }
        } catch (Exception e) {
            IMLog.error(getClass().getSimpleName() + ", ex=" + e);
        }
        // Delivery happens on every path, errors included, so the helper always gets a last call
        // with finished true when paging stops. That batch may be empty, or partial if decoding
        // threw midway.
        deliver(msgs, !more);
        // The next page is posted only after this batch's deliver() call has returned, so the
        // helper is called in page order.
        if (more) AsyncExecutor.getInstance().post(next());
    }
}
