/*
 * Downloads gift zip archives through the shared DownloadManager, unpacks each finished archive
 * into a folder derived from its URL, and reports the outcome to one listener. startDownload
 * registers a DownloadItemViewHolder for each gift. When that holder's onSuccess runs, refresh
 * checks that the state is FINISHED and runs unzipGift on a pooled thread, then passes the
 * unpacked folder to onSuccess or reports onError. Errors and cancellations go straight to the
 * listener. getLocalPath and isExistRes treat a gift as ready only when its folder exists and is
 * non-empty, and setNull detaches the listener so later callbacks are dropped.
 */
package com.raltalix.qsapp.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.effect.download.DownloadInfo;
import com.raltalix.effect.download.DownloadManager;
import com.raltalix.effect.download.DownloadState;
import com.raltalix.effect.download.DownloadViewHolder;
import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.model.gift.GiftInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.xutils.common.Callback;

public class GiftUtils {
    /**
     * Subfolder name passed to ZIPExtract both when the zip save path is built and when the unpack
     * folder path is built.
     */
    public static String SUBPATH = "gift";

    public interface GiftDownloadListener {
        void onStarted(GiftInfo gift);

        void onSuccess(GiftInfo gift, String zipFilePath);

        void onCancelled(GiftInfo gift);

        void onError(GiftInfo gift, Throwable ex);

        void onLoading(GiftInfo gift, long total, long current);
    }

    private GiftDownloadListener giftDownloadListener;

    public GiftUtils(GiftDownloadListener giftDownloadListener) {
        this.giftDownloadListener = giftDownloadListener;
    }

    /**
     * Each gift gets its own DownloadInfo, keyed by its URL, and an empty list starts nothing.
     * Auto-rename is off so the zip stays at the path built from the URL, which is where unzipGift
     * later looks for it.
     */
    public void startDownload(@NonNull List<GiftInfo> gifts) {
        if (gifts.size() >= 1) {
            for (GiftInfo gift : gifts) {
                DownloadManager downloadManager = DownloadManager.getInstance();
                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setUrl(gift.url);
                downloadInfo.setAutoRename(false);
                downloadInfo.setAutoResume(true);
                downloadInfo.setFileSavePath(ZIPExtract.obtSaveString(gift.url, SUBPATH));

                downloadManager.startDownload(downloadInfo, new DownloadItemViewHolder(gift, downloadInfo), false);
            }
        }
    }

    /**
     * Checks only the unpacked folder and never the zip, so a downloaded but not yet unpacked gift
     * counts as missing.
     */
    public static boolean isExistRes(String giftUrl) {
        //get 最后localPath
        if (!TextUtils.isEmpty(giftUrl) && getLocalPath(giftUrl) != null)
            return true;
        else
            return false;
    }

    /**
     * Returns the folder path only if it exists and lists at least one entry, otherwise null.
     */
    public static String getLocalPath(String giftUrl) {

        String savaPathStr = ZIPExtract.getUnzipPath(giftUrl, SUBPATH);

        File savaPath = new File(savaPathStr);
        if (savaPath.exists()) {
            if (savaPath.list().length > 0) {
                return savaPathStr;
            }
        }
        return null;
    }

    /**
     * Callbacks still arrive after this, but each one checks for null and drops them.
     */
    public void setNull() {
        giftDownloadListener = null;
    }

    /**
     * An inner class, so each callback reads the listener at call time and sees any setNull made
     * after the download began.
     */
    public class DownloadItemViewHolder extends DownloadViewHolder {
        private GiftInfo gift;

        public DownloadItemViewHolder(GiftInfo gift, DownloadInfo downloadInfo) {
            super(downloadInfo);
            this.gift = gift;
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

        /**
         * Success is not reported here: refresh decides, and the listener hears only after
         * unpacking.
         */
        @Override
        public void onSuccess(File result) {
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());
            refresh();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());

            // Listener exceptions are swallowed so they do not propagate back into the download
            // manager's callback.
            try {
                if (giftDownloadListener != null)
                    giftDownloadListener.onError(gift, ex);
            } catch (Exception e) {

            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());

            try {
                if (giftDownloadListener != null)
                    giftDownloadListener.onCancelled(gift);
            } catch (Exception e) {

            }
        }

        /**
         * Only FINISHED starts unpacking, and any other state reports nothing to the listener.
         */
        public void refresh() {
            DownloadState state = downloadInfo.getState();


            switch (state) {
                case FINISHED:
                    // Unpacking runs on the application pool, so onSuccess and onError reach the
                    // listener on that worker thread.
                    HuLuApplication.poolExecute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //解压
                                String path = unzipGift(downloadInfo.getUrl());

                                // The listener hears onError when unpacking yields no path.
                                if (giftDownloadListener != null) {
                                    if (path != null)
                                        giftDownloadListener.onSuccess(gift, path);
                                    else
                                        giftDownloadListener.onError(gift, new IllegalStateException("unzip failed: " + downloadInfo.getUrl()));
                                }
                            } catch (Exception e) {

                            }

                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Locks on the class, so unpacks from every GiftUtils instance run one at a time. Trace: zip
     * present and folder absent, then mkdir and unpack; a non-empty result returns the path. A
     * failed or empty unpack deletes the folder and returns null, so a later call tries again.
     */
    private String unzipGift(@NonNull String giftUrl) {
        synchronized (GiftUtils.class) {
            String localPath = null;
            File unpackDir = null;
            try {
                //先从已解压的目录找已下载的礼物，没有的话，在解压已下载的zip
                localPath = ZIPExtract.getUnzipPath(giftUrl, SUBPATH);

                //要先确定zip是否存在
                File zipFile = ZIPExtract.obtSaveFile(giftUrl, SUBPATH);
                // Without the zip there is nothing to unpack, so this returns before any folder is
                // created.
                if (!zipFile.exists())
                    return null;

                File savePath = new File(localPath);
                // A folder that already holds entries is reused without unpacking again.
                if (!savePath.exists()) {
                    //不存在，创建目录
                    savePath.mkdir();
                } else {
                    //存在，检查是否有内容。
                    if (savePath.list().length > 0) {
                        //有内容，返回savePath;
                        return localPath;
                    }
                }

                //无内容，解压zip到localPath
                unpackDir = savePath;
                boolean success = ZIPExtract.unpackZip(new FileInputStream(zipFile), savePath);
                if (success) {
                    //解压OK，判断是否有内容。
                    if (savePath.list().length > 0) {
                        //有内容，返回savePath;
                        return localPath;
                    } else {
                        // The empty folder is removed so the next attempt starts from scratch.
                        FileUtils.deleteFile(savePath);
                        return null;
                    }
                } else {
                    // A failed unpack may leave partial files, and deleting them keeps
                    // getLocalPath from reporting a half-filled folder as ready.
                    FileUtils.deleteFile(savePath);
                    return null;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // unpackDir is set only once unpacking is about to begin, so an exception before
                // that leaves the folder in place.
                if (unpackDir != null)
                    FileUtils.deleteFile(unpackDir);
            }

            return null;
        }
    }

}
