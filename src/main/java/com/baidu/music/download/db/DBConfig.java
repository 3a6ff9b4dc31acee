package com.baidu.music.download.db;

import android.net.Uri;

/**
 * Addresses of the download database's tables, served by DBHelper under the "TingMp3" authority.
 */
public class DBConfig {

    public static final String AUTHORITY = "TingMp3";

    public static class DownloadItemColumns {

        private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
                + DBHelper.TABLE_DOWNLOAD);

        public static Uri getContentUri() {
            return CONTENT_URI;
        }
    }
}
