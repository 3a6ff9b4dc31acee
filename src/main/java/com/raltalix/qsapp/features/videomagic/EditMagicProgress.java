package com.raltalix.qsapp.features.videomagic;

import com.raltalix.qsapp.model.videoplay.MagicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An edit stage with the magic points recorded during it (pen trail points, text positions or
 * filter times), in recording order.
 */
public class EditMagicProgress {

    private final EditProgress mProgress;
    private final List<MagicInfo> mMagicInfo = new ArrayList<>();

    public EditMagicProgress(EditProgress progress) {
        mProgress = progress;
    }

    public EditProgress getProgress() {
        return mProgress;
    }

    public List<MagicInfo> getMagicInfo() {
        return mMagicInfo;
    }

    /** The point recorded for the frame at time t (ms), or null. */
    public MagicInfo getMagicInfoByTime(long t) {
        for (int i = mMagicInfo.size() - 1; i >= 0; i--) {
            MagicInfo info = mMagicInfo.get(i);
            if (info.t == t) {
                return info;
            }
        }
        return null;
    }

    public void recordPaintInfo(MagicInfo info) {
        mMagicInfo.add(info);
    }

    public void recordTextInfo(MagicInfo info) {
        mMagicInfo.add(info);
    }

    /** A filter point carries its time; the filter is the stage's own. */
    public void recordEffectInfo(MagicInfo info) {
        info.m = mProgress.getMagicData().effectSourceId;
        mMagicInfo.add(info);
    }

    public void clear() {
        mMagicInfo.clear();
    }
}
