/*
 * Process-wide executor for image jobs, created lazily with double-checked locking and reset by
 * close. Each job is submitted as its wrapped runnable.
 */
package com.baidu.music.manager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Image tasks in multi threading mode.
 */
public class ImageThreadPool extends ThreadPoolExecutor {

	private static volatile ImageThreadPool instance = null;

	public ImageThreadPool(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory);
	}

	private static final int DEFAULT_CORE_POOL_SIZE = 8;
	private static final int DEFAULT_MAX_POOL_SIZE = Integer.MAX_VALUE;
	private static final int KEEP_ALIVE_TIME = 10;

	protected final static String TAG = "ImageThreadPool";

	public static ImageThreadPool getInstance() {
		if (instance != null) {
			return instance;
		}

		synchronized (ImageThreadPool.class) {
			if (instance == null) {
				// With an unbounded LinkedBlockingQueue the executor never grows past the core
				// size, so at most eight threads run and extra jobs wait in the queue.
				instance = new ImageThreadPool(DEFAULT_CORE_POOL_SIZE,
						DEFAULT_MAX_POOL_SIZE, KEEP_ALIVE_TIME,
						TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
						new ThreadFactory() {
							public Thread newThread(Runnable r) {
								Thread thread = new Thread(r);
								thread.setPriority(Thread.NORM_PRIORITY);
								return thread;
							}
						});
			}
		}
		return instance;
	}

	public static void submits(Job job) {
		// Submits only getRunnable(); that runnable catches exceptions from run() and posts
		// completion to Job's main-thread handler.
		getInstance().submit(job.getRunnable());
	}

	/**
	 * purge drops cancelled queued tasks, shutdown lets queued work finish, and clearing the field
	 * makes the next getInstance build a new pool.
	 */
	public static void close() {
		getInstance().purge();
		getInstance().shutdown();
		instance = null;
	}
}
