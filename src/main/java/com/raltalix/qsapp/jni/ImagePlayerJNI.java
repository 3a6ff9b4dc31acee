/*
 * Keeps one RGBA texture and up to two GPUImageFilter programs: a plain copy filter and an
 * optional filter built from a shader file. init, or the first frame, creates the copy filter, and
 * selectFilter swaps the optional one. Each updateWithImage uploads the frame into the texture,
 * then draws it with the optional filter if there is one, else with the copy. All public methods
 * lock the singleton, and release frees both programs and the texture so that init can start over.
 */
package com.raltalix.qsapp.jni;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.raltalix.effect.Filter.GPUImageFilter;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

/**
 * Draws RGBA video frames on the current GL surface, through the selected filter: a fragment
 * shader file (.fsh) that samples inputImageTexture at textureCoordinate. Call on the thread whose
 * EGL context is current.
 */
public class ImagePlayerJNI {

    private static final String TAG = "ImagePlayerJNI";
    private static final ImagePlayerJNI sInstance = new ImagePlayerJNI();

    private GPUImageFilter mCopy;
    private GPUImageFilter mFilter;
    private String mFilterPath;
    /**
     * -1 means no texture yet; updateWithImage creates it on demand and release sets it back.
     */
    private int mTexture = -1;
    /**
     * Size of the storage last allocated with glTexImage2D; it is 0 after release, so the next
     * frame always reallocates.
     */
    private int mTexWidth;
    private int mTexHeight;

    public static ImagePlayerJNI getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        // Frees any earlier programs and texture first, so a second init does not leave the old
        // copy filter alive.
        release();
        mCopy = new GPUImageFilter();
        mCopy.init();
    }

    /**
     * @param path shader file; empty selects no filter
     */
    public synchronized void selectFilter(String path) {
        // TextUtils.equals treats two nulls as equal, so selecting the current path again, or null
        // after stopFilter, does nothing.
        if (TextUtils.equals(path, mFilterPath)) {
            return;
        }
        stopFilter();
        // The path is recorded before loading, so a missing, unreadable or failing file is not
        // retried when the same path is selected again.
        mFilterPath = path;
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            File file = new File(path);
            byte[] buf = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                int n;
                // read may return fewer bytes than asked for, so the loop runs until the buffer is
                // full or the stream ends.
                while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                    off += n;
                }
            } finally {
                in.close();
            }
            GPUImageFilter filter = new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, new String(buf, "UTF-8"));
            filter.init();
            // A program of 0 means the shader did not build; mFilter stays null and frames go
            // through the copy filter.
            if (filter.getProgram() != 0) {
                mFilter = filter;
            } else {
                L.e(TAG, "filter does not compile: " + path);
            }
        } catch (Exception e) {
            L.e(TAG, "selectFilter: " + e);
        }
    }

    public synchronized void stopFilter() {
        if (mFilter != null) {
            mFilter.destroy();
            mFilter = null;
        }
        mFilterPath = null;
    }

    public synchronized void updateWithImage(byte[] rgba, int width, int height) {
        if (rgba == null || width <= 0 || height <= 0) {
            return;
        }
        // Frames may arrive before init; the copy filter is then created here, on the GL thread.
        if (mCopy == null) {
            mCopy = new GPUImageFilter();
            mCopy.init();
        }
        if (mTexture == -1) {
            int[] tex = new int[1];
            GLES20.glGenTextures(1, tex, 0);
            mTexture = tex[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture);
        // Caps the buffer at one frame's bytes: a 720x1280 frame uses 3,686,400, and any tail of a
        // longer array is ignored.
        ByteBuffer pixels = ByteBuffer.wrap(rgba, 0, Math.min(rgba.length, width * height * 4));
        // Storage is reallocated only when the size changes; frames of the same size overwrite it
        // in place.
        if (width != mTexWidth || height != mTexHeight) {
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            mTexWidth = width;
            mTexHeight = height;
        } else {
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        }
        GPUImageFilter filter = mFilter != null ? mFilter : mCopy;
        filter.onInputSizeChanged(width, height);
        filter.onDrawFrame(mTexture);
    }

    public synchronized void release() {
        stopFilter();
        if (mCopy != null) {
            mCopy.destroy();
            mCopy = null;
        }
        if (mTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
            mTexture = -1;
        }
        mTexWidth = 0;
        mTexHeight = 0;
    }
}
