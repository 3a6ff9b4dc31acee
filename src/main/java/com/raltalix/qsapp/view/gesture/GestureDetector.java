package com.raltalix.qsapp.view.gesture;

/**
 * The PhotoView gestures detector (onTouchEvent, isScaling, isDragging) under this package's name.
 */
public interface GestureDetector extends uk.co.senab.photoview.gestures.GestureDetector {
}
