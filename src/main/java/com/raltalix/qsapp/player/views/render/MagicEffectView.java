/*
 * Draws the magic effects on the GL render thread. Each public method is called from the caller's
 * thread and queues a Runnable with queueEvent, so every VideoMagicSDKHelp call runs on the GL
 * thread in the order it was submitted. The renderer sets up the SDK and this view's scene when
 * the surface gets its size, then sets mReady. The pen, text and seek updates check mReady and
 * quietly drop their work before that point and after detach. Each frame clears the surface to
 * transparent, lets a subclass draw underneath, then advances the scene by the elapsed seconds
 * unless a seek is under way.
 */
package com.raltalix.qsapp.player.views.render;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.raltalix.qsapp.helper.VideoMagicSDKHelp;
import com.raltalix.qsapp.model.videoplay.MagicInfo;
import com.raltalix.qsapp.model.videoplay.MagicTextConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Transparent layer over a playing video that draws its magic effects with the magic SDK: pen
 * trails (particles) and animated texts (word effects), each in this view's own scene. A pen or
 * text is named by its MagicInfo.o; a text's picture is &lt;res dir&gt;/&lt;o&gt;.png and its layout comes
 * from the MagicTextConfig with the same o.
 */
public class MagicEffectView extends GLSurfaceView {

    public interface MagicEffectListener {
        void onCreatePenDone(MagicInfo magicInfo);

        void onCreateTextDone(MagicInfo magicInfo);

        void onSurfaceCreated();
    }

    /**
     * Built from the identity hash of this instance and passed as the scene id to every
     * scene-scoped SDK call, so each view addresses its own scene.
     */
    private final String mSceneId = "MagicEffectView@" + Integer.toHexString(System.identityHashCode(this));
    /**
     * Keyed by MagicTextConfig.o, the same key a text's MagicInfo.o is looked up by; a later
     * config with the same o replaces the earlier one.
     */
    private final Map<String, MagicTextConfig> mTextConfigs = new HashMap<>();
    private String mResDir;
    private MagicEffectListener mListener;
    /**
     * Volatile because it is written on the GL thread in onSurfaceChanged and on the UI thread in
     * onDetachedFromWindow, and read on both.
     */
    private volatile boolean mReady;
    /**
     * Written by the caller and read in onDrawFrame on the GL thread, hence volatile.
     */
    private volatile boolean mSeeking;
    private volatile boolean mEditing;
    /**
     * Saved in onSurfaceChanged so each frame can pass the size to onDrawBackground and restore
     * the viewport.
     */
    private int mSurfaceWidth;
    private int mSurfaceHeight;

    public MagicEffectView(Context context) {
        this(context, null);
    }

    public MagicEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView throws if the client version or config chooser is set after setRenderer,
        // so these lines must come first. The config asks for 8 bits per channel including alpha,
        // a 16-bit depth buffer and no stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // A translucent surface plus the zero-alpha clear in onDrawFrame lets the video under this
        // media-overlay surface show through wherever nothing is drawn.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderMediaOverlay(true);
        // setRenderMode must follow setRenderer, because the render thread it talks to only exists
        // once a renderer is set.
        setRenderer(new MagicRenderer());
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    public void setMagicEffectListener(MagicEffectListener listener) {
        mListener = listener;
    }

    // ---------------- texts ----------------

    public void setTextConfig(List<MagicTextConfig> configs, String resDirPath) {
        // The resource dir is replaced even when configs is null. Configs are merged into the map,
        // never cleared, and null entries or entries without o are skipped. Texts already drawn
        // are not redrawn; the new config is used on the next update or seek.
        mResDir = resDirPath;
        if (configs != null) {
            for (MagicTextConfig c : configs) {
                if (c != null && c.o != null) {
                    mTextConfigs.put(c.o, c);
                }
            }
        }
    }

    public void setTextConfig(MagicTextConfig config, String resDirPath) {
        mResDir = resDirPath;
        if (config != null && config.o != null) {
            mTextConfigs.put(config.o, config);
        }
    }

    public void updateMagicText(final MagicInfo text) {
        // Null or empty o is rejected on the caller's thread. The remaining checks run later on
        // the GL thread, where a missing config, position p or resource dir drops the text without
        // calling the listener.
        if (text == null || TextUtils.isEmpty(text.o)) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                MagicTextConfig config = mTextConfigs.get(text.o);
                if (!mReady || config == null || text.p == null || mResDir == null) {
                    return;
                }
                // For example, o "12" with res dir "/sdcard/fx" gives "/sdcard/fx/12.png".
                String image = mResDir + File.separator + text.o + ".png";
                VideoMagicSDKHelp.updateMagicTextWhenSeek(mSceneId, text, config, image);
                if (mListener != null) {
                    // Runs on the GL thread, not the UI thread.
                    mListener.onCreateTextDone(text);
                }
            }
        });
    }

    /**
     * Each text is queued as its own event, in list order.
     */
    public void updateMagicText(List<MagicInfo> texts) {
        if (texts != null) {
            for (MagicInfo t : texts) {
                updateMagicText(t);
            }
        }
    }

    public void removeMagicText(final String id) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // The id string is parsed to an int on the GL thread. Only this call also passes
                // the scene id; scale, rotate and enable take the number alone.
                VideoMagicSDKHelp.deleteCacheWordEffect(mSceneId, Integer.parseInt(id));
            }
        });
    }

    public void scaleMagicText(final String id, final float scale) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.scaleWordEffect(Integer.parseInt(id), scale);
            }
        });
    }

    public void rotateMagicText(final String id, final float rotate) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.rotateWordEffect(Integer.parseInt(id), rotate);
            }
        });
    }

    public void enableMagicText(final String id, final boolean enable) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.enableWordEffect(Integer.parseInt(id), enable);
            }
        });
    }

    // ---------------- pens ----------------

    /**
     * Moves (or starts) the pen trail to the pen's point; m is the trail's material.
     */
    public void updateMagicPen(final MagicInfo pen) {
        // A pen without a position is rejected before queuing, so no event and no callback follow.
        if (pen == null || TextUtils.isEmpty(pen.o) || pen.p == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!mReady) {
                    return;
                }
                VideoMagicSDKHelp.updateMagicPenWhenSeek(mSceneId, pen.o, pen.m, pen.p, pen.ti);
                if (mListener != null) {
                    // Called on the GL thread once per pen point.
                    mListener.onCreatePenDone(pen);
                }
            }
        });
    }

    public void updateMagicPen(List<MagicInfo> pens) {
        if (pens != null) {
            for (MagicInfo p : pens) {
                updateMagicPen(p);
            }
        }
    }

    public void resumeMagicPen(final String id) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Resume and pause share the same SDK call and differ only in the flag.
                VideoMagicSDKHelp.particlePause(Integer.parseInt(id), false);
            }
        });
    }

    public void pauseMagicPen(final String id) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.particlePause(Integer.parseInt(id), true);
            }
        });
    }

    /**
     * @param pause pause every pen trail (false resumes them)
     */
    public void pauseAllMagicPen(final boolean pause) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.particlePauseAll(pause);
            }
        });
    }

    public void enableMagicPen(final String id, final boolean enable) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.particleEnable(Integer.parseInt(id), enable);
            }
        });
    }

    /**
     * Hides every effect of this view, e.g. when the video ended.
     *
     * @param resetPens also put the pen trails back to their start
     */
    public void disableFinalMagics(final boolean resetPens) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // When resetting, the trails are prepared before everything is disabled, in the
                // same event, so no frame sees them half reset.
                if (resetPens) {
                    VideoMagicSDKHelp.prepareParticleWhenSeek(mSceneId);
                }
                VideoMagicSDKHelp.disableAllEffect(mSceneId);
            }
        });
    }

    /**
     * Pauses or resumes every text effect.
     */
    public void pauseAllWordEffect(final boolean pause) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.pauseAllWordEffect(pause);
            }
        });
    }

    /**
     * Shows the effects active at a new play position: the pen trails (each list one trail, up to
     * the position) and the texts; everything else is hidden.
     */
    public void seekMagicEffect(final List<List<MagicInfo>> pens, final List<MagicInfo> texts) {
        // All of the seek work is one queued event, so no frame is drawn between the reset and the
        // replay. No listener is called here, unlike the single pen and text updates.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (!mReady) {
                    return;
                }
                // Maps each effect's o to its m, for the SDK to keep what was replayed and disable
                // the rest. A duplicate o keeps the m of the last entry.
                Map<String, String> used = new HashMap<>();
                // The particles are reset first, so each trail is rebuilt by replaying its points
                // in order from the start.
                VideoMagicSDKHelp.prepareParticleWhenSeek(mSceneId);
                if (pens != null) {
                    for (List<MagicInfo> trail : pens) {
                        if (trail == null) {
                            continue;
                        }
                        for (MagicInfo pen : trail) {
                            if (pen != null && pen.o != null && pen.p != null) {
                                VideoMagicSDKHelp.updateMagicPenWhenSeek(mSceneId, pen.o, pen.m, pen.p, pen.ti);
                                used.put(pen.o, pen.m);
                            }
                        }
                    }
                }
                if (texts != null) {
                    for (MagicInfo text : texts) {
                        MagicTextConfig config = text == null ? null : mTextConfigs.get(text.o);
                        // Texts without a config, position or resource dir are skipped and stay
                        // out of used, so the final call treats them as useless.
                        if (config != null && text.p != null && mResDir != null) {
                            VideoMagicSDKHelp.updateMagicTextWhenSeek(mSceneId, text, config,
                                    mResDir + File.separator + text.o + ".png");
                            used.put(text.o, text.m);
                        }
                    }
                }
                VideoMagicSDKHelp.disableUselessEffectWhenSeek(mSceneId, used);
            }
        });
    }

    /** While seeking, the effects do not advance. */
    public void setIsSeekStatus(boolean seeking) {
        // Takes effect on the next frame; frames keep clearing and drawing the background, but the
        // scene is not advanced.
        mSeeking = seeking;
    }

    /** Marks the view as used in an editor (drawing is the same either way). */
    public void setIsEditStatus(boolean editing) {
        // Only stored and read back through isEditStatus.
        mEditing = editing;
    }

    public boolean isEditStatus() {
        return mEditing;
    }

    /**
     * Draws what lies under the effects (the base view draws nothing). Runs on the GL thread with
     * the surface cleared.
     */
    protected void onDrawBackground(int surfaceWidth, int surfaceHeight) {
    }

    /** Called on the GL thread once the surface has its size. */
    protected void onSurfaceReady(int width, int height) {
    }

    /**
     * Runs only on the GL thread; mLastFrame is touched nowhere else.
     */
    private class MagicRenderer implements Renderer {
        /**
         * System.nanoTime of the previous frame; 0 means no frame has been drawn yet on the
         * current surface.
         */
        private long mLastFrame;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Reset for a new surface, so the first frame advances by 0 rather than by the time
            // the surface was gone.
            mLastFrame = 0;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            // The subclass hook runs before the SDK is set up, and onSurfaceChanged runs again on
            // every size change, so init, createScene and createParticlePool are repeated each
            // time.
            onSurfaceReady(width, height);
            VideoMagicSDKHelp.init(width, height);
            VideoMagicSDKHelp.createScene(mSceneId);
            VideoMagicSDKHelp.createParticlePool();
            // Set only after the scene exists, so queued updates that check mReady never reach a
            // scene that isn't there.
            mReady = true;
            if (mListener != null) {
                mListener.onSurfaceCreated();
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            long now = System.nanoTime();
            // For example, frames at 2,000,000,000 ns and 2,016,666,667 ns give 0.0167 s.
            float elapsed = mLastFrame == 0 ? 0f : (now - mLastFrame) / 1e9f;
            mLastFrame = now;
            // Drawn after the clear and before the effects, so the effects land on top of it.
            onDrawBackground(mSurfaceWidth, mSurfaceHeight);
            // Restored because the subclass may have changed the viewport while drawing the
            // background.
            GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);
            if (mReady && !mSeeking) {
                VideoMagicSDKHelp.updateRender(mSceneId, elapsed);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared first, so queued pen, text and seek events that run after this skip their SDK
        // calls. The destroy event runs after every event queued before it, and the UI thread
        // blocks until it is done.
        mReady = false;
        final CountDownLatch destroyed = new CountDownLatch(1);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                VideoMagicSDKHelp.destroy(mSceneId);
                destroyed.countDown();
            }
        });
        try {
            destroyed.await();
        } catch (InterruptedException e) {
            // The interrupt flag is restored and detach continues without waiting further.
            Thread.currentThread().interrupt();
        }
        // Called last, because the base class stops the GL thread here and the destroy event needs
        // that thread to run.
        super.onDetachedFromWindow();
    }
}
