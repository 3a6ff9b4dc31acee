/*
 * Runs posted Runnables one at a time, in order, on a dedicated HandlerThread named "UInfoWorker"
 * that starts in the constructor. post and the delayed post catch and log exceptions from the
 * Handler, cannel removes one pending runnable, and reset and release clear every pending task.
 * release does not quit the looper, so the thread keeps accepting and running posts afterwards.
 */
package com.raltalix.qsapp.chat.uinfo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class UInfoWorker {
    private HandlerThread mThread = null;
    private Looper mLooper = null;
    private Handler mHandler = null;

    public UInfoWorker() {
        mThread = new HandlerThread("UInfoWorker");
        mThread.start();
        // getLooper blocks until the started thread has prepared its looper, which is why the
        // Handler can be built right after start.
        mLooper = mThread.getLooper();
        mHandler = new Handler(mLooper);
    }

    public void post(Runnable run) {
        try {
            mHandler.post(run);
        } catch (Exception e) {
            UInfoLog.error("UInfoWorker.post, e=" + e.getMessage());
        }
    }

    public void post(Runnable run, int delayMS) {
        try {
            // The delay is in milliseconds; the runnable still runs on the worker thread.
            mHandler.postDelayed(run, delayMS);
        } catch (Exception e) {
            UInfoLog.error("UInfoWorker.post, e=" + e.getMessage());
        }
    }

    public void cannel(Runnable run) {
        mHandler.removeCallbacks(run);
    }

    public void reset() {
        // A null token matches every pending callback and message.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        UInfoLog.log("UInfoWorker.dispose.");
        if (mLooper == null || mThread == null || mHandler == null) {
            return;
        }

        try {
            mHandler.removeCallbacksAndMessages(null);
            UInfoLog.log("UInfoWorker.dispose, done.");
        } catch (Exception e) {
            UInfoLog.error("UInfoWorker.dispose, e=" + e.getMessage());
        }
    }

}
