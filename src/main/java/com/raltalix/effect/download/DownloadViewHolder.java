/*
 * Base for whatever shows one download: it holds the DownloadInfo and gets one call per event from
 * DownloadCallback.
 */
package com.raltalix.effect.download;

import org.xutils.common.Callback;

import java.io.File;

/**
 * Receives the events of one download (on the main thread, as xUtils delivers them).
 */
public abstract class DownloadViewHolder {

    /**
     * DownloadCallback updates this object before each matching call, so subclasses read the new
     * state inside their handlers.
     */
    protected DownloadInfo downloadInfo;

    public DownloadViewHolder(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public abstract void onWaiting();

    public abstract void onStarted();

    public abstract void onLoading(long total, long current);

    public abstract void onSuccess(File result);

    public abstract void onError(Throwable ex, boolean isOnCallback);

    public abstract void onCancelled(Callback.CancelledException cex);
}
