/*
 * Records connection and login events as JSON lines in files under the app's files dir, in xm_log.
 * logEvent builds a line with the event name in "ev", wall-clock millis in "ts" and the given
 * pairs, logs it through ProtoLog at once and posts the file write to ProtoLPWorker. write appends
 * to the current file, starting a new timestamped one if none exists, and setNewCurrLogFilePath
 * rotates to a new file. Nothing reaches disk until init has set the directory.
 */
package com.sankuai.xm.login.logrep;

import android.content.Context;

import com.sankuai.xm.protobase.ProtoLPWorker;
import com.sankuai.xm.protobase.ProtoLog;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 连接/登录事件日志: 每次建立连接开始一个新的日志文件, 每个事件一行JSON.
 */
public class LogReport {

    private static final LogReport sInstance = new LogReport();

    private File mDir;
    private File mCurFile;
    private String mCurrentSessionId = "";

    public static LogReport getInstance() {
        return sInstance;
    }

    public synchronized void init(Context context) {
        mDir = new File(context.getFilesDir(), "xm_log");
    }

    public synchronized void setNewCurrLogFilePath() {
        if (mDir == null) return;
        // Named im_<millis>.log; two calls within the same millisecond get the same name, and
        // appending then continues that file.
        mCurFile = new File(mDir, "im_" + System.currentTimeMillis() + ".log");
    }

    public String getmCurrentSessionId() {
        return mCurrentSessionId;
    }

    public void setCurrentSessionId(String sessionId) {
        mCurrentSessionId = sessionId;
    }

    public void logEvent(String event) {
        logEvent(event, new HashMap<String, Object>());
    }

    public void logEvent(String event, String key, Object value) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(key, value);
        logEvent(event, map);
    }

    public void logEvent(final String event, Map<String, Object> map) {
        final JSONObject json = new JSONObject();
        // A failing put, such as a non-finite double value, is swallowed and leaves the JSON with
        // whatever was put before it.
        try {
            json.put("ev", event);
            json.put("ts", System.currentTimeMillis());
            if (map != null) {
                // Pairs go in after "ev" and "ts", so a key named "ev" or "ts" replaces those
                // values.
                for (Map.Entry<String, Object> e : map.entrySet()) json.put(e.getKey(), e.getValue());
            }
        } catch (Exception ignored) {
        }
        ProtoLog.log("LogReport " + json);
        // The write runs later on ProtoLPWorker, so the file line can trail the ProtoLog line;
        // json is not changed after posting.
        ProtoLPWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                write(json.toString());
            }
        });
    }

    private synchronized void write(String line) {
        if (mDir == null) return;
        // Opens the first file lazily when setNewCurrLogFilePath hasn't been called yet.
        if (mCurFile == null) setNewCurrLogFilePath();
        // mkdirs runs on every write so a deleted directory is recreated; the writer opens in
        // append mode to keep earlier lines.
        mDir.mkdirs();
        try (FileWriter w = new FileWriter(mCurFile, true)) {
            w.write(line);
            w.write('\n');
        } catch (IOException e) {
            ProtoLog.error("LogReport.write, " + e);
        }
    }
}
