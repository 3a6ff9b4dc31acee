/*
 * Keeps one process-wide android.hardware.Camera and its state. setupCamera opens a camera and
 * binds the preview texture, configureCameraParameters applies a chosen size, and
 * startCameraPreview queues frame buffers, registers the buffered callback and starts frames
 * flowing. Each frame array must go back through addCallbackBuffer, since only three are queued
 * when the callback is applied. Zoom, focus and torch each read fresh Parameters, change them and
 * write them back. release stops the preview and frees the camera, and setupCamera calls it first
 * so a new setup replaces the old camera.
 */
package com.raltalix.qsapp.camera.camerautil;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.raltalix.qsapp.utils.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The one camera of the app: opens it onto a SurfaceTexture, picks and applies the preview size,
 * hands preview frames out through a buffer-backed callback, and drives zoom, focus and torch.
 * Calls come from the camera handler threads of the views, so the methods are synchronized.
 */
public class CameraController {

    private static final String TAG = "CameraController";
    /**
     * Frame arrays queued each time the callback is applied; once all are in use and none is
     * returned, the camera has nowhere to put new frames.
     */
    private static final int BUFFER_COUNT = 3;

    public enum Facing {
        FRONT(Camera.CameraInfo.CAMERA_FACING_FRONT),
        BACK(Camera.CameraInfo.CAMERA_FACING_BACK);

        /**
         * Platform CameraInfo facing constant, compared with what getCameraInfo reports.
         */
        final int facing;

        Facing(int facing) {
            this.facing = facing;
        }
    }

    private static final CameraController sInstance = new CameraController();

    private Camera mCamera;
    /**
     * -1 while no camera is open.
     */
    private int mCameraId = -1;
    private final Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
    private Camera.Size mPreviewSize;
    private Camera.PreviewCallback mPreviewCallback;
    private boolean mPreviewing;
    private boolean mLightOn;
    /**
     * Not reset by release, so getCameraFacing still reports the last camera.
     */
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public static CameraController getInstance() {
        return sInstance;
    }

    /**
     * Opens the camera of the wanted facing (or the first one) and points its preview at the
     * texture. The desired width is the view width the preview size is later chosen for.
     */
    public synchronized boolean setupCamera(SurfaceTexture texture, Context context, int desiredWidth, Facing facing) {
        // Closes any open camera first, so a second setup replaces it rather than keeping two
        // open.
        release();
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            L.e(TAG, "no camera");
            return false;
        }
        // Falls back to id 0 when no camera has the wanted facing: asking for FRONT on a device
        // with one back camera opens id 0.
        int id = 0;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, mCameraInfo);
            if (mCameraInfo.facing == facing.facing) {
                id = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(id);
            mCameraId = id;
            // Re-read because after a search with no match mCameraInfo still holds the last camera
            // scanned, not camera 0.
            Camera.getCameraInfo(id, mCameraInfo);
            mFacing = mCameraInfo.facing;
            // With a null texture the camera is open but has no preview target yet.
            if (texture != null) {
                mCamera.setPreviewTexture(texture);
            }
            return true;
        } catch (Exception e) {
            L.e(TAG, "open camera failed: " + e);
            // open may have succeeded before setPreviewTexture threw, so that camera is released
            // here.
            if (mCamera != null) {
                mCamera.release();
            }
            mCamera = null;
            mCameraId = -1;
            return false;
        }
    }

    public synchronized Camera getCamera() {
        return mCamera;
    }

    public synchronized Camera.Parameters getCameraParameters() {
        return mCamera == null ? null : mCamera.getParameters();
    }

    public synchronized Camera.CameraInfo getCameraInfo() {
        // Returns the shared object that later setups overwrite, not a copy.
        return mCameraInfo;
    }

    public synchronized int getCameraId() {
        return mCameraId;
    }

    /**
     * Facing of the open camera, or of the last one when none is open.
     */
    public synchronized int getCameraFacing() {
        return mFacing;
    }

    public synchronized Camera.Size getCameraPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Applies the preview size and continuous focus where supported.
     */
    public synchronized void configureCameraParameters(Camera.Size size) {
        if (mCamera == null || size == null) {
            return;
        }
        Camera.Parameters p = mCamera.getParameters();
        p.setPreviewSize(size.width, size.height);
        List<String> modes = p.getSupportedFocusModes();
        if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        // A rejected parameter set is logged, not thrown, so the camera keeps its former settings.
        try {
            mCamera.setParameters(p);
        } catch (RuntimeException e) {
            L.e(TAG, "setParameters: " + e);
        }
        // Read back from the camera rather than taken from the argument, so after a rejected set
        // this still reports the size frames really have.
        mPreviewSize = mCamera.getParameters().getPreviewSize();
    }

    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
        // Applied now only while previewing; otherwise startCameraPreview applies it.
        if (mCamera != null && mPreviewing) {
            applyPreviewCallback();
        }
    }

    private void applyPreviewCallback() {
        if (mPreviewCallback == null) {
            mCamera.setPreviewCallbackWithBuffer(null);
            return;
        }
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        // The size assumes 12 bits per pixel, as in the default NV21 format: 640x480 gives
        // 640*480*3/2 = 460800 bytes per buffer.
        int bufferSize = size.width * size.height * 3 / 2;
        for (int i = 0; i < BUFFER_COUNT; i++) {
            mCamera.addCallbackBuffer(new byte[bufferSize]);
        }
        mCamera.setPreviewCallbackWithBuffer(mPreviewCallback);
    }

    /**
     * Gives a preview buffer back to the camera once its frame is used.
     */
    public synchronized void addCallbackBuffer(byte[] data) {
        // Null arrays and calls after release are ignored.
        if (mCamera != null && data != null) {
            mCamera.addCallbackBuffer(data);
        }
    }

    /**
     * @param from message code of the caller, for the log
     */
    public synchronized void startCameraPreview(int from) {
        // A repeated start while previewing does nothing, so buffers are not queued a second time.
        if (mCamera == null || mPreviewing) {
            return;
        }
        L.d(TAG, "startCameraPreview from " + from);
        // Buffers are queued before startPreview so the first frames have somewhere to go.
        applyPreviewCallback();
        mCamera.startPreview();
        mPreviewing = true;
    }

    public synchronized void stopCameraPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
        }
        // Cleared even when no camera is open, so a later setup starts from a stopped state.
        mPreviewing = false;
    }

    /**
     * Zoom by a pinch factor (1 keeps the current zoom).
     */
    public synchronized void zoom(float scaleFactor) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters p = mCamera.getParameters();
        if (!p.isZoomSupported()) {
            return;
        }
        int max = p.getMaxZoom();
        int zoom = p.getZoom();
        // The pinch change is scaled by the whole zoom range: with max 60, zoom 10 and factor 1.1,
        // next = round(10 + 0.1*60) = 16; a factor of 0.5 from 10 gives -20, which is clamped to
        // 0.
        int next = Math.round(zoom + (scaleFactor - 1f) * max);
        next = Math.max(0, Math.min(max, next));
        if (next != zoom) {
            p.setZoom(next);
            mCamera.setParameters(p);
        }
    }

    /**
     * Focuses on a point given in view coordinates of a view of the given size.
     */
    public synchronized void focus(float x, float y, int viewWidth, int viewHeight) {
        if (mCamera == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        Camera.Parameters p = mCamera.getParameters();
        if (p.getMaxNumFocusAreas() <= 0) {
            return;
        }
        // Maps view coordinates to the camera area space of -1000..1000 on each axis: a touch at x
        // = 810 on a 1080-wide view gives 0.75*2000 - 1000 = 500.
        int cx = (int) (x / viewWidth * 2000 - 1000);
        int cy = (int) (y / viewHeight * 2000 - 1000);
        // A 200x200 box around the point, with each edge clamped so it stays in range near a
        // border: at cx = 950 the right edge becomes 1000, not 1050.
        Rect rect = new Rect(clamp(cx - 100), clamp(cy - 100), clamp(cx + 100), clamp(cy + 100));
        List<Camera.Area> areas = new ArrayList<>();
        // Weight 1000 is the top of the allowed 1..1000 range, and only this one area is sent.
        areas.add(new Camera.Area(rect, 1000));
        p.setFocusAreas(areas);
        // Switches from continuous focus to auto so the one-shot autoFocus below uses the area;
        // where auto is unsupported the mode is left as it was.
        if (p.getSupportedFocusModes() != null && p.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            mCamera.setParameters(p);
            // A null callback means the result of the focus run is not awaited.
            mCamera.autoFocus(null);
        } catch (RuntimeException e) {
            L.e(TAG, "focus: " + e);
        }
    }

    private static int clamp(int v) {
        return Math.max(-1000, Math.min(1000, v));
    }

    /**
     * Switches the torch on or off.
     */
    public synchronized void openLight() {
        // Acts as a toggle: a second call turns the torch off.
        if (mLightOn) {
            closeLight();
        } else {
            setFlash(Camera.Parameters.FLASH_MODE_TORCH);
            // Set even when the camera has no torch mode, so the next call runs closeLight.
            mLightOn = true;
        }
    }

    public synchronized void closeLight() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
        mLightOn = false;
    }

    private void setFlash(String mode) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters p = mCamera.getParameters();
        List<String> modes = p.getSupportedFlashModes();
        // Modes the camera does not list are skipped without an error.
        if (modes != null && modes.contains(mode)) {
            p.setFlashMode(mode);
            mCamera.setParameters(p);
        }
    }

    public synchronized void release() {
        if (mCamera != null) {
            // Stops frames and detaches the texture first; an exception from detaching is ignored
            // so the camera is still released.
            stopCameraPreview();
            try {
                mCamera.setPreviewTexture(null);
            } catch (IOException | RuntimeException ignored) {
            }
            mCamera.release();
            mCamera = null;
        }
        mPreviewing = false;
        // The torch goes out with the camera, so its flag is reset to match.
        mLightOn = false;
    }
}
