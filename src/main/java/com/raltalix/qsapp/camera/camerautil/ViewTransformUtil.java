package com.raltalix.qsapp.camera.camerautil;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap conversions.
 */
public class ViewTransformUtil {

    /**
     * The bitmap as PNG (with alpha) bytes; quality is used for formats that are lossy.
     */
    public static ByteArrayOutputStream bittoString(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
        }
        return out;
    }
}
