/*
 * Draws the camera's external texture unfiltered onto a GLSurfaceView and passes each drawn frame
 * to the recorder in IRenderer. onSurfaceCreated makes the texture and its SurfaceTexture, and
 * onSurfaceChanged posts them with the surface size to the camera handler. The camera side reports
 * the chosen preview size back through setCameraPreviewSize, which makes the next onDrawFrame
 * rebuild the program. notifyPausing stops recording and frees the SurfaceTexture, after which
 * drawing is skipped until the surface is created again.
 */
package com.raltalix.qsapp.camera.camerautil;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;

import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.gles.FullFrameRect;
import com.raltalix.qsapp.camera.gles.GlUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain camera preview renderer (no filter) for the GIF camera. It owns the camera texture and
 * asks the camera handler to set the camera up on it (message 1001 with the surface size).
 */
public class CameraPhotoRender extends IRenderer {

    /**
     * arg1 and arg2 carry the surface width and height, and obj carries the SurfaceTexture.
     */
    public static final int SETUP_CAMERA = 1001;

    private final Context mContext;
    private final Handler mCameraHandler;
    private SurfaceTexture mSurfaceTexture;
    private int mTexture = -1;
    private final float[] mTransform = new float[16];
    private FullFrameRect mFullFrame;
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Read on the GL thread while other threads may set them, hence volatile.
     */
    private volatile boolean mPausing;
    private volatile boolean mCameraChanged;

    public CameraPhotoRender(Context context, Handler cameraHandler) {
        mContext = context;
        mCameraHandler = cameraHandler;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mPausing = false;
        mTexture = GlUtil.createExternalTexture();
        mSurfaceTexture = new SurfaceTexture(mTexture);
        mFullFrame = new FullFrameRect(QSFilterManager.getCameraFilter(QSFilterManager.FilterType.Normal, mContext));
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        onSurfaceChanged();
    }

    /**
     * Asks for the camera again on the current surface, e.g. after a resume.
     */
    public void onSurfaceChanged() {
        if (mSurfaceTexture != null && mSurfaceWidth > 0) {
            // Drops any pending setup so only the newest surface size is acted on.
            mCameraHandler.removeCallbacksAndMessages(null);
            mCameraHandler.sendMessage(mCameraHandler.obtainMessage(SETUP_CAMERA, mSurfaceWidth, mSurfaceHeight, mSurfaceTexture));
        }
    }

    @Override
    public void setCameraPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
        // may come from the camera thread: the program is remade on the GL thread
        mCameraChanged = true;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mSurfaceTexture == null || mPausing) {
            return;
        }
        // Latches the newest camera frame into mTexture, so it must run on the GL thread whose
        // context made the texture.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTransform);
        if (mCameraChanged) {
            // a new program picks up the orientation of the camera now open
            mCameraChanged = false;
            mFullFrame.changeProgram(QSFilterManager.getCameraFilter(QSFilterManager.FilterType.Normal, mContext));
            // The upright size is swapped back to the camera frame's own width and height for the
            // filter's texel step.
            mFullFrame.getFilter().setInputSize(mPreviewHeight, mPreviewWidth);
        }
        if (mPreviewWidth > 0 && mPreviewHeight > 0) {
            // Center-crop: the larger scale covers the whole surface. A 1080x2160 surface with a
            // 720x1280 preview gives scale max(1.5, 1.6875) = 1.6875, so the viewport is 1215x2160
            // at x = (1080 - 1215) / 2 = -67.
            float scale = Math.max((float) mSurfaceWidth / mPreviewWidth, (float) mSurfaceHeight / mPreviewHeight);
            int w = Math.round(mPreviewWidth * scale);
            int h = Math.round(mPreviewHeight * scale);
            GLES20.glViewport((mSurfaceWidth - w) / 2, (mSurfaceHeight - h) / 2, w, h);
        }
        mFullFrame.drawFrame(mTexture, mTransform, false);
        // This renderer has no filtered or overlay texture, so -1 is passed for both.
        feedRecorder(mTexture, -1, -1, mTransform, mSurfaceTexture.getTimestamp());
    }

    @Override
    public void notifyPausing() {
        // Set first so a frame drawn meanwhile returns early instead of touching the released
        // texture.
        mPausing = true;
        stopRecorder();
        // Nulled after release so onDrawFrame skips drawing until onSurfaceCreated makes a new
        // one.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mFullFrame != null) {
            mFullFrame.release(true);
        }
    }

    @Override
    public void onDestroy() {
        notifyPausing();
    }
}
