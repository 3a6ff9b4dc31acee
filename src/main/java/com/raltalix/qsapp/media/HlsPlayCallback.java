package com.raltalix.qsapp.media;

import com.raltalix.qsapp.media.playurl.BuildPlayUrl;

/**
 * Result of HlsPlayManager.getPlayUrl.
 */
public interface HlsPlayCallback {

    void onFailed(String error);

    void onSuccess(String playUrl, BuildPlayUrl buildPlayUrl);

    /** Checked before the result is delivered; a cancelled request gets no callback. */
    boolean isCancel();
}
