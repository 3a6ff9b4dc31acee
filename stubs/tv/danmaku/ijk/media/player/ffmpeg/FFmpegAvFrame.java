/*
 * Stand-in for tv.danmaku.ijk.media.player.ffmpeg.FFmpegAvFrame (the ijk player's FFmpeg frame
 * reader, native code not available here). The same job is done with the platform decoders: the
 * local HLS video (playlist + TS segments) is read with MediaExtractor, its frames decoded with
 * MediaCodec and turned into RGBA, and its AAC packets handed out with ADTS headers. Times are in
 * 90 kHz units, as FFmpeg gives them.
 */
package tv.danmaku.ijk.media.player.ffmpeg;

import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.raltalix.qsapp.media.m3u8.M3u8Generate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class FFmpegAvFrame {

    public int width;
    public int high;
    public int rgbsize;
    public long yuvpts;
    public long audiopts;

    private File mJoined;
    private MediaExtractor mVideo;
    private MediaExtractor mAudio;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private MediaCodec mDecoder;
    private boolean mInputDone;
    private byte[] mNext;
    private long mNextPtsUs;
    private final ByteBuffer mAudioBuf = ByteBuffer.allocate(64 * 1024);

    /** Opens the video of a playlist file; -1 on failure. */
    public int initFFmpeg(String m3u8Path) {
        try {
            File m3u8 = new File(m3u8Path);
            List<String> segments = M3u8Generate.readSegments(m3u8);
            if (segments == null || segments.isEmpty()) {
                return -1;
            }
            mJoined = new File(m3u8.getParentFile(), m3u8.getName() + ".frames.ts");
            FileOutputStream out = new FileOutputStream(mJoined);
            byte[] b = new byte[64 * 1024];
            try {
                for (String name : segments) {
                    FileInputStream in = new FileInputStream(new File(m3u8.getParentFile(), name));
                    try {
                        int n;
                        while ((n = in.read(b)) > 0) {
                            out.write(b, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                out.close();
            }
            mVideo = new MediaExtractor();
            mVideo.setDataSource(mJoined.getAbsolutePath());
            for (int i = 0; i < mVideo.getTrackCount(); i++) {
                MediaFormat f = mVideo.getTrackFormat(i);
                if (f.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    mVideo.selectTrack(i);
                    mVideoFormat = f;
                    break;
                }
            }
            if (mVideoFormat == null) {
                return -1;
            }
            width = mVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            high = mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            rgbsize = width * high * 4;
            mAudio = new MediaExtractor();
            mAudio.setDataSource(mJoined.getAbsolutePath());
            for (int i = 0; i < mAudio.getTrackCount(); i++) {
                MediaFormat f = mAudio.getTrackFormat(i);
                if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    mAudio.selectTrack(i);
                    mAudioFormat = f;
                    break;
                }
            }
            // both extractors hold the file open, so its name can go now
            mJoined.delete();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Starts decoding; 0 when a first frame is there. */
    public int ffstart() {
        try {
            mDecoder = MediaCodec.createDecoderByType(mVideoFormat.getString(MediaFormat.KEY_MIME));
            mVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            mDecoder.configure(mVideoFormat, null, null, 0);
            mDecoder.start();
            decodeNext();
            return mNext != null ? 0 : -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Fills rgba with the next frame: 0 for a frame, 1 for the last frame, -1 on failure.
     */
    public int getFrameData(byte[] rgba) {
        if (mNext == null) {
            return -1;
        }
        System.arraycopy(mNext, 0, rgba, 0, Math.min(rgba.length, mNext.length));
        yuvpts = mNextPtsUs * 90 / 1000;
        try {
            decodeNext();
        } catch (Exception e) {
            e.printStackTrace();
            mNext = null;
        }
        return mNext == null ? 1 : 0;
    }

    private void decodeNext() {
        mNext = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            if (!mInputDone) {
                int in = mDecoder.dequeueInputBuffer(10000);
                if (in >= 0) {
                    ByteBuffer buf = mDecoder.getInputBuffer(in);
                    int size = mVideo.readSampleData(buf, 0);
                    if (size < 0) {
                        mDecoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mInputDone = true;
                    } else {
                        mDecoder.queueInputBuffer(in, 0, size, mVideo.getSampleTime(), 0);
                        mVideo.advance();
                    }
                }
            }
            int out = mDecoder.dequeueOutputBuffer(info, 10000);
            if (out >= 0) {
                boolean end = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                if (info.size > 0) {
                    Image image = mDecoder.getOutputImage(out);
                    if (image != null) {
                        mNext = toRgba(image);
                        mNextPtsUs = info.presentationTimeUs;
                        image.close();
                    }
                }
                mDecoder.releaseOutputBuffer(out, false);
                if (mNext != null || end) {
                    return;
                }
            } else if (out == MediaCodec.INFO_TRY_AGAIN_LATER && mInputDone) {
                return;
            }
        }
    }

    private byte[] toRgba(Image image) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] rgba = new byte[width * high * 4];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yb = planes[0].getBuffer();
        ByteBuffer ub = planes[1].getBuffer();
        ByteBuffer vb = planes[2].getBuffer();
        int yRow = planes[0].getRowStride();
        int yPix = planes[0].getPixelStride();
        int uvRow = planes[1].getRowStride();
        int uvPix = planes[1].getPixelStride();
        for (int y = 0; y < Math.min(h, high); y++) {
            for (int x = 0; x < Math.min(w, width); x++) {
                int Y = (yb.get(y * yRow + x * yPix) & 0xFF) - 16;
                int uvIndex = (y / 2) * uvRow + (x / 2) * uvPix;
                int U = (ub.get(uvIndex) & 0xFF) - 128;
                int V = (vb.get(uvIndex) & 0xFF) - 128;
                int r = (298 * Y + 409 * V + 128) >> 8;
                int g = (298 * Y - 100 * U - 208 * V + 128) >> 8;
                int b = (298 * Y + 516 * U + 128) >> 8;
                int o = (y * width + x) * 4;
                rgba[o] = (byte) Math.max(0, Math.min(255, r));
                rgba[o + 1] = (byte) Math.max(0, Math.min(255, g));
                rgba[o + 2] = (byte) Math.max(0, Math.min(255, b));
                rgba[o + 3] = (byte) 0xFF;
            }
        }
        return rgba;
    }

    /**
     * Puts the next AAC packet, with its ADTS header, in data: its length, 1 at the end of the
     * audio, -1 on failure.
     */
    public int getAudioPacket(byte[] data) {
        if (mAudioFormat == null) {
            return 1;
        }
        try {
            mAudioBuf.clear();
            int size = mAudio.readSampleData(mAudioBuf, 0);
            if (size < 0) {
                return 1;
            }
            audiopts = mAudio.getSampleTime() * 90 / 1000;
            mAudio.advance();
            int frameLen = size + 7;
            if (frameLen > data.length) {
                return -1;
            }
            int rate = mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
            int freq = 4;
            for (int i = 0; i < rates.length; i++) {
                if (rates[i] == rate) {
                    freq = i;
                }
            }
            data[0] = (byte) 0xFF;
            data[1] = (byte) 0xF1;
            data[2] = (byte) ((1 << 6) | (freq << 2) | (channels >> 2));
            data[3] = (byte) (((channels & 3) << 6) | (frameLen >> 11));
            data[4] = (byte) ((frameLen & 0x7FF) >> 3);
            data[5] = (byte) (((frameLen & 7) << 5) | 0x1F);
            data[6] = (byte) 0xFC;
            mAudioBuf.position(0);
            mAudioBuf.get(data, 7, size);
            return frameLen;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /** Frees the decoder and the joined stream. */
    public void release() {
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (Exception ignored) {
            }
            mDecoder.release();
            mDecoder = null;
        }
        if (mVideo != null) {
            mVideo.release();
            mVideo = null;
        }
        if (mAudio != null) {
            mAudio.release();
            mAudio = null;
        }
        if (mJoined != null) {
            mJoined.delete();
        }
    }
}
