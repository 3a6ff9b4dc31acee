/*
 * Shows the deform rendering in a translucent GL view that redraws only on request. After init(),
 * callers push a bitmap and its face points through onFrameAvailable, which publishes the points
 * to the ZZFaceManager_v2 singleton, resizes the renderer's buffers and has the bitmap uploaded on
 * the render thread; setDeformResult publishes deform points the same way. GL work goes to the
 * render thread through queueEvent, and visibility changes go to the UI thread through post.
 */
package com.raltalix.qsapp.view.deform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.effect.face.ZZFaceDeformResult;
import com.raltalix.effect.face.ZZFaceManager_v2;
import com.raltalix.effect.face.ZZFaceResult;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class DeformSurfaceView extends GLSurfaceView {

    private DeformRenderer mDeformRenderer;

    private HandlerThread mHandlerThread;

    private DeformHandler mDeformHandler;

    public DeformSurfaceView(Context context) {
        super(context);
    }

    public DeformSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Must be called once before use, since setRenderer may only be called once and the EGL
     * settings must come before it. It asks for RGBA8888 with a 16-bit depth buffer and a
     * translucent holder, so transparent areas show what lies beneath.
     */
    public void init() {

        setEGLContextClientVersion(2);

        Point realWH = ScreenUtils.getScreenRealWH(LibApp.getAppContext());

        mHandlerThread = new HandlerThread("DeformHandlerThread");
        mHandlerThread.start();
        mDeformHandler = new DeformHandler(mHandlerThread.getLooper());

        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mDeformRenderer = new DeformRenderer(LibApp.getAppContext(), mDeformHandler, realWH.x, realWH.y);

        setRenderer(mDeformRenderer);
        // Nothing redraws unless requestRender is called, which is why each state change below
        // ends with one.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void requestRender() {
        super.requestRender();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Takes a new frame with its face points and queues it for rendering
    public void onFrameAvailable(@NonNull final Bitmap frame, float faces[], int frameWidth, int frameHeight) {

        // Needs layout params already set, so the view must sit in a layout.
        fitToScreen();

        if(faces != null && faces.length > 0) {
            // faces holds interleaved x,y values, and integer division drops a trailing odd value;
            // for example, 5 floats give 2 points. When faces is null or empty, the results
            // published earlier stay in the manager.
            PointF[] pointFS = new PointF[faces.length / 2];

            for(int i = 0; i < faces.length / 2; i++) {
                PointF pointF = new PointF(faces[i * 2], faces[i * 2 + 1]);
                pointFS[i] = pointF;
            }
            List<ZZFaceResult> faceResults = new ArrayList<>();
            // All points form a single face result at the frame's size.
            ZZFaceResult result = new ZZFaceResult(false, frameWidth, frameHeight);
            result.turn(pointFS);
            faceResults.add(result);

            ZZFaceManager_v2.getZZFaceManager().updateZZFaceResultsForDeform(faceResults);
        }
        // Runs on every frame, replacing any result set through setDeformResult with a default
        // one.
        ZZFaceManager_v2.getZZFaceManager().updateZZDeformResult(new ZZFaceDeformResult());

        mDeformRenderer.setFrameWidth(frameWidth);
        mDeformRenderer.setFrameHeight(frameHeight);

        // Rotation 0 with no flips; the buffers are rewritten here on the caller's thread.
        mDeformRenderer.adjustSize(0, false, false);

        // Before the surface is ready, the bitmap is kept for initFilter, and a later frame
        // replaces an earlier pending one. Either way uploadBitmap recycles it, so the caller must
        // not reuse frame.
        if(!mDeformRenderer.surfaceReady) {
            mDeformRenderer.pendingBitmap = frame;
        } else {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mDeformRenderer.uploadBitmap(frame);
                }
            });
        }

        requestRender();
    }

    public void setDeformResult(PointF[] pointFS, int width, int height) {

        ZZFaceDeformResult deformResult;
        // null gives a default result; otherwise both the view's current size and the given source
        // size go to ZZFaceDeformResult.
        if(pointFS == null) {
            deformResult = new ZZFaceDeformResult();
        } else {
            deformResult = new ZZFaceDeformResult(pointFS, getWidth(), getHeight(), width, height);
        }
        ZZFaceManager_v2.getZZFaceManager().updateZZDeformResult(deformResult);
        requestRender();
    }

    public void reset() {

        // Texture release must happen on the render thread, while the hide is posted to the UI
        // thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mDeformRenderer.releaseTexture();
                mDeformRenderer.frameDrawn = false;
            }
        });
        requestRender();
        post(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
            }
        });

    }

    public void onDestroy() {

        // Acts only if init() ran. Pending handler messages are dropped, quitSafely lets the
        // looper finish messages already due before it stops, and exceptions here are ignored.
        if(mDeformHandler != null && mHandlerThread != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mDeformRenderer.releaseTexture();
                }
            });
            mDeformHandler.removeCallbacksAndMessages(null);
            if(!mHandlerThread.isInterrupted()) {
                try {
                    mHandlerThread.quitSafely();
                    mHandlerThread.interrupt();
                } catch(Exception e) {
                }
            }
        }
    }

    private void fitToScreen() {

        Point realWH = ScreenUtils.getScreenRealWH(LibApp.getAppContext());
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = realWH.x;
        params.height = realWH.y;
        setLayoutParams(params);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Filter teardown needs the GL context, so it is queued to the render thread rather than
        // done here on the UI thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mDeformRenderer != null) {
                    mDeformRenderer.release();
                }
            }
        });

        requestRender();

        super.surfaceDestroyed(holder);
    }

    /**
     * Runs on mHandlerThread and so touches neither GL nor views directly: DEFORM_INIT hands off
     * to the render thread and DEFORM_DRAWFRAMED to the UI thread.
     */
    public class DeformHandler extends Handler {
        public static final int DEFORM_INIT = 2000;
        public static final int DEFORM_DRAWFRAMED = 2001;

        public DeformHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch(message.what) {
                case DeformHandler.DEFORM_INIT: {
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            mDeformRenderer.initFilter();
                        }
                    });
                    requestRender();
                    break;
                }
                case DeformHandler.DEFORM_DRAWFRAMED: {

                    post(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                }
            }
        }

    }
}
