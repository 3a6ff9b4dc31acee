/*
 * Turns raw touch events into click and long-touch start and stop events for an EventModeListener.
 * Each press posts a delayed message to a private HandlerThread; if it fires before the finger
 * lifts, a long touch begins, otherwise the lift counts as a click. A first click starts CLICK
 * mode and the next click stops it, while lifting after a long touch stops LONG_TOUCH. The touch
 * thread and the handler thread share the mode and flags, and onTouch, handleMessage and endRecord
 * are synchronized.
 */
package com.raltalix.qsapp.camera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import com.raltalix.qsapp.utils.L;

/**
 * 触屏交互物理事件对逻辑事件的转换
 * 按下超过500ms未抬起为长按，否则为单击；第二次单击结束单击模式
 */
public class TouchHelper implements Handler.Callback {

    private static final String TAG = "TouchHelper";
    private static final int MSG_EVENT_DOWN = 272;
    private static final long mThreshold = 500;//毫秒
    private HandlerThread mThread;
    private Looper mLooper;
    private Handler mHandler;
    private EventMode mode;
    /**
     * True once the delayed message for the current press has fired, which tells handleTouchUp the
     * press was long.
     */
    private boolean isMsgDownRev;

    private EventModeListener mCallback;

    /**
     * True once the current press has been lifted or ended, so a late delayed message does not
     * start a long touch.
     */
    private boolean isUpHandle;

    public TouchHelper(EventModeListener callback) {
        mode = EventMode.NONE;
        isMsgDownRev = false;
        isUpHandle = false;
        mThread = new HandlerThread("TouchHelper");

        mThread.start();
        mLooper = mThread.getLooper();
        mHandler = new Handler(mLooper, this);
        mCallback = callback;
    }

    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        isMsgDownRev = false;
        isUpHandle = false;
        mode = EventMode.NONE;
    }

    /**
     * Example: a press at 0 ms lifted at 200 ms removes the pending message, and with mode NONE
     * the lift starts CLICK. A press held past 500 ms instead starts LONG_TOUCH, and its lift
     * stops it. Other actions, such as moves, are ignored.
     */
    public synchronized void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handleTouchUp();
                break;
            case MotionEvent.ACTION_DOWN:
                // Dropping any earlier pending message keeps a single timer per press.
                mHandler.removeMessages(MSG_EVENT_DOWN);
                mHandler.sendEmptyMessageDelayed(MSG_EVENT_DOWN, mThreshold);
                isMsgDownRev = false;
                isUpHandle = false;
                break;
        }
    }

    private void handleTouchUp() {
        if (isMsgDownRev) {
            // In CLICK mode a long press does not start a long touch, so its lift ends the click
            // here.
            stopTouch();
        } else {
            handleClick();
        }

        isUpHandle = true;
        mHandler.removeMessages(MSG_EVENT_DOWN);
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_EVENT_DOWN:
                isMsgDownRev = true;
                if (!isUpHandle) {
                    startTouch();
                } else {
                    L.e(TAG, "状态异常");
                }
                break;
        }
        // Returning true marks the message as handled by this callback.
        return true;
    }

    private void handleClick() {
        switch (mode) {
            case NONE:
                mode = EventMode.CLICK;
                L.e(TAG, "单击-->开始");
                mCallback.onEventStart(EventMode.CLICK);
                break;
            case CLICK:
                reset();
                L.e(TAG, "单击-->结束");
                mCallback.onEventStop(EventMode.CLICK);
                break;
            case LONG_TOUCH:
                L.e(TAG, "状态异常onClick LONG_TOUCH");
                break;
        }
    }

    private void startTouch() {
        switch (mode) {
            case NONE:
                mode = EventMode.LONG_TOUCH;
                L.e(TAG, "LONG_TOUCH-->开始");
                mCallback.onEventStart(EventMode.LONG_TOUCH);
                break;
            case CLICK:
                L.d(TAG, "startTouch CLICK");
                break;
            case LONG_TOUCH:
                L.e(TAG, "状态异常startTouch LONG_TOUCH");
                break;
        }
    }

    private void stopTouch() {
        switch (mode) {
            case NONE:
                L.e(TAG, "状态异常stopTouchh NONE");
                break;
            case CLICK:
                reset();
                L.e(TAG, "单击--->结束");
                mCallback.onEventStop(EventMode.CLICK);
                break;
            case LONG_TOUCH:
                reset();
                L.e(TAG, "长按--->结束");
                mCallback.onEventStop(EventMode.LONG_TOUCH);
                break;
        }
    }

    /**
     * Stops whatever event is active from code, reporting onEventStop for CLICK or LONG_TOUCH,
     * then returns to NONE with no timer pending.
     */
    public synchronized void endRecord() {
        isUpHandle = true;
        mHandler.removeMessages(MSG_EVENT_DOWN);
        switch (mode) {
            case CLICK:
                L.e(TAG, "click--->结束");
                mCallback.onEventStop(EventMode.CLICK);
                break;
            case LONG_TOUCH:
                L.e(TAG, "LONG_TOUCH--->结束");
                mCallback.onEventStop(EventMode.LONG_TOUCH);
                break;
        }
        reset();
    }

    /**
     * Quits the handler thread and drops the handler, so no other method may be called afterwards.
     */
    public void release() {
        try {
            mCallback = null;
            mHandler.removeCallbacksAndMessages(null);
            mLooper.quit();
            mThread.interrupt();
            mThread = null;
            mLooper = null;
            mHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum EventMode {
        NONE,
        CLICK,
        LONG_TOUCH;
    }

    public interface EventModeListener {
        void onEventStart(EventMode mode);

        void onEventStop(EventMode mode);
    }

}
