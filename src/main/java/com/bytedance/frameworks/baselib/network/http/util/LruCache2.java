/*
 * A size-bounded cache that evicts the least recently used entries. Its LinkedHashMap is kept in
 * access order, so each get or put moves an entry to the end, and trimToSize removes entries from
 * the front until the running size fits maxSize. Subclasses can override sizeOf2 to weigh entries,
 * create to build values on a miss, and entryRemoved to observe evictions. The public mutating
 * methods are synchronized on the cache, and size is updated on every put, remove, create and
 * eviction.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> {
    private int createCount;
    private int evictionCount;
    private int hitCount;
    private Map<K, V> map;
    private int maxSize;
    private int missCount;
    private int putCount;
    private int size;

    public LruCache2(int maxSize) {
        MethodCollector.i(42422);
        if (maxSize <= 0) {
            IllegalArgumentException e = new IllegalArgumentException("maxSize <= 0");
            MethodCollector.o(42422);
            throw e;
        }
        this.maxSize = maxSize;
        // The true flag selects access order, which keeps the least recently used entry first for
        // trimToSize.
        this.map = Collections.synchronizedMap(new LinkedHashMap<K, V>(0, 0.75f, true));
        MethodCollector.o(42422);
    }

    public final synchronized V get(K key) {
        MethodCollector.i(42493);
        V mapValue;
        if (key == null) {
            NullPointerException e = new NullPointerException("key == null");
            MethodCollector.o(42493);
            throw e;
        }
        mapValue = this.map.get(key);
        if (mapValue != null) {
            this.hitCount++;
        } else {
            this.missCount++;
            // On a miss, create is asked for a value while the cache lock is held. The default
            // create returns null, in which case nothing is stored and null is returned.
            V createdValue = create(key);
            if (createdValue != null) {
                this.createCount++;
                // A created value is counted and stored like a put, then the cache is trimmed,
                // which can evict that value again if it alone exceeds maxSize.
                this.size += safeSizeOf(key, createdValue);
                this.map.put(key, createdValue);
                trimToSize(this.maxSize);
            }
            mapValue = createdValue;
        }
        MethodCollector.o(42493);
        return mapValue;
    }

    public final synchronized V put(K key, V value) {
        MethodCollector.i(42515);
        V previous;
        if (key == null || value == null) {
            NullPointerException e = new NullPointerException("key == null || value == null");
            MethodCollector.o(42515);
            throw e;
        }
        this.putCount++;
        // The new value's size is added before the put and the replaced value's size is subtracted
        // after it, so replacing a key changes size only by the difference.
        this.size += safeSizeOf(key, value);
        previous = this.map.put(key, value);
        if (previous != null) {
            this.size -= safeSizeOf(key, previous);
        }
        trimToSize(this.maxSize);
        MethodCollector.o(42515);
        return previous;
    }

    private void trimToSize(int maxSize) {
        MethodCollector.i(42612);
        // Example: with maxSize 3, the default weight of 1, and four entries, one pass evicts the
        // entry first in access order, leaving size 3.
        while (this.size > maxSize) {
            if (this.map.isEmpty()) {
                break;
            }
            // The first entry of the access-ordered map is the least recently used one.
            Map.Entry<K, V> toEvict = this.map.entrySet().iterator().next();
            if (toEvict == null) {
                break;
            }
            K key = toEvict.getKey();
            V value = toEvict.getValue();
            this.map.remove(key);
            this.size -= safeSizeOf(key, value);
            this.evictionCount++;
            entryRemoved(key, value);
        }
        // After trimming, a negative size, or a nonzero size with an empty map, means sizeOf2 gave
        // different weights for the same entry when it was added and when it was removed.
        if (this.size < 0 || (this.map.isEmpty() && this.size != 0)) {
            IllegalStateException e = new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent results!");
            MethodCollector.o(42612);
            throw e;
        }
        MethodCollector.o(42612);
    }

    public final synchronized V remove(K key) {
        MethodCollector.i(42637);
        V previous;
        if (key == null) {
            NullPointerException e = new NullPointerException("key == null");
            MethodCollector.o(42637);
            throw e;
        }
        // An explicit remove does not call entryRemoved; only evictions in trimToSize do.
        previous = this.map.remove(key);
        if (previous != null) {
            this.size -= safeSizeOf(key, previous);
        }
        MethodCollector.o(42637);
        return previous;
    }

    protected void entryRemoved(K key, V value) {
    }

    private int safeSizeOf(K key, V value) {
        // Negative weights are rejected so they can't drive the running size down.
        int result = sizeOf2(key, value);
        if (result >= 0) {
            return result;
        }
        throw new IllegalStateException("Negative size: " + key + "=" + value);
    }

    protected int sizeOf2(K key, V value) {
        // The default weight of 1 makes maxSize a count of entries.
        return 1;
    }

    public final synchronized void evictAll() {
        // A limit of -1 is below any size the checks allow, so every entry is evicted and
        // entryRemoved is called for each.
        trimToSize(-1);
    }

    public final synchronized int size() {
        return this.size;
    }

    protected V create(K key) {
        return null;
    }

    public synchronized Map<K, V> snapshot() {
        // Returns a separate map holding the entries in access order at the time of the call.
        return new LinkedHashMap<K, V>(this.map);
    }

    public final synchronized String toString() {
        int hitPercent;
        // Example: 3 hits and 1 miss give 300 / 4 = 75 percent; with no accesses the rate is
        // reported as 0.
        int accesses = this.hitCount + this.missCount;
        if (accesses != 0) {
            hitPercent = (this.hitCount * 100) / accesses;
        } else {
            hitPercent = 0;
        }
        return String.format("LruCache[maxSize=%d,hits=%d,misses=%d,hitRate=%d%%]", new Object[]{Integer.valueOf(this.maxSize), Integer.valueOf(this.hitCount), Integer.valueOf(this.missCount), Integer.valueOf(hitPercent)});
    }
}
