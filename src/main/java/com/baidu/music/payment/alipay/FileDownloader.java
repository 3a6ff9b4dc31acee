/*
 * start builds a FileDownloadTask and runs it on a new thread, and stop, getProgress and
 * isFinished then act on that task. The record file holds two longs, the task's file start and
 * file end, written by writeTempFile and read back by the next start. Without progress the task is
 * started with no range set, and no record is read or written.
 */
package com.baidu.music.payment.alipay;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the secure-pay installer) to savePath on a worker thread through a
 * FileDownloadTask. With progress shown, the file's length is asked first and the bytes fetched
 * so far are recorded in savePath + ".cfg", so a later start resumes where the last one stopped.
 */
public class FileDownloader {

    private final String mUrl;
    private final String mSavePath;
    private final boolean mShowProgress;
    /**
     * Replaced on each start and null before the first one.
     */
    private FileDownloadTask mTask;

    public FileDownloader(String url, String savePath, boolean showProgress) {
        mUrl = url;
        mSavePath = savePath;
        mShowProgress = showProgress;
    }

    public boolean showProgress() {
        return mShowProgress;
    }

    private File recordFile() {
        return new File(mSavePath + ".cfg");
    }

    public void start() {
        mTask = new FileDownloadTask(mUrl, mSavePath, this);
        if (mShowProgress) {
            long start = 0;
            long end = 0;
            File record = recordFile();
            // The record is used only while the partial file it describes still exists beside it.
            if (record.isFile() && new File(mSavePath).isFile()) {
                try {
                    DataInputStream in = new DataInputStream(new FileInputStream(record));
                    try {
                        start = in.readLong();
                        end = in.readLong();
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // A short or unreadable record is treated as if there were none.
                    start = 0;
                    end = 0;
                }
            }
            // With no usable record, or a recorded end of 0 or less, the download starts over: the
            // partial file is deleted and the length is asked for with a HEAD request. If that
            // request fails, end is -1 and getProgress stays at 0.
            if (end <= 0) {
                new File(mSavePath).delete();
                start = 0;
                end = contentLength();
            }
            mTask.setFileStart(start);
            mTask.setFileEnd(end);
        }
        new Thread(mTask, "FileDownloader").start();
    }

    private long contentLength() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setRequestMethod("HEAD");
            // getContentLength gives -1 when the server sends no length.
            return connection.getContentLength();
        } catch (IOException e) {
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void stop() {
        if (mTask != null) {
            mTask.stop();
        }
    }

    /**
     * Percent fetched; 0 without progress or before start.
     */
    public int getProgress() {
        if (mTask == null || !mShowProgress || mTask.getFileEnd() <= 0) {
            return 0;
        }
        // Computed in long before the int cast, so large files don't overflow: a start of
        // 3,000,000 with an end of 12,000,000 gives 25.
        return (int) (mTask.getFileStart() * 100 / mTask.getFileEnd());
    }

    public boolean isFinished() {
        // Reflects the task's isStop and is false before start.
        return mTask != null && mTask.isStop();
    }

    /**
     * Records how far the download got.
     */
    public void writeTempFile() {
        // Without progress no range is tracked, so there is nothing to record.
        if (!mShowProgress || mTask == null) {
            return;
        }
        try {
            // The record is overwritten each time, with the two longs in the order start reads
            // them back.
            DataOutputStream out = new DataOutputStream(new FileOutputStream(recordFile()));
            try {
                out.writeLong(mTask.getFileStart());
                out.writeLong(mTask.getFileEnd());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write only loses the resume point; the download itself is not affected.
            e.printStackTrace();
        }
    }
}
