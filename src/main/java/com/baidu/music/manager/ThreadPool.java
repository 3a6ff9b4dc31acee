/*
 * Wraps a ThreadPoolExecutor so Job objects can be submitted, cancelled singly, or cancelled all
 * together. Each submitted Job is mapped to its Future in a weak map and given a reference to its
 * pool, so remove and purge can reach the Future to interrupt it. Jobs with a positive max time
 * also get a delayed message on a main-thread handler shared by every pool, which fires the job's
 * timeout and then cancels it.
 */
package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.music.util.LogUtil;

import java.util.ConcurrentModificationException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPool {
	protected static final String TAG = "ThreadPool";
	
    /**
     * Weak keys let an entry disappear once nothing else references its Job; access goes through
     * the synchronized methods.
     */
    private WeakHashMap<Job, Future<?>> mThreads;
    private ThreadPoolExecutor mPool;
    private LinkedBlockingQueue<Runnable> mBlockQueue = new LinkedBlockingQueue<Runnable>();
    
	private static final int MSG_TIMEOUT = 1;
	/**
	 * Static and bound to the main looper, so timeout handling for every pool instance runs on the
	 * UI thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMEOUT:
				Job job = (Job)msg.obj;
				if (job != null) {
					if (!job.isFinish()) {
						LogUtil.d(TAG, job.getName() + " time out!");
						job.onTimeOut();
					}
					// Cancel runs even when the job already finished; only onTimeOut is skipped in
					// that case.
					job.cancel();
				}
				break;

			default:
				break;
			}
		}
    	
    };
	
	private ThreadPool() {
		mThreads = new WeakHashMap<Job, Future<?>>();
	}
    
    /**
     * keepAliveTime is in seconds; because the queue is unbounded, the executor never starts more
     * than coreThreadCount threads, so maxThreadCount has no effect.
     */
    public ThreadPool(int coreThreadCount, int maxThreadCount, long keepAliveTime, final int threadPriority) {
    	this();
    	mPool = new ThreadPoolExecutor(coreThreadCount, maxThreadCount,
                keepAliveTime, TimeUnit.SECONDS, mBlockQueue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(threadPriority);
                return t;
            }});
	}
    
    /**
     * 线程池中加入一个线程
     * @param job 小任务
     */
    synchronized void put(Job job) {
    	if (job != null) {
    		LogUtil.d(TAG, "Put " + job.getName() + " into thread pool!");
    		if (job.getMaxTime() > 0) {
	            // The timeout is posted before submission, so the countdown includes time spent
	            // waiting in the queue.
	            Message msg = mHandler.obtainMessage(MSG_TIMEOUT, job);
	            mHandler.sendMessageDelayed(msg, job.getMaxTime());
    		}
    		Future<?> future = mPool.submit(job.getRunnable());
    		job.setThreadPool(this);
    		mThreads.put(job, future);
    	}
    }
    
    /**
     * 从线程池中去掉一个线程
     * @param job
     */
    synchronized void remove(Job job) {
    	if (job != null) {
    		Future<?> future = mThreads.remove(job);
    		if (future != null) {
    			// Passing true interrupts the worker thread if the job is already running.
    			future.cancel(true);
    		}
    		mPool.remove(job.getRunnable());
    		job.setThreadPool(null);
    	}
    }
    
    /**
     * 清空等待队列并取消线程池中所有的任务
     */
    synchronized void purge() {
		mPool.purge();
		mBlockQueue.clear();
        if (!mThreads.isEmpty()) {
            Set<Job> set = mThreads.keySet();
        	try {
	        	// Iterates over an array copy of the keys so the loop does not walk the live key
	        	// set.
	        	for (Job job : set.toArray(new Job[0])) {
	        		Future<?> future = mThreads.get(job);
	        		LogUtil.d(TAG, "Purge thread pool, " + job.getName() + " removed!");
	        		if (future != null) {
	        			future.cancel(true);
	        		}
	        	}
	        	mThreads.clear();
        	} catch(ConcurrentModificationException e) {
        		e.printStackTrace();
        	}
        }
    	
    }
    
    /**
     * 清除掉此线程池中的所有线程
     */
    public void shutdown() {
    	purge();
    	// Once shut down the executor accepts no new tasks, so a later put is rejected with
    	// RejectedExecutionException.
    	mPool.shutdown();
	}
}
