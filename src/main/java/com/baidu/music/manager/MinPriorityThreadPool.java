/*
 * Keeps one lazily created pool built with Thread.MIN_PRIORITY; the static submit queues a Job on
 * it and creates the pool on first use.
 */
package com.baidu.music.manager;

/**
 * Background clean-up work at the lowest thread priority.
 */
public class MinPriorityThreadPool extends ThreadPool {

    private static MinPriorityThreadPool instance;

    private MinPriorityThreadPool() {
        super(1, 2, 10, Thread.MIN_PRIORITY);
    }

    public static synchronized MinPriorityThreadPool getInstance() {
        if (instance == null) {
            instance = new MinPriorityThreadPool();
        }
        return instance;
    }

    public static void submit(Job job) {
        getInstance().put(job);
    }
}
