package com.raltalix.qsapp.media;

import java.util.Arrays;

/**
 * TS bytes of one segment as TsMuxer writes them, with the time span (in ms) of the video it holds.
 * After TsMuxer.close, data is exactly size bytes long and duration is in seconds.
 */
public class TSFileBuffer {

    public byte[] data;
    public int size;
    public double duration;

    long firstPts = -1;
    long lastPts = -1;
    long lastFrameSpan;

    public TSFileBuffer() {
        data = new byte[188 * 1024];
    }

    public double getDuration() {
        return duration;
    }

    void append(byte[] src, int off, int len) {
        if (size + len > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + len));
        }
        System.arraycopy(src, off, data, size, len);
        size += len;
    }

    void onVideoPts(long ptsMs) {
        if (firstPts < 0) {
            firstPts = ptsMs;
        } else if (ptsMs > lastPts) {
            lastFrameSpan = ptsMs - lastPts;
        }
        if (ptsMs > lastPts) {
            lastPts = ptsMs;
        }
        duration = (lastPts - firstPts) / 1000.0;
    }

    /**
     * Empties the buffer for the next segment.
     */
    public void reset() {
        if (data == null || data.length < 188 * 1024) {
            data = new byte[188 * 1024];
        }
        size = 0;
        duration = 0;
        firstPts = -1;
        lastPts = -1;
        lastFrameSpan = 0;
    }

    @Override
    public String toString() {
        return "TSFileBuffer{size=" + size + ", duration=" + duration + ", firstPts=" + firstPts + ", lastPts=" + lastPts + "}";
    }
}
