/*
 * Draws the outline of one rectangle in 2px red strokes over whatever lies beneath it, and draws
 * nothing until setArea receives a rectangle.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * Debug overlay of the magic-text editor: outlines the area given to {@link #setArea}.
 */
public class TestMagicView extends View {
    private final Paint mPaint = new Paint();
    private Rect mArea;

    public TestMagicView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        mPaint.setStrokeWidth(2);
    }

    public void setArea(Rect area) {
        mArea = area;
        // Redraws right away so the outline follows each new area.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mArea != null) canvas.drawRect(mArea, mPaint);
    }
}
