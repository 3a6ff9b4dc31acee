package com.raltalix.effect.face;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Landmarks of one face, turned into normalized view coordinates (0..1, origin top left).
 */
public class ZZFaceResult {

    /** Whether the frame came from the front camera (the points are already mirrored). */
    public final boolean mirror;
    public final int frameWidth;
    public final int frameHeight;
    /** Normalized landmark positions. */
    public PointF[] points = new PointF[0];

    public ZZFaceResult(boolean mirror, int frameWidth, int frameHeight) {
        this.mirror = mirror;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Takes points given in frame pixels (already mirrored for a front camera).
     */
    public void turn(PointF[] framePoints) {
        points = new PointF[framePoints.length];
        for (int i = 0; i < framePoints.length; i++) {
            PointF p = framePoints[i];
            float x = frameWidth > 0 ? p.x / frameWidth : p.x;
            float y = frameHeight > 0 ? p.y / frameHeight : p.y;
            points[i] = new PointF(x, y);
        }
    }

    /**
     * Takes points given in frame pixels (upright, rotation degrees applied first) and maps them
     * into a view of viewWidth × viewHeight that shows the frame scaled to cover it.
     */
    public void turn(PointF[] framePoints, int viewWidth, int viewHeight, int rotation) {
        turn(framePoints);
        int rot = ((rotation % 360) + 360) % 360;
        float fw = (rot == 90 || rot == 270) ? frameHeight : frameWidth;
        float fh = (rot == 90 || rot == 270) ? frameWidth : frameHeight;
        float scale = (viewWidth > 0 && viewHeight > 0 && fw > 0 && fh > 0) ? Math.max(viewWidth / fw, viewHeight / fh) : 0f;
        for (int i = 0; i < points.length; i++) {
            float x = points[i].x;
            float y = points[i].y;
            float rx, ry;
            switch (rot) {
                case 90:
                    rx = 1f - y;
                    ry = x;
                    break;
                case 180:
                    rx = 1f - x;
                    ry = 1f - y;
                    break;
                case 270:
                    rx = y;
                    ry = 1f - x;
                    break;
                default:
                    rx = x;
                    ry = y;
                    break;
            }
            if (scale > 0f) {
                rx = (rx * fw * scale - (fw * scale - viewWidth) / 2f) / viewWidth;
                ry = (ry * fh * scale - (fh * scale - viewHeight) / 2f) / viewHeight;
            }
            points[i] = new PointF(rx, ry);
        }
    }

    /**
     * Normalized bounding box of the landmarks, or null without any.
     */
    public RectF getBounds() {
        if (points == null || points.length == 0) {
            return null;
        }
        RectF r = new RectF(points[0].x, points[0].y, points[0].x, points[0].y);
        for (PointF p : points) {
            r.union(p.x, p.y);
        }
        return r;
    }
}
