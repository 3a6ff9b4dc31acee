// Stand-in for the Baidu Mobile Statistics (MTJ) SDK, a closed analytics service. Events are
// written to the log instead of being reported.
package com.baidu.mtjstatsdk;

import android.content.Context;
import android.util.Log;

public class StatSDKService {

    private static final String TAG = "StatSDKService";

    public static void setAppChannel(Context context, String channel, boolean save, String appKey) {
        Log.d(TAG, appKey + " channel " + channel);
    }

    public static void setDebugOn(boolean on, String appKey) {
    }

    public static void setAppVersionName(String versionName, String appKey) {
        Log.d(TAG, appKey + " version " + versionName);
    }

    public static void setLogSenderDelayed(int seconds, String appKey) {
    }

    public static void onEvent(Context context, String eventId, String label, int count, String appKey) {
        Log.d(TAG, appKey + " event " + eventId + " " + label + " x" + count);
    }
}
