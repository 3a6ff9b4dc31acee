/*
 * Holds one edit stage: its MagicData, the video's length, and a start and end position that mark
 * the span it covers.
 */
package com.raltalix.qsapp.features.videomagic;

import com.raltalix.qsapp.model.MagicData;

/**
 * One edit stage of a magic editor: the effect used and the part of the video (ms) it covers.
 */
public class EditProgress {

    private final MagicData mMagicData;
    private long mVideoDuration;
    private int mEditStartPosition;
    private int mEditEndPosition;

    public EditProgress(MagicData magicData) {
        mMagicData = magicData;
    }

    public MagicData getMagicData() {
        return mMagicData;
    }

    public void setVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    /**
     * Setting the start also moves the end to the same spot, so a new stage begins empty; set the
     * end after the start, or it is overwritten.
     */
    public void setEditStartPosition(int position) {
        mEditStartPosition = position;
        mEditEndPosition = position;
    }

    public int getEditStartPosition() {
        return mEditStartPosition;
    }

    /**
     * The end can lie before the start; ProgressDrawable orders the two itself.
     */
    public void setEditEndPosition(int position) {
        mEditEndPosition = position;
    }

    public int getEditEndPosition() {
        return mEditEndPosition;
    }
}
