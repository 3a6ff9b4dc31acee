/*
 * Downloads IM resources one at a time on a single daemon worker thread. The queue, the current
 * request and the thread reference are guarded by the instance lock. The worker takes requests
 * from the front, writes each to a temporary file that is renamed onto the target, and passes the
 * result code and url to onDownloadFinish. It exits when the queue is empty, and nothing more is
 * downloaded until start is called again.
 */
package com.sankuai.xm.im.download2;

import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.util.IMLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;

/**
 * IM资源下载: 一个线程按队列下载, 保存到请求的路径或视频key对应的文件, 完成后通知 IMMgr
 */
public class DownloadManager {

    private static DownloadManager sInstance;

    private IMMgr mIMMgr;
    private final LinkedList<DownloadRequest> mQueue = new LinkedList<>();
    private DownloadRequest mCurrent;
    private Thread mThread;

    public static synchronized DownloadManager getInstance() {
        if (sInstance == null) sInstance = new DownloadManager();
        return sInstance;
    }

    public static synchronized void releaseInstance() {
        if (sInstance != null) sInstance.stopAllDownload();
        sInstance = null;
    }

    public void setMgr(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public synchronized void addRequest(DownloadRequest request) {
        // The new url is compared with each pending request's url, key and target path, so a
        // repeated url is dropped silently.
        if (request == null || isDownloading(request.url)) return;
        if (request.isAddQueue) mQueue.addLast(request);
        else mQueue.addFirst(request);
    }

    /** url 或视频key 在下载中或排队中 */
    public synchronized boolean isDownloading(String urlOrKey) {
        if (urlOrKey == null) return false;
        if (matches(mCurrent, urlOrKey)) return true;
        for (DownloadRequest r : mQueue) {
            if (matches(r, urlOrKey)) return true;
        }
        return false;
    }

    private static boolean matches(DownloadRequest r, String s) {
        if (r == null) return false;
        // A string matches by url, by video key, or when the default video file for that string is
        // the request's explicit path.
        if (s.equals(r.url) || s.equals(r.getKey())) return true;
        if (r.downloadPath == null) return false;
        File keyFile = FileUtils.getDecVideoFile(s);
        return keyFile != null && keyFile.getPath().equals(r.downloadPath);
    }

    public synchronized void start() {
        if (mThread != null) return;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "im-download");
        mThread.setDaemon(true);
        mThread.start();
    }

    public synchronized void stopAllDownload() {
        // Only queued requests are dropped; the download in progress runs to the end and is still
        // reported.
        mQueue.clear();
    }

    private void loop() {
        while (true) {
            DownloadRequest r;
            synchronized (this) {
                r = mQueue.pollFirst();
                mCurrent = r;
                if (r == null) {
                    // Clearing mThread inside the lock lets a later start() create a fresh worker.
                    mThread = null;
                    return;
                }
            }
            int code = download(r);
            synchronized (this) {
                // mCurrent is cleared before the callback, so isDownloading already reports false
                // when onDownloadFinish runs.
                mCurrent = null;
            }
            IMMgr mgr = mIMMgr;
            if (mgr != null) mgr.onDownloadFinish(code, r.url);
        }
    }

    /** @return 0 成功, 其他为失败 */
    private int download(DownloadRequest r) {
        // Without a downloadPath, the target is the default video file for the request's key. If
        // that is null, code 2 is returned before any network access.
        File dest = r.downloadPath != null ? new File(r.downloadPath) : FileUtils.getDecVideoFile(r.getKey());
        if (dest == null) {
            IMLog.error("DownloadManager, no destination for " + r.url);
            return 2;
        }
        File tmp = new File(dest.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(r.url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) return 1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            }
            // A failed rename gives code 2. Exceptions give 1 and delete the temp file, so 0 means
            // the target was filled by a completed copy.
            if (!tmp.renameTo(dest)) return 2;
            return 0;
        } catch (Exception e) {
            IMLog.error("DownloadManager.download " + r.url + ", ex=" + e);
            tmp.delete();
            return 1;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
