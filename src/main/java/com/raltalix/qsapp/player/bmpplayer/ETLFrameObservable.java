/*
 * Turns a cached HLS video into a directory of raw RGBA frames on a background thread. extract
 * joins the playlist's segment files into a temporary .ts and decodes a frame every 40 ms with
 * MediaMetadataRetriever. It scales each frame and writes its pixels to a file named by its time,
 * and deliver then hands the outcome to the observer. The observer field doubles as the cancel
 * flag: dispose clears it, the decode loop stops between frames, and deliver reports to an
 * observer at most once.
 */
package com.raltalix.qsapp.player.bmpplayer;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.media.MediaUtils;
import com.raltalix.qsapp.media.m3u8.M3u8Generate;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Extracts the frames of a local long video (its HLS segments) for the frame-by-frame editors:
 * 25 frames per second, scaled to FRAME_WIDTH wide, each saved as raw RGBA in the frame directory
 * under the name of its time in ms (so a frame's height is its byte count / 4 / FRAME_WIDTH). The result is delivered on the main thread.
 */
public class ETLFrameObservable {

    private static final String TAG = "ETLFrameObservable";
    public static final int FRAME_WIDTH = 360;
    private static final long FRAME_INTERVAL_MS = 40;

    public interface ETLObserver {
        void onSuccess(String key, File frameDir);

        void onError(String key);
    }

    private final String mKey;
    /**
     * Volatile because the worker thread polls it through isDispose while the UI thread may clear
     * it.
     */
    private volatile ETLObserver mObserver;

    public static ETLFrameObservable create(String videoKey) {
        return new ETLFrameObservable(videoKey);
    }

    private ETLFrameObservable(String videoKey) {
        mKey = videoKey;
    }

    /** Directory of the frames of a video. */
    public static File getFrameDir(String videoKey) {
        return new File(new File(HlsUploadManager.getInstance().getCacheDir(), videoKey), "frames");
    }

    public static void asyncDeleteFrame(String videoKey) {
        MediaUtils.asyncDelteFile(getFrameDir(videoKey));
    }

    /**
     * Each call with a non-null observer starts a new extraction thread. Passing null clears the
     * observer, which cancels a running extraction and starts nothing.
     */
    public ETLFrameObservable subscribe(ETLObserver observer) {
        mObserver = observer;
        if (observer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    extract();
                }
            }, TAG).start();
        }
        return this;
    }

    public void dispose() {
        mObserver = null;
    }

    public boolean isDispose() {
        return mObserver == null;
    }

    private void extract() {
        File videoDir = new File(HlsUploadManager.getInstance().getCacheDir(), mKey);
        File frameDir = getFrameDir(mKey);
        // This temporary join of the segments is deleted in the finally block, on success or
        // failure.
        File joined = new File(videoDir, mKey + "_frames.ts");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Segments are appended byte for byte in playlist order, giving the retriever a single
            // file to read.
            List<String> segments = M3u8Generate.readSegments(new File(videoDir, mKey + ".m3u8"));
            if (segments == null || segments.isEmpty()) {
                throw new IllegalStateException("no segments");
            }
            FileOutputStream out = new FileOutputStream(joined);
            byte[] buf = new byte[64 * 1024];
            try {
                for (String name : segments) {
                    FileInputStream in = new FileInputStream(new File(videoDir, name));
                    try {
                        int n;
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
            // Old frames are cleared only after the segments were joined, so a failure while
            // reading them leaves the previous frames in place.
            MediaUtils.delteFile(frameDir);
            MediaUtils.makeDir(frameDir);
            retriever.setDataSource(joined.getAbsolutePath());
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is in ms. A missing value gives 0, so only the frame at time 0 is
            // tried.
            long duration = d == null ? 0 : Long.parseLong(d);
            int count = 0;
            // Times step by 40 ms up to and including the duration; getFrameAtTime takes
            // microseconds, hence t * 1000. Example: 1000 ms gives 26 attempts, 0 to 1000. After a
            // dispose, the loop stops and the delivery that follows finds no observer.
            for (long t = 0; t <= duration && !isDispose(); t += FRAME_INTERVAL_MS) {
                Bitmap frame = retriever.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                if (frame == null) {
                    continue;
                }
                // The height keeps the aspect ratio by integer division. Example: 1280x720 becomes
                // 360x202.
                if (frame.getWidth() != FRAME_WIDTH) {
                    frame = Bitmap.createScaledBitmap(frame, FRAME_WIDTH,
                            frame.getHeight() * FRAME_WIDTH / frame.getWidth(), true);
                }
                if (frame.getConfig() != Bitmap.Config.ARGB_8888) {
                    frame = frame.copy(Bitmap.Config.ARGB_8888, false);
                }
                ByteBuffer pixels = ByteBuffer.allocate(frame.getByteCount());
                frame.copyPixelsToBuffer(pixels);
                FileOutputStream fo = new FileOutputStream(new File(frameDir, String.valueOf(t)));
                try {
                    fo.write(pixels.array());
                } finally {
                    fo.close();
                }
                count++;
            }
            // Success therefore always means at least one frame file was written.
            if (count == 0) {
                throw new IllegalStateException("no frame decoded");
            }
            deliver(true, frameDir);
        } catch (Exception e) {
            L.e(TAG, "extract " + mKey + " failed: " + e);
            deliver(false, frameDir);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            joined.delete();
        }
    }

    /**
     * Runs on the UI thread and clears the observer before calling it. Only the first delivery
     * reaches the observer, and a dispose made before this runs suppresses it.
     */
    private void deliver(final boolean ok, final File frameDir) {
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ETLObserver observer = mObserver;
                if (observer != null) {
                    mObserver = null;
                    if (ok) {
                        observer.onSuccess(mKey, frameDir);
                    } else {
                        observer.onError(mKey);
                    }
                }
            }
        });
    }
}
