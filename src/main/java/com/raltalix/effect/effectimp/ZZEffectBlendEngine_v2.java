/*
 * Renders the current effect's sprites into an offscreen RGBA texture, and builds two-input
 * filters that blend such a texture over another. drawOverlay takes the sprite list and atlas
 * textures from the ZZEffectTextureManager singleton, lazily makes a shader program and a
 * framebuffer of the requested size, and draws each sprite with alpha blending. The caller then
 * feeds the returned texture to a filter from genBlendFilterWithItem. The program and framebuffer
 * persist between frames and are rebuilt when the size changes.
 */
package com.raltalix.effect.effectimp;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.raltalix.effect.Filter.GPUImageFilter;
import com.raltalix.effect.Filter.GPUImageTwoInputFilter;
import com.raltalix.effect.effectControl.ZZEffectControl_Screen;
import com.raltalix.effect.face.ZZFaceResult;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * Draws the sprites of the current effect (ZZEffectTextureManager) into an overlay texture, and
 * makes the filters that blend such an overlay over the camera picture.
 */
public class ZZEffectBlendEngine_v2 {

    /**
     * Values for blendMode. Any value other than 0, 1 or 3, BLEND_NORMAL included, takes the plain
     * alpha mix.
     */
    public static final int BLEND_MULTIPLY = 0;
    public static final int BLEND_SCREEN = 1;
    public static final int BLEND_NORMAL = 2;
    public static final int BLEND_ADD = 3;

    /**
     * Shared start of each blend shader: it samples the base and the overlay, and
     * genBlendFilterWithItem appends the line computing c and the closing line.
     */
    private static final String BLEND_HEAD = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "varying highp vec2 textureCoordinate2;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "void main() {\n" +
            "    vec4 base = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 over = texture2D(inputImageTexture2, textureCoordinate2);\n";

    /**
     * Filter blending mFilterSourceTexture2 over the drawn texture. The item is not needed for
     * the blend itself and may be null.
     */
    public static GPUImageFilter genBlendFilterWithItem(ZZEffectTexCoorItem item, int blendMode) {
        // Every mode weights the overlay by its own alpha, so a fully transparent overlay pixel
        // leaves the base colour unchanged. In multiply, base 0.8, over 0.5 and over.a 0.5 mix 0.8
        // halfway toward 0.4, giving 0.6. The output keeps base.a.
        String mix;
        switch (blendMode) {
            case BLEND_MULTIPLY:
                mix = "vec3 c = mix(base.rgb, base.rgb * over.rgb, over.a);\n";
                break;
            case BLEND_SCREEN:
                mix = "vec3 c = mix(base.rgb, 1.0 - (1.0 - base.rgb) * (1.0 - over.rgb), over.a);\n";
                break;
            case BLEND_ADD:
                mix = "vec3 c = min(base.rgb + over.rgb * over.a, 1.0);\n";
                break;
            default:
                mix = "vec3 c = mix(base.rgb, over.rgb, over.a);\n";
                break;
        }
        return new GPUImageTwoInputFilter(BLEND_HEAD + "    " + mix + "    gl_FragColor = vec4(c, base.a);\n}");
    }

    /**
     * Passes the clip-space corners through, and turns each unit-square corner into an atlas
     * coordinate with the matrix drawSprite sets for each sprite and time.
     */
    private static final String SPRITE_VERTEX = "" +
            "attribute vec4 position;\n" +
            "attribute vec2 quadCoord;\n" +
            "uniform mat3 uTexMatrix;\n" +
            "varying vec2 vCoord;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    vCoord = (uTexMatrix * vec3(quadCoord, 1.0)).xy;\n" +
            "}";

    private static final String SPRITE_FRAGMENT = "" +
            "precision mediump float;\n" +
            "varying vec2 vCoord;\n" +
            "uniform sampler2D uAtlas;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(uAtlas, vCoord);\n" +
            "}";

    /**
     * Unit-square corners in triangle-strip order, matching the positions drawSprite builds:
     * left-top, right-top, left-bottom, right-bottom.
     */
    private static final float[] QUAD = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final ZZEffectControl_Screen mControl = new ZZEffectControl_Screen();
    private int mProgram;
    private int[] mFrameBuffer;
    private int mWidth;
    private int mHeight;
    /**
     * Reused for every sprite, so drawSprite rewinds it before handing it to GL.
     */
    private final FloatBuffer mQuad = GPUImageFilterAccess.buffer(QUAD);

    /**
     * Draws every sprite at time seconds into the overlay (of the given size) and returns its
     * texture, or -1 when there is nothing to draw. Face sprites are drawn over each face and
     * skipped without one. Call on the GL thread.
     */
    public int drawOverlay(float time, List<ZZFaceResult> faces, int width, int height) {
        ZZEffectTextureManager manager = ZZEffectTextureManager.getZZEffectTextureManager();
        Iterable<ZZEffectTexCoorItem> items = manager.getItems();
        // When there is nothing to draw, or the size is zero or negative, this returns -1 before
        // any GL state is touched.
        if (!items.iterator().hasNext() || width <= 0 || height <= 0) {
            return -1;
        }
        if (mProgram == 0) {
            mProgram = GPUImageFilterAccess.program(SPRITE_VERTEX, SPRITE_FRAGMENT);
        }
        // On the first call or at a new size, the old framebuffer, texture and program are deleted
        // and everything is made again at the new size.
        if (mFrameBuffer == null || mWidth != width || mHeight != height) {
            release();
            mProgram = GPUImageFilterAccess.program(SPRITE_VERTEX, SPRITE_FRAGMENT);
            mFrameBuffer = createFrameBuffer(width, height);
            mWidth = width;
            mHeight = height;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
        GLES20.glViewport(0, 0, width, height);
        // Cleared to fully transparent so areas without sprites have alpha 0, which in the blend
        // filters leaves the base picture unchanged.
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Ordinary alpha-over blending, so sprites later in the list (the manager keeps config
        // order) cover earlier ones.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (ZZEffectTexCoorItem item : items) {
            int tex = manager.getTexture(item);
            if (tex == -1) {
                continue;
            }
            // Face sprites are drawn once per detected face, and not at all when faces is null. A
            // face without landmarks gives a null box and is skipped.
            if (item.getAnchor() == ZZEffectTexCoorItem.ANCHOR_FACE) {
                if (faces == null) {
                    continue;
                }
                for (ZZFaceResult face : faces) {
                    RectF b = face.getBounds();
                    if (b != null) {
                        // Placement is relative to the face box. With box left 0.2 and width 0.4,
                        // an item with x 0.5 and w 0.25 starts at 0.2 + 0.5 × 0.4 = 0.4 and is 0.1
                        // wide.
                        drawSprite(item, tex, time, b.left + item.getX() * b.width(), b.top + item.getY() * b.height(),
                                item.getW() * b.width(), item.getH() * b.height());
                    }
                }
            } else {
                drawSprite(item, tex, time, item.getX(), item.getY(), item.getW(), item.getH());
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glUseProgram(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Returns the colour texture, not the framebuffer. The texture stays owned here and is
        // deleted by release or the next resize.
        return mFrameBuffer[1];
    }

    /** Draws one sprite over the rectangle (normalized, top left origin; the overlay keeps the picture convention). */
    private void drawSprite(ZZEffectTexCoorItem item, int tex, float time, float x, float y, float w, float h) {
        // Maps 0..1 to clip space -1..1. For example, x 0.25 and w 0.5 give l -0.5 and r 0.5.
        float l = 2f * x - 1f;
        float r = 2f * (x + w) - 1f;
        float t = 2f * y - 1f;
        // y 0 maps to clip -1, the first row of the overlay texture, so overlay rows run top to
        // bottom like the picture's instead of being flipped.
        float btm = 2f * (y + h) - 1f;
        FloatBuffer pos = GPUImageFilterAccess.buffer(new float[]{l, t, r, t, l, btm, r, btm});
        int aPos = GLES20.glGetAttribLocation(mProgram, "position");
        int aQuad = GLES20.glGetAttribLocation(mProgram, "quadCoord");
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, pos);
        GLES20.glEnableVertexAttribArray(aPos);
        // Rewound because glVertexAttribPointer reads from the buffer's current position.
        mQuad.position(0);
        GLES20.glVertexAttribPointer(aQuad, 2, GLES20.GL_FLOAT, false, 0, mQuad);
        GLES20.glEnableVertexAttribArray(aQuad);
        // The atlas transform for this sprite and time comes from the shared control. It is passed
        // column-major, as Matrix3.toGlMatrix lays it out.
        GLES20.glUniformMatrix3fv(GLES20.glGetUniformLocation(mProgram, "uTexMatrix"), 1, false,
                mControl.texMatrixWithItemName(item.getName(), time).toGlMatrix(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uAtlas"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(aPos);
        GLES20.glDisableVertexAttribArray(aQuad);
    }

    private static int[] createFrameBuffer(int width, int height) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        int[] fb = new int[1];
        GLES20.glGenFramebuffers(1, fb, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fb[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, tex[0], 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Index 0 is the framebuffer and index 1 its texture. drawOverlay and release rely on this
        // order.
        return new int[]{fb[0], tex[0]};
    }

    /**
     * Deletes the overlay and program (on the GL thread).
     */
    public void release() {
        // Both are reset so the next drawOverlay rebuilds them. A second call to release does
        // nothing.
        if (mFrameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, new int[]{mFrameBuffer[0]}, 0);
            GLES20.glDeleteTextures(1, new int[]{mFrameBuffer[1]}, 0);
            mFrameBuffer = null;
        }
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /** Reaches the program and buffer helpers of GPUImageFilter. */
    private static class GPUImageFilterAccess extends GPUImageFilter {
        static int program(String vs, String fs) {
            return loadProgram(vs, fs);
        }

        static FloatBuffer buffer(float[] values) {
            return toBuffer(values);
        }
    }
}
