// Stand-in for com.dinuscxj.refresh.RefreshView (recyclerrefreshlayout 2.0.5, not served by Maven Central):
// the default refresh view, an arc that grows with the pull and spins while refreshing.
package com.dinuscxj.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RefreshView extends View implements IRefreshStatus {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private float mSweep;
    private float mStart;
    private boolean mRefreshing;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mArcBounds.set(left, top, left + size, top + size);
        canvas.drawArc(mArcBounds, mStart, mSweep, false, mPaint);
        if (mRefreshing) {
            mStart = (mStart + 10) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void reset() {
        mRefreshing = false;
        mStart = 0;
        mSweep = 0;
        invalidate();
    }

    @Override
    public void refreshing() {
        mRefreshing = true;
        mSweep = 270;
        invalidate();
    }

    @Override
    public void pullToRefresh() {
    }

    @Override
    public void releaseToRefresh() {
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
        mSweep = Math.min(1f, pullProgress) * 270;
        invalidate();
    }
}
