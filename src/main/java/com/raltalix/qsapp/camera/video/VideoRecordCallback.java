package com.raltalix.qsapp.camera.video;

import com.raltalix.qsapp.media.MediaException;

/**
 * Outcome of one encoder session.
 */
public interface VideoRecordCallback {

    void onFailed(MediaException e);

    void onRecordComplete();
}
