/*
 * Draws one circle centered in the view with a diameter of the measured width. It is filled by
 * default, and calling setBorderWidth switches it to an outlined ring of that stroke width.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {

    private int paintColor = Color.WHITE;
    private Paint paint;
    private int borderWidth;

    public CircleView(Context context) {
        super(context);
        initPaint();
    }
    
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setPaintColor(int color) {
        this.paintColor = color;
        paint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
        // Switches the paint to STROKE and never back, so even a width of 0 leaves an outline
        // rather than a fill.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        invalidate();
    }
    
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(paintColor);
    }

    @Override
    protected void onDraw(Canvas cns) {
        // A stroke is centered on its path, so the radius is reduced by half the border to keep
        // the outer edge on the view's edge. With a width of 100 and a border of 10, the radius is
        // 45 and the stroke covers radii 40 to 50.
        cns.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2 - borderWidth / 2, paint);
    }
}
