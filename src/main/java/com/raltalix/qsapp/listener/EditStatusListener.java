package com.raltalix.qsapp.listener;

/**
 * The work state of a video effect editor.
 */
public interface EditStatusListener {
    void onPrepare();

    /** The user is working (drawing, dragging...). */
    void onWorkDoing();

    /** Nothing is being done. */
    void onWorkIdle();

    /** A piece of work was finished. */
    void onWorkAfter();

    /** The video should show the frame at this time (ms). */
    void onNeedSeekVideoPosition(long seekTime);

    void showSeekBar();
}
