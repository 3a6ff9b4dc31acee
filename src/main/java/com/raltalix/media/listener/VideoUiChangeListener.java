/*
 * Single callback that receives a UI state-change type, one of the nine distinct codes 1 to 9
 * declared here: preparing, prepared, pause, buffering, completion, error, render start, size
 * change and seek completion.
 */
package com.raltalix.media.listener;

public interface VideoUiChangeListener {

    public static final int TYPE_TO_PREPAREING = 0x1;
    public static final int TYPE_TO_PREPARED = 0x2;
    public static final int TYPE_TO_PAUSE = 0x3;
    public static final int TYPE_TO_PLAYING_BUFFERING = 0x4;
    public static final int TYPE_TO_COMPLETE = 0x5;
    public static final int TYPE_TO_ERROR = 0x6;
    public static final int TYPE_TO_RENDERING_START = 0x7;
    public static final int TYPE_TO_VIDEOSIZE_CHANGE = 0x8;
    public static final int TYPE_TO_SEEKCOMPLETE = 0x9;

    void onVideoUiChange(int type);
}
