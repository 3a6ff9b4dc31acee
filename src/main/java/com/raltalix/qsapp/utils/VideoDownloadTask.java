/*
 * Downloads one video URL into a local encrypted file, then restores a playable copy and reports
 * the outcome through a DownCallback. run finds the target file from the key derived from the URL,
 * makes sure the file exists, and hands it to fileDownload, which streams the response into it
 * with xUtils. On success the file is copied and XOR-decoded in place on an xUtils background
 * task. The copy is then renamed to its key-based name, and the result is posted back to the main
 * thread with x.task().post. Progress and download errors go straight to the callback.
 */
package com.raltalix.qsapp.utils;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoDownloadTask implements Runnable {
    private static final String TAG = "VideoDownloadTask";
    private String mDownloadUrl;

    /**
     * Derived once from the URL; it picks the encrypted file, supplies the uid for decoding, names
     * the final file and is handed back on success.
     */
    private String mKey;

    /**
     * * 构造方法
     *
     * @param mDownloadUrl
     */
    public VideoDownloadTask(String mDownloadUrl, DownCallback call) {
        this.mDownloadUrl = mDownloadUrl;
        this.mKey = FileUtils.getVideoKeyFromUrl(mDownloadUrl);
        callback = call;
    }

    DownCallback callback;

    @Override
    public void run() {
        // When no encrypted file location is returned, nothing is downloaded and the callback is
        // never called.
        File encFile = FileUtils.getEncVideoFile(mKey);
        if (encFile != null) {
            fileDownload(callback, ensureFileExists(encFile));
        }
    }

    /**
     * * 文件下载功能
     */
    public void fileDownload(DownCallback call, final File encFile) {
        if (encFile != null) {
            RequestParams params = new RequestParams(mDownloadUrl);
            // xUtils writes the response body to this path, so encFile holds the still-encoded
            // bytes once onSuccess fires.
            params.setSaveFilePath(encFile.getAbsolutePath());
            params.setCancelFast(true);
            x.http().get(params, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    x.task().run(new Runnable() {
                        @Override
                        public void run() {
                    // Decoding works on a copy; decryptVideoSync XORs that copy in place using the
                    // uid from the key and calls back before it returns.
                    final File decFile = FileUtils.copyEncVideo(encFile.getName());
                    VideoEncryptUtils.decryptVideoSync(FileUtils.getUidFromKey(mKey), decFile, new VideoEncryptUtils.VideoCallBack() {
                        @Override
                        public void doCallBack(final boolean isSuccess, final File decVideoFile, File thumbFile) {
                            x.task().post(new Runnable() {
                                @Override
                                public void run() {
                            if (isSuccess) {
                                boolean rename = FileUtils.renameDecFile(decVideoFile, mKey);
                                if (rename) {
                                    call.success(mKey, mDownloadUrl);
                                } else {
                                    // A failed rename drops the decoded copy but keeps the
                                    // encrypted download.
                                    FileUtils.deleteFile(decVideoFile);
                                    call.error("", mDownloadUrl);
                                }
                            } else {
                                // A failed decode removes both the copy and the download, so a
                                // retry starts from nothing.
                                FileUtils.deleteFile(decFile);
                                FileUtils.deleteFile(encFile);
                                call.error("", mDownloadUrl);
                            }
                                }
                            });
                        }
                    });
                        }
                    });
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed request may leave a partial file, which is removed before the error
                    // is reported.
                    FileUtils.deleteFile(encFile);
                    call.error(ex.getMessage(), mDownloadUrl);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onWaiting() {

                }

                @Override
                public void onStarted() {

                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    call.progress(total, current, mDownloadUrl);
                }
            });
        }
    }

    /**
     * Creates missing parent directories and an empty file; an IOException is only printed and the
     * same File is returned anyway.
     */
    private File ensureFileExists(File file) {

        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;

    }

    public interface DownCallback {
        void success(String key, String url);

        void error(String msg, String url);

        void progress(long toal, long current, String url);
    }
}
