package com.raltalix.qsapp.statis.model;

import com.raltalix.qsapp.model.VideoInfo;

/**
 * The video an event is about.
 */
public class VideoMetrics implements IMetrics {
    public String videoKey;
    public String fuid;
    public String msgid;
    public String topicid;
    public String isGroup;

    /** The video's dimensions, or null for no video. */
    public static VideoMetrics parse(VideoInfo info) {
        if (info == null) {
            return null;
        }
        VideoMetrics metrics = new VideoMetrics();
        metrics.videoKey = info.videoKey;
        metrics.fuid = String.valueOf(info.fuid);
        metrics.msgid = String.valueOf(info.msgid);
        metrics.topicid = String.valueOf(info.topicid);
        metrics.isGroup = String.valueOf(info.isGroup);
        return metrics;
    }
}
