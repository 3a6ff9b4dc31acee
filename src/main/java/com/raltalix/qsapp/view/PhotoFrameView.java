/*
 * A RelativeLayout that the user can drag, rotate and resize with touch gestures. Every touch
 * event goes to a SimpleMultiGestureDetector, created on the first event, whose listener sends
 * drag, rotation and scale callbacks to the private helpers. Subclasses decide through
 * isSupportOperation whether any gesture applies at all and supply the size bounds for resizing.
 * setSuppoortMoveOnly narrows the allowed gestures to dragging only. Each resize step is measured
 * against the size the view had on its first scale call.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.raltalix.qsapp.view.gesture.newgsture.SimpleMultiGestureDetector;

/**
 * 用于Image包装布局对象 支持缩放操作
 */
public abstract class PhotoFrameView extends RelativeLayout {

    /**
     * Created on the first touch event, not in a constructor, so it stays null until the view is
     * touched.
     */
    private SimpleMultiGestureDetector mDetector;

    /**
     * Captured on the first setViewScale call that passes the checks and never updated, so every
     * scale step is a fraction of that first size.
     */
    private Dimensions mOriginalParams;

    /**
     * When true, rotation and scale are ignored but dragging still works; package-private and set
     * through setSuppoortMoveOnly.
     */
    boolean supportMoveOnly;

    /**
     * Gate for all three gestures: when false, drag, rotate and scale do nothing.
     */
    protected abstract boolean isSupportOperation();

    /**
     * These four bounds feed isSizeWithinLimits, where a size equal to a bound is still accepted.
     */
    protected abstract int getMaxWidth();

    protected abstract int getMinWidth();

    protected abstract int getMaxHeight();

    protected abstract int getMinHeight();

    public PhotoFrameView(Context context) {
        this(context, null);
    }

    public PhotoFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDetector == null)
            mDetector = new SimpleMultiGestureDetector(getContext(), gestureListener);
        // The detector's return value decides whether this view consumes the event and so keeps
        // receiving the rest of the gesture.
        return mDetector.onTouchEvent(event);
    }


    private void setViewRotation(float rotation) {
        if (isSupportOperation() && !supportMoveOnly) {
            // The callback value is added to the current rotation, so it is treated as an
            // increment in degrees, not an absolute angle.
            setRotation(getRotation() + rotation);
        }
    }

    private void translateView(float dx, float dy) {
        if (isSupportOperation()) {
            // dx and dy are added to the current position, so they are per-event deltas in pixels.
            setX(getX() + dx);
            setY(getY() + dy);
        }
    }


    /**
     * New size is current size plus original size times scale; e.g. original 200x100, current
     * 200x100, scale 0.1 gives 220 wide and 110 high, and scale -0.1 gives 180x90. Returns true
     * only when the new size fits the bounds and was applied.
     */
    protected boolean setViewScale(float scale) {
        boolean success = false;
        if (isSupportOperation() && !supportMoveOnly) {
            if (mOriginalParams == null)
                mOriginalParams = new Dimensions(getHeight(), getWidth());
            // The int cast truncates toward zero, so very small scale steps on a small view can
            // round to no change.
            int curHeight = (int) (getHeight() + (mOriginalParams.height * scale));
            int curWidth = (int) (getWidth() + (mOriginalParams.width * scale));

            //限制最大/小尺寸
            if (isSizeWithinLimits(curWidth, curHeight)) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = curHeight;
                lp.width = curWidth;
                Log.e("setViewScale", "height/width==" + lp.height + "/" + lp.width);
                // setLayoutParams requests a new layout pass, which is what actually resizes the
                // view.
                setLayoutParams(lp);
                success = true;
            }

        }
        return success;
    }

    private boolean isSizeWithinLimits(int width, int height) {
        if (width > getMaxWidth() || height > getMaxHeight())
            return false;
        if (width < getMinWidth() || height < getMinHeight())
            return false;
        return true;
    }

    public void setSuppoortMoveOnly(boolean isSupportMoveOnly) {
        this.supportMoveOnly = isSupportMoveOnly;
    }

    /**
     * The constructor takes height first, then width.
     */
    class Dimensions {

        int height;
        int width;

        public Dimensions(int h, int w) {
            this.height = h;
            this.width = w;
        }
    }

    /**
     * Handed to the detector on the first touch; onScale ignores originalScaleFactor and the
     * result of setViewScale.
     */
    SimpleMultiGestureDetector.SimpleMultiGestureListener gestureListener = new SimpleMultiGestureDetector.SimpleMultiGestureListener() {
        @Override
        public void onScale(float scale, float originalScaleFactor) {
            setViewScale(scale);

        }

        @Override
        public void onDrag(float dx, float dy, MotionEvent event) {
            translateView(dx, dy);
        }

        @Override
        public void onRotation(float rotation) {
            setViewRotation(rotation);
        }
    };


}
