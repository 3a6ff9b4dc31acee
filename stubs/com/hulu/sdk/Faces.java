/*
 * Stand-in for the face landmark SDK (com.hulu.sdk.Faces, native code that is not available
 * here). This plain version finds no face: detect answers an empty array, which the app treats as
 * "no face in view".
 */
package com.hulu.sdk;

import android.content.Context;

public class Faces {

    private static Faces sInstance;

    private boolean mFrontCamera = true;

    public static synchronized Faces getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Faces();
        }
        return sInstance;
    }

    /**
     * Landmarks (x, y pairs in frame pixels) of the faces in an NV21 frame; empty when none.
     */
    public float[] detect(byte[] nv21, int width, int height, int orientation) {
        return new float[0];
    }

    /** Face rectangles of the last detect (left, top, right, bottom per face). */
    public float[] getRect() {
        return new float[0];
    }

    /** The frames now come from the other camera. */
    public void changeCamera() {
        mFrontCamera = !mFrontCamera;
    }
}
