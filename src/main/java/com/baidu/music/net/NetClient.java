/*
 * Opens a single HTTP GET with the same timeout for connecting and reading. It rejects a non-200
 * status or a wrong content type, closing the connection first, and otherwise hands the open body
 * stream to the caller.
 */
package com.baidu.music.net;

import android.content.Context;

import com.baidu.music.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP downloads (images and the like).
 */
public class NetClient {

    private static final String TAG = "NetClient";
    /**
     * In milliseconds: 30 * 1000 is 30 seconds.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Opens url; the body is returned only when its Content-Type is of the major type asked for
     * ("image" accepts "image/jpeg").
     */
    public static InputStream getStreamFromUrl(Context context, String url, String mimeType)
            throws IOException, MIMEException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        int code = connection.getResponseCode();
        // Any status other than 200 becomes an IOException. The connection is disconnected here
        // because the caller never receives it.
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        String type = connection.getContentType();
        // This is a case-insensitive prefix match, so "image" accepts "IMAGE/png". A null mimeType
        // skips the check, while a missing Content-Type fails it.
        if (mimeType != null && (type == null || !type.toLowerCase().startsWith(mimeType.toLowerCase()))) {
            connection.disconnect();
            LogUtil.d(TAG, "unexpected content type " + type + " for " + url);
            throw new MIMEException("expected " + mimeType + " but got " + type);
        }
        // The caller owns the returned stream and must close it. The connection is not
        // disconnected on this path.
        return connection.getInputStream();
    }
}
