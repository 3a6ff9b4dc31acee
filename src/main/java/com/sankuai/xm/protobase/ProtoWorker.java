/*
 * Runs posted Runnables one at a time, in due-time order, on the single daemon thread of a
 * one-thread scheduled executor, optionally after a delay in milliseconds. Each pending task's
 * future is kept under its Runnable so cannel can drop it before it starts, and a task removes its
 * own entry as it begins.
 */
package com.sankuai.xm.protobase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 协议层工作线程, 任务按投递顺序在一个线程上执行
 */
public class ProtoWorker {

    private static ProtoWorker sInstance;

    private final ScheduledExecutorService mExecutor;
    /**
     * Keyed by the Runnable itself, so a second post of the same Runnable replaces the first one's
     * entry.
     */
    private final Map<Runnable, ScheduledFuture<?>> mPending = new ConcurrentHashMap<>();

    protected ProtoWorker(final String name, final int priority) {
        mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            t.setPriority(priority);
            return t;
        });
    }

    public static synchronized ProtoWorker getInstance() {
        if (sInstance == null) sInstance = new ProtoWorker("ProtoWorker", Thread.NORM_PRIORITY);
        return sInstance;
    }

    public void post(Runnable r) {
        post(r, 0);
    }

    public void post(final Runnable r, long delay) {
        if (r == null) return;
        final AtomicBoolean started = new AtomicBoolean(false);
        ScheduledFuture<?> f = mExecutor.schedule(() -> {
            started.set(true);
            mPending.remove(r);
            try {
                r.run();
            } catch (Throwable e) {
                ProtoLog.error(Thread.currentThread().getName() + " task error: " + e);
            }
        }, Math.max(0, delay), TimeUnit.MILLISECONDS);
        mPending.put(r, f);
        // The task may already have started, and removed its entry, before the put; remove(r, f)
        // then drops only this stale future and never a newer one.
        if (started.get()) mPending.remove(r, f);
    }

    /** 取消尚未执行的任务 */
    public void cannel(Runnable r) {
        if (r == null) return;
        ScheduledFuture<?> f = mPending.remove(r);
        if (f != null) f.cancel(false);
    }
}
