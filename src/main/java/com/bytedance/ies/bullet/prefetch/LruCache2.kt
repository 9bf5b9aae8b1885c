package com.bytedance.ies.bullet.prefetch

/**
 * lru 缓存
 */
class LruCache2<K : Any, V : Any>(
    private var maxSize: Int,
    private val expireRule: (K, V) -> Boolean,
    private val onValueTrimmed: (K, V) -> Unit
) {
    private var size: Int = 0
    private var putCount: Int = 0
    private var createCount: Int = 0
    private var evictionCount: Int = 0
    private var hitCount: Int = 0
    private var missCount: Int = 0

    /**
     * 核心数据结构。map 是有序的，当 accessOrder 为 true 时，它的迭代顺序从最久未访问的条目开始。
     */
    private val map: LinkedHashMap<K, V>

    /**
     * maxSize must be positive; zero or a negative value throws IllegalArgumentException at
     * construction.
     */
    init {
        if (maxSize <= 0) {
            throw IllegalArgumentException("maxSize <= 0")
        } else {
            // The third argument turns on access order, so every read moves an entry to the end
            // and the first entry is always the least recently used one.
            this.map = LinkedHashMap(0, 0.75f, true)
        }
    }

    /**
     * Returns the value for [key] if it exists in the cache or can be
     * created by `#create(Object)`. If a value was returned, it is moved to the
     * head of the queue. This returns null if a value is not cached and cannot
     * be created.
     */
    operator fun get(key: K): V? {
        var mapValue: V?
        synchronized(this@LruCache2) {
            mapValue = map[key]
            if (mapValue != null) {
                hitCount++
            } else {
                missCount++
            }
        }

        if (mapValue != null) {
            return mapValue
        }


        // create() runs outside the lock, so another thread may store the same key before the
        // result is put below. With the default create(), a miss returns null.
        val createdValue = create(key) ?: return null

        synchronized(this@LruCache2) {
            createCount++
            mapValue = map.put(key, createdValue)

            // Another thread stored a value meanwhile: put it back and return it, dropping the
            // created value without counting its size.
            if (mapValue != null) {
                map.put(key, mapValue)
            } else {
                size += safeSizeOf(key, createdValue)
            }
        }

        if (mapValue != null) {
            entryRemoved(false, key, createdValue, mapValue)
            return mapValue
        } else {
            trimToSize(maxSize)
            return createdValue
        }
    }

    /**
     * Caches [value] for [key]. The value is moved to the head of the queue.
     *
     * @return the previous value mapped by `key`.
     */
    fun put(key: K, value: V): V? {
        // Adds the new entry's size first, then subtracts the replaced one's, so overwriting a key
        // leaves size unchanged.
        val previous = synchronized(this@LruCache2) {
            putCount++
            size += safeSizeOf(key, value)
            val result = map.put(key, value)
            if (null != result) {
                size -= safeSizeOf(key, result)
            }
            result
        }

        // The callback and trimming run after the lock is released.
        if (previous != null) {
            entryRemoved(false, key, previous, value)
        }

        trimToSize(maxSize)
        return previous
    }

    /**
     * 如果size > maxSize，则删除最老的元素，
     */
    private fun trimToSize(maxSize: Int) {
        while (true) {
            val tail: V
            val key: K
            var toEvict: MutableMap.MutableEntry<K, V>? = null
            synchronized(this){
                // A negative size, or a nonzero size with an empty map, means entry sizes changed
                // while they were cached.
                if (size < 0 || map.isEmpty() && size != 0) {
                    throw IllegalStateException(
                        javaClass.name + ".sizeOf() is reporting inconsistent results!"
                    )
                }

                if (size <= maxSize) {
                    return
                }

                // With access order the first entry is the least recently used one. The loop keeps
                // evicting until size <= maxSize.
                toEvict = map.entries.firstOrNull()

                if (toEvict == null){
                    return
                }

                key = toEvict!!.key
                tail = toEvict!!.value
                map.remove(key)
                size -= safeSizeOf(key, tail)
                evictionCount++
            }

            // Called outside the lock, so the callback never runs while the cache is locked.
            entryRemoved(true, key, tail, null)
        }
    }

    /**
     * Removes the entry for [key] if it exists.
     *
     * @return the previous value mapped by `key`.
     */
    fun remove(key: K): V? {
        val previous = synchronized(this@LruCache2) {
            val result = map.remove(key)
            if (null != result) {
                size -= safeSizeOf(key, result)
            }
            result
        }

        previous?.let {
            entryRemoved(false, key, it, null)
        }

        return previous
    }

    private fun safeSizeOf(key: K, value: V): Int {
        val result = sizeOf3(key, value)
        // A negative size throws IllegalStateException instead of corrupting the running total.
        check(result >= 0) { "Negative size: $key=$value" }
        return result
    }

    /**
     * Returns the size of the entry for `key` and `value` in
     * user-defined units.  The default implementation returns 1 so that size
     * is the number of entries and max size is the maximum number of entries.
     *
     * An entry's size must not change while it is in the cache.
     */
    protected fun sizeOf3(key: K, value: V): Int {
        return 1
    }

    /**
     * A callback for entries evicted from the cache.
     */
    protected fun entryRemoved(evicted: Boolean, key: K, oldValue: V, newValue: V?) {}

    /**
     * Called after a cache miss to compute a value for the corresponding key.
     *
     * This returns null if a value cannot be computed. The default implementation returns null.
     */
    protected fun create(key: K): V? {
        return null
    }

    /**
     * Removes the entries matched by [expireRule].
     */
    @Synchronized
    fun evictAll() {
        // Only entries matching expireRule are removed. Removal goes through the iterator to avoid
        // ConcurrentModificationException. onValueTrimmed runs while the lock is held, and
        // evictionCount is not updated here.
        val iterator = map.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (expireRule.invoke(entry.key, entry.value)) {
                iterator.remove()
                // notify value trimmed
                onValueTrimmed(entry.key, entry.value)
                size -= safeSizeOf(entry.key, entry.value)
            }
        }
    }

    @Synchronized
    override fun toString(): String {
        val accesses = hitCount + missCount
        // Integer percentage: 1 hit and 2 misses gives 33.
        val hitPercent = if (accesses != 0) 100 * hitCount / accesses else 0
        return "LruCache[maxSize=$maxSize,hits=$hitCount,misses=$missCount,hitRate=$hitPercent%]"
    }

}
