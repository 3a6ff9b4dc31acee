/*
 * Contract for a frame-fed face detector: init, feed frames, control start/stop, switch camera,
 * release.
 */
package com.raltalix.qsapp.xfacedetect;

import android.view.SurfaceView;

public interface FaceDetect {
    /**
     * Message code used to queue a detection pass on the tracker thread.
     */
    int MESSAGE_DRAW_POINTS = 999;

    void init(SurfaceView overlap, int realWidth, int realHeight, FaceDetectListener listener);

    void detect(final byte[] data, int frameWidth, int frameHeight, int surfaceWidth, int surfaceHeight);

    void start();

    void changeCamera();

    void stop();

    void destroy();
}
