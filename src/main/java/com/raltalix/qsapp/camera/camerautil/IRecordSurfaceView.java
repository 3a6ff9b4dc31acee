package com.raltalix.qsapp.camera.camerautil;

/**
 * A camera preview view that can record: work is queued onto its GL thread.
 */
public interface IRecordSurfaceView {

    void onQueueEvent(Runnable runnable);

    IRenderer getRenderer();

    int getSurfaceWidth();

    int getSurfaceHeight();
}
