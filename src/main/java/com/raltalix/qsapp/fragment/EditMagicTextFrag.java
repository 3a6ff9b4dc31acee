/*
 * Lets the user add text effects over the video, then move them while the video plays to record
 * their path. In build mode (isEditMode false), the placeholder textView and the effect selector
 * are shown, and tapping the placeholder opens MagicTextEditFrag for a new track.
 * changeMagicView(false) switches to edit mode, where MagicTextDataHelper handles drags in MOVE
 * mode and each frame's MagicInfo is recorded. The helper reports config, position, scale,
 * rotation, removal and visibility changes, and each is forwarded to mPlayerView. A drag start
 * (status 1) begins an edit with playback, and a drag end (status 3) pauses it and ends the edit.
 * trackId numbers text tracks the same way penId numbers pen strokes.
 */
package com.raltalix.qsapp.fragment;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.helper.MagicTextDataHelper;
import com.raltalix.qsapp.helper.VideoMagicSDKHelp;
import com.raltalix.qsapp.model.MagicData;
import com.raltalix.qsapp.model.videoplay.EditType;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicPoint;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.MagicTextLayoutView;
import com.raltalix.qsapp.view.TestMagicView;

import java.util.ArrayList;
import java.util.List;

public class EditMagicTextFrag extends EditMyVideoFrag implements View.OnTouchListener, MagicTextEditFrag.onEditDoneListener, MagicTextDataHelper.OnMagicTextUpdateCallback {

    View hintScale;
    View hintMove;
    View hintSeekbar;

    private MagicTextDataHelper mDataHelper;
    /**
     * 文字tV
     */
    TextView textView;
    /**
     * 是否是编辑样式
     */
    boolean isEditMode;
    /**
     * 当前特效的数据
     */
    MagicData currentMagicData;

    /**
     * Starts at -1 and is reset from the latest MagicText edit point in onInflated; showTextEditor
     * increments it for each new track.
     */
    int trackId = -1;
    int lastTrackId = 0;

    /**
     * Frame samples of the current track; an empty list makes the next sample's interval 0.
     */
    List<MagicInfo> magicInfoList = new ArrayList<>();

    long prevTimeMillis = 0;
    long currTimeMillis = 0;

    /**
     * 是否正在移动特效
     */
    boolean isMoving;

    /**
     * 当前文字
     */
    String currentText = "";

    /**
     * 是否有特效正在应用
     */
    boolean isMagicEnabled;

    /**
     * The last MagicInfo the helper reported outside an edit; onEditDone stores it as the helper's
     * temp data when the text stays hidden.
     */
    private MagicInfo currInfo;

    private TestMagicView mTestView;

    public static EditMagicTextFrag newInstance(Bundle args) {
        EditMagicTextFrag frag = new EditMagicTextFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected int getViewStubResId() {
        return R.layout.frag_edit_magic_text;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        super.onInflated(contentView, savedInstanceState);
        MagicInfo latestEditPoint = mEditHelper.getLatestEditPoint(com.raltalix.qsapp.model.videoplay.EditType.MagicText);
        // The edit point's o must parse as an integer, or parseInt throws NumberFormatException.
        if (latestEditPoint != null) trackId = Integer.parseInt(latestEditPoint.o);
        mDataHelper = new MagicTextDataHelper(this, screenWidth, screenHeight, Float.MAX_VALUE, 0.2f);

        // Only a MagicTextLayoutView root routes touches to the data helper; any other root gets
        // only the hint handling in onTouch.
        if (editRootView instanceof MagicTextLayoutView)
            ((MagicTextLayoutView) editRootView).setTouchCallback(mDataHelper.getTouchCallback());
        hintScale = editRootView.findViewById(R.id.layout_hint_scale);
        hintMove = editRootView.findViewById(R.id.layout_hint_move);
        hintSeekbar = editRootView.findViewById(R.id.layout_hint_seekbar);
        // On first use the scale and seek-bar hints show. The move hint waits until edit mode.
        if (!HuluConfig.getShowedMagicTextHint()) {
            hintScale.setVisibility(View.VISIBLE);
            hintSeekbar.setVisibility(View.VISIBLE);
            hintMove.setVisibility(View.INVISIBLE);
        } else {
            hintScale.setVisibility(View.INVISIBLE);
            hintSeekbar.setVisibility(View.INVISIBLE);
            hintMove.setVisibility(View.INVISIBLE);
        }
        textView = (TextView) editRootView.findViewById(R.id.tv_text);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the placeholder opens the editor only in build mode, and always as a new
                // track.
                if (!isEditMode) {
                    showTextEditor(null, true);
                }
            }
        });
        editRootView.setOnTouchListener(this);
        // 默认选中第一个特效
        currentMagicData = mAdapter.getData(0);
        // getBoolean yields false when the key is absent, so the normal build-mode setup runs.
        boolean isSecondEdit = getArguments().getBoolean("isSecondEdit");
        if (isSecondEdit) {
            setupSecondEdit();
        } else {
            setEditMode(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mEditHelper.setMagicTextTempData(null);
    }

    /**
     * A second edit shows the modify label and hides the add, confirm and selector controls. It
     * also disables the seek bar.
     */
    private void setupSecondEdit() {
        tvAddIn.setVisibility(View.INVISIBLE);
        tvModify.setVisibility(View.VISIBLE);
        textView.setVisibility(View.INVISIBLE);
        btnConfirm.setVisibility(View.INVISIBLE);
        mBottomSelectorView.setVisibility(View.GONE);
        hintMove.setVisibility(View.INVISIBLE);
        mSeekBar.setThumb(getResources().getDrawable(R.drawable.seek_magic_text_selected));
        mSeekBar.setEnabled(false);
    }

    private void showTextEditor(Point point, boolean addTrack) {
        // A null point means the editor opens at the placeholder's center.
        if (point == null) {
            point = getTextCenter();
        }
        updateHintVisibility(isEditMode);
        Bundle bundle = new Bundle();
        // A new track takes the next trackId and starts with empty text. Otherwise the current
        // track is reopened with currentText.
        if (addTrack) {
            trackId++;
            currentText = "";
        }
        bundle.putBoolean("addTrack", addTrack);
        bundle.putString("text", currentText);
        bundle.putInt("trackId", trackId);
        bundle.putParcelable("point", point);
        // The effect id falls back to a fixed name when no effect data is selected.
        bundle.putString("magicId", currentMagicData != null ? currentMagicData.effectSourceId : "MagicWordConfig1");
        MagicTextEditFrag frag = MagicTextEditFrag.newInstance(bundle);
        frag.setListener(this);
        frag.setmDataHelper(mDataHelper);
        ((BaseActivity) getActivity()).showFragment(frag, "texteditfrag");
        setToolbarHidden(true);
        textView.setVisibility(View.INVISIBLE);
        // The helper ignores touches (NOT_ACTION) while the editor is open; onEditDone switches it
        // back.
        mDataHelper.switchMode(MagicTextDataHelper.Mode.NOT_ACTION);
    }

    private Point getTextCenter() {
        Point point = new Point();
        // Integer division halves the size, so a width of 201 at x 50 gives a center x of 150.
        point.x = (int) (textView.getX() + textView.getWidth() / 2);
        point.y = (int) (textView.getY() + textView.getHeight() / 2);
        return point;
    }

    private void setToolbarHidden(boolean hidden) {
        if (hidden) {
            btnBack.setVisibility(View.INVISIBLE);
            tvAddIn.setVisibility(View.INVISIBLE);
            btnConfirm.setVisibility(View.INVISIBLE);
        } else {
            btnBack.setVisibility(View.VISIBLE);
            tvAddIn.setVisibility(View.VISIBLE);
        }

    }

    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        if (editMode) {
            tvAddIn.setVisibility(View.INVISIBLE);
            tvModify.setVisibility(View.VISIBLE);
            L.d(TAG, "编辑特效模式");
            mBottomSelectorView.setVisibility(View.GONE);
            if (HuluConfig.getShowedMagicTextHint()) {
                hintMove.setVisibility(View.INVISIBLE);
            } else {
                hintMove.setVisibility(View.VISIBLE);
            }
            // Edit mode lets drags move the text and gives the edit helper the current track's
            // config.
            mDataHelper.switchMode(MagicTextDataHelper.Mode.MOVE);
            mEditHelper.setTextConfig(mDataHelper.getMagicConfig(trackId));
            mSeekBar.setThumb(getResources().getDrawable(R.drawable.seek_magic_text_selected));
            // Undo is offered only when canUndo reports something to undo.
            if (!canUndo()) {
                btnUndo.setVisibility(View.INVISIBLE);
            } else {
                btnUndo.setVisibility(View.VISIBLE);
            }

        } else {
            textView.setVisibility(View.VISIBLE);
            btnUndo.setVisibility(View.INVISIBLE);
            tvModify.setVisibility(View.INVISIBLE);
            L.d(TAG, "编辑文字模式");
            mBottomSelectorView.setVisibility(View.VISIBLE);
            // Build mode makes the helper build the preview and hides the undo and modify
            // controls.
            mDataHelper.switchMode(MagicTextDataHelper.Mode.BUILD);
            mSeekBar.setThumb(getResources().getDrawable(R.drawable.color_ffffffff_def));
        }
    }

    private void updateHintVisibility(boolean editMode) {
        // In edit mode the move hint is hidden and the hint flag is stored. In build mode only the
        // scale and seek-bar hints are hidden, and nothing is stored.
        if (editMode) {
            hintMove.setVisibility(View.INVISIBLE);
            if (!HuluConfig.getShowedMagicTextHint()) {
                HuluConfig.setShowedMagicTextHint(true);
            }
        } else {
            hintScale.setVisibility(View.INVISIBLE);
            hintSeekbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected List<MagicData> getMagicData() {
        return CommonDB.instance.queryMagicData(1);
    }

    @Override
    protected void seekHideGuide() {
        updateHintVisibility(isEditMode);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        onSelectedPositionChanged(position);
        currentMagicData = mAdapter.getData(position);
        L.d(TAG, "选中了文字特效");
        // The preview is rebuilt with the new effect only in build mode and only while no effect
        // is applied.
        if (!isEditMode && !isMagicEnabled) {
            mDataHelper.textMagicChanged(trackId, currentMagicData.effectSourceId);
        }
        updateHintVisibility(isEditMode);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateHintVisibility(isEditMode);
                break;
        }
        // Returning false leaves the event unconsumed; this listener only hides hints.
        return false;
    }

    @Override
    protected void changeMagicView(boolean enabled) {
        super.changeMagicView(enabled);
        // changeMagicView(true) returns to build mode and false enters edit mode, so
        // isMagicEnabled mirrors the argument.
        setEditMode(!enabled ? true : false);
        isMagicEnabled = enabled;
        L.d(TAG, "切换编辑模式");
    }

    @Override
    public void onBmpFrameCallback(long timeMillis) {
        super.onBmpFrameCallback(timeMillis);
        // Frames are recorded only during an edit that has effect data.
        if (!isEditing || currentMagicData == null) return;
        prepareFrameInfo(timeMillis, true);
        mPlayerView.updateMagicText(mEditHelper.getTempListOnEditingText(timeMillis));
    }

    /**
     * 每一帧的MagicText数据准备
     *
     * @param record 是否收集数据
     */
    private MagicInfo prepareFrameInfo(long startTime, boolean record) {
        // Takes the helper's current MagicInfo for the track and stamps it with the frame time.
        MagicInfo magicInfo = mDataHelper.getMagicInfo(trackId);
        magicInfo.t = startTime;
        // A changed trackId restarts the sample list, so its first interval is 0.
        if (trackId != lastTrackId) {
            lastTrackId = trackId;
            magicInfoList.clear();
        }
        updateIntervalTime(magicInfo);

        magicInfoList.add(magicInfo);
        // A sample at time 0 still enters magicInfoList but is not recorded to the edit helper.
        if (startTime > 0 && record) mEditHelper.recordTextInfo(magicInfo);
        L.d(TAG, "每一帧的数据准备" + magicInfo.toString());
        return magicInfo;
    }

    private void updateIntervalTime(MagicInfo info) {
        // Same timing as the pen: frames at 1000 and 1033 ms give intervals 0 and 33.
        if (magicInfoList.size() == 0) {
            info.ti = 0;
            prevTimeMillis = info.t;
        } else {
            currTimeMillis = info.t;
            info.ti = currTimeMillis - prevTimeMillis;
            prevTimeMillis = currTimeMillis;
        }
        L.d("间隔时间 = " + info.ti);
    }

    private MagicPoint getTextMagicPoint() {
        MagicPoint point = new MagicPoint();
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        // Takes the view's on-screen center and converts it with coordinateT, passing true for x
        // and false for y.
        point.x = VideoMagicSDKHelp.coordinateT(x + textView.getWidth() / 2, screenWidth, true);
        point.y = VideoMagicSDKHelp.coordinateT(y + textView.getHeight() / 2, screenHeight, false);
        return point;
    }

    @Override
    protected void undo() {
        super.undo();
        // After undo the helper moves the text to the latest remaining MagicText edit point so the
        // overlay matches it.
        MagicInfo latestEditPoint = mEditHelper.getLatestEditPoint(EditType.MagicText);
        if (latestEditPoint != null) mDataHelper.updateLocation(latestEditPoint);
    }

    @Override
    protected void onConfirm() {
        super.onConfirm();
        mEditHelper.assembleData(mPlayType);
    }

    @Override
    public void onMagicTextConfig(MagicTextConfig textConfig, String filePath) {
        L.d(TAG, "onMagicTextConfig " + textConfig.toString());
        mPlayerView.setMagicTextConfig(textConfig, filePath);
    }

    @Override
    public void onMagicTextUpdate(MagicInfo magicInfo) {
        L.d(TAG, "onMagicTextUpdate " + magicInfo.toString());
        // Outside an edit the update is shown directly and kept as temp data; during an edit the
        // frame callback draws from the helper's list instead.
        if (!isEditing) {
            mPlayerView.updateMagicText(magicInfo);
            currInfo = magicInfo;
            mEditHelper.setMagicTextTempData(currInfo);
        }
    }

    @Override
    public void onMagicTextRemove(String trackId) {
        L.d(TAG, "onMagicTextRemove trackId-->" + trackId);
        mPlayerView.removeMagicText(trackId);
    }

    @Override
    public void onMagicTextScale(String trackId, float scale) {
        L.d(TAG, "onMagicTextScale trackId/scale==" + trackId + "/" + scale);
        mPlayerView.scaleMagicText(trackId, scale);
    }

    @Override
    public void onMagicTextRotate(String trackId, float rotate) {
        L.d(TAG, "onMagicTextRotate trackId/rotate==" + trackId + "/" + rotate);
        mPlayerView.rotateMagicText(trackId, rotate);
    }

    @Override
    public void onMagicTextVisible(String trackId, boolean visible) {
        L.d(TAG, "onMagicTextVisible  trackId/visible==" + trackId + "/" + visible);
        mPlayerView.enableMagicText(trackId, visible);
    }

    /**
     * 文字surface单击事件回调
     *
     * @param inText 点击是否落在文字上
     */
    @Override
    public void onMagicTextSingleClick(boolean inText) {
        // 点在文字范围内
        if (inText) {
            Point curCenterPoint = mDataHelper.getCurCenterPoint();
            L.e(TAG, "onMagicTextSingleClick -->" + curCenterPoint.toString());
            showTextEditor(curCenterPoint, false);
        }
    }

    @Override
    public void onMagicTextMoveEvent(MotionEvent event, int status) {
        // status: 1 开始, 2 移动, 3 结束
        if (status == 1) {
            // A drag start begins an edit only in edit mode. isMoving marks the drag so its end is
            // handled once.
            if (isEditMode) {
                if (onEditStart()) {
                    mEditHelper.onEditStart(com.raltalix.qsapp.model.videoplay.EditType.MagicText, mEditStageList.peekFirst());
                    resumePlay();
                }
                isMoving = true;
            }
        } else if (status == 3 && isMoving && isEditMode) {
            isMoving = false;
            pausePlay();
            onEditEnd(true);
            // The finished edit's resource directory is taken from the helper for the current
            // track.
            mEditHelper.getVideoParams().resDirPath = mDataHelper.getParentPath(trackId);
            L.d(TAG, "isNowEffect up");
        }
    }

    @Override
    public void test(final Rect area) {
        // The debug overlay is added only when logging is on and the root can hold children. It is
        // created once and then reused for each new area.
        if ((HuLuApplication.getInstance().isOpenLog()) && (editRootView instanceof MagicTextLayoutView)) {
            if (mTestView == null) {
                mTestView = new TestMagicView(getContext());
                mTestView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                ((MagicTextLayoutView) editRootView).addView(mTestView);
            }
            mTestView.setArea(area);
        }
    }

    @Override
    public void onEditDone(boolean needVisible, String text) {
        setToolbarHidden(false);
        // needVisible true commits the text. The placeholder shows again, the text resets, the
        // helper stops acting on touches and the effect counts as applied.
        canClearView.set(needVisible);
        if (needVisible) {
            mEditHelper.setMagicTextTempData(null);
        } else {
            mEditHelper.setMagicTextTempData(currInfo);
        }
        if (needVisible) {
            textView.setVisibility(View.VISIBLE);
            tvAddIn.setVisibility(View.INVISIBLE);
            currentText = "";
            mDataHelper.switchMode(MagicTextDataHelper.Mode.NOT_ACTION);
            isMagicEnabled = true;
        } else {
            textView.setVisibility(View.INVISIBLE);
            tvAddIn.setVisibility(View.VISIBLE);
            currentText = text;
            mDataHelper.switchMode(MagicTextDataHelper.Mode.BUILD);
            isMagicEnabled = false;
        }

    }

    @Override
    public void onExitClick() {
        onBackPressed(true);
    }

}
