/*
 * Draws mCount dots of radius 3dp as a row centred in the view, and repaints whenever the count or
 * the selected index changes. setCount resets the selection to 0 when it falls outside the new
 * count.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under the topic banner, one per banner, the selected one white.
 */
public class WonderfulPagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mCount;
    private int mSelected;

    public WonderfulPagerIndicator(Context context) {
        this(context, null);
    }

    public WonderfulPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        mCount = count;
        if (mSelected >= count) mSelected = 0;
        invalidate();
    }

    public void setSelectedPosition(int position) {
        mSelected = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single banner, or none, shows no dots.
        if (mCount < 2) return;
        float gap = mRadius * 4;
        // Centres the row, with dot centres four radii apart. For example, with 3 dots, radius 6px
        // and width 300px, the gap is 24, start is 150 - 24 = 126, and the dots fall at 126, 150
        // and 174.
        float start = getWidth() / 2f - gap * (mCount - 1) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? Color.WHITE : Color.argb(128, 255, 255, 255));
            canvas.drawCircle(start + gap * i, y, mRadius, mPaint);
        }
    }
}
