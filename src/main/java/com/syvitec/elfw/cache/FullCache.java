package com.syvitec.elfw.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 크기 제한 없이 모든 데이터를 보관하는 캐시 구현체. (삭제하거나 clear 하기 전에는 데이터가 유지된다)
 * @param <Key>
 * @param <Value>
 */
public final class FullCache<Key, Value> implements ICache<Key, Value> {
    /**
     * Keeps insertion order, so keys() goes from the first put to the last.
     */
    private final Map<Key, Value> map = new LinkedHashMap<Key, Value>();

    /**
     * There is no limit, so the capacity is Integer.MAX_VALUE.
     */
    @Override
    public int capacity() {
        // No real bound exists; Integer.MAX_VALUE only fills the capacity() contract of ICache.
        return Integer.MAX_VALUE;
    }

    @Override
    public synchronized int size() {
        return map.size();
    }

    @Override
    public synchronized Value get(Key key) {
        return map.get(key);
    }

    @Override
    public synchronized void put(Key key, Value value) {
        // Putting an existing key replaces its value but keeps the key's first position in keys().
        map.put(key, value);
    }

    @Override
    public synchronized Value remove(Key key) {
        return map.remove(key);
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized Collection<Key> keys() {
        // Copied under the lock, so callers can iterate the result while other threads put or
        // remove.
        return new ArrayList<Key>(map.keySet());
    }

    @Override
    public synchronized Collection<Key> reverseKeys() {
        // A copy reversed, so the last put comes first; the map keeps its own order.
        List<Key> ret = new ArrayList<Key>(map.keySet());
        Collections.reverse(ret);
        return ret;
    }

    @Override
    public synchronized Collection<Value> values() {
        return new ArrayList<Value>(map.values());
    }
}
