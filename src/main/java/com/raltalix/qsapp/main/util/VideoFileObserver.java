/*
 * Watches the video's parent directory for close-after-write and moved-in events, and calls
 * canPlay once the named file exists and has data. startWatching and stopWatching keep mWatching
 * in step. The first qualifying event stops watching, so the listener is called at most once per
 * start.
 */
package com.raltalix.qsapp.main.util;

import android.os.FileObserver;

import java.io.File;

/**
 * Watches the directory of a video being written and reports once the video file is closed after
 * writing (the recorder has finished it). Events arrive on the observer's thread.
 */
public class VideoFileObserver extends FileObserver {

    public interface VideoFileListener {
        void canPlay(String path);
    }

    private final String mVideoPath;
    private final String mFileName;
    private VideoFileListener mListener;
    private boolean mWatching;

    public VideoFileObserver(String videoPath) {
        // A bare file name has no parent, so the current directory "." is watched.
        super(new File(videoPath).getParent() == null ? "." : new File(videoPath).getParent(),
                FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO);
        mVideoPath = videoPath;
        mFileName = new File(videoPath).getName();
    }

    public void setListener(VideoFileListener listener) {
        mListener = listener;
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public boolean isWatching() {
        return mWatching;
    }

    @Override
    public void startWatching() {
        super.startWatching();
        mWatching = true;
    }

    @Override
    public void stopWatching() {
        super.stopWatching();
        mWatching = false;
    }

    @Override
    public void onEvent(int event, String path) {
        // FileObserver passes names relative to the watched directory, so only the bare name is
        // compared; events for other files are dropped.
        if (path == null || !path.equals(mFileName)) {
            return;
        }
        File file = new File(mVideoPath);
        // An empty file, such as one just created, does not count as finished.
        if (file.exists() && file.length() > 0) {
            stopWatching();
            VideoFileListener listener = mListener;
            if (listener != null) {
                listener.canPlay(mVideoPath);
            }
        }
    }
}
