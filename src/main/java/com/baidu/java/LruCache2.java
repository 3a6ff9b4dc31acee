/*
 * Wraps an access-ordered LinkedHashMap under the instance lock. put, trim and evictAll all end in
 * trimToSize, which removes entries from the least recently used end and then reports each one to
 * recycleEldestEntry, which subclasses override.
 */
package com.baidu.java;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A least-recently-used map holding at most maxSize entries. trim() shrinks it to trimSize
 * entries. Every entry that leaves through eviction, trim() or evictAll() is handed to
 * recycleEldestEntry.
 */
public class LruCache2<K, V> {

    /**
     * The third argument true orders the map by access, so get and put move a key to the end and
     * iteration starts at the least recently used entry.
     */
    private final LinkedHashMap<K, V> mMap = new LinkedHashMap<K, V>(16, 0.75f, true);
    private final int mMaxSize;
    private final int mTrimSize;

    public LruCache2(int maxSize, int trimSize) {
        mMaxSize = maxSize;
        mTrimSize = trimSize;
    }

    /**
     * Called with each value pushed out of the cache.
     */
    public void recycleEldestEntry(V value) {
    }

    public synchronized V get(K key) {
        return mMap.get(key);
    }

    public V put(K key, V value) {
        V previous;
        synchronized (this) {
            // A value replaced under the same key goes back to the caller, not to
            // recycleEldestEntry.
            previous = mMap.put(key, value);
        }
        trimToSize(mMaxSize);
        return previous;
    }

    public synchronized V remove(K key) {
        return mMap.remove(key);
    }

    public synchronized int size() {
        return mMap.size();
    }

    public synchronized boolean isEmpty() {
        return mMap.isEmpty();
    }

    public void trim() {
        trimToSize(mTrimSize);
    }

    public void evictAll() {
        trimToSize(0);
    }

    /**
     * Entries are removed under the lock, but the callbacks run after it is released, so an
     * override can call back into the cache. For example, trimming 5 entries to 3 removes the two
     * eldest and then recycles them in that order.
     */
    private void trimToSize(int size) {
        List<V> evicted = new ArrayList<V>();
        synchronized (this) {
            Iterator<Map.Entry<K, V>> it = mMap.entrySet().iterator();
            while (mMap.size() > size && it.hasNext()) {
                evicted.add(it.next().getValue());
                it.remove();
            }
        }
        for (V value : evicted) {
            recycleEldestEntry(value);
        }
    }

    @Override
    public synchronized String toString() {
        return "LruCache2[size=" + mMap.size() + ",maxSize=" + mMaxSize + "]";
    }
}
