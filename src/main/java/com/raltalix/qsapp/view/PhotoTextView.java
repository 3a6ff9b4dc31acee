/*
 * A TextView that the user can drag, rotate and resize with touch gestures, and that reports
 * single taps. Each touch event goes to a SimpleMultiGestureDetector, created on the first event,
 * whose listener sends drag, rotation and scale to private helpers and passes single taps to an
 * optional onTouchClickListener. Subclasses gate all gestures through isSupportOperation and
 * supply the size bounds. setSuppoortMoveOnly limits gestures to dragging. Scale steps are
 * fractions of the size captured on the first scale call.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.gesture.newgsture.SimpleMultiGestureDetector;

/**
 * 用于TextView包装布局对象 支持缩放操作
 */
public abstract class PhotoTextView extends AppCompatTextView {

    private SimpleMultiGestureDetector mDetector;

    /**
     * Set on the first accepted scale call and kept afterwards, so each step grows or shrinks by a
     * share of that first size.
     */
    private Dimensions mOriginalParams;

    /**
     * When true, rotation and scale are skipped but dragging and tap reporting still work.
     */
    boolean supportMoveOnly;

    protected abstract boolean isSupportOperation();

    /**
     * These getters override TextView's own, so the bounds in isSizeWithinLimits, and any TextView
     * code calling these getters, see the subclass's values.
     */
    @Override
    public abstract int getMaxWidth();

    @Override
    public abstract int getMinWidth();

    @Override
    public abstract int getMaxHeight();

    @Override
    public abstract int getMinHeight();

    public PhotoTextView(Context context) {
        this(context, null);
    }

    public PhotoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // Whatever the detector returns decides whether this view keeps getting the rest of the
        // gesture.
        return mDetector.onTouchEvent(event);
    }

    /**
     * Public and also settable through the setter; when null, a single tap does nothing beyond the
     * listener's base behaviour.
     */
    public onTouchClickListener onTouchClickListener;

    public void setOnTouchClickListener(PhotoTextView.onTouchClickListener onTouchClickListener) {
        this.onTouchClickListener = onTouchClickListener;
    }

    /**
     * Callback for a single tap detected by the gesture detector; the name is used as it stands.
     */
    public interface onTouchClickListener {
        void onTouchClick();
    }


    private void setViewRotation(float rotation) {
        if (isSupportOperation() && !supportMoveOnly) {
            // Adds the callback value to the current rotation, so it is an increment in degrees.
            setRotation(getRotation() + rotation);
        }
    }

    private void translateView(float dx, float dy) {
        if (isSupportOperation()) {
            // Per-event deltas in pixels are added to the current position.
            setX(getX() + dx);
            setY(getY() + dy);
        }
    }


    /**
     * New size is current plus original times scale; e.g. original 120x40 and scale 0.5 grow the
     * view by 60 wide and 20 high. Returns true only when that size is inside the bounds and was
     * applied.
     */
    protected boolean setViewScale(float scale) {
        boolean success = false;
        if (isSupportOperation() && !supportMoveOnly) {
            if (mOriginalParams == null)
                mOriginalParams = new Dimensions(getHeight(), getWidth());
            // The int cast truncates, so tiny steps may leave the size unchanged.
            int curHeight = (int) (getHeight() + (mOriginalParams.height * scale));
            int curWidth = (int) (getWidth() + (mOriginalParams.width * scale));

            //限制最大/小尺寸
            if (isSizeWithinLimits(curWidth, curHeight)) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = curHeight;
                lp.width = curWidth;
                L.e("setViewScale", "height/width==" + lp.height + "/" + lp.width);
                setLayoutParams(lp);
                success = true;
            }

        }
        return success;
    }

    private boolean isSizeWithinLimits(int width, int height) {
        // Both limits are inclusive: a size equal to a bound passes.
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
     * Handed to the detector on first touch; scale ignores originalScaleFactor and the success
     * flag.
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

        @Override
        public void onSingleClick(MotionEvent event) {
            // Runs the base listener's single-click handling before notifying
            // onTouchClickListener, if one is set.
            super.onSingleClick(event);
            if (onTouchClickListener != null) {
                onTouchClickListener.onTouchClick();
            }
        }
    };


}
