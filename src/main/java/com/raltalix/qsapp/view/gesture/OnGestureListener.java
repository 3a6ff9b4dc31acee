package com.raltalix.qsapp.view.gesture;

/**
 * The PhotoView gestures listener (onDrag, onFling, onScale) under this package's name.
 */
public interface OnGestureListener extends uk.co.senab.photoview.gestures.OnGestureListener {
}
