package com.raltalix.qsapp.tasksystem.engine;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The engine's background thread: runs queued tasks one at a time and fires timers.
 */
public class TaskWorker {
    private final Handler mHandler;
    private int mPending;

    public TaskWorker(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    /** Queues the task; busy until it has run. */
    public synchronized void run(final Runnable task) {
        mPending++;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (TaskWorker.this) {
                        mPending--;
                    }
                }
            }
        });
    }

    public synchronized boolean isBusy() {
        return mPending > 0;
    }

    public void postDelayed(Runnable runnable, long delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }

    public void remove(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }
}
