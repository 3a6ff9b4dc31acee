package com.raltalix.qsapp.helper;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Turns camera frames upright for the GIF maker.
 */
public class GifHelper {

    /**
     * The frame turned 90 degrees clockwise; mirror also flips it left-right (front camera).
     * Null gives null.
     */
    public static Bitmap rotateImage(Bitmap bitmap, boolean mirror) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        if (mirror) {
            matrix.postScale(-1, 1);
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
