/*
 * Takes camera preview frames from a caller thread, copies them into a shared buffer and asks a
 * background handler thread to run the subclass's detection on the newest frame. init() must run
 * first, because it creates the handler and thread that detect(byte[]...) posts to. nv21 is shared
 * between the two threads and guarded by its own monitor. When an overlay view is given, debug
 * drawing is turned on and a paint is prepared for it. The listener is told to show or hide a
 * loading indicator, but only when that state changes.
 */
package com.raltalix.qsapp.xfacedetect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceView;

import com.raltalix.effect.face.ZZFaceManager_v2;
import com.raltalix.qsapp.HuLuApplication;

public abstract class AbstractFaceDetect implements FaceDetect {
    protected Context context;
    protected SurfaceView mOverlap;
    protected Handler trackerHandler;
    protected HandlerThread trackerHandlerThread;
    protected int frameWidth, frameHeight;
    protected int realWidth, realHeight;
    protected byte[] nv21;
    protected byte[] tmp;
    protected Paint mPaint;
    protected FaceDetectListener mListener;
    protected Matrix matrix = new Matrix();
    protected boolean isFirst = true;
    protected boolean debug=false;
    protected boolean isTrackerPaused=false;
    protected boolean isShowLoading=false;

    /**
     * Sets up the handler thread; detect(byte[]...) calls before this would fail on a null
     * trackerHandler.
     */
    @Override
    public void init(SurfaceView overlap, final int realWidth, final int realHeight, FaceDetectListener listener) {
        this.realWidth = realWidth;
        this.realHeight = realHeight;
        trackerHandlerThread = new HandlerThread("DrawFacePointsThread");
        trackerHandlerThread.start();
        trackerHandler = new Handler(trackerHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MESSAGE_DRAW_POINTS) {
                    detect();
                }
            }
        };
        mOverlap = overlap;
        // A null overlay means nothing is drawn, and subclasses check debug before touching
        // mOverlap or mPaint.
        if (overlap == null) {
            debug = false;
        } else {
            debug = true;
            mOverlap.setZOrderOnTop(true);
            mOverlap.getHolder().setFormat(PixelFormat.TRANSPARENT);
            mPaint = new Paint();
            mPaint.setColor(Color.rgb(57, 138, 243));
            mPaint.setStrokeWidth(2);
            mPaint.setStyle(Paint.Style.FILL);
        }
        mListener = listener;
    }

    @Override
    public void detect(final byte[] data, int frameWidth, int frameHeight, int surfaceWidth, int surfaceHeight) {
        if (!  ZZFaceManager_v2.getZZFaceManager().canTrack) {
            isShowLoading(false);
            return;
        }
        if (frameWidth == 0 || frameHeight == 0)
            return;
        if (surfaceWidth == 0 || surfaceHeight == 0)
            return;
        // Frame dimensions are stored only once, so later frames of another size keep the first
        // values.
        if (this.frameWidth <= 0 || this.frameHeight <= 0) {
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
        }
        // Both buffers hold at least max(width*height*2, data.length) bytes; for a 640x480 frame
        // that is 614400 bytes. They grow only when a later frame is longer.
        final int size = frameWidth * frameHeight * 2;
        if (nv21 == null) {
            if (size >= data.length) {
                nv21 = new byte[size];
            } else {
                nv21 = new byte[data.length];
            }
        } else {
            if (nv21.length < data.length) {
                nv21 = new byte[data.length];
            }
        }
        if (tmp == null) {
            if (size >= data.length) {
                tmp = new byte[size];
            } else {
                tmp = new byte[data.length];
            }
        } else {
            if (tmp.length < data.length) {
                tmp = new byte[data.length];
            }
        }
        // Locks on the current nv21 array so that the background copy into tmp never reads a
        // half-written frame.
        synchronized (nv21) {
            System.arraycopy(data, 0, nv21, 0, data.length);
        }

        // Computed once: frame height maps to surface width. For a 640x480 frame on a 1080x1920
        // surface the scale is 1080/480 = 2.25 and 1920/640 = 3.0.
        if (isFirst) {
            matrix.setScale((float) surfaceWidth / (float) frameHeight, (float) surfaceHeight / (float) frameWidth);
            isFirst = false;
        }
        // detect（）在不同线程中执行，通过msg 回调
        trackerHandler.removeMessages(MESSAGE_DRAW_POINTS);
        // Removing a pending request first means that only one detection is queued, and it reads
        // whatever frame is newest in nv21.
        trackerHandler.sendEmptyMessage(MESSAGE_DRAW_POINTS);
    }



    @Override
    public void destroy() {
        if (trackerHandlerThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops.
            trackerHandlerThread.quitSafely();
        }
    }

    protected void isShowLoading(final boolean isShow){
        if(mListener==null){
            return;
        }
        // The callback is posted to the UI thread only on a change of state; the flag is updated
        // at once on the calling thread, so a repeated call is ignored.
        if((isShow&&!isShowLoading)||(!isShow&&isShowLoading)){
            HuLuApplication.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    mListener.onShowLoading(isShow);
                }
            });
            isShowLoading=isShow;
        }

    }

    abstract protected void detect();
}
