package com.raltalix.qsapp.camera.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.raltalix.qsapp.camera.filter.CameraFilter;

import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport. A camera (external) texture is turned upright and drawn
 * through the current filter; an already filtered 2D texture is copied as it is.
 */
public class FullFrameRect {

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "uniform mat4 uTexMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "    gl_Position = uMVPMatrix * aPosition;\n" +
            "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n" +
            "}\n";

    private static final String COPY_2D =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    /** Turns a picture-convention texture (first row at the top) upright. */
    private static final float[] FLIP_MATRIX = {1f, 0f, 0f, 0f, 0f, -1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 1f, 0f, 1f};

    private final FloatBuffer mVertices = GlUtil.createFloatBuffer(VERTICES);
    private final FloatBuffer mTexCoords = GlUtil.createFloatBuffer(TEX_COORDS);
    private final float[] mMvp = new float[16];
    private final float[] mDrawMvp = new float[16];
    private CameraFilter mFilter;
    private int mFilterProgram;
    private int mCopyProgram;

    public FullFrameRect(CameraFilter filter) {
        Matrix.setIdentityM(mMvp, 0);
        changeProgram(filter);
    }

    public CameraFilter getFilter() {
        return mFilter;
    }

    /**
     * Switches the filter; the old program is deleted.
     */
    public void changeProgram(CameraFilter filter) {
        if (mFilterProgram != 0) {
            GLES20.glDeleteProgram(mFilterProgram);
        }
        mFilter = filter;
        mFilterProgram = GlUtil.createProgram(VERTEX_SHADER, filter.buildExternalFragmentShader());
    }

    public void scaleMVPMatrix(float x, float y) {
        Matrix.setIdentityM(mMvp, 0);
        Matrix.scaleM(mMvp, 0, x, y, 1f);
    }

    /**
     * @param filtered2D the texture is a 2D texture (picture convention) that already went
     *                   through the filter; it is copied upright and texMatrix is not used
     */
    public void drawFrame(int textureId, float[] texMatrix, boolean filtered2D) {
        int program;
        int target;
        if (filtered2D) {
            if (mCopyProgram == 0) {
                mCopyProgram = GlUtil.createProgram(VERTEX_SHADER, COPY_2D);
            }
            program = mCopyProgram;
            target = GLES20.GL_TEXTURE_2D;
        } else {
            program = mFilterProgram;
            target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        if (filtered2D) {
            System.arraycopy(mMvp, 0, mDrawMvp, 0, 16);
        } else {
            // the camera picture is turned upright first
            Matrix.multiplyMM(mDrawMvp, 0, mMvp, 0, mFilter.getCameraMatrix(), 0);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mDrawMvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false,
                filtered2D ? FLIP_MATRIX : (texMatrix == null ? GlUtil.IDENTITY_MATRIX : texMatrix), 0);
        if (!filtered2D) {
            mFilter.setUniforms(program);
        }
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int tc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 8, mVertices);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 8, mTexCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tc);
        GLES20.glBindTexture(target, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * @param doEglCleanup delete the programs (the context is still current)
     */
    public void release(boolean doEglCleanup) {
        if (doEglCleanup) {
            if (mFilterProgram != 0) {
                GLES20.glDeleteProgram(mFilterProgram);
            }
            if (mCopyProgram != 0) {
                GLES20.glDeleteProgram(mCopyProgram);
            }
        }
        mFilterProgram = 0;
        mCopyProgram = 0;
    }
}
