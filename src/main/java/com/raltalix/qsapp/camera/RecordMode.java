package com.raltalix.qsapp.camera;

/**
 * 录制模式
 */
public enum RecordMode {
    /**
     * Set only in the constructor; RecordManager never returns to NONE.
     */
    NONE, //无录制
    VIDEO_LONG, //长视频录制
    VIDEO_SHORT; //短视频录制
}
