package com.raltalix.effect.watermark.media.filter;

/**
 * What a re-encode draws over the video frames.
 */
public class FilterManager {

    public enum FilterType {
        /** Frames are copied as they are. */
        NONE,
        /** The watermark picture is drawn in the lower right corner. */
        WATERMARK
    }
}
