/*
 * Tracks music download entries in memory and in the download database, and runs each active
 * download on a fixed thread pool. The constructor starts two threads: one clears old temporary
 * files, and the other loads every database row into the entry map. Pause, resume and cancel
 * requests change an entry's status and the pending queue, then call chooseToStart to fill any
 * free slot. Download threads report progress, completion and errors to mHandler, which writes the
 * result back to the database and starts the next pending entry. The running counter and the
 * pending queue must change together, or slots leak or overfill.
 */
package com.baidu.music.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.music.download.db.DBConfig;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.helper.PreferencesHelper;
import com.baidu.music.log.DownloadLog;
import com.baidu.music.manager.Job;
import com.baidu.music.manager.MediaScanner;
import com.baidu.music.manager.MinPriorityThreadPool;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载的后台线程管理器，负责处理下载过程中的各种异步数据处理。:
 * <li>在初始化的时候启动一个线程叫做更新线程。</li>
 * <li>负责调用更新线程对下载列表进行更新</li>
 * <li>接受其他下载线程的消息</li>
 * <li>负责启动或停止下载线程</li>
 */
class DownloadThreadManager implements MediaScanner.MediaScannerListener {

    private static final String TAG = "DownloadThreadManager";
    /**
     * Core and maximum pool sizes start equal, so the pool keeps exactly this many worker threads
     * and queues the rest.
     */
    private static final int DEFAULT_CORE_POOL_SIZE = 5;
    private static final int DEFAULT_MAX_POOL_SIZE = 5;
    /**
     * Given to every worker thread; on Java's 1 to 10 scale this sits one step below the normal
     * priority of 5.
     */
    private static final int DEFAULT_THREAD_PRIORITY = 4;

    private Context mContext;
    private ThreadPoolExecutor downloadThreadPool;
    /**
     * This is the pool's own unbounded work queue, so tasks submitted beyond the core size wait
     * here rather than starting extra threads.
     */
    private LinkedBlockingQueue<Runnable> mRunningThread;
    /**
     * Counts the entries that currently hold a download thread; startDownload raises it and
     * cancelActiveThread lowers it.
     */
    private AtomicInteger mRunningThreadNum;
    /**
     * chooseToStart compares mRunningThreadNum against this cap, so it limits concurrency even
     * while the pool could accept more tasks.
     */
    private int mMaxSize = DEFAULT_MAX_POOL_SIZE;

    /**
     * Keyed by buildEntryKey ("musicId#bitrate") and wrapped as a synchronized map, because the
     * build thread fills it while other threads read it.
     */
    private Map<String, DownloadEntry> mDownloadEntryMap;
    /**
     * FIFO of entries waiting for a slot; chooseToStart polls from the head, and addToPendingQueue
     * keeps at most one entry per music id.
     */
    private LinkedBlockingQueue<DownloadEntry> mPendingQueue = new LinkedBlockingQueue<DownloadEntry>();

    private static final int USER_BEHAVIOR_NONE = 0;
    private static final int USER_BEHAVIOR_CONTINUE = 1;
    private static final int USER_BEHAVIOR_PAUSE = 2;

    private Map<String, DownloadEntry> mScanFileList;// 扫描请求列表
    private MediaScannerConnection mMediaScannerConnection;

    private DownloadController mDownloadController;
    private DownloadLog mLogController;// 下载日志
    ClearTempThread mClearTempThread;
    // 更新线程,由更新线程从数据库构建下载列表
    BuildListThread mBuildListThread = null;
    // 用户的行为
    private int mUserBehavior = USER_BEHAVIOR_NONE;

    /**
     * Builds the pool, then starts the temp-file cleaner and the list-building thread. Until the
     * build thread has filled mDownloadEntryMap, getDownloadEntry falls back to querying the
     * database.
     */
    protected DownloadThreadManager(Context context) {
        mDownloadEntryMap = Collections.synchronizedMap(new HashMap<String, DownloadEntry>());
        mRunningThread = new LinkedBlockingQueue<Runnable>();
        // A keep-alive of 0 has no effect here, because core equals max and core threads never
        // time out by default.
        downloadThreadPool = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAX_POOL_SIZE, 0,
                TimeUnit.SECONDS, mRunningThread, new ThreadFactory() {

                    @Override
                    public Thread newThread(Runnable r) {

                        Thread t = new Thread(r);
                        // Each thread is created unnamed and gets the lowered priority before the
                        // pool starts it.
                        t.setPriority(DEFAULT_THREAD_PRIORITY);
                        return t;
                    }
                });
        mRunningThreadNum = new AtomicInteger();
        mContext = context;
        mLogController = DownloadLog.createInstance(mContext);
        mDownloadController = DownloadController.getInstance(context);// 唯一实例
        // 清理临时文件
        if (mClearTempThread == null) {
            // Runs asynchronously so that file deletion does not block construction.
            mClearTempThread = new ClearTempThread();
            mClearTempThread.start();
        }
        // Must run after mContext and mDownloadController are set, because the build thread reads
        // the database through mContext.
        startBuildListThread();
    }

    protected void connectScanner() {
        mMediaScannerConnection.connect();
    }
    /**
     * Deletes temp files by passing the list from getTrimmedList to FileUtil.clearFiles together
     * with "temp".
     */
    private class ClearTempThread extends Thread {

        @Override
        public void run() {
            FileUtil.clearFiles(getTrimmedList(), "temp");
        }

    }

    /**
     * The list comes from DownloadController.trim with an argument of 30; ClearTempThread hands it
     * straight to FileUtil.clearFiles.
     */
    private ArrayList<String> getTrimmedList() {
        return mDownloadController.trim(30);
    }

    /**
     * 扫描成功后的更细状态字段scanned: 0 —> 1;
     */
    private boolean scanDownloadFile(DownloadEntry downloadInfo) {
        // Locks the manager itself, so two scans and their database updates never interleave.
        synchronized (DownloadThreadManager.this) {

            if (downloadInfo == null) {
                return false;
            }
            String downFile = downloadInfo.mData;
            LogUtil.d(TAG, "+++begin scanning file " + downFile);
            MediaScanner scanner = new MediaScanner(mContext);
            scanner.setMediaScannerListener(this);
            // The scan reports back through onScanCompleted on this manager, because
            // setMediaScannerListener registered it just above.
            scanner.scanFile(downFile, "media/*");// 会回调下列方法;
            // Set as soon as the scan is requested; it does not wait for onScanCompleted.
            downloadInfo.mMediaScanned = true;
            LogUtil.d(TAG, "+++end scanning file " + downFile);
            // 如果 MD字段不空 那么更新数据表中的 扫描状态字段。标记以后不用再扫描
            if (!TextUtil.isEmpty(downloadInfo.mUrlDigest)) {
                // Persists scanned = 1 for every row with the same url_md, so a rebuilt entry
                // loads with mMediaScanned true. Without a digest, only the in-memory flag
                // changes.
                ContentValues values = new ContentValues();
                values.put("scanned", 1);
                String md5 = downloadInfo.mUrlDigest;
                String whereClause = "url_md = ?";
                DBHelper.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).update(
                        DBConfig.DownloadItemColumns.getContentUri(), values, whereClause, new String[] {
                            md5
                        });
            }
        }
        return true;
    }

    /**
     * Matches the scanned path to an entry in mScanFileList by comparing mData exactly. A match
     * deletes that entry's rows; no list or no match only logs.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        LogUtil.d(TAG, "+++onScanCompleted,uri:" + uri);
        DownloadEntry downItem = null;
        if (mScanFileList != null && mScanFileList.size() > 0) {
            for (DownloadEntry downloadInfo : mScanFileList.values()) {
                String fileName = downloadInfo.mData;
                if (fileName != null && fileName.equals(path)) {
                    downItem = downloadInfo;
                    break;
                }
            }
        }
        if (downItem == null) {
            LogUtil.d(TAG, "+++ downloadInfo == null onScanCompleted ");
        } else {
            // Deletes rows by url_md rather than by id, so every row sharing that digest goes.
            removeEntryFromDb(downItem);
            LogUtil.d(TAG, "downloadInfo.isExist>> " + downItem.isExist);
        }
    }

    /**
     * Deletes rows whose url_md equals the entry's digest; a null digest becomes the literal
     * string "null" through String.valueOf. UI listeners are notified only when at least one row
     * was deleted.
     */
    private void removeEntryFromDb(DownloadEntry downloadEntry) {
        if (downloadEntry != null) {
            int entrylId = downloadEntry.mId;
            String md5 = downloadEntry.mUrlDigest;
            String whereClause = "url_md = ?";
            int count = DBHelper.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).delete(
                    DBConfig.DownloadItemColumns.getContentUri(), whereClause, new String[] {
                        String.valueOf(md5)
                    });
            if (count > 0) {
                if (mHandler != null) { // 发通知要刷新一下
                    // 101: 下载数据变化
                    Message msg = mHandler.obtainMessage(101);
                    msg.arg1 = entrylId;
                    // Dropping any queued 101 first means a burst of deletions leaves only the
                    // newest notification, whose arg1 holds the last removed id.
                    mHandler.removeMessages(101);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 启动更细线程,这里对db的数据和内存的数据进行了同步
     */
    private void startBuildListThread() {
        // The null check under the lock keeps a second caller from starting another build thread.
        synchronized (this) {
            if (mBuildListThread == null) {
                mBuildListThread = new BuildListThread();
                mBuildListThread.start();
            }
        }
    }

    /**
     * 更新线程
     */
    private class BuildListThread extends Thread {

        public BuildListThread() {
            super(TAG);
        }

        @Override
        public void run() {
            // Locks on mContext, the same lock chooseToStart uses, so no pending entry is started
            // while the map is being rebuilt.
            synchronized (mContext) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                LogUtil.d(TAG, "+++buildListThread run begin!!");
                // The thread only runs if it is the instance recorded in mBuildListThread; any
                // other instance fails fast.
                if (mBuildListThread != this)
                    throw new IllegalStateException("++multiple BuildThreads in DownloadThreadManager");
                // The map is cleared before querying, so in-memory entries not in the database
                // disappear. Because the map is empty during the rebuild, getDownloadEntry queries
                // the database meanwhile.
                mDownloadEntryMap.clear();

                // Sorting by added_time DESC means rows are put newest first. If two rows share a
                // music id and bitrate, the later put, which is the older row, stays in the map.
                Cursor cursor = DBHelper.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).query(
                        DBConfig.DownloadItemColumns.getContentUri(), null, null, null,
                        "added_time DESC");
                if (cursor == null) {
                    LogUtil.d(TAG, "+++update thread get null cursor!!");
                    return;
                }
                cursor.moveToFirst();
                boolean isAfterLast = cursor.isAfterLast();
                LogUtil.d(TAG, "isAfterLast : " + isAfterLast);
                LogUtil.d(TAG, "cursor.getCount() : " + cursor.getCount());
                // A null cursor returns above and leaves the map empty. An empty cursor is already
                // after-last, so the loop never runs.
                while (!isAfterLast) {
                    DownloadEntry entry = entryFromCursor(cursor);
                    if (entry != null) {
                        putDownloadEntry(entry);
                    }
                    cursor.moveToNext();
                    isAfterLast = cursor.isAfterLast();
                }
                if (cursor != null) {
                    cursor.close();
                }
                LogUtil.d(TAG, "+++buildListThread run end!!");
            }
        }
    }

    /**
     * 更新是否允许开启新的线程;
     */
    protected void chooseToStart() {
        // Starts at most one pending entry per call. Callers call it after each event that frees a
        // slot or adds work. Example: with 5 running and mMaxSize 5, nothing starts; after a pause
        // drops the count to 4, the next call polls and starts one.
        synchronized (mContext) {
            LogUtil.d(TAG, "in chooseToStart,running thread:" + mRunningThreadNum + " mMaxSize = " + mMaxSize);
            if (mRunningThreadNum.get() < mMaxSize && mPendingQueue.size() != 0) {// 等待列表都有数据
                // 从等待队列中取出一个下载任务进行下载
                DownloadEntry pendingInfo = mPendingQueue.poll();
                LogUtil.d(TAG, "pendingInfo = " + pendingInfo);
                startDownload(pendingInfo);
            }
        }
    }

    /**
     * 开始一个下载线程
     */
    private void startDownload(DownloadEntry download) {
        // Marks the entry as downloading (192) in memory and in the database before submitting it,
        // so listeners never see it still waiting once its thread runs.
        LogUtil.d(TAG, "in startDownload mRunningThread = " + mRunningThreadNum + " mPendingList.size =  "
                + mPendingQueue.size());
        // 192: 下载中
        download.mDownloadStatus = 192;
        download.mUserAction = 0;
        DownloadController.updateDownloadStatus(download.mMusicId, download.bitrate, 192);

        // Incremented before submit so a concurrent chooseToStart already counts this slot;
        // cancelActiveThread is the only place the count goes down.
        mRunningThreadNum.incrementAndGet();// 跟着downloadEntry一一对应
        download.mDownloadThread = new DownloadThread(mContext, download, mHandler);
        download.mHasActiveThread = true;
        // The new thread gets mHandler, which is how progress (103), completion (104) and errors
        // (107) come back to this manager.
        downloadThreadPool.submit(download.mDownloadThread);// 下载线程开始
        // 记录 下载开始和连接时间
        long startTime = mLogController.beginDlAction(download);
        mLogController.beginDlConnect(startTime);
    }

    /**
     * Only downloading (192) or waiting (190) entries can be paused. An unknown entry reports 189
     * and any other status reports 210, both returning false. On success the entry gets status 193
     * and its slot is freed.
     */
    protected boolean pauseDownload(long id, String bitrate) {
        DownloadEntry downloadInfo = getDownloadEntry(id, bitrate);
        if (downloadInfo == null) {
            LogUtil.d(TAG, "the music(id=" + id + ")  hasn't been download yet, so you can't do the pause operation");
            mDownloadController.onDownloadDataChanged(downloadInfo, 189);
            return false;
        }
        int currentSatus = downloadInfo.getDownloadStatus();
        LogUtil.d(TAG, "in pause status = " + currentSatus);
        // 只有下载中(192)或等待中(190)的任务可以暂停
        if (currentSatus != 192 && currentSatus != 190) {
            LogUtil.d(TAG, "the invalidate status of the  music(id=" + id + ")");
            mDownloadController.onDownloadDataChanged(downloadInfo, 210);
            return false;
        } else {

            // A waiting entry has no thread yet, so taking it out of the queue is what stops it;
            // cancelActiveThread then does nothing for it.
            if (currentSatus == 190) {
                removeFromPendingQueue(downloadInfo);
            }
            // Status and user action are set before the thread is cancelled, so anything that
            // checks the entry during cancellation sees it as paused.
            downloadInfo.mUserAction = 1;
            downloadInfo.mDownloadStatus = 193;
            cancelActiveThread(downloadInfo);
            // 更新是否允许开启新的线程
            chooseToStart();
            return true;
        }
    }

    /**
     * Releases a slot only if the entry really held a thread, so calling this twice, or on a
     * queued entry, does not change the counter.
     */
    private void cancelActiveThread(DownloadEntry downloadInfo) {
        downloadInfo.mHasActiveThread = false;
        if (downloadInfo.mDownloadThread != null) {
            downloadInfo.mDownloadThread.cancelTask();
            downloadInfo.mDownloadThread = null;
            mRunningThreadNum.decrementAndGet();
            // The counter is floored at zero, so extra releases cannot push it negative and allow
            // more than mMaxSize downloads.
            if (mRunningThreadNum.get() < 0) {
                mRunningThreadNum.set(0);
            }
        }
    }

    /**
     * Rejects entries that are waiting (190), downloading (192) or in status 200 or 201 by
     * reporting 211. Any other status is set to 190, queued and offered a slot at once. An unknown
     * entry reports 189.
     */
    protected boolean resumeDownload(long id, String bitrate) {
        DownloadEntry downloadInfo = getDownloadEntry(id, bitrate);
        if (downloadInfo == null) {
            LogUtil.d(TAG, "the entry(id=" + id + ") for resumeDownload is null");
            mDownloadController.onDownloadDataChanged(downloadInfo, 189);
            return false;
        } else {
            int currentSatus = downloadInfo.getDownloadStatus();
            LogUtil.d(TAG, "in resume status = " + currentSatus);
            // Resuming these would start a second thread for one entry or restart a finished one,
            // so they are refused.
            if (currentSatus == 190 || currentSatus == 192
                    || currentSatus == 200
                    || currentSatus == 201) {
                LogUtil.d(TAG, "the invalidate status of the  music(id=" + id + ")");
                mDownloadController.onDownloadDataChanged(downloadInfo, 211);
                return false;
            } else {
                // Any leftover thread is cancelled before queueing, so an entry never holds two
                // threads.
                downloadInfo.mUserAction = 0;
                downloadInfo.mDownloadStatus = 190;
                cancelActiveThread(downloadInfo);
                addToPendingQueue(downloadInfo);
                chooseToStart();
                return true;
            }
        }

    }

    /**
     * Sets status 490 and user action 4, frees the slot and leaves the queue. The temp file is
     * removed whatever deleteFile says, while deleteFile only decides whether the entry leaves
     * mDownloadEntryMap. Unknown entries are ignored.
     */
    protected void cancelDownload(long id, String bitrate, boolean deleteFile) {
        DownloadEntry downloadInfo = getDownloadEntry(id, bitrate);
        if (downloadInfo != null) {
            downloadInfo.mDownloadStatus = 490;
            downloadInfo.mUserAction = 4;
            cancelActiveThread(downloadInfo);
            // When deleteFile is false the entry stays in the map with status 490, so later
            // lookups still find it.
            if (deleteFile) {
                removeDownloadEntry(id, bitrate);
            }
            removeFromPendingQueue(downloadInfo);
            // Deletion runs as a Job on MinPriorityThreadPool and does not block the caller.
            deleteTempFile(downloadInfo);// 删除没有下载完毕的
            chooseToStart();// 继续开启新的线程
        }
    }

    /**
     * Builds the temp path as savePath + separator + name + ".temp". The name is saveName when
     * set, otherwise mFileName. An empty savePath falls back to the preference directory, then to
     * DownloadHelper.DEFAULT_DL_SUBDIR.
     */
    private void deleteTempFile(DownloadEntry downloadInfo) {
        String fileName = downloadInfo.mFileName;
        String savePath = downloadInfo.mSavePath;
        String saveName = downloadInfo.mSaveName;
        if (TextUtil.isEmpty(savePath)) {
            LogUtil.d(TAG, "++savepath is null");
            savePath = PreferencesHelper.getPreferences(mContext).getDownloadDirectory();
            if (savePath == null) {
                savePath = DownloadHelper.DEFAULT_DL_SUBDIR;
            }
        }
        // Example: savePath "d", fileName "a", saveName "b" gives "d/b.temp" on a system using
        // "/"; with saveName empty it gives "d/a.temp".
        if (!TextUtil.isEmpty(saveName)) {
            // 设置了保存的名称则用保存的名称；
            fileName = saveName;
        }
        // The path is final so the Job below can capture it.
        final String tempFile = new StringBuilder().append(savePath).append(File.separator).append(fileName)
                .append(".temp").toString();
        LogUtil.d(TAG, "+++savePath:" + savePath + " tempFile = " + tempFile);
        // 手动删除的地方，异步删除本地文件.
        Job job = new Job() {
            @Override
            protected void run() {
                FileUtil.deleteFile(tempFile);
            }
        };
        job.setName("delete temp file job ");
        // Only queued here; the file may still exist when this method returns.
        MinPriorityThreadPool.submit(job);
    }

    /**
     * Replaces any entry already stored under the same music id and bitrate.
     */
    protected void putDownloadEntry(DownloadEntry downloadInfo) {
        String key = buildEntryKey(downloadInfo.mMusicId, downloadInfo.bitrate);
        mDownloadEntryMap.put(key, downloadInfo);
    }

    /**
     * Example: id 42 and bitrate "128" give "42#128"; a null bitrate gives "42#null" by Java
     * string concatenation.
     */
    private String buildEntryKey(long musicId, String bitrate) {
        return musicId + "#" + bitrate;
    }

    /**
     * sqlEscapeString wraps the value in single quotes and doubles any quote inside. For example,
     * "128" becomes '128', so the handler's clause reads "bitrate = '128'".
     */
    private static String quoteBitrate(String bitrate) {
        return bitrate == null ? "NULL" : DatabaseUtils.sqlEscapeString(bitrate);
    }

    /**
     * 最大的同时下载线程数。默认值是5；
     */
    protected void setMaxSize(int maxSize) {
        // Zero or negative would let chooseToStart never start anything and is rejected.
        if (maxSize < 1) {
            throw new IllegalArgumentException("the maxSize must greatter than zero");
        }
        mMaxSize = maxSize;
        // ThreadPoolExecutor requires core <= max after each call, so growing sets max first and
        // shrinking sets core first. Example: from 5 to 8 sets max 8 then core 8; from 5 to 3 sets
        // core 3 then max 3.
        if (maxSize > downloadThreadPool.getMaximumPoolSize()) {
            downloadThreadPool.setMaximumPoolSize(maxSize);
            downloadThreadPool.setCorePoolSize(maxSize);
        } else {
            downloadThreadPool.setCorePoolSize(maxSize);
            downloadThreadPool.setMaximumPoolSize(maxSize);
        }
    }

    /**
     * 从游标的当前行构建下载条目
     */
    private DownloadEntry entryFromCursor(Cursor cursor) {
        // Reads the row the cursor is on without moving it. A missing column throws
        // IllegalArgumentException from getColumnIndexOrThrow.
        if (cursor == null) {
            return null;
        }
        int columnIndex = cursor.getColumnIndexOrThrow("status");
        DownloadEntry entry = new DownloadEntry(
                cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("url")),
                cursor.getString(cursor.getColumnIndexOrThrow("url_md")),
                cursor.getString(cursor.getColumnIndexOrThrow("track_title")),
                cursor.getString(cursor.getColumnIndexOrThrow("artist")),
                cursor.getString(cursor.getColumnIndexOrThrow("album")),
                cursor.getString(cursor.getColumnIndexOrThrow("singer_img")),
                cursor.getString(cursor.getColumnIndexOrThrow("lyric_url")),
                cursor.getString(cursor.getColumnIndexOrThrow("save_path")),
                cursor.getString(cursor.getColumnIndexOrThrow("file_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("save_name")),
                cursor.getString(cursor.getColumnIndexOrThrow("postfix")),
                cursor.getLong(cursor.getColumnIndexOrThrow("added_time")),
                cursor.getLong(cursor.getColumnIndexOrThrow("last_mod")),
                cursor.getInt(cursor.getColumnIndexOrThrow("visibility")),
                cursor.getInt(cursor.getColumnIndexOrThrow("control")),
                cursor.getInt(columnIndex),
                cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes")),
                cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes")),
                (cursor.getInt(cursor.getColumnIndexOrThrow("scanned")) == 1),
                cursor.getLong(cursor.getColumnIndexOrThrow("song_id")),
                cursor.getString(cursor.getColumnIndexOrThrow("bitrate")));
        // Rows from the database never own a thread, whatever status they store. The path in _data
        // is read separately because the constructor does not take it.
        entry.mHasActiveThread = false;
        entry.mData = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        return entry;

    }

    /**
     * 从等待下载的列表中删除
     */
    private void removeFromPendingQueue(final DownloadEntry item) {
        // Clears isPending even if the item was not in the queue; LinkedBlockingQueue.remove
        // deletes only the first equal element.
        if (item != null) {
            item.isPending = false;
            mPendingQueue.remove(item);
        }

    }

    /**
     * 加入到等待下载比列表； 检查是否重复；
     */
    protected void addToPendingQueue(final DownloadEntry item) {
        // isPending is set to true before the duplicate checks, so it stays true even when the
        // item is not offered.
        item.isPending = true;
        boolean isMusicItemPending = false;
        // An equal item already queued returns at once, so resubmitting never queues it twice.
        if (mPendingQueue.contains(item)) {
            return;
        } else {
            Iterator<DownloadEntry> iterator = mPendingQueue.iterator();
            while (iterator.hasNext()) {
                DownloadEntry tmp = iterator.next();
                // Matching only by mMusicId means a second bitrate of a song already waiting is
                // not queued. Example: "42#128" waiting blocks "42#320".
                if (tmp.mMusicId == item.mMusicId) {
                    isMusicItemPending = true;
                    break;
                }
            }
        }
        if (!isMusicItemPending) {
            mPendingQueue.offer(item);
        }
    }

    /**
     * Uses mDownloadEntryMap while it has any entry. Only when it is empty does it read the newest
     * matching row from the database. The database result is not put into the map. A non-empty map
     * without the key returns null.
     */
    protected DownloadEntry getDownloadEntry(long musicId, String bitrate) {
        String key = buildEntryKey(musicId, bitrate);
        LogUtil.d(TAG, "getDownloadEntry===========" + " musicId=" + musicId + ", bitrate=" + bitrate);
        DownloadEntry downloadEntry = null;
        // The map is empty before the build thread fills it and while it rebuilds, so these
        // lookups go to the database.
        if (mDownloadEntryMap == null || mDownloadEntryMap.size() == 0) {
            String[] selectionArgs = {
                    String.valueOf(musicId), bitrate
            };
            // 数据库中看是否有该音乐的下载记录
            Cursor cursor = DBHelper.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION).query(
                    DBConfig.DownloadItemColumns.getContentUri(), null,
                    "song_id=? and bitrate=?", selectionArgs,
                    "added_time DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                downloadEntry = entryFromCursor(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }

        } else {
            // May return null; callers such as pauseDownload treat that as "not downloaded" and
            // report 189.
            downloadEntry = mDownloadEntryMap.get(key);
        }
        return downloadEntry;

    }

    /**
     * Touches only memory; the database row and any file stay.
     */
    protected void removeDownloadEntry(long musicId, String bitrate) {
        String key = buildEntryKey(musicId, bitrate);
        mDownloadEntryMap.remove(key);
    }

    /**
     * 根据下载结果的处理
     */
    private Handler mHandler = new Handler() {

        // Runs on the Looper of the thread that built the manager, because new Handler() with no
        // arguments binds to the current thread's Looper. Download threads post here, and each
        // update runs on that one thread.
        @Override
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            int arg2 = msg.arg2;
            DownloadEntry downloadInfo = null;
            // A non-DownloadEntry obj is only logged and leaves downloadInfo null.
            try {
                downloadInfo = (DownloadEntry) msg.obj;
            } catch (ClassCastException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "ClassCastException DownloadInfo : " + e.getMessage());
            }
            switch (msg.what) {

                case 101: { // 下载数据变化
                    LogUtil.d(TAG, "++ handle DOWNLOAD_MESSAGE_DATA_CHANGED,");
                    break;
                }
                case 103: { // 下载进度变化
                    LogUtil.d(TAG, "++ handle DOWNLOAD_MESSAGE_PROGRESS_CHANGED,downloadId:" + arg1);
                    if (mDownloadController != null) {
                        mDownloadController.onDownloadProgressChanged(downloadInfo); // 下载进度的变化进行通知各个监听；
                    }
                    break;

                }
                case 104: { // 下载完成
                    LogUtil.d(TAG, " handle DOWNLOAD_MESSAGE_PROGRESS_FINISH id : " + downloadInfo.mMusicId
                            + "mData=" + downloadInfo.mData);
                    // The slot is freed before chooseToStart below, so the next pending entry can
                    // use it.
                    cancelActiveThread(downloadInfo);
                    if (mDownloadController != null) {

                        // Builds the WHERE clause by hand. Example: id 42 and bitrate "128" give
                        // "song_id = 42 AND bitrate = '128'"; a null bitrate uses "IS NULL",
                        // because "= NULL" matches no row in SQL.
                        String id = " = " + downloadInfo.mMusicId;
                        String bitrate = downloadInfo.bitrate == null ? " IS NULL"
                                : " = " + quoteBitrate(downloadInfo.bitrate);
                        ContentValues values = new ContentValues();
                        values.put("current_bytes", downloadInfo.mTotalBytes);
                        values.put("total_bytes", downloadInfo.mTotalBytes);
                        values.put("_data", downloadInfo.mData);
                        values.put("postfix", downloadInfo.mPostFix);
                        values.put("status", 200);
                        // Marks the row complete: status 200, and current_bytes set equal to
                        // total_bytes.
                        DownloadController.updateDownloadStatus(values, "song_id" + id + " AND bitrate" + bitrate);
                        mDownloadController.onDownloadDataChanged(downloadInfo,
                                downloadInfo.getDownloadStatus());
                        mDownloadController.onDownloadProgressChanged(downloadInfo);
                    }
                    // 空闲的地方继续开启新的线程：
                    chooseToStart();
                    // The same msg.obj as downloadInfo. The log for this music id is closed as a
                    // success and sent.
                    DownloadEntry entry = (DownloadEntry) msg.obj;
                    mLogController.endDlAction(entry.mMusicId, true);
                    mLogController.sendDlLog(entry.mMusicId);

                    break;
                }
                case 107: { // 下载出错
                    // arg2 carries the error status from the download thread. It goes to listeners
                    // and into the row, along with the bytes written so far, so a later resume can
                    // see the progress. Unlike completion, no chooseToStart follows, so the freed
                    // slot waits for the next call.
                    cancelActiveThread(downloadInfo);
                    if (mDownloadController != null) {
                        mDownloadController.onDownloadDataChanged(downloadInfo, arg2);
                    }
                    String id = " = " + downloadInfo.mMusicId;
                    String bitrate = downloadInfo.bitrate == null ? " IS NULL"
                            : " = " + quoteBitrate(downloadInfo.bitrate);
                    ContentValues values = new ContentValues();
                    // The status column stores arg2 itself, so the error code survives a rebuild
                    // of the list.
                    values.put("status", arg2);
                    values.put("current_bytes", downloadInfo.mCurrentBytes);
                    values.put("total_bytes", downloadInfo.mTotalBytes);
                    values.put("_data", downloadInfo.mData);
                    values.put("postfix", downloadInfo.mPostFix);
                    DownloadController.updateDownloadStatus(values, "song_id" + id + " AND bitrate" + bitrate);
                    DownloadEntry entry = (DownloadEntry) (msg.obj);
                    mLogController.endDlAction(entry.mMusicId, false);
                    mLogController.sendDlLog(entry.mMusicId);
                    break;

                }
                default:
                    break;
            }
        }

    };

}
