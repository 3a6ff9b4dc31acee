package com.baidu.music.download;

/**
 * Constants of the download queue. Statuses follow the Android download codes: 190 pending, 192
 * running, 200 done, 400-599 failed.
 */
public class DownloadHelper {

    /**
     * Where songs are saved when neither the entry nor the preferences name a directory.
     */
    public static final String DEFAULT_DL_SUBDIR = "/sdcard/baidu/musicsdk/download/music";

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }
}
