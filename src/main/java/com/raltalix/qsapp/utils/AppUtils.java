package com.raltalix.qsapp.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class AppUtils {

    /** Lets the media store (gallery) pick up a file just written. */
    public static void updateMediaHub(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
