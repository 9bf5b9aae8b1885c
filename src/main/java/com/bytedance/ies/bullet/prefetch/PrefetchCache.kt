/*
 * Holds prefetch results in memory keyed by the request key, backed by LruCache2 with an expiry
 * rule. Every public method locks this instance, and reading an expired entry purges all expired
 * entries.
 */
package com.bytedance.ies.bullet.prefetch

import android.content.Context

class PrefetchCache(
    @JvmField val context: Context,
    size: Int
) {

    /**
     * LruCache2 counts each entry as 1, so size caps the entry count; expired entries leave only
     * through evictAll.
     */
    private val mCache: LruCache2<String, PrefetchResult> =
        LruCache2(size, { _, v -> v.isExpired() }, { k, v ->
            // 缓存被移除的回调
            XPrefetchLogger.logVerbose("Prefetch 缓存过期移除，key: $k")
        })

    @Synchronized
    fun put(request: PrefetchRequest, result: PrefetchResult) {
        mCache.put(request.key, result)
    }

    @Synchronized
    operator fun get(request: PrefetchRequest, freshStale: Boolean = false): PrefetchResult? {
        val key = request.key
        return mCache[key]?.let {
            if (it.isExpired()) {
                XPrefetchLogger.logInfo( "内存缓存过期: ${request.key}")
                // An expired hit returns null and sweeps every expired entry, not only this key.
                clear()
                return@let null
            } else {
                it
            }
        }
    }


    @Synchronized
    fun remove(request: PrefetchRequest): PrefetchResult? {
        val key = request.key
        return mCache.remove(key)
    }


    @Synchronized
    fun clear() {
        mCache.evictAll()
    }
}
