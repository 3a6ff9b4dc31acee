/*
 * Plays a directory of per-frame RGBA files as a timed slideshow. setDataSource points the
 * FrameStore at a directory, and prepare lists and sorts the names by their numeric value, draws
 * the first frame and reports prepared or error. start then posts a ticker on the main-thread
 * Handler that draws one frame every 40 ms until the list runs out. mIndex is shared by the
 * ticker, seekTo and the position getters, and holds the next frame the ticker will draw. Each
 * drawn frame is read from disk when needed, handed to the render view and reported to the frame
 * callback by its numeric name. prepare must run before start or seekTo, because both do nothing
 * on an empty list.
 */
package com.raltalix.qsapp.player.bmpplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltalix.media.listener.VideoUiChangeListener;
import com.raltalix.qsapp.player.views.render.MagicEffectView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Plays the frames extracted by ETLFrameObservable (raw RGBA files named by their time in ms) at
 * 25 frames per second in a BitmapRenderView, for the frame-by-frame magic editors.
 */
public class BaseBitmapPlayer extends FrameLayout {

    /**
     * This is the delay between ticks and the length added after the last frame's time. It equals
     * the 40 ms step ETLFrameObservable uses when naming frames, so playback follows the frames'
     * own times.
     */
    private static final long FRAME_INTERVAL_MS = 40;

    protected BitmapRenderView mRenderView;
    protected final FrameStore mBmpManager = new FrameStore();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BitmapUiChangeListener mListener;
    private BitMapFrameCallback mFrameCallback;
    private final List<String> mFrames = new ArrayList<>();
    private int mIndex;
    private boolean mPlaying;

    /**
     * The ticker reposts itself after each frame, so the time spent reading a frame file delays
     * the next tick. mPlaying is checked first, so a run already queued when pause or stop cleared
     * the flag does nothing. When mIndex passes the last frame, the flag is cleared before
     * onComplete, so a listener may call start again, which rewinds to frame 0.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            if (mIndex >= mFrames.size()) {
                mPlaying = false;
                onComplete();
                return;
            }
            // The post-increment moves mIndex on before drawing, so a missing or unreadable file
            // is skipped rather than stalling playback.
            onRenderByBmpName(mFrames.get(mIndex++), false);
            mHandler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public BaseBitmapPlayer(Context context) {
        this(context, null);
    }

    public BaseBitmapPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBitmapPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRenderView = new BitmapRenderView(context);
        addView(mRenderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setListener(BitmapUiChangeListener listener) {
        mListener = listener;
    }

    public void setBitmapFrameCallback(BitMapFrameCallback callback) {
        mFrameCallback = callback;
    }

    public void setMagicEffectListener(MagicEffectView.MagicEffectListener listener) {
        mRenderView.setMagicEffectListener(listener);
    }

    /** Directory of the frames. */
    public void setDataSource(String framesDir) {
        mBmpManager.setDir(framesDir);
    }

    /**
     * Rebuilds the frame list from the directory on every call and rewinds to 0. With no files it
     * reports TYPE_TO_ERROR and the list stays empty. onPrepare runs before the first draw, so a
     * subclass can set itself up before any frame reaches the view.
     */
    public void prepare() {
        mFrames.clear();
        mFrames.addAll(mBmpManager.list());
        mIndex = 0;
        if (mFrames.isEmpty()) {
            notifyUi(VideoUiChangeListener.TYPE_TO_ERROR);
            return;
        }
        onPrepare();
        onRenderByBmpName(mFrames.get(0), true);
        notifyUi(VideoUiChangeListener.TYPE_TO_PREPARED);
    }

    protected void onPrepare() {
    }

    protected void onComplete() {
        notifyUi(VideoUiChangeListener.TYPE_TO_COMPLETE);
    }

    public void start() {
        // The mPlaying check keeps a second call from posting a second ticker.
        if (mFrames.isEmpty() || mPlaying) {
            return;
        }
        // After completion mIndex equals the frame count, so playing again restarts from frame 0.
        // After a seek, playback continues from the frame after the shown one.
        if (mIndex >= mFrames.size()) {
            mIndex = 0;
        }
        mPlaying = true;
        mHandler.post(mTicker);
    }

    public void pause() {
        // Only a playing player reports TYPE_TO_PAUSE; stop clears the same state without
        // notifying.
        if (mPlaying) {
            mPlaying = false;
            mHandler.removeCallbacks(mTicker);
            notifyUi(VideoUiChangeListener.TYPE_TO_PAUSE);
        }
    }

    public void stop() {
        mPlaying = false;
        mHandler.removeCallbacks(mTicker);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Shows the frame at (or before) the time in ms.
     */
    public void seekTo(int positionMs) {
        if (mFrames.isEmpty()) {
            return;
        }
        // A linear scan over the sorted names finds the last frame whose time is at or before
        // positionMs. If even the first frame is later, frame 0 is used. Example: frames 0, 40 and
        // 80 with positionMs 70 give index 1, the frame at 40.
        int index = 0;
        for (int i = 0; i < mFrames.size(); i++) {
            if (getNameToLong(mFrames.get(i)) <= positionMs) {
                index = i;
            } else {
                break;
            }
        }
        mIndex = index;
        onRenderByBmpName(mFrames.get(index), true);
        // mIndex ends one past the shown frame, so a following start draws the next frame and
        // getCurrentFps reads the shown one.
        mIndex = index + 1;
    }

    /** Time (ms) of the frame shown. */
    public int getCurrentPosition() {
        return (int) getCurrentFps();
    }

    /** Time (ms) of the frame shown. */
    public long getCurrentFps() {
        if (mFrames.isEmpty()) {
            return 0;
        }
        // The shown frame is mIndex - 1, clamped into the list. After prepare mIndex is 0 and
        // frame 0 is shown, which gives 0. After completion mIndex equals the size, which gives
        // the last frame.
        int shown = Math.max(0, Math.min(mIndex - 1, mFrames.size() - 1));
        return getNameToLong(mFrames.get(shown));
    }

    /** Length (ms) of the frames. */
    public int getTotalPosition() {
        if (mFrames.isEmpty()) {
            return 0;
        }
        // The last frame's time plus one interval, since that frame stays on screen for 40 ms.
        // Example: frames up to 9960 give 10000.
        return (int) (getNameToLong(mFrames.get(mFrames.size() - 1)) + FRAME_INTERVAL_MS);
    }

    /**
     * Draws a frame; isGotoIndex marks a jump (seek) rather than playback.
     */
    protected void onRenderByBmpName(String bmpName, boolean isGotoIndex) {
        // Reads the whole file on each draw. A missing or failed file is skipped with no draw and
        // no callback.
        byte[] data = mBmpManager.get(bmpName);
        if (data == null) {
            return;
        }
        onRender(data);
        onBmpFrameCallback(getNameToLong(bmpName));
    }

    protected void onRender(byte[] data) {
        int width = ETLFrameObservable.FRAME_WIDTH;
        // The height is derived from the byte count at 4 bytes per pixel. Example: 518400 bytes /
        // 4 / 360 = 360 rows.
        mRenderView.setFrame(data, width, data.length / 4 / width);
    }

    /**
     * A name that is not a number maps to time 0.
     */
    protected long getNameToLong(String bmpName) {
        try {
            return Long.parseLong(bmpName);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected void onBmpFrameCallback(long seq) {
        if (mFrameCallback != null) {
            mFrameCallback.onBmpFrameCallback(seq);
        }
    }

    private void notifyUi(int type) {
        if (mListener != null) {
            mListener.onBitmapUiChange(type);
        }
    }

    /** Stops playback and frees the frame drawing. */
    public void closeMyRender() {
        // Stops the ticker first, so no further frames reach the view after its GL objects are
        // queued for release.
        stop();
        mRenderView.release();
        mRenderView.onPause();
    }

    /**
     * The frame files of a directory, read on demand.
     */
    protected static class FrameStore {
        private File mDir;

        void setDir(String dir) {
            mDir = dir == null ? null : new File(dir);
        }

        /**
         * Returns an empty list when no directory is set or it cannot be listed. Names sort by
         * numeric value, so 40 comes before 120, whereas string order would put 120 first. Names
         * that are not numbers get Long.MAX_VALUE and sort last.
         */
        List<String> list() {
            List<String> names = new ArrayList<>();
            String[] files = mDir == null ? null : mDir.list();
            if (files != null) {
                names.addAll(Arrays.asList(files));
                java.util.Collections.sort(names, new Comparator<String>() {
                    @Override
                    public int compare(String a, String b) {
                        return Long.compare(toLong(a), toLong(b));
                    }
                });
            }
            return names;
        }

        private static long toLong(String s) {
            try {
                return Long.parseLong(s);
            } catch (NumberFormatException e) {
                return Long.MAX_VALUE;
            }
        }

        /**
         * Allocates the file's full length and loops, because one read may return fewer bytes; a
         * short read leaves the tail zero-filled. Returns null for a missing file or any read
         * failure.
         */
        public byte[] get(String name) {
            File f = new File(mDir, name);
            if (!f.isFile()) {
                return null;
            }
            byte[] data = new byte[(int) f.length()];
            try {
                FileInputStream in = new FileInputStream(f);
                try {
                    int off = 0;
                    int n;
                    while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                        off += n;
                    }
                } finally {
                    in.close();
                }
                return data;
            } catch (IOException e) {
                return null;
            }
        }
    }
}
