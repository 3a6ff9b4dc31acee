/*
 * Re-encodes a video on the thread that calls run, reporting the outcome to the callback. process
 * opens the video track, creates an H.264 encoder whose input surface is made current through EGL,
 * and a decoder that renders into a SurfaceTexture. Each pass of one loop feeds the decoder, draws
 * each decoded frame (and the optional overlay) into the encoder surface, and drains the encoder
 * into the muxer. The muxer starts when the encoder reports its format, and the whole audio track
 * is copied at that point. The frame-available listener and the loop share mFrameLock and
 * mFrameAvailable.
 */
package com.raltalix.effect.watermark.media.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.view.Surface;

import com.raltalix.effect.Filter.GPUImageFilter;
import com.raltalix.effect.watermark.media.filter.FilterManager;
import com.raltalix.qsapp.camera.filter.QSFilterManager;
import com.raltalix.qsapp.camera.gles.FullFrameRect;
import com.raltalix.qsapp.camera.gles.GlUtil;
import com.raltalix.qsapp.camera.video.EglCore;
import com.raltalix.qsapp.camera.video.WindowSurface;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Re-encodes a video with the filter drawn over its frames: the video track is decoded onto a GL
 * texture, drawn (with the watermark picture set through setMuxerBitmap) into an H.264 encoder,
 * and muxed into an mp4 together with the audio track of the audio source, copied as it is.
 */
public class MediaCodecProcess implements Runnable {

    /**
     * H.264 is used for the encoder and for the output video track.
     */
    private static final String MIME = "video/avc";
    /**
     * Each dequeue waits at most 10 ms (10,000 µs).
     */
    private static final long TIMEOUT_US = 10000;

    protected final Context mContext;
    protected final String mSrcVideoPath;
    protected final String mSrcAudioPath;
    protected final String mOutputPath;
    protected final FilterManager.FilterType mFilterType;
    protected final MediaCodecCallback mCallback;
    /**
     * Must be set before run; it is drawn only when the filter type is WATERMARK.
     */
    private Bitmap mMuxerBitmap;

    /**
     * Guards mFrameAvailable, which the SurfaceTexture listener sets and awaitFrame clears.
     */
    private final Object mFrameLock = new Object();
    private boolean mFrameAvailable;

    public MediaCodecProcess(Context context, String srcVideoPath, String srcAudioPath, String outputPath,
                             FilterManager.FilterType filterType, MediaCodecCallback callback) {
        mContext = context;
        mSrcVideoPath = srcVideoPath;
        mSrcAudioPath = srcAudioPath;
        mOutputPath = outputPath;
        mFilterType = filterType;
        mCallback = callback;
    }

    /** The watermark picture. */
    public void setMuxerBitmap(Bitmap bitmap) {
        mMuxerBitmap = bitmap;
    }

    /**
     * Any Throwable thrown by process, errors included, turns into a failure report, so the
     * callback is always reached when it is set.
     */
    @Override
    public void run() {
        try {
            process();
            if (mCallback != null) {
                mCallback.onProcessSuccess(mSrcVideoPath, mOutputPath);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // A partly written output file is removed before the failure is reported.
            new File(mOutputPath).delete();
            if (mCallback != null) {
                // String.valueOf turns a missing message into the text "null" instead of passing
                // null.
                mCallback.onProcessFaild(mSrcVideoPath, mOutputPath, String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * Returns the index of the first track whose mime type begins with the prefix, or -1 when none
     * does; tracks without a mime string are skipped.
     */
    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The finally block frees every codec, extractor, surface and EGL object created so far, on
     * success and on failure alike.
     */
    private void process() throws Exception {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        EglCore egl = null;
        WindowSurface window = null;
        SurfaceTexture texture = null;
        Surface decoderSurface = null;
        try {
            video.setDataSource(mSrcVideoPath);
            int videoTrack = findTrack(video, "video/");
            if (videoTrack < 0) {
                throw new IllegalStateException("no video track");
            }
            video.selectTrack(videoTrack);
            MediaFormat inFormat = video.getTrackFormat(videoTrack);
            int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // The rotation key is optional; without it the video is taken as unrotated.
            int rotation = inFormat.containsKey("rotation-degrees") ? inFormat.getInteger("rotation-degrees") : 0;

            MediaFormat outFormat = MediaFormat.createVideoFormat(MIME, width, height);
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Without a source bit rate the encoder gets 4 bits per pixel per second, e.g. 1280 ×
            // 720 × 4 = 3,686,400 bits/s.
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, inFormat.containsKey(MediaFormat.KEY_BIT_RATE)
                    ? inFormat.getInteger(MediaFormat.KEY_BIT_RATE) : width * height * 4);
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
            // One key frame per second.
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The encoder surface exists only after configure, and the EGL context must be current
            // before the encoder starts and before any GL texture or shader is created below.
            egl = new EglCore(null, EglCore.FLAG_RECORDABLE);
            window = new WindowSurface(egl, encoder.createInputSurface(), true);
            window.makeCurrent();
            encoder.start();

            // The decoder writes into an external (OES) texture that SurfaceTexture owns.
            int oes = GlUtil.createExternalTexture();
            texture = new SurfaceTexture(oes);
            // The listener can be called on a thread other than the loop's; it sets the flag and
            // wakes awaitFrame.
            texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (mFrameLock) {
                        mFrameAvailable = true;
                        mFrameLock.notifyAll();
                    }
                }
            });
            decoderSurface = new Surface(texture);
            // The decoder is chosen from the source's own mime type, so any codec the device can
            // decode is accepted.
            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            // the frames are encoded as stored and turned by the muxer's hint, so the decoder must not turn them too
            inFormat.setInteger("rotation-degrees", 0);
            decoder.configure(inFormat, decoderSurface, null, 0);
            decoder.start();

            // Copies the decoded frame to the full viewport through the Normal camera filter.
            FullFrameRect frame = new FullFrameRect(QSFilterManager.getCameraFilter(QSFilterManager.FilterType.Normal, mContext));
            // Without a bitmap, or with another filter type, frames are copied with nothing drawn
            // over them.
            Overlay overlay = mFilterType == FilterManager.FilterType.WATERMARK && mMuxerBitmap != null
                    ? new Overlay(mMuxerBitmap, width, height, rotation) : null;

            muxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The rotation is kept as a playback hint rather than applied to the pixels; the hint
            // must be set before the muxer starts.
            muxer.setOrientationHint(rotation);
            int audioTrackOut = -1;
            int audioTrackIn = -1;
            // The audio track is added before muxer.start because the muxer takes no new tracks
            // once started; a source without an audio track is released and the output has only
            // video.
            if (mSrcAudioPath != null) {
                audio = new MediaExtractor();
                audio.setDataSource(mSrcAudioPath);
                audioTrackIn = findTrack(audio, "audio/");
                if (audioTrackIn >= 0) {
                    audio.selectTrack(audioTrackIn);
                    audioTrackOut = muxer.addTrack(audio.getTrackFormat(audioTrackIn));
                } else {
                    audio.release();
                    audio = null;
                }
            }

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encInfo = new MediaCodec.BufferInfo();
            float[] matrix = new float[16];
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            int videoTrackOut = -1;
            boolean muxerStarted = false;
            // Each pass runs three stages (decoder input, decoder output, encoder output), and the
            // loop ends only when the encoder returns its end-of-stream buffer.
            while (!encodeDone) {
                if (!inputDone) {
                    // When no input buffer frees up within 10 ms the stage is skipped for this
                    // pass and tried again on the next one.
                    int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buf = inputBuffer(decoder, in);
                        int size = video.readSampleData(buf, 0);
                        // A negative size means the track has ended, so an empty buffer carries
                        // the end-of-stream flag into the decoder.
                        if (size < 0) {
                            decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(in, 0, size, video.getSampleTime(), 0);
                            video.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (out >= 0) {
                        // Passing true sends the frame to the SurfaceTexture; empty buffers, such
                        // as a bare end-of-stream one, are released without rendering.
                        boolean render = info.size != 0;
                        decoder.releaseOutputBuffer(out, render);
                        // If no frame arrives within 2.5 s, nothing is drawn or sent to the
                        // encoder for this buffer.
                        if (render && awaitFrame()) {
                            texture.updateTexImage();
                            // The transform matrix maps the frame's texture coordinates and is
                            // passed to drawFrame with it.
                            texture.getTransformMatrix(matrix);
                            // The viewport is reset every frame because overlay.draw shrinks it to
                            // the watermark rectangle.
                            GLES20.glViewport(0, 0, width, height);
                            frame.drawFrame(oes, matrix, false);
                            if (overlay != null) {
                                overlay.draw();
                            }
                            // The encoder takes nanoseconds, so a frame at 33,333 µs is stamped
                            // 33,333,000 ns.
                            window.setPresentationTime(info.presentationTimeUs * 1000);
                            window.swapBuffers();
                        }
                        // The end of the decoded stream is passed to the encoder through its input
                        // surface, after the last frame has been swapped in.
                        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            encoder.signalEndOfInputStream();
                            decodeDone = true;
                        }
                    }
                }
                // While decoding, the encoder is polled without waiting so the decoder keeps
                // moving; afterwards each poll waits up to 10 ms for the remaining output.
                int enc = encoder.dequeueOutputBuffer(encInfo, decodeDone ? TIMEOUT_US : 0);
                // The format arrives before the first encoded frame, so the video track is added
                // and the muxer started here; the whole audio track is then written in one go.
                if (enc == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    videoTrackOut = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                    if (audio != null) {
                        copyAudio(audio, muxer, audioTrackOut);
                    }
                } else if (enc >= 0) {
                    ByteBuffer data = outputBuffer(encoder, enc);
                    // Codec config data gets size 0 and is not written as a sample; the muxer gets
                    // it through the output format.
                    if ((encInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encInfo.size = 0;
                    }
                    // Samples that come before the muxer has started are dropped.
                    if (encInfo.size > 0 && muxerStarted && data != null) {
                        // The buffer is limited to this sample's bytes, so the muxer writes only
                        // offset..offset+size.
                        data.position(encInfo.offset);
                        data.limit(encInfo.offset + encInfo.size);
                        muxer.writeSampleData(videoTrackOut, data, encInfo);
                    }
                    encoder.releaseOutputBuffer(enc, false);
                    if ((encInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encodeDone = true;
                    }
                } else if (enc == MediaCodec.INFO_TRY_AGAIN_LATER && decodeDone && !muxerStarted) {
                    throw new IllegalStateException("encoder gave no output");
                }
            }
            // Reached when the encoder finished without ever reporting a format, so there is no
            // video track to write.
            if (!muxerStarted) {
                throw new IllegalStateException("nothing encoded");
            }
            // stop finishes the mp4 file; it runs only on this success path, while release in the
            // finally block runs every time.
            muxer.stop();
            // GL objects are freed here while the EGL context is still current.
            frame.release(true);
            if (overlay != null) {
                overlay.release();
            }
        } finally {
            video.release();
            if (audio != null) {
                audio.release();
            }
            if (decoder != null) {
                // stop can throw when the codec never started or is in an error state; this is
                // ignored so release still runs.
                try {
                    decoder.stop();
                } catch (Exception ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                // Exceptions from release are ignored so the remaining objects below are still
                // freed.
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            if (decoderSurface != null) {
                decoderSurface.release();
            }
            if (texture != null) {
                texture.release();
            }
            if (window != null) {
                window.release();
            }
            if (egl != null) {
                egl.release();
            }
        }
    }

    /**
     * From API 21 a buffer is fetched by index; on older systems the whole buffer array is fetched
     * and indexed.
     */
    @SuppressWarnings("deprecation")
    private static ByteBuffer inputBuffer(MediaCodec codec, int index) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? codec.getInputBuffer(index) : codec.getInputBuffers()[index];
    }

    /**
     * The same choice as inputBuffer, for encoder output buffers.
     */
    @SuppressWarnings("deprecation")
    private static ByteBuffer outputBuffer(MediaCodec codec, int index) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? codec.getOutputBuffer(index) : codec.getOutputBuffers()[index];
    }

    /**
     * Waits under the lock until the listener has signalled a frame, with a 2500 ms deadline
     * counted from entry. The loop also covers spurious wake-ups, and clearing the flag makes each
     * signal count for one frame only.
     */
    private boolean awaitFrame() throws InterruptedException {
        synchronized (mFrameLock) {
            long end = System.currentTimeMillis() + 2500;
            while (!mFrameAvailable) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                mFrameLock.wait(left);
            }
            mFrameAvailable = false;
            return true;
        }
    }

    /**
     * Writes every remaining sample of the selected audio track, in order, reusing one 256 KB
     * buffer.
     */
    private static void copyAudio(MediaExtractor audio, MediaMuxer muxer, int track) {
        ByteBuffer buf = ByteBuffer.allocate(256 * 1024);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = audio.readSampleData(buf, 0);
            if (size < 0) {
                break;
            }
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = audio.getSampleTime();
            // Extractor sync samples are marked as key frames in the muxer; all other samples get
            // no flags.
            info.flags = (audio.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(track, buf, info);
            audio.advance();
        }
    }

    /**
     * The watermark picture in the lower right corner of the video as played, a quarter of its width at most;
     * it is drawn into the stored frame turned back by the rotation hint.
     */
    private static class Overlay {
        private final GPUImageFilter mFilter = new GPUImageFilter();
        /**
         * The fields below hold the watermark rectangle in pixels of the stored frame, origin at
         * the GL lower left.
         */
        private final int mTexture;
        private final int mX;
        private final int mY;
        private final int mW;
        private final int mH;

        /**
         * Must run with the EGL context current, since it creates a texture and a shader program.
         * The bitmap is turned by -rotation so that it reads upright once the player turns the
         * frame by the hint.
         */
        Overlay(Bitmap bitmap, int frameWidth, int frameHeight, int rotation) {
            Matrix turn = new Matrix();
            turn.setRotate(-rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), turn, true);
            mTexture = GlUtil.createTexture(GLES20.GL_TEXTURE_2D, null);
            // Uploads the turned bitmap to the texture bound to GL_TEXTURE_2D.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            mFilter.init();
            boolean turned = rotation % 180 != 0;
            int shownWidth = turned ? frameHeight : frameWidth;
            // Example: a 1920 × 1080 frame at 90 with a 400 × 200 bitmap turned to 200 × 400 gives
            // shownWidth 1080 and scale min(1, 270 / 400) = 0.675, so mW = 135 and mH = 270.
            float scale = Math.min(1f, shownWidth / 4f / (turned ? bitmap.getHeight() : bitmap.getWidth()));
            mW = Math.round(bitmap.getWidth() * scale);
            mH = Math.round(bitmap.getHeight() * scale);
            // The margin is 1/40 of the width as played, 27 px in that example.
            int margin = shownWidth / 40;
            // The corner is chosen per rotation: 0 uses the right and bottom edges, 90 the right
            // and top, 180 the left and top, 270 the left and bottom. The example gives mX = 1920
            // - 135 - 27 = 1758 and mY = 1080 - 270 - 27 = 783.
            mX = rotation == 0 || rotation == 90 ? frameWidth - mW - margin : margin;
            mY = rotation == 90 || rotation == 180 ? frameHeight - mH - margin : margin;
        }

        void draw() {
            // The viewport squeezes the filter's full quad into the rectangle, and source-alpha
            // blending keeps the video visible through transparent pixels.
            GLES20.glViewport(mX, mY, mW, mH);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            mFilter.onDrawFrame(mTexture);
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        /**
         * Must run while the same EGL context is current.
         */
        void release() {
            mFilter.destroy();
            GLES20.glDeleteTextures(1, new int[]{mTexture}, 0);
        }
    }
}
