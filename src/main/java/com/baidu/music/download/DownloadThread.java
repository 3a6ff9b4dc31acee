/*
 * Runs one download on a background thread and reports to a Handler. It builds a temporary file
 * name from the entry's save path and name and resumes from that file's length if it exists. It
 * then issues a GET, with a range header when resuming, streams the body into the file in
 * 4096-byte chunks, and renames the file through finishDownload. The DownloadEntry is the shared
 * state: run writes its flags, byte counts and status and sends it as obj in every message. arg1
 * is the entry id and arg2 a status, with what set to 103 for progress, 104 for completion or 107
 * for failure. cancelTask may be called from another thread.
 */
package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.music.download.db.DBConfig;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.ApacheHttpClientInstrumentation;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Downloads the content of one download entry into a temporary file, resuming
 * an existing temporary file with a range request, and renames it to its final
 * name when the download finishes. Progress and results are reported through
 * the handler.
 */
@Instrumented
public class DownloadThread implements Runnable {
    private static final String TAG = "DownloadThread";
    /**
     * Written throughout run and handed to the Handler's receiver as the message object, so the
     * receiver sees the latest counts and status.
     */
    private DownloadEntry mDownloadEntry;
    private Context mContext;
    private Handler mHandler;
    /**
     * Used only to store the path, postfix and total size of a fresh download in the row addressed
     * by itemUri.
     */
    private DBHelper mDownloadDatabaseHelper;

    /**
     * Set by cancelTask from another thread; volatile so the read loop sees it at its next check.
     * A cancelled loop skips finishDownload, so the partial temp file stays on disk and a later
     * run resumes from it.
     */
    volatile boolean cancelled;

    /**
     * Created per instance; the finally block in run shuts down its connection manager.
     */
    private final DefaultHttpClient mHttpClient;

    protected DownloadThread(Context context, DownloadEntry info, Handler handler) {
        mHttpClient = HttpHelper.createHttpClient();
        mContext = context;
        mDownloadDatabaseHelper = DBHelper.getInstance(mContext, DBHelper.DATABASE_NAME, DBHelper.DATABASE_VERSION);
        mDownloadEntry = info;
        mHandler = handler;
    }

    @Override
    public void run() {
        // Set before any work; the finally block clears it together with mHasActiveThread on every
        // exit path, including early returns.
        mDownloadEntry.isRunning = true;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        HttpGet request = null;
        InputStream entityStream = null;
        FileOutputStream fileOutputStream = null;
        PowerManager.WakeLock wakeLock = null;

        // Counts bytes in the temp file; when resuming it starts at the file's length, so both the
        // range header and the progress count continue from there.
        int currentSize = 0;
        String saveFileName = "";
        // Holds the expected total size as a decimal string: Content-Length for a fresh download,
        // or the stored mTotalBytes when resuming. It stays null when mTotalBytes is -1.
        String etag = null;
        byte[] dataRead = new byte[4096];
        long lastNotifyTime = 0;
        boolean continuingDownload = false;
        Uri itemUri = ContentUris.withAppendedId(DBConfig.DownloadItemColumns.getContentUri(),
                mDownloadEntry.mId);
        LogUtil.d(TAG, "+++DownloadThread,run,id:" + mDownloadEntry.mMusicId);
        try {
            // A partial wake lock keeps the CPU running while the download proceeds and is
            // released in finally.
            wakeLock = acquireWakeLock();
            String filename = mDownloadEntry.mFileName;
            String savePath = mDownloadEntry.mSavePath;
            String saveName = mDownloadEntry.mSaveName;
            String postFix = mDownloadEntry.mPostFix;
            if (TextUtil.isEmpty(savePath)) {
                savePath = DownloadHelper.DEFAULT_DL_SUBDIR;
                LogUtil.d(TAG, "savepath is null,use the default save path :" + savePath);
            }
            if (TextUtil.isEmpty(saveName)) {
                saveName = filename;
            }
            // For example, savePath "/sdcard/music" and saveName "song" give
            // "/sdcard/music/song.temp".
            saveFileName = savePath + File.separator + saveName + ".temp";
            LogUtil.d(TAG, "check temp file :" + saveFileName);
            File tempFile = new File(saveFileName);
            if (!tempFile.exists()) {
                LogUtil.d(TAG, "tempFile is  not exist,");
                // Parent directories are created here with mkdirs, because generateSaveFile later
                // creates only a single directory level.
                File parent = tempFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                etag = null;
            } else {
                continuingDownload = true;
                long fileLength = tempFile.length();
                LogUtil.d(TAG, "tempFile exist and the fileLength:" + fileLength);
                // Append mode makes the new bytes follow the ones already on disk.
                fileOutputStream = new FileOutputStream(saveFileName, true);
                currentSize = (int) fileLength;
                if (mDownloadEntry.mTotalBytes != -1) {
                    etag = Long.toString(mDownloadEntry.mTotalBytes);
                }
            }

            String url = mDownloadEntry.mUrl;
            LogUtil.d(TAG, "mDownloadEntry.mUrl = " + mDownloadEntry.mUrl);
            request = new HttpGet(url);

            if (continuingDownload) {
                // For example, 150000 bytes on disk sends "bytes=150000-" to request the rest, and
                // the server must answer 206.
                request.addHeader("RANGE", "bytes=" + currentSize + "-");
            }
            HttpResponse response;
            if (!(mHttpClient instanceof HttpClient)) {
                response = mHttpClient.execute(request);
            } else {
                response = ApacheHttpClientInstrumentation.execute((HttpClient) mHttpClient, request);
            }
            int statusCode = response.getStatusLine().getStatusCode();
            LogUtil.d(TAG, "http response,statusCode:" + statusCode);
            // A fresh download must answer 200 and a resumed one 206. An error status, or 200 to a
            // resume request, is reported through the handler; any other status aborts the
            // request and returns without a handler message. The finally block still clears the
            // running flags and frees the lock, client and stream.
            if ((!continuingDownload && statusCode != 200)
                    || (continuingDownload && statusCode != 206)) {
                if (DownloadHelper.isStatusError(statusCode)
                        || (continuingDownload && statusCode == 200)
                ) {
                    // A 200 reply to a range request means the full content was sent, so the stale
                    // temp file is deleted and the next attempt starts fresh; the status becomes
                    // 491 unless the code counts as an error.
                    if (continuingDownload && statusCode == 200) {
                        tempFile.delete();
                    }
                    mDownloadEntry.mDownloadStatus = DownloadHelper.isStatusError(statusCode)
                            ? statusCode : 491;
                    sendDownloadMessage(107, mDownloadEntry.mDownloadStatus);
                }
                request.abort();
                return;
            }
            LogUtil.d(TAG, "+++received response for " + url + ",continuingDownload:"
                    + continuingDownload);

            // A resumed download keeps appending to the existing temp file
            if (!continuingDownload) {
                // A missing Content-Length header returns with no handler message, although the
                // finally block still runs.
                Header header = response.getFirstHeader("Content-Length");
                if (header != null) {
                    etag = header.getValue();
                }
                if (null == etag) {
                    LogUtil.d(TAG, "content length is zero");
                    return;
                }
                // The length is used for a free-space check. A non-numeric header makes
                // Integer.parseInt throw NumberFormatException, which is caught below as status
                // 491.
                SaveFileResult saveFileResult = generateSaveFile(savePath, saveName, ".temp",
                        etag == null ? 0 : Integer.parseInt(etag));
                if (TextUtil.isEmpty(saveFileResult.path)) {
                    request.abort();
                    LogUtil.d(TAG, "error: generateSaveFile,error,status:" + saveFileResult.status);
                    sendDownloadMessage(107, saveFileResult.status);
                    return;
                }
                // If the temp name was taken by then, generateSaveFile adds a timestamp suffix, so
                // this path can differ from the one built above; later writes and finishDownload
                // use this one.
                saveFileName = saveFileResult.path;
                fileOutputStream = saveFileResult.stream;
                LogUtil.d(TAG, "writing " + url + " to " + saveFileName);
                // This also sets mTotalBytes, which the completion check after the loop compares
                // against.
                updateDownloadRecord(filename, postFix, itemUri, etag);
            }
            entityStream = response.getEntity().getContent();
            int lastNotifySize = currentSize;

            // Each pass reads up to 4096 bytes. End of stream (-1) finalizes and renames the file,
            // while cancellation leaves the loop with the temp file untouched.
            while (!cancelled) {
                int len = entityStream.read(dataRead);
                if (len == -1) {
                    finishDownload(postFix, saveFileName, currentSize);
                    break;
                }
                try {
                    if (fileOutputStream == null) {
                        fileOutputStream = new FileOutputStream(saveFileName, true);
                    }
                    fileOutputStream.write(dataRead, 0, len);
                } catch (IOException ex) {
                    LogUtil.d(TAG, "write file error,ex:" + ex.toString());
                    // The exception text decides the status: 498 when it reports no space left on
                    // the device, otherwise 492.
                    sendDownloadMessage(107, ex.getMessage() != null
                            && ex.getMessage().contains("No space left on device") ? 498 : 492);
                    request.abort();
                    return;
                }

                currentSize += len;

                // Notify progress at most once a second and after more than one buffer
                long now = System.currentTimeMillis();

                // For example, progress is sent once more than 4096 new bytes have arrived and
                // more than 1000 ms have passed. Because lastNotifyTime starts at 0, the first
                // chunk that crosses the byte threshold always notifies.
                if (currentSize - lastNotifySize > 4096
                        && now - lastNotifyTime > 1000L) {
                    LogUtil.d(TAG, "download process notify,downloaded " + currentSize
                            + ", contentLength:" + etag);
                    mDownloadEntry.mCurrentBytes = currentSize;
                    sendDownloadMessage(103,
                            mDownloadEntry.getDownloadStatus());
                    lastNotifySize = currentSize;
                    lastNotifyTime = now;
                }
            }
            LogUtil.d(TAG, "download thread has complete for path = " + mDownloadEntry.mData);
            LogUtil.d(TAG, "download thread has complete  id = (" + mDownloadEntry.mMusicId
                    + "), currentbytes: " + mDownloadEntry.mCurrentBytes
                    + ", mTotalBytes\uff1a" + mDownloadEntry.mTotalBytes);
            // After finishDownload both counts equal currentSize, so a download that reached end
            // of stream always passes this check and sends 104 with status 200.
            if (mDownloadEntry.mCurrentBytes >= mDownloadEntry.mTotalBytes) {
                sendDownloadMessage(104, 200);
            }
        } catch (FileNotFoundException fnfe) {
            LogUtil.d(TAG, "file error : FileNotFoundException for " + saveFileName + " : "
                    + fnfe);
            fnfe.printStackTrace();
            mDownloadEntry.mDownloadStatus = 492;
            sendDownloadMessage(107, 492);
        } catch (IOException e) {
            LogUtil.d(TAG, " IOException : " + mDownloadEntry.mMusicId + "  ex : " + e);
            e.printStackTrace();
            mDownloadEntry.mDownloadStatus = 495;
            sendDownloadMessage(107, 495);
        } catch (RuntimeException e) {
            LogUtil.d(TAG, "+++Exception for id " + mDownloadEntry.mMusicId + ",ex:" + e);
            e.printStackTrace();
            mDownloadEntry.mDownloadStatus = 491;
            sendDownloadMessage(107, 491);
        } finally {
            mDownloadEntry.isRunning = false;
            mDownloadEntry.mHasActiveThread = false;
            if (wakeLock != null) {
                wakeLock.release();
            }
            if (mHttpClient != null) {
                // Closes the connections this thread's client opened.
                mHttpClient.getConnectionManager().shutdown();
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ex) {
                    LogUtil.d(TAG, "+++Exception when closing the file after download : " + ex);
                }
            }
        }
    }

    /**
     * The final name uses mFileName and mSavePath, not the defaulted save name used for the temp
     * file; an empty mSavePath falls back to the temp file's directory. If the final file already
     * exists, it is kept and the temp file is deleted.
     */
    private void finishDownload(String postFix, String tempFileName, int totalSizeInt) {
        // Without a postfix, the file gets the extension "mp3".
        if (TextUtils.isEmpty(postFix)) {
            postFix = "mp3";
        }
        String filePath = null;
        String fileName = mDownloadEntry.mFileName;
        // For example, an empty mSavePath, temp "/sdcard/music/song.temp", mFileName "Song" and an
        // empty postFix give "/sdcard/music/Song.mp3".
        String saveDir = TextUtils.isEmpty(mDownloadEntry.mSavePath)
                ? new File(tempFileName).getParent() : mDownloadEntry.mSavePath;
        filePath = saveDir + File.separator + fileName + "." + postFix;
        File temp = new File(tempFileName);
        File saveFile = new File(filePath);
        LogUtil.d(TAG, "+++success,rename temp:" + tempFileName + ",to real:" + filePath);
        if (saveFile.exists()) {
            temp.delete();
        } else {
            temp.renameTo(new File(filePath));
        }
        // Both counts become the full file size: bytes written in this run plus any resumed bytes.
        mDownloadEntry.mTotalBytes = totalSizeInt;
        mDownloadEntry.mCurrentBytes = totalSizeInt;
        mDownloadEntry.mData = filePath;
        mDownloadEntry.mDownloadStatus = 200;
    }

    private int updateDownloadRecord(String path, String postFix, Uri itemUri,
            String totalBytes) {
        // Update the path and total bytes to db
        int nTotalBytes = -1;

        ContentValues finalValues = new ContentValues();
        finalValues.put("_data", path);
        finalValues.put("postfix", postFix);
        if (totalBytes != null) {
            // A null size is stored as -1. A non-numeric string throws NumberFormatException,
            // which reaches the RuntimeException handler in run.
            nTotalBytes = Integer.parseInt(totalBytes);
        }
        finalValues.put("total_bytes", nTotalBytes);

        // The row is picked only by the id appended to itemUri, with no extra selection.
        mDownloadDatabaseHelper.update(itemUri, finalValues, null, null);
        mDownloadEntry.mTotalBytes = nTotalBytes;

        return nTotalBytes;
    }

    private PowerManager.WakeLock acquireWakeLock() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "DownloadHelper");
        wakelock.acquire();
        return wakelock;
    }

    /**
     * Does not block. The loop in run stops at its next check, so a read that is blocked on the
     * network delays the stop.
     */
    public void cancelTask() {
        cancelled = true;
        LogUtil.d(TAG, "cancelTask :  ");
    }

    /**
     * Does nothing when no handler was given. arg1 carries the entry id, arg2 the status code and
     * obj the entry itself.
     */
    private void sendDownloadMessage(int what, int errorStatus) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage(what);
            message.arg1 = mDownloadEntry.mId;
            message.arg2 = errorStatus;
            message.obj = mDownloadEntry;
            LogUtil.d(TAG, "sendDownloadMessage :  what = " + what + " status = " + errorStatus);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Creates the file for the download and opens a stream to it.
     */
    private SaveFileResult generateSaveFile(String savePath, String saveName, String postfix,
            long totalBytes) {
        LogUtil.d(TAG, "+++generateSaveFile,savePath:" + savePath + ",saveName:" + saveName
                + ",postFix:" + postfix);
        File base = null;
        long nBytes = 0;
        String root = null;
        // Without mounted external storage, the result is status 499.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().getPath();
            StatFs stat = new StatFs(root);
            long blockSize = stat.getBlockSize();
            // Four blocks are held back. For example, 1000 available blocks of 4096 bytes give 996
            // × 4096 = 4,079,616 bytes; a larger totalBytes returns 498.
            long blocks = stat.getAvailableBlocks() - 4L;
            nBytes = blocks * blockSize;

            if (nBytes < totalBytes) {
                LogUtil.d(TAG, "+++download aborted - not enough free space");
                return new SaveFileResult("", null, 498);
            }
            // Free space is measured on the external storage root, not on savePath. mkdir creates
            // only the last directory level and fails with 492 if the parent is missing.
            base = new File(savePath);
            if (!base.isDirectory() && !base.mkdir()) {
                LogUtil.d(TAG, "file error :  can't create base directory "
                        + base.getPath());
                return new SaveFileResult("", null, 492);
            }
        } else {
            LogUtil.d(TAG, "+++download aborted - no external storage");
            return new SaveFileResult("", null, 499);
        }

        // For example, base "/sdcard/music", saveName "song" and postfix ".temp" give
        // "/sdcard/music/song.temp".
        String filePathName = base.getPath() + File.separator + saveName + postfix;
        File newFile = new File(filePathName);

        if (newFile.exists()) {
            // The existing file is kept and a new name ending in "-" plus the current milliseconds
            // is used; opening the stream below creates that file.
            filePathName = filePathName + "-" + System.currentTimeMillis();
        } else {
            try {
                newFile.createNewFile();
            } catch (IOException ex) {
                LogUtil.d(TAG, "file error: newFile.createNewFile");
                return new SaveFileResult("", null, 492);
            }
        }
        FileOutputStream stream = null;
        try {
            // Append mode creates the file if it is absent. Any exception here is reported as 492.
            stream = new FileOutputStream(filePathName, true);
        } catch (Exception ex) {
            LogUtil.d(TAG, "file error: FileOutputStream error");
            return new SaveFileResult("", null, 492);
        }

        return new SaveFileResult(filePathName, stream, 0);
    }

    /**
     * On success it holds a path, an open stream and status 0. On failure the path is empty, the
     * stream null and the status the error code, and run tests the path, not the status.
     */
    class SaveFileResult {
        String path;

        FileOutputStream stream;

        int status;

        public SaveFileResult(String filePath, FileOutputStream stream, int status) {
            this.path = filePath;
            this.stream = stream;
            this.status = status;
        }
    }
}
