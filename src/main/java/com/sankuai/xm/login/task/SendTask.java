/*
 * Sends a prepared buffer through LoginMgr's login link from the task thread; a null buffer is
 * dropped without sending.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;

/**
 * 通过登录连接发送一个包
 */
public class SendTask extends BaseTask {

    private final LoginMgr mMgr;
    private final byte[] mBuf;

    public SendTask(LoginMgr mgr, byte[] buf) {
        super("SendTask");
        mMgr = mgr;
        mBuf = buf;
    }

    @Override
    protected void executeTask() {
        if (mBuf != null) mMgr.getLoginLink().send(mBuf);
    }
}
