package com.baidu.music.manager;

/**
 * Database work of the download queue, one job at a time so writes keep their order.
 */
public class DatabaseThreadPool extends ThreadPool {

    private static DatabaseThreadPool instance;

    private DatabaseThreadPool() {
        super(1, 1, 10, Thread.NORM_PRIORITY);
    }

    public static synchronized DatabaseThreadPool getInstance() {
        if (instance == null) {
            instance = new DatabaseThreadPool();
        }
        return instance;
    }

    public static void submit(Job job) {
        getInstance().put(job);
    }
}
