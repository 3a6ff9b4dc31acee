package com.baidu.music.advertisement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告词持续时长控制
 */
public class AdvertiseMentDurationHandler {
    private static final int ACTION_UPDATE_DURATION_MESSAGE = 0;

    private int duration;

    /**
     * One Timer thread is created on demand and serves every start call until the countdown ends;
     * a restart replaces only the task, never the timer.
     */
    private Timer mAdvertismentTimer;
    private CountdownTask mAdvertismentTimerTask;

    private OnAdvertiseMentDurationListener mOnAdvertiseMentDurationListener;

    /**
     * 广告词倒计时Handler，用来通知时间变化给需要更新UI界面
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This Handler runs on the main looper, so listener callbacks may touch views.
            switch (msg.what) {
                case ACTION_UPDATE_DURATION_MESSAGE:
                    // At zero the task is cancelled and onFinish runs first. onUpdate still
                    // follows with the final value, which is 0 on a normal countdown.
                    if (duration <= 0) {
                        /* 时间到了 所以停止Timertask */
                        mAdvertismentTimerTask.cancel();
                        if (null != mAdvertismentTimer) {
                            mAdvertismentTimer.cancel();
                            mAdvertismentTimer = null;
                        }
                        /* 广告词结束消失 回调通知 */
                        if (null != mOnAdvertiseMentDurationListener) {
                            mOnAdvertiseMentDurationListener.onFinish();
                        }
                    }

                    if (null != mOnAdvertiseMentDurationListener) {
                        mOnAdvertiseMentDurationListener.onUpdate(duration);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 广告词刚开始播放的时候调用这个方法来启动计时功能
     * 
     * @param duration
     */
    public void start(int duration) {
        // The first tick fires at once and decrements before the first update, hence the +1.
        // Example: start(15) stores 16, the first update shows 15, and the update showing 0 (with
        // onFinish) comes about 15 seconds later.
        this.duration = duration + 1;
        if (null == mAdvertismentTimer) {
            mAdvertismentTimer = new Timer();
        }
        if (null != mAdvertismentTimer) {
            if (null != mAdvertismentTimerTask) {
                // Cancelling the old task stops two tasks from decrementing the shared counter,
                // which would halve the countdown.
                mAdvertismentTimerTask.cancel();
            }

            mAdvertismentTimerTask = new CountdownTask();
            /*
             * 每一秒钟时间递减
             */
            mAdvertismentTimer.schedule(mAdvertismentTimerTask, 0L, 1000L);
        }
    }

    /**
     * 定时器任务
     *
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // The pause state is static and shared by all instances. While paused, ticks are
            // skipped, so the remaining time freezes.
            if (AdvertiseMentMaterialHandler.mAdvertiseMentState != AdvertiseMentMaterialHandler.STATUS_PAUSE) {
                duration--;
                mHandler.sendEmptyMessage(ACTION_UPDATE_DURATION_MESSAGE);
            }
        }
    }

    /**
     * 注册广告词时长更新通知
     * 
     * @param onAdvertiseMentDurationListener
     */
    public void setOnAdvertiseMentDurationListener(OnAdvertiseMentDurationListener onAdvertiseMentDurationListener) {
        mOnAdvertiseMentDurationListener = onAdvertiseMentDurationListener;
    }

    /**
     * 广告词时长更新通知接口
     */
    public interface OnAdvertiseMentDurationListener {
        /**
         * 播放剩余时间更新
         * 
         * @param duration
         */
        public void onUpdate(int duration);

        /**
         * 广告词结束
         */
        public void onFinish();
    }

}
