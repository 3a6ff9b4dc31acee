package com.raltalix.qsapp.media;

import java.io.ByteArrayOutputStream;

/**
 * Segment slot of one TS stream. TsMuxer packs into a pending segment inside the buffer; when a
 * segment is complete (a key frame arrives after TsMuxer.SEGMENT_DURATION seconds, or on close),
 * it is handed out here: data holds exactly size bytes and duration is in seconds. Every video
 * call of TsMuxer empties the slot first, so a segment is seen once.
 */
public class TSFileBuffer {

    public byte[] data;
    public int size;
    public double duration;

    final ByteArrayOutputStream pending = new ByteArrayOutputStream(188 * 1024);
    long firstPts = -1;
    long lastPts = -1;
    long lastFrameSpan;

    public double getDuration() {
        return duration;
    }

    /** Seconds of video in the pending segment. */
    double pendingDuration() {
        return firstPts < 0 ? 0 : (lastPts - firstPts + lastFrameSpan) / 1000.0;
    }

    void append(byte[] src, int off, int len) {
        pending.write(src, off, len);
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
    }

    void clearOutput() {
        data = null;
        size = 0;
        duration = 0;
    }

    /** Hands the pending segment out and starts an empty one. */
    void emit() {
        data = pending.toByteArray();
        size = data.length;
        duration = pendingDuration();
        pending.reset();
        firstPts = -1;
        lastPts = -1;
        lastFrameSpan = 0;
    }

    @Override
    public String toString() {
        return "TSFileBuffer{size=" + size + ", duration=" + duration + ", pending=" + pending.size() + "}";
    }
}
