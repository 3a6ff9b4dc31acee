/*
 * Tracks each song download as a DownloadAction keyed by song ID, from start through connection to
 * completion. It then turns the action into a query string appended to the LogHelper common URL
 * and holds that URL until sendDlLog submits it. Callers use the ID returned by beginDlAction for
 * beginDlConnect, endDlConnect, endDlAction and finally sendDlLog; calls for an ID with no pending
 * action do nothing. At most ten built URLs wait at a time; while that many are cached,
 * endDlAction builds nothing and leaves the action pending. The singleton and its LogHelper are
 * static and built from the first context.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.music.model.DownloadEntry;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

public class DownloadLog {
    /**
     * Prepended to every parameter that buildLogParams appends.
     */
    public static final String PARAM_SEP = "&";
    /**
     * 上报参数,开始时间
     */
    public static final String TAG_BEGIN_TIME = "st";
    /**
     * 上报参数，连接耗时
     */
    public static final String TAG_CONNECT_TIME = "ct";
    /**
     * 上报参数，歌手
     */
    public static final String TAG_SINGER = "singer";
    /**
     * 上报参数，歌曲名
     */
    public static final String TAG_TRACK_TITLE = "title";
    /**
     * 上报参数，专辑
     */
    public static final String TAG_ALBUM = "album";
    /**
     * 上报参数，歌曲版本
     */
    public static final String TAG_SONG_VERSION = "svs";
    /**
     * 上报参数,歌曲uid
     */
    public static final String TAG_SONG_UID = "suid";
    /**
     * 上报参数,FROM
     */
    public static final String TAG_SONG_FROM = "from";
    /**
     * 上报参数,FROM2
     */
    public static final String TAG_SONG_FROM2 = "from2";

    /**
     * 连接超时上限, 30秒
     */
    public static final long MAX_CONNECT_TIME = 30 * 1000;

    /**
     * 单例
     */
    private static DownloadLog mLogController;
    /**
     * Shared LogHelper, created in the constructor from the first context.
     */
    private static LogHelper log;
    private static final String TAG = "DownloadLog";
    /**
     * 缓存的下载日志条数上限
     */
    private static final int CACHE_DL_NUM = 10;
    public long mDownLoadConnectBegin = 0;
    public long mDownLoadConnectDuration = 0;
    public long mDownloadCostTime = 0;
    static Context sContext;
    /**
     * Pending actions by song ID; beginDlAction for an ID that is already present replaces the
     * earlier action.
     */
    private HashMap<Long, DownloadAction> mDownloadActions = new HashMap<Long, DownloadAction>();
    /**
     * Built log URLs waiting for sendDlLog, by song ID; endDlAction adds new ones only while fewer
     * than CACHE_DL_NUM are held.
     */
    private HashMap<Long, String> mDlActionUrls = new HashMap<Long, String>();
    boolean mSuccessFlag;

    /**
     * Per-download state moves NULL to CONNECT in beginConnect, CONNECT to DL in a successful
     * endConnect, and DL to DL_DONE in a successful endDownload; a failed connect goes back to
     * NULL.
     */
    static class DownloadAction {
        public DownloadAction() {
            mState = DL_STATE_NULL;
        }

        public int mState = DL_STATE_NULL;
        public boolean mSuccess = true; // 下载是否成功
        public long mDuration; // 下载本地耗时秒
        /**
         * Starts at -1, is set to the connect start, moves to the connect end on success, and is
         * reset to 0 when the connection fails.
         */
        public long mBeginTime = -1; // 开始时间,当收到Connecting会话时记录
        public long mConnectStartTime = 0;// 开始连接时间
        public long mConnectTime = 0; // 连接耗时 秒
        public long mSongId = 0; // 歌曲ID
        public String mArtist = ""; // 歌手
        public String mTrackTitle = "";// 歌名
        public String mAlbum = "";// 专辑名
        public String mFrom = "";
        public String mFrom2 = "";
        public String mMusicVersion;
        public long mStartTime;

        /*
         * 下载状态
         */
        private static final int DL_STATE_NULL = 0; // 初始态
        private static final int DL_STATE_CONNECT = 0x01; // 下载连接状态
        private static final int DL_STATE_DL = 0x02; // 下载到本地状态
        private static final int DL_STATE_DL_DONE = 0x03; // 下载完成状态

        /**
         * The connect start and the begin time are set to the same moment.
         */
        public void beginConnect() {
            long time = System.currentTimeMillis();
            mState = DL_STATE_CONNECT;
            mConnectStartTime = time;
            mBeginTime = mConnectStartTime;
        }

        public void endConnect(boolean success) {
            long time = System.currentTimeMillis();
            // On failure mConnectTime keeps its old value and the method returns before any
            // timing.
            if (!success) {// 只要有失败的信息，就认为不能统计了，这个下载请求也就取消了
                mState = DL_STATE_NULL;
                mBeginTime = 0;// 没有开始计时的话，就重置
                return;
            }
            mState = DL_STATE_DL;

            // mConnectStartTime is still 0 unless beginConnect ran, so endConnect without
            // beginConnect counts as a failure.
            if (mConnectStartTime <= 0) {// 如果没有开始下载，按失败统计
                mState = DL_STATE_NULL;
                mBeginTime = 0;// 没有开始计时的话，就重置
                return;
            }
            if (time > mConnectStartTime) {
                // Whole seconds, truncated: 2999 ms gives 2. mBeginTime moves to the end of the
                // connection, so it marks when the download itself began.
                mConnectTime = (time - mConnectStartTime) / 1000;
                mBeginTime = time;
            } else {
                // 时间倒退了，算是失败
                mState = DL_STATE_NULL;
            }
        }

        /**
         * mSuccess is recorded in every state, but only the DL state advances, and only on
         * success; the other states only log.
         */
        public void endDownload(boolean success) {
            mSuccess = success;
            if (mState == DL_STATE_DL) {// 在DL状态再次收到DlDone认为是有效的
                LogUtil.d(TAG, "+++endDlAction,DL_STATE_DL");
                if (success) {
                    mState = DL_STATE_DL_DONE;
                }
            } else if (mState == DL_STATE_CONNECT) {
                LogUtil.d(TAG, "+++endDlAction,DL_STATE_CONNECT");
            } else {
                LogUtil.d(TAG, "+++endDlAction,DL_STATE_NULL");
            }
        }
    }

    /**
     * Creates the shared LogHelper from this context.
     */
    private DownloadLog(Context context) {
        sContext = context;
        log = LogHelper.createInstance(sContext);
    }

    /**
     * Synchronized, so only one instance is created; the first context is the one kept.
     */
    public synchronized static DownloadLog createInstance(Context context) {
        if (mLogController == null) {
            mLogController = new DownloadLog(context);
        }
        return mLogController;
    }

    /**
     * 开始下载时触发
     * 
     * @return songid,用于回调时识别
     */
    public long beginDlAction(DownloadEntry di) {
        // A null entry gives -1, which later calls will not find as a key; otherwise the song ID
        // is returned as the handle.
        long id = -1;
        if (di == null) {
            return id;
        }
        DownloadAction da = new DownloadAction();
        da.mSongId = di.getMusicId();
        da.mMusicVersion = di.getMusicVersion();
        da.mArtist = di.getArtist();
        da.mAlbum = di.getAlbum();
        da.mTrackTitle = di.getTrackTitle();
        // Base for mDuration, measured when endDlAction runs.
        da.mStartTime = System.currentTimeMillis();
        mDownloadActions.put(da.mSongId, da);
        return da.mSongId;
    }

    public void endDlAction(long songId, boolean success) {
        DownloadAction da = mDownloadActions.get(songId);
        if (da == null) {
            return;
        }
        da.endDownload(success);
        if (mDlActionUrls == null) {
            mDlActionUrls = new HashMap<Long, String>();
        }
        // When ten URLs are already waiting, the action stays in mDownloadActions unchanged, so a
        // later endDlAction for the same ID can still build its URL.
        if (mDlActionUrls.size() < CACHE_DL_NUM) // 消息未满
        {
            // Whole seconds from beginDlAction to now, e.g. 65400 ms gives 65.
            da.mDuration = (System.currentTimeMillis() - da.mStartTime) / 1000;
            // 日志上传
            String content = buildLogParams(da);
            // buildLogParams returns text for any non-null action, since every part starts with
            // "&", so the action is removed as soon as its URL is cached.
            if (!TextUtil.isEmpty(content)) {
                String url = log.getCommonUrl() + content;
                mDlActionUrls.put(songId, url); // 缓存到队列里
                mDownloadActions.remove(songId);
            }
        }
    }

    public void beginDlConnect(long songId) {
        DownloadAction da = mDownloadActions.get(songId);
        if (da == null) {
            return;
        }
        da.beginConnect();
    }

    public void endDlConnect(long songId, boolean success) {
        DownloadAction da = mDownloadActions.get(songId);
        if (da == null) {
            return;
        }
        da.endConnect(success);
    }

    public void sendDlLog(long songId) {
        String url = mDlActionUrls.get(songId);
        if (TextUtil.isEmpty(url)) {
            return;
        }
        // The URL is removed before sending, so each cached log is sent at most once.
        mDlActionUrls.remove(songId);
        LogUtil.d(TAG, "++++sendDlLog, songId;" + songId + " url = " + url);
        log.sendLog(url, "download");
    }

    /**
     * Each field is appended as "&" plus the pair formatted by LogHelper; the lossless flag is
     * always false, followed by device factory and SDK version.
     */
    private String buildLogParams(DownloadAction da) {
        if (da == null) {
            return "";
        }
        /**
         * 下载日志参数: 开始,结束,连接耗时,是否成功,歌手,版本,歌名,专辑,时长(秒),是否无损
         */
        StringBuilder sb = new StringBuilder();

        sb.append(PARAM_SEP + log.getAction(2));
        sb.append(PARAM_SEP + log.getSongUid(Long.toString(da.mSongId)));
        sb.append(PARAM_SEP + log.getSongVersion(da.mMusicVersion));
        sb.append(PARAM_SEP + log.getSinger(da.mArtist));
        sb.append(PARAM_SEP + log.getTrackTitle(da.mTrackTitle));
        sb.append(PARAM_SEP + log.getAlbum(da.mAlbum));
        sb.append(PARAM_SEP + log.getDuration(da.mDuration));
        sb.append(PARAM_SEP + log.getSuccess(da.mSuccess));
        sb.append(PARAM_SEP + log.getFrom(da.mFrom));
        sb.append(PARAM_SEP + log.getFrom2(da.mFrom2));
        sb.append(PARAM_SEP + log.getConnectTime(da.mConnectTime));
        sb.append(PARAM_SEP + log.getBeginTime(da.mBeginTime));
        sb.append(PARAM_SEP + log.isLossless(false));// 是否无损
        sb.append(PARAM_SEP + log.getFactory());
        sb.append(PARAM_SEP + log.getSdkVersion());
        return sb.toString();
    }
}
