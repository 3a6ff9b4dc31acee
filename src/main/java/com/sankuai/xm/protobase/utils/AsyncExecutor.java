/*
 * Runs background work on one process-wide scheduled thread pool of low-priority threads sized
 * from the CPU count. Callers get the single instance from getInstance, then submit work right
 * away with post or after a delay with postDelay, and each call logs the task's class name.
 * Shutting the pool down affects every caller, since the instance and its pool are created only
 * once.
 */
package com.sankuai.xm.protobase.utils;

import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 异步回调执行器
 * 合理控制线程数目
 * 
 */
public class AsyncExecutor {
    private static AsyncExecutor sAsyncExecutor = new AsyncExecutor();

    public static AsyncExecutor getInstance() {
        return sAsyncExecutor;
    }

    private ScheduledExecutorService mScheduledExecutorService;

    private AsyncExecutor() {
        int coreNum = Runtime.getRuntime().availableProcessors();
        /* 控制线程数目 */
        int coreSize = (coreNum * 3 / 2);
        // The pool size is 1.5 times the core count, capped at 4: 2 cores give 3 threads, and 8
        // cores give 12, which is capped to 4.
        mScheduledExecutorService = Executors.newScheduledThreadPool(coreSize > 4 ? 4 : coreSize,
                new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setPriority(Thread.MIN_PRIORITY);
                        return thread;
                    }
                });
    }

    public void post(Runnable r) {
        Log.d("Simon","AsyncExecutor post: "+(r == null ? "" : r.getClass().getSimpleName()));
        mScheduledExecutorService.execute(r);
    }

    public void postDelay(Runnable r, long timeInMilis) {
        Log.d("Simon","AsyncExecutor postDelay: "+(r == null ? "" : r.getClass().getSimpleName()));
        mScheduledExecutorService.schedule(r, timeInMilis, TimeUnit.MILLISECONDS);
    }

    public void shutDown() {
        mScheduledExecutorService.shutdown();
    }

    public void shutDownNow() {
        mScheduledExecutorService.shutdownNow();
    }

    public boolean isShutdown() {
        return mScheduledExecutorService.isShutdown();
    }

    public boolean isTerminated() {
        return mScheduledExecutorService.isTerminated();
    }
}
