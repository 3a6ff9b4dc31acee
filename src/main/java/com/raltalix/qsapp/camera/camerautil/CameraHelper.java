package com.raltalix.qsapp.camera.camerautil;

import android.hardware.Camera;

import java.util.List;

/**
 * Preview size choice for a view.
 */
public class CameraHelper {

    /**
     * The supported preview size whose aspect is closest to the view's (the camera delivers
     * landscape frames, so the view is turned when the sensor is at 90 or 270 degrees), preferring
     * sizes at least as large as the view when wantLarger is set.
     */
    public static Camera.Size getOptimalPreviewSize(Camera.Parameters parameters, Camera.CameraInfo info,
                                                    int viewWidth, int viewHeight, boolean wantLarger) {
        if (parameters == null) {
            return null;
        }
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int w = viewWidth;
        int h = viewHeight;
        if (info != null && (info.orientation == 90 || info.orientation == 270)) {
            w = viewHeight;
            h = viewWidth;
        }
        if (w <= 0 || h <= 0) {
            return sizes.get(0);
        }
        double target = (double) w / h;
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double ratioDiff = Math.abs((double) s.width / s.height - target);
            boolean large = s.width >= w && s.height >= h;
            double score = ratioDiff * 10000 + (wantLarger && !large ? 5000 : 0)
                    + Math.abs(s.width * s.height - w * h) / 1e6;
            if (score < bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }
}
