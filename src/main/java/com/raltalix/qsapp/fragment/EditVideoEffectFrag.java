/*
 * Runs one video-effect editing session (doodle, GIF, dubbing, stickers and labels, or transform),
 * picked from the gift's num in the fragment arguments, over an edit player view and one editing
 * view per type. The editor listeners and the back, undo, preview and finish buttons drive a
 * five-state WorkStatus machine through changeWorkStatus. Its enter*State methods set visibility
 * and playback for the current type and record mOldWorkStatus, which the back, undo, finish and
 * lifecycle handlers later read. Preview and finish both build the effect through
 * VideoEffectTrackHelpWarp. The result is either played or, after finish, zipped and uploaded by
 * UploadFilesMgr, and a successful upload closes the page through DEFPageClose.
 */
package com.raltalix.qsapp.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RawRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.media.listener.VideoUiChangeListener;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FcVideoDetailActivityV3;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.videoeffect.dub.DubEditView;
import com.raltalix.qsapp.features.videoeffect.gifcreate.CreateGifView;
import com.raltalix.qsapp.features.videoeffect.transform.TransFormView;
import com.raltalix.qsapp.helper.DubHelper;
import com.raltalix.qsapp.helper.VideoEffectTrackHelp;
import com.raltalix.qsapp.helper.VideoEffectTrackHelpWarp;
import com.raltalix.qsapp.listener.EditStatusAdapter;
import com.raltalix.qsapp.model.GiftEditInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.PayInfo;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.player.EditVideoPlayerView;
import com.raltalix.qsapp.presenter.EditVideoEffectPresenter;
import com.raltalix.qsapp.upload.UploadFilesMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.status.UploadRes;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.fcstickers.FcStickersEditView;
import com.raltalix.qsapp.view.palette.ColorsPaletteView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as listener for touch, seek bar, player UI changes, the hint dialog, effect building,
 * compression and upload, so the asynchronous results of the editing flow come back to this
 * fragment's own methods.
 */
public class EditVideoEffectFrag extends BaseFragment<EditVideoEffectPresenter> implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
        VideoUiChangeListener, DialogForRecordPlayFrag.PlayHintCallback, VideoEffectTrackHelpWarp.DebugLogCallback
        , VideoEffectTrackHelpWarp.PlayResCallback, VideoEffectTrackHelpWarp.VideoEffectCallback, EditVideoEffectPresenter.EffectView
        , UploadFilesMgr.OnUploadFilesCallBack {

    /**
     * Used as the log tag and also as the key for the upload callback; registerUploadCallback and
     * unRegisterUploadCallback must use the same value.
     */
    private static String TAG = "EditVideoEffectFrag";
    @BindView(R.id.edit_play_bottom_rl)
    View mBottomBtns;
    @BindView(R.id.edit_play_top_back_tv)
    TextView mTopBackTv;
    @BindView(R.id.edit_play_progressbar)
    SeekBar mProgressBar;
    @BindView(R.id.edit_play_bottom_left_tv)
    TextView mUndoTv;
    @BindView(R.id.edit_play_bottom_mid_iv)
    ImageView mPreviewIv;
    @BindView(R.id.edit_play_bottom_right_tv)
    TextView mFinishTv;
    @BindView(R.id.edit_player_view)
    EditVideoPlayerView mPlayerView;
    @BindView(R.id.cpv_palette_view)
    ColorsPaletteView mPaletteView;
    @BindView(R.id.container_create_gif)
    CreateGifView mContainerCreateGif;
    @BindView(R.id.root_view)
    View rootView;
    @BindView(R.id.mask_on_edit_gif_text)
    View maskOnEditGifText;
    @BindView(R.id.container_create_dub)
    DubEditView mContainerForDub;
    @BindView(R.id.container_transform_video)
    TransFormView mTransformView;
    @BindView(R.id.container_fc_stickers)
    FcStickersEditView mStickerEditView;
    /**
     * Set by finishEdit and cleared on entering WORK_PREVIEW; onEffectFinished reads it to choose
     * between compressing and uploading the built effect and only playing it.
     */
    private boolean isFinishedClick = false;
    /**
     * The gift's num string, mapped to mPlayType in onInflated and also sent as ext_str_num on
     * upload.
     */
    private String type;
    private String videoKey;
    private FcInfo mFcInfo;
    private long fcId;
    private GiftInfo giftInfo;
    /**
     * The state last passed to changeWorkStatus; it stays null until onInflated enters
     * WORK_BEFORE, and it stays null for good if the play type could not be resolved.
     */
    private WorkStatus mOldWorkStatus;
    private VideoPlayType mPlayType;
    /**
     * Path of the most recent build result, stored even when empty; finishEdit reuses it while
     * previewing doodle or sticker effects so they are not rebuilt.
     */
    private String lastResPath;
    /**
     * When true, entering WORK_BEFORE for sticker types adds a sticker view for giftInfo right
     * away.
     */
    boolean isEditAdd;
    /**
     * Sticker count taken on each back click; zero lets back close the page without a dialog.
     */
    private int viewNum = 0;
    /**
     * Picks the toast text in showErrorToast, which resets it to NONE after use.
     */
    private Error mError = Error.NONE;
    /**
     * Last position given to seekToPosition; enterAfterState seeks back to it and buildGifEffect
     * copies it into lastSeekTime.
     */
    private long mCurVideoPosition = 0;
    private long lastSeekTime;
    /**
     * GIF container position as a fraction of screen size, for example x = 270 on a
     * 1080-pixel-wide screen gives 0.25.
     */
    private float posionX, posionY;
    /**
     * lastGifText, lastGifpath, lastSeekTime and lastCanMove are snapshots that buildGifEffect
     * takes on each build.
     */
    private String lastGifText;
    private String lastGifpath;
    /**
     * Player frame time taken at build time and passed as the start time for doodle and GIF
     * effects.
     */
    private long currentPlayPosition;
    private boolean lastCanMove;
    /**
     * Screen size read once at construction and used to normalize the GIF position and size.
     */
    int  screenWidth = HuluConfig.getScreenWidth();
    int  screenHeight= HuluConfig.getScreenHeight();
    /**
     * Optional outside listener set through setPageClose; it may stay null.
     */
    private OnPageClose mPageClose;
    /**
     * Every close path in this fragment goes through this wrapper, which tells the outside
     * listener when one is set and then calls close() either way.
     */
    private OnPageClose DEFPageClose = new OnPageClose() {
        @Override
        public void onPageClosed(String giftid, boolean isFinish, FcInfo fcInfo) {
            if (mPageClose != null) {
                mPageClose.onPageClosed(giftid, isFinish, fcInfo);
            }
            close();
        }
    };

    /**
     * Both models go in as Serializable arguments; onInflated reads giftInfo.num without a null
     * check, so giftInfo must not be null.
     */
    public static EditVideoEffectFrag newInstance(FcInfo fcInfo, GiftInfo giftInfo, boolean isEditAdd) {
        EditVideoEffectFrag frag = new EditVideoEffectFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("fcInfo", fcInfo);
        bundle.putSerializable("giftInfo", giftInfo);
        bundle.putBoolean("isEditAdd", isEditAdd);
        frag.setArguments(bundle);
        L.e(TAG, "newInstance");
        return frag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tells the detail activity that edit mode started; onDestroy makes the matching exit
        // call.
        if (getActivity() instanceof FcVideoDetailActivityV3) {
            ((FcVideoDetailActivityV3) getActivity()).onEnterEditMode();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent gets CommonEvent posts for the
        // whole fragment lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
        // Sets this fragment as debug log target on the shared helper instance; onDestroy sets it
        // back to null so the instance drops the reference.
        VideoEffectTrackHelpWarp.INSTANCE.setDebugLogCallBack(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check covers the case where onInflated returned early on an unknown type; only
        // dubbing stops its dub here.
        if (mPlayType != null) switch (mPlayType) {
            case DUBBING:
                mContainerForDub.stopDub();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() instanceof FcVideoDetailActivityV3) {
            ((FcVideoDetailActivityV3) getActivity()).onExitEditEffectMode();
        }
        VideoEffectTrackHelpWarp.INSTANCE.setDebugLogCallBack(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 2 sets the dub length to the video duration divided by playback speed, for example
     * 10000 ms at speed 2.0 gives 5000 ms. Type 5 runs the completion handling in
     * onPlayerCompleted.
     */
    @Override
    public void onVideoUiChange(int type) {
        switch (type) {
            case VideoUiChangeListener.TYPE_TO_PREPARED:
                if (mPlayType == VideoPlayType.DUBBING) {
                    float speed = mPlayerView.getSpeed();
                    mContainerForDub.setTotalDuration((long) (mPlayerView.getDuration() / speed));
                }
                break;
            case VideoUiChangeListener.TYPE_TO_COMPLETE:
                onPlayerCompleted();
                break;
        }
    }

    /**
     * Decides what end of playback means for each type: doodle always returns to editing, GIF and
     * sticker types only when the end came from a preview, and dubbing in preview starts the dub
     * file again.
     */
    private void onPlayerCompleted() {
        L.e(TAG, "onPlayerCompleted");
        switch (mPlayType) {
            case DOODLEG:
                changeWorkStatus(WorkStatus.WORK_AFTER);
                break;
            case GIF:
                if (mOldWorkStatus == WorkStatus.WORK_PREVIEW) {
                    changeWorkStatus(WorkStatus.WORK_AFTER);
                }
                break;
            case DUBBING:
                if (mPlayerView != null && mContainerForDub != null) {
                    try {
                        if (mOldWorkStatus == WorkStatus.WORK_PREVIEW) {
                            // Only in WORK_PREVIEW; any exception from starting the dub is printed
                            // and ignored, so a failed replay leaves the preview stopped.
                            mPlayerView.playDub(mContainerForDub.getDubPath());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                if (mOldWorkStatus == WorkStatus.WORK_PREVIEW) {
                    changeWorkStatus(WorkStatus.WORK_AFTER);
                }
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_edit_video_effect;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // giftInfo must be read first because type comes from giftInfo.num; the presenter is
        // created and started before the play type is known.
        Bundle arguments = getArguments();
        giftInfo = (GiftInfo) arguments.getSerializable("giftInfo");
        isEditAdd = arguments.getBoolean("isEditAdd");
        type = giftInfo.num;
        mPresenter = new EditVideoEffectPresenter(this);
        mPresenter.start();
        mFcInfo = (FcInfo) arguments.getSerializable("fcInfo");
        if (mFcInfo != null) {
            videoKey = mFcInfo.videokey;
            fcId = mFcInfo._id;
        }
        // An unknown type makes onInflated return here, so no listeners are wired and the player
        // never starts; the lifecycle methods that check mPlayType for null then skip their
        // type-specific steps.
        mPlayType = VideoPlayType.getInstanceFromFullName(type);
        if (mPlayType == null) {
            L.e(TAG, "类型错误！！！");
            return;
        }

        // Order matters: listeners exist before WORK_BEFORE touches the editors, and the UI change
        // listener is added before startPlay so the prepared event that sets the dub length is not
        // missed.
        setupEditListeners();
        changeWorkStatus(WorkStatus.WORK_BEFORE);
        mPlayerView.addUiChangeListener(this);
        mPlayerView.startPlay(mFcInfo.videokey, mPlayType);
        mPlayerView.setCoverUrl(mFcInfo.thumburl);
    }

    /**
     * Wires only the editor for mPlayType; each listener turns that editor's events into
     * WorkStatus changes. The seek bar max of 100 makes progress a percentage, which
     * onProgressChanged scales to the video duration.
     */
    private void setupEditListeners() {
        mContainerCreateGif.setVisibility(View.GONE);
        mProgressBar.setOnSeekBarChangeListener(this);
        mProgressBar.setMax(100);
        switch (mPlayType) {
            case DOODLEG:
                mPaletteView.setWorkStatusListener(new EditStatusAdapter() {
                    @Override
                    public void onWorkDoing() {
                        changeWorkStatus(WorkStatus.WORK_DOING);
                    }

                    @Override
                    public void onWorkIdle() {
                        changeWorkStatus(WorkStatus.WORK_AFTER);
                    }
                });
                break;
            case GIF:
                // GIF touches go through onTouch to the container; the left button is emptied and
                // hidden here and shown again only when the GIF is pinned, through setEditingMode.
                mContainerCreateGif.setOnTouchListener(this);
                mUndoTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mUndoTv.setText("");
                mUndoTv.setVisibility(View.INVISIBLE);

                mContainerCreateGif.setListener(new EditStatusAdapter() {
                    @Override
                    public void onWorkDoing() {
                        changeWorkStatus(WorkStatus.WORK_DOING);
                    }

                    @Override
                    public void onWorkAfter() {
                        // Only a move from WORK_DOING goes to WORK_AFTER, so this event from any
                        // other state changes nothing.
                        if (mOldWorkStatus == WorkStatus.WORK_DOING) {
                            changeWorkStatus(WorkStatus.WORK_AFTER);
                        }
                    }

                    @Override
                    public void onPinedStatusChange(boolean isPined) {
                        setEditingMode(isPined);
                    }
                });
                break;
            case DUBBING:
                // Dubbing skips WORK_AFTER on finishing a recording and goes straight to
                // WORK_PREVIEW, which plays the recorded dub.
                mContainerForDub.setListener(new EditStatusAdapter() {
                    @Override
                    public void onPrepare() {
                        changeWorkStatus(WorkStatus.WORK_PREPARE);
                    }

                    @Override
                    public void onWorkDoing() {
                        changeWorkStatus(WorkStatus.WORK_DOING);
                    }

                    @Override
                    public void onWorkAfter() {
                        changeWorkStatus(WorkStatus.WORK_PREVIEW);
                    }
                });
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                // Sticker and label editors share one listener; a finished edit goes straight to
                // preview, like dubbing.
                mStickerEditView.setListener(new EditStatusAdapter() {
                    @Override
                    public void onPrepare() {
                        changeWorkStatus(WorkStatus.WORK_PREPARE);
                    }

                    @Override
                    public void onWorkDoing() {
                        changeWorkStatus(WorkStatus.WORK_DOING);
                    }

                    @Override
                    public void onWorkAfter() {
                        changeWorkStatus(WorkStatus.WORK_PREVIEW);
                    }

                    @Override
                    public void onPinedNum(int num) {
                        // The seek bar is shown only while no sticker is pinned, so the video
                        // cannot be scrubbed while pinned stickers are in place.
                        if (num == 0) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onStickerRemove(int pinNum, int viewNum) {
                        // With no pins left the seek bar comes back, and if no stickers remain at
                        // all, preview and finish are hidden since there is nothing to build; with
                        // pins left the seek bar stays hidden.
                        if (pinNum == 0) {
                            if (viewNum == 0) {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mPreviewIv.setVisibility(View.INVISIBLE);
                                mFinishTv.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                break;
            case TRANSFORM:
                // The seek bar also gets this touch listener, so onTouch can report the start and
                // end of a drag to the transform view while onProgressChanged does the seeking.
                mProgressBar.setOnTouchListener(this);
                mTransformView.setVisibility(View.VISIBLE);
                mTransformView.onCreate();
                mTransformView.setListener(new EditStatusAdapter() {
                    @Override
                    public void onNeedSeekVideoPosition(long seekTime) {
                        seekToPosition(seekTime);
                    }

                    @Override
                    public void showSeekBar() {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onWorkDoing() {
                        changeWorkStatus(WorkStatus.WORK_DOING);
                    }

                    @Override
                    public void onWorkAfter() {
                        changeWorkStatus(WorkStatus.WORK_AFTER);
                    }
                });
                break;
        }
    }

    /**
     * Pinned GIF: undo shown and seek bar hidden; unpinned: the reverse.
     */
    private void setEditingMode(boolean isEditingMode) {
        mProgressBar.setVisibility(isEditingMode ? View.INVISIBLE : View.VISIBLE);
        mUndoTv.setVisibility(isEditingMode ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Preview and finish disable both buttons first (for the types setPreviewEnabled covers); they
     * are enabled again when the build, compression or upload result arrives.
     */
    @OnClick({R.id.edit_play_top_back_tv, R.id.edit_play_bottom_left_tv, R.id.edit_play_bottom_mid_iv, R.id.edit_play_bottom_right_tv})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_play_top_back_tv:
                handleBackClick();
                break;
            case R.id.edit_play_bottom_left_tv:
                undo();
                break;
            case R.id.edit_play_bottom_mid_iv:
                setPreviewEnabled(false);
                changeWorkStatus(WorkStatus.WORK_PREVIEW);
                break;
            case R.id.edit_play_bottom_right_tv:
                setPreviewEnabled(false);
                finishEdit();
                break;
        }
    }

    /**
     * Affects only doodle, GIF, sticker and label; for dubbing and transform the buttons stay as
     * they are.
     */
    private void setPreviewEnabled(boolean enabled) {
        if (mPlayType == VideoPlayType.DOODLEG || mPlayType == VideoPlayType.GIF || mPlayType == VideoPlayType.STICKER
                || mPlayType == VideoPlayType.STICKER_DYNAMIC || mPlayType == VideoPlayType.LABEL) {
            mPreviewIv.setEnabled(enabled);
            mFinishTv.setEnabled(enabled);
        }
    }

    /**
     * The left button does a different job for each type. Doodle undoes one stroke and goes to
     * WORK_AFTER if more history remains, otherwise to WORK_BEFORE. GIF only logs. Sticker types
     * open the host activity's sub-gift picker. Transform keeps undo visible while its view
     * reports a step was undone, else returns to WORK_BEFORE.
     */
    private void undo() {
        if (mPlayType == VideoPlayType.DOODLEG) {
            if (mPaletteView.canUndo()) {
                mPaletteView.undo();
                if (mPaletteView.canUndo()) {
                    changeWorkStatus(WorkStatus.WORK_AFTER);
                } else {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                }
            } else {
                changeWorkStatus(WorkStatus.WORK_BEFORE);
            }
        } else if (mPlayType == VideoPlayType.GIF) {
            L.i(TAG, "onUndo,type =gif");
        } else if (mPlayType == VideoPlayType.DUBBING) {
            // dubbing has no undo
        } else if (mPlayType == VideoPlayType.STICKER || mPlayType == VideoPlayType.STICKER_DYNAMIC || mPlayType == VideoPlayType.LABEL) {
            if (getActivity() instanceof FcVideoDetailActivityV3) {
                // Each resource id of the current stickers becomes a PayInfo with the current
                // user's uid; with no stickers the list is empty.
                List<String> resList = mStickerEditView.getResList();
                List<PayInfo> payInfos = new ArrayList<>();

                for (int i = 0; i < resList.size(); i++) {
                    PayInfo payInfo = new PayInfo();
                    payInfo.giftId = resList.get(i);
                    payInfo.uid = Account.getUser().uid;
                    payInfos.add(payInfo);
                }

                ((FcVideoDetailActivityV3) getActivity()).showSubGift(mFcInfo, giftInfo, true, payInfos);
            }
        } else if (mPlayType == VideoPlayType.TRANSFORM) {
            if (mTransformView.undo()) {
                mUndoTv.setVisibility(View.VISIBLE);
            } else {
                changeWorkStatus(WorkStatus.WORK_BEFORE);
            }

        }
    }

    /**
     * Loading is shown and isFinishedClick set before the build starts, so the asynchronous
     * onEffectFinished result is compressed and uploaded instead of played.
     */
    private void finishEdit() {
        showEditLoading();
        isFinishedClick = true;
        switch (mPlayType) {
            case DOODLEG:
                // In preview with a non-empty previous result the built file is reused; an empty
                // lastResPath, as left by a failed build, forces a rebuild.
                if (mOldWorkStatus == WorkStatus.WORK_PREVIEW && !TextUtils.isEmpty(lastResPath)) {
                    onEffectFinished(lastResPath);
                } else {
                    buildDoodleEffect();
                }
                break;
            case GIF:
                buildGifEffect();
                break;
            case DUBBING:
                // Dubbing uploads the dub file directly under the play-res key plus the AAC.aac
                // suffix, with no build or zip step, then pauses both video and dub while the
                // upload runs.
                uploadEffectRes(UploadFilesMgr.generatePlayResKey(videoKey, fcId, mPlayType) + "AAC.aac", mContainerForDub.getDubPath());
                mPlayerView.pauseVideo();
                mPlayerView.pauseDub();
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                if (mOldWorkStatus == WorkStatus.WORK_PREVIEW && !TextUtils.isEmpty(lastResPath)) {  //预览没有改变
                    onEffectFinished(lastResPath);
                } else {
                    buildStickerEffect();
                }
                break;
            case TRANSFORM:
                // Transform compresses its points, then re-enables the buttons and hides loading
                // at once, while compression and upload go on; onUploadFinished later runs the
                // same steps again.
                submitTransform();
                setPreviewEnabled(true);
                hideEditLoading();
                break;
        }
    }

    /**
     * The edit data is a raw List that is copied into a PointF array; an element that is not a
     * PointF would make toArray throw ArrayStoreException.
     */
    private void submitTransform() {
        List editData = mTransformView.getEditData();
        compressTransformRes((PointF[]) editData.toArray(new PointF[editData.size()]));
    }

    /**
     * Sends the current frame time, the local m3u8 path and per-sticker edit info to the helper;
     * with no pinned sticker tracking is turned off. The result comes back through
     * onEffectFinished.
     */
    private void buildStickerEffect() {
        long play_time = mPlayerView.getFrameTime();
        String m3u8localpath = FileUtils.getM3u8File(videoKey);
        List<GiftEditInfo> editInfo = mStickerEditView.getEditInfo(giftInfo.num);
        VideoEffectTrackHelpWarp.GiftInfoData gifData = new VideoEffectTrackHelpWarp.GiftInfoData(play_time,
                m3u8localpath, editInfo);

        if (mStickerEditView.getPinNum() == 0) {
            gifData.needTrack = false;
        }
        VideoEffectTrackHelpWarp.INSTANCE.buildGifts(gifData, this);
    }

    private void buildDoodleEffect() {
        // The palette drawing as a PNG together with the palette's own width and height, so the
        // helper knows the size the drawing was made at.
        String pngPath = mPaletteView.getChangedPngPath();
        int paletteWidth = mPaletteView.getWidth();
        int paletteHeight = mPaletteView.getHeight();
        currentPlayPosition = mPlayerView.getFrameTime();
        String m3u8localpath = FileUtils.getM3u8File(videoKey);
        VideoEffectTrackHelpWarp.TuYaData tuYaData = new VideoEffectTrackHelpWarp.TuYaData(currentPlayPosition,
                m3u8localpath, pngPath, paletteWidth, paletteHeight);
        VideoEffectTrackHelpWarp.INSTANCE.buildTuYa(tuYaData, this);
    }

    /**
     * Snapshots the GIF state, then sends position and size as screen fractions; a 300-pixel
     * preview on a 1080 by 1920 screen gives about 0.278 wide and 0.156 high.
     */
    private void buildGifEffect() {
        lastSeekTime = mCurVideoPosition;
        lastCanMove = mContainerCreateGif.canMoveGif();
        float qrcodeWidth = getResources().getDimension(R.dimen.gif_camera_preview_width);
        posionX = mContainerCreateGif.getX() / screenWidth;
        posionY = mContainerCreateGif.getY() / screenHeight;
        lastGifText = mContainerCreateGif.getGifText();
        lastGifpath = mContainerCreateGif.getmGifPath();
        currentPlayPosition =mPlayerView.getFrameTime();
        String m3u8localpath = FileUtils.getM3u8File(videoKey);
        VideoEffectTrackHelpWarp.GifData gifData = new VideoEffectTrackHelpWarp.GifData(currentPlayPosition,
                m3u8localpath, posionX, posionY, qrcodeWidth / screenWidth, qrcodeWidth / screenHeight, lastGifpath, lastGifText);

        // Tracking is on only when the GIF can no longer be moved, meaning it is pinned to the
        // video.
        if (mContainerCreateGif.canMoveGif() == false) {
            gifData.needTrack = true;
        } else {
            gifData.needTrack = false;
        }

        VideoEffectTrackHelpWarp.INSTANCE.buildGif(gifData, this);
    }

    /**
     * Starts dub playback from the recorded file and re-enables the buttons; for dubbing
     * setPreviewEnabled changes nothing.
     */
    private void playDubPreview() {
        mPlayerView.playDub(mContainerForDub.getDubPath());
        setPreviewEnabled(true);
    }

    /**
     * Result of every doodle, GIF and sticker build. An empty path is treated as failure and shows
     * the build error toast. After finish it goes on to compression. Otherwise the effect is
     * played as a preview, and dubbing and transform have no case because they never build here.
     */
    @Override
    public void onEffectFinished(String resPath) {
        L.i(TAG, "onEffectFinished,resPath=" + resPath);
        // Stored before the empty check, so a failure also clears the reusable result.
        lastResPath = resPath;
        if (TextUtils.isEmpty(resPath)) {
            setPreviewEnabled(true);
            hideEditLoading();
            mError = Error.BUILD_EFFECT_FAILURE;
            showErrorToast(null);
        } else if (isFinishedClick) {
            compressRes(resPath);
        } else {
            setPreviewEnabled(true);
            hideEditLoading();
            switch (mPlayType) {
                case DOODLEG:
                    mPlayerView.playDoodle(resPath);
                    break;
                case GIF:
                    mPlayerView.playGif(resPath);
                    break;
                case STICKER:
                case STICKER_DYNAMIC:
                    mPlayerView.playDySticker(resPath);
                    break;
                case LABEL:
                    mPlayerView.playLabel(resPath);
                    break;
            }
        }

    }

    /**
     * The zip name includes the current time in milliseconds, so repeated finishes give different
     * names; the compressed path comes back in onResPath.
     */
    private void compressRes(final String resPath) {
        final long timeStamp = System.currentTimeMillis();
        String zipResName = VideoEffectTrackHelpWarp.generateZIPResName(videoKey, fcId, timeStamp, mPlayType);
        VideoEffectTrackHelpWarp.INSTANCE.playResCompress(resPath, zipResName, this);
    }

    /**
     * Same zip naming as compressRes, but from transform points; the result also arrives in
     * onResPath.
     */
    private void compressTransformRes(@NonNull PointF[] editData) {
        final long timeStamp = System.currentTimeMillis();
        String zipResName = VideoEffectTrackHelpWarp.generateZIPResName(videoKey, fcId, timeStamp, mPlayType);
        VideoEffectTrackHelpWarp.INSTANCE.playResCompress(editData, zipResName, this);
    }

    @Override
    public void onResPath(String resPath, String resKey) {
        uploadEffectRes(resKey, resPath);
    }

    /**
     * Extra data sent with the file: the fc id as a string, the gift ids, and the num. Sticker
     * types take their ids from the sticker view, which can hold several; the other types use the
     * single gift's id. The callback is registered before upload so the result reaches
     * onUploadFinished.
     */
    private void uploadEffectRes(String resKey, String resPath) {
        Map<String, String> extData = new HashMap<>();
        extData.put("ext_long_msg_id", (fcId + ""));
        String gift_id = "";
        if (mPlayType == VideoPlayType.STICKER || mPlayType == VideoPlayType.STICKER_DYNAMIC || mPlayType == VideoPlayType.LABEL) {
            gift_id = mStickerEditView.getResIds();
        } else
            gift_id = giftInfo.giftId;
        extData.put("ext_str_gift_ids", gift_id);

        extData.put("ext_str_num", giftInfo.num);
        UploadRes uploadRes = new UploadRes(resPath, extData);
        UploadFilesMgr.INSTANCE.registerUploadCallback(TAG, this);
        UploadFilesMgr.INSTANCE.upload(resKey, uploadRes);
    }

    @Override
    public void onUploadProgress(VideoBean res) {

    }

    @Override
    public void onUploadFinished(String playResKey, boolean isSucess, VideoBean res) {
        setPreviewEnabled(true);
        UploadFilesMgr.INSTANCE.unRegisterUploadCallback(TAG);
        hideEditLoading();
        if (isSucess && res.outExtData.result.isSucceed()) {
            //上传成功，则关闭当前编辑界面
            DEFPageClose.onPageClosed(mPlayType.fullName, true, mFcInfo);
        } else {
            mError = Error.UPLOAD_FAILURE;
            if (res.outExtData != null && res.outExtData.result != null) {
                // errno 69701 opens the slow dialog only for STICKER, errno 97004 opens the top-up
                // dialog for any type, and other errors show the server's message or the default
                // upload text.
                if (res.outExtData.result.errno == 69701 && mPlayType == VideoPlayType.STICKER) {
                    showFragment(DialogForSlowFrag.newInstance(), "dialogforslow");
                } else if (res.outExtData.result.errno == 97004) {
                    showFragment(DialogGiftTopUpFrag.newInstance(), "giftTopup");
                } else {
                    showErrorToast(res.outExtData.result.getDisplayErrorMsg());
                }
            } else {
                showErrorToast(null);
            }
        }
    }

    @Override
    public String getPage() {
        return null;
    }

    /**
     * Back depends on type and state. Doodle returns from preview to editing, otherwise asks with
     * a cancelable dialog. GIF ignores back while drawing. Dubbing reacts only in WORK_BEFORE or
     * WORK_PREVIEW, so back does nothing during preparing or recording. Stickers leave preview,
     * close directly when empty, or ask. Transform steps back one state or closes.
     */
    private void handleBackClick() {
        switch (mPlayType) {
            case DOODLEG:
                if (mOldWorkStatus == WorkStatus.WORK_PREVIEW) {
                    changeWorkStatus(WorkStatus.WORK_AFTER);
                } else {
                    showPlayHintDialog(true);
                }
                break;
            case GIF:
                if (mOldWorkStatus != WorkStatus.WORK_DOING) {
                    // The dialog can be cancelled only from WORK_BEFORE; from WORK_AFTER or
                    // WORK_PREVIEW it is not cancelable, and setClose then resets to WORK_BEFORE
                    // instead of closing.
                    showPlayHintDialog(mOldWorkStatus == WorkStatus.WORK_BEFORE);
                }
                break;
            case DUBBING:
                if (mOldWorkStatus == WorkStatus.WORK_BEFORE || mOldWorkStatus == WorkStatus.WORK_PREVIEW) {
                    showPlayHintDialog(mOldWorkStatus == WorkStatus.WORK_BEFORE);
                }
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                viewNum = mStickerEditView.getStickersNum();
                if (mOldWorkStatus == WorkStatus.WORK_PREVIEW) {
                    changeWorkStatus(WorkStatus.WORK_AFTER);
                } else {
                    if (viewNum == 0)
                        DEFPageClose.onPageClosed(mPlayType.fullName, false, mFcInfo);
                    else
                        showPlayHintDialog(true);
                }
                break;
            case TRANSFORM:
                if (mOldWorkStatus == WorkStatus.WORK_PREVIEW) {
                    changeWorkStatus(WorkStatus.WORK_AFTER);
                } else if (mOldWorkStatus == WorkStatus.WORK_AFTER || mOldWorkStatus == WorkStatus.WORK_DOING) {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                } else {
                    // Reached in WORK_BEFORE or WORK_PREPARE; asks only if the transform view
                    // holds edits, else closes without finishing.
                    if (mTransformView.isEdit()) {
                        showPlayHintDialog(mOldWorkStatus == WorkStatus.WORK_BEFORE);
                    } else {
                        DEFPageClose.onPageClosed(mPlayType.fullName, false, mFcInfo);
                    }
                }
                break;
        }
    }


    /**
     * Delivered on the main thread; for the add-gift key the gift in event.data is added as a
     * sticker and preview and finish become visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("key_add_gift_info")) {
            GiftInfo giftInfo = (GiftInfo) event.data;
            mStickerEditView.addStickerView(giftInfo);
            mPreviewIv.setVisibility(View.VISIBLE);
            mFinishTv.setVisibility(View.VISIBLE);
        }
    }

    private void showPlainLoading() {
        showLoading(false);
    }

    private void showEditLoading() {
        showNewLoading(false);
    }

    private void hideEditLoading() {
        closeLoading();
    }

    /**
     * The play type and cancel flag go to the dialog in a Bundle; this fragment is set as its
     * callback after show.
     */
    private void showPlayHintDialog(boolean isCancelAble) {
        Bundle bundle = new Bundle();
        bundle.putString("playId", mPlayType.fullName);
        bundle.putBoolean("isCancel", isCancelAble);
        DialogForRecordPlayFrag dialog = DialogForRecordPlayFrag.newInstance(bundle);
        dialog.show(this, getChildFragmentManager(), "playHintFrag");
        dialog.setmCallBack(this);
    }

    /**
     * The enter method runs before mOldWorkStatus is updated, so while it runs mOldWorkStatus
     * still holds the state being left.
     */
    private void changeWorkStatus(WorkStatus toStatus) {
        L.w(TAG, "onStatusChanged,newStatus=" + toStatus);
        switch (toStatus) {
            case WORK_BEFORE:
                enterBeforeState();
                break;
            case WORK_PREPARE:
                enterPrepareState();
                break;
            case WORK_DOING:
                enterDoingState();
                break;
            case WORK_AFTER:
                enterAfterState();
                break;
            case WORK_PREVIEW:
                enterPreviewState();
                break;
        }
        mOldWorkStatus = toStatus;
    }

    /**
     * Clearing isFinishedClick makes the coming build result play rather than upload. Doodle, GIF
     * and sticker types hide their editors and build the effect. Dubbing turns looping off and
     * plays the dub. Transform only hides its view and starts no build.
     */
    private void enterPreviewState() {
        isFinishedClick = false;
        mTopBackTv.setVisibility(View.VISIBLE);
        mTopBackTv.setText("返回");
        switch (mPlayType) {
            case DOODLEG:
                showEditLoading();
                buildDoodleEffect();
                mPaletteView.setVisibility(View.INVISIBLE);
                mBottomBtns.setVisibility(View.VISIBLE);
                mUndoTv.setVisibility(View.INVISIBLE);
                mPreviewIv.setVisibility(View.INVISIBLE);
                mFinishTv.setVisibility(View.VISIBLE);
                break;
            case GIF:
                showEditLoading();
                mTopBackTv.setText("返回");
                mTopBackTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mPreviewIv.setVisibility(View.INVISIBLE);
                mContainerCreateGif.setVisibility(View.INVISIBLE);
                mContainerCreateGif.toPreviewGifEffect();
                buildGifEffect();
                break;
            case DUBBING:
                // The dubbing button changes are posted to the UI thread, while looping and dub
                // playback start at once on the calling thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBottomBtns.setVisibility(View.VISIBLE);
                        mPreviewIv.setVisibility(View.INVISIBLE);
                        mUndoTv.setVisibility(View.INVISIBLE);
                        mFinishTv.setVisibility(View.VISIBLE);
                    }
                });
                mPlayerView.setLooping(false, true);
                playDubPreview();
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                showEditLoading();
                mTopBackTv.setText("返回");
                mTopBackTv.setVisibility(View.VISIBLE);
                mUndoTv.setVisibility(View.INVISIBLE);
                mFinishTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mPreviewIv.setVisibility(View.INVISIBLE);
                mStickerEditView.setVisibility(View.INVISIBLE);
                buildStickerEffect();
                break;
            case TRANSFORM:
                mTransformView.setVisibility(View.INVISIBLE);
                mTopBackTv.setText("返回");
                mTopBackTv.setVisibility(View.VISIBLE);
                mBottomBtns.setVisibility(View.VISIBLE);
                mFinishTv.setVisibility(View.VISIBLE);
                mUndoTv.setVisibility(View.INVISIBLE);
                mPreviewIv.setVisibility(View.INVISIBLE);
                break;

        }
    }

    private void enterAfterState() {
        // Pausing and seeking back to mCurVideoPosition makes editing resume on the frame the user
        // picked, including after a preview played on.
        mPlayerView.pauseVideo();
        seekToPosition(mCurVideoPosition);
        switch (mPlayType) {
            case DOODLEG:
                mPlayerView.stopDisplayView();
                mPaletteView.setVisibility(View.VISIBLE);
                mTopBackTv.setVisibility(View.VISIBLE);
                mTopBackTv.setText("取消");
                mBottomBtns.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mUndoTv.setVisibility(View.VISIBLE);
                // Preview and finish appear only if something has been drawn, so an empty palette
                // cannot be built.
                if (mPaletteView.hasDrawPath()) {
                    mPreviewIv.setVisibility(View.VISIBLE);
                    mFinishTv.setVisibility(View.VISIBLE);
                } else {
                    mPreviewIv.setVisibility(View.INVISIBLE);
                    mFinishTv.setVisibility(View.INVISIBLE);
                }
                break;
            case GIF:
                mPlayerView.stopDisplayView();
                mContainerCreateGif.setVisibility(View.VISIBLE);
                mContainerCreateGif.onStatusChanged(true);
                mBottomBtns.setVisibility(View.VISIBLE);
                mPreviewIv.setVisibility(View.VISIBLE);
                // A pinned GIF shows undo and hides the seek bar; a movable one shows the seek bar
                // so its start time can be chosen.
                if (mContainerCreateGif.canMoveGif() == false) {
                    mUndoTv.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    mUndoTv.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mTopBackTv.setText("返回");
                mTopBackTv.setVisibility(View.VISIBLE);
                break;
            case DUBBING:
                // For dubbing WORK_AFTER is a reset to the recording screen, not a review screen.
                resetDubbingView();
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                mPlayerView.stopDisplayView();
                mStickerEditView.setVisibility(View.VISIBLE);
                mBottomBtns.setVisibility(View.VISIBLE);
                mPreviewIv.setVisibility(View.VISIBLE);
                mUndoTv.setVisibility(View.VISIBLE);
                mTopBackTv.setText("返回");
                mTopBackTv.setVisibility(View.VISIBLE);
                break;
            case TRANSFORM:
                mTransformView.onAfter();
                mTopBackTv.setText("取消");
                mTopBackTv.setVisibility(View.VISIBLE);
                mBottomBtns.setVisibility(View.VISIBLE);
                mUndoTv.setVisibility(View.VISIBLE);
                mPreviewIv.setVisibility(View.VISIBLE);
                mFinishTv.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Locks GIF movement for every type before the type-specific steps; sticker types have no case
     * here.
     */
    private void enterDoingState() {
        mContainerCreateGif.setCanMoveGif(false);
        switch (mPlayType) {
            case DOODLEG:
                mPlayerView.pauseVideo();
                mPaletteView.setVisibility(View.VISIBLE);
                mTopBackTv.setVisibility(View.INVISIBLE);
                mBottomBtns.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
            case GIF:
                mPlayerView.pauseVideo();
                mContainerCreateGif.onStatusChanged(false);
                mTopBackTv.setVisibility(View.INVISIBLE);
                mBottomBtns.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
            case DUBBING:
                // Recording runs against muted video from the start: looping off, playback resumed
                // and seek to 0.
                mPlayerView.setAllMute(true);
                mPlayerView.setLooping(false, true);
                mPlayerView.resumeVideo();
                seekToPosition(0);
                mTopBackTv.setVisibility(View.INVISIBLE);
                break;
            case TRANSFORM:
                mTopBackTv.setText("取消");
                mTopBackTv.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mBottomBtns.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * The GIF container is hidden for every type first; only GIF shows and resets it again.
     * Dubbing restores looping, unmutes, stops any dub and resets the dub view.
     */
    private void enterBeforeState() {
        mContainerCreateGif.setCanMoveGif(false);
        mContainerCreateGif.setVisibility(View.GONE);
        switch (mPlayType) {
            case DOODLEG:
                mPlayerView.pauseVideo();
                mPaletteView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mBottomBtns.setVisibility(View.INVISIBLE);
                mTopBackTv.setVisibility(View.VISIBLE);
                mTopBackTv.setText("取消");
                break;
            case GIF:
                mPlayerView.pauseVideo();
                mPlayerView.stopDisplayView();
                mPaletteView.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.INVISIBLE);
                mBottomBtns.setVisibility(View.INVISIBLE);

                mContainerCreateGif.setVisibility(View.VISIBLE);
                mContainerCreateGif.reset();
                mTopBackTv.setText("取消");
                mTopBackTv.setVisibility(View.VISIBLE);
                break;
            case DUBBING:
                mPlayerView.setLooping(true, true);
                mPlayerView.setAllMute(false);
                mPlayerView.setVideoMute(false);
                mPlayerView.stopDub();
                mPlayerView.resumeVideo();
                mPaletteView.setVisibility(View.GONE);
                mContainerCreateGif.setVisibility(View.GONE);
                mContainerForDub.reset();
                mProgressBar.setVisibility(View.INVISIBLE);
                mBottomBtns.setVisibility(View.INVISIBLE);
                mTopBackTv.setText("取消");
                mTopBackTv.setVisibility(View.VISIBLE);
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                setStickerMode(true);
                break;
            case TRANSFORM:
                mPlayerView.pauseVideo();
                mTopBackTv.setText("取消");
                mTopBackTv.setVisibility(View.VISIBLE);
                mBottomBtns.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mTransformView.setVisibility(View.VISIBLE);
                // The transform view gets the video key to set itself up for a fresh edit.
                mTransformView.workBefore(videoKey);

                break;
        }
    }

    /**
     * Decodes a raw resource into a Bitmap; BitmapFactory.decodeStream returns null for data it
     * cannot decode, and errors on close are ignored.
     */
    protected Bitmap getTextureBitmap(Context context, @RawRes int id) {
        InputStream is = context.getResources().openRawResource(id);
        Bitmap bmp = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (Exception e) {
        }
        return bmp;
    }

    /**
     * Pauses the video in both modes. The true branch shows the sticker editor, adds the initial
     * sticker when isEditAdd is set, and makes the left button a text-only add button with
     * drawables cleared.
     */
    private void setStickerMode(boolean isSticker) {
        mPlayerView.pauseVideo();
        if (!isSticker) {
            mStickerEditView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mBottomBtns.setVisibility(View.INVISIBLE);
            mTopBackTv.setVisibility(View.INVISIBLE);
            mTopBackTv.setText("取消");
            mUndoTv.setText("添加");
            mUndoTv.setCompoundDrawables(null, null, null, null);
            mUndoTv.setVisibility(View.INVISIBLE);
        } else {
            mStickerEditView.setVisibility(View.VISIBLE);
            if (isEditAdd) {
                mStickerEditView.addStickerView(giftInfo);
            }
            mProgressBar.setVisibility(View.VISIBLE);
            mBottomBtns.setVisibility(View.VISIBLE);
            mTopBackTv.setVisibility(View.VISIBLE);
            mTopBackTv.setText("取消");
            mUndoTv.setText("添加");
            mUndoTv.setCompoundDrawables(null, null, null, null);
            mUndoTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only dubbing acts here: the video pauses and back is hidden while recording gets ready.
     */
    private void enterPrepareState() {
        switch (mPlayType) {
            case DUBBING:
                mPlayerView.pauseVideo();
                mTopBackTv.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void resetDubbingView() {
        // Looping off, other editors hidden, dub view reset, and only the back button left
        // visible.
        mPlayerView.setLooping(false, true);
        mPaletteView.setVisibility(View.GONE);
        mContainerCreateGif.setVisibility(View.INVISIBLE);
        mContainerForDub.reset();
        mProgressBar.setVisibility(View.INVISIBLE);
        mBottomBtns.setVisibility(View.INVISIBLE);
        mTopBackTv.setText("取消");
        mTopBackTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; progress 0 to 100 maps onto the duration, for example 25 on an
        // 8000 ms video gives 2000.
        if (fromUser && mPlayerView != null) {
            long totalDuration = mPlayerView.getDuration();
            long seekTo = (long) (progress / (seekBar.getMax() * 1.0) * totalDuration);
            L.e(TAG, "video progress--->cur/max=" + seekTo + "/" + totalDuration);

            seekToPosition(seekTo);
        }
    }

    private void seekToPosition(long seekTo) {
        // The seek is skipped when the player is already there, but mCurVideoPosition is updated
        // in both cases.
        if (mPlayerView.getCurrentPosition() != seekTo) {
            mPlayerView.seekTo(seekTo);
        }
        mCurVideoPosition = seekTo;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Result of the hint dialog. Doodle always closes. GIF, sticker and transform close when the
     * dialog was cancelable and otherwise return to WORK_BEFORE. Dubbing outside WORK_BEFORE
     * discards the recording by returning to WORK_BEFORE; already in WORK_BEFORE it resets the dub
     * view through enterAfterState, without changing mOldWorkStatus, and closes.
     */
    @Override
    public void setClose(boolean isCancelAble) {
        switch (mPlayType) {
            case DOODLEG:
                DEFPageClose.onPageClosed(mPlayType.fullName, false, mFcInfo);
                break;
            case GIF:
                if (isCancelAble) {
                    DEFPageClose.onPageClosed(mPlayType.fullName, false, mFcInfo);
                } else {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                }
                break;
            case DUBBING:
                if (mOldWorkStatus != WorkStatus.WORK_BEFORE) {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                } else {
                    enterAfterState();
                    DEFPageClose.onPageClosed(mPlayType.fullName, false, mFcInfo);
                }
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                if (isCancelAble) {
                    DEFPageClose.onPageClosed(mPlayType.fullName, false, mFcInfo);
                } else {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                }
                break;
            case TRANSFORM:
                if (isCancelAble) {
                    DEFPageClose.onPageClosed(mPlayType.fullName, false, mFcInfo);
                } else {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                }
                break;
        }
    }

    /**
     * The text comes from mError: a non-empty server message is preferred, else the default text
     * for that error; NONE shows nothing. mError is reset either way.
     */
    private void showErrorToast(String displayErrorMsg) {
        switch (mError) {
            case BUILD_EFFECT_FAILURE:
                if (TextUtils.isEmpty(displayErrorMsg)) {
                    showToast("构建特效失败");
                } else {
                    showToast(displayErrorMsg);
                }
                break;
            case UPLOAD_FAILURE:
                if (TextUtils.isEmpty(displayErrorMsg)) {
                    showToast("上传失败");
                } else {
                    showToast(displayErrorMsg);
                }
                break;
        }
        mError = Error.NONE;
    }

    /**
     * Only the GIF container can consume the touch; seek bar touches return false so the seek bar
     * still handles the drag. Transform is told of drag start and end, and gets the player view
     * only on release.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean isConsumed = false;
        switch (v.getId()) {
            case R.id.container_create_gif:
                isConsumed = mContainerCreateGif.onTouchGif(v, event);
                break;
            case R.id.edit_play_progressbar:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTransformView.onSeekBarTouchChanged(mCurVideoPosition, true, null);
                        break;
                    case MotionEvent.ACTION_UP:
                        mTransformView.onSeekBarTouchChanged(mCurVideoPosition, false, mPlayerView);
                        break;
                }

                break;
        }
        return isConsumed;
    }

    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        L.i(TAG, "onSoftKeyboardOpened,keyboardHeight=" + keyboardHeightInPx);
        // GIF reacts only in WORK_AFTER, where the GIF text is edited and the mask view is placed
        // over the rest of the screen.
        if (mPlayType == VideoPlayType.GIF && mOldWorkStatus == WorkStatus.WORK_AFTER) {
            mContainerCreateGif.onKeyboardOpend(keyboardHeightInPx, maskOnEditGifText);
        } else if (mPlayType == VideoPlayType.LABEL && mStickerEditView != null) {
            mStickerEditView.onKeyboardOpen(keyboardHeightInPx);
        }
    }

    public void onSoftKeyboardClosed() {
        L.i(TAG, "onSoftKeyboardClosed");
        // Unlike opening, closing for GIF does not check the work state, only that the mask view
        // exists.
        if (mPlayType == VideoPlayType.GIF && maskOnEditGifText != null) {
            mContainerCreateGif.onKeyboardClose(maskOnEditGifText);
        } else if (mPlayType == VideoPlayType.LABEL) {
            mStickerEditView.onKeyboardClose();
        }
    }

    /**
     * Not every type uses every state: WORK_PREPARE comes from the dubbing and sticker listeners,
     * and only dubbing acts on it.
     */
    private enum WorkStatus {WORK_BEFORE, WORK_PREPARE, WORK_DOING, WORK_AFTER, WORK_PREVIEW}

    private enum Error {NONE, UPLOAD_FAILURE, BUILD_EFFECT_FAILURE}

    @Override
    public void expandSucess() {
        finishEdit();
    }

    @Override
    public void showEffectLog(String msg) {
        // Helper debug messages appear as toasts only when app logging is on and the message is
        // non-empty.
        if (LibApp.getInstance().isOpenLog() && !TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    /**
     * isFinish is true only after a successful upload; cancel and back paths pass false. giftID
     * gets the play type's full name.
     */
    public interface OnPageClose {
        void onPageClosed(String giftID, boolean isFinish, FcInfo fcInfo);
    }

    public void setPageClose(OnPageClose mPageClose) {
        this.mPageClose = mPageClose;
    }

    /**
     * Always consumes the back press; the page closes only through the paths in handleBackClick.
     */
    public boolean onBackPressed() {
        handleBackClick();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only dubbing resumes here, restarting both the video and the dub after onPause paused
        // them.
        if (mPlayType != null) switch (mPlayType) {
            case DUBBING:
                if (mPlayerView != null) {
                    mPlayerView.resumeVideo();
                    mPlayerView.resumeDub();
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // GIF drawing or dubbing preparation is thrown back to WORK_BEFORE, an active recording is
        // stopped, and the video is paused for every type.
        if (mPlayType != null) switch (mPlayType) {
            case GIF:
                if (mOldWorkStatus == WorkStatus.WORK_DOING) {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                }
                break;
            case DUBBING:
                if (mOldWorkStatus == WorkStatus.WORK_PREPARE) {
                    changeWorkStatus(WorkStatus.WORK_BEFORE);
                } else if (mOldWorkStatus == WorkStatus.WORK_DOING) {
                    mContainerForDub.stopDub();
                }
                break;
        }
        if (mPlayerView != null) {
            mPlayerView.pauseVideo();
        }
    }

    @Override
    public void onDestroyView() {
        // The UI listener is removed before the player stops, so no more player events reach this
        // fragment while its views are torn down.
        if (mPlayerView != null) {
            mPlayerView.removeUiChangeListener(this);
            mPlayerView.stop();
        }
        if (mPlayType != null) switch (mPlayType) {
            case GIF:
                mContainerCreateGif.onDestroy();
                break;
            case TRANSFORM:
                mTransformView.onDestroy();
                break;
        }
        // Releases the track helper's outside state through its static method before the view goes
        // away.
        VideoEffectTrackHelp.releaseOutSide();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // In dubbing mode, a granted result for request REQUEST_RECORD_AUDIO stops the dub.
        if (mPlayType == VideoPlayType.DUBBING && requestCode == DubHelper.REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mContainerForDub.stopDub();
        }
    }
}
