/*
 * Runs a group-destroy request through IMHttp and reports the resulting rescode to GInfoHelper.
 * Subclasses reuse the request fields and error handling by overriding path and onRes.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.helper.GInfoHelper;
import com.sankuai.xm.im.http.IMHttp;
import com.sankuai.xm.im.util.IMLog;

import org.json.JSONObject;

/**
 * 解散群
 */
public class GrpDestroyTask implements Runnable {

    protected final GInfoHelper mHelper;
    protected final long mUid;
    protected final short mAppid;
    protected final String mToken;
    protected final long mGid;

    public GrpDestroyTask(GInfoHelper helper, long uid, short appid, String token, long gid) {
        mHelper = helper;
        mUid = uid;
        mAppid = appid;
        mToken = token;
        mGid = gid;
    }

    protected String path() {
        return "/group/destroy";
    }

    protected void onRes(int rescode) {
        mHelper.onGrpDestroyRes(rescode, mGid);
    }

    @Override
    public void run() {
        // Stays -1 when the request throws or the reply has no rescode.
        int rescode = -1;
        try {
            JSONObject req = new JSONObject();
            req.put("uid", mUid);
            req.put("appid", mAppid);
            req.put("token", mToken);
            req.put("gid", mGid);
            // Reading the code with a default means a reply without rescode counts as -1, not as
            // success.
            rescode = IMHttp.post(path(), req).optInt("rescode", -1);
        } catch (Exception e) {
            IMLog.error(getClass().getSimpleName() + ", ex=" + e);
        }
        // Called after the try block, so the helper hears back even after a network or JSON
        // failure.
        onRes(rescode);
    }
}
