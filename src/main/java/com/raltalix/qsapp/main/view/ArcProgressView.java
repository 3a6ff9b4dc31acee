/*
 * Draws a faint full track ring and a round-capped arc whose sweep is the stored fraction, both
 * stroked 4 dp wide. Subclasses choose the two colours and convert their own progress units into
 * setFraction, which clamps the value and schedules a redraw.
 */
package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top with the fraction set; base of the progress rings.
 */
abstract class ArcProgressView extends View {

    protected final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private volatile float mFraction;

    ArcProgressView(Context context, AttributeSet attrs, int trackColor, int arcColor) {
        super(context, attrs);
        // 4 dp in pixels, for example 12 on a screen of density 3.0.
        float stroke = 4f * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(trackColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(arcColor);
    }

    /** Fraction 0..1 of the ring that is filled; safe from any thread. */
    protected void setFraction(float fraction) {
        // Out-of-range values are clamped: 1.3 draws a full ring, -0.2 an empty one.
        mFraction = Math.max(0f, Math.min(1f, fraction));
        postInvalidate();
    }

    protected float getFraction() {
        return mFraction;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mArcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + half;
        float top = (getHeight() - size) / 2f + half;
        // The oval is a centred square inset by half the stroke, so the line is not clipped: a
        // 100x60 view with an 8 px stroke gives (24,4)-(76,56).
        mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        // A fully transparent track colour skips the track.
        if (Color.alpha(mTrackPaint.getColor()) != 0) {
            canvas.drawOval(mOval, mTrackPaint);
        }
        if (mFraction > 0f) {
            // -90 degrees is the top; a fraction of 0.25 sweeps 90 degrees clockwise, to the right
            // side.
            canvas.drawArc(mOval, -90f, 360f * mFraction, false, mArcPaint);
        }
    }
}
