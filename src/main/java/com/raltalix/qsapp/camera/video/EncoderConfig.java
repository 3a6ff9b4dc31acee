package com.raltalix.qsapp.camera.video;

import android.opengl.EGLContext;

import com.raltalix.qsapp.upload.status.LVProjectConfig;

import java.io.File;

/**
 * Settings of one recording. A short video goes to outputFile as mp4 (VideoEncoderCore); a long
 * video goes as HLS segments under the long-video key (TsVideoEncoder). The renderer fills in its
 * EGL context before handing the config to TextureVideoEncoder.
 */
public class EncoderConfig {

    public File outputFile;
    public EGLContext eglContext;
    public int width;
    public int height;
    public int displayWidth;
    public int displayHeight;
    public int bitRate;
    public boolean useTsEncoder;

    /** Long video key, the name of the HLS stream. */
    public String tsStreamParam;
    /** Target segment duration in seconds. */
    public int tsFrameParam;
    /** Upload switch and failure callback of the long mode. */
    public final TsExtra tsExtraParam = new TsExtra();
    /** Told when a short video is complete. */
    public VideoRecordCallback coreExtraParam;

    /** Project settings of the long-video upload. */
    public LVProjectConfig mLVConfig;

    public EncoderConfig(File outputFile, int width, int height, int bitRate) {
        this(outputFile, width, height, width, height, bitRate);
    }

    public EncoderConfig(File outputFile, int width, int height, int displayWidth, int displayHeight, int bitRate) {
        this(outputFile, null, 0, width, height, displayWidth, displayHeight, bitRate, false);
    }

    public EncoderConfig(File outputFile, EGLContext eglContext, int segmentDuration, int width, int height,
                         int displayWidth, int displayHeight, int bitRate, boolean useTsEncoder) {
        this.outputFile = outputFile;
        this.eglContext = eglContext;
        this.tsFrameParam = segmentDuration;
        this.width = width;
        this.height = height;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        this.bitRate = bitRate;
        this.useTsEncoder = useTsEncoder;
    }

    public void updateEglContext(EGLContext eglContext) {
        this.eglContext = eglContext;
    }

    public void setLongVideoKey(String key) {
        this.tsStreamParam = key;
    }

    public void setLongVideoCallback(VideoRecordCallback callback) {
        this.tsExtraParam.callback = callback;
    }

    public void setRecordCallback(VideoRecordCallback callback) {
        this.coreExtraParam = callback;
    }

    public void setAllowUpload(boolean allowUpload) {
        this.tsExtraParam.allowUpload = allowUpload;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    @Override
    public String toString() {
        return "EncoderConfig: " + width + "x" + height + " @" + bitRate + " to '"
                + (useTsEncoder ? tsStreamParam : (outputFile == null ? null : outputFile.toString()))
                + "' ctxt=" + eglContext;
    }

    public static class TsExtra {
        /** Whether segments are uploaded while recording. */
        public boolean allowUpload = true;
        /** Told of encoder failures. */
        public VideoRecordCallback callback;
    }
}
