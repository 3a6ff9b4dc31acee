package com.raltalix.qsapp.statis.model;

import com.raltalix.qsapp.model.VideoInfo;

/**
 * The video message an event is about.
 */
public class VideoMetrics implements IMetrics {
    public String uuid;
    public String isGroup;

    /** The video's dimensions, or null for no video. */
    public static VideoMetrics parse(VideoInfo info) {
        if (info == null) {
            return null;
        }
        VideoMetrics metrics = new VideoMetrics();
        metrics.uuid = info.uuid;
        metrics.isGroup = info.isGroup ? "1" : "0";
        return metrics;
    }
}
