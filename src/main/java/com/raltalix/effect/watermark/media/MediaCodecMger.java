/*
 * Runs video filter jobs on a shared pool of two threads and relays each job's success or failure
 * to registered listeners. One lazily created instance owns the pool and the listener list.
 * startCodec submits a MediaCodecProcess with this object as its callback, so results return
 * through onProcessSuccess and onProcessFaild and reach every listener in the order they were
 * added.
 */
package com.raltalix.effect.watermark.media;

import android.content.Context;
import android.os.Build;

import com.raltalix.effect.watermark.media.core.MediaCodecCallback;
import com.raltalix.effect.watermark.media.core.MediaCodecProcess;
import com.raltalix.effect.watermark.media.filter.FilterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MediaCodecMger implements MediaCodecCallback{
    private ExecutorService mThreadPool;
    /**
     * Listeners that receive every job result; addCallback keeps out duplicates.
     */
    private List<MediaCodecCallback> mCallbacks = new ArrayList<>();
    @Override
    public void onProcessSuccess(String srcVideoPath, String outputVideoPath) {
        if (!mCallbacks.isEmpty()) {
            for (MediaCodecCallback callback : mCallbacks) {
                callback.onProcessSuccess(srcVideoPath, outputVideoPath);
            }
        }

    }

    @Override
    public void onProcessFaild(String srcVideoPath, String outputVideoPath, String errMsg) {
        if (!mCallbacks.isEmpty()) {
            for (MediaCodecCallback callback : mCallbacks) {
                callback.onProcessFaild(srcVideoPath, outputVideoPath, errMsg);
            }
        }
    }

    /**
     * The JVM creates INSTANCE only when getInstance first touches this holder class, once, even
     * under concurrent calls.
     */
    private static class InstanceHolder {
        private final static MediaCodecMger INSTANCE = new MediaCodecMger();
    }

    public static MediaCodecMger getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MediaCodecMger() {}

    public void startCodec(Context appContext,String srcVideoPath,String outputFilePath,FilterManager.FilterType filterType) {
        // The pool is made on the first job and then reused, so at most two jobs run at once and
        // later ones wait in its queue.
        if (mThreadPool == null) {
            createThreadPool();
        }
        // Both branches submit the same job, so the SDK level does not change the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mThreadPool.execute(new MediaCodecProcess(appContext, srcVideoPath, srcVideoPath, outputFilePath,
                    filterType, this));
        } else {
            mThreadPool.execute(new MediaCodecProcess(appContext, srcVideoPath, srcVideoPath, outputFilePath,
                    filterType, this));
        }


    }

    public void watermark(Context appContenxt,String srcVideoPath,String outputFilePath) {
        startCodec(appContenxt,srcVideoPath,outputFilePath, FilterManager.FilterType.WATERMARK);
    }

    private void createThreadPool() {
        mThreadPool = Executors.newFixedThreadPool(2);
    }

    public void addCallback(MediaCodecCallback callback) {
        // The equals-based check makes adding the same listener twice a no-op.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeCallback(MediaCodecCallback callback) {
        // A listener that was never added is ignored.
        if (mCallbacks.contains(callback)) {
            mCallbacks.remove(callback);
        }
    }

}
