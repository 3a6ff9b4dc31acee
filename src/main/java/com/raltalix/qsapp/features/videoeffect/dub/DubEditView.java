/*
 * Builds a dubbing control from a thin progress bar and a round button, and records the microphone
 * through it. A tap while idle calls prepareDub, which tells the listener to prepare and then runs
 * startDub after PREPARE_DELAY_MS. startDub opens a cache file and starts an AacRecorder, whose
 * frames arrive in onAudioData and are written with ADTS headers. The main-thread mTicker fills
 * the bar and ends the dub when mTotalDuration is reached, and finishDub, stopDub, reset and
 * detaching from the window all go through stopRecorder. mOut is shared with the recorder
 * callback, so it is closed and cleared only under the view's lock.
 */
package com.raltalix.qsapp.features.videoeffect.dub;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalix.qsapp.camera.video.AacRecorder;
import com.raltalix.qsapp.listener.EditStatusAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Dubbing of a video: a tap on the button gets ready (onPrepare), then records the microphone
 * (onWorkDoing) while the video plays, until the video's length is reached or the button is
 * tapped again (onWorkAfter). The dub is an AAC (ADTS) file, see getDubPath.
 */
public class DubEditView extends FrameLayout implements AacRecorder.Listener {

    /**
     * Wait in ms between calling onPrepare and starting the recorder; a stopRecorder call during
     * this wait cancels the pending start, because it clears every queued callback.
     */
    private static final long PREPARE_DELAY_MS = 500;

    private final TextView mButton;
    private final ProgressBar mProgress;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EditStatusAdapter mListener;
    private long mTotalDuration;
    private long mStartTime;
    private AacRecorder mRecorder;
    private FileOutputStream mOut;
    private File mDubFile;
    /**
     * True from startDub until stopRecorder runs.
     */
    private boolean mRecording;
    /**
     * Set once a dub has finished; while it is set, taps do nothing until reset clears it.
     */
    private boolean mDone;

    /**
     * Reposts itself every 50 ms while recording. Progress is per mille of mTotalDuration: 2,500
     * ms into a 10,000 ms video gives 2500*1000/10000 = 250 of the bar's 1000. If no duration is
     * set, the bar stays still and only a tap ends the dub.
     */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop once recording stops.
            if (!mRecording) {
                return;
            }
            long elapsed = System.currentTimeMillis() - mStartTime;
            if (mTotalDuration > 0) {
                mProgress.setProgress((int) (elapsed * 1000 / mTotalDuration));
                if (elapsed >= mTotalDuration) {
                    finishDub();
                    return;
                }
            }
            mHandler.postDelayed(this, 50);
        }
    };

    public DubEditView(Context context) {
        this(context, null);
    }

    public DubEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(1000);
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (4 * density), Gravity.TOP));
        mButton = new TextView(context);
        mButton.setGravity(Gravity.CENTER);
        mButton.setTextColor(Color.WHITE);
        mButton.setBackgroundColor(0x99FF4081);
        int size = (int) (72 * density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * density);
        addView(mButton, lp);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during the prepare delay queues a second startDub, and that call returns
                // early on the mRecording check.
                if (mRecording) {
                    finishDub();
                } else if (!mDone) {
                    prepareDub();
                }
            }
        });
        // Sets the first label and an empty bar; no recorder or file exists yet.
        reset();
    }

    public void setListener(EditStatusAdapter listener) {
        mListener = listener;
    }

    /** Length (ms) of the video as played, which is the longest dub. */
    public void setTotalDuration(long duration) {
        mTotalDuration = duration;
    }

    /** The finished dub, or null. */
    public String getDubPath() {
        // Null while recording, after reset, and after a failed write, because each of these
        // leaves mDone false.
        return mDone && mDubFile != null ? mDubFile.getAbsolutePath() : null;
    }

    private void prepareDub() {
        if (mListener != null) {
            mListener.onPrepare();
        }
        mButton.setText("准备");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startDub();
            }
        }, PREPARE_DELAY_MS);
    }

    private void startDub() {
        if (mRecording) {
            return;
        }
        // Uses the internal cache when the external cache dir is null; the file name is the
        // current time in ms followed by "dub.aac".
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        mDubFile = new File(dir, System.currentTimeMillis() + "dub.aac");
        try {
            mOut = new FileOutputStream(mDubFile);
        } catch (IOException e) {
            e.printStackTrace();
            reset();
            return;
        }
        // Set before the ticker is posted, so its first run sees a recording in progress.
        mRecording = true;
        mStartTime = System.currentTimeMillis();
        mRecorder = new AacRecorder(this);
        mRecorder.start();
        mButton.setText("停止");
        if (mListener != null) {
            mListener.onWorkDoing();
        }
        mHandler.post(mTicker);
    }

    private void finishDub() {
        // Returns false when nothing was recording, so a tick and a tap arriving together can't
        // call onWorkAfter twice.
        if (!stopRecorder()) {
            return;
        }
        mDone = true;
        mButton.setText("完成");
        if (mListener != null) {
            mListener.onWorkAfter();
        }
    }

    /** Stops a recording in progress (the dub so far is kept). */
    public void stopDub() {
        if (stopRecorder()) {
            mDone = true;
            mButton.setText("完成");
        }
    }

    private boolean stopRecorder() {
        // Clears the ticker and any startDub still pending from prepareDub, even when nothing is
        // recording.
        mHandler.removeCallbacksAndMessages(null);
        if (!mRecording) {
            return false;
        }
        mRecording = false;
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder = null;
        }
        // Takes the lock that onAudioData holds, so a frame being written finishes before the
        // stream closes.
        synchronized (this) {
            if (mOut != null) {
                try {
                    mOut.close();
                } catch (IOException ignored) {
                }
                mOut = null;
            }
        }
        return true;
    }

    /** Drops the dub and shows the start button again. */
    public void reset() {
        // Also deletes a finished dub, so getDubPath returns null afterwards.
        stopRecorder();
        if (mDubFile != null) {
            mDubFile.delete();
            mDubFile = null;
        }
        mDone = false;
        mProgress.setProgress(0);
        mButton.setText("配音");
    }

    @Override
    public void onAudioFormat(MediaFormat format) {
    }

    @Override
    public synchronized void onAudioData(ByteBuffer data, MediaCodec.BufferInfo info) {
        // Frames that arrive after the stream has closed are dropped.
        if (mOut == null) {
            return;
        }
        try {
            // Reads info.size bytes from data, starting at its current position.
            mOut.write(DubEncoder.adtsFrame(data, info.size));
        } catch (IOException e) {
            e.printStackTrace();
            try {
                mOut.close();
            } catch (IOException ignored) {
            }
            // After a write error the stream is dropped here, and the reset posted at the front of
            // the main queue stops the recorder and deletes the partial file.
            mOut = null;
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    reset();
                }
            });
        }
    }

    @Override
    public void onAudioEnd() {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops recording but keeps the file, and makes no listener call.
        stopRecorder();
        super.onDetachedFromWindow();
    }
}
