/*
 * update picks the pairs of points that actually moved, up to 32 of them, and stores them in fixed
 * arrays. onDrawArraysPre uploads these arrays as uniforms on every draw. The fragment shader
 * treats each point as a texture coordinate and shifts each pixel's sample position by the
 * weighted moves.
 */
package com.raltalix.effect.Filter;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.raltalix.effect.face.ZZFaceDeformResult;
import com.raltalix.effect.face.ZZFaceResult;

import java.util.List;

/**
 * Warps the picture so that face points move to their edited targets: each pixel is displaced by
 * the moves of the nearby points, weighted by a gaussian of the distance.
 */
public class ZZEffectDeformFilter extends GPUImageFilter {

    /**
     * The maximum number of point pairs. It fixes both the size of the shader's arrays and the
     * loop bound.
     */
    private static final int MAX_POINTS = 32;

    private static final String FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform int uCount;\n" +
            "uniform vec2 uSrc[" + MAX_POINTS + "];\n" +
            "uniform vec2 uDst[" + MAX_POINTS + "];\n" +
            "uniform float uRadius;\n" +
            "void main() {\n" +
            "    vec2 uv = textureCoordinate;\n" +
            "    vec2 offset = vec2(0.0);\n" +
            "    for (int i = 0; i < " + MAX_POINTS + "; i++) {\n" +
            "        if (i >= uCount) break;\n" +
            "        vec2 d = uDst[i] - uSrc[i];\n" +
            "        float dist = distance(uv, uDst[i]);\n" +
            "        offset += d * exp(-(dist * dist) / (uRadius * uRadius));\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(inputImageTexture, uv - offset);\n" +
            "}";

    /**
     * Flat x,y pairs. Slots beyond mCount may hold older values, but the shader stops at uCount.
     */
    private final float[] mSrc = new float[MAX_POINTS * 2];
    private final float[] mDst = new float[MAX_POINTS * 2];
    private int mCount;

    public ZZEffectDeformFilter() {
        super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Takes the detected points of the first face and their edited targets (same order).
     */
    public void update(List<ZZFaceResult> faces, ZZFaceDeformResult deform) {
        int n = 0;
        // When either list is missing or empty, mCount ends at 0 and the picture is drawn
        // unchanged.
        if (faces != null && !faces.isEmpty() && deform != null && !deform.isEmpty()) {
            PointF[] src = faces.get(0).points;
            PointF[] dst = deform.targets;
            // Walks the shorter of the two arrays and stops once 32 pairs have been accepted.
            for (int i = 0; i < Math.min(src.length, dst.length) && n < MAX_POINTS; i++) {
                if (src[i] == null || dst[i] == null) {
                    continue;
                }
                // Skips a pair whose total move |dx|+|dy| is under 1e-4. Such a pair adds almost
                // nothing and would take up a slot.
                if (Math.abs(src[i].x - dst[i].x) + Math.abs(src[i].y - dst[i].y) < 1e-4f) {
                    continue;
                }
                mSrc[2 * n] = src[i].x;
                mSrc[2 * n + 1] = src[i].y;
                mDst[2 * n] = dst[i].x;
                mDst[2 * n + 1] = dst[i].y;
                n++;
            }
        }
        mCount = n;
    }

    @Override
    protected void onDrawArraysPre() {
        int program = getProgram();
        // Uniform locations are looked up on every draw.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uCount"), mCount);
        // All 32 slots are uploaded; the shader reads only the first uCount of them.
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "uSrc"), MAX_POINTS, mSrc, 0);
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "uDst"), MAX_POINTS, mDst, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uRadius"), 0.08f);
    }
}
