/*
 * Named Runnable whose run calls executeTask and logs any Exception with the task name instead of
 * letting it escape; Errors still propagate.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.protobase.ProtoLog;

/**
 * 登录层任务基类
 */
public abstract class BaseTask implements Runnable {

    private final String mName;

    public BaseTask(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    protected abstract void executeTask();

    @Override
    public final void run() {
        try {
            executeTask();
        } catch (Exception e) {
            ProtoLog.error(mName + ".run, ex=" + e);
        }
    }
}
