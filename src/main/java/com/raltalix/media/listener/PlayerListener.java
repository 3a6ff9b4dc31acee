/*
 * Callbacks a player raises to its owner for preparation, completion, buffering, seeks, errors,
 * info codes, size changes, pause, resume and per-frame data; the shader callback returns a float
 * array.
 */
package com.raltalix.media.listener;

public interface PlayerListener {

    void onPrepared();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged(int width, int height, int sar_num, int sar_den);

    void onVideoPause();

    void onVideoResume();

    void onFramecallback(long macrosecond);

    float[] onShaderFramecallback(long pts, byte[] data, int rotation, int dataLen);

}
