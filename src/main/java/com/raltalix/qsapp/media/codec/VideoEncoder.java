/*
 * Encodes raw video frames to H.264 with Android's MediaCodec and appends each encoded buffer to a
 * file. The constructor configures the codec and opens the output stream, and start() must run
 * before encoder(). Each encoder() call queues one frame and then drains whatever output is ready,
 * using the codec, the reused BufferInfo and the stream that all methods share. When the
 * end-of-stream buffer comes out, the codec is stopped and released and the stream is closed, so
 * one instance encodes one stream only.
 */
package com.raltalix.qsapp.media.codec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class VideoEncoder {
    public static final String MIME_TYPE = "video/avc";
    public static final int FRAME_RATE = 24;// 默认帧率
    private MediaCodec mEncoder; //硬编码器
    /**
     * A single BufferInfo is reused for every dequeueOutputBuffer call, so its size and flags
     * describe only the most recent output buffer.
     */
    private MediaCodec.BufferInfo mVideoBufferInfo; //输出缓冲区信息
    private File mOutFile; // 输出文件
    private FileOutputStream mOps;

    /**
     * The codec is configured before the file is opened; if opening fails the error is only
     * printed, mOps stays null, and drainOutput then skips both writing and closing.
     */
    public VideoEncoder(String videoFile) {
        mOutFile = new File(videoFile);
        configureEncoder();
        try {
            mOps = new FileOutputStream(videoFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void configureEncoder() {
        try {
            mVideoBufferInfo = new MediaCodec.BufferInfo();

            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
            //MediaFormat:是对媒体格式的一个封装，比如音视频的采样率、编码码率、帧率、宽高；还包括一些参数，如果提高最大的视频尺寸、音频通道数等。
            // 初始化的参数Android是通过createVideoFormat做到的
            // 参数：设定类型，期望生成的分辨率的大小
            MediaFormat mFormat = MediaFormat.createVideoFormat(MIME_TYPE, 180, 320);
            // 描述原始数据的颜色格式YUV420
            mFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            // 1200 * 1024 gives a target of 1,228,800 bits per second, which VBR mode treats as an
            // average rather than a fixed rate.
            mFormat.setInteger(MediaFormat.KEY_BIT_RATE, 1200 * 1024);// 期望的比特率
            mFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);// 输出码流模式可变
            mFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);// 24fps
            // A key frame every 2 seconds at 24 fps comes to about one key frame per 48 frames.
            mFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);//2秒

            // With no surface and no crypto, frames arrive through input buffers, and the encode
            // flag makes this codec an encoder.
            mEncoder.configure(mFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);//指明是编码器
        } catch (IOException e) {
            logMessage("initMediaCodec", e.getMessage());
            e.printStackTrace();
        }
    }

    public void start() {
        //开始编码
        mEncoder.start();
    }

    /**
     * Put throws BufferOverflowException if data is larger than the input buffer's capacity, and
     * pts is passed through unchanged as the frame's presentation time.
     */
    public void encoder(byte[] data, long pts, boolean isEOF) {
        // A timeout of -1 blocks until an input buffer is free, so this call never returns a
        // try-again index.
        int index = mEncoder.dequeueInputBuffer(-1);
        logMessage("", "");
        logMessage("encoder", "index=" + index + ", size=" + data.length + ", pts=" + pts + " isEof=" + isEOF);
        //输入  根据消息队列返回的下标 拿到可用的 ByteBuffer
        ByteBuffer inputBuffer = getInputBuffer(index);
        // 清空原有的数据
        ((Buffer) inputBuffer).clear();
        //将数据填充进ByteBuffer
        inputBuffer.put(data);
        //填充ByteBuffer后，将它在还给队列
        //pts表示当前帧显示时间，最后一帧标记为结束帧
        mEncoder.queueInputBuffer(index, 0, data.length, pts, isEOF ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : MediaCodec.BUFFER_FLAG_KEY_FRAME);
        //输出，编码器将结果输出到ByteBuffer中 （编码完的结果）
        drainOutput(isEOF);//形参标记是否是最后一帧
    }

    private void drainOutput(boolean isEOF) {
        while (true) {
            // The timeout is in microseconds, so each poll waits at most 1 ms.
            int index = mEncoder.dequeueOutputBuffer(mVideoBufferInfo, 1000);
            logMessage("output", "index=" + index);
            // For an ordinary frame the loop stops as soon as nothing is ready, letting the caller
            // queue the next frame; after the last frame it keeps polling until the end-of-stream
            // buffer appears.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) { //index = -1
                if (isEOF) {
                    logMessage("output", "没有可用输出，等待结束帧");
                } else {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) { //index = -2
                MediaFormat mediaFormat = mEncoder.getOutputFormat();
                logMessage("output", "新的Format:" + mediaFormat.toString());

                // For AVC, csd-0 and csd-1 carry the codec configuration data; here only their
                // lengths are logged and nothing is written to the file.
                byte[] sps = mediaFormat.getByteBuffer("csd-0").array();
                byte[] pps = mediaFormat.getByteBuffer("csd-1").array();
                logMessage("output", "sps=" + sps.length + ", pps=" + pps.length);

            } else if (index < 0) { //负数的其他情况
                logMessage("output", "输出异常:" + index);
            } else {  //值取到正常的输出ByteBuffer
                ByteBuffer outputBuffer = getOutputBuffer(index);
                // The copy length comes from the BufferInfo filled in by the dequeue call, read
                // from the buffer's current position.
                byte[] outData = new byte[mVideoBufferInfo.size];
                outputBuffer.get(outData);
                //写进文件中
                try {
                    if (mOps != null) {
                        mOps.write(outData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                boolean isKeyFrame = (mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;


                logMessage("output", "输出size=" + mVideoBufferInfo.size + ", 是否关键帧=" + isKeyFrame);
                //消费完该帧数据，通知可释放空间
                mEncoder.releaseOutputBuffer(index, false);

                //结束帧
                if ((mVideoBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // If end of stream arrives while isEOF is false, only the log message differs;
                    // teardown proceeds the same way.
                    if (isEOF) {
                        logMessage("output", "编码结束！！！");
                    } else {
                        logMessage("output", "编码异常结束！！！！！！");
                    }
                    // After release the field is cleared, so neither encoder nor start may be
                    // called on this instance again.
                    mEncoder.stop();
                    mEncoder.release();
                    mEncoder = null;
                    try {
                        if (mOps != null) {
                            mOps.flush();
                            mOps.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Keep draining every ready encoded buffer; on the last frame continue until
                // the end-of-stream buffer arrives.
            }
        }
    }

    // 获取可用的缓存区
    public ByteBuffer getInputBuffer(int index) {
        // From API 21 (Lollipop) buffers are fetched by index; older versions index into the
        // codec's buffer array.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mEncoder.getInputBuffer(index);
        }
        return mEncoder.getInputBuffers()[index];
    }

    // 获取输出缓存区
    public ByteBuffer getOutputBuffer(int index) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mEncoder.getOutputBuffer(index);
        }
        return mEncoder.getOutputBuffers()[index];
    }

    //Log日志
    private void logMessage(String tags, String message) {
        Log.d("VideoEncoder", "[" + tags + "] ==> " + message);
    }
}
