/*
 * Finds lyric files, downloads them and parses them in the background. downloadLyricSync looks up
 * a URL and names the file from title and artist. The URL is the first hit of SearchManager's
 * lyric-picture search, otherwise its plain lyric search. downloadLyricile then saves the file
 * under the given or default directory, reusing a file that already exists. A State object records
 * success, invalid URL or download failure, which getLyricFileAsync reports to its listener after
 * the Job runs. parseLyricFile hands a local path to an AsyncTask that builds a Lyric reporting
 * through the given handler.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.music.helper.ConfigurationHelper;
import com.baidu.music.manager.Job;
import com.baidu.music.manager.JobManager;
import com.baidu.music.model.LrcPic;
import com.baidu.music.model.Lyric;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;
import com.maa.android.agent.instrumentation.Instrumented;
import com.mato.sdk.instrumentation.ApacheHttpClientInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 歌词下载管理器
 */
@Instrumented
public class LyricManager {
    /**
     * Context from the first getInstance call, used for searches and the network check.
     */
    private Context mContext;
    private static final String LYRIC_SEP = "-";
    private static volatile LyricManager instance = null;

    /** 获取歌词成功消息值 */
    public static final int MESSAGE_GET_LAYRIC_SUCCESS = 100;

    public interface LyricDownloadListener {
        /**
         * Status values passed to onDownloaded. An empty title yields -1 instead, the initial
         * State value, because no status is ever set.
         */
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_INVALID_URL = 2;
        public static final int STATUS_DOWNLOAD_FAIL = 3;

        public void onDownloaded(int status, String lyricPath, String title,
                String artist);
    }

    private LyricManager() {

    }

    /**
     * Double-checked lock; the first caller's Context is the one kept.
     */
    protected static LyricManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (LyricManager.class) {
            if (instance == null) {
                instance = new LyricManager(context);
            }
        }
        return instance;
    }

    private LyricManager(Context context) {
        mContext = context;
    }

    public String getLyricFileSync(String title, String artist, String filePath) {
        // Uses a throwaway State, so the status is lost. The caller sees only the path, null, or
        // an empty string.
        return downloadLyricSync(title, artist, filePath, new State());
    }

    /**
     * 异步在后台下载歌词文件。
     * 
     * @param title
     *            歌曲名字。
     * @param artist
     *            艺人。
     * @param filePath
     *            歌词本地保存路径。
     * @param listener
     *            歌词下载监听者。
     * @return 当前歌词下载Job。
     */
    public Job getLyricFileAsync(final String title, final String artist,
            final String filePath, final LyricDownloadListener listener) {

        Job job = new Job() {
            private String mLyricPath;
            private State mState = new State();

            @Override
            public void run() {
                mLyricPath = downloadLyricSync(title, artist, filePath, mState);
            }

            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onDownloaded(mState.getState(), mLyricPath, title,
                            artist);
                }
            }
        };
        JobManager.submit(job);
        return job;
    }

    /**
     * Returns null for an empty title, no URL, or no network. It returns an empty string for other
     * download failures, and the file's absolute path on success.
     */
    private String downloadLyricSync(String title, String artist,
            String filePath, State state) {
        String lyricPath = null;
        if (TextUtil.isEmpty(title)) {
            return lyricPath;
        }

        // Success is set first so that each later failure branch only has to overwrite it.
        if (state != null) {
            state.setState(LyricDownloadListener.STATUS_SUCCESS);
        }
        String lyricUrl = getLyricUrlSync(title, artist);

        if (TextUtil.isEmpty(lyricUrl)) {
            if (state != null) {
                state.setState(LyricDownloadListener.STATUS_INVALID_URL);
            }
            return lyricPath;
        }

        lyricPath = downloadLyricile(filePath, buildLyricName(title, artist),
                lyricUrl);

        if (TextUtil.isEmpty(lyricPath)) {
            if (state != null) {
                state.setState(LyricDownloadListener.STATUS_DOWNLOAD_FAIL);
            }
        }
        return lyricPath;
    }

    /**
     * 歌词名
     */
    private static String buildLyricName(String title, String artist) {
        // Example: "Song" and "Singer" give "Song-Singer"; an empty artist gives just "Song".
        StringBuilder builder = new StringBuilder();
        builder.append(title);
        if (!TextUtil.isEmpty(artist)) {
            builder.append(LYRIC_SEP).append(artist);
        }
        return builder.toString();
    }

    /**
     * 歌词链接。
     */
    public String getLyricUrlSync(String title, String artist) {
        if (TextUtil.isEmpty(title)) {
            return null;
        }
        LrcPic lrcPic = null;
        // The first non-null lyric-picture hit wins. Only when there is none does it fall back to
        // searchLyricSync, whose answer is returned as is.
        List<LrcPic> lrcPics = SearchManager.getSearchManagerInstance(mContext)
                .getLyricPic(mContext, title, artist).getItems();
        if (lrcPics != null && !lrcPics.isEmpty() && (lrcPic = lrcPics.get(0)) != null) {
            return lrcPic.getLrclink();
        }
        String responseUrl = SearchManager.getSearchManagerInstance(mContext)
                .searchLyricSync(title, artist);
        return responseUrl;

    }

    /**
     * 解析歌词文件
     * 
     * @param lyricFilePath
     *            歌词文件本地路径。
     * @param parserHandler
     *            解析结果回调。
     */
    public void parseLyricFile(String lyricFilePath,
            Lyric.ParserHandler parserHandler) {
        new ParserLyricThread(lyricFilePath, parserHandler).execute();
    }

    private class ParserLyricThread extends AsyncTask<Void, Void, Void> {

        private String mLyricPath;
        private Lyric.ParserHandler mParserHandler;

        public ParserLyricThread(String lyricPath, Lyric.ParserHandler handler) {
            this.mLyricPath = lyricPath;
            this.mParserHandler = handler;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Errors go to the handler with code 2 from the background thread, not the UI thread.
            if (TextUtil.isEmpty(mLyricPath)) {
                mParserHandler.onError(2);
                return null;
            }
            File file = null;
            try {
                file = new File(mLyricPath);
            } catch (NullPointerException e) {
                mParserHandler.onError(2);
                return null;
            } catch (Exception e1) {
                mParserHandler.onError(2);
                return null;
            }

            // The handler is given to Lyric in its constructor, so init reports its results
            // through it.
            Lyric lyric = new Lyric(mParserHandler);
            lyric.setLyricPath(mLyricPath);
            lyric.init(file);
            return null;
        }

    }

    private class State {
        /**
         * Stays -1 unless downloadLyricSync gets past the empty-title check.
         */
        private int mState = -1;

        public int getState() {
            return mState;
        }

        public void setState(int state) {
            this.mState = state;
        }
    }

    private String downloadLyricile(String filePath, String title,
            String downloadUrl) {
        // 下载歌词文件。
        // 参数检测。
        if (TextUtil.isEmpty(title)
                || !NetworkUtil.isNetworkConnected(mContext)) {
            return null;
        }

        if (TextUtil.isEmpty(downloadUrl)) {
            downloadUrl = "";
        }
        if (TextUtil.isEmpty(downloadUrl)) {
            return "";
        }

        // A missing directory falls back to the configured default lyric path.
        if (TextUtil.isEmpty(filePath)) {
            // 获取默认的歌词路径。
            filePath = ConfigurationHelper.getDefaultLyricPath();
        }
        // 创建保存歌词的目录。
        try {
            File dir = new File(filePath);
            if (!dir.exists()) {
                // A failure here is only printed. A directory that still does not exist makes
                // createNewFile throw below, which ends in the empty-string return.
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 生成歌词文件名。
        String extension = FileUtil.getExtension(downloadUrl);
        if (TextUtil.isEmpty(extension)) {
        }
        // The file name is the title plus whatever getExtension returns for the URL, appended
        // directly.
        String lyricName = title + extension;
        File file = new File(filePath + File.separator + lyricName);
        // Canonical paths resolve "..", so a title such as "../x" that would land outside filePath
        // returns an empty string before any request.
        if (!isInsideDir(new File(filePath), file)) {
            return "";
        }

        // A file with that name is returned as it is, with no request made.
        if (file.exists()) {
            return file.getAbsolutePath();
        }

        // 首先获取http客户端。
        DefaultHttpClient httpClient = HttpHelper.createHttpClient();
        HttpGet httpGet = null;
        InputStream is = null;
        FileOutputStream os = null;

        try {
            // 使用get方法下载歌词文件。
            httpGet = new HttpGet(downloadUrl.trim());
            HttpResponse httpResponse = ApacheHttpClientInstrumentation.execute(httpClient, httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // A non-2xx status returns before the file is created.
            if (statusCode < 200 || statusCode >= 300) {
                return "";
            }
            // 获取返回的文件流。
            HttpEntity entity = httpResponse.getEntity();
            file.createNewFile();
            is = entity.getContent();
            os = new FileOutputStream(file);
            int length = -1;
            // Copies one byte per read until the stream ends.
            while ((length = is.read()) != -1) {
                os.write(length);
            }
            os.close();
            is.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // The partly written file is deleted so a later call does not find it through the
            // exists check and return it as a finished download.
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (httpGet != null) {
                // Runs on every path, including after a successful copy, so the request is
                // released either way.
                httpGet.abort();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return "";
    }

    /**
     * Adding the separator stops a sibling like "/a/lyricX/f" from counting as inside "/a/lyric".
     * If a canonical path cannot be resolved, the answer is false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
