/*
 * Records one streamed-playback session at a time as a PlayAction and turns it into a
 * play-statistics URL. beginPlayAction creates the action, makes it current and starts its connect
 * timer. Callers then report the end of the connection, play start and stop, pauses and total
 * length by passing back the returned id; calls with any other id are ignored. endPlayAction stops
 * the play timer, caches the URL under the id and clears the current action, and sendPlayLog later
 * sends and removes that URL. Like OnlineDataLog, it is a single instance whose LogHelper and
 * context are static.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.music.model.Music;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

/**
 * 播放界面的统计
 */
public class StreamPlayerLog {

    private static final String TAG = "StreamPlayerLog";
    private static StreamPlayerLog mLogController = null;

    /**
     * Once ten URLs wait unsent, endPlayAction stores nothing more and the current action stays
     * set.
     */
    private static final int CACHE_PLAY_NUM = 10;
    private HashMap<Long, String> mPlayActionUrls;
    public PlayAction mCurPlayAction = null;

    private static LogHelper log;
    static Context context;
    /* 20分钟 */
    public static final long MAX_PLAY_TIME = 1000 * 60 * 20;

    public static final String TAG_SONG_UID = "suid";
    public static final String TAG_SINGER = "singer";
    public static final String TAG_TRACK_TITLE = "title";
    public static final String TAG_SONG_VERSION = "svs";
    public static final String TAG_PLAYED_TIME = "pt";

    public static final String TAG_TOTAL_TIME = "tt";
    public static final String TAG_SONG_IN_LIST = "list";


    static class PlayAction {
        public static final int STATE_NULL = 0;
        public static final int STATE_CONNECT = 1;
        public static final int STATE_SUCCESS = 2;

        /**
         * Shared counter; ids start at 1, so the -1 returned for a null Music never matches an
         * action.
         */
        private static long mPlayIdx = 0;
        private long mPlayId;

        public int state = STATE_NULL;
        /**
         * Positive only while playing: startPlaying sets it and stopPlaying sets it to 0.
         * isSavedCurrentPlayActionLog relies on this.
         */
        public long playStartTime = -1;
        /**
         * Set only on the first startPlaying, so resuming after a pause keeps the first start
         * time.
         */
        public long beginTime = 0;
        public long playedSeconds = 0;// 秒
        public long connectStartTime = 0;
        public long connectTime = 0;
        public long totalTime = 0; // 歌曲时长
        public boolean lossless;
        public String songUid;
        public String songVersion;
        public String singer = "";
        public String singerId = "";
        public String trackTitle = "";
        public String album = "";
        public String from = "";
        public String from2 = "";
        public boolean failed;
        public long pauseTime = 0;

        public PlayAction() {
            mPlayIdx++;
            mPlayId = mPlayIdx;
            state = STATE_NULL;
        }

        public void beginConnect() {
            state = STATE_CONNECT;
            connectStartTime = System.currentTimeMillis();
        }

        /**
         * Rounds to the nearest second: 1,499 ms gives (1499 + 500) / 1000 = 1, while 1,500 ms
         * gives 2. failed is updated only when a connect start was recorded; otherwise it keeps
         * its default false.
         */
        public void endConnect(boolean success) {
            if (success == true) {
                state = STATE_SUCCESS;
            }
            if (connectStartTime > 0) {
                long now = System.currentTimeMillis();
                if (now > connectStartTime) {
                    connectTime = (now - connectStartTime + 500) / 1000;
                } else {
                    state = STATE_NULL;
                }
                failed = true;
                if (success == true)
                    failed = false;
            }
        }

        public void startPlaying() {
            playStartTime = System.currentTimeMillis();
            if (beginTime == 0)
                beginTime = playStartTime;
        }

        /**
         * Adds whole seconds per segment, so two 2,900 ms segments add 2 + 2 = 4. A second call
         * does nothing because playStartTime is already 0.
         */
        public void stopPlaying() {
            if (playStartTime > 0) {
                long now = System.currentTimeMillis();
                long elapsed = now - playStartTime;// 毫秒
                if (elapsed > 0)
                    playedSeconds += (elapsed / 1000);
                playStartTime = 0;
            }
        }
    };

    private StreamPlayerLog(Context context) {
        this.context = context;
        log = LogHelper.createInstance(context);
    }

    public static synchronized StreamPlayerLog createInstance(Context context) {
        if (mLogController == null) {
            mLogController = new StreamPlayerLog(context);
        }
        return mLogController;
    }

    /**
     * 是否保存了当前播放的播放日志
     */
    public boolean isSavedCurrentPlayActionLog() {
        // With no current action there is nothing unsaved, so this reports true.
        if (mCurPlayAction == null) {
            return true;
        }
        if (mCurPlayAction.playStartTime > 0) { // 当前正在播放
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fills song, artist and album from the Music object, makes it the current action, replacing
     * any earlier one, and starts its connect timer at once.
     */
    public long beginPlayAction(Music music) {
        if (music == null) {
            return -1;
        }
        PlayAction action = new PlayAction();
        action.songUid = music.mId;
        action.singer = music.mArtist;
        action.singerId = music.mArtistId;
        action.album = music.mAlbumTitle;
        action.trackTitle = music.mTitle;
        mCurPlayAction = action;

        beginPlayConnect(action.mPlayId);
        return action.mPlayId;
    }

    public void endPlayAction(long idx) {

        if (mCurPlayAction != null && idx == mCurPlayAction.mPlayId) {

            if (mPlayActionUrls == null) {
                mPlayActionUrls = new HashMap<Long, String>();
            }

            // The id check stops the same id from being cached twice.
            if (mPlayActionUrls.size() < CACHE_PLAY_NUM
                    && mPlayActionUrls.containsKey(idx) == false) {
                // Stops the play timer first so that the last playing segment is counted in
                // playedSeconds.
                endPlay(idx);
                String url = getPlayActionParams(mCurPlayAction);
                if (!TextUtil.isEmpty(url)) {
                    String commonUrl = log.getCommonUrl();
                    mPlayActionUrls.put(idx, commonUrl + url);
                    mCurPlayAction = null;
                }
            }
        }
    }

    public void beginPlayConnect(long idx) {
        if (mCurPlayAction != null && idx == mCurPlayAction.mPlayId) {
            mCurPlayAction.beginConnect();
        }
    }

    public void endPlayConnect(long idx, boolean success) {
        if (mCurPlayAction != null && idx == mCurPlayAction.mPlayId) {
            mCurPlayAction.endConnect(success);
        }
    }

    public void beginPlay(long idx) {
        if (mCurPlayAction != null && idx == mCurPlayAction.mPlayId) {
            mCurPlayAction.startPlaying();
        }
    }

    public void endPlay(long idx) {
        if (mCurPlayAction != null && idx == mCurPlayAction.mPlayId) {
            mCurPlayAction.stopPlaying();
        }
    }

    /**
     * Pause time is kept in milliseconds and added up; values of 0 or less are ignored.
     */
    public void addPauseTime(long idx, long time) {
        if (mCurPlayAction != null && idx == mCurPlayAction.mPlayId
                && time > 0) {
            LogUtil.d(TAG, "in pause time = " + time + " playId = " + idx);
            mCurPlayAction.pauseTime += time;
        }
    }

    public void addTotalTime(long idx, long time) {
        if (mCurPlayAction != null && idx == mCurPlayAction.mPlayId
                && time > 0) {
            // Replaces the stored length rather than adding to it.
            mCurPlayAction.totalTime = time;
        }
    }


    /**
     * Sends only the URL cached for this id and removes it from the cache; nothing happens when no
     * URL was cached for it.
     */
    public void sendPlayLog(long idx) {
        if (mPlayActionUrls == null || mPlayActionUrls.size() == 0) {
            return;
        }
        String url = mPlayActionUrls.get(idx);
        LogUtil.d(TAG, "++++sendPlayLog, playId " + idx + " url;" + url);
        if (!TextUtil.isEmpty(url)) {
            log.sendLog(url, "play");
            mPlayActionUrls.remove(idx);
        }
    }

    private String getPlayActionParams(PlayAction action) {
        String params = "";
        if (action != null) {
            params = "&" + log.getAction(1) + "&"
                    // song
                    + log.getSongUid(action.songUid) + "&"
                    + log.getSongVersion(action.songVersion) + "&"
                    + log.getSinger(action.singer) + "&"
                    + log.getSingerId(action.singerId) + "&"
                    + log.getTrackTitle(action.trackTitle) + "&"
                    + log.getAlbum(action.album) + "&"
                    + log.getSuccess(!action.failed) + "&"
                    + log.getConnectTime(action.connectTime) + "&"
                    + log.getBeginTime(action.beginTime) + "&"
                    + log.getPlayTime(action.playedSeconds - action.pauseTime / 1000) + "&"
					+ log.getFrom(action.from) + "&"
                    + log.getFrom2(action.from2) + "&"
					+ log.getTotalTime(action.totalTime) + "&"
					+ log.isLossless(action.lossless) + "&"
					+ log.getFactory() + "&"
					+ log.getSdkVersion();
        }
        return params;
    }
}
