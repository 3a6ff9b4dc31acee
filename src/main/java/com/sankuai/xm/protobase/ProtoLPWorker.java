/*
 * Lazily creates one process-wide ProtoWorker at minimum thread priority. getInstance is
 * synchronized, so concurrent first calls still build only one instance.
 */
package com.sankuai.xm.protobase;

/**
 * 低优先级工作线程: 对时, 日志上报等不急的任务
 */
public class ProtoLPWorker extends ProtoWorker {

    private static ProtoLPWorker sInstance;

    private ProtoLPWorker() {
        super("ProtoLPWorker", Thread.MIN_PRIORITY);
    }

    public static synchronized ProtoLPWorker getInstance() {
        if (sInstance == null) sInstance = new ProtoLPWorker();
        return sInstance;
    }
}
