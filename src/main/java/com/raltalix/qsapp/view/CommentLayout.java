/*
 * Turns a press-and-hold on a button into a short video recording, with this layout set as that
 * button's touch listener by outside code. ACTION_DOWN starts a runnable that polls every 10 ms.
 * After 500 ms of holding, it adds a mini camera surface and plays a circle animation. 600 ms
 * later recording starts and a ring shows progress, until release or the 21 s limit. On release,
 * the press time, the finger position and the recorded length decide whether the clip is kept or
 * dropped. The recorder's own callbacks later remove the surface and report to the TabUpListener
 * whether the file can be sent.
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

public class CommentLayout extends RelativeLayout implements View.OnTouchListener {

    public void setListener(TabUpListener listener) {
        this.listener = listener;
    }

    /**
     * Gets onTabUp(R.id.btn_small_video, result) one second after the recorder reports completion
     * or failure; when null, nothing is reported.
     */
    public TabUpListener listener;

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public enum State {
        NORMAL,POPUP
    }

    private State state = State.NORMAL;

    public void setState(State state) {
        this.state = state;
    }

    private static final String TAG = "TouchLayout";

    //按钮在屏幕上的范围
    private Rect outRect = new Rect();
    /**
     * Written by isTouchInside; ACTION_DOWN then reads location[1], the button's top on screen,
     * from the call made just before it in the same onTouch.
     */
    private int location[] = new int[2];

    //若小视频录制长度小于此时间(3s)，算作误触，丢弃视频
    private static final long RECORD_TIME_MIN = 3 * 1000L;
    private long recordDuration = 0L;//录制时长(毫秒)
    /**
     * Zero means recording has not started yet; it is stamped only when the circle animation ends
     * and is reset to zero in onRecordFinish.
     */
    private long startRecordTime = 0L;//录制开始的时间


    //录制时长达到21s，自动结束录制
    private static final long RECORD_TIME_MAX = 21 * 1000L;
    //按下按钮的时间
    private long pressRecordButtonTime = 0L;
    private long pressRecordButtonDuration = 0L;

    /**
     * Recomputed on every touch event from whether the finger is over the button; onRecordFinish
     * also ANDs it with the validity it is given.
     */
    private boolean canSendSmallVideo = false;
    private boolean isLightOn;
    /**
     * True from ACTION_DOWN until release or the automatic finish at 21 s; the polling runnable
     * stops reposting once it is false, and a later ACTION_UP is then ignored.
     */
    private boolean isRecordButtonPressed;

    @BindView(R.id.mask_small_video)
    View maskCancelRecordVideo;
    @BindView(R.id.circleView)
    MessageCircleView circleView;
    @BindView(R.id.ringView)
    MessageRingView ringView;

    /**
     * Optional lookup, so it stays null when the inflated layout has no view with this id.
     */
    @Nullable
    @BindView(R.id.chatVideoContainer)
    View svContaier;

    /**
     * Exists from the 500 ms point of a hold until the clip is discarded or the recorder reports
     * completion.
     */
    private CameraSurfaceViewMini surfaceView;

    /**
     * 是否已创建录制用的surfaceView
     */
    private boolean isPrepared = false;

    public void setCurrentRecordHintView(View view) {
        this.hintRecordSmallVideo = view;
    }

    private View hintRecordSmallVideo;

    public void setCurrentHideView(View view) {
        this.layoutUserInfo = view;
    }

    private View layoutUserInfo;

    @BindView(R.id.smallVideoContainer)
    ViewGroup cirCleFrameLayout;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields, so the layout must be inflated from XML that contains those
        // ids before any touch arrives.
        ButterKnife.bind(this);
    }

    /**
     * getDrawingRect gives the view's own coordinates, and offsetting by its screen location turns
     * them into screen coordinates that can be compared with the raw pointer position. For
     * example, a 200x200 view at screen (100,800) gives the rect (100,800)-(300,1000), and a touch
     * at raw (150,900) counts as inside.
     */
    private boolean isTouchInside(View view, MotionEvent ev) {
        if (view != null) {
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            return outRect.contains((int) ev.getRawX(), (int) ev.getRawY());
        } else {
            return false;
        }
    }

    /**
     * Shared end point for release, cancel and the 21 s limit. It stops polling and turns
     * recording off, then either discards the surface or accepts the clip. Finally it resets the
     * timers so the next press starts from zero, and hides the animation views.
     */
    private void onRecordFinish(boolean valid) {
        L.i(TAG, "onRecordFinish,valid=" + valid);
        removeCallbacks(runnable);
        // Recording is turned off before a discard below can null the surface.
        if (surfaceView != null) {
            setRecordingEnabled(surfaceView, false);
        }
        // A finish requested as valid is still dropped if the finger has left the button. For
        // example, valid=true with canSendSmallVideo=false discards the surface.
        canSendSmallVideo &= valid;
        if (!canSendSmallVideo) {
            L.w(TAG, "onActionUP,remove sufaceView");
            cirCleFrameLayout.removeView(surfaceView);
            surfaceView = null;
            isPrepared = false;
            svContaier.setVisibility(View.INVISIBLE);
        } else {
            onRecordAccepted();
        }
        recordDuration = 0L;
        startRecordTime = 0L;
        ringView.setVisibility(View.GONE);
        circleView.setVisibility(View.GONE);
        cirCleFrameLayout.setVisibility(View.GONE);
        maskCancelRecordVideo.setVisibility(View.INVISIBLE);
    }

    private void onRecordAccepted() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(runnable);

    }

    //************录制小视频逻辑处理****************//

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        if (parent != null) {
            // Keeps scrolling parents from taking over the gesture while the button is held.
            parent.requestDisallowInterceptTouchEvent(true);
        }

        //判断用户手指是否放在按钮内部
        canSendSmallVideo = isTouchInside(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressRecordButtonTime = System.currentTimeMillis();
                isRecordButtonPressed = true;
                currentClickY = location[1];
                // Starts the polling loop on this view's message queue.
                post(runnable);
                break;
            case MotionEvent.ACTION_UP:
                if (!isRecordButtonPressed) {//已自动结束录制
                    break;
                }
                onSendSmallVideoPossibilityChange();
                isRecordButtonPressed = false;
                pressRecordButtonDuration = System.currentTimeMillis() - this.pressRecordButtonTime;
                // Below 500 ms no surface has been created yet, so a hint is shown for 1.5 s, with
                // the user info hidden meanwhile, instead of recording.
                if (pressRecordButtonDuration < 500L) {//还没来得及显示出圈圈
                    L.i(TAG, "actionUp,还没开始录制");
                    hintRecordSmallVideo.setVisibility(VISIBLE);
                    setUserInfoVisible(false);
                    hintRecordSmallVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hintRecordSmallVideo.setVisibility(View.INVISIBLE);
                            setUserInfoVisible(true);
                        }
                    }, 1500);
                    onRecordFinish(false);
                    break;
                }
                if (!canSendSmallVideo) {
                    onRecordFinish(false);
                    break;
                }
                // While startRecordTime is still zero this difference is the current clock value,
                // which is why the next check has to come before the length check.
                recordDuration = System.currentTimeMillis() - startRecordTime;
                // Covers release after the surface exists but before the 600 ms circle animation
                // has stamped the start time.
                if (startRecordTime == 0L && surfaceView != null) {//还没开始录，就松手，这时候surfaceView还在
                    onRecordFinish(false);
                    break;
                }
                // For example, a 2500 ms clip is under the 3000 ms minimum and is dropped.
                if (recordDuration < RECORD_TIME_MIN) {//录制小于3s
                    onRecordFinish(false);
                    break;
                }
                onRecordFinish(true);
                break;
            case MotionEvent.ACTION_MOVE:
                onSendSmallVideoPossibilityChange();
                break;
            case MotionEvent.ACTION_CANCEL:
                canSendSmallVideo = false;
                onSendSmallVideoPossibilityChange();
                onRecordFinish(false);
                break;
            default:
                break;
        }
        // Consuming every event keeps the following MOVE and UP events coming to this listener.
        return true;
    }

    private void setUserInfoVisible(boolean show) {
        if (layoutUserInfo != null) {
            layoutUserInfo.setVisibility(show ? VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Only written on ACTION_DOWN and logged.
     */
    private float currentClickY = 0;


    /**
     * Runs every 10 ms while pressed, in stages: wait until 500 ms of holding, create the surface
     * once, wait for the start time, then advance the ring. A recordDuration of exactly 21000 both
     * updates the ring and finishes. A value of 21005 skips the update and finishes. Clearing
     * isRecordButtonPressed before the finish makes the later ACTION_UP a no-op.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (isRecordButtonPressed) {
                pressRecordButtonDuration = System.currentTimeMillis() - pressRecordButtonTime;
                if (pressRecordButtonDuration < 500L) {
                    postDelayed(this, 10);
                } else if (!isPrepared) {
                    isPrepared = true;
                    startRecordAnimation();
                    postDelayed(this, 10);
                } else {
                    recordDuration = System.currentTimeMillis() - startRecordTime;
                    if (startRecordTime == 0L) {
                        postDelayed(this, 10);
                    } else {
                        if (recordDuration <= RECORD_TIME_MAX) {//小于21s,进度条前进
                            ringView.setProgressNotInUiThread(recordDuration);
                        }
                        if (recordDuration >= RECORD_TIME_MAX) {//超过21秒了,结束录像
                            isRecordButtonPressed = false;
                            onRecordFinish(true);
                        } else {
                            postDelayed(this, 10);
                        }
                    }
                }
            }
        }
    };

    public void onSendSmallVideoPossibilityChange() {
        // The mask is shown while the finger is outside the button, as a sign that letting go
        // there discards the clip.
        maskCancelRecordVideo.setVisibility(canSendSmallVideo ? INVISIBLE : VISIBLE);
    }

    private void startRecordAnimation() {
        L.i(TAG, "addAnimation,currentClickY=" + currentClickY);
        ringView.setScaleX(0.8F);
        circleView.setScaleY(0.8F);
        setupSurfaceView();
        //开始圈圈扩散动画
        this.startCircleAnimation(circleView);
    }

    /**
     * The surface starts fully transparent and becomes visible only when recording starts. Adding
     * 0.5 before the int cast rounds the positive pixel sizes to the nearest value; for example,
     * 327.4 + 0.5 = 327.9 is cast to 327.
     */
    private void setupSurfaceView() {
        this.surfaceView = new CameraSurfaceViewMini(getContext());
        // These callbacks only call onRecordVideoFinish, which hands its view work to post, so
        // they may arrive on any thread.
        surfaceView.init(getContext(), new VideoRecordCallback() {
            @Override
            public void onRecordComplete() {
                CommentLayout.this.onRecordVideoFinish(true);
            }

            @Override
            public void onFailed(MediaException e) {
                CommentLayout.this.onRecordVideoFinish(false);
            }
        });

        surfaceView.setAlpha(0.0F);
        float targetW = SystemUtils.dp2px(getContext(), 109.0F) + 0.5F;
        float targetH = SystemUtils.dp2px(getContext(), 150.0F) + 0.5F;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) targetW, (int) targetH);
        surfaceView.setLayoutParams(params);
        surfaceView.setId(R.id.svSufaceView);
        cirCleFrameLayout.addView(this.surfaceView);
        cirCleFrameLayout.setVisibility(View.VISIBLE);
        svContaier.setVisibility(View.VISIBLE);
        ringView.setVisibility(View.GONE);

    }


    /**
     * Removes the surface on the UI thread if onRecordFinish has not already removed it. One
     * second later it reports true only when a path tag is set, that file exists, the recorder
     * succeeded, and canSendSmallVideo holds at that later moment.
     */
    private void onRecordVideoFinish(final boolean success) {
        L.i(TAG, "onRecordVideoFinish:success?" + success);
        CommentLayout.this.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    cirCleFrameLayout.removeView(surfaceView);
                    surfaceView = null;
                    isPrepared = false;
                    cirCleFrameLayout.setVisibility(View.GONE);
                    maskCancelRecordVideo.setVisibility(View.INVISIBLE);
                    svContaier.setVisibility(View.INVISIBLE);
                }
            }
        });

        L.i(TAG, "canSendSmallVideo = " + canSendSmallVideo);

        CommentLayout.this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    Object tag = getTag(R.id.view_tag_small_video_path);
                    boolean result = tag != null && new File(tag.toString()).exists() && success && canSendSmallVideo;
                    listener.onTabUp(R.id.btn_small_video, result);
                }

            }
        }, 1000);
    }

    /**
     * Scales the circle from 0 to 1 over 600 ms. When that delay ends, recording starts only if
     * the surface still exists, so a release before then leaves surfaceView null and nothing is
     * recorded.
     */
    private void startCircleAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0F, 1F);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0F, 1F);
        ObjectAnimator animator = new ObjectAnimator();
        animator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY).setDuration(600L).start();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    surfaceView.setAlpha(1.0F);
                    CommentLayout.this.startRecordTime = System.currentTimeMillis();
                    setRecordingEnabled(surfaceView, true);
                    L.i(TAG, "circleAnimation,startRecordTime=" + CommentLayout.this.startRecordTime);
                    view.setVisibility(View.GONE);
                    startRingAnimation(ringView);
                }
            }
        }, 600L);
        L.d(TAG, "circleAnimation");
    }

    /**
     * 第二波动画：外圈扩散
     *
     * @param view 第二波扩散动画
     */
    private void startRingAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.6F, 1F);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.6F, 1F);
        ObjectAnimator animator = new ObjectAnimator();
        animator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY).setDuration(800L).start();
        L.d(TAG, "circleAnimation2");
    }

    /**
     * Events are queued on the camera view in order, so when enabling, the new encoder config with
     * its file path is set before the recording flag. Disabling queues only the flag change.
     */
    private void setRecordingEnabled(final CameraSurfaceViewMini cameraView, final boolean recordEnabled) {
        if (surfaceView == null) {
            L.e(TAG, "record,surfaceView == null");
            return;
        }
        L.i(TAG, "recordEnabled?=" + recordEnabled);
        if (recordEnabled) {
            cameraView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    L.d(TAG, "record:init record");
                    final IRenderer renderer = cameraView.getRenderer();
                    long mCurrentTime = (new Date()).getTime();
                    String videoPath = Constants.SMALL_VIDEO + mCurrentTime + ".mp4";
                    // The path is kept as a view tag so that onRecordVideoFinish can later check
                    // that the file exists.
                    setTag(R.id.view_tag_small_video_path, videoPath);
                    Camera.Size size = CameraController.getInstance().getCameraPreviewSize();
                    EncoderConfig ec = new EncoderConfig(new File(videoPath), size.height, size.width,
                            1024 * 1024);
                    renderer.setEncoderConfig(ec);
                }
            });
        }
        cameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                L.d(TAG, "record:setRecordingEnabled=" + recordEnabled);
                cameraView.getRenderer().
                        setRecordingEnabled(recordEnabled);
            }
        });

    }

}
