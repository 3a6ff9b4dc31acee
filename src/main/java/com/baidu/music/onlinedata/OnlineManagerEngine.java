/*
 * A lazily created singleton that hands out the search, music, lossless and cloud managers by
 * calling each one's static getter. The context passed to getInstance is not kept; each getter
 * passes its own context on to the manager.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * The public entry to the online data managers, whose own instance getters are kept to this
 * package.
 */
public class OnlineManagerEngine {

    private static OnlineManagerEngine sInstance;

    private OnlineManagerEngine() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized OnlineManagerEngine getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OnlineManagerEngine();
        }
        return sInstance;
    }

    public SearchManager getSearchManager(Context context) {
        return SearchManager.getSearchManagerInstance(context);
    }

    public MusicManager getMusicManager(Context context) {
        return MusicManager.getInstance(context);
    }

    public LosslessManager getLosslessManager(Context context) {
        return LosslessManager.getInstance(context);
    }

    public CloundManager getCloundManager(Context context) {
        return CloundManager.getCloundInstance(context);
    }
}
