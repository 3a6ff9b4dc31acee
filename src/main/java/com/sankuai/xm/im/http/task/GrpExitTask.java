/*
 * Reuses GrpDestroyTask's request fields and error handling, changing only the endpoint and
 * reporting to GInfoHelper.onGrpExitRes.
 */
package com.sankuai.xm.im.http.task;

import com.sankuai.xm.im.helper.GInfoHelper;

/**
 * 退出群
 */
public class GrpExitTask extends GrpDestroyTask {

    public GrpExitTask(GInfoHelper helper, long uid, short appid, String token, long gid) {
        super(helper, uid, appid, token, gid);
    }

    @Override
    protected String path() {
        return "/group/exit";
    }

    @Override
    protected void onRes(int rescode) {
        mHelper.onGrpExitRes(rescode, mGid);
    }
}
