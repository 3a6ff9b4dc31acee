/*
 * Keeps a segment between two shared PointF objects and stores its endpoints moved inward along
 * the segment by mRadius. The stored array is recomputed only in the constructor and the two
 * change methods, so callers that move start or end must call one of those. Example: start (0,0),
 * end (10,0) and radius 2 give scale 0.2 and coordinates (2,0,8,0).
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import android.graphics.PointF;

import java.util.Arrays;

/**
 * 起点与终点之间的线段，两端各沿线段方向向内收缩 mRadius 后的坐标
 * 保存在 mCoordinates 中（x0, y0, x1, y1）。
 */

public class TransformLine {

    private float[] mCoordinates = new float[4];

    /**
     * A radius over half the length makes the ends cross; at length 10 and radius 6 x0 is 6 and x1
     * is 4.
     */
    public float mRadius;

    public PointF start,end;

    public TransformLine(PointF start, PointF end, float radius) {
        this.mRadius = radius;
        this.start = start;
        this.end = end;
        updateCoordinates();
    }

    @Override
    public String toString() {
        return "TransformLine{" +
                "mCoordinates=" + Arrays.toString(mCoordinates) +
                '}';
    }

    public void onStartPointPositionChange() {
        updateCoordinates();
    }

    public void onEndPointPositionChange() {
        updateCoordinates();
    }


    /**
     * Returns the internal array itself, so a holder of the array sees later recalculations.
     */
    public float[] getCoordinate() {
        return mCoordinates;
    }

    private float getDeltaX() {
        return end.x - start.x;
    }

    private float getDeltaY() {
        return end.y - start.y;
    }

    /**
     * @return mRadius 与线段长度之比
     */
    private double getScaleFactor() {
        // When start equals end the length is 0, so with a nonzero radius the factor is infinite
        // and every coordinate becomes NaN.
        return (mRadius / Math.sqrt(getDeltaX() * getDeltaX() + getDeltaY() * getDeltaY()));
    }


    private void updateCoordinates() {
        mCoordinates[0] = (float) (start.x + getDeltaX() * getScaleFactor()); // x0
        mCoordinates[1] = (float) (start.y + getDeltaY() * getScaleFactor()); // y0
        mCoordinates[2] = (float) (end.x - getDeltaX() * getScaleFactor());   // x1
        mCoordinates[3] = (float) (end.y - getDeltaY() * getScaleFactor());   // y1
    }


}
