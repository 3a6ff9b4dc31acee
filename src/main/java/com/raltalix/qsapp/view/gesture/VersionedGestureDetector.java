/*
 * Wraps the detector made by PhotoView's factory in an anonymous class, so callers get this
 * package's GestureDetector type with every call passed straight through.
 */
package com.raltalix.qsapp.view.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Builds PhotoView's version-matched gesture detector and hands it out as this package's type.
 */
public final class VersionedGestureDetector {

    public static GestureDetector newInstance(Context context, OnGestureListener listener) {
        final uk.co.senab.photoview.gestures.GestureDetector detector =
                uk.co.senab.photoview.gestures.VersionedGestureDetector.newInstance(context, listener);
        // A wrapper is needed because the library's object cannot implement this package's
        // interface, even though that interface adds no methods of its own.
        return new GestureDetector() {
            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return detector.onTouchEvent(ev);
            }

            @Override
            public boolean isScaling() {
                return detector.isScaling();
            }

            @Override
            public boolean isDragging() {
                return detector.isDragging();
            }

            @Override
            public void setOnGestureListener(uk.co.senab.photoview.gestures.OnGestureListener l) {
                detector.setOnGestureListener(l);
            }
        };
    }
}
