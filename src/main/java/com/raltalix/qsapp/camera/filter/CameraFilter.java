/*
 * Generates the GLSL fragment shader for one filter type over an OES external camera texture. It
 * also holds that filter's uniforms: a texel step and a vertex matrix that turns the camera
 * picture upright. buildExternalFragmentShader wraps a type-specific filterColor body in a fixed
 * main that samples the pixel, filters its RGB, clamps it to 0..1 and keeps its alpha. setUniforms
 * must be called with the linked program bound, and after setInputSize, so neighbour sampling uses
 * the frame's real pixel spacing.
 */
package com.raltalix.qsapp.camera.filter;

import android.opengl.GLES20;

/**
 * Fragment program of one colour filter over the camera's external texture.
 */
public class CameraFilter {

    /**
     * Rec. 601 luma weights; c must be in scope wherever this expression is pasted.
     */
    private static final String LUMA = "dot(c, vec3(0.299, 0.587, 0.114))";

    public final QSFilterManager.FilterType type;
    /**
     * Defaults for a 720x1280 frame until setInputSize is called.
     */
    private float mTexelX = 1f / 720f;
    private float mTexelY = 1f / 1280f;
    private final float[] mCameraMatrix = new float[16];

    CameraFilter(QSFilterManager.FilterType type) {
        this.type = type;
        android.opengl.Matrix.setIdentityM(mCameraMatrix, 0);
    }

    /**
     * Turns the camera picture upright: rotated clockwise by the sensor orientation, mirrored for
     * the front camera.
     */
    public void setCameraOrientation(int degrees, boolean mirror) {
        // Reset first so repeated calls don't pile up rotations.
        android.opengl.Matrix.setIdentityM(mCameraMatrix, 0);
        if (mirror) {
            android.opengl.Matrix.scaleM(mCameraMatrix, 0, -1f, 1f, 1f);
        }
        // The angle is negative because rotateM turns counter-clockwise for a positive one. Since
        // scaleM was multiplied in first, vertices are rotated and then flipped.
        android.opengl.Matrix.rotateM(mCameraMatrix, 0, -degrees, 0f, 0f, 1f);
    }

    /** Vertex transform that turns the camera picture upright. */
    public float[] getCameraMatrix() {
        // The live array is returned, so a later setCameraOrientation changes what callers hold.
        return mCameraMatrix;
    }

    /** Size of the camera frame, for filters that sample neighbouring pixels. */
    public void setInputSize(int width, int height) {
        // Zero or negative sizes keep the previous step.
        if (width > 0 && height > 0) {
            mTexelX = 1f / width;
            mTexelY = 1f / height;
        }
    }

    public void setUniforms(int program) {
        int loc = GLES20.glGetUniformLocation(program, "uTexel");
        // The location is -1 when the shader does not use uTexel, as in bodies that never call px,
        // and then the set is skipped.
        if (loc >= 0) {
            GLES20.glUniform2f(loc, mTexelX, mTexelY);
        }
    }

    public String buildExternalFragmentShader() {
        // px(d) samples d whole pixels away, since d times uTexel turns a pixel offset into
        // texture coordinates.
        return "#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "varying vec2 vTextureCoord;\n" +
                "uniform samplerExternalOES sTexture;\n" +
                "uniform vec2 uTexel;\n" +
                "vec3 px(vec2 d) { return texture2D(sTexture, vTextureCoord + d * uTexel).rgb; }\n" +
                "vec3 filterColor(vec3 c) {\n" + body() + "\n}\n" +
                "void main() {\n" +
                "    vec4 t = texture2D(sTexture, vTextureCoord);\n" +
                "    gl_FragColor = vec4(clamp(filterColor(t.rgb), 0.0, 1.0), t.a);\n" +
                "}\n";
    }

    private String body() {
        switch (type) {
            // The centre counts four times and each of the eight samples once, so dividing by 12
            // averages them. skin is 0 where red exceeds blue by under 0.05 and 1 from 0.25 up.
            // The last line keeps 0 and 1 in place and brightens mid-tones: 0.5 becomes log 2 /
            // log 3 ≈ 0.63.
            case Meiyan:
                // skin smoothing: blur weighted by a skin mask, then lift
                return "vec3 s = c * 4.0 + px(vec2(3.0, 0.0)) + px(vec2(-3.0, 0.0)) + px(vec2(0.0, 3.0))"
                        + " + px(vec2(0.0, -3.0)) + px(vec2(2.0, 2.0)) + px(vec2(-2.0, -2.0))"
                        + " + px(vec2(2.0, -2.0)) + px(vec2(-2.0, 2.0));\n"
                        + "vec3 blur = s / 12.0;\n"
                        + "float skin = smoothstep(0.05, 0.25, c.r - c.b);\n"
                        + "vec3 m = mix(c, blur, 0.7 * skin);\n"
                        + "return log(m * 2.0 + 1.0) / log(3.0);";
            case Shuibingyue:
                // A mix factor above 1 pushes colour away from grey, raising saturation by 30%
                // before the cool tint.
                return "vec3 g = vec3(" + LUMA + ");\nreturn mix(g, c, 1.3) * vec3(0.95, 1.0, 1.08);";
            case Abao:
                // The same kind of lifting curve with a steeper start: 0.5 maps to log 3 / log 5 ≈
                // 0.68.
                return "return log(c * 4.0 + 1.0) / log(5.0);";
            case Zhigyx:
                return "return c * vec3(1.08, 1.02, 0.92) + 0.02;";
            case Kbge:
                // Desaturates to 80%, then blends 15% toward a dark grey of 0.12, lifting blacks
                // and lowering whites: white becomes 0.85 + 0.018 = 0.868.
                return "vec3 g = vec3(" + LUMA + ");\nreturn mix(vec3(0.12), mix(g, c, 0.8), 0.85);";
            case Grass:
                return "return c * vec3(0.95, 1.08, 0.95);";
            case Recoco:
                return "return c * vec3(1.1, 0.96, 1.0) + vec3(0.03, 0.0, 0.02);";
            case Moss:
                return "vec3 g = vec3(" + LUMA + ");\nreturn mix(g, c, 0.5) * vec3(0.92, 1.0, 0.88);";
            case Blackwhite:
                return "return vec3(" + LUMA + ");";
            case Nashville:
                // The added tint scales with 1 - luma, so it is full on black and absent on white.
                return "float l = " + LUMA + ";\nreturn c * vec3(1.05, 1.0, 0.85) + vec3(0.06, 0.02, 0.07) * (1.0 - l);";
            case Fenhong:
                return "return c * vec3(1.08, 0.95, 1.03);";
            // Normal and any type not listed pass the colour through unchanged.
            default:
                return "return c;";
        }
    }
}
