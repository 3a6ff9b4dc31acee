/*
 * Blocking HTTP helper. post opens a connection, writes the JSON body as UTF-8, rejects any status
 * other than 200 and parses the whole reply as JSON. packets and encode convert between protocol
 * bytes and the Base64 strings carried in those bodies. The Runnable tasks that use it read
 * rescode themselves.
 */
package com.sankuai.xm.im.http;

import android.util.Base64;

import com.sankuai.xm.im.IMConf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * IM HTTP服务的请求: POST JSON 到 IMConf.getHttpUrl() + path, 回复为 JSON, rescode 0 为成功.
 * 消息以 Base64 编码的完整协议包(PIMSendMsg / PIMSendGroupMsg)传输.
 */
public class IMHttp {

    /**
     * Given in milliseconds and applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // The path is appended to the configured base URL unchanged, so it needs a leading '/', as
        // each caller here gives.
        HttpURLConnection conn = (HttpURLConnection) new URL(IMConf.getHttpUrl() + path).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.toString().getBytes("UTF-8"));
            }
            int code = conn.getResponseCode();
            // A non-200 reply throws before the body is read, so callers get an IOException rather
            // than a rescode.
            if (code != 200) throw new IOException("http " + code + " for " + path);
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                return new JSONObject(out.toString("UTF-8"));
            }
        } finally {
            // Runs on every path, including the thrown non-200 case.
            conn.disconnect();
        }
    }

    /** 回复中的 Base64 包数组 */
    public static ArrayList<byte[]> packets(JSONObject res, String name) throws JSONException {
        ArrayList<byte[]> list = new ArrayList<>();
        JSONArray arr = res.optJSONArray(name);
        // A missing or non-array field gives an empty list, not an error. Invalid Base64 in an
        // element makes decode throw IllegalArgumentException.
        if (arr == null) return list;
        for (int i = 0; i < arr.length(); i++) list.add(Base64.decode(arr.getString(i), Base64.NO_WRAP));
        return list;
    }

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no line breaks, the same flag packets decodes
        // with.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
