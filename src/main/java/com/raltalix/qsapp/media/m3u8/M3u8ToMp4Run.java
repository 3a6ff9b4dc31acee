/*
 * Converts a local HLS video to one mp4 without re-encoding. run reads the segment names,
 * concatenates the segment files from the playlist's directory into a temporary TS file, copies
 * its tracks into an mp4 with MediaExtractor and MediaMuxer, and deletes the temporary file. The
 * file work runs on the calling thread; only the callback is posted to the main looper. Any
 * Throwable deletes the output and reports the error message.
 */
package com.raltalix.qsapp.media.m3u8;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Turns a local HLS video (playlist plus TS segments) into one mp4: the segments are joined into a
 * single TS stream, and its tracks are copied into an mp4 container without re-encoding.
 */
public class M3u8ToMp4Run implements Runnable {

    /**
     * onSuccess gets the mp4 path and file; onFailed gets the error message, or "null" when there
     * is none.
     */
    public interface M3u8ToMp4Callback {
        void onSuccess(String str, File file);

        void onFailed(String str);
    }

    private final File mM3u8File;
    private final File mOutFile;
    private final M3u8ToMp4Callback mCallback;

    public M3u8ToMp4Run(File m3u8File, String mp4Path, M3u8ToMp4Callback callback) {
        mM3u8File = m3u8File;
        mOutFile = new File(mp4Path);
        mCallback = callback;
    }

    @Override
    public void run() {
        // The temporary path is the output path plus ".ts": /x/a.mp4 gives /x/a.mp4.ts. It is
        // deleted in finally on both success and failure.
        File joined = new File(mOutFile.getAbsolutePath() + ".ts");
        try {
            List<String> segments = M3u8Generate.readSegments(mM3u8File);
            // An unreadable playlist (null) and one with no segments fail alike.
            if (segments == null || segments.isEmpty()) {
                throw new Exception("m3u8 has no segments");
            }
            FileOutputStream out = new FileOutputStream(joined);
            byte[] buf = new byte[64 * 1024];
            try {
                for (String name : segments) {
                    // Each name is taken as a file name relative to the playlist's directory.
                    FileInputStream in = new FileInputStream(new File(mM3u8File.getParentFile(), name));
                    try {
                        int n;
                        // The segments are copied byte for byte, one after another, and the
                        // extractor then reads the result as one transport stream.
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                }
            } finally {
                out.close();
            }
            remux(joined, mOutFile);
            deliver(true, mOutFile.getAbsolutePath());
        } catch (Throwable e) {
            e.printStackTrace();
            // A failed run leaves no partial mp4.
            mOutFile.delete();
            deliver(false, String.valueOf(e.getMessage()));
        } finally {
            joined.delete();
        }
    }

    private void deliver(final boolean ok, final String str) {
        if (mCallback == null) {
            return;
        }
        // Callbacks always run on the main thread, whichever thread ran the conversion.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    mCallback.onSuccess(str, mOutFile);
                } else {
                    mCallback.onFailed(str);
                }
            }
        });
    }

    private static void remux(File in, File out) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(in.getAbsolutePath());
            muxer = new MediaMuxer(out.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int count = extractor.getTrackCount();
            int[] map = new int[count];
            for (int i = 0; i < count; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                // Every track is selected, so readSampleData returns the samples of all tracks
                // interleaved.
                extractor.selectTrack(i);
                // map turns an extractor track index into the muxer's index for that track.
                map[i] = muxer.addTrack(format);
            }
            muxer.start();
            // One 1 MiB buffer is reused, each sample read into it at offset 0.
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                // A negative size means no samples are left.
                if (size < 0) {
                    break;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = extractor.getSampleTime();
                // Only the sync flag is carried over, as the mp4 key-frame flag.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(map[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            // stop finishes the mp4; both objects are released in finally on every path.
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }
}
