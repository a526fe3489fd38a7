package com.ralvavan.utils.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An in-memory cache that keeps at most capacity entries: putting one more drops the one used
 * least recently. Safe to use from several threads.
 */
public class CacheService<K, V> {

    private final Map<K, V> _entries;

    public CacheService(final int capacity) {
        _entries = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized void put(K key, V value) {
        _entries.put(key, value);
    }

    /**
     * The value put under the key, or null when there is none or it was dropped.
     */
    public synchronized V get(K key) {
        return _entries.get(key);
    }

    public synchronized void clear() {
        _entries.clear();
    }
}
