/*
 * Sends a group-info update with only the fields the mask selects, then reports the rescode and
 * all requested values to GInfoHelper. The appid and token are read from IMMgr when the task runs,
 * not when it is built.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.util.IMLog;

import org.json.JSONObject;

/**
 * 修改群信息; mask 的位: 1 群名, 2 简介, 4 头像
 */
public class GrpInfoSetTask implements Runnable {

    private final GInfoHelper mHelper;
    private final IMMgr mIMMgr;
    private final long mUid;
    private final long mGid;
    private final String mName;
    private final String mInfo;
    private final String mHeadUrl;
    private final int mMask;

    public GrpInfoSetTask(GInfoHelper helper, IMMgr imMgr, long uid, long gid, String name, String info,
                          String headUrl, int mask) {
        mHelper = helper;
        mIMMgr = imMgr;
        mUid = uid;
        mGid = gid;
        mName = name;
        mInfo = info;
        mHeadUrl = headUrl;
        mMask = mask;
    }

    @Override
    public void run() {
        int rescode = -1;
        try {
            JSONObject req = new JSONObject();
            req.put("uid", mUid);
            req.put("appid", mIMMgr.getAppid());
            req.put("token", mIMMgr.getCookie());
            req.put("gid", mGid);
            req.put("mask", mMask);
            // Example: mask 5 (1|4) sends name and headurl but not info, and mask 0 sends none of
            // the three.
            if ((mMask & 1) != 0) req.put("name", mName);
            if ((mMask & 2) != 0) req.put("info", mInfo);
            if ((mMask & 4) != 0) req.put("headurl", mHeadUrl);
            rescode = IMHttp.post("/group/info/set", req).optInt("rescode", -1);
        } catch (Exception e) {
            IMLog.error("GrpInfoSetTask, ex=" + e);
        }
        // Runs whether or not the request succeeded, with rescode -1 after an exception. The
        // helper gets all three values and the mask, including fields the mask left out.
        mHelper.onUpdateGInfoRes(rescode, mGid, mName, mInfo, mHeadUrl, mMask);
    }
}
