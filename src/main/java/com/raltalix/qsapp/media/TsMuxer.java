package com.raltalix.qsapp.media;

/**
 * MPEG-TS muxer for one H.264 video stream and one AAC audio stream, cut into HLS segments: data
 * is packed into 188-byte packets in the pending segment of a TSFileBuffer; a key frame arriving
 * once the pending segment holds SEGMENT_DURATION seconds completes it, and it is handed out in
 * the buffer (see TSFileBuffer; video calls empty it first, audio calls leave it). Every segment
 * starts with PAT and PMT. Audio goes to the buffer that the last video call used.
 */
public class TsMuxer {

    /** Seconds of video after which the next key frame starts a new segment. */
    public static final double SEGMENT_DURATION = 2.0;

    /** Frame types of addH264Data. */
    public static final int TYPE_SPS = 1001;
    public static final int TYPE_PPS = 1002;
    public static final int TYPE_KEY_FRAME = 1003;
    public static final int TYPE_FRAME = 1004;

    private static final int PACKET = 188;
    private static final int PID_PMT = 0x1000;
    private static final int PID_VIDEO = 0x100;
    private static final int PID_AUDIO = 0x101;

    private static byte[] sSps;
    private static byte[] sPps;
    private static TSFileBuffer sCurrent;
    private static int ccPat, ccPmt, ccVideo, ccAudio;

    private static final byte[] START_CODE = {0, 0, 0, 1};
    private static final byte[] AUD = {0, 0, 0, 1, 0x09, (byte) 0xf0};

    /**
     * @param type  TYPE_SPS / TYPE_PPS store the parameter sets; TYPE_KEY_FRAME writes them before
     *              the frame; TYPE_FRAME writes the frame alone
     * @param ptsMs presentation time in milliseconds
     */
    public static synchronized void addH264Data(byte[] data, int length, int type, long ptsMs, TSFileBuffer buffer) {
        sCurrent = buffer;
        buffer.clearOutput();
        switch (type) {
            case TYPE_SPS:
                sSps = annexB(data, length);
                return;
            case TYPE_PPS:
                sPps = annexB(data, length);
                return;
            default:
                break;
        }
        boolean key = type == TYPE_KEY_FRAME;
        if (key && buffer.pending.size() > 0 && buffer.pendingDuration() >= SEGMENT_DURATION) {
            buffer.emit();
        }
        writeTablesIfEmpty(buffer);
        byte[] frame = annexB(data, length);
        int total = AUD.length + frame.length;
        if (key) {
            total += (sSps != null ? sSps.length : 0) + (sPps != null ? sPps.length : 0);
        }
        byte[] es = new byte[total];
        int p = 0;
        System.arraycopy(AUD, 0, es, p, AUD.length);
        p += AUD.length;
        if (key) {
            if (sSps != null) {
                System.arraycopy(sSps, 0, es, p, sSps.length);
                p += sSps.length;
            }
            if (sPps != null) {
                System.arraycopy(sPps, 0, es, p, sPps.length);
                p += sPps.length;
            }
        }
        System.arraycopy(frame, 0, es, p, frame.length);
        buffer.onVideoPts(ptsMs);
        writePes(buffer, PID_VIDEO, 0xe0, es, ptsMs * 90, true, key);
    }

    /**
     * @param rawAac   0 when data already carries an ADTS header, else an ADTS header is put in front
     * @param channels channel count for the added header (0 means mono)
     */
    public static synchronized void addAACData(byte[] data, int size, int rawAac, int channels, long ptsMs) {
        TSFileBuffer buffer = sCurrent;
        if (buffer == null || size <= 0) {
            return;
        }
        writeTablesIfEmpty(buffer);
        byte[] es;
        if (rawAac != 0) {
            es = new byte[size + 7];
            int frameLen = size + 7;
            int ch = channels <= 0 ? 1 : channels;
            int freqIdx = 4; // 44100 Hz
            es[0] = (byte) 0xff;
            es[1] = (byte) 0xf1;
            es[2] = (byte) (((2 - 1) << 6) | (freqIdx << 2) | (ch >> 2));
            es[3] = (byte) (((ch & 3) << 6) | (frameLen >> 11));
            es[4] = (byte) ((frameLen & 0x7ff) >> 3);
            es[5] = (byte) (((frameLen & 7) << 5) | 0x1f);
            es[6] = (byte) 0xfc;
            System.arraycopy(data, 0, es, 7, size);
        } else {
            es = new byte[size];
            System.arraycopy(data, 0, es, 0, size);
        }
        writePes(buffer, PID_AUDIO, 0xc0, es, ptsMs * 90, false, false);
    }

    /**
     * Ends the stream: the pending segment is handed out in the buffer (empty when there is none).
     */
    public static synchronized void close(TSFileBuffer buffer) {
        if (buffer == null) {
            return;
        }
        buffer.clearOutput();
        if (buffer.pending.size() > 0) {
            buffer.emit();
        }
    }

    private static byte[] annexB(byte[] data, int length) {
        boolean hasStart = length >= 4 && data[0] == 0 && data[1] == 0
                && (data[2] == 1 || (data[2] == 0 && data[3] == 1));
        if (hasStart) {
            byte[] out = new byte[length];
            System.arraycopy(data, 0, out, 0, length);
            return out;
        }
        byte[] out = new byte[length + 4];
        System.arraycopy(START_CODE, 0, out, 0, 4);
        System.arraycopy(data, 0, out, 4, length);
        return out;
    }

    private static void writeTablesIfEmpty(TSFileBuffer buffer) {
        if (buffer.pending.size() > 0) {
            return;
        }
        // PAT: program 1 -> PMT pid
        byte[] pat = {0x00, (byte) 0xb0, 0x0d, 0x00, 0x01, (byte) 0xc1, 0x00, 0x00,
                0x00, 0x01, (byte) (0xe0 | (PID_PMT >> 8)), (byte) (PID_PMT & 0xff)};
        writeSection(buffer, 0, pat, ccPat++);
        // PMT: PCR on video, H.264 + AAC (ADTS)
        byte[] pmt = {0x02, (byte) 0xb0, 0x17, 0x00, 0x01, (byte) 0xc1, 0x00, 0x00,
                (byte) (0xe0 | (PID_VIDEO >> 8)), (byte) (PID_VIDEO & 0xff), (byte) 0xf0, 0x00,
                0x1b, (byte) (0xe0 | (PID_VIDEO >> 8)), (byte) (PID_VIDEO & 0xff), (byte) 0xf0, 0x00,
                0x0f, (byte) (0xe0 | (PID_AUDIO >> 8)), (byte) (PID_AUDIO & 0xff), (byte) 0xf0, 0x00};
        writeSection(buffer, PID_PMT, pmt, ccPmt++);
    }

    /** Writes a PSI section (table id first) with its CRC into one packet. */
    private static void writeSection(TSFileBuffer buffer, int pid, byte[] section, int cc) {
        byte[] pkt = new byte[PACKET];
        java.util.Arrays.fill(pkt, (byte) 0xff);
        pkt[0] = 0x47;
        pkt[1] = (byte) (0x40 | (pid >> 8));
        pkt[2] = (byte) (pid & 0xff);
        pkt[3] = (byte) (0x10 | (cc & 0x0f));
        pkt[4] = 0x00; // pointer field
        System.arraycopy(section, 0, pkt, 5, section.length);
        int crc = crc32(pkt, 5, section.length);
        int p = 5 + section.length;
        pkt[p] = (byte) (crc >>> 24);
        pkt[p + 1] = (byte) (crc >>> 16);
        pkt[p + 2] = (byte) (crc >>> 8);
        pkt[p + 3] = (byte) crc;
        buffer.append(pkt, 0, PACKET);
    }

    private static void writePes(TSFileBuffer buffer, int pid, int streamId, byte[] es, long pts90k, boolean video, boolean key) {
        int pesHeaderLen = 14;
        byte[] pes = new byte[pesHeaderLen + es.length];
        pes[0] = 0;
        pes[1] = 0;
        pes[2] = 1;
        pes[3] = (byte) streamId;
        int pesLen = video ? 0 : (8 + es.length);
        if (pesLen > 0xffff) {
            pesLen = 0;
        }
        pes[4] = (byte) (pesLen >> 8);
        pes[5] = (byte) pesLen;
        pes[6] = (byte) 0x80;
        pes[7] = (byte) 0x80; // PTS only
        pes[8] = 5;
        pes[9] = (byte) (0x21 | ((pts90k >> 29) & 0x0e));
        pes[10] = (byte) (pts90k >> 22);
        pes[11] = (byte) (0x01 | ((pts90k >> 14) & 0xfe));
        pes[12] = (byte) (pts90k >> 7);
        pes[13] = (byte) (0x01 | ((pts90k << 1) & 0xfe));
        System.arraycopy(es, 0, pes, pesHeaderLen, es.length);

        int pos = 0;
        boolean first = true;
        while (pos < pes.length) {
            byte[] pkt = new byte[PACKET];
            int cc = video ? ccVideo++ : ccAudio++;
            pkt[0] = 0x47;
            pkt[1] = (byte) ((first ? 0x40 : 0) | (pid >> 8));
            pkt[2] = (byte) (pid & 0xff);
            int remaining = pes.length - pos;
            boolean pcr = first && video;
            int afLen = 0; // adaptation field bytes including its length byte
            if (pcr) {
                afLen = 8;
            }
            int room = PACKET - 4 - afLen;
            if (remaining < room) {
                afLen += (room - remaining);
            }
            int p = 4;
            if (afLen > 0) {
                pkt[3] = (byte) (0x30 | (cc & 0x0f));
                pkt[p] = (byte) (afLen - 1);
                if (afLen > 1) {
                    int flags = 0;
                    if (pcr) {
                        flags |= 0x10;
                        if (key) {
                            flags |= 0x40;
                        }
                    }
                    pkt[p + 1] = (byte) flags;
                    int q = p + 2;
                    if (pcr) {
                        long base = pts90k;
                        pkt[q] = (byte) (base >> 25);
                        pkt[q + 1] = (byte) (base >> 17);
                        pkt[q + 2] = (byte) (base >> 9);
                        pkt[q + 3] = (byte) (base >> 1);
                        pkt[q + 4] = (byte) (((base & 1) << 7) | 0x7e);
                        pkt[q + 5] = 0;
                        q += 6;
                    }
                    while (q < p + afLen) {
                        pkt[q++] = (byte) 0xff;
                    }
                }
                p += afLen;
            } else {
                pkt[3] = (byte) (0x10 | (cc & 0x0f));
            }
            int n = PACKET - p;
            System.arraycopy(pes, pos, pkt, p, n);
            pos += n;
            buffer.append(pkt, 0, PACKET);
            first = false;
        }
    }

    private static int crc32(byte[] data, int off, int len) {
        int crc = 0xffffffff;
        for (int i = off; i < off + len; i++) {
            crc ^= (data[i] & 0xff) << 24;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04c11db7 : crc << 1;
            }
        }
        return crc;
    }
}
