package com.raltalix.effect.watermark.media.core;

/**
 * Result of a re-encode, on the thread that ran it.
 */
public interface MediaCodecCallback {

    void onProcessSuccess(String srcVideoPath, String outputVideoPath);

    void onProcessFaild(String srcVideoPath, String outputVideoPath, String errMsg);
}
