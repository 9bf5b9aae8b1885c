/*
 * Groups CacheItem lists by integer key in a concurrent map, and creates each key's list on its
 * first request.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

import java.util.concurrent.ConcurrentHashMap

/**
 * 键值对列表缓存
 * 用于按整数键分组缓存CacheItem实例
 */
class KeyedListCache {

    @JvmField
    val buckets: MutableMap<Int, MutableList<CacheItem>> = ConcurrentHashMap()

    /**
     * 获取或创建指定key的列表
     * 如果key不存在，会创建新的ArrayList并缓存
     *
     * @param key 列表的键值
     * @return 对应key的列表，不会为null
     */
    fun getOrCreate(key: Int): MutableList<CacheItem> {
        // Double-checked creation: the unlocked read is the fast path. The second read under the
        // lock stops two threads that both missed from each installing its own list, which would
        // make one of them lose its items.
        var list = buckets[key]
        if (list == null) {
            synchronized(this) {
                list = buckets[key]
                if (list == null) {
                    list = mutableListOf()
                    buckets[key] = list
                }
            }
        }
        checkNotNull(list)
        return list
    }
}
