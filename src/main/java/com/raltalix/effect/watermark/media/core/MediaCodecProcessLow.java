package com.raltalix.effect.watermark.media.core;

import android.content.Context;

import com.raltalix.effect.watermark.media.filter.FilterManager;

/**
 * The re-encode for systems below Lollipop: the same steps as MediaCodecProcess, which reaches the
 * codec buffers through the older buffer arrays there.
 */
public class MediaCodecProcessLow extends MediaCodecProcess {

    public MediaCodecProcessLow(Context context, String srcVideoPath, String srcAudioPath, String outputPath,
                                FilterManager.FilterType filterType, MediaCodecCallback callback) {
        super(context, srcVideoPath, srcAudioPath, outputPath, filterType, callback);
    }
}
