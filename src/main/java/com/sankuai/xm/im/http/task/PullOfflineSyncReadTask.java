/*
 * Fetches, in one unpaged HTTP request, the read-state sync records after a stamp, decodes at most
 * one record, and reports the result to the offline message helper.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.proto.im.PIMSyncRead;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 拉取 stamp 之后其他端的已读同步
 */
public class PullOfflineSyncReadTask implements Runnable {

    private final IMMgr mIMMgr;
    private final long mUid;
    private final short mAppid;
    private final int mDeviceType;
    private final String mToken;
    private final long mStamp;

    public PullOfflineSyncReadTask(IMMgr imMgr, long uid, short appid, int deviceType, String token, long stamp) {
        mIMMgr = imMgr;
        mUid = uid;
        mAppid = appid;
        mDeviceType = deviceType;
        mToken = token;
        mStamp = stamp;
    }

    @Override
    public void run() {
        // rescode stays -1 when the post or parsing throws, so the helper sees a failure code
        // rather than no call at all.
        int rescode = -1;
        PIMSyncRead sr = null;
        try {
            JSONObject req = new JSONObject();
            req.put("uid", mUid);
            req.put("appid", mAppid);
            req.put("deviceType", mDeviceType);
            req.put("token", mToken);
            req.put("stamp", mStamp);
            JSONObject res = IMHttp.post("/msg/syncread", req);
            rescode = res.optInt("rescode", -1);
            ArrayList<byte[]> p = IMHttp.packets(res, "syncread");
            // Only the first packet of "syncread" is decoded. An empty array leaves sr null even
            // when rescode is 0.
            if (rescode == 0 && !p.isEmpty()) {
                sr = new PIMSyncRead();
                sr.unmarshall(p.get(0));
            }
        } catch (Exception e) {
            IMLog.error("PullOfflineSyncReadTask, ex=" + e);
        }
        // The helper is called once in every case, with finished always true, since there is no
        // further page to wait for.
        mIMMgr.getOfflineMsgHelper().onOffLineSyncRead(rescode, sr, true);
    }
}
