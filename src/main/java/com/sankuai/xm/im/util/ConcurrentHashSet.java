/*
 * Set view over the keys of a ConcurrentHashMap, with Boolean.TRUE as a placeholder value. Its
 * iterator follows the map's weakly consistent key iterator.
 */
package com.sankuai.xm.im.util;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程安全的 HashSet
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> {

    private final ConcurrentHashMap<E, Boolean> mMap = new ConcurrentHashMap<>();

    @Override
    public boolean add(E e) {
        // put returns null only when the key was absent, so true means newly added. A null element
        // throws NullPointerException from the map; so does contains(null).
        return mMap.put(e, Boolean.TRUE) == null;
    }

    @Override
    public boolean remove(Object o) {
        return mMap.remove(o) != null;
    }

    @Override
    public boolean contains(Object o) {
        return mMap.containsKey(o);
    }

    @Override
    public Iterator<E> iterator() {
        return mMap.keySet().iterator();
    }

    @Override
    public int size() {
        return mMap.size();
    }
}
