/*
 * Runs on the login task thread once the connection is ready and starts login through LoginMgr's
 * login link; the uid is only used for logging.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;
import com.sankuai.xm.protobase.ProtoLog;

/**
 * 连接(秘钥交换)完成后发起登录
 */
public class LoginTask extends BaseTask {

    private final LoginMgr mMgr;
    private final long mUid;

    public LoginTask(LoginMgr mgr, long uid) {
        super("LoginTask");
        mMgr = mgr;
        mUid = uid;
    }

    @Override
    protected void executeTask() {
        ProtoLog.log("LoginTask.run, uid=" + mUid);
        mMgr.getLoginLink().startLogin();
    }
}
