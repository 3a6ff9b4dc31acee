/*
 * Relays the events of one xUtils download: each event is first recorded in the DownloadInfo of
 * the current view holder, then the same method is called on that holder. setViewHolder can swap
 * the holder while the download runs, and each event uses whichever holder is set at that moment.
 * Cancelling goes through the request's own Cancelable once setCancelable has handed it over.
 */
package com.raltalix.effect.download;

import org.xutils.common.Callback;

import java.io.File;

/**
 * xUtils callback of one running download: keeps its DownloadInfo up to date and passes every
 * event on to the current view holder (which startDownload may swap for a new one).
 */
public class DownloadCallback implements Callback.CommonCallback<File>, Callback.ProgressCallback<File>, Callback.Cancelable {

    /**
     * Volatile because setViewHolder may replace it while events arrive. While it is null, events
     * change neither an info nor a view.
     */
    private volatile DownloadViewHolder mViewHolder;
    /**
     * Request handle that cancel forwards to. Until setCancelable is called, cancel only raises
     * mCancelled.
     */
    private Callback.Cancelable mCancelable;
    private volatile boolean mCancelled;

    public DownloadCallback(DownloadViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    public void setViewHolder(DownloadViewHolder viewHolder) {
        mViewHolder = viewHolder;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        mCancelable = cancelable;
    }

    private DownloadInfo info() {
        DownloadViewHolder holder = mViewHolder;
        return holder == null ? null : holder.getDownloadInfo();
    }

    private void setState(DownloadState state) {
        DownloadInfo info = info();
        if (info != null) {
            info.setState(state);
        }
    }

    @Override
    public void onWaiting() {
        setState(DownloadState.WAITING);
        if (mViewHolder != null) {
            mViewHolder.onWaiting();
        }
    }

    @Override
    public void onStarted() {
        setState(DownloadState.STARTED);
        if (mViewHolder != null) {
            mViewHolder.onStarted();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        DownloadInfo info = info();
        if (info != null && isDownloading) {
            info.setState(DownloadState.STARTED);
            info.setFileLength(total);
            // Whole percent by integer division: total 2000 and current 500 give 25. An unknown
            // length (total 0 or less) reports 0. When isDownloading is false the info is left
            // alone, but the holder still hears of the progress.
            info.setProgress(total > 0 ? (int) (current * 100 / total) : 0);
        }
        if (mViewHolder != null) {
            mViewHolder.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
        DownloadInfo info = info();
        if (info != null) {
            info.setState(DownloadState.FINISHED);
            info.setProgress(100);
        }
        if (mViewHolder != null) {
            mViewHolder.onSuccess(result);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        setState(DownloadState.ERROR);
        if (mViewHolder != null) {
            mViewHolder.onError(ex, isOnCallback);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        setState(DownloadState.STOPPED);
        if (mViewHolder != null) {
            mViewHolder.onCancelled(cex);
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void cancel() {
        // Raised first, so isCancelled answers true even when no request handle has been set.
        mCancelled = true;
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }
}
