/*
 * Stand-in for the object / face tracking SDK (com.hulu.track.HuluTrack, native code that is not
 * available here). Frame extraction and the doodle cut-outs are done for real (MediaMetadataRetriever,
 * Bitmap); the tracker itself is a plain one: boxes stay where they were added (every 100 ms over
 * the first ten seconds), and no face is ever found.
 */
package com.hulu.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HuluTrack {

    private static final long TRACK_SPAN_MS = 10000;
    private static final long TRACK_STEP_MS = 100;

    private static HuluTrack sInstance;

    private final List<ScrawlBox> mBoxes = new ArrayList<>();
    private volatile boolean mStopped;

    public static synchronized HuluTrack getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HuluTrack();
        }
        return sInstance;
    }

    /**
     * The frame at timeMs saved as RGBA to rgbPath, or null.
     */
    public TrackFrame getFrame(String videoPath, long timeMs, String rgbPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            return save(bitmap, timeMs, rgbPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The first frame of a TS segment. */
    public TrackFrame getCoverFromTS(String tsFile, String rgbPath) {
        return getFrame(tsFile, 0, rgbPath);
    }

    private static TrackFrame save(Bitmap bitmap, long timeMs, String rgbPath) throws IOException {
        if (bitmap == null) {
            return null;
        }
        Bitmap rgba = bitmap.getConfig() == Bitmap.Config.ARGB_8888 ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
        ByteBuffer buffer = ByteBuffer.allocate(rgba.getByteCount());
        rgba.copyPixelsToBuffer(buffer);
        FileOutputStream out = new FileOutputStream(rgbPath);
        try {
            out.write(buffer.array());
        } finally {
            out.close();
        }
        TrackFrame frame = new TrackFrame();
        frame.width = rgba.getWidth();
        frame.height = rgba.getHeight();
        frame.timeStamp = String.valueOf(timeMs);
        frame.imagePath = rgbPath;
        return frame;
    }

    /**
     * Splits a doodle (an image file) into its separate strokes: each connected group of drawn pixels
     * becomes a box, saved as &lt;outDir&gt;/&lt;id&gt;.png. Keys are the box ids 0, 1, ...
     */
    public HashMap<String, TrackBox> scrawl(String rgbaFile, int width, int height, String outDir) {
        HashMap<String, TrackBox> result = new HashMap<>();
        int[] pixels = readRgba(rgbaFile, width, height);
        if (pixels == null) {
            return result;
        }
        boolean[] seen = new boolean[pixels.length];
        int[] stack = new int[pixels.length];
        int id = 0;
        for (int start = 0; start < pixels.length; start++) {
            if (seen[start] || (pixels[start] >>> 24) == 0) {
                continue;
            }
            Rect r = new Rect(width, height, -1, -1);
            int top = 0;
            stack[top++] = start;
            seen[start] = true;
            while (top > 0) {
                int p = stack[--top];
                int px = p % width;
                int py = p / width;
                r.union(px, py);
                r.right = Math.max(r.right, px + 1);
                r.bottom = Math.max(r.bottom, py + 1);
                int[] next = {p - 1, p + 1, p - width, p + width};
                for (int n : next) {
                    if (n < 0 || n >= pixels.length || seen[n] || (pixels[n] >>> 24) == 0) {
                        continue;
                    }
                    if ((n == p - 1 || n == p + 1) && n / width != py) {
                        continue;
                    }
                    seen[n] = true;
                    stack[top++] = n;
                }
            }
            if (r.width() < 4 || r.height() < 4) {
                continue;
            }
            Bitmap cut = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
            cut.setPixels(pixels, r.top * width + r.left, width, 0, 0, r.width(), r.height());
            File png = new File(outDir, id + ".png");
            try {
                FileOutputStream out = new FileOutputStream(png);
                try {
                    cut.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            TrackBox box = new TrackBox();
            box.boxId = String.valueOf(id);
            box.x = r.left;
            box.y = r.top;
            box.width = r.width();
            box.height = r.height();
            box.localPath = png.getAbsolutePath();
            result.put(box.boxId, box);
            id++;
        }
        return result;
    }

    /** The doodle's pixels: the editor hands over an image file (PNG) drawn at width x height. */
    private static int[] readRgba(String file, int width, int height) {
        Bitmap image = BitmapFactory.decodeFile(file);
        if (image == null || width <= 0 || height <= 0) {
            return null;
        }
        int[] pixels = new int[width * height];
        Bitmap.createScaledBitmap(image, width, height, false).getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    /**
     * Adds a box to follow; returns its id (its position among the boxes added since the last
     * release).
     */
    public synchronized String add(ScrawlBox box) {
        mBoxes.add(box);
        return String.valueOf(mBoxes.size() - 1);
    }

    /**
     * Positions of the added boxes every 100 ms over ten seconds from when they were added, keyed
     * by time (ms). The boxes do not move.
     */
    public synchronized HashMap<String, TrackBox[]> trackTenSecond(String videoPath) {
        mStopped = false;
        HashMap<String, TrackBox[]> result = new HashMap<>();
        if (mBoxes.isEmpty() || !new File(videoPath).exists()) {
            return result;
        }
        long start = mBoxes.get(0).timeStamp;
        for (long t = start; t <= start + TRACK_SPAN_MS && !mStopped; t += TRACK_STEP_MS) {
            TrackBox[] boxes = new TrackBox[mBoxes.size()];
            for (int i = 0; i < boxes.length; i++) {
                ScrawlBox s = mBoxes.get(i);
                TrackBox b = new TrackBox();
                b.boxId = String.valueOf(i);
                b.x = s.x;
                b.y = s.y;
                b.width = s.width;
                b.height = s.height;
                boxes[i] = b;
            }
            result.put(String.valueOf(t), boxes);
        }
        return result;
    }

    public void stopTrack() {
        mStopped = true;
    }

    /**
     * Times (ms) at which faces are seen, with their landmarks; this tracker finds none.
     */
    public HashMap<String, String> trackVideoFace(String videoPath) {
        return new HashMap<>();
    }

    /** Landmarks of the face in an RGBA picture; none are found here. */
    public float[] detectFaceByImage(String rgbaPath, int width, int height, double angle) {
        return new float[0];
    }

    public void stopDetectFace() {
    }

    public synchronized void release() {
        mBoxes.clear();
        mStopped = true;
    }
}
