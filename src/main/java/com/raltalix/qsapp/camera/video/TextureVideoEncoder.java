/*
 * Records OpenGL textures into a video encoder on a dedicated handler thread. Public methods run
 * on the caller's thread and post messages, and dispatchMessage routes each one to a handle method
 * that does all EGL, drawing and encoder work on that thread. isStart is shared by both threads:
 * startRecording sets it, stop or cancel handling clears it, and most setters post only while it
 * is set. Each frame message draws the chosen textures onto the encoder's input surface, stamps
 * it, swaps it and then calls the encoder's startRecording. prepareEncoder builds the session and
 * releaseEncoder tears it down.
 */
package com.raltalix.qsapp.camera.video;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.raltalix.effect.Filter.GPUImageFilter;
import com.raltalix.effect.Filter.GPUImageTwoInputFilter;
import com.raltalix.effect.effectimp.ZZEffectBlendEngine_v2;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.gles.FullFrameRect;
import com.raltalix.qsapp.media.codec.TsVideoEncoder;
import com.raltalix.qsapp.utils.L;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.concurrent.atomic.AtomicBoolean;

public class TextureVideoEncoder {
    private static final String TAG = "Encoder";

    /**
     * Draws one texture with a transform. It is rebuilt in each session and after each
     * shared-context change.
     */
    private FullFrameRect mFullScreens;

    /**
     * Camera texture, drawn only for Normal and Meiyan filters when tx_ttid is -1.
     */
    private int mTextureId;
    /**
     * my_ttid is the blend filter's first input, and tx_ttid is its second. A tx_ttid of -1
     * selects single-texture drawing. Both start at 0, so frames go through the blend filter until
     * -1 is set.
     */
    private int my_ttid, tx_ttid;
    /**
     * Set directly by initFilter on the caller's thread and changed by handleUpdateFilter on the
     * handler thread. It picks both the draw path and the camera filter program.
     */
    private QSFilterManager.FilterType mCurrentFilterType;
    private WindowSurface mInputWindowSurface;
    private EglCore mEglCore;
    private Handler mHandler;
    private IMediaEncoder mVideoEncoder;
    private Context mContext;

    /**
     * True from startRecording until the handler thread finishes a stop or cancel, so isRecording
     * stays true while release is still running.
     */
    private AtomicBoolean isStart=new AtomicBoolean(false);

    private GPUImageFilter blendFilter;

    /**
     * Codes read by dispatchMessage; any other code throws on the handler thread.
     */
    private static final int MSG_START_RECORDING = 0;
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_SCALE_MVP_MATRIX = 2;
    private static final int MSG_FRAME_AVAILABLE = 3;
    private static final int MSG_SET_TEXTURE_ID = 4;
    private static final int MSG_UPDATE_SHARED_CONTEXT = 6;
    private static final int MSG_UPDATE_FILTER = 7;
    private static final int MSG_SET_MY_TEXTURE_ID = 9;
    private static final int MSG_SET_TX_TEXTURE_ID = 10;
    private static final int MSG_CANCEL_RECORDING = 11;

    public TextureVideoEncoder() {
        mContext = LibApp.getAppContext();
        initHandlerThread();
    }

    /**
     * Blocks the calling thread until any previous handler thread has ended, then starts a fresh
     * one.
     */
    private void initHandlerThread(){
        if(mHandler!=null){
            // The old thread first handles what is queued, such as the old session's stop or
            // cancel that releases its encoder and EGL objects, and ends before the new one starts.
            mHandler.getLooper().quitSafely();
            try {
                mHandler.getLooper().getThread().join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler=null;
        }
        HandlerThread thread= new HandlerThread(TAG, Process.THREAD_PRIORITY_AUDIO);
        thread.start();
        // Returning true means the Handler's own handleMessage is never reached.
        mHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dispatchMessage(msg);
                return true;
            }
        });
    }

    private void dispatchMessage(Message message){
        int what = message.what;
        Object obj = message.obj;
        System.currentTimeMillis();
        switch (what) {
            case MSG_START_RECORDING:
                handleStartRecording((EncoderConfig) obj);
                break;
            case MSG_STOP_RECORDING:
                handleStopRecording();
                break;
            case MSG_SCALE_MVP_MATRIX:
                PointF scalePoint = (PointF) obj;
                handleScaleMVPMatrix(scalePoint);
                break;
            case MSG_FRAME_AVAILABLE:
                // Rebuilds the 64-bit timestamp that frameAvailable split into two ints. The mask
                // stops arg2's sign from spreading: for 0x180000000, arg1 = 1 and arg2 =
                // -2147483648, which gives (1 << 32) | 0x80000000 = 0x180000000.
                long timestamp = (((long) message.arg1) << 32) |
                        (((long) message.arg2) & 0xffffffffL);
                handleFrameAvailable((float[]) obj, timestamp);
                break;
            case MSG_SET_TEXTURE_ID:
                handleSetTextureId(message.arg1);
                break;
            case MSG_UPDATE_SHARED_CONTEXT:
                handleUpdateSharedContext((EGLContext) message.obj);
                break;
            case MSG_UPDATE_FILTER:
                handleUpdateFilter((QSFilterManager.FilterType) message.obj);
                break;
            case MSG_SET_MY_TEXTURE_ID:
                handleSetMyTextureId(message.arg1);
                break;
            case MSG_SET_TX_TEXTURE_ID:
                handleSetTxTextureId(message.arg1);
                break;
            case MSG_CANCEL_RECORDING:
                handleCancelRecording();
                break;
            default:
                throw new RuntimeException("Unhandled msg what=" + what);
        }
    }

    /**
     * Posts the start message only after clearing whatever was still queued on the current
     * handler.
     */
    public void startRecording(EncoderConfig config) {
        L.e(TAG,"startRecording ");
        // A new start while still marked started replaces the handler thread, once the old thread
        // has handled its queued messages and ended.
        if(isStart.get()){
            initHandlerThread();
        }

        isStart.set(true);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_START_RECORDING, config));
    }


    /**
     * Ignored when not recording. The handler applies the scale to mFullScreens.
     */
    public void scaleMVPMatrix(float scaleX, float scaleY) {
        if (isRecording()) {
            PointF point = new PointF(scaleX, scaleY);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SCALE_MVP_MATRIX, point));
        }
    }

    /**
     * Posted even when not started. The stop is queued behind pending frames, so those are drawn
     * before the encoder stops.
     */
    public void stopRecording() {
        L.e(TAG,"stopRecording");
        boolean sendStopMsgSuccess = mHandler.sendEmptyMessage(MSG_STOP_RECORDING);
        L.i(TAG, "stopRecording,sendStopMsgSuccess=" + sendStopMsgSuccess);
    }
    /**
     * Queued like stopRecording, but the encoder is cancelled instead of stopped.
     */
    public void cancelRecording(){
        L.e(TAG,"cancelRecording");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_CANCEL_RECORDING));
    }

    public boolean isRecording() {
        return isStart.get();
    }

    /**
     * The handler rebuilds the EGL context and programs on top of the new shared context.
     */
    public void updateSharedContext(EGLContext sharedContext) {
        if(isStart.get()){
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_SHARED_CONTEXT, sharedContext));
        }
    }

    /**
     * No message is sent. A value set before startRecording is the one prepareEncoder builds its
     * camera program from.
     */
    public void initFilter(QSFilterManager.FilterType filterType) {
        mCurrentFilterType = filterType;
    }

    public void updateFilter(QSFilterManager.FilterType filterType) {
        if(isStart.get()){
            mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_FILTER, filterType));
        }
    }

    /**
     * Tells the video recorder that a new frame is available.  (Call from non-encoder thread.)
     * <p/>
     * This function sends a message and returns immediately.
     */
    public void frameAvailable(float[] transform, long timestamp) {
        if(isStart.get()){
            if (timestamp == 0) {
                // Frames with a zero timestamp are ignored.
                L.w(TAG, "HEY: got SurfaceTexture with timestamp of zero");
                return;
            }
            // Splits the timestamp across the two int arguments. For example, 5000000000
            // (0x12A05F200) is sent as arg1 = 1 and arg2 = 705032704.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE,
                    (int) (timestamp >> 32), (int) timestamp, transform));
        }

    }

    public void setTextureId(int id) {
        if(isStart.get()){
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TEXTURE_ID, id, 0, null));
        }

    }

    /**
     * my_ttid is compared as last applied on the handler thread, so an id queued but not yet
     * handled is sent again.
     */
    public void setMyTextureId(int id) {

        if(isStart.get()){
            if (my_ttid != id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_MY_TEXTURE_ID, id, 0, null));
            }
        }
    }

    public void setTxTextureId(int id) {
        if(isStart.get()){
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TX_TEXTURE_ID, id, 0, null));
        }
    }

    private void handleStartRecording(EncoderConfig config) {
        L.d(TAG, "handleStartRecording " + config);
        prepareEncoder(config);
    }
    /**
     * Skipped when no session surface exists, for example after release or a failed
     * prepareEncoder.
     */
    private void handleFrameAvailable(float[] transform, long timestampNanos) {
        if (mInputWindowSurface != null) {

            if (mInputWindowSurface != null) {
                mInputWindowSurface.makeCurrent();
            }

            // TX and YX always blend my_ttid with tx_ttid. Other filters blend only when tx_ttid
            // is not -1.
            if (mCurrentFilterType == QSFilterManager.FilterType.TX || mCurrentFilterType == QSFilterManager.FilterType.YX) {

                if (blendFilter != null) {
                    ((GPUImageTwoInputFilter)blendFilter).mFilterSourceTexture2 = tx_ttid;
                    blendFilter.onDrawFrame(my_ttid);
                }

            } else if (tx_ttid == -1) {

                if (mCurrentFilterType == QSFilterManager.FilterType.Normal || mCurrentFilterType == QSFilterManager.FilterType.Meiyan) {
                    if (mFullScreens != null) {
                        mFullScreens.drawFrame(mTextureId, transform, false);
                    }
                } else {
                    if (mFullScreens != null) {
                        // Non-camera filters draw the processed texture my_ttid with the flag set
                        // to true, instead of the raw camera texture.
                        mFullScreens.drawFrame(my_ttid, transform, true);
                    }
                }

            } else {

                if (blendFilter != null) {
                    ((GPUImageTwoInputFilter)blendFilter).mFilterSourceTexture2 = tx_ttid;
                    blendFilter.onDrawFrame(my_ttid);
                }

            }

            if (mInputWindowSurface != null) {
                // The presentation time is set before the swap, so the encoder receives the frame
                // with the camera's timestamp.
                mInputWindowSurface.setPresentationTime(timestampNanos);
                mInputWindowSurface.swapBuffers();

            }
            if (mVideoEncoder != null) {
                // Called after every drawn frame, not only the first.
                mVideoEncoder.startRecording();
            }
        }
    }

    private void handleStopRecording() {
        L.d(TAG, "handleStopRecording");
        // No encoder when its construction failed: prepareEncoder then queues this stop itself.
        if (mVideoEncoder != null) {
            mVideoEncoder.stopRecording();
        }
        releaseEncoder();
        // Drops messages queued after the stop, such as frames or scale requests;
        // handleScaleMVPMatrix would otherwise use the nulled mFullScreens.
        mHandler.removeCallbacksAndMessages(null);
        isStart.set(false);
    }
    private void handleCancelRecording(){
        L.d(TAG, "handleCancelRecording");
        if (mVideoEncoder != null) {
            mVideoEncoder.cancelRecording();
        }
        releaseEncoder();
        mHandler.removeCallbacksAndMessages(null);
        isStart.set(false);
    }

    /**
     * Needs a prepared session, because mFullScreens is used without a null check.
     */
    private void handleScaleMVPMatrix(PointF scalePoint) {
        mFullScreens.scaleMVPMatrix(scalePoint.x, scalePoint.y);
    }

    private void handleSetTextureId(int textureId) {
        mTextureId = textureId;
    }

    private void handleSetMyTextureId(int textureId) {
        my_ttid = textureId;
    }

    private void handleSetTxTextureId(int tx_ttid) {
        this.tx_ttid = tx_ttid;
    }

    /**
     * Teardown runs in order: surface, then drawer, then context. The new context is then built,
     * made current, and given new programs.
     */
    private void handleUpdateSharedContext(EGLContext newSharedContext) {
        L.d(TAG, "handleUpdatedSharedContext " + newSharedContext);
        // Release the EGLSurface, the frame drawer and the EGLContext.
        mInputWindowSurface.releaseEglSurface();
        mFullScreens.release(true);
        mEglCore.release();
        // Create a new EGLContext and recreate the window surface.
        mEglCore = new EglCore(newSharedContext, 1);
        mInputWindowSurface.recreate(mEglCore);
        // Made current before the FullFrameRect is created, so its programs are built in the new
        // context.
        mInputWindowSurface.makeCurrent();
        // Create new programs and such for the new context.
        mFullScreens = new FullFrameRect(QSFilterManager.getCameraFilter(mCurrentFilterType, mContext));
    }

    /**
     * Picks the TS or core encoder from config. On failure it reports the exception, queues a stop
     * through stopRecording, and returns before any EGL objects exist.
     */
    private void prepareEncoder(EncoderConfig config) {
        try {
            if (config.useTsEncoder) {
                mVideoEncoder = new TsVideoEncoder(config.outputFile, config.tsStreamParam, config.width, config.height, config.bitRate, config.tsFrameParam, config.tsExtraParam);
            } else {
                mVideoEncoder = new VideoEncoderCore(config.outputFile, config.width, config.height, config.bitRate, config.coreExtraParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            stopRecording();
            return;
        }
        // Shares config.eglContext so the camera's textures can be sampled in this context.
        mEglCore = new EglCore(config.eglContext, 1);
        // Frames drawn into this surface feed the encoder's input surface.
        mInputWindowSurface = new WindowSurface(mEglCore, mVideoEncoder.getInputSurface(), true);
        mInputWindowSurface.makeCurrent();
        mFullScreens = new FullFrameRect(QSFilterManager.getCameraFilter(mCurrentFilterType, mContext));

        // Created after makeCurrent so its program belongs to this context. It is then sized for
        // display output and encoder input.
        blendFilter = ZZEffectBlendEngine_v2.genBlendFilterWithItem(null, ZZEffectBlendEngine_v2.BLEND_NORMAL);
        blendFilter.init();
        blendFilter.onDisplaySizeChanged(config.displayWidth, config.displayHeight);
        blendFilter.onInputSizeChanged(config.width, config.height);
    }

    /**
     * Does nothing when the type is unchanged. When the current type is TX, the program is left as
     * it is but the type is still updated.
     */
    private void handleUpdateFilter(QSFilterManager.FilterType filterType) {
        if (mFullScreens != null && filterType != mCurrentFilterType) {
            if (mCurrentFilterType != QSFilterManager.FilterType.TX) {
                mFullScreens.changeProgram(QSFilterManager.getCameraFilter(filterType, mContext));
            }
            mCurrentFilterType = filterType;
        }
    }

    /**
     * Releases objects in reverse order of dependency: the encoder, then the surface, drawer and
     * blend program, and the EGL core last. blendFilter keeps its reference after its program is
     * released, and prepareEncoder assigns a new one.
     */
    private void releaseEncoder() {
        L.d(TAG, "releaseEncoder begin");
        if (mVideoEncoder != null) {
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            L.d(TAG, "releaseEncoder 1");

            mInputWindowSurface = null;
        }
        if (mFullScreens != null) {
            mFullScreens.release(true);
            L.d(TAG, "releaseEncoder 2");

            mFullScreens = null;
        }
        if (blendFilter != null) {
            blendFilter.releaseProgram();
            L.d(TAG, "releaseEncoder 3");

        }
        if (mEglCore != null) {
            mEglCore.release();
            L.d(TAG, "releaseEncoder 4");

            mEglCore = null;
        }
        L.d(TAG, "releaseEncoder end");
    }

}
