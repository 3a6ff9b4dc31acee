/*
 * Records surface-fed H.264 video and microphone AAC into MPEG-TS data. Encoded video frames, plus
 * the SPS and PPS taken from the encoder's output format, go to TsMuxer through the shared
 * mTsBuffer, and after each frame MuxerWrap writes any segment that is complete. startRecording
 * starts audio once and drains only the output that is ready, so it must be called again as new
 * frames are rendered. Stop and cancel both go through finish, which runs once: it ends the input,
 * drains to end of stream, stops audio and finishes the track. Each TsMuxer and MuxerWrap call is
 * made under the TsMuxer class lock, which the video drain and the audio callbacks share.
 */
package com.raltalix.qsapp.media.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.raltalix.qsapp.camera.video.AacRecorder;
import com.raltalix.qsapp.camera.video.EncoderConfig;
import com.raltalix.qsapp.camera.video.IMediaEncoder;
import com.raltalix.qsapp.camera.video.VideoRecordCallback;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.media.MediaUtils;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.media.TSFileBuffer;
import com.raltalix.qsapp.media.TsMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Long video: H.264 from the input surface and AAC from the microphone, muxed into TS segments
 * (TsMuxer cuts them, each starting on a key frame) under the video key. The segments, playlist
 * and records are written through MuxerWrap / TsFileGenerate.
 */
public class TsVideoEncoder extends BaseVideoEncoder implements IMediaEncoder, AacRecorder.Listener {

    /**
     * Names the segment directory under the HLS cache dir; cancelRecording uses it to stop the
     * upload and delete that directory.
     */
    private final String mVideoKey;
    private final VideoRecordCallback mCallback;
    private MediaCodec mEncoder;
    private final Surface mInputSurface;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private final MuxerWrap mMuxer;
    private final AacRecorder mAudio;
    /**
     * Makes repeated startRecording calls start the AacRecorder only once.
     */
    private boolean mAudioStarted;
    /**
     * Makes finish run once, so a stop after a cancel, or a second stop, does not signal end of
     * stream again.
     */
    private boolean mStopped;
    /**
     * While set, fail and finish send no callbacks.
     */
    private boolean mCancelled;

    /**
     * @param outputFile unused: segments go to the HLS cache dir under videoKey
     */
    public TsVideoEncoder(File outputFile, String videoKey, int width, int height, int bitRate,
                          int segmentDuration, EncoderConfig.TsExtra extra) throws IOException, MediaException {
        super(new TSFileBuffer());
        mVideoKey = videoKey;
        // With no extra, there is no callback and upload is allowed.
        mCallback = extra == null ? null : extra.callback;
        boolean allowUpload = extra == null || extra.allowUpload;

        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
        // Asks for a key frame about every second, so segment cuts, which must start on a key
        // frame, can fall close to the target duration.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be created after configure and before start.
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        // MuxerWrap hands these two values to TsFileGenerate(key, targetDuration, allowUpload).
        mMuxer = new MuxerWrap(videoKey, segmentDuration > 0 ? segmentDuration : (int) TsMuxer.SEGMENT_DURATION, allowUpload, 2);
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
        // The drain uses a timeout of 0, so it takes only the output that is ready now; frames
        // rendered later are picked up by the next call.
        try {
            drainEncoder(false);
        } catch (Exception e) {
            fail(e);
        }
    }

    @Override
    public void stopRecording() {
        finish();
    }

    @Override
    public void cancelRecording() {
        // Set before finish, so neither the completion callback nor a failure during the final
        // drain is reported.
        mCancelled = true;
        finish();
        HlsUploadManager.getInstance().cancelUpload(mVideoKey);
        // Runs after finish, so the muxer no longer writes into the directory being deleted.
        MediaUtils.delteFile(new File(HlsUploadManager.getInstance().getCacheDir(), mVideoKey));
    }

    private void finish() {
        if (mStopped) {
            return;
        }
        mStopped = true;
        try {
            // A surface-input encoder is ended this way; the drain then waits for
            // BUFFER_FLAG_END_OF_STREAM.
            mEncoder.signalEndOfInputStream();
            drainEncoder(true);
        } catch (Exception e) {
            fail(e);
        }
        // Audio is stopped only after the video has been drained to its end.
        mAudio.stop();
        try {
            synchronized (TsMuxer.class) {
                mMuxer.finishTrack();
            }
            if (!mCancelled && mCallback != null) {
                mCallback.onRecordComplete();
            }
        } catch (MediaException e) {
            fail(e);
        }
    }

    /**
     * Logs the error and passes it on, wrapping any non-MediaException in a MediaException with
     * the message shown.
     */
    private void fail(Exception e) {
        log("encode failed: " + e);
        if (!mCancelled && mCallback != null) {
            mCallback.onFailed(e instanceof MediaException ? (MediaException) e : new MediaException("长视频编码异常", e));
        }
    }

    private void drainEncoder(boolean endOfStream) throws IOException, MediaException {
        while (true) {
            // At end of stream each dequeue waits up to 10000 µs (10 ms) and the loop keeps
            // polling; otherwise 0 returns at once.
            int index = mEncoder.dequeueOutputBuffer(mBufferInfo, endOfStream ? 10000 : 0);
            // Ends a normal drain; while ending the stream, the loop polls again instead.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The new format carries the SPS in csd-0 and the PPS in csd-1. They are written
                // to TS ahead of the frames, using whatever timestamp mBufferInfo last held.
                MediaFormat format = mEncoder.getOutputFormat();
                long ptsMs = mBufferInfo.presentationTimeUs / 1000;
                synchronized (TsMuxer.class) {
                    mMuxer.addTrack(format);
                    addCsd(format, "csd-0", TsMuxer.TYPE_SPS, ptsMs);
                    addCsd(format, "csd-1", TsMuxer.TYPE_PPS, ptsMs);
                }
            } else if (index >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(index);
                // Config buffers repeat the SPS/PPS already taken from the format, so their size
                // is zeroed to skip them, but the buffer is still released below.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && data != null) {
                    // Copies the frame out because the buffer goes back to the codec below; offset
                    // 0 and size 12000 give a 12000-byte array.
                    byte[] out = new byte[mBufferInfo.size];
                    data.position(mBufferInfo.offset);
                    data.get(out);
                    boolean key = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                    writeVideo(out, key, mBufferInfo.presentationTimeUs / 1000);
                }
                // Every dequeued buffer is released, or the encoder runs out of output buffers.
                mEncoder.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    synchronized (TsMuxer.class) {
                        mMuxer.finishTrack();
                    }
                    break;
                }
            } else if (endOfStream) {
                break;
            }
        }
    }

    private void addCsd(MediaFormat format, String name, int type, long ptsMs) {
        // A missing key gives null and writes nothing; duplicate() leaves the format's buffer
        // position unchanged.
        ByteBuffer csd = format.getByteBuffer(name);
        if (csd != null) {
            byte[] b = new byte[csd.remaining()];
            csd.duplicate().get(b);
            TsMuxer.addH264Data(b, b.length, type, ptsMs, mTsBuffer);
        }
    }

    /**
     * A segment completed by this frame (see TsMuxer) is written out.
     */
    private void writeVideo(byte[] frame, boolean key, long ptsMs) throws IOException, MediaException {
        // Both calls sit under one lock, so no audio sample lands between the frame and the
        // segment write.
        synchronized (TsMuxer.class) {
            TsMuxer.addH264Data(frame, frame.length, key ? TsMuxer.TYPE_KEY_FRAME : TsMuxer.TYPE_FRAME, ptsMs, mTsBuffer);
            mMuxer.writeSegment(mTsBuffer);
        }
    }

    @Override
    public void onAudioFormat(MediaFormat format) {
        synchronized (TsMuxer.class) {
            mMuxer.addTrack(format);
        }
    }

    @Override
    public void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        // Copies info.size bytes from data's current position; audio goes to TsMuxer directly,
        // without mTsBuffer.
        byte[] b = new byte[info.size];
        data.get(b);
        synchronized (TsMuxer.class) {
            TsMuxer.addAACData(b, b.length, 1, 1, info.presentationTimeUs / 1000);
        }
    }

    @Override
    public void onAudioEnd() {
    }

    @Override
    public void release() {
        // stop throws on a codec in the wrong state; that is ignored so release still runs, and
        // nulling the field makes a second call do nothing.
        if (mEncoder != null) {
            try {
                mEncoder.stop();
            } catch (Exception ignored) {
            }
            mEncoder.release();
            mEncoder = null;
        }
    }
}
