/*
 * Records magic-pen strokes that the user draws by touch while the video plays. A touch-down picks
 * the first effect if none is chosen yet. When onEditStart allows it, the touch-down also starts
 * an edit and resumes playback, then opens a new stroke by incrementing penId. Moves keep movePath
 * at the raw finger position, and up or cancel pauses playback and ends the edit. On each frame
 * callback while editing, the latest position becomes a MagicInfo, goes to the edit helper, and
 * the pen is redrawn from the helper's temporary list. penId and lastPenId decide when the
 * per-stroke sample list and its interval timing restart.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.helper.VideoMagicSDKHelp;
import com.raltalix.qsapp.model.MagicData;
import com.raltalix.qsapp.model.MagicPath;
import com.raltalix.qsapp.model.videoplay.EditType;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicPoint;
import com.raltalix.qsapp.utils.L;

import java.util.ArrayList;
import java.util.List;

public class EditMagicPenFrag extends EditMyVideoFrag implements View.OnTouchListener {

    private View mLayoutHint;

    /**
     * Starts at -1 so the first touch-down makes the first stroke 0. onInflated sets it to the id
     * of the latest MagicPaint edit point, so the next stroke continues the numbering after it.
     */
    int penId = -1;
    /**
     * Compared with penId in createMagicInfo to detect that a new stroke began since the previous
     * sample.
     */
    int lastPenId = 0;
    /**
     * Holds the last raw touch position; it is written on touch events and read on frame
     * callbacks.
     */
    MagicPath movePath = new MagicPath();

    /**
     * Samples of the current stroke only; its size decides whether setIntervalTime treats a sample
     * as the first.
     */
    List<MagicInfo> magicInfoList = new ArrayList<>();

    long prevTimeMillis = 0;
    long currTimeMillis = 0;
    int selectedPosition;
    MagicData magicData;

    public static EditMagicPenFrag newInstance(Bundle args) {
        EditMagicPenFrag frag = new EditMagicPenFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        super.onInflated(contentView, savedInstanceState);
        MagicInfo latestEditPoint = mEditHelper.getLatestEditPoint(EditType.MagicPaint);
        if (latestEditPoint != null) {
            // The edit point's o must hold a decimal integer; otherwise parseInt throws
            // NumberFormatException.
            penId = Integer.parseInt(latestEditPoint.o);
        }
        editRootView.setOnTouchListener(this);
        mLayoutHint = editRootView.findViewById(R.id.layout_edit_hint);
        // The hint stays visible until hideHint stores the shown flag, so it appears only before
        // the first dismissal.
        if (!HuluConfig.getShowedMagicPenHint()) {
            mLayoutHint.setVisibility(View.VISIBLE);
        } else {
            mLayoutHint.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getViewStubResId() {
        return R.layout.frag_edit_magic_pen;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        L.d("event" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (magicData == null) {
                    // Falls back to the first adapter item so frame callbacks have an effect when
                    // the user never picked one.
                    magicData = mAdapter.getData(0);
                }
                if (onEditStart()) {
                    mEditHelper.onEditStart(com.raltalix.qsapp.model.videoplay.EditType.MagicPaint, mEditStageList.peekFirst());
                    resumePlay();
                }
                // A new stroke id is taken on every touch-down, even when onEditStart returned
                // false.
                penId++;
                hideHint();
                // Raw coordinates are screen-relative, which matches scaling them by screenWidth
                // and screenHeight in createMagicInfo.
                movePath.moveX = event.getRawX();
                movePath.moveY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                movePath.moveX = event.getRawX();
                movePath.moveY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                movePath.moveX = event.getRawX();
                movePath.moveY = event.getRawY();
                pausePlay();
                onEditEnd(false);
                break;
            default:
                break;
        }
        // Consuming the down event is what keeps MOVE, UP and CANCEL events arriving for this
        // view.
        return true;
    }

    @Override
    protected void resumePlay() {
        super.resumePlay();
    }

    @Override
    protected void pausePlay() {
        super.pausePlay();
        // Turns off the pen of the current stroke id when playback pauses.
        mPlayerView.enableMagicPen(String.valueOf(penId), false);
    }

    @Override
    protected void onConfirm() {
        super.onConfirm();
        mEditHelper.assembleData(com.raltalix.qsapp.model.videoplay.EditType.MagicPaint);
    }

    @Override
    protected List<MagicData> getMagicData() {
        return CommonDB.instance.queryMagicData(2);
    }

    @Override
    protected void seekHideGuide() {
        hideHint();
    }

    private void hideHint() {
        mLayoutHint.setVisibility(View.INVISIBLE);
        if (!HuluConfig.getShowedMagicPenHint()) {
            HuluConfig.setShowedMagicPenHint(true);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        hideHint();
        selectedPosition = position;
        onSelectedPositionChanged(position);
        magicData = mAdapter.getData(position);
    }

    @Override
    public void onBmpFrameCallback(long timeMillis) {
        super.onBmpFrameCallback(timeMillis);
        // Samples are taken only during an edit and once an effect is known; touch-down ensures
        // magicData is set.
        if (!isEditing || magicData == null) return;
        MagicInfo info = createMagicInfo(timeMillis);
        recordPaint(info);
        mPlayerView.updateMagicPen(mEditHelper.getTempListOnEditingPen(timeMillis));
    }

    private void recordPaint(MagicInfo info) {
        mEditHelper.recordPaintInfo(info);
    }

    @Override
    protected void undo() {
        super.undo();
    }

    @Override
    protected void onCreatePenDone(MagicInfo info) {
        // Outside an edit every pen is paused and the finished one is disabled. During an edit
        // only pens other than the stroke being drawn are paused and disabled.
        if (!isEditing) {
            mPlayerView.pauseAllMagicPen(true);
            mPlayerView.enableMagicPen(info.o, false);
        } else if (!info.o.equals(penId+"")) {
            mPlayerView.pauseMagicPen(info.o);
            mPlayerView.enableMagicPen(info.o, false);
        }
    }

    private MagicInfo createMagicInfo(long startTime) {
        MagicInfo info = new MagicInfo();
        info.t = startTime;
        info.m = magicData.effectSourceId;
        info.o = String.valueOf(penId);
        MagicPoint point = new MagicPoint();
        // coordinateT receives true for the x axis and false for the y axis.
        point.x = VideoMagicSDKHelp.coordinateT(movePath.moveX,screenWidth,true);
        point.y = VideoMagicSDKHelp.coordinateT(movePath.moveY,screenHeight,false);
        info.p = point;
        // A changed penId means a new stroke, so the list is cleared and its first sample gets
        // interval 0.
        if (penId != lastPenId) {
            lastPenId = penId;
            magicInfoList.clear();
        }
        setIntervalTime(info);
        magicInfoList.add(info);
        return info;
    }

    /**
     * The first sample of a stroke gets ti 0. Each later sample gets the frame-time gap since the
     * previous one; samples at 1000, 1033 and 1066 ms give 0, 33 and 33.
     */
    private void setIntervalTime(MagicInfo info) {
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

    @Override
    public void onExitClick() {
        // Exiting passes true to onBackPressed.
        onBackPressed(true);
    }

}
