/*
 * Times a video recording and tells a listener when to start, stop or cancel it. onStartRecord,
 * onStopRecord and onCancelRecord drive a four-state machine, while a countdown timer ticking
 * every 100 ms reports the elapsed time and ends the recording once the maximum is reached. A stop
 * before the minimum duration is reported as a cancel. Elapsed time is wall-clock time since the
 * last start; release only cancels the timer.
 */
package com.raltalix.qsapp.camera;

import android.os.CountDownTimer;

import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.L;

/**
 * Description:录制帮助类
 */

public class RecordHelper {
    private static final String TAG = "RecordTask_H";

    private enum TaskStatus {
        RUNNING, IDLE, CANCEL, FINISH
    }

    /**
     * Decides which public calls act: it starts IDLE, only RUNNING can be stopped or cancelled,
     * and CANCEL or FINISH allow a new start.
     */
    private TaskStatus mStatus = TaskStatus.IDLE;
    /**
     * Wall-clock milliseconds at the last start; mDuration is always derived from it.
     */
    private long mBegin = 0;
    private long mDuration = 0;
    /**
     * Defaults of 20 s maximum and 1 s minimum, replaced by the longer constructors.
     */
    private long MAX_DURATION = 20000L;
    private long MIN_DURATION = 1000L;

    private RecordTaskListener mListener = null;
    private RecordTaskTickListener mTickListener = null;
    private RecordTimer mTask = null;

    private boolean isTaskRunning = false;

    public RecordHelper(RecordTaskListener listener) {
        this.mListener = listener;
    }

    public RecordHelper(RecordTaskListener listener, long maxDuration) {
        this.mListener = listener;
        this.MAX_DURATION = maxDuration;
    }

    public RecordHelper(RecordTaskListener listener, long maxDuration, long minDuration) {
        this.mListener = listener;
        this.MAX_DURATION = maxDuration;
        this.MIN_DURATION = minDuration;
    }

    /**
     * Refreshes only while running; otherwise returns the value frozen at the last stop, cancel or
     * tick.
     */
    public long getDuration() {
        if (mStatus == TaskStatus.RUNNING) {
            updateDuration();
        }
        return mDuration;
    }

    public void setTickListener(RecordTaskTickListener tickListener) {
        this.mTickListener = tickListener;
    }

    private void resetState() {
        L.d(TAG, "init");
        // The start time is taken after the listener's startRecordVideo has returned, because
        // onStartRecord calls the listener first.
        mBegin = System.currentTimeMillis();
        mDuration = 0;
        mStatus = TaskStatus.IDLE;
    }

    private void startTask() {
        L.d(TAG, "startTask");
        // Cancels any running timer before creating a new one, so only one timer ticks at a time.
        if (isTaskRunning) {
            stopTask();
            isTaskRunning = false;
        }
        resetState();
        // The timer lasts exactly MAX_DURATION and ticks every 100 ms.
        mTask = new RecordTimer(MAX_DURATION, 100L);
        mTask.start();
        isTaskRunning = true;
    }

    private void stopTask() {
        L.d(TAG, "stopTask");
        if (mTask != null) {
            mTask.cancel();
            isTaskRunning = false;
        }
        mTask = null;
    }

    /**
     * Runs on every tick and can end the recording before the timer's own onFinish. Example with
     * max 20000: a tick at 20003 ms stops it and sets FINISH; the later onFinish then only logs an
     * error.
     */
    private void checkMaxDuration() {
        L.d(TAG, "checkMaxDuration");
        updateDuration();
        switch (mStatus) {
            case RUNNING:
                if (mDuration >= MAX_DURATION) {
                    if (mListener != null) {
                        mListener.stopRecordVideo(mDuration);
                    }
                    mStatus = TaskStatus.FINISH;
                    L.d(TAG, "checkMaxDuration-->FINISH");
                } else {
                    L.d(TAG, "checkMaxDuration-->mDuration-->" + mDuration);
                }
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                L.d(TAG, "checkMaxDuration>>>ERROR>>status=" + mStatus.name());
                break;
            default:
                L.d(TAG, "checkMaxDuration>>>unknown status");
                break;
        }
    }

    /**
     * Runs when the countdown ends; if still RUNNING it stops unconditionally, even if the
     * measured time is slightly under the maximum.
     */
    private void checkMaxStop() {
        L.d(TAG, "checkMaxStop");
        updateDuration();
        switch (mStatus) {
            case RUNNING:
                if (mListener != null) {
                    mListener.stopRecordVideo(mDuration);
                }
                mStatus = TaskStatus.FINISH;
                L.d(TAG, "checkMaxStop-->FINISH--mDuration->" + mDuration);
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                L.d(TAG, "checkMaxStop>>>ERROR>>status=" + mStatus.name());
                break;
            default:
                L.d(TAG, "checkMaxStop>>>unknown status");
                break;
        }
    }

    private void checkDurationForStop() {
        L.d(TAG, "checkDurationForStop");
        // The timer is cancelled first so no tick can change the state while the outcome is
        // decided.
        stopTask();
        updateDuration();
        // Example with min 1000 and max 20000: 600 ms cancels with isReset false, 5000 ms stops,
        // and 20050 ms cancels.
        if (mDuration < MIN_DURATION) {
            if (mListener != null) {
                mListener.cancelRecordVideo(mDuration, false);
            }
            mStatus = TaskStatus.CANCEL;
            L.d(TAG, "checkDurationForStop-->CANCEL");
        } else if (mDuration <= MAX_DURATION) {
            if (mListener != null) {
                mListener.stopRecordVideo(mDuration);
            }
            mStatus = TaskStatus.FINISH;
            L.d(TAG, "checkDurationForStop-->FINISH");
        } else {
            if (mListener != null) {
                mListener.cancelRecordVideo(mDuration, false);
            }
            mStatus = TaskStatus.CANCEL;
        }
    }

    /**
     * A user cancel passes isReset true, which tells it apart from the too-short cancel in
     * checkDurationForStop.
     */
    private void cancelTask() {
        L.d(TAG, "cancelTask");
        stopTask();
        updateDuration();
        if (mListener != null) {
            mListener.cancelRecordVideo(mDuration, true);
        }
        mStatus = TaskStatus.CANCEL;
    }

    public void onStartRecord() {
        L.d(TAG, "onStartRecord---status-->" + mStatus.name());
        // Records the statistics event on every call, even when already running.
        IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制开始");
        switch (mStatus) {
            case RUNNING:
                L.d(TAG, "onStartRecord--restart task");
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                if (mListener != null) {
                    mListener.startRecordVideo();
                }
                startTask();
                // Set after startTask because resetState inside it sets IDLE.
                mStatus = TaskStatus.RUNNING;
                break;
        }
    }

    public void onStopRecord() {
        L.d(TAG, "onStopRecord---status-->" + mStatus.name());
        switch (mStatus) {
            case RUNNING:
                checkDurationForStop();
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                L.d(TAG, "onStopRecord--status-error>>" + mStatus.name());
                break;
        }
    }

    public void onCancelRecord() {
        L.d(TAG, "onCancelRecord---status-->" + mStatus.name());
        switch (mStatus) {
            case RUNNING:
                cancelTask();
                break;
            case IDLE:
            case CANCEL:
            case FINISH:
                L.d(TAG, "onCancelRecord--status-error>>" + mStatus.name());
                break;
        }
    }

    /**
     * Cancels the timer without changing mStatus or notifying the listener.
     */
    public void release() {
        stopTask();
    }

    private void updateDuration() {
        mDuration = System.currentTimeMillis() - mBegin;
    }

    /**
     * Refreshes the elapsed time and reports it on each tick and once at finish.
     */
    private void notifyTick() {
        updateDuration();
        if (mTickListener != null) {
            mTickListener.onRecordTick(mDuration);
        }
    }

    public interface RecordTaskTickListener {
        void onRecordTick(long duration);
    }

    public interface RecordTaskListener {
        void cancelRecordVideo(long duration, boolean isReset);

        void stopRecordVideo(long duration);

        void startRecordVideo();
    }

    private class RecordTimer extends CountDownTimer {

        RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            L.v(TAG, "onTick");
            // Reports the time first, then checks whether the maximum has been reached.
            notifyTick();
            checkMaxDuration();
        }

        @Override
        public void onFinish() {
            L.v(TAG, "onFinish");
            // Reports a final time, then forces a stop if still running.
            notifyTick();
            checkMaxStop();
        }
    }

}
