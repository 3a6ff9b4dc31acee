/*
 * Runs file downloads through the xUtils HTTP client, keeping at most one active request per URL
 * in a concurrent map from URL to its DownloadCallback. startDownload checks its inputs, then
 * either rebinds a running download to a new view holder or reports an already saved file as
 * finished. Otherwise it builds the request and registers the callback after the request has
 * started. stopDownload and stopAllDownload cancel requests and drop their map entries. Every
 * request shares one priority executor, and isBusy reports whether that executor is busy.
 */
package com.raltalix.effect.download;

import android.support.annotation.NonNull;

import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.utils.StringUtils;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

public final class DownloadManager {

    /**
     * Thread count of the shared executor, so at most three downloads transfer at once.
     */
    private static final int MAX_DOWNLOAD_THREAD = 3;
    private static volatile DownloadManager instance;

    private final Executor executor = new PriorityExecutor(MAX_DOWNLOAD_THREAD, false);
    /**
     * Keyed by download URL, with an initial capacity of 15; within this class, entries are
     * removed only by the two stop methods.
     */
    private final ConcurrentHashMap<String, DownloadCallback> callbackMap = new ConcurrentHashMap<String, DownloadCallback>(5 * 3);

    private DownloadManager() {
    }



    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * An empty URL or save path is reported through onError with isOnCallback false. If the URL is
     * already tracked and isReuse is true, only the view holder is swapped. If isReuse is false,
     * the old request is cancelled and a new one always starts, with no check for an existing
     * file.
     */
    public void startDownload(@NonNull DownloadInfo downloadInfo, @NonNull DownloadViewHolder viewHolder, boolean isReuse) {
        String url = downloadInfo.getUrl();
        String fileSavePath = downloadInfo.getFileSavePath();
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(fileSavePath)) {
            viewHolder.onError(new Throwable("Parameter error."), false);
            return;
        }
        if (callbackMap.containsKey(downloadInfo.getUrl())) {
            if (isReuse) {
                callbackMap.get(downloadInfo.getUrl()).setViewHolder(viewHolder);
                return;
            } else {
                stopDownload(downloadInfo.getUrl());
            }
        } else {
            File file = new File(fileSavePath);
            // For a .zip target, an existing extraction folder from ZIPExtract.getUnzipPath counts
            // as finished even if the zip itself is gone; onSuccess still receives the zip path.
            if (fileSavePath.endsWith(".zip")) {
                String unzipPath = ZIPExtract.getUnzipPath(fileSavePath);
                if (new File(unzipPath).exists()) {
                    downloadInfo.setState(DownloadState.FINISHED);
                    viewHolder.onSuccess(file);
                    return;
                }
            }
            if (file.exists()) {
                downloadInfo.setState(DownloadState.FINISHED);
                viewHolder.onSuccess(file);
                return;
            }
        }



        DownloadCallback callback = new DownloadCallback(viewHolder);
        RequestParams params = new RequestParams(downloadInfo.getUrl());
        params.setAutoResume(downloadInfo.isAutoResume());
        params.setAutoRename(downloadInfo.isAutoRename());
        params.setSaveFilePath(downloadInfo.getFileSavePath());
        params.setExecutor(executor);
        params.setCancelFast(true); // 是否可以被立即停止.

        // The Cancelable returned by get is stored on the callback so the stop methods can cancel
        // it; the map entry is added only after the request is submitted.
        callback.setCancelable(x.http().get(params, callback));
        callbackMap.put(downloadInfo.getUrl(), callback);
    }

    /**
     * Does nothing for a URL that is not tracked.
     */
    public void stopDownload(String url) {
        Callback.Cancelable cancelable = callbackMap.get(url);
        if (cancelable != null) {
            cancelable.cancel();
            callbackMap.remove(url);
        }
    }

    /**
     * Cancels each request first, then clears the whole map in one step.
     */
    public void stopAllDownload() {
        Set<String> keys = callbackMap.keySet();
        for (String key : keys) {
            Callback.Cancelable cancelable = callbackMap.get(key);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
        callbackMap.clear();
    }

    /**
     * Returns the live map rather than a copy, so changes made through it affect the manager.
     */
    public ConcurrentHashMap<String, DownloadCallback> getCallbackMap() {
        return callbackMap;
    }

    public boolean isBusy() {
        // The cast holds because the executor field is always created as a PriorityExecutor.
        return ((PriorityExecutor)executor).isBusy();
    }

    /**
     * View holder whose callbacks all do nothing, for downloads started without a UI.
     */
    public static class DefaultDownloadViewHolder extends DownloadViewHolder {

        public DefaultDownloadViewHolder(DownloadInfo info) {
            super(info);
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current) {

        }

        @Override
        public void onSuccess(File file) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    }

}
