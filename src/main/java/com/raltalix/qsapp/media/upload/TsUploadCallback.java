package com.raltalix.qsapp.media.upload;

/**
 * Progress of the HLS segment upload of one video key.
 */
public interface TsUploadCallback {

    /** Segment index of videoKey is on the server. */
    void uploaded(String videoKey, int index);

    /** All segments and the end mark are uploaded (or the upload gave up). */
    void uploadFinish(String videoKey, boolean succeed);

    /** The key has no local record any more, so it can never be uploaded. */
    void uploadInvalid(String videoKey);

    void getToken(String videoKey, String token, boolean qiniuCheck);
}
