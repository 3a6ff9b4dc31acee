/*
 * Builds statistics URLs for install, start, search, favorite, unfavorite, player behaviour, lyric
 * and ad events, and hands each one to a shared LogHelper. Most send methods follow one pattern:
 * join a common prefix with event parameters, send at once when NetworkUtil reports a connection,
 * and otherwise store the URL in the database under a numeric code. createInstance makes a single
 * instance whose context and LogHelper sit in static fields, so later calls ignore their context
 * argument. Lyric events are tracked through a LyricAction matched by id, and each finished lyric
 * URL is kept in an in-memory cache that is flushed to the database when full.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

/**
 * 统计歌词，搜索，收藏操作，埋点统计
 */
public class OnlineDataLog {
    private static final String TAG = "OnlineDataLog";
    /**
     * Created once by createInstance and returned to every later caller.
     */
    private static OnlineDataLog mLogController = null;
    /**
     * Upper bound on cached lyric URLs. Once ten are held, endLyricAction writes them to the
     * database and clears the cache.
     */
    private static final int CACHE_LYRIC_NUM = 10;

    /**
     * Finished lyric URLs keyed by lyric id; created lazily on the first endLyricAction that
     * matches the current action.
     */
    private HashMap<Long, String> mLyricActionUrls;
    /**
     * The only action that beginLyricConnect, endLyricConnect and endLyricAction act on; calls
     * carrying any other id are ignored.
     */
    private LyricAction mCurLyricAction = null;
    private static final String KEY = "baiduting";

    /**
     * State moves NULL to CONNECT in startConnect, CONNECT to DL when endConnect succeeds, and DL
     * to DL_DONE when endAction succeeds; failure paths drop back to NULL.
     */
    static class LyricAction {

        private static final int LYRIC_STATE_NULL = 0;
        private static final int LYRIC_STATE_CONNECT = 1;
        private static final int LYRIC_STATE_DL = 2;
        private static final int LYRIC_STATE_DL_DONE = 3;

        /**
         * Counter shared by all instances; each constructor takes the next value, so ids start at
         * 1 and rise.
         */
        private static long mLyricIdx = 0;
        private long mLyricId;

        public int state = LYRIC_STATE_NULL;
        /**
         * Stays -1 until startConnect runs; endConnect may later move it to the moment the
         * connection finished, or set it to 0.
         */
        public long beginTime = -1;
        public long connectStartTime = 0;
        public long connectTime = 0;
        public long songUid = 0;
        public String songVersion;
        public String singer = "";
        public String trackTitle = "";
        public String album = "";
        public String from = "";
        public String from2 = "";

        public LyricAction() {
            mLyricIdx++;
            mLyricId = mLyricIdx;
            state = LYRIC_STATE_NULL;
        }

        /**
         * Sets connectStartTime and beginTime to the same instant; on success, endConnect moves
         * beginTime to the end of the connection.
         */
        public void startConnect() {
            long curTime = System.currentTimeMillis();
            state = LYRIC_STATE_CONNECT;
            connectStartTime = curTime;
            beginTime = curTime;
        }

        public void endConnect(boolean success) {
            long curTime = System.currentTimeMillis();
            if (success) {
                state = LYRIC_STATE_DL;
                // A connectStartTime of 0 or less means startConnect never ran, so the success is
                // discarded and the action reset.
                if (connectStartTime <= 0) {
                    state = LYRIC_STATE_NULL;
                    beginTime = 0;
                } else {
                    if (curTime > connectStartTime) {
                        // Whole seconds, truncated: a connect that started at 10,000 ms and ended
                        // at 12,700 ms gives 2,700 / 1000 = 2.
                        connectTime = (curTime - connectStartTime) / 1000L;
                        beginTime = curTime;
                    } else {
                        // The clock did not move forward, so no duration is recorded and the state
                        // is reset, while beginTime keeps the connect start.
                        state = LYRIC_STATE_NULL;
                    }
                }
            } else {
                state = LYRIC_STATE_NULL;
                beginTime = 0;
            }
        }

        /**
         * Only the DL state can advance, and only on success; from CONNECT or NULL it just logs.
         * getLyricActionParams reports success only for DL_DONE, so every other path is reported
         * as a failure.
         */
        public void endAction(boolean success) {
            if (state == LYRIC_STATE_DL) {
                LogUtil.d(TAG, "+++endLyricAction,LYRIC_STATE_DL");
                if (success) {
                    state = LYRIC_STATE_DL_DONE;
                }
                return;
            }
            if (state == LYRIC_STATE_CONNECT) {
                LogUtil.d(TAG, "+++endLyricAction,LYRIC_STATE_CONNECT");
                return;
            }
            LogUtil.d(TAG, "+++endLyricAction,Lyric_STATE_NULL");
            return;
        }
    }

    private static LogHelper log;
    static Context context;

    private OnlineDataLog(Context context) {
        this.context = context;
        log = LogHelper.createInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls still build only one instance; the context from
     * the first call is the one kept.
     */
    public static synchronized OnlineDataLog createInstance(Context context) {
        if (mLogController == null) {
            mLogController = new OnlineDataLog(context);
        }
        return mLogController;
    }

    /* 发送第一次初始化参数 */
    public void sendFirstLaunch() {
        // setFirstLaunch runs after the URL is either sent or stored, so the install event is
        // produced once even when the device is offline.
        if (log.isFirstLauch()) {
            String url = log.getCommonUrl() + "&action=install";
            if (NetworkUtil.isNetworkConnected(context)) {
                log.sendLog(url, "install");
            } else {
                // Install rows are stored under code 10; unlike the other events, no getAction
                // fragment is added to this URL.
                log.writeUrltoDb(10, url);
            }
            log.setFirstLaunch();
            return;
        }
    }

    /* 发送启动 */
    public void sendStartLog() {
        // Sent directly with no offline fallback, and it is the only event here that appends
        // getCommonParams.
        String url = log.getCommonUrl() + getCommonParams() + "&action=start";
        log.sendLog(url, "start");
    }

    /* 发送搜索 */
    public void sendSearchActionLog(String key) {
        // The same number is given to getAction and to writeUrltoDb, so an offline row carries the
        // code of the action it logs.
        String url = log.getCommonUrl()
                + "&"
                + LogHelper.getKeyAndValue(SearchParams.KEY_SEARCH_KEY, key)
                + "&" + log.getAction(8);
        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(url, "search");
        } else {
            log.writeUrltoDb(8, url);
        }
    }

    /* 发送收藏 */
    public void sendFavoriteActionLog(String singid) {
        String url = log.getCommonUrl()
                + "&"
                + LogHelper.getKeyAndValue(FavoriteParams.KEY_SING_ID, singid)
                + "&" + log.getAction(5);
        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(url, "af");
        } else {
            log.writeUrltoDb(5, url);
        }
    }

    /* 发送播放器的操作 */
    public void sendBehaviourLog() {
        // Uses the behaviour prefix from LogHelper instead of the common one.
        String url = log.getBehaviourUrl()
                + "&"
                + log.getAction(12);
        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(url, "behaviour");
        } else {
            log.writeUrltoDb(12, url);
        }
    }

    /* 取消收藏 */
    public void sendUnfavoriteActionLog(String singid) {
        String url = log.getCommonUrl()
                + "&"
                + LogHelper.getKeyAndValue(FavoriteParams.KEY_SING_ID, singid)
                + "&" + log.getAction(6);
        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(url, "cf");
        } else {
            log.writeUrltoDb(6, url);
        }
    }
    /* 获取公共参数 */
    private String getCommonParams() {
        // Joins the action 0 fragment with system version, carrier, network state, market channel
        // and first-launcher values, each separated by &.
        return "&" + log.getAction(0) + "&"
                + log.getSystemVersion() + "&" + log.getCarrior() + "&"
                + log.getNetworkState() + "&" + log.getMarketChannel() + "&"
                + log.getFirstLauncher();
    }

    /**
     * Ends the current action, flushes the cache when it holds the limit, then stores this
     * action's URL under its id. Example: with ten URLs cached, all ten are written with code 3,
     * the map is cleared and the new URL becomes its only entry.
     */
    public void endLyricAction(long idx, boolean success) {
        if (mCurLyricAction != null && idx == mCurLyricAction.mLyricId) {
            mCurLyricAction.endAction(success);

            if (mLyricActionUrls == null) {
                mLyricActionUrls = new HashMap<Long, String>();
            }
            // mCurLyricAction is cleared only when the URL is stored. If the params are empty,
            // the same action stays current.
            if (mLyricActionUrls.size() >= CACHE_LYRIC_NUM) {
                for (String cached : mLyricActionUrls.values()) {
                    log.writeUrltoDb(3, cached);
                }
                mLyricActionUrls.clear();
            }
            if (mLyricActionUrls.size() < CACHE_LYRIC_NUM) {
                String url = getLyricActionParams(mCurLyricAction);
                if (!TextUtil.isEmpty(url)) {
                    String commonUrl = log.getCommonUrl();
                    // Clearing the current action here means a second endLyricAction with the same
                    // id finds no match and does nothing.
                    mLyricActionUrls.put(idx, commonUrl + url);
                    mCurLyricAction = null;
                }
            }
        }
    }

    /**
     * Returns "" for a null action, which endLyricAction treats as nothing to store. The success
     * field is true only for an action that reached DL_DONE.
     */
    private String getLyricActionParams(LyricAction action) {
        String params = "";
        if (action != null) {
            params = "&" + log.getAction(3) + "&"
                    // song
                    + log.getSongUid(Long.toString(action.songUid)) + "&"
                    + log.getSongVersion(action.songVersion) + "&"
                    + log.getSinger(action.singer) + "&"
                    + log.getTrackTitle(action.trackTitle) + "&"
                    + log.getAlbum(action.album) + "&"
                    + log.getSuccess(action.state == LyricAction.LYRIC_STATE_DL_DONE) + "&"
                    + log.getConnectTime(action.connectTime) + "&"
                    + log.getFrom(action.from) + "&" + log.getFrom2(action.from2)
                    + "&" + log.getBeginTime(action.beginTime);
        }
        return params;
    }

    /**
     * Restarts the connect timer only on the current action; a stale id from an earlier action has
     * no effect.
     */
    public void beginLyricConnect(long idx) {
        if (mCurLyricAction != null && idx == mCurLyricAction.mLyricId) {
            mCurLyricAction.startConnect();
        }
    }

    public void endLyricConnect(long idx, boolean success) {
        if (mCurLyricAction != null && idx == mCurLyricAction.mLyricId) {
            mCurLyricAction.endConnect(success);
        }
    }

    static class SearchParams {
        public static final String KEY_SEARCH_KEY = "skey";
    }

    static class FavoriteParams {
        public static final String KEY_SING_ID = "singid";
    }

    public static final String TAG_SEARCH_RESULT = "hasresult";

    /*****
     * 发送广告加载策略日志
     */
    public void sendAdTactics() {
        // Ad tactic URL: ad prefix plus S2L and network values. resetAdvDatas runs after sending
        // or storing, so the next ad event starts from reset values.
        StringBuilder b = new StringBuilder();
        b.append(log.getAdCommonUrl()).append("&").append(log.getAdS2L()).
        append("&").append(log.getAdNet()).append("&type=loadtactic");

        LogUtil.i(TAG, "sendAdTactics:" + b.toString());
        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(b.toString(), "loadtactic");
        } else {
            // Ad events use their own storage codes: 13 for tactics, 14 for material, 15 to 17 for
            // play start, 100 ms and end, and 18 for pictures.
            log.writeUrltoDb(13, b.toString());
        }
        log.resetAdvDatas();
    }

    /*****
     * 获取广告素材成功
     */
    public void sendAdMatieral() {
        StringBuilder b = new StringBuilder();
        b.append(log.getAdCommonUrl()).append("&").append(log.getAdS2L())
                .append("&").append(log.getAdNet())
                .append("&type=loadmatieral");

        LogUtil.i(TAG, "sendAdMatieral:" + b.toString());
        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(b.toString(), "loadmatieral");
        } else {
            log.writeUrltoDb(14, b.toString());
        }
        log.resetAdvDatas();
    }

    /*****
     * 起播时开始加载广告
     *
     * @param comId 广告在服务器唯一标示
     */
    public void sendAdPlayStart(String comId) {
        StringBuilder b = new StringBuilder();
        // Unlike the tactic, material, end and picture sends, this method and sendAdPlay100ms do
        // not call resetAdvDatas.
        b.append(log.getAdCommonUrl()).append("&")
                .append(LogHelper.getKeyAndValue("com_id", comId))
                .append("&type=playstart");
        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(b.toString(), "playstart");
        } else {
            log.writeUrltoDb(15, b.toString());
        }

        LogUtil.i(TAG, "sendAdPlayStart:" + b.toString());
    }
    /*****
     * 开始播放广告素材100ms
     *
     * @param comId 广告在服务器唯一标示
     */
    public void sendAdPlay100ms(String comId) {
        StringBuilder b = new StringBuilder();
        b.append(log.getAdCommonUrl()).append("&")
                .append(LogHelper.getKeyAndValue("com_id", comId))
                .append("&type=play100ms");

        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(b.toString(), "play100ms");
        } else {
            log.writeUrltoDb(16, b.toString());
        }
        LogUtil.i(TAG, "sendAdPlay100ms:" + b.toString());
    }
    /*****
     * 结束加载广告
     *
     * @param comId 广告在服务器唯一标示
     */
    public void sendAdPlayEnd(String comId) {
        StringBuilder b = new StringBuilder();
        // Play end also carries the buffering count and the L2P value, which are read before
        // resetAdvDatas runs.
        b.append(log.getAdCommonUrl()).append("&").append(log.getAdBuffct())
                .append("&").append(log.getAdL2P())
                .append("&")
                .append(LogHelper.getKeyAndValue("com_id", comId))
                .append("&type=playend");

        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(b.toString(), "playend");
        } else {
            log.writeUrltoDb(17, b.toString());
        }

        log.resetAdvDatas();
        LogUtil.i(TAG, "sendAdPlayEnd:" + b.toString());
    }
    /*****
     * 加载广告图片
     *
     * @param comId 广告在服务器唯一标示
     */
    public void sendAdPic(String pic, String comId, String type) {
        StringBuilder b = new StringBuilder();
        // The picture URL holds only pic2load, com_id and type=loadpic, with no common ad prefix
        // in front.
        b.append(LogHelper.getKeyAndValue("pic2load", pic)).append("&")
                .append(LogHelper.getKeyAndValue("com_id", comId))
                .append("&type=loadpic");

        if (NetworkUtil.isNetworkConnected(context)) {
            log.sendLog(b.toString(), "loadpic");
        } else {
            log.writeUrltoDb(18, b.toString());
        }

        log.resetAdvDatas();
        LogUtil.i(TAG, "sendAdPic:" + b.toString());
    }
}
