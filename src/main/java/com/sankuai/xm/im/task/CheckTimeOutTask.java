/*
 * Self-rescheduling task: each run asks the send helper to check for timeouts at the current time,
 * then posts itself on ProtoLPWorker again one second later, until stop() is called.
 */
package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.protobase.ProtoLPWorker;

/**
 * 每秒检查一次发送超时的消息, stop 后不再继续
 */
public class CheckTimeOutTask implements Runnable {

    private static final long INTERVAL = 1000;

    private final IMMgr mIMMgr;
    private volatile boolean mStopped = false;

    public CheckTimeOutTask(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public void stop() {
        mStopped = true;
    }

    @Override
    public void run() {
        if (mStopped) return;
        mIMMgr.getSendHelper().checkTimeOut(System.currentTimeMillis());
        // The flag is checked again after the scan, so a stop() that arrives during the scan still
        // prevents the next post.
        if (!mStopped) ProtoLPWorker.getInstance().post(this, INTERVAL);
    }
}
