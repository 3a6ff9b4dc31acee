/*
 * Stand-in for the face SDK's drawing helpers (com.hulu.sdk.HuluUtils): turns landmark arrays into
 * points and draws them for debugging.
 */
package com.hulu.sdk;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public class HuluUtils {

    /**
     * Landmarks (x, y pairs in frame pixels) as points, mirrored horizontally for the front camera.
     */
    public static PointF[] getPoints(float[] results, int frameWidth, int frameHeight, boolean mirror) {
        int n = results == null ? 0 : results.length / 2;
        PointF[] points = new PointF[n];
        for (int i = 0; i < n; i++) {
            float x = results[2 * i];
            float y = results[2 * i + 1];
            points[i] = new PointF(mirror ? frameWidth - x : x, y);
        }
        return points;
    }

    public static void drawPoints(Canvas canvas, Paint paint, float[] results, int frameWidth, int frameHeight, boolean mirror) {
        if (canvas == null) {
            return;
        }
        for (PointF p : getPoints(results, frameWidth, frameHeight, mirror)) {
            canvas.drawCircle(p.x, p.y, 2f, paint);
        }
    }

    public static void drawRect(Canvas canvas, float[] rects, int frameWidth, int frameHeight, boolean mirror) {
        if (canvas == null || rects == null) {
            return;
        }
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3f);
        for (int i = 0; i + 3 < rects.length; i += 4) {
            float l = rects[i];
            float r = rects[i + 2];
            if (mirror) {
                l = frameWidth - rects[i + 2];
                r = frameWidth - rects[i];
            }
            canvas.drawRect(l, rects[i + 1], r, rects[i + 3], paint);
        }
    }
}
