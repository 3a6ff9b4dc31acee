package com.raltalix.qsapp.camera.video;

import android.view.Surface;

/**
 * Encoder that TextureVideoEncoder draws into: frames go to its input surface and each
 * startRecording call drains what the codec has produced.
 */
public interface IMediaEncoder {

    Surface getInputSurface();

    /** Called after every frame drawn into the input surface. */
    void startRecording();

    /** Ends the stream and keeps the output. */
    void stopRecording();

    /** Ends the stream and drops the output. */
    void cancelRecording();

    void release();
}
