package com.raltalix.effect.face;

import android.graphics.PointF;

/**
 * Where the edited face points were moved to, normalized to the frame (0..1). Empty means no
 * deformation.
 */
public class ZZFaceDeformResult {

    public final PointF[] targets;

    public ZZFaceDeformResult() {
        targets = new PointF[0];
    }

    /**
     * @param points targets in view pixels; the view shows the frame scaled to cover it
     */
    public ZZFaceDeformResult(PointF[] points, int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        targets = new PointF[points.length];
        float scale = Math.max((float) viewWidth / frameWidth, (float) viewHeight / frameHeight);
        float offX = (frameWidth * scale - viewWidth) / 2f;
        float offY = (frameHeight * scale - viewHeight) / 2f;
        for (int i = 0; i < points.length; i++) {
            PointF p = points[i];
            targets[i] = p == null ? null : new PointF((p.x + offX) / (frameWidth * scale), (p.y + offY) / (frameHeight * scale));
        }
    }

    public boolean isEmpty() {
        return targets.length == 0;
    }
}
