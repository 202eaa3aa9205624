/*
 * Declares a key-value cache with get, put, remove and clear, its size and capacity, and key and
 * value collections.
 */
package com.syvitec.elfw.cache;

import java.util.Collection;

/**
 * Cache 종류들을 선언하기 위한 Interface
 *
 */
public interface ICache<Key, Value> {
    int capacity();

    int size();

    Value get(Key key);

    void put(Key key, Value value);

    Value remove(Key key);

    void clear();

    Collection<Key> keys();

    Collection<Key> reverseKeys();

    Collection<Value> values();
}
