package com.raltalix.qsapp.camera.camerautil;

import android.opengl.GLSurfaceView;

import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.video.EncoderConfig;

/**
 * Renderer of a camera preview; the record calls run on its GL thread.
 */
public abstract class IRenderer implements GLSurfaceView.Renderer {

    public QSFilterManager.FilterType mCurrentFilterType = QSFilterManager.FilterType.Normal;

    public abstract void setEncoderConfig(EncoderConfig config);

    public abstract void setRecordingEnabled(boolean enabled);

    /** Whether the coming stop drops the recording. */
    public abstract void setRecordingCancel(boolean cancel);

    /** Preview frame size as the view shows it (already turned upright). */
    public abstract void setCameraPreviewSize(int width, int height);

    /** Ends drawing before the GL surface goes away. */
    public abstract void notifyPausing();

    public abstract void onDestroy();
}
