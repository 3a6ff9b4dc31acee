package com.raltalix.qsapp.camera.video;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.nio.ByteBuffer;

/**
 * Microphone to AAC on a thread of its own (44.1 kHz mono), timestamped on the System.nanoTime
 * clock that camera frames use. Encoded frames go to the listener.
 */
public class AacRecorder implements Runnable {

    public interface Listener {
        void onAudioFormat(MediaFormat format);

        void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info);

        /** The stream has ended; no more data follows. */
        void onAudioEnd();
    }

    private static final String MIME = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int SAMPLES_PER_FRAME = 1024;

    private final Listener mListener;
    private volatile boolean mRunning;
    private Thread mThread;

    public AacRecorder(Listener listener) {
        mListener = listener;
    }

    public void start() {
        mRunning = true;
        mThread = new Thread(this, "AacRecorder");
        mThread.start();
    }

    /**
     * Ends capture and waits until the encoder has delivered its last frame.
     */
    public void stop() {
        mRunning = false;
        if (mThread != null) {
            try {
                mThread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    @Override
    public void run() {
        AudioRecord record = null;
        MediaCodec codec = null;
        try {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            int bufferSize = Math.max(minSize, SAMPLES_PER_FRAME * 2 * 8);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATE, 1);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, SAMPLES_PER_FRAME * 2);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            record.startRecording();
            byte[] pcm = new byte[SAMPLES_PER_FRAME * 2];
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(10000);
                    if (index >= 0) {
                        int read = record.read(pcm, 0, pcm.length);
                        long ptsUs = System.nanoTime() / 1000;
                        ByteBuffer in = codec.getInputBuffer(index);
                        in.clear();
                        if (read > 0) {
                            in.put(pcm, 0, read);
                        }
                        boolean end = !mRunning;
                        codec.queueInputBuffer(index, 0, Math.max(read, 0), ptsUs,
                                end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        inputDone = end;
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    mListener.onAudioFormat(codec.getOutputFormat());
                } else if (out >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(out);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && data != null) {
                        data.position(info.offset);
                        data.limit(info.offset + info.size);
                        mListener.onAudioData(data, info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (out == MediaCodec.INFO_TRY_AGAIN_LATER && inputDone) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            mListener.onAudioEnd();
        }
    }
}
