/*
 * Downloads an update file on the IntentService worker thread and either installs it or reports
 * failure. onHandleIntent checks the action and the URL, then picks a file in the app's external
 * files directory, or internal storage when that is unavailable. download streams the response
 * into that file. If it succeeds the file goes to install; if not, the file is deleted and the
 * failure event is posted.
 */
package com.raltalix.qsapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.utils.L;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a new version of the app (ACTION_UPDATE with EXTRA_URL and EXTRA_FILE_NAME), posting
 * the percentage as CommonEvent "key_progress" and a failure as "key_download_fail"; a finished
 * download is handed to the package installer.
 */
public class APPUpdateDownLoadService extends IntentService {
    private static final String TAG = "APPUpdateDownLoad";

    public static final String ACTION_UPDATE = "com.raltalix.qsapp.service.action.update";
    public static final String EXTRA_URL = "com.raltalix.qsapp.service.extra.url";
    public static final String EXTRA_FILE_NAME = "com.raltalix.qsapp.service.extra.file.name";

    public APPUpdateDownLoadService() {
        super("APPUpdateDownLoadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Intents with any other action are ignored without posting an event.
        if (intent == null || !ACTION_UPDATE.equals(intent.getAction())) {
            return;
        }
        String url = intent.getStringExtra(EXTRA_URL);
        String name = intent.getStringExtra(EXTRA_FILE_NAME);
        if (TextUtils.isEmpty(url)) {
            fail();
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is the fallback.
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        // A missing name gives update.apk, and an existing file with that name is overwritten.
        File apk = new File(dir, (TextUtils.isEmpty(name) ? "update" : name) + ".apk");
        if (download(url, apk)) {
            install(apk);
        } else {
            // Removes any partly written file before the failure is reported.
            apk.delete();
            fail();
        }
    }

    private boolean download(String url, File apk) {
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // contentLength is -1 when the server sends no length. Then percent stays 0, so a
            // single 0 event is posted before the final 100.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Example: total 2,000,000 and done 1,000,000 give 50. The multiplication is
                    // done in long, so large files do not overflow.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percent changes, and holds back 100 so that it is
                    // posted once, after the streams close.
                    if (percent != lastPercent && percent < 100) {
                        lastPercent = percent;
                        EventBus.getDefault().post(new CommonEvent<>("key_progress", percent));
                    }
                }
            }
            // Reached only after both streams closed without error, so 100 means the file is
            // complete.
            EventBus.getDefault().post(new CommonEvent<>("key_progress", 100));
            return true;
        } catch (IOException e) {
            L.e(TAG, "download failed", e);
            return false;
        }
    }

    private void fail() {
        EventBus.getDefault().post(new CommonEvent<>("key_download_fail", true));
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required because a Service has no activity task to start into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // Runtime errors such as a missing installer activity are only logged, and no failure
            // event follows the 100 already posted.
            L.e(TAG, "install failed", e);
        }
    }
}
