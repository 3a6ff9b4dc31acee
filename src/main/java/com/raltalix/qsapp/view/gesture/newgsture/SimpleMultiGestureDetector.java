/*
 * Feeds each touch event to a platform tap detector and a platform scale detector. It then tracks
 * the primary pointer itself for drags, and the angle between the first two pointers for rotation,
 * reporting everything to one SimpleMultiGestureListener. State set on ACTION_DOWN (last position,
 * multi-touch flag, whether dragging is allowed) governs the moves that follow until the gesture
 * ends. Once a second finger has touched down, one-finger drags and flings are ignored for the
 * rest of that gesture.
 */
package com.raltalix.qsapp.view.gesture.newgsture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * One detector for taps, long press, one-finger drag, fling, pinch and two-finger rotation.
 * onScale gets the scale step (factor - 1, signed) and the raw factor; onRotation gets the
 * change in degrees since the last move; onDrag gets the move since the last event.
 */
public class SimpleMultiGestureDetector {
    private final GestureDetector mTapDetector;
    private final ScaleGestureDetector mScaleDetector;
    private final SimpleMultiGestureListener mListener;
    private float mLastX, mLastY;
    private float mLastAngle;
    /**
     * Holds the listener's onDragDown answer for the current gesture; it is cleared on up or
     * cancel.
     */
    private boolean mDragging;
    /**
     * Set when any extra finger touches down and cleared only on the next ACTION_DOWN, so lifting
     * back to one finger neither resumes dragging nor allows a fling.
     */
    private boolean mMulti;

    public SimpleMultiGestureDetector(Context context, SimpleMultiGestureListener listener) {
        mListener = listener;
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mListener.onSingleClick(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mListener.onDoubleClick(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mListener.onLongPress(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Passes the last point stored by drag tracking, not e2's position. If no drag
                // moved it, that is the down point.
                if (!mMulti) mListener.onFling(mLastX, mLastY, velocityX, velocityY);
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A non-finite factor, as when the previous span was 0, is dropped. Returning
                // false lets the detector keep its old span, so the next step is measured from it.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                // The first argument is the step from 1: a factor of 1.05 passes 0.05, and 0.9
                // passes -0.1.
                mListener.onScale(factor - 1f, factor);
                return true;
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Both platform detectors see every event before the switch, so scale or tap callbacks can
        // fire on the same event as drag or rotation callbacks.
        mScaleDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMulti = false;
                mLastX = event.getX();
                mLastY = event.getY();
                mListener.onDown(event);
                // The listener's answer decides whether single-finger moves in this gesture are
                // reported as drags.
                mDragging = mListener.onDragDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mMulti = true;
                // The base angle is taken only when the second finger lands; a third finger leaves
                // it alone. Rotation always measures between pointer indices 0 and 1.
                if (event.getPointerCount() == 2) mLastAngle = angle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float a = angle(event);
                    float d = a - mLastAngle;
                    // Wraps the change into -180..180 so crossing the atan2 seam does not jump.
                    // Going from 170 to -170 degrees gives d = -340, which is corrected to 20.
                    if (d > 180) d -= 360;
                    if (d < -180) d += 360;
                    mLastAngle = a;
                    if (d != 0) mListener.onRotation(d);
                } else if (!mMulti && mDragging) {
                    float x = event.getX(), y = event.getY();
                    // dx and dy are measured from the previous drag move, or from the down point
                    // on the first move, not from where the drag started.
                    mListener.onDrag(x - mLastX, y - mLastY, event);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.onUp(event);
                mDragging = false;
                break;
            default:
                break;
        }
        // Always true, so a view that returns this keeps receiving the gesture's later events.
        return true;
    }

    private static float angle(MotionEvent e) {
        // Angle of the line from pointer 0 to pointer 1, in degrees from -180 to 180 via atan2.
        // The event must hold at least two pointers.
        double dx = e.getX(1) - e.getX(0);
        double dy = e.getY(1) - e.getY(0);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Every callback does nothing by default; onDragDown decides whether a drag starts (default yes).
     */
    public static class SimpleMultiGestureListener {
        public void onScale(float scaleFactor, float originalScaleFactor) {
        }

        public void onDrag(float dx, float dy, MotionEvent event) {
        }

        public boolean onDragDown(MotionEvent event) {
            return true;
        }

        public void onRotation(float degrees) {
        }

        public void onFling(float lastTouchX, float lastTouchY, float velocityX, float velocityY) {
        }

        public void onSingleClick(MotionEvent event) {
        }

        public void onDoubleClick(MotionEvent event) {
        }

        public void onLongPress(MotionEvent event) {
        }

        public void onDown(MotionEvent event) {
        }

        public void onUp(MotionEvent event) {
        }
    }
}
