/*
 * Adds a second texture to the base filter. Its uniform is looked up during init. Before the draw,
 * the texture is bound to unit 3, and afterwards that unit is cleared and unit 0 is made active
 * again.
 */
package com.raltalix.effect.Filter;

import android.opengl.GLES20;

/**
 * Filter over two textures: the drawn one and mFilterSourceTexture2 (sampled with the same
 * coordinates as inputImageTexture2; -1 draws none).
 */
public class GPUImageTwoInputFilter extends GPUImageFilter {

    /**
     * Both varyings receive the same coordinate, so the two textures are sampled at the same spot.
     */
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "void main() {\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Set by the caller before drawing.
     */
    public int mFilterSourceTexture2 = -1;
    private int mGLUniformTexture2;

    public GPUImageTwoInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // This is -1 when the fragment shader declares no inputImageTexture2.
        mGLUniformTexture2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    protected void onDrawArraysPre() {
        if (mFilterSourceTexture2 != -1) {
            // Unit 3 keeps the second texture clear of unit 0, which holds the first input.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
            GLES20.glUniform1i(mGLUniformTexture2, 3);
        }
    }

    @Override
    protected void onDrawArraysAfter() {
        // Unit 0 is made active again so that the base class's final unbind clears the first
        // texture, not unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
