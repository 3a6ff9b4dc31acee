/*
 * Returns null for a null entity. A body with no gzip encoding is read directly as UTF-8. A gzip
 * body is unpacked through GZIPInputStream before it is decoded.
 */
package com.baidu.music.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * Reads a response body as text, un-gzipping it when the server sent it gzip encoded (requests
 * ask for gzip).
 */
public class EntityUtil {

    public static String toString(HttpEntity entity) throws IOException {
        if (entity == null) {
            return null;
        }
        Header encoding = entity.getContentEncoding();
        // The gzip check ignores case. A missing Content-Encoding header is treated as plain text.
        if (encoding == null || !"gzip".equalsIgnoreCase(encoding.getValue())) {
            return EntityUtils.toString(entity, "UTF-8");
        }
        InputStream in = new GZIPInputStream(entity.getContent());
        try {
            // The whole body is collected before it is decoded, so a UTF-8 character split across
            // two 8192-byte reads still decodes correctly.
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing the gzip stream also closes the entity content it wraps.
            in.close();
        }
    }
}
