/*
 * Extends PaletteView so that a two-finger scale gesture changes the pen size in fixed steps,
 * capped at MAX_SIZE. While a finger is down, it also draws a preview circle of the current size
 * at the gesture focus. Touch events go first to a gesture detector that is created lazily, and
 * then to PaletteView. The view registers itself as PaletteView's callback. Both onAdd and any
 * in-touch redraw that is not a size preview notify the draw listener. Every size change is saved
 * through HuluConfig.
 */
package com.raltalix.qsapp.view.palette;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.gesture.GestureDetector;
import com.raltalix.qsapp.view.gesture.OnGestureListener;
import com.raltalix.qsapp.view.gesture.VersionedGestureDetector;

/**
 * <p>
 * 加上双指缩放调整 画笔大小后的 {@link PaletteView}
 */

public class ScalingPaletteView extends PaletteView implements PaletteView.Callback {


    /**
     * Computed when the class loads, from 40 dp converted by DisplayUtils.dip2px, so the
     * application context must already be available at that point.
     */
    private static final float MAX_SIZE = DisplayUtils.dip2px(HuLuApplication.getAppContext(), 40.0F);

    private Paint mCirclePaint;
    private Paint mRingPaint;
    private float mRingWith;
    private float mFocX;
    private float mFocY;
    private boolean isDrawCircle;
    private GestureDetector mDetector;
    /**
     * The preview circle and draw notifications happen only while this is false, that is, between
     * a non-up event and the next up or cancel.
     */
    private boolean isUp = true;
    /**
     * Zero means not yet computed; onScale fills it in once and keeps it.
     */
    private float sizeUpFactor = 0;
    private OnPaletteDrawListener mDrawListener;

    public ScalingPaletteView(Context context) {
        this(context, null);
    }

    public ScalingPaletteView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalingPaletteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
        setCallback(this);
    }

    private void initPaints() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCirclePaint.setStrokeWidth(10);

        mRingWith = 4;
        mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mRingWith);
        mRingPaint.setColor(Color.WHITE);
    }

    @Override public ScalingPaletteView setPenColor(@ColorInt int color) {
        super.setPenColor(color);
        mCirclePaint.setColor(color);
        return this;
    }

    /**
     * The action is masked, so a second finger lifting (pointer up) still counts as down. Only a
     * full up or cancel sets isUp and redraws to clear the preview circle.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {

        if (mDetector == null) {
            mDetector = VersionedGestureDetector.newInstance(getContext(),
                                                             new ScaleGestureListener());
        }

        mDetector.onTouchEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 单手离开
                isUp = true;
                invalidate();
                break;
            default:
                isUp = false;
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Saves to HuluConfig only when the size differs from mDrawSize, then always applies it
     * through PaletteView.
     */
    @Override public PaletteView setPenRawSize(float size) {
        if (mDrawSize != size) {
            HuluConfig.setPalettePenSize(size);
        }
        return super.setPenRawSize(size);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!this.isUp) {
            if (isDrawCircle) {
                // For a raw size of 20: the inner radius is 10, the gap radius is 11, and the ring
                // radius is 11 + 4 / 2 = 13.
                float curR = getCurPenRawSize();
                float innerR = curR / 2;
                float stroBlockR = innerR + 1;// 填充块和描边之间的空隙
                float outerR = stroBlockR + mRingWith / 2;
                canvas.drawCircle(mFocX, mFocY, innerR, mCirclePaint); // 画笔填充
                canvas.drawCircle(mFocX, mFocY, outerR, mRingPaint); // 描边
                // The preview is drawn once per scale step; the flag is cleared so the next
                // in-touch redraw is treated as drawing and notifies the listener.
                isDrawCircle = false;
            } else{
                if(mDrawListener!=null){
                    mDrawListener.onPaletteDraw();
                }

            }
        }
    }


    @Override public void onUndoRedoStatusChanged() {

    }

    /**
     * The PaletteView add callback is forwarded to the draw listener as well, so the color list
     * hides here too.
     */
    @Override
    public void onAdd() {
        if(mDrawListener!=null){
            mDrawListener.onPaletteDraw();
        }
    }

    public void setDrawListener(OnPaletteDrawListener listener) {
        this.mDrawListener = listener;
    }


    public interface OnPaletteDrawListener {
        void onPaletteDraw();
    }

    /**
     * Only scaling changes anything; drag and fling events are ignored.
     */
    private class ScaleGestureListener implements OnGestureListener {

        @Override public void onDrag(float dx, float dy) {

        }

        @Override public void onFling(float startX, float startY, float velocityX, float velocityY) {

        }

        @Override public void onScale(float scaleFactor, float focusX, float focusY) {
            // A factor of exactly 1 means no change, so no size step or preview is produced.
            if (scaleFactor == 1f) {
                return;
            }

            // The step is MAX_SIZE / 40, with a minimum of 1. For example, if MAX_SIZE is 120 the
            // step is 3, and if MAX_SIZE is 30 the step is 1.
            if (sizeUpFactor == 0) {
                if (MAX_SIZE < 40) {
                    sizeUpFactor = 1;
                } else {
                    sizeUpFactor = MAX_SIZE / 40;
                }
            }

            float newRawSize;
            // Only the direction counts, not the magnitude: factors of 1.3 and 1.01 both add
            // exactly one step.
            if (scaleFactor - 1 > 0) {
                newRawSize = getCurPenRawSize() + sizeUpFactor;
            } else {
                newRawSize = getCurPenRawSize() - sizeUpFactor;
            }

            // Growth stops at MAX_SIZE; with MAX_SIZE 120 and a step of 3, a size of 119 becomes
            // 120 rather than 122.
            if(newRawSize > MAX_SIZE){
                newRawSize = MAX_SIZE;
            }

            // Goes through the overridden setter, so each step is also written to HuluConfig.
            setPenRawSize(newRawSize);
            //绘画当前画笔大小的圆形
            isDrawCircle = true;
            mFocX = focusX;
            mFocY = focusY;
            // The redraw shows the preview circle at the new size, centered on the gesture focus.
            invalidate();
        }
    }
}
