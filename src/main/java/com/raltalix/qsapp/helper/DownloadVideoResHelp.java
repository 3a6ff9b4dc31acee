package com.raltalix.qsapp.helper;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.raltalix.effect.download.DownloadInfo;
import com.raltalix.effect.download.DownloadManager;
import com.raltalix.effect.download.DownloadViewHolder;
import com.raltalix.effect.utils.ZIPExtract;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

public class DownloadVideoResHelp {

    /**
     * keys lists the items a batch expects; savedPaths gains one entry per reported item, and the
     * batch is complete when the two sizes match.
     */
    private static class DownloadGroup {
        List<String> keys = new ArrayList<>();
        Map<String,String> savedPaths = new HashMap<>();
    }

    public static String SUBPATH = "vextres";

    public static String SUBPATH_TZ = "TZ";
    public static String SUBPATH_LWTZ = "LWTZ";
    public static String SUBPATH_BQ = "BQ";

    /**
     * Both maps are keyed by the caller's batch key; a restart replaces a key's group contents
     * rather than removing it.
     */
    private static Map<String,DownloadGroup> urlMap = new HashMap<>();
    private static Map<String,DownloadGroup> idMap = new HashMap<>();

    /**
     * Restarting a key replaces its expected list and clears earlier results, so the batch event
     * fires only after the new list is fully reported. An empty list returns before any state
     * changes.
     */
    public static void startDownload(@NonNull String key, @NonNull List<String> urls){
        if(urls.size() < 1){
            return;
        }
        DownloadManager manager = DownloadManager.getInstance();

        // The group is set up under the lock before any download starts, so a callback that
        // arrives quickly still finds its group.
        synchronized (DownloadVideoResHelp.class) {
            DownloadGroup group = urlMap.get(key);
            if (group == null){
                group = new DownloadGroup();
                group.keys = urls;
                urlMap.put(key,group);
            }else{
                group.keys = urls;
                group.savedPaths.clear();
            }
        }
        for (final String str: urls) {
            final DownloadInfo info = new DownloadInfo();
            info.setRkey(key);
            info.setUrl(str);
            info.setAutoRename(false);
            info.setAutoResume(true);
            // The save path is derived from the URL, with .zip added for known resource endings,
            // the same derivation getLocalPathByURI uses.
            info.setFileSavePath(ZIPExtract.obtSaveString(addZipSuffix(str),SUBPATH));
            if (str.startsWith("file://")){
                HuLuApplication.effectExecute(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = info.getFileSavePath();
                        // For a zip, the copy and the unpack are skipped when the unzip directory
                        // already exists, and the reported path becomes the unzip directory either
                        // way.
                        if (filePath.endsWith(".zip")){
                            String unzipPath  = ZIPExtract.getUnzipPath(filePath);
                            if ((!new File(unzipPath).exists()) && (!new File(filePath).exists())){
                                String localFilePath = info.getUrl().substring("file://".length());
                                if (new File(localFilePath).exists()) {
                                    FileUtils.copyFile(localFilePath, filePath);
                                }
                            }
                            if ((!new File(unzipPath).exists()) && new File(filePath).exists()){
                                ZIPExtract.unpackZip(filePath,new File(unzipPath));
                            }
                            info.setFileSavePath(unzipPath);
                        }else {
                            if (!new File(filePath).exists()) {
                                String localFilePath = info.getUrl().substring("file://".length());
                                if (new File(localFilePath).exists()) {
                                    FileUtils.copyFile(localFilePath, filePath);
                                }
                            }
                        }
                        notifyDownloadResult(info);
                    }
                });
            }else{
                manager.startDownload(info, new ResDownloadCallback(info), true);
            }
        }
    }
    public static void startDownload(@NonNull String key, @NonNull Map<String,String> map){
        if(map.size() < 1){
            return;
        }
        DownloadManager manager = DownloadManager.getInstance();

        // Files go to saveDirectory/rid plus the key's suffix, the layout that getLocalPathByID
        // looks up.
        String subSuffix = getSaveSuffix(key);
        String saveDirectory = getDownloadDir(key);
        synchronized (DownloadVideoResHelp.class) {
            DownloadGroup group = idMap.get(key);
            if (group == null){
                group = new DownloadGroup();
                group.keys = new ArrayList<>(map.keySet());
                idMap.put(key,group);
            }else{
                group.keys = new ArrayList<>(map.keySet());
                group.savedPaths.clear();
            }
        }
        for (String rid: map.keySet()) {
            final DownloadInfo info = new DownloadInfo();
            info.setRid(rid);
            info.setRkey(key);
            String url= map.get(rid);
            info.setUrl(url);
            info.setAutoRename(false);
            info.setAutoResume(true);
            String filePath = saveDirectory + File.separator + rid + subSuffix;
            info.setFileSavePath(filePath);
            // A null URL is reported at once, so the batch can still complete; if a file already
            // exists at the path, it counts as saved.
            if (url != null) {
                manager.startDownload(info, new ResDownloadCallback(info), true);
            }else{
                notifyDownloadResult(info);
            }
        }
    }

    private synchronized static void notifyDownloadResult(DownloadInfo info){
        String rid = info.getRid();
        String key = info.getRkey();
        String url = info.getUrl();
        String filePath = info.getFileSavePath();
        // Drops the manager's callback entry for this URL before recording the result.
        if (url != null){
            DownloadManager.getInstance().getCallbackMap().remove(url);
        }
        if (StringUtils.isEmpty(key) == false){
            // URL-list items never get a rid, so an empty rid selects urlMap and the item is keyed
            // by its URL.
            boolean isUrl = StringUtils.isEmpty(rid);
            DownloadGroup group;
            if (isUrl){
                group = urlMap.get(key);
                if ((group != null) && (group.keys.contains(url))){
                    // In a URL batch, a missing file is recorded as null.
                    if (new File(filePath).exists()){
                        group.savedPaths.put(url,filePath);
                    }else {
                        group.savedPaths.put(url,null);
                    }
                }
            }else{
                group = idMap.get(key);
                if ((group != null) && (group.keys.contains(rid))){
                    if (new File(filePath).exists()){
                        group.savedPaths.put(rid, filePath);
                    }else {
                        // In an id batch, a missing file is recorded as its URL (possibly null),
                        // so the entry holds the remote URL instead of a local path.
                        group.savedPaths.put(rid, url);
                    }
                }
            }
            // Example: keys [a, b]; a succeeds, giving {a: path}, 1 of 2; b fails, giving {a:
            // path, b: null}, 2 of 2, so the event is posted. The posted map is the group's own
            // savedPaths, which a later startDownload for the same key clears.
            if (group.keys.size() == group.savedPaths.size()){
                if (isUrl){
                    // URL batches post under a per-key event name; id batches share one name and
                    // carry the key in a Pair.
                    CommonEvent<Map<String, String>> event = new CommonEvent<>(
                            "event_video_resdown_pre_" + key,group.savedPaths);
                    EventBus.getDefault().post(event);
                }else {
                    Pair<String,Map<String, String>> pair = new Pair<>(key,group.savedPaths);
                    CommonEvent<Pair<String,Map<String, String>>> event = new CommonEvent<>(
                            "event_video_resdown" ,pair);
                    EventBus.getDefault().post(event);
                }
            }
        }
    }

    /**
     * An ungrouped download with no key, so no batch event follows; its outcome goes to
     * DefaultDownloadViewHolder.
     */
    public static void downloadSticker(String url){
        DownloadManager manager = DownloadManager.getInstance();
        final DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setAutoRename(false);
        info.setAutoResume(true);
        info.setFileSavePath(ZIPExtract.obtSaveString(url,SUBPATH));
        manager.startDownload(info, new DownloadManager.DefaultDownloadViewHolder(info), true);
    }

    /**
     * 通过URI获取本地路径 返回null的话需要下载
     * @param resid
     * @return  返回null的话需要下载
     */
    public static String getLocalPathByURI(@NonNull String resid){
        // Uses the same path derivation as startDownload for URL lists; for a zip, the unzip
        // directory is checked instead, e.g. an id ending in _tz maps to its .zip save path and
        // then to that path's unzip directory.
        String path = ZIPExtract.obtSaveString(addZipSuffix(resid),SUBPATH);
        if (path.endsWith(".zip")){
            path = ZIPExtract.getUnzipPath(path);
        }
        return (new File(path).exists())?path:null;
    }

    /**
     * 通过ID获取本地路径 返回null的话需要下载
     * @param resid
     */
    public static String getLocalPathByID(@NonNull String key,@NonNull String resid){
        String subSuffix = getSaveSuffix(key);
        String saveDirectory = getDownloadDir(key);
        File file;
        // With a .zip suffix, the resource is looked up under the bare id as an unpacked
        // directory.
        if (".zip".equals(subSuffix)){
            file = new File(saveDirectory  +File.separator + resid);
        }else {
            file = new File(saveDirectory  +File.separator + resid + subSuffix);
        }
        return (file.exists())?file.getAbsolutePath():null;
    }

    /**
     * Maps the three fixed ids to a key ending in the matching suffix, e.g. tiezhi gives
     * tiezhi_TZ, which getDownloadDir then resolves by its ending; any other id gives null.
     */
    public static String generateGiftLocalDirPath(String resid){
        return "liwutiezhi".equals(resid) ? resid+"_"+SUBPATH_LWTZ
                : "tiezhi".equals(resid) ? resid+"_"+SUBPATH_TZ
                : "biaoqian".equals(resid)? resid+"_"+ SUBPATH_BQ : null;
    }

    /**
     * The key is used as a file path; the result is false when nothing was deleted, for example
     * for a missing file or a non-empty directory.
     */
    public static boolean deleteLocalFile(@NonNull String key){
        File delFile = new File(key);
        return delFile.delete();
    }

    private static String addZipSuffix(String resid){
        // Examples: abc_gif becomes abc_gif.zip, while abc.zip and abc_png are returned unchanged.
        if (resid.endsWith(".zip") == false){
            if (resid.endsWith("_tuya") || resid.endsWith("_gif") ||
                    resid.endsWith("_tz")  || resid.endsWith("_lwtz") ||
                    resid.endsWith("_bq") || resid.endsWith("_Beauty") ||
                    resid.endsWith("_config") || resid.endsWith("_zip")){
                return resid + ".zip";
            }
        }
        return resid;
    }

    /**
     * Picks a lower-cased subdirectory of the download root by the key's ending, testing TZ, then
     * LWTZ, then BQ; any other key gives null.
     */
    private static String getDownloadDir(String key){
        String rootPath = ZIPExtract.downRootPath(SUBPATH);
        File file = null;
        if (key.endsWith(SUBPATH_TZ)){
            file = new File(rootPath,SUBPATH_TZ.toLowerCase());
        }else if (key.endsWith(SUBPATH_LWTZ)){
            file = new File(rootPath,SUBPATH_LWTZ.toLowerCase());
        }else if (key.endsWith(SUBPATH_BQ)){
            file = new File(rootPath,SUBPATH_BQ.toLowerCase());
        }
        if (file != null && file.exists() == false){
            // mkdir creates only the last path level, so the download root must already exist.
            file.mkdir();
        }
        return file!=null?file.getAbsolutePath():null;
    }
    private static String getSaveSuffix(String key){
        if (key.endsWith(SUBPATH_TZ) || key.endsWith(SUBPATH_LWTZ)){
            return "";
        }else if (key.endsWith(SUBPATH_BQ)){
            return "";
        }
        return "";
    }

    /**
     * Stops all active downloads only when the manager reports busy; the batch maps are left as
     * they are.
     */
    public static void release() {
        DownloadManager iManager = DownloadManager.getInstance();
        if (iManager.isBusy() == true) {
            iManager.stopAllDownload();
        }
    }

    /**
     * Success, error and cancel each report to notifyDownloadResult, so a failed item still counts
     * toward its batch.
     */
    private static class ResDownloadCallback extends DownloadViewHolder {

        public ResDownloadCallback(DownloadInfo info) {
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
        public void onSuccess(File result) {
            // Unpacking runs on the effect executor and is skipped when the unzip directory
            // already exists; the save path is switched to that directory before reporting.
            if (downloadInfo.getFileSavePath().endsWith(".zip")){
                HuLuApplication.effectExecute(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = downloadInfo.getFileSavePath();
                        String unzipPath  = ZIPExtract.getUnzipPath(filePath);
                        if ((!new File(unzipPath).exists()) && new File(filePath).exists()){
                            ZIPExtract.unpackZip(filePath,new File(unzipPath));
                        }
                        downloadInfo.setFileSavePath(unzipPath);
                        notifyDownloadResult(downloadInfo);
                    }
                });
            }else{
                notifyDownloadResult(downloadInfo);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            notifyDownloadResult(downloadInfo);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            notifyDownloadResult(downloadInfo);
        }
    }

}
