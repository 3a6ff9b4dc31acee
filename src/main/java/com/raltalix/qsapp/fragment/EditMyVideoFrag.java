/*
 * Runs an effect editor for paint, text and filter effects over a frame-by-frame bitmap player. It
 * reads the edit type, frame path and video size from the arguments and takes the shared
 * EditMagicHelper from the hosting PreviewActivity. It then builds the seek bar, the player and
 * the effect selector list. Each edit session pushes an EditProgress onto the front of the
 * helper's stage list for this type; seek bar moves during the edit stretch that stage's end, and
 * undo pops it and seeks back. Frame callbacks move the seek bar forward, while user seeks ask the
 * helper which pens, texts and filter apply at that time and hand them to the player. Subclasses
 * supply the effect list and guide hiding, and override the edit hooks.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.PreviewActivity;
import com.raltalix.qsapp.adapter.VideoMagicAdapter;
import com.raltalix.qsapp.features.videomagic.EditProgress;
import com.raltalix.qsapp.features.videomagic.ProgressDrawable;
import com.raltalix.qsapp.features.videomagic.RecyclerViewGuestureListener;
import com.raltalix.qsapp.helper.EditMagicHelper;
import com.raltalix.qsapp.model.MagicData;
import com.raltalix.qsapp.model.MagicSpecialListBean;
import com.raltalix.qsapp.model.videoplay.EditType;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.player.bmpplayer.BitMapFrameCallback;
import com.raltalix.qsapp.player.bmpplayer.BitmapUiChangeListener;
import com.raltalix.qsapp.player.bmpplayer.EditBitmapPlayer;
import com.raltalix.qsapp.player.views.render.MagicEffectView;
import com.raltalix.qsapp.utils.DownloadRecordVideoEffectUtils;
import com.raltalix.qsapp.utils.L;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EditMyVideoFrag extends BaseFragment implements SeekBar.OnSeekBarChangeListener,
        RecyclerViewGuestureListener.OnItemClickListener, DialogForCancleMagic.onExitClickListener,
        BitMapFrameCallback, BitmapUiChangeListener {

    public final static String KEY_MAGIC_TYPE = "magic_type";
    public final static String KEY_MAGIC_VIDEO_WIDTH = "magic_video_width";
    public final static String KEY_MAGIC_VIDEO_HEIGHT = "magic_video_height";
    public final static String KEY_VIDEO_FRAMES_PATH = "video_frames_path";
    public final static String KEY_VIDEO_PARAMS = "video_params";
    public final static String KEY_VIDEO_COVER = "video_cover";
    public static final long INTERVAL_UPDATE_PROGRESS = 400L;
    @BindView(R.id.tv_modify_text)
    TextView tvModify;
    @BindView(R.id.tv_add_in_video)
    TextView tvAddIn;
    /**
     * True between onEditStart and onEditEnd; while true, every seek bar progress change moves the
     * end of the newest stage.
     */
    protected boolean isEditing;
    protected int mVideoDuration;
    protected EditType mPlayType; // 编辑与播放的类型
    protected int[] mColors; // 用于进度条颜色的渲染
    /**
     * Index into mMagicDatas of the chosen effect; -1 means none, and onEditStart refuses to begin
     * while it is negative.
     */
    protected int mSelectedPosition = -1;
    protected List<MagicData> mMagicDatas = new ArrayList<>(); // 特效列表
    protected EditMagicHelper mEditHelper;
    /**
     * Obtained from the helper rather than created here, so changes persist there; the newest
     * stage sits at the head, so getFirst, peek and poll all act on the latest edit.
     */
    protected LinkedList<EditProgress> mEditStageList;
    protected VideoMagicAdapter mAdapter;
    /**
     * Last position set by a seek or saved in onPause; -1 until either happens.
     */
    protected long mCurVideoPosition = -1;
    protected AtomicBoolean canClearView = new AtomicBoolean(true);
    @BindView(R.id.magic_player_view)
    EditBitmapPlayer mPlayerView;
    @BindView(R.id.stub_handle_effect)
    ViewStub mViewStub;
    @BindView(R.id.bottom_selector_for_effect)
    RecyclerView mBottomSelectorView;
    @BindView(R.id.edit_play_seek_bar)
    SeekBar mSeekBar;
    float screenWidth = HuluConfig.getScreenWidth();
    float screenHeight = HuluConfig.getScreenHeight();
    private MagicListCallback mJsonCall;
    private ProgressDrawable mProgressDrawable;
    /**
     * False until onBackPressed runs; onActCallBackPressed shows the discard dialog only while it
     * is false, so the back call that onBackPressed itself triggers is not intercepted again.
     */
    private boolean canBack;

    @BindView(R.id.btn_back)
    View btnBack;
    @BindView(R.id.btn_confirm)
    View btnConfirm;
    @BindView(R.id.btn_undo)
    View btnUndo;
    @BindView(R.id.iv_mask_intercept_touch)
    protected View mTouchableMaskView;
    @BindView(R.id.root_view)
    View mRootView;

    /**
     * Root of the layout inflated from the view stub; stays null when getViewStubResId gives no
     * positive id.
     */
    @Nullable
    public View editRootView;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_edit_my_video;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay();
        // Read after pausing, so the saved position is where playback actually stopped.
        mCurVideoPosition = mPlayerView.getCurrentPosition();
    }

    @Override
    public void onDestroyView() {
        mPlayerView.stop();
        L.i(TAG, "mPlayerView.stop(),current pos=" + mPlayerView.getCurrentPosition() + ",time=" + mPlayerView.getCurrentFps());
        // Stored in the helper for this edit type; after the next prepare, onBitmapUiChange passes
        // the helper's last seek position to onVideoPrepared, which seeks there.
        mEditHelper.setLastSeekPosition(mPlayType, mPlayerView.getCurrentPosition());
        super.onDestroyView();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress maps linearly to time: with max 100 and a 10000 ms video, progress 25 gives
        // 0.25 and position 2500.
        double percentage = progress / (seekBar.getMax() * 1.0);
        int position = (int) (percentage * mVideoDuration);

        // Only user drags seek the player and rebuild effects; setProgress calls from syncSeekBar
        // also arrive here but skip the seek.
        if (fromUser) {
            seekToVideoPosition(position);
            L.i(TAG, "onProgressChanged,from user=true");
            onSeekManual(mPlayerView.getCurrentFps(), false);
            seekHideGuide();
        }

        // Runs for user and programmatic changes alike, so frame-driven progress updates during an
        // edit also stretch the newest stage to the current position.
        if (isEditing && !mEditStageList.isEmpty()) {
            updateEditEndPosition(position);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {


    }

    /**
     * Rebuilds the effect state at a given time: the helper returns the pen strokes, text items
     * and filter source path active then, and the player redraws with them. Callers pass the
     * player's getCurrentFps value as the time; isFirstIn only reaches the text query.
     */
    protected void onSeekManual(long time, boolean isFirstIn) {
        L.i(TAG, "onSeekManual,time=" + time);
        List<List<MagicInfo>> pens = mEditHelper.getPenListOnSeek(time);
        List<MagicInfo> words = mEditHelper.getTextListOnSeek(time, isFirstIn);
        String filterSourcePath = mEditHelper.getFilterSourceIdOnSeek(time);
        mPlayerView.seekMagicEffect(pens, words,
                filterSourcePath);
    }

    /**
     * Maps a time to seek bar progress, and does nothing while the duration is still 0. Example:
     * duration 8000, position 2000, max 100 gives progress 25. With mustSync false the bar only
     * moves forward, so frame callbacks never pull it back; with true it is set exactly, as after
     * undo or a restored seek.
     */
    private void syncSeekBar(long currentPosition, boolean mustSync) {
        if (mVideoDuration != 0) {
            float percentage = currentPosition / (mVideoDuration * 1.0f);
            int progress = (int) (mSeekBar.getMax() * percentage);

            if (!mustSync) {
                if (mSeekBar.getProgress() < progress) {
                    mSeekBar.setProgress(progress);
                }
            } else {
                if (mSeekBar.getProgress() != progress) {
                    mSeekBar.setProgress(progress);
                }
            }

        }
    }


    @Override
    public void onBitmapUiChange(int type) {
        L.i(TAG, "onVideoUiChange,type=" + type);
        switch (type) {
            // Type 2 is handled as the player being prepared: the total duration becomes known
            // only here, so it is read before the last seek position is restored.
            case 2:
                mVideoDuration = mPlayerView.getTotalPosition();
                onVideoPrepared(mEditHelper.getLastSeekPosition());
                break;
            default:
                break;
        }
    }

    protected void onVideoPrepared(int lastSeekPosition) {
        // A negative saved position means nothing to restore; invalidating the drawable repaints
        // the stage colors against the new progress.
        if (lastSeekPosition >= 0) {
            mPlayerView.seekTo(lastSeekPosition);
            syncSeekBar(lastSeekPosition, true);
            mProgressDrawable.invalidateSelf();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        L.i(TAG, "onItemClick,position=" + position);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        L.i(TAG, "onItemLongClick,position=" + position);
    }

    @Override
    public void onItemLongClickEnd(View view, int position) {
        L.i(TAG, "onItemLongClickEnd,position=" + position);
    }

    @Override
    public void onBmpFrameCallback(long num) {
        // Called for each rendered bitmap frame; the forward-only sync keeps the bar following
        // playback.
        if (mPlayerView != null) {
            syncSeekBar(mPlayerView.getCurrentPosition(), false);
        }
    }

    protected int getViewStubResId() {
        // -1 means no extra layout; initViews inflates the stub only for a positive id.
        return -1;
    }

    @Override
    protected void onInflated(View root, Bundle savedInstance) {
        // Needs arguments and a PreviewActivity host; an absent type defaults to 0. The helper and
        // its stage list are fetched before initViews because initSeekBar and initPlayer read
        // them.
        mPlayType = EditType.getType(getArguments().getInt(KEY_MAGIC_TYPE, 0));
        mEditHelper = ((PreviewActivity) getActivity()).getEditHelper();
        mEditStageList = mEditHelper.getCurrentProgressList(mPlayType);
        mEditHelper.setCurrentEditType(mPlayType);
        initViews();
        canBack = false;

        // Forwards the render view's events to the overridable hooks further down.
        mPlayerView.setMagicEffectListener(new MagicEffectView.MagicEffectListener() {
            @Override
            public void onCreatePenDone(MagicInfo magicInfo) {
                EditMyVideoFrag.this.onCreatePenDone(magicInfo);
            }

            @Override
            public void onCreateTextDone(MagicInfo magicInfo) {
                EditMyVideoFrag.this.onCreateTextDone(magicInfo);
            }

            @Override
            public void onSurfaceCreated() {
                EditMyVideoFrag.this.onSurfaceCreated();
            }
        });

    }

    @OnClick({R.id.btn_back, R.id.btn_confirm, R.id.btn_undo, R.id.tv_modify_text, R.id.tv_add_in_video})
    protected void onClick(View view) {
        switch (view.getId()) {
            // Confirm keeps the edits: the subclass commits in onConfirm, the activity is told the
            // edit kinds changed, and leaving without reset keeps the helper's data.
            case R.id.btn_confirm:
                onConfirm();
                ((PreviewActivity) getActivity()).onEditPlayKindsChanged();
                onBackPressed(false);
                break;
            case R.id.btn_back:
                // Unsaved changes raise the discard dialog with this fragment as listener; with no
                // changes, leaving resets this type's data in the helper.
                if (mEditHelper.isDataChanged(mPlayType)) {
                    DialogForCancleMagic dialogFragment = DialogForCancleMagic.newInstance();
                    dialogFragment.setListener(this);
                    dialogFragment.show(this, getChildFragmentManager(), "warnEdit");
                } else {
                    onBackPressed(true);
                }
                break;
            case R.id.tv_modify_text:
                changeMagicView(true);
                break;
            case R.id.tv_add_in_video:
                changeMagicView(false);
                break;
            case R.id.btn_undo:
                onClickUndo();
                break;
            default:
                break;
        }
    }

    /**
     * Base behaviour only: the seek bar is enabled in text-modify mode and disabled in add mode.
     */
    protected void changeMagicView(boolean textView) {

        mSeekBar.setEnabled(textView);
    }

    protected void onClickUndo() {
        if (canUndo()) {
            // An undo counts as a change, so confirm becomes available.
            btnConfirm.setVisibility(View.VISIBLE);
            undo();
        }
    }

    protected void onConfirm() {

    }

    /**
     * Drops the newest stage, then seeks to where the now-newest stage ended, or to 0 when none is
     * left. Example: stages ending at 5000 and 3000, newest first, lose the 5000 one and playback
     * goes to 3000. The drawable and the helper's own record are then updated, and effects are
     * rebuilt with isFirstIn true. onClickUndo calls this only when the list is not empty.
     */
    protected void undo() {
        mEditStageList.poll();
        EditProgress first = mEditStageList.peek();
        int position = 0;
        if (first != null) {
            position = first.getEditEndPosition();
        }
        seekToVideoPosition(position);
        syncSeekBar(position, true);
        mProgressDrawable.update(mEditStageList);
        mEditHelper.undo(mPlayType);
        onSeekManual(mPlayerView.getCurrentFps(), true);
    }

    protected boolean canUndo() {
        return !mEditStageList.isEmpty();
    }

    /**
     * Returns false with nothing changed when no effect is selected or playback sits at the end;
     * otherwise it marks editing, pushes a new stage starting at the current position, and for
     * paint and text hides the selector and the touch mask.
     */
    protected boolean onEditStart() {
        if (mSelectedPosition < 0 || !hasRoomToEdit()) {
            return false;
        }

        L.i(TAG, "onEditStart");
        isEditing = true;
        addEditStage();

        switch (mPlayType) {
            case MagicPaint:
            case MagicText:
                mBottomSelectorView.setVisibility(View.GONE);
                mTouchableMaskView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return true;
    }

    // 播放位置已到视频结尾时不能再编辑
    private boolean hasRoomToEdit() {
        // A gap of at most 1 in either direction counts as the end, so positions one unit short of
        // or past the duration still block editing.
        long left = mVideoDuration - mPlayerView.getCurrentPosition();
        if (Math.abs(left) <= 1) {
            L.w(TAG, "onEditStart,has edit to end,delta=" + left + ",video duration=" + mVideoDuration);
            showToast(R.string.warn_has_edit_to_end);
            return false;
        }
        return true;
    }

    private void addEditStage() {
        int startTime = mPlayerView.getCurrentPosition();
        L.w(TAG, "addNewEditStage,startTime=" + startTime);
        // mSelectedPosition must be a valid index into mMagicDatas here; onEditStart only checks
        // that it is not negative.
        EditProgress progress = new EditProgress(mMagicDatas.get(mSelectedPosition));
        progress.setVideoDuration(mVideoDuration);
        progress.setEditStartPosition(startTime);
        // Pushed at the head so that getFirst, peek and poll all address this stage.
        mEditStageList.offerFirst(progress);
    }

    private void updateEditEndPosition(int endTime) {
        // Requires a non-empty list, which onProgressChanged checks before calling.
        mEditStageList.getFirst().setEditEndPosition(endTime);
        mProgressDrawable.update(mEditStageList);
    }

    /**
     * Closes the newest stage at the current player position and brings the controls back; with no
     * stage, only isEditing is cleared. After a text edit (isMagciText true) the selector stays
     * hidden.
     */
    protected void onEditEnd(boolean isMagciText) {
        isEditing = false;

        if (mEditStageList.isEmpty()) {
            return;
        }
        L.i(TAG, "onEditEnd");
        int endTime = mPlayerView.getCurrentPosition();
        mEditStageList.getFirst().setEditEndPosition(endTime);
        mProgressDrawable.update(mEditStageList);
        btnUndo.setVisibility(View.VISIBLE);
        btnConfirm.setVisibility(View.VISIBLE);
        if (!isMagciText) {
            mBottomSelectorView.setVisibility(View.VISIBLE);
        }
        mTouchableMaskView.setVisibility(View.VISIBLE);

        switch (mPlayType) {
            default:
                break;
        }
    }


    protected void seekToVideoPosition(int progress) {
        if (mPlayerView != null) {
            // Seeks only when the target differs, so repeated equal progress values do not re-seek
            // the player.
            if (mPlayerView.getCurrentPosition() != progress) {
                L.w(TAG, "seekToVideoPosition,position=" + progress);
                mPlayerView.seekTo(progress);
                mCurVideoPosition = progress;
            }
        }
    }

    private void initViews() {
        // Colors must come first because initSeekBar builds the progress drawable from them; the
        // recycler view loads mMagicDatas before paint and text preselect the first effect.
        initColors();
        initSeekBar();
        initPlayer();
        initRecyclerView();
        //初始化底部view。
        switch (mPlayType) {
            case MagicPaint:
                onSelectedPositionChanged(0);
                break;
            case MagicText:
                onSelectedPositionChanged(0);
                break;
            default:
                break;
        }

        int layoutId = getViewStubResId();
        if (layoutId > 0) {
            mViewStub.setLayoutResource(layoutId);
            editRootView = mViewStub.inflate();
        }
    }

    private void initSeekBar() {
        mProgressDrawable = new ProgressDrawable(mColors);
        mSeekBar.setProgressDrawable(mProgressDrawable);
        mSeekBar.setOnSeekBarChangeListener(this);
        // With max 100, each progress step is 1% of the duration.
        mSeekBar.setMax(100);
        // Flags the player as seeking while a finger is down; returning false lets the seek bar
        // still handle the touch.
        mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mPlayerView.setIsSeekStatus(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPlayerView.setIsSeekStatus(false);
                }
                return false;
            }
        });
        // Stages already held by the helper for this type are drawn again and can be undone.
        if (!mEditStageList.isEmpty()) {
            mProgressDrawable.update(mEditStageList);
            btnUndo.setVisibility(View.VISIBLE);
        }
    }

    private void initColors() {
        mColors = getResources().getIntArray(R.array.magic_colors);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBottomSelectorView.setLayoutManager(manager);

        mAdapter = new VideoMagicAdapter();
        mBottomSelectorView.setAdapter(mAdapter);

        mBottomSelectorView.addOnItemTouchListener(new RecyclerViewGuestureListener(getContext(), mBottomSelectorView, this));

        // A null list means the effects are not available yet: a remote query is started, and its
        // callback reloads them through refreshAdapter.
        mMagicDatas = getMagicData();
        if (mMagicDatas != null) {
            mAdapter.setData(mMagicDatas);
        } else {
            mJsonCall = new MagicListCallback(this);
            DownloadRecordVideoEffectUtils utils = new DownloadRecordVideoEffectUtils(mJsonCall);
            utils.querySpecialEffect();
        }
    }
    /**
     * Holds the fragment through a WeakReference, so a pending query does not keep it reachable;
     * only jsonCallback acts, and only if the fragment still exists.
     */
    private static class MagicListCallback implements DownloadRecordVideoEffectUtils.EffectDownloadListener{
    	private final WeakReference<EditMyVideoFrag> fragment;

        public MagicListCallback(EditMyVideoFrag fragment) {
            this.fragment = new WeakReference<EditMyVideoFrag>(fragment);
        }

        @Override
        public void onStarted(String url) {

        }

        @Override
        public void onLoading(String url, long total, long current) {

        }

        @Override
        public void onSuccess(String url, String path) {

        }

        @Override
        public void onError(String url, Throwable ex) {


        }

        @Override
        public void onCancelled(String url) {

        }

        @Override
        public void jsonCallback(MagicSpecialListBean magicSpecialListBean) {
            EditMyVideoFrag frag = fragment.get();
            if (frag != null) {
                frag.refreshAdapter();
            }
        }
    }
    public void refreshAdapter(){
        if (getActivity() == null) {
            return;
        }
        // The data reload and adapter update are posted to the UI thread; nothing happens once the
        // fragment has no activity.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMagicDatas = getMagicData();
                if (mMagicDatas != null && mAdapter != null)
                    mAdapter.setData(mMagicDatas);
            }
        });
    }

    /**
     * Returning null makes initRecyclerView query the effect list remotely.
     */
    protected abstract List<MagicData> getMagicData();

    private void initPlayer() {
        String videoSource = getArguments().getString(KEY_VIDEO_FRAMES_PATH);
        // Falls back to 720x1280 when the size is not in the arguments.
        int magic_video_width = getArguments().getInt(KEY_MAGIC_VIDEO_WIDTH, 720);
        int magic_video_height = getArguments().getInt(KEY_MAGIC_VIDEO_HEIGHT, 1280);
        mPlayerView.setListener(this);
        mPlayerView.setBitmapFrameCallback(this);
        mPlayerView.setVideoSize(magic_video_width, magic_video_height);
        // Player edit code: paint 1, text 2, filter 3, and -1 for any other type.
        int magicType = -1;
        if (mPlayType == EditType.MagicPaint){
            magicType = 1;
        } else if (mPlayType == EditType.MagicText){
            magicType = 2;
        } else if (mPlayType == EditType.MagicFilter){
            magicType = 3;
        }
        mPlayerView.setCurrentEditMagic(magicType);
        mPlayerView.setDataSource(mEditHelper.getVideoParams(),videoSource);
        // Preparation ends in onBitmapUiChange type 2, which sets the duration and restores the
        // last seek.
        mPlayerView.prepare();
    }


    protected void resumePlay() {
        // Playback and the pen and text animations are started and paused together.
        mPlayerView.start();
        mPlayerView.pauseAllMagicPen(false);
        mPlayerView.pauseAllWordEffect(false);
    }

    protected void pausePlay() {
        mPlayerView.pause();
        mPlayerView.pauseAllMagicPen(true);
        mPlayerView.pauseAllWordEffect(true);
    }

    @Override
    public boolean onActCallBackPressed() {
        super.onActCallBackPressed();
        // Consumes back (returns true) only when this type has changes and canBack is false,
        // showing the dialog; otherwise the host resumes the long video and back proceeds.
        if (mEditHelper.isDataChanged(mPlayType)) {
            if (!canBack) {
                DialogForCancleMagic dialogFragment = DialogForCancleMagic.newInstance();
                dialogFragment.setListener(this);
                dialogFragment.show(this, getChildFragmentManager(), "warnEdit");
                return true;
            } else {
                if (getActivity() != null && getActivity() instanceof PreviewActivity) {
                    ((PreviewActivity) getActivity()).playLongVideo();
                    return false;
                }
            }
        } else {
            if (getActivity() != null && getActivity() instanceof PreviewActivity) {
                ((PreviewActivity) getActivity()).playLongVideo();
                return false;
            }
        }
        return false;
    }

    protected void onBackPressed(boolean isReset) {
        // isReset true discards this type's edits in the helper; canBack is set before the
        // activity's back call so onActCallBackPressed lets it through.
        if (isReset && mEditHelper != null) {
            mEditHelper.reset(mPlayType);
        }
        canBack = true;
        if(getActivity() != null)
            getActivity().onBackPressed();
    }

    public void closeMyRender() {
        if (mPlayerView != null) {
            mPlayerView.closeMyRender();
        }
    }

    protected void onSelectedPositionChanged(int position) {
        // No-op when the position is already selected; otherwise only the item at position is
        // flagged, and a position outside the list clears every flag.
        if (mSelectedPosition != position) {
            mSelectedPosition = position;

            if (null != mMagicDatas) {
                for (int index = 0; index < mMagicDatas.size(); index++) {
                    MagicData data = mMagicDatas.get(index);
                    if (index == position) {
                        data.isSelected = true;
                    } else {
                        data.isSelected = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    protected void onEditStatusChanged(int position, boolean isEditing) {
        // Unlike onSelectedPositionChanged, this always runs and also sets the editing flags;
        // isEditing false clears both flags on every item. mMagicDatas must not be null.
        mSelectedPosition = position;

        for (int index = 0; index < mMagicDatas.size(); index++) {
            MagicData data = mMagicDatas.get(index);
            if (index == position) {
                data.isSelected = isEditing;
                data.isEditing = isEditing;
            } else {
                data.isSelected = false;
                data.isEditing = false;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    protected void onCreatePenDone(MagicInfo magicInfo) {
    }

    protected void onCreateTextDone(MagicInfo magicInfo) {
    }

    protected void onSurfaceCreated() {
        // Posted to the UI thread: effects at the current frame are drawn and playback is paused,
        // so the first frame shows its effects without playing.
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onSeekManual(mPlayerView.getCurrentFps(), false);
                mPlayerView.pause();
            }
        });
    }

    /**
     * Called on every user seek of the seek bar.
     */
    protected abstract void seekHideGuide();
}
