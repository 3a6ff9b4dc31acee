package com.raltalix.qsapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.permissionhelp.PermissionHelp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Random;

/**
 * The app's files. Videos are named by their key, "&lt;uid&gt;_&lt;time&gt;&lt;random&gt;": the
 * encrypted copy (as stored on the server) lives in video/enc, the playable copy in video.
 */
public class FileUtils {
    /** The request code of the storage permission; its handlers are @PermissionSuccess(REQUEST_CODE_STORAGE). */
    public static final int REQUEST_CODE_STORAGE = 288;

    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    /** Files in the cache folders older than this are removed at start-up. */
    private static final long CACHE_KEEP_MS = 7 * DAY_MS;
    private static final long LOG_KEEP_MS = 7 * DAY_MS;
    /** Above this size the video cache is emptied at start-up. */
    private static final long MAX_CACHE_SIZE = 500L * 1024 * 1024;

    private static File sRootDir;
    private static File sAppCacheDir;
    private static final Random sRandom = new Random();

    /** Sets up the folders; runs once at app start. */
    public static void initFilePath(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        sRootDir = root;
        sAppCacheDir = context.getCacheDir();
        for (File dir : new File[]{getVideoDir(), getEncVideoDir(), getTempDir(), getLogDir(), new File(getLVStoragePath())}) {
            dir.mkdirs();
        }
        hideFolderForSystem(getVideoDir().getAbsolutePath());
    }

    private static File root() {
        if (sRootDir == null) {
            initFilePath(LibApp.getAppContext());
        }
        return sRootDir;
    }

    private static File dir(String name) {
        File dir = new File(root(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static File getVideoDir() {
        return dir("video");
    }

    private static File getEncVideoDir() {
        return dir("video" + File.separator + "enc");
    }

    private static File getTempDir() {
        return dir("temp");
    }

    private static File getLogDir() {
        return dir("logs");
    }

    /** Where downloaded music tracks are kept. */
    public static File getMusicDir() {
        return dir("music");
    }

    /** Where the long videos (HLS segments) are kept. */
    public static String getLVStoragePath() {
        return dir("lvideo").getAbsolutePath();
    }

    // ---- keys ----

    private static String uid() {
        User user = Account.getUser();
        return user != null ? user.uid : "0";
    }

    private static String uniqueSuffix() {
        return System.currentTimeMillis() + String.format(Locale.US, "%04d", sRandom.nextInt(10000));
    }

    public static String generateVideoKey() {
        return uid() + "_" + uniqueSuffix();
    }

    public static String generateLongVideoKey() {
        return uid() + "_lv" + uniqueSuffix();
    }

    /** The key of a video's cover image. */
    public static String generateImageKey(String videoKey) {
        return videoKey + "_img";
    }

    /** The file name of the effect config zip made for the given resource URI (made inside its resource folder). */
    public static String generateConfigZipKey(String uri) {
        return MD5Utils.getMD5String(uri) + ".zip";
    }

    /** The uid part of a video key. */
    public static String getUidFromKey(String key) {
        if (key == null) {
            return null;
        }
        int index = key.indexOf('_');
        return index > 0 ? key.substring(0, index) : key;
    }

    /** The key of a video from its download URL (the last path segment), or the key itself. */
    public static String getVideoKeyFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String key = url;
        int query = key.indexOf('?');
        if (query >= 0) {
            key = key.substring(0, query);
        }
        int slash = key.lastIndexOf('/');
        return slash >= 0 ? key.substring(slash + 1) : key;
    }

    public static String getVideoId(String url) {
        return getVideoKeyFromUrl(url);
    }

    // ---- video files ----

    /** The encrypted file of a video, as downloaded or to be uploaded. */
    public static File getEncVideoFile(String key) {
        return new File(getEncVideoDir(), getVideoKeyFromUrl(key));
    }

    /** The playable file of a video, given its key or URL. */
    public static File getDecVideoFile(String keyOrUrl) {
        return new File(getVideoDir(), getVideoKeyFromUrl(keyOrUrl) + ".mp4");
    }

    public static String getDecVideoPath(String keyOrUrl) {
        return getDecVideoFile(keyOrUrl).getAbsolutePath();
    }

    public static boolean isDecVideoExists(String keyOrUrl) {
        if (TextUtils.isEmpty(keyOrUrl)) {
            return false;
        }
        File file = getDecVideoFile(keyOrUrl);
        return file.exists() && file.length() > 0;
    }

    /**
     * Copies a downloaded encrypted file (by its name in the enc folder) to a temporary file,
     * which is then decrypted in place and renamed with renameDecFile.
     */
    public static File copyEncVideo(String encFileName) {
        File src = new File(getEncVideoDir(), encFileName);
        File dst = new File(getTempDir(), encFileName + ".dec");
        return copyFile(src.getAbsolutePath(), dst.getAbsolutePath()) ? dst : null;
    }

    /** Moves a decrypted temporary file to the playable file of the key. */
    public static boolean renameDecFile(File decFile, String key) {
        if (decFile == null || !decFile.exists()) {
            return false;
        }
        File dst = getDecVideoFile(key);
        if (dst.exists()) {
            dst.delete();
        }
        return decFile.renameTo(dst);
    }

    /** Copies a recorded video to the encrypted file of the key, to be encrypted in place. */
    public static boolean copyOriginVideo(String originPath, String videoKey) {
        return copyFile(originPath, getEncVideoFile(videoKey).getAbsolutePath());
    }

    /** Keeps the recorded video as the playable file of the key. */
    public static boolean moveOriginVideo(String originPath, String videoKey) {
        File src = new File(originPath);
        File dst = getDecVideoFile(videoKey);
        if (src.renameTo(dst)) {
            return true;
        }
        boolean copied = copyFile(originPath, dst.getAbsolutePath());
        if (copied) {
            src.delete();
        }
        return copied;
    }

    /** The local m3u8 playlist of a long video. */
    public static String getM3u8File(String videoKey) {
        return new File(new File(getLVStoragePath(), videoKey), videoKey + ".m3u8").getAbsolutePath();
    }

    /** A new file for the camera to record into. */
    public static File generateTempVideoRecordPath(Context context) {
        return new File(getTempDir(), "record_" + uniqueSuffix() + ".mp4");
    }

    public static File getVideoThumbFile() {
        return new File(getTempDir(), "thumb_" + uniqueSuffix() + ".jpg");
    }

    public static File getVideoThumbPngFile() {
        return new File(getTempDir(), "thumb_" + uniqueSuffix() + ".png");
    }

    public static File getMagicTextFile(String name) {
        return new File(dir("magictext"), name + ".png");
    }

    public static File getOutputPhotoFile() {
        return new File(getTempDir(), "photo_" + uniqueSuffix() + ".jpg");
    }

    // ---- public folder ----

    /** The public folder videos and pictures are saved to, or "" without external storage. */
    public static String getPubDownloadDir() {
        if (!checkLocalPathAvailable()) {
            return "";
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "iF");
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }

    public static String makeOutputVideoPath(String videoId) {
        String dir = getPubDownloadDir();
        return TextUtils.isEmpty(dir) ? "" : new File(dir, getVideoKeyFromUrl(videoId) + ".mp4").getAbsolutePath();
    }

    public static boolean checkLocalPathAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void requestStoragePer(Activity activity) {
        PermissionHelp.with(activity).setRequestCode(REQUEST_CODE_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    public static void requestStoragePer(Fragment fragment) {
        PermissionHelp.with(fragment).setRequestCode(REQUEST_CODE_STORAGE)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
    }

    /**
     * Saves the QR code picture as a PNG in the public folder. False when it cannot be written
     * (e.g. without the storage permission).
     */
    public static boolean saveQrCode(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        String dir = getPubDownloadDir();
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir, "qrcode_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        AppUtils.updateMediaHub(context, file.getAbsolutePath());
        return true;
    }

    // ---- plain file work ----

    public static boolean copyFile(String srcPath, String dstPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dst = new File(dstPath);
        if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean reNameFile(String fromPath, String toPath) {
        File to = new File(toPath);
        if (to.exists()) {
            to.delete();
        }
        return new File(fromPath).renameTo(to);
    }

    /** A file or a whole folder. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /** The text of a UTF-8 file, or null when it cannot be read. */
    public static String readFile(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return sb.toString();
    }

    /** The extension from the last dot on (e.g. ".gif"), lower case, or "". */
    public static String getFileSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot).toLowerCase(Locale.US) : "";
    }

    /** Keeps the media scanner out of the folder. */
    public static void hideFolderForSystem(String folderPath) {
        File noMedia = new File(folderPath, ".nomedia");
        if (!noMedia.exists()) {
            try {
                new File(folderPath).mkdirs();
                noMedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // ---- cache ----

    private static File[] cacheDirs() {
        return new File[]{getVideoDir(), getTempDir(), new File(getLVStoragePath())};
    }

    /** The size of the video cache, e.g. "12.34M". */
    public static String checkDirSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return String.format(Locale.US, "%.2fM", size / 1024.0 / 1024.0);
    }

    /** Empties the video cache (what checkDirSize counts). */
    public static void userClearCache() {
        for (File dir : cacheDirs()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!child.getName().equals(".nomedia")) {
                        deleteFile(child);
                    }
                }
            }
        }
    }

    /** Empties the video cache when it has grown above its limit. */
    public static void checkToDeleteCache() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        if (size > MAX_CACHE_SIZE) {
            userClearCache();
        }
    }

    /** Removes log files older than a week. */
    public static void checkToDeleteLog() {
        deleteOlderThan(getLogDir(), LOG_KEEP_MS);
    }

    /** Removes temporary and encrypted video files older than a week. */
    public static void checkCacheData() {
        deleteOlderThan(getTempDir(), CACHE_KEEP_MS);
        deleteOlderThan(getEncVideoDir(), CACHE_KEEP_MS);
    }

    /** Removes files older than a week from the app's system cache folder. */
    public static void checkAppCacheData() {
        if (sAppCacheDir == null) {
            sAppCacheDir = LibApp.getAppContext().getCacheDir();
        }
        deleteOlderThan(sAppCacheDir, CACHE_KEEP_MS);
    }

    private static void deleteOlderThan(File dir, long keepMs) {
        File[] children = dir != null ? dir.listFiles() : null;
        if (children == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File child : children) {
            if (child.isFile() && !child.getName().equals(".nomedia") && now - child.lastModified() > keepMs) {
                child.delete();
            }
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
