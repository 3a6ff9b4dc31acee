/*
 * Carries one received packet, its uri and a timestamp onto the login task thread and hands them
 * to LoginMgr.onProto there; the byte array is held, not copied.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.login.LoginMgr;

/**
 * 把收到的协议交给 LoginMgr 分发
 */
public class ProtoTask extends BaseTask {

    private final LoginMgr mMgr;
    private final long mStamp;
    private final int mUri;
    private final byte[] mData;

    public ProtoTask(LoginMgr mgr, long stamp, int uri, byte[] data) {
        super("ProtoTask");
        mMgr = mgr;
        mStamp = stamp;
        mUri = uri;
        mData = data;
    }

    @Override
    protected void executeTask() {
        mMgr.onProto(mStamp, mUri, mData);
    }
}
