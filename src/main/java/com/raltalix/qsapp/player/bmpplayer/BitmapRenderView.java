/*
 * Draws the latest frame given to setFrame as the background of the magic effect view, through
 * ImagePlayerJNI on the GL thread. setFrame, setFilter and setViewPortSize only store volatile
 * fields, and setFrame also requests a render. onDrawBackground reads those fields on the GL
 * thread, switches the native filter only when the path differs from the last one applied, and
 * draws into a viewport centred on the surface.
 */
package com.raltalix.qsapp.player.bmpplayer;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.raltalix.qsapp.jni.ImagePlayerJNI;
import com.raltalix.qsapp.player.views.render.MagicEffectView;

/**
 * The magic effect layer drawing the current RGBA frame under the effects, through the selected
 * filter, centred in a viewport of the size set.
 */
public class BitmapRenderView extends MagicEffectView {

    private volatile byte[] mFrame;
    private volatile int mFrameWidth;
    private volatile int mFrameHeight;
    private volatile int mViewPortWidth;
    private volatile int mViewPortHeight;
    private volatile String mFilterPath;
    /**
     * Used only on the GL thread. It is null after surface setup, so the next draw always applies
     * the current filter, even an empty one.
     */
    private String mAppliedFilter;

    public BitmapRenderView(Context context) {
        super(context);
    }

    public BitmapRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPortSize(int width, int height) {
        mViewPortWidth = width;
        mViewPortHeight = height;
    }

    public void setFrame(byte[] rgba, int width, int height) {
        mFrameWidth = width;
        mFrameHeight = height;
        mFrame = rgba;
        requestRender();
    }

    /** Filter shader file (.fsh). */
    public void setFilter(String path) {
        mFilterPath = path;
    }

    public void resetFilter() {
        mFilterPath = "";
    }

    @Override
    protected void onSurfaceReady(int width, int height) {
        ImagePlayerJNI.getInstance().init();
        // init runs again on each new surface, so the remembered filter is cleared to be applied
        // again.
        mAppliedFilter = null;
    }

    @Override
    protected void onDrawBackground(int surfaceWidth, int surfaceHeight) {
        // Reading the volatile reference once makes the whole draw use one frame, even if setFrame
        // replaces it meanwhile. Nothing is drawn before the first frame arrives.
        byte[] frame = mFrame;
        if (frame == null) {
            return;
        }
        String filter = mFilterPath == null ? "" : mFilterPath;
        if (!TextUtils.equals(filter, mAppliedFilter)) {
            if (filter.isEmpty()) {
                ImagePlayerJNI.getInstance().stopFilter();
            } else {
                ImagePlayerJNI.getInstance().selectFilter(filter);
            }
            mAppliedFilter = filter;
        }
        // A zero or unset viewport size falls back to the surface size. Example: a 1080x1920
        // surface with a 1080x1080 viewport gives origin (0, 420).
        int w = mViewPortWidth > 0 ? mViewPortWidth : surfaceWidth;
        int h = mViewPortHeight > 0 ? mViewPortHeight : surfaceHeight;
        GLES20.glViewport((surfaceWidth - w) / 2, (surfaceHeight - h) / 2, w, h);
        ImagePlayerJNI.getInstance().updateWithImage(frame, mFrameWidth, mFrameHeight);
    }

    /** Frees the GL objects of the frame drawing (on the GL thread). */
    public void release() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                ImagePlayerJNI.getInstance().release();
            }
        });
    }
}
