/*
 * Reports network-link timings to a statistics SDK as bucketed counter events. One lazily created
 * instance holds the context. open must run first, because it stores the app key that every event
 * is sent with and configures the SDK. The timing calls take begin and end timestamps, drop
 * negative inputs and durations that are not positive, and pick a bucket by milliseconds. Each
 * timing event name gets the prefix "wifi_", "cell_" or nothing, based on the network state read
 * just before sending.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.mtjstatsdk.StatSDKService;
import com.baidu.mtjstatsdk.game.BDGameSDK;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;

public class BaiduMTJ {
    /**
     * Double-checked locking on a volatile field; the context of the first call is kept and the
     * contexts of later calls are ignored.
     */
    public volatile static BaiduMTJ instance;
    public String tag = BaiduMTJ.class.getSimpleName();
    public Context mContext;
    private String appKey;
    private String netStateTag;
    private final static String wifiTag = "wifi_";
    private final static String cellTag = "cell_";
    public long timestamp = -1;

    private String versionHeadName = "baidu-music_v";

    /**
     * Event names for link-selection time buckets, in seconds: up to 2, 3, 4, 5, and over 5.
     */
    private String selectLinkLessThan2 = "select_link_less_than_2";
    private String selectLinkLessThan3 = "select_link_less_than_3";
    private String selectLinkLessThan4 = "select_link_less_than_4";
    private String selectLinkLessThan5 = "select_link_less_than_5";
    private String selectLinkMoreThan5 = "select_link_more_than_5";
    private String selectLinkCount = "select_link_count";
    private String selectLinkError = "select_link_error";

    /**
     * Event names for connect time buckets, in seconds: up to 5, 6, 7, 8, and over 8.
     */
    private String connectLessThan5 = "connect_less_than_5";
    private String connectLessThan6 = "connect_less_than_6";
    private String connectLessThan7 = "connect_less_than_7";
    private String connectLessThan8 = "connect_less_than_8";
    private String connectMoreThan8 = "connect_more_than_8";

    private BaiduMTJ(Context context) {
        mContext = context;
    }

    public static BaiduMTJ getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (BaiduMTJ.class) {
            if (instance == null) {
                instance = new BaiduMTJ(context);
            }
            return instance;
        }
    }

    /**
     * appKey is null until this runs, and every event below passes it to the SDK.
     */
    public void open(String key) {
        appKey = key;
        BDGameSDK.setOn(mContext, 1, appKey);
        BDGameSDK.initGame(mContext, appKey);
        // The app channel is the client ID of the stored public client credentials token, read
        // through OAuthHelper.
        StatSDKService.setAppChannel(mContext, OAuthHelper.getToken(mContext, "public_client_credentials_token")
                .getClientId(), true, appKey);
        StatSDKService.setDebugOn(true, appKey);
        // The version name is versionHeadName with a fixed version string appended.
        StatSDKService.setAppVersionName(versionHeadName + "3.2.5", appKey);
        // A delay of 0 is passed to setLogSenderDelayed, along with the app key.
        StatSDKService.setLogSenderDelayed(0, appKey);
    }

    public void preSendSelectLinkTime(long beginTime, long endTime) {
        LogUtil.i(tag, "preSendSelectLinkTime... beginTime = " + beginTime + ".." + "endTime = " + endTime);
        // For example, begin 1000 and end 3500 give 2500 ms, which sendSelectLinkTime files under
        // select_link_less_than_3; end before or equal to begin sends nothing.
        if (beginTime >= 0 && endTime >= 0) {
            long time = endTime - beginTime;
            if (time > 0) {
                sendSelectLinkTime(time);
            }
        }
    }

    public void preSendConnectTime(long beginTime, long endTime) {
        LogUtil.i(tag, "preSendConnectTime... beginTime = " + beginTime + ".." + "endTime = " + endTime);
        // Same filtering as preSendSelectLinkTime: negative timestamps or a duration of zero or
        // less send nothing.
        if (beginTime >= 0 && endTime >= 0) {
            long time = endTime - beginTime;
            if (time > 0) {
                sendConnectTime(time);
            }
        }
    }

    private void sendSelectLinkTime(long time) {
        LogUtil.i(tag, "sendSelectLinkTime...time = " + time);
        updateNetStateTag();
        // Upper bounds are inclusive: 2000 ms goes to less_than_2, 4000 ms to less_than_4, and
        // 5001 ms to more_than_5. The event name and label are the same string, with a count of 1.
        if (time <= 2000) {
            StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan2, netStateTag + selectLinkLessThan2, 1,
                    appKey);
        } else if (time > 2000 && time <= 3000) {
            StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan3, netStateTag + selectLinkLessThan3, 1,
                    appKey);
        } else if (time > 3000 && time <= 4000) {
            StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan4, netStateTag + selectLinkLessThan4, 1,
                    appKey);
        } else if (time > 4000 && time <= 5000) {
            StatSDKService.onEvent(mContext, netStateTag + selectLinkLessThan5, netStateTag + selectLinkLessThan5, 1,
                    appKey);
        } else {
            StatSDKService.onEvent(mContext, netStateTag + selectLinkMoreThan5, netStateTag + selectLinkMoreThan5, 1,
                    appKey);
        }
    }

    private void sendConnectTime(long time) {
        LogUtil.i(tag, "sendConnectTime...time = " + time);
        updateNetStateTag();
        // Everything up to 5000 ms shares one bucket; for example 6500 ms goes to
        // connect_less_than_7.
        if (time <= 5000) {
            StatSDKService.onEvent(mContext, netStateTag + connectLessThan5, netStateTag + connectLessThan5, 1, appKey);
        } else if (time > 5000 && time <= 6000) {
            StatSDKService.onEvent(mContext, netStateTag + connectLessThan6, netStateTag + connectLessThan6, 1, appKey);
        } else if (time > 6000 && time <= 7000) {
            StatSDKService.onEvent(mContext, netStateTag + connectLessThan7, netStateTag + connectLessThan7, 1, appKey);
        } else if (time > 7000 && time <= 8000) {
            StatSDKService.onEvent(mContext, netStateTag + connectLessThan8, netStateTag + connectLessThan8, 1, appKey);
        } else {
            StatSDKService.onEvent(mContext, netStateTag + connectMoreThan8, netStateTag + connectMoreThan8, 1, appKey);
        }
    }

    private void updateNetStateTag() {
        // The network state comes back as a string: "1" gives the wifi prefix, "2" the cell
        // prefix, and any other number no prefix; a non-numeric value throws NumberFormatException
        // out of the send methods.
        switch (Integer.parseInt(NetworkUtil.getNetworkState(mContext))) {
            case 1:
                netStateTag = wifiTag;
                break;
            case 2:
                netStateTag = cellTag;
                break;
            default:
                netStateTag = "";
        }
    }

    /**
     * Count and error events are sent without the network prefix.
     */
    public void sendSelectCount() {
        StatSDKService.onEvent(mContext, selectLinkCount, selectLinkCount, 1, appKey);
    }

    public void sendSelectError() {
        StatSDKService.onEvent(mContext, selectLinkError, selectLinkError, 1, appKey);
    }
}
