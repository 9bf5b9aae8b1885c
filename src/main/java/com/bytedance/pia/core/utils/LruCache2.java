/*
 * Map with a size bound that evicts the least recently accessed entry. With a limit of 2, putting
 * a and b, getting a, then putting c drops b.
 */
package com.bytedance.pia.core.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> extends LinkedHashMap<K, V> {
    private final int maxEntries;

    public LruCache2(int maxEntries) {
        super(maxEntries, 1.0f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) { return size() > maxEntries; }
}
