/*
 * Drives one camera recording at a time through an IDLE, RECORDING and FINISH status. Short mode
 * writes frames to a temporary video file. Long mode uses a caller-built encoder config tied to a
 * LongVideoUploadMgr session. startRecord picks the mode and calls beginRecording, which queues
 * encoder setup and then recording on the surface view's event queue; it updates the status right
 * away on the calling thread. stopRecord and cancelRecord end the session through finishRecording
 * or abortRecording, which queue the renderer shutdown and report the result, and the
 * mDefaultListener wrapper reposts every listener callback to the UI thread.
 */
package com.raltalix.qsapp.camera;

import android.hardware.Camera;
import android.support.annotation.Nullable;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.camera.camerautil.CameraController;
import com.raltalix.qsapp.camera.camerautil.IRecordSurfaceView;
import com.raltalix.qsapp.camera.camerautil.IRenderer;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;

public class RecordManager implements VideoRecordCallback {

    private static final String TAG = "RecordTask_M";
    /**
     * Set by initRecorder's queued task: the temp file path in short mode, or the long video key
     * in long mode.
     */
    private String mCurrentShortVideoPath;  //当前短视频路径

    /**
     * Key read from LongVideoUploadMgr right after a long recording's upload session starts; set
     * to null for short recordings.
     */
    private String mCurVideoKey;//当前长视频 key

    /**
     * Copied from mCurrentShortVideoPath only by finishRecording, and cleared when encoding starts
     * and on abort, so it is null unless the last session was stopped rather than cancelled.
     */
    private String mSucceedShortVideoPath;  //录制成功的短视频路径
    private EncoderConfig mEncoderConfig; //配置信息
    private RecordMode mRecordMode;

    /**
     * Selects the smaller four-argument short-video config in initRecorder; only the deprecated
     * two-argument startRecord overload sets it.
     */
    private boolean mIsSmallVideo = false;

    private RecordStatus mStatus;
    private IRecordSurfaceView mCameraSurfaceView;
    private RecordListener mListener;
    /**
     * Error passed in through onFailed; abortRecording reports it through onRecordError, and each
     * startRecord clears it.
     */
    private Exception mCurError;

    public RecordManager() {
        mRecordMode = RecordMode.NONE;
        mStatus = RecordStatus.IDLE;
        mListener = null;
        mCurrentShortVideoPath = null;
        mSucceedShortVideoPath = null;
    }

    //Longvideo camera call back
    @Override
    public void onFailed(MediaException e) {
        // Storing the error before cancelling lets abortRecording report it after the cancel
        // notice. If the status is already FINISH, cancelRecord only logs, and the error stays
        // unreported until the next start clears it.
        mCurError = e;
        cancelRecord();
    }

    @Override
    public void onRecordComplete() {

    }

    /**
     * Builds the long video config from the camera preview size, passing its height before its
     * width, followed by the surface size. When no preview size is available, the surface size
     * fills both pairs. The remaining constants are passed as they stand.
     */
    public static EncoderConfig buildLongVideoConfig(IRecordSurfaceView surface) {
        EncoderConfig encoderConfig;
        Camera.Size size = CameraController.getInstance().getCameraPreviewSize();

        if (size != null) {
            encoderConfig = new EncoderConfig(null, null, 2,
                    size.height, size.width,
                    surface.getSurfaceWidth(), surface.getSurfaceHeight(),
                    1228800, true);

        } else {
            L.e(TAG, "size or renderer is null");
            encoderConfig = new EncoderConfig(null, null, 2, surface.getSurfaceWidth(), surface.getSurfaceHeight(),
                    surface.getSurfaceWidth(), surface.getSurfaceHeight(), 1228800, true);
        }

        return encoderConfig;
    }

    public String getSucceedShortVideoPath() {
        return mSucceedShortVideoPath;
    }

    public void setListener(RecordListener listener) {
        this.mListener = listener;
    }

    @Deprecated
    public void startRecord(IRecordSurfaceView surfaceView) {
        startRecord(surfaceView, false);
    }

    @Deprecated
    public void startRecord(IRecordSurfaceView surfaceView, boolean isSmallVideo) {

        startRecord(surfaceView, null, (short) 0, 0L);
        mIsSmallVideo = isSmallVideo;
    }

    /**
     * A null surface view makes the call a no-op. A non-null longVideoConfig selects long mode: an
     * upload session is started with its mLVConfig and the chat arguments. The session's key and
     * this object, as failure callback, are then stored in the config before recording begins.
     * While RECORDING, a second start is only logged.
     */
    public void startRecord(IRecordSurfaceView surfaceView, @Nullable EncoderConfig longVideoConfig,short chatFormat,long chatId) {
        L.e(TAG, "startRecord--status-->" + mStatus.name());
        if (surfaceView == null) {
            L.e(TAG, "mCameraSurfaceView is null");
            return;
        } else {
            clearError();

            mCameraSurfaceView = surfaceView;
            switch (mStatus) {
                case RECORDING:
                    L.d(TAG, "重复启动录制");
                    break;
                case IDLE:
                case FINISH:
                    if (longVideoConfig != null) {
                        mRecordMode = RecordMode.VIDEO_LONG;
                        LongVideoUploadMgr.INSTANCE.start(longVideoConfig.mLVConfig,chatFormat,chatId);
                        mCurVideoKey = LongVideoUploadMgr.INSTANCE.getVideoKey();


                        // Registering this manager as the config's callback routes failures to
                        // onFailed, which cancels the recording.
                        longVideoConfig.setLongVideoKey(mCurVideoKey);
                        longVideoConfig.setLongVideoCallback(this);

                        L.d(TAG, "startRecord 长视频录制");

                    } else {
                        mCurVideoKey = null;
                        mRecordMode = RecordMode.VIDEO_SHORT;
                        L.d(TAG, "startRecord 短视频录制");
                    }
                    beginRecording(longVideoConfig);
                    break;
                default:
                    L.d(TAG, "状态无效");
                    break;
            }
        }
    }

    /**
     * In RECORDING or IDLE, ends the session normally and, in long mode, stops the upload session;
     * a stop after FINISH is only logged. Calling it before any start still runs finishRecording,
     * with mode NONE and a null path.
     */
    public void stopRecord() {
        L.d(TAG, "stopRecord--status-->" + mStatus.name());
        switch (mStatus) {

            case RECORDING:
                finishRecording();
                if (mRecordMode == RecordMode.VIDEO_LONG) {
                    LongVideoUploadMgr.INSTANCE.stop();
                }
                break;
            case IDLE:
                finishRecording();
                if (mRecordMode == RecordMode.VIDEO_LONG) {
                    LongVideoUploadMgr.INSTANCE.stop();
                }
                break;
            case FINISH:
                //MEANLESS
                L.d(TAG, "重复结束");
                break;
            default:
                L.d(TAG, "状态无效");
                break;
        }
    }

    /**
     * Same status handling as stopRecord, but discards the recording and cancels, rather than
     * stops, the upload session in long mode.
     */
    public void cancelRecord() {
        L.d(TAG, "cancelRecord--status-->" + mStatus.name());
        switch (mStatus) {

            case RECORDING:
                abortRecording();
                if (mRecordMode == RecordMode.VIDEO_LONG) {
                    LongVideoUploadMgr.INSTANCE.cancel();
                }
                break;
            case IDLE:
                abortRecording();
                if (mRecordMode == RecordMode.VIDEO_LONG) {
                    LongVideoUploadMgr.INSTANCE.cancel();
                }
                break;
            case FINISH:
                //MEANLESS
                L.d(TAG, "重复结束");
                break;
            default:
                L.d(TAG, "状态无效");
                break;
        }
    }

    //////////////内部实现逻辑流程//////////////
    private RecordListener mDefaultListener = new RecordListener() {

        // Each wrapper callback does nothing while no listener is set; otherwise it forwards the
        // call, with its arguments captured as final, to the UI thread through
        // HuLuApplication.runOnUiThread.
        @Override
        public void onRecordBefore(final RecordMode mode) {
            if (mListener != null) {

                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onRecordBefore(mode);

                    }
                });
            }
        }

        @Override
        public void onRecording(final RecordMode mode) {
            if (mListener != null) {

                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onRecording(mode);

                    }
                });
            }
        }

        @Override
        public void onRecordAfter(final RecordMode mode, final boolean isCancel, final String videoPath) {
            if (mListener != null) {

                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onRecordAfter(mode, isCancel, videoPath);

                    }
                });
            }
        }

        @Override
        public void onRecordError(final Exception e) {
            if (mListener != null) {

                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onRecordError(e);

                    }
                });
            }
        }
    };

    /**
     * Reports onRecordBefore, queues the config and then the recording switch, and reports
     * onRecording; both notices fire as soon as the work is queued, not when it runs.
     */
    private void beginRecording(EncoderConfig outEncoderConfig) {
        mDefaultListener.onRecordBefore(mRecordMode);
        initRecorder(outEncoderConfig);
        startEncoding();
        mDefaultListener.onRecording(mRecordMode);
    }

    private void clearError() {
        mCurError = null;
    }

    /**
     * The queued task reads the preview size and renderer on the surface's event thread. If either
     * is missing, it only logs and the renderer gets no config, while the status still moves on.
     * In short mode a fresh temp file becomes the output; in long mode the caller's config is used
     * as is, and the video key takes the place of the path.
     */
    private void initRecorder(final EncoderConfig outEncoderConfig) {
        L.d(TAG, "init");
        mCameraSurfaceView.onQueueEvent(new Runnable() {
            @Override
            public void run() {
                final IRenderer renderer = mCameraSurfaceView.getRenderer();
                Camera.Size size = CameraController.getInstance().getCameraPreviewSize();

                if (size != null && renderer != null) {
                    if (outEncoderConfig == null) {
                        File tmpFile = FileUtils.generateTempVideoRecordPath(HuLuApplication.getAppContext());
                        mCurrentShortVideoPath = tmpFile.getAbsolutePath();

                        if (mIsSmallVideo) {
                            mEncoderConfig = new EncoderConfig(tmpFile, size.height, size.width, 1048576);
                        } else {
                            mEncoderConfig = new EncoderConfig(tmpFile, size.height, size.width, mCameraSurfaceView.getSurfaceWidth(), mCameraSurfaceView.getSurfaceHeight(), 3686400);
                        }
                    } else {
                        mEncoderConfig = outEncoderConfig;
                        mCurrentShortVideoPath = mCurVideoKey;
                    }

                    renderer.setEncoderConfig(mEncoderConfig);

                } else {
                    L.e(TAG, "size or renderer is null");
                }
            }
        });
        // Set at once on the calling thread, without waiting for the queued task to run.
        mStatus = RecordStatus.IDLE;
    }

    private void startEncoding() {
        L.d(TAG, "start");
        // Clearing the previous success path makes getSucceedShortVideoPath return null for the
        // whole recording.
        mSucceedShortVideoPath = null;

        mCameraSurfaceView.onQueueEvent(new Runnable() {
            @Override
            public void run() {
                mCameraSurfaceView.getRenderer().setRecordingEnabled(true);
            }
        });
        mStatus = RecordStatus.RECORDING;
    }

    /**
     * Reports success with the current path before queuing the renderer stop, so listeners hear of
     * the finish before the renderer's recording flag is turned off. The cancel flag is set to
     * false so the output is kept.
     */
    private void finishRecording() {
        L.d(TAG, "stop");
        mSucceedShortVideoPath = mCurrentShortVideoPath;
        mStatus = RecordStatus.FINISH;
        mDefaultListener.onRecordAfter(mRecordMode, false, mSucceedShortVideoPath);

        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.onQueueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mCameraSurfaceView != null) {
                        mCameraSurfaceView.getRenderer().setRecordingEnabled(false);
                        mCameraSurfaceView.getRenderer().setRecordingCancel(false);
                    }
                }
            });
        }
    }

    /**
     * Queues the renderer stop with the cancel flag set, marks FINISH, and then reports a
     * cancelled result with a null path, followed by any stored error. Example: an encoder failure
     * during a long recording runs onFailed, which gives onRecordAfter(VIDEO_LONG, true, null) and
     * then onRecordError with that exception, both on the UI thread.
     */
    private void abortRecording() {
        L.d(TAG, "cancel");

        if (mCameraSurfaceView != null) {
            mCameraSurfaceView.onQueueEvent(new Runnable() {
                @Override
                public void run() {
                    mCameraSurfaceView.getRenderer().setRecordingEnabled(false);
                    mCameraSurfaceView.getRenderer().setRecordingCancel(true);
                }
            });
        }

        mStatus = RecordStatus.FINISH;
        mSucceedShortVideoPath = null;
        mDefaultListener.onRecordAfter(mRecordMode, true, null);
        if (mCurError != null) {
            mDefaultListener.onRecordError(mCurError);
        }
    }

    /**
     * Cancels a recording in progress, detaches this manager from the last encoder config, and
     * drops the listener, so wrapper callbacks posted afterwards do nothing.
     */
    public void release() {
        if (mStatus == RecordStatus.RECORDING) {
            cancelRecord();
        }

        if (mEncoderConfig != null) {
            mEncoderConfig.setLongVideoCallback(null);
        }
        mEncoderConfig = null;

        setListener(null);
    }

    /**
     * Only RECORDING blocks a new start; IDLE and FINISH both allow one, and IDLE and RECORDING
     * both let stop or cancel run.
     */
    private enum RecordStatus {
        RECORDING,  //录制中
        FINISH,  //录制结束
        IDLE  //录制初始或重置
    }

    /**
     * Receives the session's lifecycle on the UI thread: before start, recording, the end with a
     * cancel flag and the result path (the long video key in long mode), and any error.
     */
    public interface RecordListener {
        void onRecordBefore(RecordMode mode);

        void onRecording(RecordMode mode);

        void onRecordAfter(RecordMode mode, boolean isCancel, String shortVideoPath);

        void onRecordError(Exception e);
    }

}
