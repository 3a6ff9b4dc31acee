package com.raltalix.qsapp.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards actions against repeated taps: per key, an action passes at most once per interval.
 */
public class SpeedControl {
    /** The interval of check(key). */
    private static final long DEFAULT_INTERVAL_MS = 1000;
    private static final SpeedControl sInstance = new SpeedControl();
    private final Map<String, Long> mLastPass = new HashMap<>();

    public static SpeedControl getInstance() {
        return sInstance;
    }

    public boolean check(String key) {
        return check(key, DEFAULT_INTERVAL_MS);
    }

    /** True (and the time noted) when the last pass of this key is at least intervalMs ago. */
    public synchronized boolean check(String key, long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastPass.get(key);
        if (last != null && now - last < intervalMs) {
            return false;
        }
        mLastPass.put(key, now);
        return true;
    }
}
