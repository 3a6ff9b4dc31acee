/*
 * Runs a camera recording screen: a full-screen preview with filters, effects, a beauty toggle and
 * face detection, where taps on the record button start and stop a recording. The activity is the
 * listener for both RecordHelper, which times the recording and calls the task and tick callbacks,
 * and RecordManager, which does the capture and reports before and after events. A tap goes to
 * RecordHelper, then to startRecordVideo, stopRecordVideo or cancelRecordVideo here, then to
 * RecordManager, then to onRecordAfter, and finally to playVideo, which opens PreviewActivity and
 * finishes. These paths share isRecording, isMakeUpRecord, mVideoPath and isStarted, and onCreate
 * must run its init steps in their fixed order.
 */
package com.raltalix.qsapp.activity;

import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.RecordHelper;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.RecordMode;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.fragment.DialogForMeiyanFrag;
import com.raltalix.qsapp.fragment.DialogForPermissionFrag;
import com.raltalix.qsapp.main.util.EffectUI;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.upload.status.LVProjectConfig;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SpeedControl;
import com.raltalix.qsapp.view.CameraGestureView;
import com.raltalix.qsapp.widgets.RotateImageView;
import com.raltalix.qsapp.xfacedetect.FaceDetect;
import com.raltalix.qsapp.xfacedetect.FaceDetectImp;
import com.raltalix.qsapp.xfacedetect.FaceDetectListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

/**
 * Subclasses can change the layout and hook in through initViews, initEvents, recordClick and
 * onCheckNetHit; the recording flow itself stays in this class.
 */
public class BaseRecordActivity extends BaseActivity
        implements RecordHelper.RecordTaskListener, RecordHelper.RecordTaskTickListener, RecordManager.RecordListener {
    private static final String TAG = "BaseRecordActivity";

    /**
     * Not bound by ButterKnife; initCameraView looks it up by id, so it is null until that step of
     * onCreate has run.
     */
    CameraSurfaceView cameraSurface;
    /**
     * Shown at start only when the screen was opened from a dialog, and hidden again at the first
     * record or effect tap.
     */
    @Nullable
    @BindView(R.id.iv_record_hint)
    ImageView ivRecordHint;
    @BindView(R.id.tv_record_hint)
    TextView tvRecordHint;
    /**
     * Shown only on devices with more than one camera; its selected state flips on each camera
     * switch, so it follows the current facing.
     */
    @Nullable
    @BindView(R.id.btn_switch_front)
    protected ImageView btnSwitchFront;
    @BindView(R.id.specific_tip)
    protected TextView specificTip;
    @BindView(R.id.filter_rv)
    protected RecyclerView filterRv;
    @BindView(R.id.layout_tx)
    protected LinearLayout layoutTx;
    @BindView(R.id.btn_record_video)
    protected View btnRecord;
    @BindView(R.id.base_camera_gesture_view)
    protected CameraGestureView mCameraGestureView;
    @BindView(R.id.btn_effect)
    protected ViewGroup mEffectBtn;
    @BindView(R.id.camera_timer_view)
    TextView mTimerView;
    @BindView(R.id.btn_switch_meiyan)
    protected ImageView mMeiYanSwitchView;
    @BindView(R.id.tv_facetracking)
    protected TextView faceTrackLoading;
    @BindView(R.id.rootView)
    View mRootView;

    @BindView(R.id.music_iv_btn)
    protected RotateImageView mMusicIv;
    @BindView(R.id.music_tv_tip)
    protected TextView mMusicTv;
    @BindView(R.id.music_overlay)
    protected View mMusicOverlay;
    @BindView(R.id.record_music_layout)
    protected ViewGroup mMusicLayout;
    @BindView(R.id.tv_hint)
    TextView mTvTitle;
    @BindView(R.id.camera_rl_title)
    RelativeLayout mHeadRl;

    private EffectUI effectUI;
    private Handler mHandler;
    private RecordHelper mRecordHelper;
    private RecordManager mRecordManager;
    private String toUsername;
    /* 录制相关参数 */
    private boolean isAlreadyGotoVideo = false;  //拍摄完成跳转预览界面
    private boolean isRecording = false; //是否正常录制
    /**
     * Parsed from the "key_send_fuid_str" extra; stays 0 when that extra is missing or not a
     * number, and is copied into the project config for the two add-friend types.
     */
    private long lVchatID = 0L;
    private FaceDetect mFaceDetect;
    /**
     * Full physical display size from getRealSize, system bars included; it sizes the camera view
     * and is passed to face detection.
     */
    private int realHeight;
    private int realWidth;
    protected boolean fromDialog = false;
    /**
     * True between onStart and onStop; playVideo opens the preview only while this is true.
     */
    boolean isStarted = false;
    /**
     * Minimum length in milliseconds; a stop tap before this is deferred through
     * makeUpRecordDuration, and a shorter cancelled recording shows the too-short toast.
     */
    private long recordMinDuration = 2500L;
    /**
     * Overwritten in readIntentExtras (60000 for the friend-circle type, 10000 otherwise) before
     * initRecordHelper hands it to the helper.
     */
    private long recordMaxDuration = 10000L;
    /**
     * Set while a deferred stop is pending, so more early taps do not post the runnable again;
     * resetRecordState clears it.
     */
    private boolean isMakeUpRecord = false;
    private String mVideoPath;
    /**
     * Counts deferred-stop polls for logging only; stopRecord resets it to 0.
     */
    private int recordTickCount = 0;
    private int mRecordType;
    /**
     * The launch extras; playVideo forwards all of them to PreviewActivity.
     */
    private Bundle mPageData;
    /**
     * Deferred stop used when the user taps stop before recordMinDuration has passed. It polls
     * every 200 ms and calls stopRecord only once the helper's recording time reaches the minimum
     * (the helper starts its clock after startRecordVideo, and cancels a stop below the minimum).
     * For example, a tap at 1 s is held for about eight more polls until 2.5 s.
     */
    private Runnable makeUpRecordDuration = new Runnable() {
        @Override
        public void run() {
            long recordDuration = mRecordHelper.getDuration();
            L.e(TAG, "runnable recordDuration=" + recordDuration);
            if (recordDuration < recordMinDuration) {
                L.e(TAG, "mCameraSurfaceView.postDelayed,count=" + recordTickCount++);
                mRootView.postDelayed(this, 200L);
            } else {
                L.e(TAG, "stopRecord,i=" + recordTickCount);
                stopRecord();
                // Removes any other queued copy of this runnable, so a stop already made cannot be
                // repeated by a leftover post.
                mRootView.removeCallbacks(this);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        switchFullScreen(true);
        // The order matters: record type and durations are read first because initViews,
        // initCameraView and initRecordHelper depend on them; the camera view must exist before
        // EffectUI and face detection take it and its size; beauty state is applied last to the
        // ready surface.
        readIntentExtras();
        initViews();
        initCameraView();
        initEffectUI();
        initRecordHelper();
        initFaceDetect();
        initEvents();
        initMeiYanState();
    }

    /**
     * Empty hook for subclasses, called after views, camera, effects, record helper and face
     * detection are all set up.
     */
    protected void initEvents() {

    }

    /**
     * Chat recordings hide the music controls; a subclass override should call super to keep this.
     */
    protected void initViews() {
        if (isChatRecordType()) {
            mMusicLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A subclass may return its own layout, but it must still hold the views this class finds and
     * binds, such as R.id.camera.
     */
    protected int getLayoutResId() {
        return R.layout.activity_base_record;
    }

    @Override
    public void onResume() {
        // Effect clicks are enabled again and the effect hint set by MSG_EFFECT_READY is cleared;
        // face detection restarts to match the stop in onPause.
        super.onResume();
        switchImmersiveMode(true, mRootView);
        cameraSurface.onResume();
        effectUI.setClickable(true);
        specificTip.setText("");
        mFaceDetect.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraSurface.onPause();
        mFaceDetect.stop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
        mRootView.setKeepScreenOn(true);
        // If a recording finished while the activity was stopped, playVideo could not navigate
        // because isStarted was false. This retries with the stored mVideoPath. isAlreadyGotoVideo
        // prevents a second preview launch.
        if (!isAlreadyGotoVideo && !TextUtils.isEmpty(mVideoPath)) {
            playVideo(mVideoPath);
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen resets and releases effects and asks the helper to stop any
        // recording; since isStarted is now false, a recording that ends afterwards is opened from
        // onStart instead.
        super.onStop();
        isStarted = false;
        effectUI.resetFilter();
        effectUI.resetTx();
        effectUI.release();
        L.i(TAG, "onStop");
        stopRecord();
        mRootView.setKeepScreenOn(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraSurface.onDestroy();
        mFaceDetect.destroy();
    }

    private void initFaceDetect() {
        // The loading text uses INVISIBLE rather than GONE, so hiding it keeps the layout from
        // shifting.
        mFaceDetect = new FaceDetectImp(LibApp.getAppContext());
        mFaceDetect.init(null, realWidth, realHeight, new FaceDetectListener() {
            @Override
            public void onShowLoading(boolean isShow) {
                if (isShow) {
                    faceTrackLoading.setVisibility(View.VISIBLE);
                } else {
                    faceTrackLoading.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void readIntentExtras() {
        // Record type defaults to 0; the two add-friend types read the recipient name from a
        // different extra key, and an empty name leaves the title text from the layout as it is.
        mPageData = getIntent().getExtras();
        mRecordType = mPageData.getInt("key_int_record_type", 0);
        if (mRecordType == Constants.RECORD_TYPE_LV_FRIEND_CIRCLE) {
            recordMaxDuration = 60000;
        } else {
            recordMaxDuration = 10000;
        }
        if (mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ || mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY) {
            toUsername = mPageData.getString("key_send_fname_str", "");
        } else {
            toUsername = mPageData.getString("key_send_uids_name", "");
        }
        if (!TextUtils.isEmpty(toUsername)) {
            mTvTitle.setText(toUsername);
        }
        String fuidStr = mPageData.getString("key_send_fuid_str");
        if (!TextUtils.isEmpty(fuidStr)) {
            try {
                // A value that cannot be parsed is logged and leaves lVchatID at 0.
                lVchatID = Long.parseLong(fuidStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fromDialog = getIntent().getBooleanExtra("key_from_dialog", false);
        if (fromDialog) {
            ivRecordHint.setVisibility(View.VISIBLE);
        } else {
            ivRecordHint.setVisibility(View.INVISIBLE);
        }
    }

    private void initEffectUI() {
        // The no-argument Handler binds to the Looper of the thread running onCreate, so messages
        // from the camera view are handled on the UI thread. Only MSG_EFFECT_READY is handled: it
        // enables effect clicks again and shows the action info, with a missing value shown as an
        // empty string.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case CameraSurfaceView.MSG_EFFECT_READY:
                        String actionInfo = "";
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            actionInfo = bundle.getString("actionInfo") == null ? "" : bundle.getString("actionInfo");
                        }
                        if (effectUI != null) {
                            effectUI.setClickable(true);
                        }
                        if (specificTip != null) {
                            specificTip.setText(actionInfo);
                        }
                        break;
                }
            }
        };
        effectUI = new EffectUI(LibApp.getAppContext(), mHandler, cameraSurface, filterRv, layoutTx, 0);
        effectUI.initFilter(true);
        // initCameraView ran while mHandler was still null, so the camera view gets the handler
        // here once it exists.
        cameraSurface.setHandler(mHandler);
    }

    private void initRecordHelper() {
        // The durations are passed as primitives, so later changes to the fields do not reach the
        // helper; they must be final before this call.
        mRecordHelper = new RecordHelper(this, recordMaxDuration, recordMinDuration);
        mRecordManager = new RecordManager();
        mRecordManager.setListener(this);
        mRecordHelper.setTickListener(this);
    }

    private void initCameraView() {
        // The preview is sized to the full physical display, not the window, so it also fills the
        // space behind system bars in full-screen mode.
        cameraSurface = (CameraSurfaceView) findViewById(R.id.camera);
        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        realWidth = size.x;
        realHeight = size.y;
        ViewGroup.LayoutParams params = cameraSurface.getLayoutParams();
        params.height = realHeight;
        params.width = realWidth;
        cameraSurface.setLayoutParams(params);
        // camera view mode: 3 for chat recordings, 4 otherwise
        int mode = 4;
        if (isChatRecordType()) {
            mode = 3;
        }
        cameraSurface.init(this, new ActivityRecordCallback(this), realHeight, realWidth, mode, false);
        // The preview callback feeds each camera frame to face detection and holds the activity
        // only through a soft reference.
        cameraSurface.setPreviewCallback(new FacePreviewCallback(this));
        cameraSurface.setHandler(mHandler);
        cameraSurface.setMeiYan(HuluConfig.getMeiYanSwitch());
        if (btnSwitchFront != null) {
            if (Camera.getNumberOfCameras() > 1) {
                btnSwitchFront.setVisibility(View.VISIBLE);
                btnSwitchFront.setSelected(true);
            } else {
                btnSwitchFront.setVisibility(View.INVISIBLE);
            }
        }
        mCameraGestureView.setCameraOperateCallback(new CameraGestureView.CameraOperateCallback() {
            @Override
            public void onDown() {

            }

            @Override
            public void onCameraFilterChanged(String filterTag) {
                // The filter tag from a swipe is mapped to a filter type before it is applied to
                // the renderer.
                int currentFilterType = QSFilterManager.getFilterType(filterTag);
                cameraSurface.changeFilter(currentFilterType);
            }

            @Override
            public void onSwitchCameraFacing() {
                // A swipe switches the camera only while the effect UI reports clickable, the same
                // rule the effect panel uses.
                if (effectUI.isClickable()) {
                    switchCamera();
                }
            }


            @Override
            public void onCameraZoomChanged(float scaleFactor) {
                cameraSurface.changeCameraZoom(scaleFactor);
            }

            @Override
            public void onCameraFocusChanged(float x, float y) {
                // A tap focuses the camera and, if effects are clickable, closes one panel: the
                // filter list first if it is open, or else the effect panel, which also resets the
                // applied effects.
                cameraSurface.changeCameraFocus(x, y);
                if (effectUI.isClickable()) {
                    if (filterRv.getVisibility() == View.VISIBLE) {
                        filterRv.setVisibility(View.INVISIBLE);
                    } else if (layoutTx.getVisibility() == View.VISIBLE) {
                        layoutTx.setVisibility(View.INVISIBLE);
                        resetEffect();
                    }
                    specificTip.setText("");
                }
            }
        });
    }

    private boolean isChatRecordType() {
        // True for both add-friend recording types; these get the chat camera mode and no music
        // controls.
        return (mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ || mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY);
    }


    @OnClick(R.id.btn_record_video)
    protected void onRecordVideoClick(View v) {
        // Recording needs both permissions, and the subclass network hook must not block it. While
        // recording, a tap means stop: under recordMinDuration the stop is deferred, so a tap at
        // 1200 ms posts the poller, which stops at about 2500 ms.
        ivRecordHint.setVisibility(View.INVISIBLE);
        if (checkRecordPermissions() && !onCheckNetHit()) {
            if (isRecording) {
                IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制结束");
                long recordDuration = mRecordHelper.getDuration();
                if (recordDuration < recordMinDuration) {
                    // Only the first early tap posts the poller; later taps while it waits are
                    // ignored.
                    if (!isMakeUpRecord) {
                        isMakeUpRecord = true;
                        L.i(TAG, "recordDuration=" + recordDuration);
                        L.i(TAG, "mCameraSurfaceView.postDelayed,count=" + recordTickCount++);
                        mRootView.postDelayed(makeUpRecordDuration, 200L);
                    }
                } else {
                    L.i(TAG, "stopRecord,i=" + recordTickCount);
                    stopRecord();
                    // Clears a deferred stop that may still be queued, so stop is not requested
                    // twice.
                    mRootView.removeCallbacks(makeUpRecordDuration);
                }
            } else {
                IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制开始");
                // Starts are throttled under the "baseRecord" key with a 1000 ms window, so a
                // double tap cannot start twice.
                if (SpeedControl.getInstance().check("baseRecord", 1000)) {
                    L.e(TAG, "开始录制");
                    // isRecording is set before the helper starts, so a tap during the 200 ms
                    // delay is already treated as a stop request.
                    isRecording = true;
                    if (recordClick()) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRecordHelper.onStartRecord();
                            }
                        }, 200);
                    } else {
                        mRecordHelper.onStartRecord();
                    }
                }
            }
        }
    }

    /**
     * Hook for subclasses: returning true delays the helper start by 200 ms on mHandler.
     */
    protected boolean recordClick() {
        return false;
    }

    /**
     * Hook for subclasses: returning true blocks recording from starting.
     */
    protected boolean onCheckNetHit() {
        return false;
    }


    private void playVideo(String videoPath) {
        L.d(TAG, "playVideo--path>" + videoPath);
        // The record button is shown again before any guard, so it comes back even when no preview
        // opens.
        btnRecord.setVisibility(View.VISIBLE);
        if (isAlreadyGotoVideo) {
            L.e(TAG, "playVideo isAlreadyGotoVideo");
            return;
        }
        if (TextUtils.isEmpty(videoPath)) {
            L.e(TAG, "video path is null");
            return;
        } else {
            // For short recordings the preview opens only if the file exists on disk; if not, a
            // failure toast and event are sent.
            if (mRecordType == Constants.RECORD_TYPE_SHORT) {
                if (!new File(videoPath).exists()) {
                    showToast("录制失败，请重试");
                    IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制失败,短视频");
                    L.e(TAG, "video is null");
                    return;
                }
            } else {
                File videoFile = new File(videoPath);
                if (videoFile.exists()) {
                    //录制视频错误，需要重新录制
                    showToast("录制出错,请重新录制");
                    IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制失败，长视频");
                    videoFile.delete();
                    return;
                }
            }
            // Navigation happens only while started; otherwise mVideoPath stays set and onStart
            // calls this again. The preview gets all launch extras plus the path, type, long-video
            // flag and the red-packet value, which reads as 0 when absent.
            if (isStarted) {
                Intent intent = new Intent(this, PreviewActivity.class);
                if (mPageData != null) {
                    intent.putExtras(mPageData);
                }
                intent.putExtra("record_long_video_key", videoPath);
                if (mRecordType != Constants.RECORD_TYPE_SHORT) {
                    intent.putExtra("key_is_long_video", true);
                }
                intent.putExtra("key_int_record_type", mRecordType);
                intent.putExtra("key_request_friend_redpacket", getIntent().getExtras().getLong("key_request_friend_redpacket"));
                startActivityForResult(intent, Constants.REQUEST_PREVIEW_VIDEO);
                overridePendingTransition(0, 0);
                // Set before finish so a later onStart or onRecordAfter call returns early instead
                // of opening a second preview.
                isAlreadyGotoVideo = true;
                finish();
            }
        }
    }

    @OnClick(R.id.btn_back)
    public void onBackClick(View v) {
        L.i(TAG, "onBackClick");
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While recording, back asks for a stop instead of leaving; once the helper callback has
        // reset isRecording, the next back leaves.
        if (!isRecording) {
            super.onBackPressed();
        } else {
            stopRecord();
        }
    }

    @Override
    public void startRecordVideo() {
        // The config is built from the camera view, then project settings for the record type are
        // applied before the manager starts.
        EncoderConfig config = RecordManager.buildLongVideoConfig(cameraSurface);
        applyProjectConfig(config);
        mRecordManager.startRecord(cameraSurface, config, (short) 0, 0);
    }

    private void applyProjectConfig(EncoderConfig config) {
        // Short recordings keep the config unchanged; other types attach a project config whose
        // logic type, chat format, chat id and send policy depend on the type. The friend-circle
        // type also sets the upload flag from HuluConfig and a bit rate of 2764800. An unknown
        // long type is logged but still gets an empty project config.
        if (mRecordType != Constants.RECORD_TYPE_SHORT) {
            LVProjectConfig projectConfig = new LVProjectConfig();
            if (mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ) {
                projectConfig.lVLogicType = 1;
                projectConfig.chatFormat = 1;
                projectConfig.lVChatID = lVchatID;
                projectConfig.isClearOldChats = true;
                projectConfig.lVSendPolicy = 3;
            } else if (mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY) {
                projectConfig.lVLogicType = 2;
                projectConfig.isClearOldChats = true;
                projectConfig.chatFormat = 1;
                projectConfig.lVChatID = lVchatID;
                projectConfig.lVSendPolicy = 3;
            } else if (mRecordType == Constants.RECORD_TYPE_LV_FRIEND_CIRCLE) {
                projectConfig.lVLogicType = 4;
                projectConfig.lVSendPolicy = 4;
                config.setAllowUpload(HuluConfig.getBorderRecord());
                config.setBitRate(2764800);
            } else {
                L.e(TAG, "buildLvConfig 类型错误！！！");
            }
            config.mLVConfig = projectConfig;
        }
    }

    @Override
    public void stopRecordVideo(long duration) {
        // State is reset before the manager stops, so taps and back presses that come during the
        // stop already see the screen as not recording.
        resetRecordState();
        mRecordManager.stopRecord();
    }

    @Override
    public void cancelRecordVideo(long duration, boolean lessThanMin) {
        resetRecordState();
        mRecordManager.cancelRecord();
        // The toast depends on the reported duration: 1800 ms gives the too-short message, and
        // 4000 ms gives the general failure message.
        if (duration < recordMinDuration) {
            showToast("录制时间太短");
            IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制失败，时间太短");
        } else {
            showToast("录制失败，请重试");
        }
    }

    public void stopRecord() {
        L.i(TAG, "stopRecord,isRecording?" + isRecording);
        // Does nothing when not recording, so onStop, back and the deferred poller can all call
        // it. isRecording stays true until the helper calls stopRecordVideo or cancelRecordVideo.
        if (isRecording) {
            L.e(TAG, "真正结束录制");
            IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制正在结束");
            mRecordHelper.onStopRecord();
            recordTickCount = 0;
        }
    }

    private void resetRecordState() {
        L.i(TAG, "onStopRecordVideo");
        isRecording = false;
        // Clears both flags and any queued deferred stop, so a new recording starts with no stale
        // poller.
        isMakeUpRecord = false;
        if (mRootView != null) {
            mRootView.removeCallbacks(makeUpRecordDuration);
        }
    }

    @Override
    public void onRecordBefore(RecordMode recordMode) {
        // Called by the manager before capture starts; the screen switches to its recording
        // layout.
        updateRecordingUi(true);
    }

    private void updateRecordingUi(boolean isRecording) {
        // The parameter hides the field of the same name and changes only the UI. Both states
        // close the filter list and the effect panel; only the recording state shows the timer and
        // hides the header and effect button.
        if (isRecording) {
            mHeadRl.setVisibility(View.INVISIBLE);
            mTimerView.setVisibility(View.VISIBLE);
            mEffectBtn.setVisibility(View.INVISIBLE);
            filterRv.setVisibility(View.INVISIBLE);
            layoutTx.setVisibility(View.INVISIBLE);
            btnRecord.setBackgroundResource(R.drawable.ic_video_long_icon);
            tvRecordHint.setText("停止录制");
            IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "停止录制");
        } else {
            mHeadRl.setVisibility(View.VISIBLE);
            mTimerView.setVisibility(View.INVISIBLE);
            mEffectBtn.setVisibility(View.VISIBLE);
            filterRv.setVisibility(View.INVISIBLE);
            layoutTx.setVisibility(View.INVISIBLE);
            btnRecord.setBackgroundResource(R.drawable.ic_record_new_icon);
            tvRecordHint.setText("点击录制");
        }
    }

    @Override
    public void onRecording(RecordMode recordMode) {

    }

    @Override
    public void onRecordAfter(RecordMode recordMode, boolean cancel, String path) {
        L.d(TAG, "onRecordAfter--isCancel-->" + cancel + "#path-->" + path);
        // The path is kept even when the recording is not opened here, so onStart can hand it to
        // playVideo later.
        mVideoPath = path;
        updateRecordingUi(false);
        // A cancelled recording brings back the button and hint so the user can retry. A finished
        // one hides them, and only non-short types go to playVideo from here.
        if (cancel) {
            btnRecord.setVisibility(View.VISIBLE);
            tvRecordHint.setVisibility(View.VISIBLE);
        } else {
            btnRecord.setVisibility(View.INVISIBLE);
            tvRecordHint.setVisibility(View.INVISIBLE);
            if (mRecordType != Constants.RECORD_TYPE_SHORT) {
                playVideo(mVideoPath);
            }
        }
    }

    @Override
    public void onRecordError(Exception e) {
        // Only shows a toast; the recording flags and UI are left as they are.
        showToast("录制失败，请重试");
    }

    @Override
    public void onRecordTick(long duration) {
        // Each tick from the helper updates the timer text with the elapsed duration in
        // milliseconds.
        mTimerView.setText(buildTimeMilli(duration, getString(R.string.video_timer_recoding)));
    }

    public static String buildTimeMilli(long millis, String format) {
        // Splits milliseconds into whole minutes and seconds: 75400 ms gives sec 75, then min 1
        // and sec 15, so format gets (1, 15). Zero or negative input gives (0, 0). The format must
        // take two integer arguments.
        long sec = millis / 1000;
        long min = sec / 60;
        sec = sec % 60;
        return millis <= 0 ? String.format(format, 0, 0) : String.format(format, min, sec);
    }

    private boolean checkRecordPermissions() {
        // Camera is checked first and opens the permission dialog; audio is checked only after
        // that and shows a toast. The result is true only when both are granted.
        boolean isGoon = false;
        if (!PermissionUtils.hasSelfPermissions(this, "android.permission.CAMERA")) {
            showPermissionDialog();
        } else if (!PermissionUtils.hasSelfPermissions(this, "android.permission.RECORD_AUDIO")) {
            showToast(getString(R.string.permission_record_denied));
            IFStatisticsHandler.getInstance().onErrorActionEvent("20023", "视频录制失败，没有权限");
        } else {
            isGoon = true;
        }
        return isGoon;
    }

    private void showPermissionDialog() {
        L.d(TAG, "showPermDialog");
        FragmentManager manager = getSupportFragmentManager();
        if (manager != null) {
            // An existing dialog found by tag is shown again only if not visible, so repeated taps
            // never stack dialogs.
            Fragment fragment = manager.findFragmentByTag("getPermission");
            if (fragment instanceof DialogForPermissionFrag) {
                if (!fragment.isVisible()) {
                    ((DialogForPermissionFrag) fragment).show(this, manager, "getPermission");
                }
            } else {
                Bundle arg = new Bundle();
                DialogForPermissionFrag df = DialogForPermissionFrag.newInstance(arg);
                df.show(this, manager, "getPermission");
            }
        }
    }

    @Optional
    @OnClick({R.id.btn_switch_front, 2131558734, R.id.btn_effect})
    public void onEffectClick(View view) {
        // The @Optional binding lets layouts without some of these views still bind. The numeric
        // id has no case here, so this method does nothing for it; onCameraClick handles it.
        switch (view.getId()) {
            case R.id.btn_switch_front:
                // Checked again because the button can be bound while its visibility was set by
                // the camera count.
                if (Camera.getNumberOfCameras() > 1) {
                    switchCamera();
                }
                break;
            case R.id.btn_effect:
                ivRecordHint.setVisibility(View.INVISIBLE);
                if (filterRv.getVisibility() == View.VISIBLE) {
                    filterRv.setVisibility(View.INVISIBLE);
                }
                // The filter list closes first; if effects are still loading, a toast is shown and
                // the panel stays as it is, otherwise the effect panel toggles.
                if (!effectUI.loadEffect()) {
                    showToast("正在加载特效");
                    break;
                } else {
                    if (layoutTx.getVisibility() == View.VISIBLE) {
                        layoutTx.setVisibility(View.INVISIBLE);
                    } else {
                        layoutTx.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @OnClick(2131558734)
    public void onCameraClick(View v) {
        // Ignored while recording, so panels and the effect button stay hidden in the recording
        // layout.
        if (!isRecording) {
            layoutTx.setVisibility(View.INVISIBLE);
            filterRv.setVisibility(View.INVISIBLE);
            mEffectBtn.setVisibility(View.VISIBLE);
        }
    }

    public void resetEffect() {
        // Needs the renderer to exist; effects are cleared back to the filter type saved in
        // HuluConfig, and then the effect UI's effect and filter selections are reset.
        if (cameraSurface != null && cameraSurface.getRenderer() != null) {
            if (null != effectUI) {
                cameraSurface.clearEffect(QSFilterManager.getFilterType(HuluConfig.getFilterTag()));
                effectUI.resetTx();
                effectUI.resetFilter();
            }
        }
    }

    @OnClick(R.id.btn_switch_meiyan)
    public void onSwitchMeiYanClick(View v) {
        // The explanation dialog appears only when beauty is being turned on and has never been
        // shown; the flag is saved first, so later taps just toggle. Turning beauty off always
        // toggles directly.
        boolean isShowDlg = HuluConfig.getMeiYanDialog();
        boolean enabled = cameraSurface.getMeiYan();
        if (isShowDlg || enabled) {
            toggleMeiYan();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) return;
        Fragment fragment = manager.findFragmentByTag("meiyanDialog");
        if (fragment instanceof DialogForMeiyanFrag) {
            if (!fragment.isVisible()) {
                ((DialogForMeiyanFrag) fragment).show(this, manager, "meiyanDialog");
            }
        } else {
            Bundle arg = new Bundle();
            DialogForMeiyanFrag df = DialogForMeiyanFrag.newInstance(arg);
            df.show(this, manager, "meiyanDialog");
        }
        HuluConfig.setMeiYanDialog(true);
        toggleMeiYan();
    }

    private void toggleMeiYan() {
        // Flips the surface setting, saves the new value and keeps the button's selected state the
        // same as the surface.
        boolean enable = cameraSurface.getMeiYan();
        cameraSurface.setMeiYan(!enable);
        HuluConfig.setMeiYanSwitch(!enable);
        if (enable) {
            mMeiYanSwitchView.setSelected(false);
        } else {
            mMeiYanSwitchView.setSelected(true);
        }
    }

    private void initMeiYanState() {
        // Applies the saved beauty switch to both the surface and the button, so they agree when
        // the screen opens.
        boolean autoMeiYan = HuluConfig.getAutoMeiYan();
        if (!autoMeiYan) {
            boolean enable = HuluConfig.getMeiYanSwitch();
            if (enable) {
                cameraSurface.setMeiYan(true);
                mMeiYanSwitchView.setSelected(true);
            } else {
                cameraSurface.setMeiYan(false);
                mMeiYanSwitchView.setSelected(false);
            }
        } else {
            if (HuluConfig.getMeiYanSwitch()) {
                cameraSurface.setMeiYan(true);
                mMeiYanSwitchView.setSelected(true);
            } else {
                cameraSurface.setMeiYan(false);
                mMeiYanSwitchView.setSelected(false);
            }
        }
    }

    private void switchCamera() {
        // Works only when the switch button is visible, and is throttled to one switch per 500 ms
        // under "changeCamera". Face detection is told too, so it can follow the new facing.
        if (btnSwitchFront != null && btnSwitchFront.getVisibility() == View.VISIBLE) {
            if (!SpeedControl.getInstance().check("changeCamera", 500)) {
                return;
            }
            cameraSurface.change();
            btnSwitchFront.setSelected(!btnSwitchFront.isSelected());
            mFaceDetect.changeCamera();
        }
    }

    /**
     * Holds the activity weakly so the camera view does not keep a finished activity alive.
     * Failures are ignored, and completion only logs; the recording result arrives through
     * onRecordAfter.
     */
    private static class ActivityRecordCallback implements VideoRecordCallback {

        WeakReference<BaseRecordActivity> activityRef;

        public ActivityRecordCallback(BaseRecordActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        BaseRecordActivity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        @Override
        public void onFailed(MediaException e) {

        }

        @Override
        public void onRecordComplete() {
            L.d(TAG, "onRecordSuccess");
            if (getActivity() == null) {
                L.e(TAG, "CF is null");
                return;
            }
        }
    }

    private static class FacePreviewCallback implements Camera.PreviewCallback {
        /**
         * A soft reference lets the activity be collected while preview frames keep arriving.
         */
        SoftReference<BaseRecordActivity> activityRef;

        public FacePreviewCallback(BaseRecordActivity activity) {
            activityRef = new SoftReference<>(activity);
        }

        BaseRecordActivity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (getActivity() != null && data != null) {
                try {
                    // Detection errors are caught and logged so the buffer hand-back below still
                    // runs for every non-null frame.
                    getActivity().mFaceDetect.detect(data, getActivity().cameraSurface.getFrameWidth(), getActivity().cameraSurface.getFrameHeight(),
                            getActivity().cameraSurface.getSurfaceWidth(), getActivity().cameraSurface.getSurfaceHeight());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The frame buffer is handed back to CameraController after detection runs.
                CameraController.getInstance().addCallbackBuffer(data);
            }
        }
    }

}
