/*
 * Checks the MPEG-TS muxer by decoding its output by hand. It feeds in an SPS, a PPS without a
 * start code and 125 frames, 40 ms apart, with a key frame every 25th. It collects each segment
 * the buffer hands back, plus the one `close` flushes. `demuxVideo` walks the 188-byte packets of
 * a segment and rebuilds each video PES with its PTS. The test then compares each PES against the
 * frame that went in, with an AUD in front and SPS/PPS in front of key frames.
 */
package com.raltalix.qsapp.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What TsMuxer writes demuxes back into the frames, times and segments it was given. */
public class TsMuxerTest {

    private static final byte[] AUD = {0, 0, 0, 1, 0x09, (byte) 0xf0};
    private static final byte[] SPS = {0, 0, 0, 1, 0x67, 0x42, 0, 0x1e};
    private static final byte[] PPS = {0, 0, 0, 1, 0x68, (byte) 0xce, 0x3c, (byte) 0x80};

    /** One PES of the video stream: its PTS (90 kHz) and elementary bytes. */
    private static class Pes {
        long pts;
        ByteArrayOutputStream es = new ByteArrayOutputStream();
    }

    /**
     * Follows the packets on PID 0x100 only. A packet with the payload-unit-start bit opens a new
     * Pes with its decoded PTS, and any other packet appends its payload to the last Pes. This
     * relies on the first video packet of a segment always starting a PES.
     */
    private static List<Pes> demuxVideo(byte[] ts) {
        List<Pes> out = new ArrayList<>();
        assertEquals(0, ts.length % 188);
        for (int off = 0; off < ts.length; off += 188) {
            assertEquals(0x47, ts[off] & 0xff);
            int pid = ((ts[off + 1] & 0x1f) << 8) | (ts[off + 2] & 0xff);
            if (pid != 0x100) {
                continue;
            }
            int p = off + 4;
            // Adaptation-field flag: skip its length byte plus that many bytes to reach the
            // payload.
            if ((ts[off + 3] & 0x20) != 0) {
                p += 1 + (ts[off + 4] & 0xff);
            }
            if ((ts[off + 1] & 0x40) != 0) {
                // Checks the last byte of the 00 00 01 PES start code prefix.
                assertEquals(1, ts[p + 2]);
                Pes pes = new Pes();
                // The 33-bit PTS is spread over five bytes with marker bits masked out. For frame
                // 1 it must decode to (1000 + 40) * 90 = 93600.
                pes.pts = ((long) (ts[p + 9] & 0x0e) << 29) | ((ts[p + 10] & 0xff) << 22) | ((ts[p + 11] & 0xfe) << 14)
                        | ((ts[p + 12] & 0xff) << 7) | ((ts[p + 13] & 0xff) >> 1);
                out.add(pes);
                // Skips the 9 fixed PES header bytes plus the header-data length byte's count.
                p += 9 + (ts[p + 8] & 0xff);
            }
            out.get(out.size() - 1).es.write(ts, p, off + 188 - p);
        }
        return out;
    }

    @Test
    public void framesComeBackInKeyFrameAlignedSegments() throws Exception {
        TSFileBuffer buffer = new TSFileBuffer();
        List<byte[]> segments = new ArrayList<>();
        List<Double> durations = new ArrayList<>();
        TsMuxer.addH264Data(SPS, SPS.length, TsMuxer.TYPE_SPS, 0, buffer);
        // parameter sets without a start code get one
        TsMuxer.addH264Data(new byte[]{0x68, (byte) 0xce, 0x3c, (byte) 0x80}, 4, TsMuxer.TYPE_PPS, 0, buffer);
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < 125; i++) {
            byte[] frame = new byte[100 + 7 * i];
            frame[3] = 1;
            frame[4] = (byte) (i % 25 == 0 ? 0x65 : 0x41);
            for (int j = 5; j < frame.length; j++) {
                frame[j] = (byte) (i * 31 + j);
            }
            frames.add(frame);
            TsMuxer.addH264Data(frame, frame.length, i % 25 == 0 ? TsMuxer.TYPE_KEY_FRAME : TsMuxer.TYPE_FRAME, 1000 + i * 40L, buffer);
            // The test takes a positive size as a finished segment, so frame 50 (3000 ms, 2 s
            // after the first) closes frames 0-49.
            if (buffer.size > 0) {
                segments.add(buffer.data);
                durations.add(buffer.getDuration());
            }
        }
        // `close` flushes the last, partial segment: frames 100-124, 25 * 40 ms = 1.0 s.
        TsMuxer.close(buffer);
        segments.add(buffer.data);
        durations.add(buffer.getDuration());

        // a segment is cut at the first key frame after 2 s: frames 0-49, 50-99, 100-124
        assertEquals(3, segments.size());
        assertEquals(2.0, durations.get(0), 1e-9);
        assertEquals(2.0, durations.get(1), 1e-9);
        assertEquals(1.0, durations.get(2), 1e-9);
        int i = 0;
        for (byte[] segment : segments) {
            assertEquals("segment starts with the PAT", 0, ((segment[1] & 0x1f) << 8) | (segment[2] & 0xff));
            List<Pes> pes = demuxVideo(segment);
            for (Pes p : pes) {
                byte[] frame = frames.get(i);
                ByteArrayOutputStream expected = new ByteArrayOutputStream();
                expected.write(AUD);
                if (i % 25 == 0) {
                    expected.write(SPS);
                    // PPS comes back with the start code the muxer added, so it equals the PPS
                    // constant.
                    expected.write(PPS);
                }
                expected.write(frame);
                // The millisecond timestamp is scaled to the 90 kHz clock.
                assertEquals((1000 + i * 40L) * 90, p.pts);
                assertArrayEquals("frame " + i, expected.toByteArray(), p.es.toByteArray());
                i++;
            }
            // The segment's first frame, index i - pes.size(), must carry the key-frame byte, so
            // every segment starts on a key frame.
            assertEquals(0x65, frames.get(i - pes.size())[4]);
        }
        assertEquals(frames.size(), i);
    }
}
