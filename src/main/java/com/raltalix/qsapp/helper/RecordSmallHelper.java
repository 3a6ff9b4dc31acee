/*
 * Records a short video while a button is held: this class is the button's touch listener and also
 * the RecordHelper's task listener. initRecord must run first; it creates the RecordHelper (ticks
 * and record task), the RecordManager, and a CameraSurfaceViewMini for RecordManager to record
 * from. A touch down starts the caller's animation, and startRecord (called from outside) begins
 * the task. Lifting the finger stops the recording, a cancelled touch cancels it, and the three
 * overridden task callbacks pass these actions on to RecordManager. release tears both objects
 * down, so initRecord is needed again before recording restarts.
 */
package com.raltalix.qsapp.helper;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.raltalix.qsapp.camera.RecordHelper;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.camera.widget.CameraSurfaceViewMini;
import com.raltalix.qsapp.utils.SpeedControl;

/**
 * 录制小视频
 */

public class RecordSmallHelper implements View.OnTouchListener, RecordHelper.RecordTaskListener{
    private static final String TAG = "RecordSmallHelper";
    private Context mContext;
    private RecordManager mRecordManager;
    private RecordHelper mRecordHelper;
    private RecordHelper.RecordTaskTickListener mRecordTaskTickListener;
    private RecordManager.RecordListener mRecordListener;
    private VideoRecordCallback mRecordResultCallBack;
    public CameraSurfaceViewMini surfaceView;
    private ViewActivityListener mViewActivityListener;

    /**
     * Last reported in/out state of the finger, so onMoveViewBounds fires only when that state
     * changes.
     */
    private boolean isOutside = false;
    /**
     * Tells ACTION_UP and ACTION_CANCEL whether to stop or cancel a recording, or only cancel the
     * animation.
     */
    private boolean isStartRecord = false;
    /**
     * Scratch objects reused by isInViewBounds on every move event.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];

    public RecordSmallHelper(Context context,
                             RecordHelper.RecordTaskTickListener recordTaskTickListener,
                             RecordManager.RecordListener mRecordListener,
                             VideoRecordCallback mRecordResultCallBack, ViewActivityListener mViewActivityListener) {
        this.mContext = context;
        this.mRecordTaskTickListener = recordTaskTickListener;
        this.mRecordListener = mRecordListener;
        this.mRecordResultCallBack = mRecordResultCallBack;
        this.mViewActivityListener = mViewActivityListener;
    }

    //开始录制
    public synchronized void startRecord() {
        // Guards against starting twice. ACTION_UP, ACTION_CANCEL or release clears the flag.
        if (!isStartRecord) {
            mRecordHelper.onStartRecord();
            isStartRecord = true;
        }
    }


    /**
     * Safe to call more than once: each object is created only when it is missing, so listeners
     * are set only on creation.
     */
    public void initRecord() {
        if (mRecordHelper == null) {
            mRecordHelper = new RecordHelper(this);
            mRecordHelper.setTickListener(mRecordTaskTickListener);
        }
        if (mRecordManager == null) {
            mRecordManager = new RecordManager();
            mRecordManager.setListener(mRecordListener);
        }
        ensureSurfaceView();
    }

    /**
     * 提供录制用的surfaceview
     */
    private void ensureSurfaceView() {
        // Created once with the activity context and kept until the helper is dropped; release
        // does not clear it.
        if (surfaceView == null) {
            surfaceView = new CameraSurfaceViewMini(mContext);;
            surfaceView.init(mContext,mRecordResultCallBack);
            //透明，不显示预览
            surfaceView.setAlpha(0);
        }
    }

    /**
     * Requires initRecord to have run, because mRecordManager is used without a null check.
     */
    @Override
    public void startRecordVideo() {
        mRecordManager.startRecord(surfaceView, true);
    }

    @Override
    public void stopRecordVideo(long duration) {
        mRecordManager.stopRecord();
    }

    @Override
    public void cancelRecordVideo(long duration, boolean cancel) {
        mRecordManager.cancelRecord();
    }

    /**
     * 录制动画接口
     */
    public interface ViewActivityListener {
        void doAnim();//开始录制

        void cancelAnim();//取消录制

        void onMoveViewBounds(boolean outside);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops a parent such as a scroll container from taking the gesture, so MOVE, UP and
        // CANCEL keep coming here.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The animation starts only when SpeedControl allows another "record" action;
                // otherwise the down is ignored.
                if (SpeedControl.getInstance().check("record")) {
                    if (mViewActivityListener != null) {
                        mViewActivityListener.doAnim();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mViewActivityListener != null) {
                    // Example: isOutside is false and the finger leaves, so inside is false; the
                    // two are equal, isOutside flips to true and outside=true is reported. Further
                    // moves outside report nothing.
                    boolean inside = isInViewBounds(v, event);
                    //仅在内外状态变化时回调
                    if (isOutside == inside) {
                        isOutside = !isOutside;
                        mViewActivityListener.onMoveViewBounds(isOutside);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // Stops only if startRecord has run; otherwise the animation started on down is
                // cancelled.
                if (isStartRecord) {
                    mRecordHelper.onStopRecord();
                } else {
                    if (mViewActivityListener != null) {
                        mViewActivityListener.cancelAnim();
                    }
                }
                // Cleared in both branches, so the next startRecord is allowed to run.
                isStartRecord = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (isStartRecord) {
                    mRecordHelper.onCancelRecord();
                } else {
                    if (mViewActivityListener != null) {
                        mViewActivityListener.cancelAnim();
                    }
                }
                isStartRecord = false;
                break;
            default:
                break;
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }
    /**
     * Checks screen coordinates: the view's drawing rect is shifted by its on-screen location and
     * compared with the raw touch point.
     */
    public boolean isInViewBounds(View view, MotionEvent event) {
        boolean inView = false;
        if (view != null) {
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            inView= outRect.contains((int)event.getRawX(), (int)event.getRawY());
        }
        return inView;
    }

    /**
     * Releases the manager and recording task and clears the start flag; startRecord needs
     * initRecord again afterwards.
     */
    public void release() {
        if (mRecordManager != null) {
            mRecordManager.release();
            mRecordManager = null;
        }
        if (mRecordHelper != null) {
            mRecordHelper.release();
            mRecordHelper = null;
            isStartRecord = false;
        }
    }

}
