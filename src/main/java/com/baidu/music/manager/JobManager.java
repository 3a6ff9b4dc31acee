/*
 * Holds one lazily created JobManager pool for the whole process; the static submit queues a Job
 * on it and creates the pool on the first call.
 */
package com.baidu.music.manager;

/**
 * General SDK jobs (lyrics and the like).
 */
public class JobManager extends ThreadPool {

    private static JobManager instance;

    private JobManager() {
        super(3, 6, 10, Thread.NORM_PRIORITY);
    }

    public static synchronized JobManager getInstance() {
        if (instance == null) {
            instance = new JobManager();
        }
        return instance;
    }

    public static void submit(Job job) {
        getInstance().put(job);
    }
}
