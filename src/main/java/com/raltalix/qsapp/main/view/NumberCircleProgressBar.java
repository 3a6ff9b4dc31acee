/*
 * Draws a progress ring whose arc follows an integer progress kept within 0..100, and writes that
 * value with a percent sign in its centre.
 */
package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Progress ring with the percentage written in its middle (0..100).
 */
public class NumberCircleProgressBar extends ArcProgressView {

    private static final int MIN = 0;
    private static final int MAX = 100;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public NumberCircleProgressBar(Context context) {
        this(context, null);
    }

    public NumberCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0x66FFFFFF, Color.WHITE);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 12 is in scaled pixels, so the label follows the user's font size setting.
        mTextPaint.setTextSize(12f * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getMin() {
        return MIN;
    }

    public int getMax() {
        return MAX;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Clamps before storing, so getProgress and the label stay in range: setProgress(150)
        // stores 100 and sets fraction 1.0, and setProgress(-5) stores 0.
        mProgress = Math.max(MIN, Math.min(MAX, progress));
        setFraction((float) mProgress / MAX);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // far enough to centre the glyphs vertically on the view's middle.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", getWidth() / 2f, y, mTextPaint);
    }
}
