/*
 * Shows the camera preview through a GL renderer and feeds the same frames to a recorder. init
 * starts a camera handler thread and the renderer. When the GL surface gets its size, the renderer
 * posts SETUP_CAMERA; a successful setup chains CONFIGURE_CAMERA, which sets the renderer's
 * preview size on the GL thread and then chains START_CAMERA_PREVIEW. Filter and effect changes
 * are queued to the GL thread with queueEvent, while zoom, focus and preview control are posted to
 * the camera thread. Each camera frame calls requestRender, and onDrawFrame filters the frame into
 * an offscreen texture, blends any effect overlay over it, scales it to cover the view and passes
 * the textures on to feedRecorder.
 */
package com.raltalix.qsapp.camera.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;

import com.raltalix.argame.ARGameControl;
import com.raltalix.argame.GameScoreInfo;
import com.raltalix.effect.Filter.GPUImageFilter;
import com.raltalix.effect.Filter.GPUImageTwoInputFilter;
import com.raltalix.effect.effectimp.ZZEffectBlendEngine_v2;
import com.raltalix.effect.effectimp.ZZEffectConfig_v2;
import com.raltalix.effect.effectimp.ZZEffectTextureManager;
import com.raltalix.effect.face.ZZFaceManager_v2;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.CameraHelper;
import com.raltalix.qsapp.camera.camerautil.CommonHandlerListener;
import com.raltalix.qsapp.camera.camerautil.IRecordSurfaceView;
import com.raltalix.qsapp.camera.camerautil.IRenderer;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.gles.FullFrameRect;
import com.raltalix.qsapp.camera.gles.GlUtil;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.utils.L;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Full camera preview with colour filters, beauty, downloaded effects drawn over the picture (by
 * face when the effect follows faces), the AR game, and recording. Camera work runs as a chain of
 * messages on a handler thread (setup, configure, start preview); drawing runs on the GL thread.
 * Message 1100 goes to the handler set with setHandler once an effect is ready, carrying its tip
 * as "actionInfo".
 */
public class CameraSurfaceView extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
        CommonHandlerListener, IRecordSurfaceView {

    private static final String TAG = "CameraSurfaceView";

    /**
     * Sent after every effect load, whether it worked or not; a failed load, or hasTip false,
     * sends an empty actionInfo.
     */
    public static final int MSG_EFFECT_READY = 1100;

    /**
     * Camera thread steps, normally in this order: a successful setup posts configure, and
     * configure with a usable size posts start.
     */
    static final int SETUP_CAMERA = 1001;
    static final int CONFIGURE_CAMERA = 1002;
    static final int START_CAMERA_PREVIEW = 1003;
    static final int STOP_CAMERA_PREVIEW = 1004;

    /** Mode of the AR game recording. */
    public static final int MODE_AR_GAME = 2;

    /** Set while a chosen effect is still being prepared. */
    public boolean isTXLoading;

    private HandlerThread mCameraThread;
    /**
     * Runs handleMessage on mCameraThread; it is null until init, so callers check it before
     * posting.
     */
    private Handler mCameraHandler;
    /**
     * Optional; effect-ready messages are dropped while it is null.
     */
    private Handler mUiHandler;
    private CameraRenderer mRenderer;
    private VideoRecordCallback mRecordCallback;
    /**
     * Starts on the front camera; SETUP_CAMERA reads it on the camera thread.
     */
    private CameraController.Facing mFacing = CameraController.Facing.FRONT;
    /**
     * Volatile because it is set on the caller's thread and read by the renderer on the GL thread.
     */
    private volatile boolean mMeiYan;
    private int mMode;
    /**
     * Sizes given to init, used only until onSurfaceChanged reports the real surface size.
     */
    private int mRealWidth;
    private int mRealHeight;
    /**
     * Written on the GL thread in onSurfaceChanged and read from the camera and caller threads.
     */
    private volatile int mSurfaceWidth;
    private volatile int mSurfaceHeight;
    /**
     * Preview size the camera applied, in the camera's own orientation; written on the camera
     * thread.
     */
    private volatile int mFrameWidth;
    private volatile int mFrameHeight;
    /**
     * Created only in AR game mode; the game methods do nothing, or return an empty result, while
     * it is null.
     */
    private ARGameControl mGame;

    public CameraSurfaceView(Context context) {
        super(context);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must come before the view is shown; onResume, onPause and onDestroy rely on it.
     *
     * @param mode     2 plays the AR game on the faces in view
     * @param needMute not used: the recorder always takes the microphone
     */
    public void init(Context context, VideoRecordCallback callback, int realHeight, int realWidth, int mode, boolean needMute) {
        mRecordCallback = callback;
        mRealHeight = realHeight;
        mRealWidth = realWidth;
        mMode = mode;
        // AR game mode turns face tracking on right away, before any effect is chosen.
        if (mode == MODE_AR_GAME) {
            mGame = new ARGameControl();
            ZZFaceManager_v2.getZZFaceManager().canTrack = true;
        }
        // GLSurfaceView needs the client version set before setRenderer is called.
        setEGLContextClientVersion(2);
        mCameraThread = new HandlerThread("CameraSurfaceView");
        mCameraThread.start();
        final CommonHandlerListener listener = this;
        // The handler forwards to this view's handleMessage, so camera steps run on mCameraThread,
        // never on the caller's thread.
        mCameraHandler = new Handler(mCameraThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                listener.handleMessage(msg);
            }
        };
        mRenderer = new CameraRenderer();
        setRenderer(mRenderer);
        // Draws only when requestRender is called, which onFrameAvailable does once per camera
        // frame.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setHandler(Handler handler) {
        mUiHandler = handler;
    }

    public void setPreviewCallback(Camera.PreviewCallback callback) {
        CameraController.getInstance().setPreviewCallback(callback);
    }

    public void setMeiYan(boolean enabled) {
        mMeiYan = enabled;
        // Before init there is no renderer, but the flag is still kept, and cameraFilterType reads
        // it once the renderer exists.
        if (mRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.applyFilter();
                }
            });
        }
    }

    public boolean getMeiYan() {
        return mMeiYan;
    }

    /** Colour filter by its number (see QSFilterManager.getFilterType); drops any effect. */
    public void changeFilter(int filterType) {
        changeFilter(QSFilterManager.getFilterType(filterType));
    }

    /** Colour filter; choosing one drops any effect. */
    public void changeFilter(final QSFilterManager.FilterType type) {
        // Before init nothing is queued and the change is lost.
        if (mRenderer == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Clearing the effect first resets face tracking to the mode's default; the new
                // type then picks the colour program.
                mRenderer.clearEffect();
                mRenderer.mCurrentFilterType = type;
                mRenderer.applyFilter();
            }
        });
    }

    /**
     * A downloaded effect from its unpacked directory.
     *
     * @param hasTip    whether tip is shown while the effect is on
     * @param loadFace  the effect follows faces
     * @param isFaceRec 1 when the effect needs face detection
     */
    public void changeFilter(final QSFilterManager.FilterType type, final String effectDir, final boolean hasTip,
                             final String tip, final boolean loadFace, final int isFaceRec) {
        if (mRenderer == null) {
            return;
        }
        // Set on the caller's thread and cleared on the GL thread after loading, so callers can
        // see that a load is pending.
        isTXLoading = true;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Face following is asked for when loadFace is true or isFaceRec is 1.
                boolean ok = mRenderer.loadEffect(type, effectDir, loadFace || isFaceRec == 1);
                isTXLoading = false;
                // Exactly one message is sent per call, with the tip only when the load worked and
                // hasTip is true.
                sendEffectReady(ok && hasTip ? tip : "");
            }
        });
    }

    /** Drops the effect and goes back to a colour filter by number. */
    public void clearEffect(int filterType) {
        changeFilter(QSFilterManager.getFilterType(filterType));
    }

    private void sendEffectReady(String actionInfo) {
        // The handler is read once into a local, so the check and the send use the same instance.
        Handler handler = mUiHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_EFFECT_READY);
            Bundle data = new Bundle();
            data.putString("actionInfo", actionInfo);
            data.putInt("isVisibility", 0);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /** Switches between the front and back camera. */
    public void change() {
        // The new facing is kept even without a texture, and the next sendSetup from
        // onSurfaceChanged opens that camera.
        mFacing = mFacing == CameraController.Facing.FRONT ? CameraController.Facing.BACK : CameraController.Facing.FRONT;
        if (mRenderer != null && mRenderer.mSurfaceTexture != null) {
            sendSetup();
        }
    }

    public void changeCameraZoom(final float scaleFactor) {
        if (mCameraHandler != null) {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraController.getInstance().zoom(scaleFactor);
                }
            });
        }
    }

    public void changeCameraFocus(final float x, final float y) {
        if (mCameraHandler != null) {
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The focus point goes in view coordinates, together with the view's size read
                    // on the camera thread.
                    CameraController.getInstance().focus(x, y, getWidth(), getHeight());
                }
            });
        }
    }

    /**
     * Starts the preview again, opening the camera first when it was released.
     */
    public void startPreview(boolean needResume) {
        // Nothing happens until the GL surface exists; onSurfaceChanged then sets the camera up by
        // itself.
        if (mCameraHandler == null || mRenderer == null || mRenderer.mSurfaceTexture == null) {
            return;
        }
        // A released camera needs the whole setup chain, while an open one only needs START, and
        // only when needResume is true.
        if (CameraController.getInstance().getCamera() == null) {
            sendSetup();
        } else if (needResume) {
            mCameraHandler.sendEmptyMessage(START_CAMERA_PREVIEW);
        }
    }

    public void stopPreview() {
        if (mCameraHandler != null) {
            mCameraHandler.sendEmptyMessage(STOP_CAMERA_PREVIEW);
        }
    }

    public void releaseCamera() {
        if (mCameraHandler != null) {
            // Pending setup or start steps are dropped first, so none of them reopens the camera
            // after the release.
            mCameraHandler.removeCallbacksAndMessages(null);
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraController.getInstance().release();
                }
            });
        } else {
            // Without init there is no camera thread, so the release runs on the caller's thread.
            CameraController.getInstance().release();
        }
    }

    // ---------------- AR game ----------------

    public void restartGame() {
        if (mGame != null) {
            mGame.restart();
        }
    }

    public void misRecording(boolean recording) {
        if (mGame != null) {
            mGame.setRecording(recording);
        }
    }

    public GameScoreInfo getGameResult() {
        // Without a game it returns a fresh GameScoreInfo rather than null.
        return mGame == null ? new GameScoreInfo() : mGame.getResult();
    }

    // ---------------- sizes ----------------

    /** Width of the camera's preview frames (as the camera delivers them). */
    public int getFrameWidth() {
        return mFrameWidth;
    }

    public int getFrameHeight() {
        return mFrameHeight;
    }

    @Override
    public int getSurfaceWidth() {
        // Falls back to the init size until onSurfaceChanged stores a positive width; for example,
        // 0 gives mRealWidth.
        return mSurfaceWidth > 0 ? mSurfaceWidth : mRealWidth;
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceHeight > 0 ? mSurfaceHeight : mRealHeight;
    }

    @Override
    public IRenderer getRenderer() {
        return mRenderer;
    }

    @Override
    public void onQueueEvent(Runnable runnable) {
        queueEvent(runnable);
    }

    // ---------------- lifecycle ----------------

    @Override
    public void onPause() {
        if (mCameraHandler != null) {
            // Queued steps are cleared so that a setup still in flight cannot restart the preview
            // after the stop.
            mCameraHandler.removeCallbacksAndMessages(null);
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraController.getInstance().stopCameraPreview();
                }
            });
        }
        if (mRenderer != null) {
            // The renderer's GL resources are freed on the GL thread; onSurfaceCreated builds them
            // again when the surface is created anew.
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.notifyPausing();
                }
            });
        }
        super.onPause();
    }

    public void onDestroy() {
        if (mRenderer != null) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.onDestroy();
                }
            });
        }
        if (mCameraHandler != null) {
            // Clears pending steps and posts the release; quitSafely then lets that already-posted
            // release run before the looper stops.
            mCameraHandler.removeCallbacksAndMessages(null);
            mCameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    CameraController.getInstance().release();
                }
            });
            mCameraThread.quitSafely();
        }
        // Turns off the tracking flag that init turned on for AR game mode.
        if (mMode == MODE_AR_GAME) {
            ZZFaceManager_v2.getZZFaceManager().canTrack = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Called for each new camera frame; because the render mode is when-dirty, this is what
        // schedules onDrawFrame.
        requestRender();
    }

    private void sendSetup() {
        // Drops queued steps so an older chain cannot start the preview on a stale texture. It
        // then passes the surface size in arg1 and arg2 and the texture in obj, and needs init and
        // a renderer first.
        mCameraHandler.removeCallbacksAndMessages(null);
        mCameraHandler.sendMessage(mCameraHandler.obtainMessage(SETUP_CAMERA, getSurfaceWidth(), getSurfaceHeight(),
                mRenderer.mSurfaceTexture));
    }

    /**
     * Camera steps, on the camera thread.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SETUP_CAMERA:
                SurfaceTexture texture = (SurfaceTexture) msg.obj;
                // setupCamera gets only the width; if it fails, the chain stops and no preview
                // starts.
                if (CameraController.getInstance().setupCamera(texture, getContext().getApplicationContext(), msg.arg1, mFacing)) {
                    // The same surface size is forwarded so the preview size is chosen for it.
                    mCameraHandler.sendMessage(mCameraHandler.obtainMessage(CONFIGURE_CAMERA, msg.arg1, msg.arg2));
                }
                break;
            case CONFIGURE_CAMERA:
                CameraController controller = CameraController.getInstance();
                final Camera.Size size = CameraHelper.getOptimalPreviewSize(controller.getCameraParameters(),
                        controller.getCameraInfo(), msg.arg1, msg.arg2, true);
                // With no matching size the chain stops and the preview is not started.
                if (size != null) {
                    controller.configureCameraParameters(size);
                    // The frame size is read back from the camera after configuring, rather than
                    // taken from size.
                    Camera.Size applied = controller.getCameraPreviewSize();
                    mFrameWidth = applied.width;
                    mFrameHeight = applied.height;
                    final boolean mirror = controller.getCameraFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // Width and height are swapped, so the renderer's preview width is the
                            // frame height; for example, a 1280x720 frame gives a 720x1280
                            // preview.
                            mRenderer.setCameraPreviewSize(mFrameHeight, mFrameWidth);
                        }
                    });
                    // Start is posted only after the size is applied, which keeps the order setup,
                    // then configure, then start.
                    mCameraHandler.sendEmptyMessage(START_CAMERA_PREVIEW);
                    L.d(TAG, "preview " + mFrameWidth + "x" + mFrameHeight + (mirror ? " front" : " back"));
                }
                break;
            case START_CAMERA_PREVIEW:
                CameraController.getInstance().startCameraPreview(CONFIGURE_CAMERA);
                break;
            case STOP_CAMERA_PREVIEW:
                CameraController.getInstance().stopCameraPreview();
                break;
            default:
                break;
        }
    }

    /**
     * Draws camera → colour filter (into a texture) → effect overlay → screen, and hands the same
     * textures to the recorder.
     */
    private class CameraRenderer extends IRenderer {

        /**
         * Created in onSurfaceCreated and released and nulled in notifyPausing; other threads read
         * it to tell whether the camera can be set up.
         */
        SurfaceTexture mSurfaceTexture;
        /**
         * External texture into which the SurfaceTexture writes camera frames.
         */
        private int mCameraTexture = -1;
        private final float[] mTransform = new float[16];
        private FullFrameRect mFullFrame;
        /**
         * Draws the filtered frame to the screen when there is no overlay.
         */
        private GPUImageFilter mCopyFilter;
        /**
         * Draws the filtered frame blended with the effect overlay.
         */
        private GPUImageTwoInputFilter mBlendFilter;
        private ZZEffectBlendEngine_v2 mEffectEngine;
        private boolean mHasEffect;
        /**
         * nanoTime when the effect loaded; effect time is counted from it.
         */
        private long mEffectStart;
        /**
         * Index 0 is bound as the framebuffer and index 1 is drawn as the filtered texture; null
         * means it must be rebuilt at the current preview size.
         */
        private int[] mFrameBuffer;
        /**
         * Set by setCameraPreviewSize and zero until then, which makes onDrawFrame skip drawing.
         */
        private int mPreviewWidth;
        private int mPreviewHeight;
        /**
         * Set in notifyPausing and cleared in onSurfaceCreated; while it is true, onDrawFrame
         * draws nothing.
         */
        private volatile boolean mPausing;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A new surface means drawing can resume after a pause.
            mPausing = false;
            mCameraTexture = GlUtil.createExternalTexture();
            // Each new surface gets a new SurfaceTexture, and sendSetup in onSurfaceChanged hands
            // it to the camera.
            mSurfaceTexture = new SurfaceTexture(mCameraTexture);
            mSurfaceTexture.setOnFrameAvailableListener(CameraSurfaceView.this);
            mFullFrame = new FullFrameRect(QSFilterManager.getCameraFilter(cameraFilterType(), getContext()));
            // Scaling y by -1 flips the image vertically as it is drawn into the frame texture.
            mFullFrame.scaleMVPMatrix(1f, -1f);
            mCopyFilter = new GPUImageFilter();
            mCopyFilter.init();
            // Built with no item and normal blending; its second texture is set to the overlay on
            // each frame.
            mBlendFilter = (GPUImageTwoInputFilter) ZZEffectBlendEngine_v2.genBlendFilterWithItem(null, ZZEffectBlendEngine_v2.BLEND_NORMAL);
            mBlendFilter.init();
            mEffectEngine = new ZZEffectBlendEngine_v2();
            // onDrawFrame rebuilds the frame buffer on the first frame.
            mFrameBuffer = null;
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Stored before sendSetup so the setup message carries this size.
            mSurfaceWidth = width;
            mSurfaceHeight = height;
            mCopyFilter.onDisplaySizeChanged(width, height);
            mBlendFilter.onDisplaySizeChanged(width, height);
            sendSetup();
        }

        @Override
        public void setCameraPreviewSize(int width, int height) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            if (mFullFrame != null) {
                // a new program picks up the orientation of the camera now open
                mFullFrame.changeProgram(QSFilterManager.getCameraFilter(cameraFilterType(), getContext()));
                // The input size is swapped back, so the filter gets the camera frame's own width
                // and height.
                mFullFrame.getFilter().setInputSize(height, width);
            }
            // The old frame buffer no longer matches; onDrawFrame makes a new one at the new size.
            if (mFrameBuffer != null) {
                GlUtil.deleteFrameBuffer(mFrameBuffer);
                mFrameBuffer = null;
            }
        }

        /** The colour program: effects and games are drawn over the plain (or beauty) picture. */
        QSFilterManager.FilterType cameraFilterType() {
            // For example, TX with mMeiYan true gives Meiyan, while any other colour type comes
            // back unchanged.
            QSFilterManager.FilterType type = mCurrentFilterType;
            if (type == QSFilterManager.FilterType.TX || type == QSFilterManager.FilterType.YX
                    || type == QSFilterManager.FilterType.Normal) {
                return mMeiYan ? QSFilterManager.FilterType.Meiyan : QSFilterManager.FilterType.Normal;
            }
            return type;
        }

        @Override
        protected QSFilterManager.FilterType getEncoderFilterType() {
            QSFilterManager.FilterType type = mCurrentFilterType;
            // The encoder gets TX and YX as they are, and other types map the same way as for the
            // preview.
            return (type == QSFilterManager.FilterType.TX || type == QSFilterManager.FilterType.YX) ? type : cameraFilterType();
        }

        void applyFilter() {
            if (mFullFrame != null) {
                mFullFrame.changeProgram(QSFilterManager.getCameraFilter(cameraFilterType(), getContext()));
                // Until the preview size is known, setCameraPreviewSize is left to set the input
                // size.
                if (mPreviewWidth > 0) {
                    mFullFrame.getFilter().setInputSize(mPreviewHeight, mPreviewWidth);
                }
            }
            // Passes the change on to the recorder side as well.
            updateRecorderFilter();
        }

        boolean loadEffect(QSFilterManager.FilterType type, String dir, boolean followFaces) {
            // The config is read before the old effect is cleared. A null dir or a missing config
            // still clears the old effect and returns false, leaving mCurrentFilterType as it was.
            ZZEffectConfig_v2 config = dir == null ? null : ZZEffectConfig_v2.load(dir);
            clearEffect();
            if (config == null) {
                L.e(TAG, "effect config missing: " + dir);
                return false;
            }
            ZZEffectTextureManager.getZZEffectTextureManager().setEffect(dir, config);
            mHasEffect = true;
            mEffectStart = System.nanoTime();
            // Tracking is on when the caller, the effect's config or AR game mode asks for it.
            ZZFaceManager_v2.getZZFaceManager().canTrack = followFaces || config.face || mMode == MODE_AR_GAME;
            mCurrentFilterType = type;
            applyFilter();
            return true;
        }

        void clearEffect() {
            // Does nothing when no effect is loaded.
            if (mHasEffect) {
                ZZEffectTextureManager.getZZEffectTextureManager().release();
                mHasEffect = false;
                ZZFaceManager_v2.getZZFaceManager().canTrack = mMode == MODE_AR_GAME;
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            if (mSurfaceTexture == null || mPausing) {
                return;
            }
            // The frame is latched and its transform read even before the preview size is known,
            // so queued camera frames are still consumed.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mTransform);
            if (mPreviewWidth <= 0 || mPreviewHeight <= 0) {
                return;
            }
            // Made here on demand because setCameraPreviewSize and notifyPausing drop it; the
            // filters get the new input size at the same time.
            if (mFrameBuffer == null) {
                mFrameBuffer = GlUtil.createFrameBuffer(mPreviewWidth, mPreviewHeight);
                mCopyFilter.onInputSizeChanged(mPreviewWidth, mPreviewHeight);
                mBlendFilter.onInputSizeChanged(mPreviewWidth, mPreviewHeight);
            }
            // camera through the colour filter into the frame texture (picture convention)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
            GLES20.glViewport(0, 0, mPreviewWidth, mPreviewHeight);
            mFullFrame.drawFrame(mCameraTexture, mTransform, false);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            if (mGame != null) {
                // The game sees each frame's face results before the effect is drawn.
                mGame.onFrame(ZZFaceManager_v2.getZZFaceManager().getZZFaceResults());
            }
            int overlay = -1;
            if (mHasEffect) {
                // Seconds since the effect loaded; for example, 1.5e9 ns gives 1.5f.
                float time = (System.nanoTime() - mEffectStart) / 1e9f;
                overlay = mEffectEngine.drawOverlay(time, ZZFaceManager_v2.getZZFaceManager().getZZFaceResults(),
                        mPreviewWidth, mPreviewHeight);
            }

            // the frame scaled to cover the view
            float scale = Math.max((float) mSurfaceWidth / mPreviewWidth, (float) mSurfaceHeight / mPreviewHeight);
            // Covers the view while keeping the frame's aspect: a 1080x2160 surface with a
            // 720x1280 preview gives scale = max(1.5, 1.6875) = 1.6875, so w = 1215 and h = 2160.
            int w = Math.round(mPreviewWidth * scale);
            int h = Math.round(mPreviewHeight * scale);
            // The centred viewport may start off screen: with w = 1215 on a surface 1080 wide, x
            // is (1080 - 1215) / 2 = -67, which crops both sides.
            GLES20.glViewport((mSurfaceWidth - w) / 2, (mSurfaceHeight - h) / 2, w, h);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // With an overlay, the frame and the overlay are blended; otherwise the frame is
            // copied as it is.
            if (overlay != -1) {
                mBlendFilter.mFilterSourceTexture2 = overlay;
                mBlendFilter.onDrawFrame(mFrameBuffer[1]);
            } else {
                mCopyFilter.onDrawFrame(mFrameBuffer[1]);
            }
            // Restores the full surface viewport before the recorder draws.
            GLES20.glViewport(0, 0, mSurfaceWidth, mSurfaceHeight);

            // The recorder gets the raw camera texture, the filtered frame, the overlay (-1 for
            // none) and the frame's timestamp.
            feedRecorder(mCameraTexture, mFrameBuffer[1], overlay, mTransform, mSurfaceTexture.getTimestamp());
        }

        @Override
        public void setEncoderConfig(EncoderConfig config) {
            // Only a config without coreExtraParam gets this view's record callback; null goes
            // straight to the base class.
            if (config != null && config.coreExtraParam == null) {
                config.setRecordCallback(mRecordCallback);
            }
            super.setEncoderConfig(config);
        }

        @Override
        public void notifyPausing() {
            // Set first so that frames arriving while resources are freed are skipped.
            mPausing = true;
            // Recording stops before the textures it reads are released.
            stopRecorder();
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                // Once this is null, onDrawFrame, startPreview and change all treat the camera as
                // not set up.
                mSurfaceTexture = null;
            }
            if (mFullFrame != null) {
                mFullFrame.release(true);
            }
            if (mFrameBuffer != null) {
                GlUtil.deleteFrameBuffer(mFrameBuffer);
                mFrameBuffer = null;
            }
            if (mEffectEngine != null) {
                mEffectEngine.release();
            }
            // Effect textures are freed while mHasEffect stays set; clearEffect is what drops the
            // effect itself.
            ZZEffectTextureManager.getZZEffectTextureManager().releaseTextures();
        }

        @Override
        public void onDestroy() {
            // Clears the effect first so the texture manager release and the tracking reset also
            // run, and afterwards frees the two filters that a pause keeps.
            clearEffect();
            notifyPausing();
            if (mCopyFilter != null) {
                mCopyFilter.destroy();
            }
            if (mBlendFilter != null) {
                mBlendFilter.destroy();
            }
        }
    }
}
