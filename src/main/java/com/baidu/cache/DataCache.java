/*
 * Keeps parsed objects in one map behind getInstance, each paired with an absolute expiry time.
 * put both purges lapsed entries and stores the new one, all under the instance lock.
 */
package com.baidu.cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * In-memory store of parsed SDK objects, each kept for its validity time. A null key stores nothing.
 */
public class DataCache {

    private static DataCache sInstance;

    private final Map<String, Entry> mEntries = new HashMap<String, Entry>();

    private static class Entry {
        final Object value;
        /**
         * Wall-clock milliseconds at which the entry lapses: a put at now=1000 with validTime=500
         * gives 1500.
         */
        final long expires;

        Entry(Object value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    public static synchronized DataCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataCache();
        }
        return sInstance;
    }

    public synchronized void put(String key, Object value, long validTime) {
        long now = System.currentTimeMillis();
        // The purge runs before the argument checks, so even a put that stores nothing drops
        // lapsed entries. An expiry equal to now counts as lapsed.
        Iterator<Entry> it = mEntries.values().iterator();
        while (it.hasNext()) {
            if (it.next().expires <= now) {
                it.remove();
            }
        }
        if (key == null || value == null || validTime <= 0) {
            return;
        }
        mEntries.put(key, new Entry(value, now + validTime));
    }
}
