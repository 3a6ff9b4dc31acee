/*
 * Re-encodes a cached HLS video. FFmpegAvFrame reads the source playlist and yields RGB frames and
 * audio packets. Each frame, with an optional overlay chosen by its pts, is drawn onto the input
 * surface of a hardware H.264 encoder. The encoded output and the audio are packed into mTsBuffer
 * and written as segments through MuxerWrap. The work runs on its own thread: prepareEncoder, then
 * a loop that renders, drains and reports progress for each frame, then release. The result goes
 * to the listener on the UI thread, and a failure deletes the output under the cache directory.
 */
package com.raltalix.qsapp.media.codec;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.media.MediaException;
import com.raltalix.qsapp.media.MediaUtils;
import com.raltalix.qsapp.media.TSFileBuffer;
import com.raltalix.qsapp.media.TsMuxer;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tv.danmaku.ijk.media.player.ffmpeg.FFmpegAvFrame;

public class MagicVideoEncoder extends BaseVideoEncoder implements Runnable {

    /**
     * Surface input means frames never pass through codec input buffers. They reach the encoder
     * only by being drawn on mRenderSurface, which wraps createInputSurface().
     */
    private final int COLOR_FORMAT = MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;

    private final FFmpegAvFrame mAvFrame;
    private final MuxerWrap mMuxerWrap;

    private final File mCacheDir;
    private final String mSrcVideoKey;
    private final String mOutVideoKey;

    private final int mBitRate;
    private final int mFrameInTerval;
    private final VideoParams mVideoParams;

    /**
     * Volatile because stop() is called from another thread while run() reads the flag between
     * frames. A stop takes effect only at the next frame boundary.
     */
    private volatile boolean mStoped = false;

    /**
     * Allocated on first use at 2048 bytes and nulled by releaseResources. Once mAudioEndEof is
     * set, later calls to writeVideoPacket read no more audio.
     */
    private byte[] mAudioData = null;
    private boolean mAudioEndEof = false;

    private MediaCodec mVideoEncoder;

    private int mFrameCount;
    private MediaCodec.BufferInfo mBufferInfo;
    private MagicRenderSurface mRenderSurface;

    private Exception mException;

    private MagicVideoEncoderListener mListener;

    /**
     * Fails early if the source playlist is unreadable or FFmpeg init returns -1. The codec is
     * only created here; it is configured later on the encoder thread.
     */
    public MagicVideoEncoder(VideoParams videoParams, String outputVideokey, int bitrate, int frameInterval) throws IOException, MediaException {
        super(new TSFileBuffer());

        mBitRate = bitrate;
        mFrameInTerval = frameInterval;
        mVideoParams = videoParams;
        mSrcVideoKey = videoParams.videoKey;
        mOutVideoKey = outputVideokey;

        mCacheDir = HlsUploadManager.getInstance().getCacheDir();

        // The playlist path is cacheDir/key/key.m3u8, so key "abc" gives abc/abc.m3u8.
        File m3u8File = new File(mCacheDir, mSrcVideoKey + File.separator + mSrcVideoKey + ".m3u8");
        if (!m3u8File.canRead())
        {
            throw new IOException(mSrcVideoKey + ".m3u8文件不能 Read");
        }

        mAvFrame = new FFmpegAvFrame();
        int initResult = mAvFrame.initFFmpeg(m3u8File.getAbsolutePath());
        log("initFFmpeg ==> " + initResult);
        if (initResult == -1) throw new MediaException("初始化FFmpegAvFrame异常");

        mMuxerWrap = new MuxerWrap(mOutVideoKey, 2, false, 1);

        String codecName = "video/avc";
        mVideoEncoder = MediaCodec.createEncoderByType(codecName);
    }

    public void start() {
        log("MagicVideoEncoder Start ===========>");
        new Thread(this, "MagicVideoEncoder_Thread").start();
    }

    public void stop() {
        mStoped = true;
    }

    @Override
    public void run() {

        // On success, onSuccess fires only when encodeFrames left no exception and
        // releaseResources did not throw. Otherwise notifyError runs, which also sets the stop
        // flag.
        if (prepareEncoder()) {
            try {

                encodeFrames();

            } catch (Exception e) {
                mException = e;
                logError("编码异常:" + e.getMessage());
                e.printStackTrace();
                notifyError();
            } finally {
                try {
                    releaseResources();

                    if (mException == null) {
                        notifySuccess();
                    }

                } catch (MediaException e) {
                    e.printStackTrace();
                    notifyError();
                }

            }

        } else {
            notifyError();
        }
    }

    /**
     * Returns false when ffstart is non-zero or any setup step throws, so run() goes straight to
     * notifyError.
     */
    private boolean prepareEncoder() {
        try {
            // ffstart must succeed first because configureEncoder reads the frame width and height
            // from mAvFrame.
            if (isFFmpegStarted()) {
                configureEncoder();
                // The surface is prepared only after configureEncoder creates it.
                startRenderSurface();
                return true;
            } else {
                logError("启动FFmpegAvFrame失败");
            }
        } catch (Exception e) {
            logError("初始化编码环境异常:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    private void startRenderSurface() {
        mRenderSurface.prepare(mVideoParams.textConfig, mVideoParams.resDirPath);
    }

    private boolean isFFmpegStarted() {
        int ffstart = mAvFrame.ffstart();
        boolean result = ffstart == 0;
        log("ffstart ==> " + ffstart);
        return result;
    }

    private void configureEncoder() {
        // Starts at -1 so the first increment in encodeFrames gives 0. After three frames
        // getFrameCount returns 2.
        mFrameCount = -1;
        mBufferInfo = new MediaCodec.BufferInfo();

        MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", mAvFrame.width, mAvFrame.high);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, COLOR_FORMAT);// 颜色格式
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mBitRate);
        // Variable bitrate, set through the raw key string, with a fixed 24 fps.
        // KEY_I_FRAME_INTERVAL is in seconds.
        mediaFormat.setInteger("bitrate-mode", MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 24);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mFrameInTerval);
        mVideoEncoder.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        // MediaCodec requires createInputSurface between configure and start, so these three steps
        // must keep this order.
        mRenderSurface = new MagicRenderSurface(mVideoEncoder.createInputSurface());

        mVideoEncoder.start();
    }

    /**
     * 开始编码请求
     * @throws MediaException
     * @throws IOException
     */
    private void encodeFrames() throws MediaException, IOException {
        if (mStoped) return;

        // One buffer of rgbsize bytes is reused for every frame.
        byte[] rgbBuf = new byte[mAvFrame.rgbsize];
        boolean endOfStream;
        do {
            if (mStoped) break;

            mFrameCount++;
            // A return of -1 aborts with an exception. A return of 1 marks the last frame, which
            // is still rendered before end of input is signalled. Any other value continues the
            // loop.
            int doExtract = mAvFrame.getFrameData(rgbBuf);
            log("doExtract ==> 抽取视频帧结果=" + doExtract + ", size = " + mAvFrame.rgbsize + ", pts = " + mAvFrame.yuvpts);
            if (doExtract == -1) {
                logError("提取视频帧失败");
                throw new MediaException("提取视频帧失败");
            }
            endOfStream = (doExtract == 1);

            mRenderSurface.updateFrame(mAvFrame.yuvpts, rgbBuf, getMagicAt(mAvFrame.yuvpts), mAvFrame.width, mAvFrame.high);

            if (endOfStream) {
                // With surface input, end of stream is signalled on the codec rather than through
                // a flagged input buffer.
                mVideoEncoder.signalEndOfInputStream();
                log("doExtract ==> signalEndOfInputStream");
            }

            // Output is drained after every frame so encoded data does not pile up inside the
            // codec.
            this.drainEncoder(endOfStream);

            updateProgress();

        } while (!endOfStream);

    }

    public int getFrameCount() {
        return mFrameCount;
    }

    /**
     * Source bytes are R,G,B,A per pixel and are packed into ARGB ints. For example, bytes 10 20
     * 30 FF become 0xFF102030. The PNG goes to the public download directory as key.png and
     * replaces any existing file.
     */
    private void saveFrameAsPng(byte[] rgbBuf) {

        int[] intBuffer = new int[rgbBuf.length / 4];
        for (int i = 0; i < rgbBuf.length / 4; i++) {
            intBuffer[i] = (rgbBuf[i * 4 + 3] & 0xFF) << 24 | //A
                    (rgbBuf[i * 4] & 0xFF) << 16 | //R
                    (rgbBuf[i * 4 + 1] & 0xFF) << 8 | //G
                    (rgbBuf[i * 4 + 2] & 0xFF); //B
        }

        Bitmap bitmap = Bitmap.createBitmap(mAvFrame.width, mAvFrame.high, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(intBuffer, 0, mAvFrame.width, 0, 0, mAvFrame.width, mAvFrame.high);

        File pngFile = new File(FileUtils.getPubDownloadDir(), mSrcVideoKey + ".png");
        if (pngFile.exists()) pngFile.delete();

        try {
            FileOutputStream fos = new FileOutputStream(pngFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 编码数据输出并写入到TS文件中
     */
    private void drainEncoder(boolean endOfStream) throws MediaException, IOException {

        // With endOfStream false, the first TRY_AGAIN_LATER ends the drain. With it true, polling
        // continues at 1 ms timeouts until a buffer carries END_OF_STREAM.
        while (true) {
            final int TIMEOUT_USEC = 1000;
            int outputBufferIndex = mVideoEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);

            log("drainEncoder ==> index=" + outputBufferIndex + ", EOF=" + endOfStream);
            if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    log("drainEncoder ==> 没有可用输出，等待结束帧");
                }
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                MediaFormat newFormat = mVideoEncoder.getOutputFormat();
                mMuxerWrap.addTrack(newFormat);
                log("drainEncoder ==> 新的Format:" + newFormat.toString());

                // For H.264, csd-0 and csd-1 hold SPS and PPS. They are written into mTsBuffer
                // with the current video pts ahead of any frame data.
                byte[] spsData = newFormat.getByteBuffer("csd-0").array();
                byte[] ppsData = newFormat.getByteBuffer("csd-1").array();
                log("drainEncoder ==> sps=" + spsData.length + ", pps=" + ppsData.length);

                TsMuxer.addH264Data(spsData, spsData.length, TsMuxer.TYPE_SPS, mAvFrame.yuvpts / 90, mTsBuffer);
                TsMuxer.addH264Data(ppsData, ppsData.length, TsMuxer.TYPE_PPS, mAvFrame.yuvpts / 90, mTsBuffer);

                // Leaves after the format change, so buffers already pending are read on the next
                // drain call.
                break;
            } else if (outputBufferIndex < 0) {
                log("drainEncoder ==> 输出异常:" + outputBufferIndex);
            } else { // outputBufferIndex >= 0

                ByteBuffer encodedData = getOutputBuffer(outputBufferIndex);
                // Config buffers are skipped because SPS and PPS were already taken from the
                // output format.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    mBufferInfo.size = 0;   //跳过配置数据
                    log("drainEncoder ==> 忽略Format配置数据");
                }

                if (mBufferInfo.size != 0) {
                    byte[] outData = new byte[mBufferInfo.size];
                    encodedData.get(outData);

                    boolean isSyncFrame = ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0);
                    log("drainEncoder ==> 输出size=" + mBufferInfo.size + ", 是否关键帧=" + isSyncFrame);

                    writeVideoPacket(outData, isSyncFrame, endOfStream);
                }

                // Every dequeued buffer is returned to the codec, including ones whose size was
                // zeroed.
                mVideoEncoder.releaseOutputBuffer(outputBufferIndex, false);

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {

                    if (endOfStream) {
                        log("output ==> 编码结束！！！");
                    } else {
                        log("output ==> 编码异常结束！！！！！！");
                    }

                    // The track is finished and resources are released here, before encodeFrames
                    // sees the loop end.
                    mMuxerWrap.finishTrack();

                    releaseResources();

                    break;
                }
            }
        }
    }

    /**
     * 将视频帧和音频帧混合输出到Ts文件中
     * @param outData
     * @param isSyncFrame
     * @param endOfStream
     * @throws MediaException
     * @throws IOException
     */
    private void writeVideoPacket(byte[] outData, boolean isSyncFrame, boolean endOfStream) throws MediaException, IOException {
        //视频数据
        int streamType = (isSyncFrame) ? TsMuxer.TYPE_KEY_FRAME : TsMuxer.TYPE_FRAME;
        // Video goes in first. Audio is then added until it catches up with this video pts.
        TsMuxer.addH264Data(outData, outData.length, streamType, mAvFrame.yuvpts / 90, mTsBuffer);

        //音频数据
        if (mAudioData == null) mAudioData = new byte[2048];

        log("getAudioPacket ==> PreAudioPts=" + mAvFrame.audiopts + ", VideoPts = " + mAvFrame.yuvpts);
        // Reads audio while its pts is behind the video pts, or all remaining audio once the last
        // frame is written. The pts tested is whatever audiopts holds before each read. With
        // audiopts 1000 and yuvpts 3000, reading continues until audiopts is at least 3000.
        while ((mAvFrame.audiopts < mAvFrame.yuvpts || endOfStream) && !mAudioEndEof) {

            int audioSize = mAvFrame.getAudioPacket(mAudioData);
            // getAudioPacket returns 1 at end of audio and -1 on failure. Any other value is the
            // byte count passed to addAACData.
            mAudioEndEof = (audioSize == 1);

            log("getAudioPacket ==> AudioLength=" + audioSize + ", AudioPts=" + mAvFrame.audiopts + ", AudioEndEof = " + mAudioEndEof);
            if (audioSize == -1) throw new MediaException("抽取音频帧失败:" + audioSize);

            if (!mAudioEndEof) {
                TsMuxer.addAACData(mAudioData, audioSize, 0, 0, mAvFrame.audiopts / 90);
            }


        }

        //写入Ts文件
        mMuxerWrap.writeSegment(mTsBuffer);
    }

    public ByteBuffer getOutputBuffer(int bufferIndex) {
        // API 21 added per-index getOutputBuffer. Older versions index into the buffer array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mVideoEncoder.getOutputBuffer(bufferIndex);
        } else {
            return mVideoEncoder.getOutputBuffers()[bufferIndex];
        }
    }

    private VideoMagic getMagicAt(long pts) {
        // Null when the params carry no overlays; otherwise the entry looked up with the exact
        // frame pts.
        return mVideoParams.magicIsEmpty() ? null : mVideoParams.magicString.get(pts);
    }

    /**
     * Stops, releases, posts onError to the UI thread, then deletes cacheDir/outKey whether or not
     * a listener is set.
     */
    private void notifyError() {
        stop();
        try {
            releaseResources();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        if(mListener != null){
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onError(mSrcVideoKey);
                }
            });
        }

        MediaUtils.delteFile(new File(mCacheDir, mOutVideoKey));
    }

    private void notifySuccess() {
        stop();
        try {
            releaseResources();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        log("<============ MagicVideoEncoder onSuccess");
        if(mListener != null){
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(mSrcVideoKey, mOutVideoKey);
                }
            });
        }
    }

    /**
     * The codec and surface are nulled after release, so repeated calls skip them.
     * mMuxerWrap.stop() runs on every call.
     */
    private void releaseResources() throws MediaException {
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
            mVideoEncoder = null;
        }

        if (mRenderSurface != null) {
            mRenderSurface.release();
            mRenderSurface = null;
        }

        if (mMuxerWrap != null) {
            mMuxerWrap.stop();
        }

        mAudioData = null;
    }

    /**
     * Called on the encoder thread, not posted to the UI thread like the other callbacks.
     */
    public void updateProgress() {
        if(mListener != null){
            mListener.onProgress(getFrameCount());
        }
    }

    public MagicVideoEncoderListener getListener() {
        return mListener;
    }

    public void setListener(MagicVideoEncoderListener listener) {
        mListener = listener;
    }

    private void logError(String e) {
        L.e("BaseVideoEncoder", e);
    }

    public interface MagicVideoEncoderListener {

        void onError(String srcVideoKey);

        void onProgress(int frameCount);

        void onSuccess(String srcVideoKey, String outVideoKey);
    }

}
