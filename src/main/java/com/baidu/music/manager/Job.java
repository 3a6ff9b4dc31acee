/*
 * Base class for background work: subclasses supply run(), and the runnable from getRunnable calls
 * it on a worker thread. It then posts the job to a main-Looper handler, which calls onPostRun.
 * start registers the job with the pool taken from JobManager, and the job leaves that pool on
 * cancel, on completion or when finalized.
 */
package com.baidu.music.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.music.util.LogUtil;

/**
 * 后台任务<br/>
 * 
 * @descripton 后台任务处理
 * 
 */
public abstract class Job {

	private boolean mCanceled;

	private static int count = 0;
	/**
	 * Default names number jobs in construction order, for example Job-0, then Job-1.
	 */
	private String mName = "Job-" + count++;
	private static final int MSG_FINISHED = 0x01;
	private ThreadPool mThreadPool = JobManager.getInstance();
	private int mMaxTime = 30 * 1000;
	private boolean mFinished;
	protected static final String TAG = "Job";
	// ** 后台任务结束，通知前台线程 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FINISHED:
				Job job = (Job) msg.obj;
				job.onPostRun();
				break;
			}
		};
	};

	protected abstract void run();

	public void cancel() {
		if (mThreadPool != null) {
			mThreadPool.remove(this);
		}
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public void start() {
		if (mThreadPool != null) {
			mThreadPool.put(this);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (mThreadPool != null) {
			mThreadPool.remove(this);
		}
		super.finalize();
	}

	public int getMaxTime() {
		return mMaxTime;
	}

	public void setMaxTime(int maxTime) {
		mMaxTime = maxTime;
	}

	protected void onPostRun() {

	}

	public void onTimeOut() {

	}

	protected Runnable getRunnable() {
		return mRunnable;
	}

	public boolean isFinish() {
		return mFinished;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	/**
	 * 置换线程池
	 * 
	 * @param pool
	 */
	protected final void setThreadPool(ThreadPool pool) {
		mThreadPool = pool;
	}

	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Exceptions are logged and swallowed, so the job is still marked finished and
				// onPostRun still runs.
				Job.this.run();
			} catch (Exception e) {
				LogUtil.e(TAG, "Job Exception " + e.toString());
			}
			mFinished = true;
			mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISHED,
					Job.this));

			LogUtil.d(TAG, mName + " finished, bye!");
			// The job is removed from the pool only after its completion message has been posted.
			if (mThreadPool != null) {
				mThreadPool.remove(Job.this);
			}
		}
	};

}
