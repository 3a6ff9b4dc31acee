/*
 * Uploads each key's pending segment rows from the store, with at most one worker per key, and
 * uploads the playlist when the end row is reached. notifyUploadTs and checkUpload call schedule,
 * which starts uploadPending on the pool unless that key already has a worker. The worker
 * repeatedly takes the first pending row, fetches a per-key upload token once, blocks on each
 * upload, and polls while the video is still being written. The sets mCancelled, mRunning and
 * mFinished and the token map are shared between callers and pool threads. Listeners receive
 * token, segment, invalid and finish events, mostly on worker threads.
 */
package com.raltalix.qsapp.media;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.LVideoRecord;
import com.raltalix.qsapp.model.TsRecord;
import com.raltalix.qsapp.model.UploadToken;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.media.upload.TsUploadCallback;
import com.raltalix.qsapp.upload.status.OutExtData;
import com.raltalix.qsapp.upload.status.UploadServerType;
import com.raltalix.qsapp.upload.utils.UploadTools;
import com.raltalix.qsapp.utils.L;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads the TS segments that TsFileGenerate writes. Pending segments are the TsRecord rows of a
 * key (a row is removed once its file is on the server); the end row, written when encoding
 * finishes, uploads the playlist. Keys are uploaded one
 * segment at a time, in index order; while a video is still being recorded its upload waits for
 * the next rows.
 */
public class HlsUploadManager {

    private static final String TAG = "HlsUploadManager";

    /**
     * Sleep between checks for new rows while a key has none pending.
     */
    private static final long POLL_MS = 500;
    /**
     * How long a complete video with no rows is waited on for its end row before the worker gives
     * up.
     */
    private static final long END_WAIT_MS = 10000;

    private static volatile HlsUploadManager sInstance;

    private File mCacheDir;
    private long mMaxCacheSize;
    /**
     * A placeholder single thread until initConfig replaces it with a pool of the configured size.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<TsUploadCallback> mCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Keys whose uploads were cancelled; notifyUploadTs ignores them until checkUpload clears the
     * mark.
     */
    private final Set<String> mCancelled = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Keys that have a worker queued or running; this is what keeps each key to one worker.
     */
    private final Set<String> mRunning = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Keys whose playlist was uploaded during this process; the set is not persisted.
     */
    private final Set<String> mFinished = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /**
     * Per-key upload token, reused for every file of the key until it finishes or is cancelled.
     */
    private final ConcurrentHashMap<String, UploadToken> mTokens = new ConcurrentHashMap<>();

    public static HlsUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (HlsUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new HlsUploadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param threadCount  upload threads
     * @param cacheDir     where each key gets its own directory of segments
     * @param maxCacheSize bytes; the oldest finished videos are deleted beyond it
     */
    public void initConfig(int threadCount, File cacheDir, long maxCacheSize) {
        mCacheDir = cacheDir;
        mMaxCacheSize = maxCacheSize;
        MediaUtils.makeDir(cacheDir);
        // shutdown still runs tasks already queued on the old executor; only new work goes to the
        // new pool.
        mExecutor.shutdown();
        // A threadCount of 0 or below still gets one thread.
        mExecutor = Executors.newFixedThreadPool(Math.max(1, threadCount));
        // The cache is trimmed on the new pool, off the caller's thread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                trimCache();
            }
        });
    }

    public File getCacheDir() {
        return mCacheDir;
    }

    public void addUploadCallback(TsUploadCallback callback) {
        // The list is copy-on-write, so workers can iterate it while listeners are added. A
        // listener already registered is not added twice.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeUploadCallback(TsUploadCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Called for every row TsFileGenerate inserts.
     */
    public void notifyUploadTs(TsRecord record) {
        if (record == null || mCancelled.contains(record.key)) {
            return;
        }
        schedule(record.key);
    }

    /**
     * Restarts the upload of whatever is still pending for the key. Returns false when nothing
     * of the key is known any more.
     */
    public boolean checkUpload(String videoKey) {
        if (TextUtils.isEmpty(videoKey)) {
            return false;
        }
        // Clears a cancel mark, so an explicit check revives a key that cancelUpload stopped.
        mCancelled.remove(videoKey);
        if (DbManager2.getInstance().getAllTsRecordCount(videoKey) > 0) {
            schedule(videoKey);
            return true;
        }
        // With no rows left, a key finished in this process replays a successful finish,
        // synchronously on the caller's thread. After a restart such a key returns false.
        if (mFinished.contains(videoKey)) {
            for (TsUploadCallback c : mCallbacks) {
                c.uploadFinish(videoKey, true);
            }
            return true;
        }
        return false;
    }

    public void cancelUpload(String videoKey) {
        if (TextUtils.isEmpty(videoKey)) {
            return;
        }
        mCancelled.add(videoKey);
        mTokens.remove(videoKey);
        DbManager2.getInstance().clearTsRecord(videoKey);
    }

    private void schedule(final String key) {
        // If the key already has a worker, that worker's polling picks up the new row, so nothing
        // more is queued.
        if (!mRunning.add(key)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadPending(key);
                } finally {
                    // Releasing in finally lets a later notify start a fresh worker even when the
                    // upload threw.
                    mRunning.remove(key);
                }
            }
        });
    }

    private void uploadPending(String key) {
        long completeSince = 0;
        // Cancellation is checked once per row or poll. A file already being sent finishes first.
        while (!mCancelled.contains(key)) {
            List<TsRecord> records = DbManager2.getInstance().getTsRecords(key);
            if (records == null || records.isEmpty()) {
                // While the video is still being written, its next segments (and at last its end
                // row, written just after the video is marked complete) are waited for.
                LVideoRecord video = DbManager2.getInstance().getLVideo(key);
                if (video == null || mFinished.contains(key)) {
                    return;
                }
                // A video still being recorded is waited on without limit. A complete one gets
                // END_WAIT_MS from the first empty check: at 500 ms per poll, that is about twenty
                // polls before the worker returns.
                if (video.isComplete) {
                    if (completeSince == 0) {
                        completeSince = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - completeSince > END_WAIT_MS) {
                        return;
                    }
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                continue;
            }
            // Only the first row returned is handled per pass. It is removed after upload and the
            // list is read again, so rows added meanwhile are seen.
            TsRecord record = records.get(0);
            UploadToken token = getToken(key);
            if (token == null) {
                // Rows are kept on failure, so checkUpload can retry later from the same point.
                notifyFinish(key, false);
                return;
            }
            if (record.type == TsRecord.TYPE_END) {
                File m3u8 = new File(new File(mCacheDir, key), key + ".m3u8");
                // The playlist goes up under "<key>/<key>.m3u8", next to the segments on the
                // server.
                if (!uploadFile(m3u8, key + "/" + m3u8.getName(), token)) {
                    notifyFinish(key, false);
                    return;
                }
                // After the playlist, all rows of the key are cleared and its token is dropped.
                // mFinished lets checkUpload and the poll loop treat the key as done.
                DbManager2.getInstance().clearTsRecord(key);
                mTokens.remove(key);
                mFinished.add(key);
                notifyFinish(key, true);
                return;
            }
            // The remote name mirrors the local one; for example, key "abc" and index 3 give
            // "abc/abc_3.ts".
            String name = MediaUtils.generateTsName(key, record.index);
            File ts = new File(new File(mCacheDir, key), name);
            if (!ts.exists()) {
                L.e(TAG, "segment missing: " + ts);
                // A missing segment makes the whole video unusable: every row is dropped and
                // listeners get uploadInvalid instead of uploadFinish.
                DbManager2.getInstance().clearTsRecord(key);
                for (TsUploadCallback c : mCallbacks) {
                    c.uploadInvalid(key);
                }
                return;
            }
            if (!uploadFile(ts, key + "/" + name, token)) {
                notifyFinish(key, false);
                return;
            }
            // Only this row is removed, so a crash after the upload repeats at most this one file.
            DbManager2.getInstance().removeTsRecord(record._id);
            for (TsUploadCallback c : mCallbacks) {
                c.uploaded(key, record.index);
            }
        }
    }

    private void notifyFinish(String key, boolean succeed) {
        for (TsUploadCallback c : mCallbacks) {
            c.uploadFinish(key, succeed);
        }
    }

    /**
     * Blocks the worker thread for up to 60 s while the token request runs asynchronously.
     * One-element arrays carry the results out of the anonymous callback.
     */
    private UploadToken getToken(final String key) {
        UploadToken token = mTokens.get(key);
        if (token != null) {
            return token;
        }
        final UploadToken[] result = new UploadToken[1];
        final boolean[] qiniu = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        ServiceManager.lVideoService.getUploadToken().enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                CommonData data = response.body().data;
                if (data != null) {
                    qiniu[0] = data.qiniu != null;
                    // A qiniu token is preferred; hulu is used only when the response has no qiniu
                    // entry.
                    result[0] = qiniu[0] ? data.qiniu : data.hulu;
                }
                latch.countDown();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                latch.countDown();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                latch.countDown();
            }
        });
        await(latch);
        // A failed or timed-out request caches nothing, so the next call asks again.
        if (result[0] != null) {
            mTokens.put(key, result[0]);
            for (TsUploadCallback c : mCallbacks) {
                c.getToken(key, result[0].token, qiniu[0]);
            }
        }
        return result[0];
    }

    private boolean uploadFile(File file, String fileKey, UploadToken token) {
        final boolean[] ok = new boolean[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // The server type is chosen from upurl alone: an empty upurl means qiniu, anything else
        // means hulu.
        UploadServerType type = TextUtils.isEmpty(token.upurl) ? UploadServerType.TYPE_QINIU : UploadServerType.TYPE_HULU;
        boolean started = UploadTools.doUpload(new UploadTools.UploadInfo(file, null, fileKey, token.token, token.upurl, type),
                new UploadTools.OnUploadCallback() {
                    @Override
                    public void onUploadSucceed(OutExtData outExtData) {
                        ok[0] = true;
                        latch.countDown();
                    }

                    @Override
                    public void onUploadFailure(OutExtData outExtData) {
                        latch.countDown();
                    }

                    @Override
                    public void onUploadProgress(int progress) {
                    }
                });
        // If the upload never started, no callback will count the latch down, so the method
        // returns false without waiting.
        if (!started) {
            return false;
        }
        await(latch);
        // A timeout leaves ok[0] false, so it is reported as a failed upload.
        return ok[0];
    }

    private static void await(CountDownLatch latch) {
        try {
            // Waits at most 60 s. A timeout just returns, and the caller reads whatever result was
            // set by then.
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so later blocking calls on this thread see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Deletes the oldest complete videos with nothing left to upload until the cache fits.
     */
    private void trimCache() {
        if (mCacheDir == null || mMaxCacheSize <= 0) {
            return;
        }
        DbManager2 db = DbManager2.getInstance();
        if (db == null) {
            // no signed-in user: no per-user store, nothing recorded to trim
            return;
        }
        long size = sizeOf(mCacheDir);
        List<LVideoRecord> videos = db.getAllLVideos();
        if (videos == null) {
            return;
        }
        // Videos are visited in the order the store returns them. For example, with a 100 MB limit
        // and 130 MB used, deleting eligible 20 MB and 15 MB videos brings the total to 110 MB,
        // then 95 MB, and the loop stops.
        for (LVideoRecord rc : new ArrayList<>(videos)) {
            if (size <= mMaxCacheSize) {
                break;
            }
            // Videos still being recorded or with rows left to upload are never deleted.
            if (!rc.isComplete || DbManager2.getInstance().getAllTsRecordCount(rc.key) > 0) {
                continue;
            }
            File dir = new File(mCacheDir, rc.key);
            // The running total is reduced by the measured directory size, so the directory is not
            // scanned again.
            size -= sizeOf(dir);
            MediaUtils.delteFile(dir);
            DbManager2.getInstance().removeLVideo(rc.key);
        }
    }

    /**
     * Recursive byte total. A missing path counts as 0, and so does a directory that cannot be
     * listed.
     */
    private static long sizeOf(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long s = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                s += sizeOf(c);
            }
        }
        return s;
    }
}
