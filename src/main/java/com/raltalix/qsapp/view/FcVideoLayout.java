/*
 * Implements press-and-hold recording of a short camera video. The touch listener tracks the
 * record button, and a self-reposting runnable polls every 10 ms. It waits out a 500 ms tap
 * threshold, then shows an animated circle and creates a hidden camera surface. Once the 600 ms
 * circle animation ends it starts recording and drives a progress ring up to the 21 s limit.
 * Release, cancel and the limit all go through finishRecord, which stops recording and either
 * discards the surface or keeps it. The recorder callback later clears the surface and, one second
 * on, tells the TabUpListener whether a usable file exists.
 */
package com.raltalix.qsapp.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.IRenderer;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.camera.widget.CameraSurfaceViewMini;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;

import java.io.File;
import java.util.Date;

public class FcVideoLayout extends RelativeLayout implements View.OnTouchListener {
    private static final String TAG = "FcVideoLayout";

    private static final long RECORD_TIME_MIN = 1000;//最小录像时长
    /**
     * 录制时长上限
     */
    private static final long RECORD_TIME_MAX = 21000;
    /**
     * Presses shorter than this are treated as taps: no recording starts, and a hint is shown on
     * release.
     */
    private static final long TIME_CONSIDER_AS_CLICK = 500;
    @Nullable
    @BindView(R.id.VideoPlayerView)
     View playerView;
    @BindView(R.id.smallVideoContainer)
    ViewGroup cirCleFrameLayout;
    @BindView(R.id.circleView)
    MessageCircleView circleView;
    @BindView(R.id.ringView)
    MessageRingView ringView;
    @BindView(R.id.mask_small_video)
    View maskCancelRecordVideo;
    @Nullable
    @BindView(R.id.chatVideoContainer)
    View svContaier;
    private View btnSmallVideo; //录制小视频的button
    private View hintRecordSmallVideo; //按住时间过短时显示的提示
    private State state = State.NORMAL;

    public void setListener(final TabUpListener listener) {
        this.listener = listener;
    }

    public TabUpListener listener;

    /**
     * Scratch objects reused by isTouchInView to avoid allocating on every touch event. location
     * also keeps the record button's last screen position, which ACTION_DOWN reads.
     */
    private Rect outRect = new Rect();
    private int[] location = new int[2];

    private long recordDuration = 0; //录制时长
    /**
     * Zero means recording has not started yet, either because the circle animation is still
     * running or because nothing is pressed. It is set when the circle animation ends and reset by
     * finishRecord.
     */
    private long startRecordTime = 0;
    private long pressRecordButtonTime = 0;
    private long pressRecordButtonDuration = 0;
    private boolean canSendSmallVideo = false;//判断是否可以发送小视频的标识，记录用户松手时手指是否仍在录制按钮上
    private boolean isRecordButtonPressed;//按下录制按钮后为true，松开后为false
    private boolean isPrepared = false; // 当小视频的button 被按下后 等500毫秒 再开始动画
    private boolean isLightOn;

    private View btnMore;
    private View btnLikeVideo;

    public void setState(FcVideoLayout.State state){
        this.state = state;
    }


    private CameraSurfaceViewMini surfaceView;

    /**
     * Polls every 10 ms while the button is held and stops reposting once the press ends. Example:
     * pressed at t=0, it idles until t=500 and then triggers the animation. It keeps waiting while
     * startRecordTime is 0, until the circle ends near t=1100. It then updates the ring with the
     * elapsed recording time and ends the recording itself when that reaches 21000 ms, around
     * t=22100.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isRecordButtonPressed) {
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {
                    postDelayed(this, 10);
                    return;
                }
                if (!isPrepared) {
                    isPrepared = true;
                    showRecordAnimation();
                    postDelayed(this, 10);
                } else {
                    recordDuration = System.currentTimeMillis() - startRecordTime;
                    if (startRecordTime == 0 ) {
                        postDelayed(this, 10);
                    } else if (recordDuration <= RECORD_TIME_MAX) {
                        ringView.setProgressNotInUiThread(recordDuration);
                        if (recordDuration < RECORD_TIME_MAX) {
                            postDelayed(this, 10);
                        } else {
                            // Reaching the limit counts as a valid recording. finishRecord clears
                            // isRecordButtonPressed, so the later ACTION_UP only hides the mask.
                            finishRecord(true);
                        }
                    } else {
                        finishRecord(true);
                    }
                }
            }
        }
    };

    public FcVideoLayout(Context context) {
        super(context);
    }

    public FcVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FcVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public enum State {
        NORMAL,
        POPUP,
    }


    public void setCurrentRecordBuntton(View view) {
        this.btnSmallVideo = view;
    }

    public void setCurrentRecordHintView(View view) {
        this.hintRecordSmallVideo = view;
    }

    public void setCurrentHideView(View moreView, View likeVideoView) {
        this.btnMore = moreView;
        this.btnLikeVideo = likeVideoView;
    }

    /**
     * Compares the event's raw screen coordinates with the view's drawing rect shifted by its
     * screen position. Example: a 200 by 200 button at screen (100,1500) gives the rect 100..300,
     * 1500..1700, so a touch at raw (150,1600) is inside. A null view is never touched.
     */
    private boolean isTouchInView(View view, MotionEvent event) {
        boolean isTouchInner = false;
        if (view != null) {
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            isTouchInner = outRect.contains((int) event.getRawX(), (int) event.getRawY());
        }
        return isTouchInner;
    }


    private float currentClickY = 0.0f;


    /**
     * Shared end point for release, cancel and the time limit. It stops the polling first, so the
     * runnable cannot call it again.
     */
    private void finishRecord(boolean hasRecordValid) {
        L.i(TAG, "onRecordFinish,valid=" + hasRecordValid);

        removeCallbacks(runnable);
        isRecordButtonPressed = false;
        // Recording is turned off before a discard below can null the surface.
        if (surfaceView != null) {
            toggleRecording(surfaceView, false);
        }

        // The clip is kept only if the finger was on the button and the caller judged it valid.
        // For example, a 700 ms clip released on the button arrives with false and is discarded.
        canSendSmallVideo = canSendSmallVideo && hasRecordValid;
        if (!canSendSmallVideo) {
            L.w(TAG, "onActionUP,remove sufaceView");
            cirCleFrameLayout.removeView(surfaceView);
            surfaceView = null;
            isPrepared = false;
            svContaier.setVisibility(INVISIBLE);
        } else {
            // On the kept path, the surface and isPrepared are left in place; onRecordVideoFinish
            // clears them later.
            onRecordValid();
        }

        // Resetting startRecordTime to 0 puts the runnable and ACTION_UP back into their
        // not-yet-recording state for the next press.
        recordDuration = 0;
        startRecordTime = 0;
        ringView.setVisibility(GONE);
        circleView.setVisibility(GONE);
        cirCleFrameLayout.setVisibility(View.GONE);
        maskCancelRecordVideo.setVisibility(INVISIBLE);

    }

    private void onRecordValid() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        removeCallbacks(runnable);
    }

    /**
     * Returns true for every event, so this listener keeps receiving MOVE, UP and CANCEL for the
     * rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        L.i(TAG, "onTouch,event=" + event.getAction());

        ViewParent parent = getParent();
        if (parent != null) {
            // Keeps ancestors such as scrolling containers from intercepting the gesture
            // mid-press.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        // Recomputed on each event, so it reflects whether the finger is currently over the record
        // button; MOVE uses it to toggle the cancel mask.
        canSendSmallVideo = isTouchInView(btnSmallVideo, event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRecordButtonTime = System.currentTimeMillis();
                isRecordButtonPressed = true;

                currentClickY = location[1];
                // Starts the polling runnable; nothing visible happens until the hold passes 500
                // ms.
                post(runnable);
                break;
            case MotionEvent.ACTION_UP:
                // The recording already finished at the time limit.
                if (!isRecordButtonPressed) {
                    maskCancelRecordVideo.setVisibility(INVISIBLE);
                    break;
                }
                isRecordButtonPressed = false;
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                // Released before the threshold, so recording never began. The hint is shown for
                // 1500 ms while the more and like buttons are hidden.
                if (pressRecordButtonDuration < TIME_CONSIDER_AS_CLICK) {
                    L.i(TAG, "actionUp,还没开始录制");

                    hintRecordSmallVideo.setVisibility(VISIBLE);
                    setHideViewsVisible(false);
                    hintRecordSmallVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintRecordSmallVideo.setVisibility(INVISIBLE);
                            setHideViewsVisible(true);
                        }
                    }, 1500);

                    finishRecord(false);
                    onSendSmallVideoPossibilityChange();
                } else if (!canSendSmallVideo) {
                    finishRecord(false);
                    onSendSmallVideoPossibilityChange();
                } else {
                    recordDuration = System.currentTimeMillis() - startRecordTime;
                    // The circle animation is still running, so no recording has begun. The
                    // surface is discarded and the method returns at once.
                    if (startRecordTime == 0 && surfaceView != null) {
                        finishRecord(false);
                        onSendSmallVideoPossibilityChange();
                        return true;
                    }
                    // Example: recording began 1100 ms after the press and the finger lifts at
                    // 1800 ms. That gives 700 ms, under the 1000 ms minimum, so the clip is
                    // discarded.
                    if (recordDuration < RECORD_TIME_MIN) {
                        finishRecord(false);
                    } else {
                        finishRecord(true);
                    }
                    onSendSmallVideoPossibilityChange();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onSendSmallVideoPossibilityChange();
                break;
            // Cancel marks the gesture as unsendable, ends the recording and shows the cancel mask.
            case MotionEvent.ACTION_CANCEL:
                canSendSmallVideo = false;
                finishRecord(false);
                onSendSmallVideoPossibilityChange();
                break;
        }
        return true;
    }

    private void setHideViewsVisible(boolean visible) {
        if (btnMore != null) {
            btnMore.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
        if (btnLikeVideo != null) {
            btnLikeVideo.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    private void showRecordAnimation() {
        L.i(TAG, "addAnimation,currentClickY=" + currentClickY);
        ringView.setScaleX(0.8f);
        circleView.setScaleY(0.8f);
        setupSurfaceView();
        animateCircle(circleView);
    }

    /**
     * Creates the camera preview invisible (alpha 0) at a fixed 109 by 150 dp size inside the
     * circle container; the circle animation makes it visible when recording starts. The recorder
     * callback routes both completion and failure to onRecordVideoFinish.
     */
    private void setupSurfaceView() {
        surfaceView = new CameraSurfaceViewMini(getContext());
        surfaceView.init(getContext(), new VideoRecordCallback() {
            @Override
            public void onRecordComplete() {
                onRecordVideoFinish(true);
            }

            @Override
            public void onFailed(MediaException e) {
                onRecordVideoFinish(false);
            }
        });
        surfaceView.setAlpha(0);
        float width = SystemUtils.dp2px(getContext(), 109f) + 0.5f;
        float height = SystemUtils.dp2px(getContext(), 150f) + 0.5f;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) width, (int) height);
        surfaceView.setLayoutParams(params);
        surfaceView.setId(R.id.svSufaceView);
        cirCleFrameLayout.addView(surfaceView);

        cirCleFrameLayout.setVisibility(View.VISIBLE);
        svContaier.setVisibility(View.VISIBLE);

        ringView.setVisibility(GONE);
    }

    /**
     * The view changes are posted to the UI thread, and the surface is removed only if
     * finishRecord has not already dropped it. The listener is told one second later. hasVideo is
     * true only if recording succeeded, the tagged file exists on disk and canSendSmallVideo is
     * still true at that moment.
     */
    private void onRecordVideoFinish(final boolean success) {
        L.i(TAG, "onRecordVideoFinish:success?" + success);

        post(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    cirCleFrameLayout.removeView(surfaceView);
                    surfaceView = null;
                    isPrepared = false;
                    cirCleFrameLayout.setVisibility(GONE);
                    maskCancelRecordVideo.setVisibility(INVISIBLE);

                    svContaier.setVisibility(View.INVISIBLE);

                }
            }
        });

        L.i(TAG, "canSendSmallVideo = " + canSendSmallVideo);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Object path = getTag(R.id.view_tag_small_video_path);
                    boolean pathExists = path != null && new File(path.toString()).exists();
                    boolean hasVideo = success && pathExists && canSendSmallVideo;
                    listener.onTabUp(R.id.btn_small_video, hasVideo);
                }
            }
        }, 1000);
    }

    /**
     * Scales the circle from 0 to 1 over 600 ms and starts recording when it ends. The null check
     * skips this if the press was released or cancelled during those 600 ms, since finishRecord's
     * discard path nulls surfaceView.
     */
    private void animateCircle(final View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(600).start();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    surfaceView.setAlpha(1);
                    // Setting the start time here lets the poller begin counting, so the 21 s
                    // limit and the 1 s minimum are measured from this moment, not from the press.
                    startRecordTime = System.currentTimeMillis();
                    toggleRecording(surfaceView, true);
                    L.i(TAG, "circleAnimation,startRecordTime=" + startRecordTime);
                    view.setVisibility(GONE);
                    animateRing(ringView);
                }
            }
        }, 600);
        L.d(TAG, "circleAnimation");
    }


    private void animateRing(final View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.6f, 1);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.6f, 1);
        ObjectAnimator objectAnimator = new ObjectAnimator();
        objectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(800).start();

        L.d(TAG, "circleAnimation2");
    }

    /**
     * The guard checks the surfaceView field, not the camera argument, so nothing is queued once
     * the surface has been discarded. Events run in queue order. When enabling, the encoder is
     * therefore configured with a fresh timestamped .mp4 path before recording is switched on.
     * Disabling queues only the switch.
     */
    private void toggleRecording(final CameraSurfaceViewMini camera, final boolean enableRecording) {
        if (surfaceView == null) {
            L.e(TAG, "record,surfaceView == null");
            return;
        }
        L.i(TAG, "recordEnabled?=" + enableRecording);
        try {
            if (enableRecording) {
                camera.queueEvent(new Runnable() {
                    public void run() {
                        L.d(TAG, "record:init record");
                        IRenderer renderer = camera.getRenderer();
                        long currentTime = new Date().getTime();
                        String videopath = Constants.SMALL_VIDEO + currentTime + ".mp4";
                        // Stored as a view tag so onRecordVideoFinish can check that the file
                        // exists.
                        setTag(R.id.view_tag_small_video_path, videopath);
                        Camera.Size size = CameraController.getInstance().getCameraPreviewSize();
                        renderer.setEncoderConfig(new EncoderConfig(new File(videopath), size.height, size.width, 1048576/*1M*/));
                    }
                });
            }

            camera.queueEvent(new Runnable() {
                public void run() {
                    L.d(TAG, "record:setRecordingEnabled=" + enableRecording);
                    camera.getRenderer().setRecordingEnabled(enableRecording);
                }
            });

        } catch (final Exception e) {
            L.e(TAG, "record failure!!!");
            e.printStackTrace();
        }

    }

    // 显示取消录制提示
    public void onSendSmallVideoPossibilityChange() {
        // The mask shows while the finger is off the button or after a clip was judged invalid,
        // since both leave canSendSmallVideo false.
        maskCancelRecordVideo.setVisibility(canSendSmallVideo ? INVISIBLE : VISIBLE);
    }

}
