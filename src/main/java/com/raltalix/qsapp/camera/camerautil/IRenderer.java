package com.raltalix.qsapp.camera.camerautil;

import android.opengl.EGL14;
import android.opengl.GLSurfaceView;

import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.TextureVideoEncoder;

/**
 * Renderer of a camera preview. Besides drawing, it feeds the frames it draws to a
 * TextureVideoEncoder while recording is enabled; the record calls run on its GL thread.
 */
public abstract class IRenderer implements GLSurfaceView.Renderer {

    public QSFilterManager.FilterType mCurrentFilterType = QSFilterManager.FilterType.Normal;

    private EncoderConfig mEncoderConfig;
    private boolean mRecordingEnabled;
    private boolean mRecordingCancel;
    private TextureVideoEncoder mVideoEncoder;

    public void setEncoderConfig(EncoderConfig config) {
        mEncoderConfig = config;
    }

    public void setRecordingEnabled(boolean enabled) {
        mRecordingEnabled = enabled;
    }

    /** Whether the coming stop drops the recording. */
    public void setRecordingCancel(boolean cancel) {
        mRecordingCancel = cancel;
    }

    /** Preview frame size as the view shows it (already turned upright). */
    public abstract void setCameraPreviewSize(int width, int height);

    /** Ends drawing before the GL surface goes away. */
    public abstract void notifyPausing();

    public abstract void onDestroy();

    /** Filter type drawn into the camera picture itself (effects are drawn over it). */
    protected QSFilterManager.FilterType getEncoderFilterType() {
        return mCurrentFilterType;
    }

    /**
     * Call after drawing each frame, on the GL thread.
     *
     * @param cameraTexture the camera's external texture
     * @param filteredTexture the frame after the colour filter (picture convention)
     * @param overlayTexture the effect overlay, or -1
     */
    protected void feedRecorder(int cameraTexture, int filteredTexture, int overlayTexture, float[] transform, long timestampNanos) {
        if (mRecordingEnabled && mEncoderConfig != null) {
            if (mVideoEncoder == null) {
                mVideoEncoder = new TextureVideoEncoder();
            }
            if (!mVideoEncoder.isRecording()) {
                mRecordingCancel = false;
                mEncoderConfig.updateEglContext(EGL14.eglGetCurrentContext());
                mVideoEncoder.initFilter(getEncoderFilterType());
                mVideoEncoder.startRecording(mEncoderConfig);
            }
            mVideoEncoder.setTextureId(cameraTexture);
            mVideoEncoder.setMyTextureId(filteredTexture);
            mVideoEncoder.setTxTextureId(overlayTexture);
            mVideoEncoder.frameAvailable(transform, timestampNanos);
        } else if (mVideoEncoder != null && mVideoEncoder.isRecording()) {
            stopRecorder();
        }
    }

    /** Tells the recorder about a filter change. */
    protected void updateRecorderFilter() {
        if (mVideoEncoder != null) {
            mVideoEncoder.updateFilter(getEncoderFilterType());
        }
    }

    protected void stopRecorder() {
        if (mVideoEncoder != null && mVideoEncoder.isRecording()) {
            if (mRecordingCancel) {
                mVideoEncoder.cancelRecording();
            } else {
                mVideoEncoder.stopRecording();
            }
        }
        mEncoderConfig = null;
        mRecordingCancel = false;
    }
}
