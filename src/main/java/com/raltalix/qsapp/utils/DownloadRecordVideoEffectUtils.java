/*
 * Keeps a local cache of recording effect resources in step with a server list and hands out paths
 * to their files. A sync fetches the list, stores new or changed effects and magic items in the
 * database, deletes cached files whose version changed, then starts a download for each effect
 * URL. Archives are unpacked into a folder derived from their save path after download. Lookups
 * search the extract root for a file whose base name equals the resource ID and, on a miss with no
 * batch running, start a background sync or re-download. The static counter and downloadStatus are
 * shared by every instance and the nested callback, while each instance has its own listener,
 * which callbacks hold only softly.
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
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.model.MagicData;
import com.raltalix.qsapp.model.MagicEffectBean;
import com.raltalix.qsapp.model.MagicSpecialListBean;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xutils.common.Callback;

import retrofit2.Response;

public class DownloadRecordVideoEffectUtils {

    /**
     * Subfolder name passed to ZIPExtract for save paths and the extract root alike, so lookups,
     * deletes and downloads all resolve under one tree.
     */
    private static String SUBPATH = "record_video_effect";
    /**
     * Set to 3 when a sync or download batch starts and lowered as downloads end or are found
     * already on disk.
     * getConfigPathByResourceId starts a new batch only while it is 0.
     */
    private static int isLoadingCount = 0;

    /**
     * Keyed by effect URL. A sync clears it and puts false for each listed effect; the value turns
     * true when that file is found on disk or its download finishes. URLs started outside a sync
     * have no entry, which is why every update checks for null.
     */
    private static HashMap<String, AtomicBoolean> downloadStatus = new HashMap<>();

    /**
     * May be null; each notification checks it first.
     */
    private EffectDownloadListener listener;

    /**
     * The uri passed back is the URL given to downloadResource. For onSuccess, savePath is the
     * extracted folder when the save path ends in .zip, and the saved file otherwise.
     */
    public interface EffectDownloadListener {

        void onSuccess(String result, String savePath);

        void onCancelled(String uri);

        void onStarted(String uri);

        void onLoading(String uri, long total, long current);

        void onError(String uri, Throwable ex);

        void jsonCallback(final MagicSpecialListBean datas);
    }

    public DownloadRecordVideoEffectUtils(EffectDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * The sync uses a blocking execute(), so it runs on a new thread. The counter is set before
     * the sync so a lookup miss meanwhile does not start a second batch.
     */
    public void querySpecialEffect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                isLoadingCount = 3;
                syncSpecialEffects();
            }
        }).start();
    }

    /**
     * True when the extract root is a directory holding at least one entry of any kind; it does
     * not check that each listed effect is there. A missing root prints a message and returns
     * false.
     */
    public static boolean isLoadComplete() {
        boolean isComplete = false;
        String folderPath = ZIPExtract.downRootPath(SUBPATH);
        File file = new File(folderPath);
        if (file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (files != null && files.length != 0) {
                isComplete = true;
            }
        } else {
            System.out.println("文件查找失败：" + folderPath + "不是一个目录！");
        }
        return isComplete;
    }

    /**
     * Must run off the main thread because the request blocks. Order matters: database rows are
     * updated and stale caches deleted before downloads start, so a changed effect is fetched
     * again rather than skipped as present.
     */
    private void syncSpecialEffects() {
        try {
            // Drops the completion flags of the previous batch before new ones are added below.
            downloadStatus.clear();
            Response<HuluResponse<MagicSpecialListBean>> response = ServiceManager.userService.getSpecialMagicList(String.valueOf(2))
                    .execute();
            // A failed or not-ok response resets the counter to 0, so the next lookup miss may
            // retry.
            if (response != null && response.body() != null && response.body().isOk()) {
                MagicSpecialListBean datas = response.body().data;
                for (MagicEffectBean bean : datas.effectList) {
                    // Effects are matched by name. The cache is deleted for the stored URL before
                    // the row is updated because downloadResource skips any URL whose save file
                    // exists; with an unchanged URL the old archive would otherwise be kept.
                    MagicEffectBean mDBBean = CommonDB.instance.MagicEffectExist(bean.name);
                    if (mDBBean == null) {
                        CommonDB.instance.insertMagicEffect(bean);
                    } else {
                        if (!bean.version.equals(mDBBean.version)) {
                            //版本号不同，删除旧资源
                            deleteEffectCache(mDBBean.url);
                            mDBBean.version = bean.version;
                            mDBBean.url = bean.url;
                            CommonDB.instance.insertMagicEffect(mDBBean);
                        }
                    }
                }

                // The three item groups are tagged type 1, 2 and 3 in this order. An item whose
                // effectSourceId is already stored is left as it is, so server changes to it are
                // not written.
                for (MagicData data : datas.items.mofazi) {
                    data.type = 1;
                    boolean contains = CommonDB.instance.MagicDataExist(data.effectSourceId);
                    if (!contains) {
                        CommonDB.instance.insertMagicData(data);
                    }
                }

                for (MagicData data : datas.items.mohuanbi) {
                    data.type = 2;
                    boolean contains = CommonDB.instance.MagicDataExist(data.effectSourceId);
                    if (!contains) {
                        CommonDB.instance.insertMagicData(data);
                    }
                }

                for (MagicData data : datas.items.texiao) {
                    data.type = 3;
                    boolean contains = CommonDB.instance.MagicDataExist(data.effectSourceId);
                    if (!contains) {
                        CommonDB.instance.insertMagicData(data);
                    }
                }

                // Every listed effect is passed on, not only new or changed ones; those already on
                // disk only mark themselves done and lower the counter.
                for (MagicEffectBean bean : response.body().data.effectList) {
                    downloadStatus.put(bean.url, new AtomicBoolean(false));
                    startDownload(bean.url);
                }
                if (listener != null) {
                    // Runs on the sync thread after the downloads were started, not after they
                    // finish.
                    listener.jsonCallback(datas);
                }
            } else {
                isLoadingCount = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            isLoadingCount = 0;
        }
    }

    /**
     * An empty list returns at once; each URL is handled by downloadResource.
     */
    public void startDownload(@NonNull List<String> uriList) {
        if (uriList.size() < 1) {
            return;
        }
        for (String uri : uriList) {
            downloadResource(uri);
        }
    }

    public void startDownload(@NonNull String uri) {
        downloadResource(uri);
    }

    /**
     * Checks the save file for the ID, not the extract tree; a null or empty ID gives false
     * without touching the disk.
     */
    public boolean isExistRes(String resID) {
        return !TextUtils.isEmpty(resID) && getLocalPath(resID) != null;
    }

    /**
     * Returns the first file under the extract root whose name without its last extension equals
     * resourceID: its parent folder when isDirPath, else its own path. Example: for "abc" and a
     * file ".../x/abc.json" it returns ".../x" or ".../x/abc.json". On a miss it returns null and,
     * only while the counter is 0, starts a background batch, so the caller must ask again later.
     * With several matches, the pick follows File.list order, which is not fixed.
     */
    public String getConfigPathByResourceId(final String resourceID, boolean isDirPath) {
        String localPath = null;
        String extractRootPath = ZIPExtract.downRootPath(SUBPATH);
        List<File> configFilePaths = new ArrayList<>();
        findFileByName(extractRootPath, resourceID, configFilePaths);
        if (configFilePaths.size() > 0) {
            if (isDirPath) {
                localPath = configFilePaths.get(0).getParent();
            } else {
                localPath = configFilePaths.get(0).getPath();
            }
        } else if (isLoadingCount == 0) {
            // Set before the thread starts so further misses return without starting another
            // batch.
            isLoadingCount = 3;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //数据库中没有该资源则重新请求列表，否则下载全部特效
                    MagicData magicData = CommonDB.instance.queryMagicDataBySourceId(resourceID);
                    // An ID unknown to the database triggers a full sync; a known one re-runs
                    // downloadResource for every stored effect, where files already present only
                    // lower the counter.
                    if (magicData == null) {
                        syncSpecialEffects();
                    } else {
                        List<MagicEffectBean> effectBeans = CommonDB.instance.queryMagicEffect();
                        for (MagicEffectBean bean : effectBeans) {
                            downloadResource(bean.url);
                        }
                    }
                }
            }).start();
        }
        return localPath;
    }

    /**
     * 人脸下载要手动添加f
     */
    public String getMagicShadeByResourceId(String resourceID, boolean isDirPath) {
        // Example: ID "12" looks for a file named "12f" with any extension.
        return getConfigPathByResourceId(resourceID + "f", isDirPath);
    }

    /**
     * Walks the tree depth first and appends matches to the caller's list. Only the part after the
     * last dot is stripped, so "a.b.zip" compares as "a.b"; names without a dot compare whole. A
     * path that is not a directory prints a message and adds nothing.
     */
    private static void findFileByName(String dirPath, String name, List<File> files) {
        File f = new File(dirPath);
        if (f.exists() && f.isDirectory()) {
            String[] fileList = f.list();
            for (int i = 0; i < fileList.length; i++) {
                File readfile = new File(dirPath + "/" + fileList[i]);
                if (!readfile.isDirectory()) {
                    String fileName = readfile.getName();
                    int dot = fileName.lastIndexOf('.');
                    if ((dot > -1) && (dot < (fileName.length()))) {
                        fileName = fileName.substring(0, dot);
                    }
                    if (name.equals(fileName)) {
                        files.add(readfile.getAbsoluteFile());
                    }
                } else if (readfile.isDirectory()) {
                    findFileByName(dirPath + "/" + fileList[i], name, files);
                }
            }
        } else {
            System.out.println("文件查找失败：" + dirPath + "不是一个目录！");
        }
    }

    /**
     * Returns the save path ZIPExtract gives for the ID under SUBPATH when a file exists there,
     * otherwise null.
     */
    public String getLocalPath(String resID) {
        String savePath = null;
        String filePath = ZIPExtract.obtSaveString(resID, SUBPATH);
        File file = new File(filePath);
        if (file.exists()) {
            savePath = filePath;
        }
        return savePath;
    }

    /**
     * Removes the extracted folder first, then the archive, both derived from the URL's save path.
     */
    private void deleteEffectCache(String effectUrl) {
        String filePath = ZIPExtract.obtSaveString(effectUrl, SUBPATH);
        String extractRootPath = ZIPExtract.getUnzipPath(filePath);
        File extractRootFile = new File(extractRootPath);
        if (extractRootFile.exists()) {
            deleteRecursively(extractRootFile);
        }
        //删除压缩包
        new File(filePath).delete();
    }

    /**
     * Deletes children before their parent, since File.delete fails on a non-empty directory.
     * Stops at the first child that cannot be deleted and returns false, leaving the rest in
     * place.
     */
    private boolean deleteRecursively(File directory) {
        boolean isFinish = false;
        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int i = 0; i < children.length; i++) {
                isFinish = deleteRecursively(new File(directory, children[i]));
                if (!isFinish) {
                    return false;
                }
            }
        }
        isFinish = directory.delete();
        return isFinish;
    }

    private void downloadResource(String dataUri) {
        String savePath = ZIPExtract.obtSaveString(dataUri, SUBPATH);
        File saveFile = new File(savePath);
        if (saveFile.exists()) {
            AtomicBoolean status = downloadStatus.get(dataUri);
            if (status != null) {
                status.set(true);
            }
            EffectDownloadCallback.decrementLoadingCount();
        } else {
            DownloadInfo info = new DownloadInfo();
            DownloadManager manager = DownloadManager.getInstance();
            info.setUrl(dataUri);
            info.setAutoRename(false);
            info.setAutoResume(true);
            info.setFileSavePath(ZIPExtract.obtSaveString(dataUri, SUBPATH));
            // Local source, so no network request is made.
            if (dataUri.startsWith("file://")) {
                HuLuApplication.effectExecute(new Runnable() {
                    @Override
                    public void run() {
                        String extractPath;
                        String filePath = info.getFileSavePath();
                        // A non-zip target is copied from the source path once; an existing target
                        // is kept as it is.
                        if (!filePath.endsWith(".zip")) { // 从文件路径拷贝而来
                            extractPath = filePath;
                            File savedFile = new File(extractPath);
                            if (!savedFile.exists()) {
                                String path = info.getUrl();
                                path = path.substring("file://".length());
                                savedFile = new File(path);
                                if (savedFile.exists()) {
                                    FileUtils.copyFile(path, extractPath);
                                }
                            }
                        } else {
                            // Unpacks only when the extract folder is missing and the archive
                            // exists; a failed unpack deletes the partial folder. The save path is
                            // then replaced with the folder so the listener receives it.
                            extractPath = ZIPExtract.getUnzipPath(filePath);
                            File extractRootPathFile = new File(extractPath);
                            File zipFile = new File(filePath);
                            if (!extractRootPathFile.exists() && zipFile.exists()) {
                                if (!ZIPExtract.unpackZip(filePath, new File(extractPath))) {
                                    FileUtils.deleteFile(extractRootPathFile);
                                }
                            }
                            info.setFileSavePath(extractPath);
                        }
                        // Drops any callback the manager still holds for this URL, as the network
                        // path does on success, error and cancel.
                        manager.getCallbackMap().remove(info.getUrl());
                        String resultPath = info.getFileSavePath();
                        if (listener != null && resultPath != null) {
                            listener.onSuccess(dataUri, resultPath);
                        }
                        EffectDownloadCallback.decrementLoadingCount();
                    }
                });
            } else {
                manager.startDownload(info, new EffectDownloadCallback(dataUri, info, listener), true);
            }
        }
    }

    /**
     * Passes DownloadManager events on to the listener. A soft reference means a pending download
     * does not keep the listener alive; once it is collected, events are dropped. Exceptions from
     * the listener are caught and ignored here.
     */
    private static class EffectDownloadCallback extends DownloadViewHolder {

        private String uri;
        private SoftReference<EffectDownloadListener> listener;

        public EffectDownloadCallback(String uri, DownloadInfo downloadInfo, EffectDownloadListener listener) {
            super(downloadInfo);
            this.uri = uri;
            this.listener = new SoftReference<>(listener);
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
            try {
                if (listener.get() != null) {
                    listener.get().onStarted(uri);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onLoading(long total, long current) {
            try {
                if (listener.get() != null) {
                    listener.get().onLoading(uri, total, current);
                }
            } catch (Exception e) {
            }
        }

        /**
         * A non-zip file is done at once; an archive is unpacked on the effect executor first, and
         * the folder becomes the reported path. In both cases the counter is lowered before the
         * listener is told.
         */
        @Override
        public void onSuccess(File result) {
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());
            String filePath = downloadInfo.getFileSavePath();
            if (!filePath.endsWith(".zip")) {
                decrementLoadingCount();
                notifyIfFinished();
                AtomicBoolean status = downloadStatus.get(uri);
                if (status != null) {
                    status.set(true);
                }
            } else {
                HuLuApplication.effectExecute(new Runnable() {
                    @Override
                    public void run() {
                        String extractPath = downloadInfo.getFileSavePath();
                        String unzipPath = ZIPExtract.getUnzipPath(extractPath);
                        File extractRootPathFile = new File(unzipPath);
                        File zipFile = new File(extractPath);
                        if (!extractRootPathFile.exists() && zipFile.exists()) {
                            if (!ZIPExtract.unpackZip(extractPath, new File(unzipPath))) {
                                FileUtils.deleteFile(extractRootPathFile);
                            }
                        }
                        downloadInfo.setFileSavePath(unzipPath);
                        decrementLoadingCount();
                        // Calls onSuccess only when the download state is FINISHED; any other
                        // state reports nothing.
                        notifyIfFinished();
                        AtomicBoolean status = downloadStatus.get(uri);
                        if (status != null) {
                            status.set(true);
                        }
                    }
                });
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());
            decrementLoadingCount();
            try {
                if (listener.get() != null) {
                    listener.get().onError(uri, ex);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            DownloadManager.getInstance().getCallbackMap().remove(downloadInfo.getUrl());
            decrementLoadingCount();
            try {
                if (listener.get() != null) {
                    listener.get().onCancelled(uri);
                }
            } catch (Exception e) {
            }
        }

        public void notifyIfFinished() {
            DownloadState state = downloadInfo.getState();
            switch (state) {
                case FINISHED:
                    String result = downloadInfo.getFileSavePath();
                    if (listener.get() != null && result != null) {
                        listener.get().onSuccess(uri, result);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Clamped at 0 because getConfigPathByResourceId starts a batch only at exactly 0.
         * Example: three decrements from 3 reach 0, and a fourth leaves it at 0 instead of -1.
         */
        private static void decrementLoadingCount() {
            isLoadingCount--;
            if (isLoadingCount < 0) {
                isLoadingCount = 0;
            }
        }
    }
}
