/*
 * Predicate that picks the cache item whose id equals the given cache id.
 */
package com.bytedance.otis.ultimate.inflater.internal.cache

class CacheIdMatcher(private val cacheId: String) : (CacheItem) -> Boolean {

    override fun invoke(item: CacheItem): Boolean = matches(item)

    fun matches(item: CacheItem): Boolean {
        return item.id == cacheId
    }
}
