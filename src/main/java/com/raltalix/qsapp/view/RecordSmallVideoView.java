/*
 * Drives a press-to-record small-video overlay. Subclasses supply the view holder, while this
 * class owns a RecordSmallHelper and passes itself as all four listener arguments of its
 * constructor. doAnim places the helper's surface in the container and plays an 800 ms grow
 * animation on the circle view; recording starts only when that animation ends normally. Record
 * callbacks then scale in the ring view and push tick progress to it. When recording finishes,
 * they hide everything and, unless cancelled, tag the view with the file path. A completed
 * recording is reported to the TabUpListener only while canSendSmallVideo, set by
 * onMoveViewBounds, is true.
 */
package com.raltalix.qsapp.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.RecordHelper;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.RecordMode;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.helper.RecordSmallHelper;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;

public abstract class RecordSmallVideoView<T extends RecordSmallVideoView.ViewHolder> extends RelativeLayout
        implements RecordHelper.RecordTaskTickListener, RecordManager.RecordListener, VideoRecordCallback,
        RecordSmallHelper.ViewActivityListener {
    private static final String TAG = "ChatLayout";
    /**
     * Starts false and is changed only by onMoveViewBounds, so onRecordComplete reports nothing
     * until a move with outSide false has been delivered.
     */
    protected boolean canSendSmallVideo = false;
    protected State state = State.NORMAL;
    protected RecordSmallHelper mRecordSmallHelper;

    /**
     * Kept so cancelAnim can stop the appear animation before its end callback starts recording;
     * cancelAnim sets it back to null.
     */
    private ValueAnimator mCircleAnim;
    private ObjectAnimator mScaleAnim;
    public TabUpListener listener;

    public RecordSmallVideoView(Context context) {
        super(context);
    }

    public RecordSmallVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordSmallVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(TabUpListener listener) {
        this.listener = listener;
    }

    public void setState(State state) {
        this.state = state;
    }

    public enum State {
        NORMAL,
        POPUP,
    }

    /**
     * Filled by the subclass in initViewHolder; surfaceContainer, circleView, ringView and tipView
     * are used without null checks, while hintView is checked and may be null.
     */
    class ViewHolder {
        ViewGroup surfaceContainer;
        MessageCircleView circleView;
        MessageRingView ringView;
        View tipView;
        View hintView;

        ViewHolder(View view) {}
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        L.e(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        L.e(TAG, "onDetachedFromWindow");
    }

    private void initRecordHelper() {
        if (mRecordSmallHelper == null) {
            // The null check keeps an existing helper on a repeat call, but initRecord still runs
            // every time.
            mRecordSmallHelper = new RecordSmallHelper(getContext(), this, this, this, this);
        }
        mRecordSmallHelper.initRecord();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The helper is built before the subclass fills its holder; both must exist before doAnim
        // or any record callback, since those dereference them.
        initRecordHelper();
        initViewHolder();
    }

    /**
     * 动画结束开始录制
     */
    @Override
    public void doAnim() {
        showSurfaceView();
        startCircleAnimation(getViewHolder().circleView);
    }

    /**
     * 取消动画
     */
    @Override
    public void cancelAnim() {
        if (mCircleAnim != null) {
            // Listeners are removed before cancel because ValueAnimator.cancel also delivers
            // onAnimationEnd, which here would make the surface opaque and call startRecord.
            mCircleAnim.removeAllListeners();
            mCircleAnim.cancel();
            mCircleAnim = null;
        }
        if (mScaleAnim != null) {
            mScaleAnim.cancel();//取消动画
            mScaleAnim = null;
        }
        // Runs even when neither animation was active, so the record views are always hidden
        // afterwards.
        hideRecordViews();
    }

    /**
     * 移动视图
     */
    @Override
    public void onMoveViewBounds(boolean outSide) {
        // outSide true gives false here, which makes the tip view visible and blocks sending on
        // completion.
        canSendSmallVideo = !outSide;
        onSendSmallVideoPossibilityChange();
    }

    private void showSurfaceView() {
        // Removing first means re-adding below does not fail when an earlier run left the surface
        // in this container.
        getViewHolder().surfaceContainer.removeView(mRecordSmallHelper.surfaceView);
        // Adding 0.5 before the int cast rounds to the nearest pixel, so a size of 163.5 becomes
        // 164 instead of 163.
        float width = SystemUtils.dp2px(getContext(), 109) + 0.5f;
        float height = SystemUtils.dp2px(getContext(), 150) + 0.5f;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(((int) width), ((int) height));
        mRecordSmallHelper.surfaceView.setLayoutParams(params);
        // Stays transparent until the circle animation's end sets alpha to 1, so the camera
        // preview appears only once recording begins.
        mRecordSmallHelper.surfaceView.setAlpha(0.0f);
        mRecordSmallHelper.surfaceView.setVisibility(View.VISIBLE);
        // Index 0 makes the surface the first child, so the container's other children draw above
        // it.
        getViewHolder().surfaceContainer.addView(mRecordSmallHelper.surfaceView, 0);

        getViewHolder().surfaceContainer.setVisibility(View.VISIBLE);
        if (getViewHolder().hintView != null)
            getViewHolder().hintView.setVisibility(View.VISIBLE);
    }

    private void hideRecordViews() {
        mRecordSmallHelper.surfaceView.setAlpha(0.0f);
        getViewHolder().ringView.setVisibility(INVISIBLE);
        getViewHolder().circleView.setVisibility(INVISIBLE);
        getViewHolder().surfaceContainer.setVisibility(INVISIBLE);
        getViewHolder().tipView.setVisibility(INVISIBLE);
        if (getViewHolder().hintView != null)
            getViewHolder().hintView.setVisibility(INVISIBLE);
        // The surface is made invisible and detached 50 ms later; its alpha is already 0 in the
        // meantime.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecordSmallHelper.surfaceView.setVisibility(INVISIBLE);
                getViewHolder().surfaceContainer.removeView(mRecordSmallHelper.surfaceView);
            }
        }, 50);
    }


    @Override
    public void onRecordBefore(RecordMode mode) {

    }

    /**
     * 开始录制显示进度条动画
     */
    @Override
    public void onRecording(RecordMode mode) {
        // The ring view is revealed by the scale animation here and then advanced by onRecordTick.
        startScaleAnimation(getViewHolder().ringView);
    }

    /**
     * 完成录制
     */
    @Override
    public void onRecordAfter(RecordMode mode, boolean cancel, String videoPath) {
        L.e(TAG, "onRecordAfter-isCancel->" + cancel);
        hideRecordViews();
        if (!cancel) {
            // The path is stored only for a kept recording; a cancelled run leaves any earlier tag
            // in place.
            this.setTag(R.id.view_tag_small_video_path, videoPath);
        }
    }

    @Override
    public void onRecordError(Exception e) {

    }

    /**
     * 录制进度条更新动画
     */
    @Override
    public void onRecordTick(long progress) {
        // Forwards each tick's progress value unchanged to the ring view.
        getViewHolder().ringView.setProgressNotInUiThread(progress);
    }

    @Override
    public void onRecordComplete() {
        L.e(TAG, "onRecordSuccess");
        if (canSendSmallVideo) {
            // A recording that completes while the pointer is reported outside is dropped without
            // notifying the listener.
            notifySendSmallVideo();
        }
    }

    @Override
    public void onFailed(MediaException e) {

    }

    /**
     * 发送小视频
     */
    private void notifySendSmallVideo() {
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is read inside the posted task, so one cleared before the task runs
                // is skipped.
                if (listener != null) {
                    listener.onTabUp(R.id.btn_small_video, true);
                }
            }
        });
    }


    /**
     * 出现动画
     */
    private void startCircleAnimation(final View view) {
        // The animated value, 0 to 1 over 800 ms linearly, is used directly as both scales, so the
        // circle grows from nothing to full size.
        mCircleAnim = ValueAnimator.ofFloat(0, 1);
        mCircleAnim.setDuration(800).setInterpolator(new LinearInterpolator());
        mCircleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = ((float) animation.getAnimatedValue());
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        mCircleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(VISIBLE);
                mRecordSmallHelper.surfaceView.setAlpha(0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a normal end reaches startRecord; recording begins only after the full 800
                // ms grow.
                view.setVisibility(INVISIBLE);
                mRecordSmallHelper.surfaceView.setAlpha(1.0f);
                mRecordSmallHelper.startRecord();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Reached only when the animator is cancelled with listeners still attached; it
                // hides the circle without starting recording.
                view.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mCircleAnim.start();
        L.d(TAG, "circleAnimation");
    }

    /**
     * 开始录制缩放动画
     */
    private void startScaleAnimation(View view) {
        view.setVisibility(VISIBLE);
        // Both axes grow from 60% to full size over 400 ms.
        PropertyValuesHolder animScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1);//x轴
        PropertyValuesHolder animScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1);//y轴
        mScaleAnim = ObjectAnimator.ofPropertyValuesHolder(view, animScaleX, animScaleY).setDuration(400);
        mScaleAnim.start();
        L.d(TAG, "circleAnimation2");
    }


    public void onSendSmallVideoPossibilityChange() {
        // The tip is shown exactly when sending is not allowed.
        getViewHolder().tipView.setVisibility(canSendSmallVideo ? View.INVISIBLE : View.VISIBLE);
    }

    protected abstract T getViewHolder();

    protected abstract void initViewHolder();
}
