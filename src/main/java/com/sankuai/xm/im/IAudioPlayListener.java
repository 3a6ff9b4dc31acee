/*
 * Callbacks for the start, stop and failure of a voice clip's playback, each keyed by its URL.
 */
package com.sankuai.xm.im;

/**
 * 语音播放回调
 */
public interface IAudioPlayListener {

    void onPlayStart(String url);

    void onPlayStop(String url);

    void onPlayError(String url, int code);
}
