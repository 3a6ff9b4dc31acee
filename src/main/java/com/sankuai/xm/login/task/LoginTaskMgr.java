/*
 * Runs login-layer work on one daemon thread through a scheduled executor, so tasks run one at a
 * time in due-time order. Each scheduled task is tracked by its Runnable in one of two maps: post
 * uses mPending, addQueueTask uses mQueue. The wrapper removes the entry before running the task
 * and logs any Throwable so the thread survives. cancel looks the Runnable up in both maps, while
 * clearQueueTasks cancels only what is in mQueue.
 */
package com.sankuai.xm.login.task;

import com.sankuai.xm.protobase.ProtoLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 登录层任务线程: 所有登录/连接任务在一个线程上按序执行.
 * addQueueTask 加入的任务可被 clearQueueTasks 整体取消.
 */
public enum LoginTaskMgr {
    INSTANCE;

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "LoginTaskMgr");
        t.setDaemon(true);
        return t;
    });
    /**
     * Keyed by the Runnable itself, so posting the same instance twice keeps only the newer future
     * and cancel can no longer reach the older one.
     */
    private final Map<Runnable, ScheduledFuture<?>> mPending = new ConcurrentHashMap<>();
    private final Map<Runnable, ScheduledFuture<?>> mQueue = new ConcurrentHashMap<>();

    public void post(Runnable task) {
        post(task, 0);
    }

    public void post(Runnable task, long delay) {
        schedule(task, delay, mPending);
    }

    public void addQueueTask(Runnable task) {
        schedule(task, 0, mQueue);
    }

    public void cancel(Runnable task) {
        if (task == null) return;
        ScheduledFuture<?> f = mPending.remove(task);
        // cancel(false) stops a task that hasn't started but lets a running one finish.
        if (f != null) f.cancel(false);
        f = mQueue.remove(task);
        if (f != null) f.cancel(false);
    }

    public void clearQueueTasks() {
        for (Runnable r : mQueue.keySet()) {
            ScheduledFuture<?> f = mQueue.remove(r);
            if (f != null) f.cancel(false);
        }
    }

    private void schedule(final Runnable task, long delay, final Map<Runnable, ScheduledFuture<?>> map) {
        if (task == null) return;
        // Holding the map lock across schedule and put keeps a zero-delay task from running its
        // remove before the put, which would leave a stale entry behind.
        synchronized (map) {
        ScheduledFuture<?> f = mExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (map) {
                    map.remove(task);
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    ProtoLog.error("LoginTaskMgr, task error: " + e);
                }
            }
        }, Math.max(0, delay), TimeUnit.MILLISECONDS);
        map.put(task, f);
        }
    }
}
