/*
 * Holds one lazily created, process-wide thread pool that runs the SDK's data requests. It has
 * three core threads and a maximum of four. Because its work queue is an unbounded
 * LinkedBlockingQueue, a ThreadPoolExecutor never starts threads beyond the core size and queues
 * extra jobs instead. The static submit unwraps a Job into its Runnable. close shuts the pool down
 * and clears the singleton, so the next call to getInstance or submit builds a fresh pool.
 */
package com.baidu.music.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 数据请求线程管理。
 */
public class DataRequestThreadPool extends ThreadPoolExecutor {

    private static final int DEFAULT_CORE_POOL_SIZE = 3;
    private static final int DEFAULT_MAX_POOL_SIZE = DEFAULT_CORE_POOL_SIZE + 1;
    protected static final String TAG = "DataRequestThreadPool";
    private static volatile DataRequestThreadPool instance = null;

    /**
     * @param corePoolSize 线程池保持的基本线程数
     * @param maximumPoolSize 线程池允许的最大线程数
     * @param keepAliveTime 当线程数超过corePool时，多余的线程会等待新任务的时间，最多等待keepAliverTime时长后结束
     * @param unit 参数keepAliverTime的时间单位
     * @param workQueue 放置任务的队列
     * @param threadFactory 用于设置创建线程的工厂
     */
    public DataRequestThreadPool(int corePoolSize, int maximumPoolSize,
            long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory);
    }

    public static DataRequestThreadPool getInstance() {
        if (instance != null) {
            return instance;
        }
        // Double-checked locking on the volatile field means concurrent first callers create only
        // one pool.
        synchronized (DataRequestThreadPool.class) {
            if (instance == null) {
                instance = new DataRequestThreadPool(DEFAULT_CORE_POOL_SIZE,
                        DEFAULT_MAX_POOL_SIZE, 0, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

                            @Override
                            public Thread newThread(Runnable r) {
                                Thread thread = new Thread(r);
                                // Worker threads run at priority 8, which is NORM_PRIORITY 5 plus
                                // 3.
                                thread.setPriority(Thread.NORM_PRIORITY + 3);
                                return thread;
                            }
                        });
            }
            return instance;
        }
    }

    public static void submit(Job job) {
        // Job is not handed to the executor itself; only its getRunnable result is submitted.
        getInstance().submit(job.getRunnable());
    }

    public static void close() {
        // purge drops cancelled tasks from the queue. shutdown then refuses new tasks but still
        // lets already queued tasks finish.
        getInstance().purge();
        getInstance().shutdown();
        // After the field is cleared, later submits go to a newly created pool rather than the
        // shut-down one.
        instance = null;
    }

}
