/*
 * Formats click logs as GET URLs and sends them through the SDK's request pool, with a database
 * queue as fallback. getCommonUrl supplies the base parameters. The one-parameter getters each
 * return an encoded "key=value" fragment that callers join with "&". sendLog sends through get: a
 * failure is queued by writeUrltoDb, and a success triggers sendQueued, which drains and retries
 * the queue. The ad fields are the load time, buffering count, tactics id and listen type and id,
 * and they feed getAdCommonUrl and getBehaviourUrl.
 */
package com.baidu.music.log;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.music.Config;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.util.DeviceUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds and sends the SDK's click logs (GET to nsclick v.gif). A log that cannot be sent is
 * queued in baidu_log.db and sent again after the next log that goes through. Also keeps the
 * counters of the audio-ad logs: the time since the ad load started, the buffering count, the
 * current tactics and what the user is listening to.
 */
public class LogHelper {

    private static final String TAG = "LogHelper";
    /**
     * Ends with "?", so getCommonUrl appends its first parameter directly and each later one after
     * "&".
     */
    private static final String BASE_URL = "http://nsclick.baidu.com/v.gif?";
    private static final String SDK_VERSION = "3.2.5";
    private static final String PREFS = "baidu_music_log";
    private static final String KEY_FIRST_LAUNCH = "first_launch";

    private static LogHelper sInstance;

    private final Context mContext;
    /**
     * Set at construction. resetAdTimeStamp and resetAdvDatas move it to the start of a new ad
     * load, and s2l and l2p are measured from it.
     */
    private long mAdTimeStamp = System.currentTimeMillis();
    private int mAdBuffct;
    private String mTacticsId = "";
    private String mListenType = "";
    private String mListenId = "";
    /**
     * Held across sendQueued's read and clear as one step, so a log queued by writeUrltoDb in
     * between cannot be cleared before it has been read.
     */
    private final Object mDbLock = new Object();

    private LogHelper(Context context) {
        // Falls back to the given context when it has no application context. The kept context
        // later serves preferences and system services.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized LogHelper createInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogHelper(context);
        }
        return sInstance;
    }

    /**
     * "key=value" with the value URL-encoded; a null value gives "key=".
     */
    public static String getKeyAndValue(String key, Object value) {
        String s = value == null ? "" : String.valueOf(value);
        try {
            // URLEncoder uses form encoding, so "Nexus 5" becomes "Nexus+5" and "&" becomes "%26",
            // and no value can break the query. The key is not encoded.
            s = URLEncoder.encode(s, Config.ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return key + "=" + s;
    }

    /**
     * The log address and the parameters every log carries: product, device, versions and device id.
     */
    public String getCommonUrl() {
        // Gives BASE_URL followed by pid=121&type=2&mod=android&dm=<model>&v=3.2.5&uid=<device
        // id>. The product id, type and version are fixed here.
        return BASE_URL + getKeyAndValue("pid", 121) + "&" + getKeyAndValue("type", 2) + "&"
                + getKeyAndValue("mod", "android") + "&" + getKeyAndValue("dm", Build.MODEL) + "&"
                + getKeyAndValue("v", SDK_VERSION) + "&"
                + getKeyAndValue("uid", DeviceUtil.getDeviceId(mContext));
    }

    public String getBehaviourUrl() {
        // Adds the listen type and id last set by setListenTypeAndId. Both start empty, giving
        // "ltype=&lid=" until they are set.
        return getCommonUrl() + "&" + getKeyAndValue("ltype", mListenType) + "&"
                + getKeyAndValue("lid", mListenId);
    }

    public String getAction(int action) {
        return getKeyAndValue("action", action);
    }

    public String getSongUid(String songUid) {
        return getKeyAndValue("songid", songUid);
    }

    public String getSongVersion(String version) {
        return getKeyAndValue("version", version);
    }

    public String getSinger(String singer) {
        return getKeyAndValue("singer", singer);
    }

    public String getSingerId(String singerId) {
        return getKeyAndValue("singerid", singerId);
    }

    public String getTrackTitle(String title) {
        return getKeyAndValue("title", title);
    }

    public String getAlbum(String album) {
        return getKeyAndValue("album", album);
    }

    public String getSuccess(boolean success) {
        // Booleans are sent as 1 or 0; isLossless and getFirstLauncher do the same.
        return getKeyAndValue("success", success ? 1 : 0);
    }

    public String getConnectTime(long seconds) {
        return getKeyAndValue("ct", seconds);
    }

    public String getBeginTime(long time) {
        return getKeyAndValue("bt", time);
    }

    public String getPlayTime(long seconds) {
        return getKeyAndValue("pt", seconds);
    }

    public String getTotalTime(long seconds) {
        return getKeyAndValue("tt", seconds);
    }

    public String getDuration(long seconds) {
        return getKeyAndValue("dur", seconds);
    }

    public String getFrom(String from) {
        return getKeyAndValue("from", from);
    }

    public String getFrom2(String from2) {
        return getKeyAndValue("from2", from2);
    }

    public String isLossless(boolean lossless) {
        return getKeyAndValue("lossless", lossless ? 1 : 0);
    }

    public String getFactory() {
        return getKeyAndValue("factory", Build.MANUFACTURER);
    }

    public String getSdkVersion() {
        return getKeyAndValue("sdkv", SDK_VERSION);
    }

    public String getSystemVersion() {
        return getKeyAndValue("os", Build.VERSION.RELEASE);
    }

    public String getCarrior() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty operator is sent when there is no telephony service.
        return getKeyAndValue("carri", tm == null ? "" : tm.getSimOperator());
    }

    public String getNetworkState() {
        return getKeyAndValue("ns", NetworkUtil.getNetworkState(mContext));
    }

    public String getMarketChannel() {
        return getKeyAndValue("mc", "");
    }

    public String getFirstLauncher() {
        return getKeyAndValue("first", isFirstLauch() ? 1 : 0);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isFirstLauch() {
        // True until setFirstLaunch stores false. The flag lives in its own preferences file.
        return prefs().getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch() {
        prefs().edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
    }

    public String getAdCommonUrl() {
        // Same as getBehaviourUrl plus the current tactics id, which is empty until
        // setCurrentTacticsId is called.
        return getCommonUrl() + "&" + getKeyAndValue("tactics_id", mTacticsId) + "&"
                + getKeyAndValue("ltype", mListenType) + "&" + getKeyAndValue("lid", mListenId);
    }

    /**
     * Milliseconds from the start of the ad load until now.
     */
    public String getAdS2L() {
        // s2l and l2p are computed the same way and differ only in when the caller asks: a stamp
        // at 10000 read at 12500 gives 2500.
        return getKeyAndValue("s2l", System.currentTimeMillis() - mAdTimeStamp);
    }

    /**
     * Milliseconds from the ad load until its playing ended.
     */
    public String getAdL2P() {
        return getKeyAndValue("l2p", System.currentTimeMillis() - mAdTimeStamp);
    }

    public String getAdNet() {
        return getKeyAndValue("net", NetworkUtil.getNetworkState(mContext));
    }

    public String getAdBuffct() {
        return getKeyAndValue("buffct", mAdBuffct);
    }

    public void addBuffct() {
        // Counts the buffering stalls of the current ad until resetAdvDatas sets it back to zero.
        mAdBuffct++;
    }

    public void resetAdTimeStamp() {
        mAdTimeStamp = System.currentTimeMillis();
    }

    public void resetAdvDatas() {
        mAdBuffct = 0;
        // Resets the count and the stamp together; resetAdTimeStamp keeps the count.
        mAdTimeStamp = System.currentTimeMillis();
    }

    public void setCurrentTacticsId(String tacticsId) {
        mTacticsId = tacticsId;
    }

    public void setListenTypeAndId(String type, String id) {
        mListenType = type;
        mListenId = id;
    }

    /**
     * Queues a log to be sent later.
     */
    public void writeUrltoDb(int action, String url) {
        ContentValues values = new ContentValues();
        // The row keeps the time and action beside the URL. Failed sends queue action 0.
        values.put(LogDbHelper.COLUMN_ADDED_TIME, System.currentTimeMillis());
        values.put(LogDbHelper.COLUMN_ACTION, String.valueOf(action));
        values.put(LogDbHelper.COLUMN_LOG_DATA, url);
        synchronized (mDbLock) {
            LogDatabaseHelper.insertLog(mContext, values);
        }
    }

    /**
     * Sends the log off the calling thread. On failure it is queued; on success the queued logs
     * are sent as well.
     */
    public void sendLog(final String url, final String tag) {
        // Returns at once; the request and any queue work run later on a pool thread.
        DataRequestThreadPool.submit(new Job() {
            @Override
            protected void run() {
                if (!get(url)) {
                    LogUtil.d(TAG, "sendLog " + tag + " failed, queued");
                    writeUrltoDb(0, url);
                    return;
                }
                // The queue is retried only after a send has succeeded, so queued logs wait until
                // the network has carried at least one log.
                sendQueued();
            }
        });
    }

    /**
     * Synchronized on the instance, so two successful sends cannot drain the queue at the same
     * time and send its logs twice.
     */
    private synchronized void sendQueued() {
        List<String> urls = new ArrayList<String>();
        synchronized (mDbLock) {
            Cursor cursor = LogDatabaseHelper.queryAllLog(mContext);
            try {
                while (cursor.moveToNext()) {
                    // Column 1 of each row is taken as the URL to send.
                    urls.add(cursor.getString(1));
                }
            } finally {
                cursor.close();
            }
            if (urls.isEmpty()) {
                return;
            }
            // The queue is cleared before resending, and each log that fails again is queued anew
            // by writeUrltoDb, so none is lost or kept twice.
            LogDatabaseHelper.clearLog(mContext);
        }
        for (String url : urls) {
            if (!get(url)) {
                writeUrltoDb(0, url);
            }
        }
    }

    private static boolean get(String url) {
        HttpURLConnection connection = null;
        try {
            // Config.apiUrl lets the baidu.music.origins property redirect the log host; other
            // URLs are used as they are.
            connection = (HttpURLConnection) new URL(Config.apiUrl(url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status below 400 counts as sent; 4xx and 5xx responses make the caller queue the
            // log.
            return connection.getResponseCode() < 400;
        } catch (IOException e) {
            // Connection failures and the 10-second connect or read timeouts end here with false,
            // so the caller queues the log.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
