/*
 * Handles playback and storage of long videos, each kept in its own directory under the cache dir.
 * getPlayUrl answers from the local playlist when isDownloadComplete holds; otherwise it pages
 * through the server's segment list into a BuildPlayUrl. saveLongVideo converts a complete
 * playlist to mp4 on a single background thread. deleteLongVideo stops the key's upload, removes
 * its record and deletes its files. initConfig must run first: with no cache dir,
 * isDownloadComplete and deleteLongVideo do nothing useful.
 */
package com.raltalix.qsapp.media;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.media.m3u8.M3u8Generate;
import com.raltalix.qsapp.media.m3u8.M3u8ToMp4Run;
import com.raltalix.qsapp.media.playurl.BuildPlayUrl;
import com.raltalix.qsapp.model.TsData;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Play side of the long videos: finds what to play for a key (the local HLS files when complete,
 * else the server's segment list), saves a complete video as mp4 and deletes local copies.
 */
public class HlsPlayManager {

    private static volatile HlsPlayManager sInstance;

    private File mCacheDir;
    /**
     * A single thread runs mp4 conversions one at a time, in the order they are submitted.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static HlsPlayManager getInstance() {
        if (sInstance == null) {
            synchronized (HlsPlayManager.class) {
                if (sInstance == null) {
                    sInstance = new HlsPlayManager();
                }
            }
        }
        return sInstance;
    }

    public void initConfig(File cacheDir) {
        mCacheDir = cacheDir;
        MediaUtils.makeDir(cacheDir);
    }

    /**
     * Layout is <cacheDir>/<key>/<key>.m3u8; for example, key "abc" gives abc/abc.m3u8.
     */
    private File getM3u8File(String videoKey) {
        return new File(new File(mCacheDir, videoKey), videoKey + ".m3u8");
    }

    /**
     * True when the closed playlist and all of its segments are on this device.
     */
    public boolean isDownloadComplete(String videoKey) {
        if (TextUtils.isEmpty(videoKey) || mCacheDir == null) {
            return false;
        }
        File m3u8 = getM3u8File(videoKey);
        // An open playlist can still gain segments, so only one that M3u8Generate reports as ended
        // counts as complete.
        if (!m3u8.exists() || !M3u8Generate.isEnded(m3u8)) {
            return false;
        }
        List<String> segments = M3u8Generate.readSegments(m3u8);
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        for (String name : segments) {
            // Segment names are resolved next to the playlist. A single missing file sends the
            // caller to the server path instead.
            if (!new File(m3u8.getParentFile(), name).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * On the local path the callback runs at once, on the calling thread. On the server path it
     * runs later, from the network callbacks.
     */
    public void getPlayUrl(final String videoKey, final HlsPlayCallback callback) {
        // The builder collects the segment list across every page request and becomes the object
        // handed to onSuccess.
        final BuildPlayUrl builder = new BuildPlayUrl(videoKey, new File(mCacheDir, videoKey));
        if (isDownloadComplete(videoKey)) {
            String url = builder.useLocal(getM3u8File(videoKey));
            if (!callback.isCancel()) {
                callback.onSuccess(url, builder);
            }
            return;
        }
        requestIndexes(builder, callback);
    }

    /**
     * Pages through the server's segment list until it reports the end, then delivers the playlist.
     */
    private void requestIndexes(final BuildPlayUrl builder, final HlsPlayCallback callback) {
        if (callback.isCancel()) {
            return;
        }
        // Each request asks for the page after the builder's last number, so the pages follow on
        // from one another.
        ServiceManager.lVideoService.getTsInfo(builder.getLastNo(), builder.videoKey).enqueue(new HuluCallback<HuluResponse<TsData>>() {
            @Override
            protected void onOk(Call<HuluResponse<TsData>> call, @NonNull Response<HuluResponse<TsData>> response) {
                TsData data = response.body().data;
                try {
                    String url = builder.append(data);
                    // An empty or missing page also ends paging even without isend, so a server
                    // that never sets the flag cannot cause endless requests.
                    boolean more = data != null && !data.isend && data.items != null && !data.items.isEmpty();
                    if (more) {
                        // Recursion goes through a new asynchronous request, not the stack.
                        // Cancellation is checked again at the start of each request.
                        requestIndexes(builder, callback);
                    } else if (!callback.isCancel()) {
                        callback.onSuccess(url, builder);
                    }
                } catch (Exception e) {
                    if (!callback.isCancel()) {
                        callback.onFailed(String.valueOf(e.getMessage()));
                    }
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TsData>> call, Response<HuluResponse<TsData>> response) {
                if (!callback.isCancel()) {
                    callback.onFailed("indexes not ok");
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TsData>> call, Throwable t) {
                if (!callback.isCancel()) {
                    callback.onFailed(String.valueOf(t.getMessage()));
                }
            }
        });
    }

    /**
     * An incomplete video fails at once on the caller's thread; a null callback is allowed on that
     * path.
     */
    public void saveLongVideo(String videoKey, String mp4Path, M3u8ToMp4Run.M3u8ToMp4Callback callback) {
        if (!isDownloadComplete(videoKey)) {
            if (callback != null) {
                callback.onFailed("video is not complete");
            }
            return;
        }
        mExecutor.execute(new M3u8ToMp4Run(getM3u8File(videoKey), mp4Path, callback));
    }

    public void deleteLongVideo(String videoKey) {
        if (TextUtils.isEmpty(videoKey) || mCacheDir == null) {
            return;
        }
        // The upload is cancelled first, so its worker stops and its pending rows are cleared
        // before the record and files go.
        HlsUploadManager.getInstance().cancelUpload(videoKey);
        DbManager2.getInstance().removeLVideo(videoKey);
        // Deletion runs on its own thread, so the files may still exist when this method returns.
        MediaUtils.asyncDelteFile(new File(mCacheDir, videoKey));
    }
}
