/*
 * Runs a full-screen camera preview with beauty, filter and effect controls, and records video
 * with one record button that starts and stops in turn. A press goes through RecordHelper, whose
 * task callbacks here forward to RecordManager, and RecordManager's onRecordBefore and
 * onRecordAfter switch the controls between the idle and recording layouts. When the surface view
 * reports completion, the fragment watches the output file with VideoFileObserver and also polls
 * with mCheckPlayTask; whichever reaches playVideo first opens the preview screen, and
 * isAlreadyGotoVideo stops a second launch. The "key_from_where_record" argument picks the layout,
 * and the AR game value hides most controls. The nested callback classes reach the fragment only
 * through weak or soft references.
 */
package com.raltalix.qsapp.main.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidadvance.topsnackbar.TSnackbar;
import com.raltalix.argame.ARGameControl;
import com.raltalix.argame.GameScoreInfo;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.camera.RecordHelper;
import com.raltalix.qsapp.camera.RecordManager;
import com.raltalix.qsapp.camera.RecordMode;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.camera.widget.CameraSurfaceView;
import com.raltalix.qsapp.features.game.ARGameActivity;
import com.raltalix.qsapp.features.game.NyedPreviewActivity;
import com.raltalix.qsapp.fragment.Dialog4gOpenFrag;
import com.raltalix.qsapp.fragment.DialogForMeiyanFrag;
import com.raltalix.qsapp.fragment.DialogForPermissionFrag;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.main.util.EffectUI;
import com.raltalix.qsapp.main.util.VideoFileObserver;
import com.raltalix.qsapp.view.CircleView;
import com.raltalix.qsapp.main.view.RingView;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetUtils;
import com.raltalix.qsapp.utils.SpeedControl;
import com.raltalix.qsapp.xfacedetect.FaceDetect;
import com.raltalix.qsapp.xfacedetect.FaceDetectImp;
import com.squareup.leakcanary.RefWatcher;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

@Deprecated
public class CameraFragment extends Fragment implements RecordHelper.RecordTaskListener,
        RecordHelper.RecordTaskTickListener, RecordManager.RecordListener, VideoFileObserver.VideoFileListener {

    /**
     * Also used by the static nested classes below, so all log lines from this screen share one
     * tag.
     */
    private static final String TAG = "RecordTask_C";

    @BindView(R.id.navigation_container_c)
    protected View navContainerCamera;

    @BindView(R.id.specific_tip)
    protected TextView specificTip;

    @BindView(R.id.base_line)
    protected View baseLine;

    @BindView(R.id.ic_ring_view)
    protected RingView ringView;

    @BindView(R.id.ic_circle_view)
    protected CircleView vstart3;

    @BindView(R.id.btn_record_video)
    protected View btnRecord;

    @BindView(R.id.name_view)
    protected TextView nameView;

    @BindView(R.id.btn_back)
    protected View btnBack;

    @BindView(R.id.btn_switch_flash)
    protected View btnSwitchSplash;// 打开闪光灯

    @BindView(R.id.btn_switch_front)
    protected ImageView btnSwitchFront;

    @BindView(R.id.btn_switch_meiyan)
    protected View isMeiYanView;

    @BindView(R.id.layout_for_rec)
    protected View layoutForREC;

    @BindView(R.id.rl_hint)
    View rlHint;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.rl_line1)
    protected View rlLine1;

    @BindView(R.id.tv_record_hint)
    TextView tvRecordHint;

    @BindView(R.id.layout_to_chat)
    protected View btnToChat;

    @BindView(R.id.layout_to_chat_fl)
    protected View layoutToChatFL;

    @BindView(R.id.layout_to_fc)
    protected View btnToFc;

    @BindView(R.id.btn_effect)
    protected View btnEffect;

    @BindView(R.id.btn_beauty)
    protected View btnBeauty;

    @BindView(R.id.container_of_magic)
    protected View magicContainer;

    @BindView(R.id.filter_rv)
    protected RecyclerView filterRv;

    @BindView(R.id.layout_tx)
    protected LinearLayout layoutTx;

    /**
     * Receives start, stop and cancel from the record-task callbacks and reports back through the
     * RecordListener methods, because onCreateView registers this fragment as its listener.
     */
    private RecordManager mRecordManager;

    protected CameraSurfaceView mCameraSurfaceView;
    /**
     * Built in onCreateView with this fragment as task listener and tick listener, so its ticks
     * arrive in onRecordTick.
     */
    private RecordHelper mRecordHelper;

    /**
     * Created in onCreateView and shared with EffectUI and the surface view; it also runs
     * mCheckPlayTask and carries message 1102 from sendMainTabMessage.
     */
    private MessageHandler handler;
    private VideoFileObserver mVideoObserver;
    /**
     * Set in onRecordAfter; watchVideoFile, mCheckPlayTask and playVideo all read this one path.
     */
    private String mVideoPath;

    /**
     * Full physical display size from getRealSize; it sizes the surface view and is passed to the
     * face detector in onCreateView.
     */
    private int realWidth;
    private int realHeight;

    /**
     * Copy of the "key_from_where_record" argument; the value "key_from_argame_record" switches
     * the screen to the reduced AR game layout in many methods below.
     */
    private String fromWhere;
    /**
     * Filled only by refreshReceiverStatus; empty means there is no receiver, which playVideo maps
     * to an initial send type of 0.
     */
    private String toUsername;

    private EffectUI effectUI;

    @BindView(R.id.frag_timer_view)
    TextView mTimerView;
    /**
     * Set from the duration given to stopRecordVideo and zeroed on start and on cancel, so only a
     * finished recording passes a non-zero length to the preview screen.
     */
    private long mVideoDuration;

    private Unbinder unbinder;
    /**
     * With checkNum reset to 0, the task runs the watcher at checkNum 0 and 1 and falls back to
     * playVideo at 2. That is about 1000 + 800 + 800 = 2600 ms after completion unless canPlay
     * gets there first.
     */
    private static final int MAX_CHECK = 1;// 预览到可显示尝试验证次数
    private int checkNum = 0;
    /**
     * Guards against starting the preview twice when the observer and the poll both finish;
     * onResume clears it for the next recording.
     */
    private boolean isAlreadyGotoVideo = false;
    private boolean isReceverMsg = false;

    /**
     * Fallback poll scheduled by RecordCompleteCallback. It acts only while isReceverMsg is false,
     * re-arms itself every 800 ms, and forces playback once checkNum passes MAX_CHECK.
     */
    private Runnable mCheckPlayTask = new Runnable() {
        @Override
        public void run() {

            if (!isReceverMsg) {// 未收到预览和观察者结果

                if (checkNum > MAX_CHECK) {

                    playVideo(mVideoPath);
                    // playVideo already removes this task, so the removal here is a second guard
                    // against any re-posted copy.
                    handler.removeCallbacks(mCheckPlayTask);

                } else {// 尝试观察者

                    watchVideoFile();
                    handler.postDelayed(mCheckPlayTask, 800);
                    checkNum++;
                }
            }
        }
    };

    private FaceDetect mFaceDetect;
    /**
     * True between a start press and the next stop press; onPause also clears it, so after
     * returning the next press starts a new recording.
     */
    private boolean isStartRecord = false;

    /**
     * A null argument becomes an empty Bundle, so the getArguments() calls below can read keys
     * without a null check on the bundle.
     */
    public static CameraFragment newInstance(Bundle args) {
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args == null ? new Bundle() : args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frag_camera, null);
        // Must be read before initCameraView, which picks the surface view mode from fromWhere.
        fromWhere = getArguments().getString("key_from_where_record");
        // Uses findViewById, so it works before ButterKnife binds. The beauty block below needs
        // the bound isMeiYanView, so it has to follow the bind call.
        initCameraView(view);
        unbinder = ButterKnife.bind(this, view);
        // With auto beauty off, the saved switch decides; with it on, the AR game activity forces
        // beauty off and every other host follows the saved switch. In each branch the button's
        // selected state matches the value given to setMeiYan.
        if (!HuluConfig.getAutoMeiYan()) {//让用户选择
            if (!HuluConfig.getMeiYanSwitch()) {//用户选择关闭
                mCameraSurfaceView.setMeiYan(false);
                isMeiYanView.setSelected(false);
            } else {//用户选择打开
                mCameraSurfaceView.setMeiYan(true);
                isMeiYanView.setSelected(true);

            }
        } else {//自动，AR模式下关闭美颜
            if (getActivity() instanceof ARGameActivity) {
                mCameraSurfaceView.setMeiYan(false);
                isMeiYanView.setSelected(false);
            } else {//非AR模式下按照用户选择的来
                if (HuluConfig.getMeiYanSwitch()) {//用户选择打开
                    mCameraSurfaceView.setMeiYan(true);
                    isMeiYanView.setSelected(true);
                } else { //用户选择关闭
                    mCameraSurfaceView.setMeiYan(false);
                    isMeiYanView.setSelected(false);
                }
            }
        }

        // The handler gets its own copy of fromWhere, so it has to be built after the argument is
        // read.
        handler = new MessageHandler(this, fromWhere);
        mCameraSurfaceView.setPreviewCallback(new PreviewFrameCallback(this));

        // Here MainActivity maps to 1 and any other host to 0, the reverse of the numbering
        // initCameraView passes to the surface view.
        int from = getActivity() instanceof MainActivity ? 1 : 0;
        effectUI = new EffectUI(LibApp.getAppContext(), handler, mCameraSurfaceView, filterRv, layoutTx, from);
        effectUI.initFilter(true);
        mRecordHelper = new RecordHelper(this);
        mRecordManager = new RecordManager();
        mRecordManager.setListener(this);
        mRecordHelper.setTickListener(this);
        // The AR game recording layout hides the receiver line, the chat and friend-circle
        // entries, the base line, the magic container, the REC layout and the hint. MessageHandler
        // may show the REC layout and hint again later.
        if ("key_from_argame_record".equals(fromWhere)) {
            rlLine1.setVisibility(View.GONE);
            layoutToChatFL.setVisibility(View.GONE);
            btnToFc.setVisibility(View.GONE);
            baseLine.setVisibility(View.GONE);
            magicContainer.setVisibility(View.GONE);
            layoutForREC.setVisibility(View.GONE);
            rlHint.setVisibility(View.GONE);
        }
        // Started in onResume, stopped in onPause and destroyed in onDestroyView;
        // PreviewFrameCallback feeds it camera frames in between.
        mFaceDetect = new FaceDetectImp(LibApp.getAppContext());
        mFaceDetect.init(null, realWidth, realHeight, null);
        return view;
    }

    @Override
    public void startRecordVideo() {
        // Zeroed at the start so a cancelled or failed take never carries an older length into the
        // preview.
        mVideoDuration = 0;
        mRecordManager.startRecord(mCameraSurfaceView);
    }

    @Override
    public void stopRecordVideo(long duration) {
        // Kept for playVideo, which passes it as the preview's duration extra.
        mVideoDuration = duration;
        mRecordManager.stopRecord();
    }

    @Override
    public void cancelRecordVideo(long duration, boolean isUserCancel) {
        mVideoDuration = 0;
        mRecordManager.cancelRecord();
        // Cancels shorter than RecordHelper's 1 s minimum get the "too short" message. Anything
        // longer is reported as a failure.
        if (duration < 1000L) {
            showSnackbar("录制时间太短");
        } else {
            showSnackbar("录制失败，请重试");
        }
    }

    @Override
    public void onRecordBefore(RecordMode mode) {
        // Switches to the recording layout before any frames are written.
        updateRecordingUi(true);
    }

    /**
     * With true, it hides navigation, receiver and panel controls and shows the timer. With false,
     * it restores the controls, then refreshLayoutState applies the receiver rules, so that call
     * must stay after the blanket restore.
     */
    private void updateRecordingUi(boolean isRecording) {
        if (isRecording) {
            // Any network type other than Wi-Fi counts as mobile data. The dialog shows once,
            // because the saved flag stops it on later recordings.
            if (NetUtils.getNetWorkType(getActivity()) != ConnectivityManager.TYPE_WIFI && !HuluConfig.getNetWorkHint()) {
                dialog4gOpenFrag = Dialog4gOpenFrag.newInstance(new Bundle());
                dialog4gOpenFrag.show(this, getChildFragmentManager(), "dialog4gOpenFrag");
                HuluConfig.setNetWorkHint(true);
            }
            nameView.setVisibility(View.INVISIBLE);
            btnSwitchSplash.setVisibility(View.INVISIBLE);
            btnSwitchFront.setVisibility(View.VISIBLE);
            btnRecord.setVisibility(View.VISIBLE);
            tvRecordHint.setVisibility(View.VISIBLE);
            btnRecord.setBackgroundResource(R.drawable.ic_video_long_icon);
            tvRecordHint.setText("停止录制");
            btnToChat.setVisibility(View.INVISIBLE);
            btnToFc.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.INVISIBLE);
            magicContainer.setVisibility(View.GONE);
            baseLine.setVisibility(View.INVISIBLE);
            filterRv.setVisibility(View.GONE);
            layoutTx.setVisibility(View.GONE);
            // Only sends anything when hosted in MainActivity; it posts message 1102 with Boolean
            // true as its object.
            sendMainTabMessage(true);
            specificTip.setText("");
            isMeiYanView.setVisibility(View.INVISIBLE);
            mTimerView.setVisibility(View.VISIBLE);
        } else {

            // The AR game layout keeps these controls hidden after recording ends, as onCreateView
            // set them.
            if (!"key_from_argame_record".equals(fromWhere)) {
                nameView.setVisibility(View.VISIBLE);
                btnSwitchFront.setVisibility(View.VISIBLE);
                magicContainer.setVisibility(View.VISIBLE);
                baseLine.setVisibility(View.VISIBLE);
                btnBeauty.setVisibility(View.VISIBLE);
                btnEffect.setVisibility(View.VISIBLE);
                baseLine.setVisibility(View.VISIBLE);
                btnToChat.setVisibility(View.VISIBLE);
                btnToFc.setVisibility(View.VISIBLE);
            }
            refreshLayoutState();

            btnRecord.setBackgroundResource(R.drawable.ic_record_new_icon);
            tvRecordHint.setText("点击录制");

            // Clears the ring's progress and hides it along with the circle and timer, so the next
            // recording starts from an empty ring.
            ringView.setProgressNotInUiThread(0.00);
            ringView.setVisibility(View.INVISIBLE);
            vstart3.setVisibility(View.INVISIBLE);
            mTimerView.setVisibility(View.INVISIBLE);
            isMeiYanView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecording(RecordMode mode) {}

    @Override
    public void onRecordAfter(RecordMode mode, boolean isCancel, String videoPath) {
        L.d(TAG, "onRecordAfter--isCancel-->" + isCancel + "#path-->" + videoPath);
        // Stored before the UI reset so the later file watch and playVideo use the new output
        // path.
        mVideoPath = videoPath;
        updateRecordingUi(false);

        // After a cancel the button stays so the user can retry. After a success it is hidden
        // until playVideo or onResume shows it again, which blocks a second take while the preview
        // is pending.
        if (isCancel) {
            btnRecord.setVisibility(View.VISIBLE);
            tvRecordHint.setVisibility(View.VISIBLE);
        } else {
            btnRecord.setVisibility(View.INVISIBLE);
            tvRecordHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRecordError(Exception e) {}

    @Override
    public void onRecordTick(long duration) {
        // Ticks can arrive after the fragment has left its activity; getString needs an attached
        // context, so those ticks are dropped.
        if (getActivity() == null || !isAdded() || isDetached()) {
            return;
        }
        String time = buildTimeMilli(duration, getString(R.string.video_timer_recoding));
        mTimerView.setText(time);
    }

    /**
     * Splits milliseconds into whole minutes and seconds for a two-argument format; for example
     * 125400 ms gives 125 s, so min 2 and sec 5. Zero or negative durations always format as 0 and
     * 0.
     */
    public static String buildTimeMilli(long durationMs, String formatStr) {
        long seconds = durationMs / 1000;
        long min = seconds / 60L;
        long sec = seconds % 60L;
        if (durationMs <= 0) {
            return String.format(formatStr, 0, 0);
        } else {
            return String.format(formatStr, min, sec);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ring starts at 0.8 scale, the same value the scale animations start from and end at.
        ringView.setScaleX(0.8f);
        ringView.setScaleY(0.8f);
        // With two or more cameras, the switch button is selected while the back camera is active;
        // with a single camera the button is hidden, since there is nothing to switch to.
        if (Camera.getNumberOfCameras() > 1) {
            if (CameraController.getInstance().getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                btnSwitchFront.setSelected(true);
            } else {
                btnSwitchFront.setSelected(false);
            }
        } else {
            btnSwitchFront.setVisibility(View.INVISIBLE);
        }

        // Applies the argument- and receiver-based visibility once the views are bound and laid
        // out.
        refreshLayoutState();
        mCameraSurfaceView.setHandler(handler);
    }

    /**
     * Sizes the surface to the real display size and initializes it with a host code: 0 for
     * MainActivity, 2 for an AR game recording, 1 otherwise. A "key_video_type" of 1 records
     * without sound.
     */
    private void initCameraView(View view) {
        mCameraSurfaceView = (CameraSurfaceView) view.findViewById(R.id.camera);
        Display defaultDisplay = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        realWidth = point.x;    // 屏幕宽度（像素）
        realHeight = point.y;    // 屏幕高度（像素）

        ViewGroup.LayoutParams layoutParams = mCameraSurfaceView.getLayoutParams();
        layoutParams.height = realHeight;
        layoutParams.width = realWidth;
        mCameraSurfaceView.setLayoutParams(layoutParams);
        boolean needMute = (getArguments().getInt("key_video_type") == 1);
        int from = 1;
        if (getActivity() instanceof MainActivity) {
            from = 0;
        } else if ("key_from_argame_record".equals(fromWhere)) {
            from = 2;
        }
        // Height is passed before width in this call.
        mCameraSurfaceView.init(getActivity(), new RecordCompleteCallback(this), realHeight, realWidth, from, needMute);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // 监控文件变化
    private void watchVideoFile() {
        L.d(TAG, "watchVideoFile");
        if (TextUtils.isEmpty(mVideoPath)) {
            L.e(TAG, "watchVideoFile mVideoPath is null");
            return;
        }

        if (mVideoObserver == null) {
            mVideoObserver = new VideoFileObserver(mVideoPath);
            mVideoObserver.setListener(this);
            mVideoObserver.startWatching();
            L.d(TAG, "mVideoObserver is null");
        } else {
            if (mVideoObserver.isWatching()) {
                String observePath = mVideoObserver.getVideoPath();
                if (mVideoPath.equals(observePath)) {
                    L.d(TAG, "地址一样，重复观察");
                } else {
                    mVideoObserver.stopWatching();
                    mVideoObserver = new VideoFileObserver(mVideoPath);
                    mVideoObserver.setListener(this);
                    mVideoObserver.startWatching();
                    L.d(TAG, "地址不一样~~~");
                }
            } else {
                mVideoObserver = new VideoFileObserver(mVideoPath);
                mVideoObserver.setListener(this);
                mVideoObserver.startWatching();
                L.d(TAG, "启动观测");
            }
        }
    }

    @Override
    public void canPlay(final String path) {
        L.d(TAG, "canPlay");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playVideo(path);
            }
        });
    }

    private void playVideo(String path) {
        L.d(TAG, "playVideo--path>" + path);

        // Cancels the pending poll first, so when canPlay wins the poll cannot trigger another
        // launch.
        handler.removeCallbacks(mCheckPlayTask);
        btnRecord.setVisibility(View.VISIBLE);
        // Apart from showing the button, does nothing after a launch has happened or when no path
        // was recorded.
        if (isAlreadyGotoVideo) {
            L.e(TAG, "playVideo isAlreadyGotoVideo");
        } else if (TextUtils.isEmpty(path)) {
            L.e(TAG, "video path is null");
        } else {
            File file = new File(path);
            // A missing output file counts as a failed recording; the user sees the same failure
            // message as a long cancel.
            if (!file.exists()) {
                showSnackbar("录制失败，请重试");
                L.e(TAG, "video is null");
                return;
            }
            // AR game hosts go to NyedPreviewActivity with the game score; isAlreadyGotoVideo is
            // set only on the other branch.
            if (getActivity() instanceof ARGameActivity) {
                GameScoreInfo info = mCameraSurfaceView.getGameResult();
                NyedPreviewActivity.jumpTo(getActivity(), path, getArguments().getString("key_send_uids"), info, getArguments().getInt("key_video_type"));
            } else {
                Intent intent = new Intent(getActivity(), PreviewActivity.class);
                // Copies every launch argument, so receiver keys reach the preview along with the
                // video extras below.
                intent.putExtras(getArguments());
                L.i(TAG, "" + getArguments());

                // The initial send type is 0 when there is no receiver. The friend-circle flag
                // then overwrites it with 2, so the flag wins when both apply.
                if (TextUtils.isEmpty(toUsername)) {
                    intent.putExtra("key_send_video_type_initial", 0);
                }
                if (getArguments().getBoolean("key_is_sending_fc")) {
                    intent.putExtra("key_send_video_type_initial", 2);
                }
                intent.putExtra("key_video_un_enc", path);
                // Duration in milliseconds, narrowed to int for the extra.
                intent.putExtra("key_video_duration", (int) mVideoDuration);
                getActivity().startActivityForResult(intent, Constants.REQUEST_PREVIEW_VIDEO);
                // Zero resources turn off the activity transition animation.
                getActivity().overridePendingTransition(0, 0);
                isAlreadyGotoVideo = true;
            }
        }
    }


    /**
     * Takes the user receiver name first and falls back to the group name. An empty result shows
     * the chat and friend-circle entries (not in AR game mode); a name shows "To:" with back and
     * hint.
     */
    public void refreshReceiverStatus() {
        toUsername = getArguments().getString("key_send_uids_name", "");
        if (TextUtils.isEmpty(toUsername)) {
            toUsername = getArguments().getString("key_send_gids_name", "");
        }

        if (TextUtils.isEmpty(toUsername)) {
            nameView.setVisibility(View.INVISIBLE);
            btnBack.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.INVISIBLE);
            if (!"key_from_argame_record".equals(fromWhere)) {
                btnToChat.setVisibility(View.VISIBLE);
                btnToFc.setVisibility(View.VISIBLE);
            }
        } else {//有接收者
            nameView.setText("To:" + toUsername);
            nameView.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.VISIBLE);
            btnToChat.setVisibility(View.INVISIBLE);
            btnToFc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Views are null before binding and after onDestroyView unbinds them, hence the check before
     * use.
     */
    public void switchNavigationVisibility(boolean isScrolling) {
        if (navContainerCamera != null) {
            if (isScrolling) {
                navContainerCamera.setVisibility(View.INVISIBLE);
            } else {
                navContainerCamera.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With isShowFilter true, hides the magic container so a panel can take its place. With false,
     * brings the container back and hides both panels. When isNormal is true and the renderer's
     * filter is TX or YX, it also restores the filter saved under HuluConfig's tag and resets the
     * effects. It does nothing in AR game mode or while views are unbound.
     */
    public void resetLayoutVisibility(boolean isShowFilter, boolean isNormal) {
        if (magicContainer == null || baseLine == null || filterRv == null || layoutTx == null || "key_from_argame_record".equals(fromWhere)) {
            return;
        }
        if (isShowFilter) {

            if (magicContainer.getVisibility() == View.VISIBLE) {
                magicContainer.setVisibility(View.GONE);
                baseLine.setVisibility(View.INVISIBLE);
            }
        } else {

            if (magicContainer.getVisibility() == View.GONE) {
                magicContainer.setVisibility(View.VISIBLE);
                baseLine.setVisibility(View.VISIBLE);
                filterRv.setVisibility(View.GONE);
                layoutTx.setVisibility(View.GONE);
                sendMainTabMessage(true);
            }
        }
        if (mCameraSurfaceView != null && mCameraSurfaceView.getRenderer() != null &&
                effectUI != null && isNormal) {
            QSFilterManager.FilterType type = mCameraSurfaceView.getRenderer().mCurrentFilterType;
            if (type == QSFilterManager.FilterType.TX || type == QSFilterManager.FilterType.YX) {
                String filter = HuluConfig.getFilterTag();
                mCameraSurfaceView.changeFilter(QSFilterManager.getFilterType(filter));
                effectUI.resetTx();
            }
        }
    }

    /**
     * Camera switching is off in the AR game activity and throttled by SpeedControl under the
     * "changeCamera" key with 1500 ms. Only when the check passes are the button state and the
     * face detector updated together with the camera.
     */
    private void switchCamera() {
        if (!(getActivity() instanceof ARGameActivity)) {
            if (SpeedControl.getInstance().check("changeCamera", 1500L)) {
                mCameraSurfaceView.change();
                btnSwitchFront.setSelected(!btnSwitchFront.isSelected());
                mFaceDetect.changeCamera();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are released before unbind, because unbind clears the bound fields that other
        // callbacks null-check.
        mCameraSurfaceView.onDestroy();
        unbinder.unbind();
        mFaceDetect.destroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the destroyed fragment to the leak watcher when the application provides one.
        RefWatcher refWatcher = HuLuApplication.getRefWatcher(getActivity());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    /**
     * Kept so the mobile-data dialog shown during recording stays referenced.
     */
    private Dialog4gOpenFrag dialog4gOpenFrag;

    @OnClick({R.id.btn_to_chat, R.id.btn_back, R.id.btn_effect, R.id.btn_beauty, R.id.btn_switch_meiyan, R.id.btn_to_fc, R.id.btn_switch_flash, R.id.btn_switch_front})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.btn_switch_front:
                if (Camera.getNumberOfCameras() > 1) {
                    switchCamera();
                }
                break;

            case R.id.btn_switch_meiyan://美颜开关
                // The beauty info dialog shows only when turning beauty on for the first time. An
                // existing dialog under "meiyanDialog" is reused, and the toggle below runs in
                // every case.
                boolean showDiaLog = HuluConfig.getMeiYanDialog();
                boolean isOpenMeiYan = mCameraSurfaceView.getMeiYan();
                if (!showDiaLog && !isOpenMeiYan) {

                    FragmentManager manager = getFragmentManager();

                    if (manager == null) {
                        break;
                    }
                    Fragment dialog = manager.findFragmentByTag("meiyanDialog");
                    if (dialog instanceof DialogForMeiyanFrag) {
                        if (!dialog.isVisible()) {
                            ((DialogForMeiyanFrag) dialog).show(this, manager, "meiyanDialog");
                        }
                    } else {
                        dialog = DialogForMeiyanFrag.newInstance(new Bundle());
                        ((DialogForMeiyanFrag) dialog).show(this, manager, "meiyanDialog");
                    }

                    HuluConfig.setMeiYanDialog(true);
                }
                toggleMeiYan();
                break;
            case R.id.btn_to_chat:
                // The chat and friend-circle entries work only inside MainActivity; after
                // switching tabs they post message 1102 with true.
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).switchToFragment(false, MainActivity.TAB_CHAT, null);
                    sendMainTabMessage(true);
                }
                break;
            case R.id.btn_to_fc:
                activity = getActivity();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).switchToFragment(false, MainActivity.TAB_FC, null);
                    sendMainTabMessage(true);
                }
                break;
            case R.id.btn_effect:
                // Effects and filters share the panel area, so the filter list is hidden before
                // the effect panel opens.
                if (filterRv.getVisibility() == View.VISIBLE) {
                    filterRv.setVisibility(View.GONE);
                }
                // A false result from loadEffect leaves the panel closed and shows the loading
                // message, so the user can try again.
                if (effectUI.loadEffect()) {
                    layoutTx.setVisibility(View.VISIBLE);
                    resetLayoutVisibility(true, false);
                } else {
                    showSnackbar("正在加载特效");
                }
                break;
            case R.id.btn_beauty:
                // Closes the effect panel before the filter list opens, the mirror of the effect
                // case.
                if (layoutTx.getVisibility() == View.VISIBLE) {
                    layoutTx.setVisibility(View.GONE);
                }
                filterRv.setVisibility(View.VISIBLE);
                resetLayoutVisibility(true, false);
                effectUI.loadFilter();
                break;
            case R.id.btn_switch_flash:
                // The flash only acts on the back camera. Each press calls openLight and flips the
                // button's selected state; closeFlash is the call that clears both.
                if (CameraController.getInstance().getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    CameraController.getInstance().openLight();
                    btnSwitchSplash.setSelected(!btnSwitchSplash.isSelected());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Flips beauty on the surface, saves the new value as the user's choice, and keeps the
     * button's selected state equal to it.
     */
    private void toggleMeiYan() {
        boolean isOpenMeiYan = mCameraSurfaceView.getMeiYan();
        mCameraSurfaceView.setMeiYan(!isOpenMeiYan);
        HuluConfig.setMeiYanSwitch(!isOpenMeiYan);
        if (isOpenMeiYan) {
            isMeiYanView.setSelected(false);
        } else {
            isMeiYanView.setSelected(true);
        }
    }


    /**
     * Always turns the light off and clears the button, whatever the current state.
     */
    public void closeFlash() {
        CameraController.getInstance().closeLight();
        btnSwitchSplash.setSelected(false);
    }

    /**
     * Grows a view from 0.8 to 1.0 scale over 1100 ms.
     */
    private void playScaleUpAnimation(View view) {
        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f);
        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f);
        ObjectAnimator animator = new ObjectAnimator();
        animator = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolderX, valuesHolderY);
        animator.setDuration(1100).start();
    }

    /**
     * Shrinks a view from 1.1 to 0.8 scale over 1600 ms.
     */
    private void playScaleDownAnimation(View view) {
        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.1f, 0.8f);
        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.1f, 0.8f);
        ObjectAnimator animator = new ObjectAnimator();
        animator = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolderX, valuesHolderY);
        animator.setDuration(1600).start();
    }

    @OnClick({R.id.btn_record_video})
    protected void onRecordVideoClick(View v) {
        // The hint is hidden on any press, even when a permission is missing.
        rlHint.setVisibility(View.GONE);
        if (checkRecordPermissions()) {
            // A press while recording stops at once. A start must pass SpeedControl's "record"
            // check, and then the AR game state is reset before the surface is told recording
            // began.
            if (isStartRecord) {
                mRecordHelper.onStopRecord();
                isStartRecord = false;
                mCameraSurfaceView.misRecording(false);
            } else {
                if (SpeedControl.getInstance().check("record")) {
                    mRecordHelper.onStartRecord();
                    isStartRecord = true;
                    mCameraSurfaceView.restartGame();
                    mCameraSurfaceView.misRecording(true);
                }
            }
        }
    }

    /**
     * Checks camera first and then audio, so one call shows at most one prompt. It returns true
     * only when both are granted.
     */
    private boolean checkRecordPermissions() {
        boolean permission = false;
        if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.CAMERA)) {//相机权限检测
            showPermissionDialog();
        } else if (!PermissionUtils.hasSelfPermissions(getActivity(), Manifest.permission.RECORD_AUDIO)) {//录音权限
            showSnackbar(getString(R.string.permission_record_denied));
        } else {
            permission = true;
        }
        return permission;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the launch guards so the next finished recording can open the preview again.
        isReceverMsg = false;
        isAlreadyGotoVideo = false;
        // Preview and face detection resume together; onPause pauses them in the same pairing.
        mCameraSurfaceView.onResume();
        effectUI.setClickable(true);
        specificTip.setText("");
        mFaceDetect.start();
        btnRecord.setVisibility(View.VISIBLE);
        tvRecordHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the file watch, stops any recording and cancels the poll, so nothing launches the
        // preview while the screen is paused.
        mCameraSurfaceView.onPause();
        if (mVideoObserver != null && mVideoObserver.isWatching()) {
            mVideoObserver.stopWatching();
        }

        if (mRecordHelper != null) {
            // Called even when no recording is running.
            mRecordHelper.onStopRecord();
        }
        isStartRecord = false;
        handler.removeCallbacks(mCheckPlayTask);
        mFaceDetect.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets filter and effect choices and releases EffectUI, then restores the default panel
        // layout for the next time the screen is shown.
        effectUI.resetFilter();
        effectUI.resetTx();
        effectUI.release();
        resetLayoutVisibility(false, false);
        // In AR game mode, hides the REC layout and hint that MessageHandler may have shown.
        if ("key_from_argame_record".equals(fromWhere)) {
            layoutForREC.setVisibility(View.GONE);
            rlHint.setVisibility(View.GONE);
        }
    }

    /**
     * Public hooks for the host; each checks the surface first because it may not be created yet.
     */
    public void releaseCamera() {
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.releaseCamera();
        }
    }

    public void scrollCameraPause() {
        L.i(TAG, "scrollCameraPause");
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.stopPreview();
        }
    }

    public void scrollCameraResume(boolean needResume) {
        L.i(TAG, "scrollCameraResume,needResume?" + needResume);
        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.startPreview(needResume);
        }
    }

    /**
     * Only shows while attached. The message appears only if the bar's text view is found under
     * R.id.snackbar_text; otherwise it is logged and not shown.
     */
    private void showSnackbar(String msg) {
        if (isAdded()) {
            TSnackbar mTSnackbar = TSnackbar.make(getView(), msg, TSnackbar.LENGTH_SHORT);
            View snackBarView = mTSnackbar.getView();
            snackBarView.setBackgroundColor(getResources().getColor(R.color.bg_snackbar));
            TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
            if (textView != null) {
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                textView.setTextColor(Color.WHITE);
                mTSnackbar.show();
            } else {
                L.e(TAG, "showSnackBar,textView==null");
            }
        }
    }

    //根据环境修改对应的UI显示
    private void refreshLayoutState() {

        // Reads the argument again rather than the field, into a local that shadows fromWhere.
        Bundle bundle = getArguments();
        String fromWhere = bundle.getString("key_from_where_record");
        if (TextUtils.isEmpty(fromWhere)) {
            refreshReceiverStatus();
        } else {
            // The friend-circle recording source always shows name, back and hint, removes the
            // chat entry and hides the friend-circle entry. Every other source, and an empty one,
            // follows the receiver rules.
            if (fromWhere.equals("key_from_fc_record")) {
                nameView.setVisibility(View.VISIBLE);
                btnBack.setVisibility(View.VISIBLE);
                tvHint.setVisibility(View.VISIBLE);
                btnToChat.setVisibility(View.GONE);
                btnToFc.setVisibility(View.INVISIBLE);
            } else {
                refreshReceiverStatus();
            }
        }
    }

    private void sendMainTabMessage(boolean isVisible) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            // The message's object is the Boolean passed in, under what 1102; non-MainActivity
            // hosts send nothing.
            handler.sendMessage(handler.obtainMessage(1102, isVisible));
        }
    }

    /**
     * Called by the pager when the page becomes visible, which can be before the view exists. Then
     * the camera dialog uses the fragment manager, and the audio message is dropped by
     * showSnackbar's isAdded check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        L.d(TAG, "setUserVisibleHint");
        if (isVisibleToUser) {
            if (!PermissionUtils.hasSelfPermissions(getContext(), Manifest.permission.CAMERA)) {//相机权限检测
                L.d(TAG, "没有相机权限，提示用户授权");
                showPermissionDialog();
            } else if (!PermissionUtils.hasSelfPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {//录音权限
                L.d(TAG, "没有录音权限");
                showSnackbar(getString(R.string.permission_record_denied));
            } else {
                L.d(TAG, "获取到录音权限");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged; a later record press checks again through
        // checkRecordPermissions.
        L.d(TAG, "onRequestPermissionsResult--->"+requestCode + "#permissions>>" + Arrays.toString(permissions) + "#grantResults>>" + Arrays.toString(grantResults));
    }

    /**
     * Reuses the dialog under "getPermission" when one exists and is hidden, so repeated checks do
     * not stack copies.
     */
    private void showPermissionDialog() {
        L.d(TAG, "showPermDialog");
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            Fragment dialog = manager.findFragmentByTag("getPermission");
            if (dialog instanceof DialogForPermissionFrag) {
                if (!dialog.isVisible()) {
                    ((DialogForPermissionFrag) dialog).show(this, manager, "getPermission");
                }
            } else {
                dialog = DialogForPermissionFrag.newInstance(new Bundle());
                ((DialogForPermissionFrag) dialog).show(this, manager, "getPermission");
            }
        }

    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive;
     * messages after it is collected are ignored.
     */
    static class MessageHandler extends Handler {
        String fromWhere;

        WeakReference<CameraFragment> fragmentRef;

        MessageHandler(CameraFragment fragment, String fromWhere) {
            fragmentRef = new WeakReference<CameraFragment>(fragment);
            this.fromWhere = fromWhere;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                // Message 1100 carries "actionInfo" text and an "isVisibility" flag in its data.
                // Outside AR game mode it only re-enables effect clicks and shows the text.
                case 1100:
                    String actionInfo = "";
                    int isVisbility = 0;
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String info = bundle.getString("actionInfo");
                        actionInfo = info == null ? "" : bundle.getString("actionInfo");
                        isVisbility = bundle.getInt("isVisibility");
                    }
                    if (!"key_from_argame_record".equals(fromWhere)) {
                        if (fragment.effectUI != null) {
                            fragment.effectUI.setClickable(true);
                        }
                    } else {
                        // When ARGameControl.isAte is set, the tip text is cleared instead of
                        // shown.
                        if (ARGameControl.isAte) {
                            actionInfo = "";
                        }

                        // A value of 1 shows the REC layout and hint and tells the activity its
                        // window lost focus; -1 hides them; any other value leaves them unchanged.
                        if (isVisbility == 1) {
                            Activity activity = fragment.getActivity();
                            if (activity != null) {
                                activity.onWindowFocusChanged(false);
                            }
                            if (fragment.layoutForREC != null) {
                                fragment.layoutForREC.setVisibility(View.VISIBLE);
                            }
                            if (fragment.rlHint != null) {
                                fragment.rlHint.setVisibility(View.VISIBLE);
                            }
                        } else if (isVisbility == -1) {
                            if (fragment.layoutForREC != null) {
                                fragment.layoutForREC.setVisibility(View.GONE);
                            }
                            if (fragment.layoutForREC != null) {
                                fragment.rlHint.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Runs for every 1100 message, so an empty action text clears the tip.
                    if (fragment.specificTip != null) {
                        fragment.specificTip.setText(actionInfo);
                    }
                    break;
            }
        }
    }

    /**
     * Gesture handling for the preview, holding the fragment weakly.
     */
    private static class GestureListener extends GestureDetector.SimpleOnGestureListener {
        WeakReference<CameraFragment> fragmentRef;

        GestureListener(CameraFragment fragment) {
            fragmentRef = new WeakReference<CameraFragment>(fragment);
        }

        CameraFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return super.onDoubleTapEvent(e);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        /**
         * Returns true even when the fragment is gone, since GestureDetector delivers the later
         * taps only after onDown returns true. A tap closes whichever panel is open: the filter
         * list without a filter reset, the effect panel with isNormal true so a TX or YX effect
         * filter is reverted.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            L.d(TAG, "ondown");
            if (getFragment() == null) {
                L.e(TAG, "CF is null");
                return true;
            }
            if (!"key_from_argame_record".equals(getFragment().fromWhere)) {
                if (getFragment().filterRv.getVisibility() == View.VISIBLE) {
                    getFragment().navContainerCamera.setVisibility(View.VISIBLE);
                    getFragment().resetLayoutVisibility(false, false);
                } else if (getFragment().layoutTx.getVisibility() == View.VISIBLE) {
                    getFragment().navContainerCamera.setVisibility(View.VISIBLE);
                    getFragment().resetLayoutVisibility(false, true);
                }
                getFragment().specificTip.setText("");
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        /**
         * A double tap switches camera through the same throttled path as the button.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            L.d(TAG, "doubleTap");
            if (getFragment() != null) {
                getFragment().switchCamera();
            }
            return true;
        }
    }


    private static class RecordCompleteCallback implements VideoRecordCallback {
        WeakReference<CameraFragment> fragmentRef;

        public RecordCompleteCallback(CameraFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        CameraFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public void onRecordComplete() {
            L.d(TAG, "onRecordSuccess");
            if (getFragment() == null) {
                L.e(TAG, "CF is null");
            } else {
                getFragment().watchVideoFile();
                getFragment().checkNum = 0;
                getFragment().handler.postDelayed(getFragment().mCheckPlayTask, 1000);
            }

        }

        @Override
        public void onFailed(MediaException exception) {

        }
    }


    /**
     * Receives camera preview frames, held through a soft reference to the fragment.
     */
    private static class PreviewFrameCallback implements Camera.PreviewCallback {

        SoftReference<CameraFragment> fragmentRef;

        public PreviewFrameCallback(CameraFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        CameraFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public void onPreviewFrame(byte[] data, final Camera camera) {

            if (getFragment() != null) {

                if (data != null) {

                    // Errors from face detection are swallowed, so the buffer below is always
                    // handed back and the preview keeps delivering frames.
                    try {

                        getFragment().mFaceDetect.detect(data, getFragment().mCameraSurfaceView.getFrameWidth(),
                                getFragment().mCameraSurfaceView.getFrameHeight(),
                                getFragment().mCameraSurfaceView.getSurfaceWidth(),
                                getFragment().mCameraSurfaceView.getSurfaceHeight());
                    } catch (Exception e) {
                    }
                    CameraController.getInstance().addCallbackBuffer(data);// 归还预览缓冲区

                }
            }
        }


    }

}
