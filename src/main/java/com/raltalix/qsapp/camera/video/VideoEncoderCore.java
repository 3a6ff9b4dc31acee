package com.raltalix.qsapp.camera.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Short video: H.264 from the input surface plus AAC from the microphone, muxed into one mp4.
 * The muxer starts once both tracks are known; samples from before that are dropped.
 */
public class VideoEncoderCore implements IMediaEncoder, AacRecorder.Listener {

    private static final String TAG = "VideoEncoderCore";
    private static final String MIME_TYPE = "video/avc";
    private static final int FRAME_RATE = 24;
    private static final int IFRAME_INTERVAL = 1;

    private final File mOutputFile;
    private final VideoRecordCallback mCallback;
    private final Surface mInputSurface;
    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private final AacRecorder mAudio;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private boolean mMuxerStarted;
    private boolean mAudioStarted;
    private boolean mStopped;

    public VideoEncoderCore(File outputFile, int width, int height, int bitRate, VideoRecordCallback callback) throws IOException {
        mOutputFile = outputFile;
        mCallback = callback;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();
        try {
            mMuxer = new MediaMuxer(outputFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            release();
            mInputSurface.release();
            throw e;
        }
        mAudio = new AacRecorder(this);
    }

    @Override
    public Surface getInputSurface() {
        return mInputSurface;
    }

    @Override
    public void startRecording() {
        if (!mAudioStarted) {
            mAudioStarted = true;
            mAudio.start();
        }
        drainEncoder(false);
    }

    @Override
    public void stopRecording() {
        finish(false);
    }

    @Override
    public void cancelRecording() {
        finish(true);
    }

    private void finish(boolean cancel) {
        if (mStopped) {
            return;
        }
        mStopped = true;
        boolean ok = true;
        try {
            mEncoder.signalEndOfInputStream();
            drainEncoder(true);
        } catch (Exception e) {
            ok = false;
            L.e(TAG, "finish: " + e);
        }
        mAudio.stop();
        synchronized (this) {
            try {
                if (mMuxerStarted) {
                    mMuxer.stop();
                } else {
                    ok = false;
                }
            } catch (Exception e) {
                ok = false;
            }
            mMuxerStarted = false;
        }
        if (cancel) {
            mOutputFile.delete();
        } else if (mCallback != null) {
            if (ok) {
                mCallback.onRecordComplete();
            } else {
                mCallback.onFailed(new MediaException("录制失败: " + mOutputFile));
            }
        }
    }

    private void drainEncoder(boolean endOfStream) {
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized (this) {
                    mVideoTrack = mMuxer.addTrack(mEncoder.getOutputFormat());
                    startMuxerIfReady();
                }
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && data != null) {
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    synchronized (this) {
                        if (mMuxerStarted) {
                            mMuxer.writeSampleData(mVideoTrack, data, mBufferInfo);
                        }
                    }
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else if (endOfStream) {
                break;
            }
        }
    }

    private void startMuxerIfReady() {
        if (!mMuxerStarted && mVideoTrack >= 0 && mAudioTrack >= 0) {
            mMuxer.start();
            mMuxerStarted = true;
        }
    }

    @Override
    public synchronized void onAudioFormat(MediaFormat format) {
        if (mAudioTrack < 0 && !mMuxerStarted) {
            mAudioTrack = mMuxer.addTrack(format);
            startMuxerIfReady();
        }
    }

    @Override
    public synchronized void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        if (mMuxerStarted) {
            mMuxer.writeSampleData(mAudioTrack, data, info);
        }
    }

    @Override
    public void onAudioEnd() {
    }

    @Override
    public void release() {
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception ignored) {
            }
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            try {
                mMuxer.release();
            } catch (Exception ignored) {
            }
            mMuxer = null;
        }
    }
}
