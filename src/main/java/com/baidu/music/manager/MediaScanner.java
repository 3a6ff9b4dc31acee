/*
 * Hands a file path and MIME type to the platform MediaScannerConnection and passes each
 * scan-completed callback on to the one listener set on this object, if there is one.
 */
package com.baidu.music.manager;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Adds a downloaded file to the media store and reports when it was scanned.
 */
public class MediaScanner {

    public interface MediaScannerListener {
        void onScanCompleted(String path, Uri uri);
    }

    private final Context mContext;
    private MediaScannerListener mListener;

    public MediaScanner(Context context) {
        mContext = context;
    }

    public void setMediaScannerListener(MediaScannerListener listener) {
        mListener = listener;
    }

    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(mContext, new String[] { path }, new String[] { mimeType },
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String scannedPath, Uri uri) {
                        // mListener is read when the scan finishes, not when it starts, so a
                        // listener set or cleared after scanFile still takes effect; with none set
                        // the result is dropped.
                        if (mListener != null) {
                            mListener.onScanCompleted(scannedPath, uri);
                        }
                    }
                });
    }
}
